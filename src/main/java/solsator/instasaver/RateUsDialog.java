/*
 * Dialog that asks the user to rate the app. The rate button records the rating on App and opens
 * the market link, and the later button just closes the dialog. The exitApp argument makes either
 * button also finish the host activity, as when the dialog is shown on exit.
 */
package solsator.instasaver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public final class RateUsDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARG_EXIT_APP = "ARG_EXIT_APP";

    Button rateButton;
    Button laterButton;

    boolean exitApp;

    /**
     * exitApp is stored in the arguments, so it is read back in onCreateView rather than kept in a
     * field set here.
     */
    public static RateUsDialog newInstance(boolean exitApp){
        Bundle data = new Bundle();
        data.putBoolean(ARG_EXIT_APP, exitApp);

        RateUsDialog dialog = new RateUsDialog();
        dialog.setArguments(data);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // Window.requestFeature must come before content is set. That is why the title is
            // dropped before the layout is inflated.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        View root = inflater.inflate(R.layout.dialog_rate_us, container, false);

        Bundle args = getArguments();
        if (args != null){
            // With no arguments, exitApp stays false and the host is never finished.
            exitApp = args.getBoolean(ARG_EXIT_APP, false);
        }

        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rateButton = view.findViewById(R.id.btnRate);
        laterButton = view.findViewById(R.id.btnLater);

        rateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btnRate){
            // The rating is recorded before the dialog is dismissed and the market link is opened.
            App.getInstance().markUserRated();
            dismiss();

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_market_link))));
            // Both buttons finish the host only when exitApp was set, and only while getActivity() is
            // non-null.
            if (exitApp && getActivity() != null) {
                getActivity().finish();
            }
        }
        else {
            dismiss();
            if (exitApp && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
