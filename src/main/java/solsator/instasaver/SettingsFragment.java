package solsator.instasaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.PreferenceGroupAdapter;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.takisoft.fix.support.v7.preference.PreferenceCategory;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat;

import solsator.instasaver.util.AndroidUtils;

public final class SettingsFragment extends PreferenceFragmentCompat {

    public static SettingsFragment newInstance(){
        return new SettingsFragment();
    }

    // Clears the start padding of every nested view group
    private void applyPaddingRecursively(View v) {
        // Views that are not groups are left as they are. A group without children keeps its own
        // start padding, because the reset runs only inside the loop.
        if (!(v instanceof ViewGroup)) {
            return;
        }

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0, count = vg.getChildCount(); i < count; i++) {
            applyPaddingRecursively(vg.getChildAt(i));
            vg.setPaddingRelative(0, vg.getPaddingTop(), vg.getPaddingEnd(), vg.getPaddingBottom());
        }
    }

    @Override
    public final RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen) {
            @SuppressLint("RestrictedApi")
            @Override
            public void onBindViewHolder(final PreferenceViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);

                final Preference preference = getItem(position);
                // Category rows have start padding cleared through their whole view tree. Other
                // rows hide the icon frame when there is no icon, so their text lines up at the
                // left edge.
                if (preference instanceof PreferenceCategory) {
                    applyPaddingRecursively(holder.itemView);
                } else {
                    final View iconFrame = holder.itemView.findViewById(R.id.icon_frame);
                    if (iconFrame != null) {
                        // getIcon() loads the icon once from its resource id and keeps it on the
                        // preference. Later binds skip the lookup.
                        iconFrame.setVisibility(preference.getIcon() == null ? View.GONE : View.VISIBLE);
                    }
                }
            }
        };
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        // Keys are compared against string resources. preference.getKey() must be non-null here, or
        // equals throws.
        if (preference.getKey().equals(getString(R.string.pref_share))){
            final String message = getString(R.string.message_app_share) + getString(R.string.app_market_link);
            AndroidUtils.shareText(getContext(), message);
        }
        else if (preference.getKey().equals(getString(R.string.pref_feedback))){
            final Context context = getContext();
            final String recipients = getString(R.string.developer_email);

            // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", recipients, null));

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

            final StringBuilder sb = new StringBuilder();
            sb.append("Device Info:");
            sb.append("\n OS Version: ").append(System.getProperty("os.version"))
                    .append("(").append(Build.VERSION.INCREMENTAL).append(")");
            sb.append("\n OS API Level: ").append(android.os.Build.VERSION.SDK_INT);
            sb.append("\n Device: ").append(android.os.Build.DEVICE);
            sb.append("\n Model (and Product): ").append(android.os.Build.MODEL)
                    .append(" (").append(android.os.Build.PRODUCT).append(")");

            sb.append("\n App version: 1.0.2");

            // A dashed line ends the device details, so the user's own text starts below it.
            sb.append("\n------------------------------------------------------------").append("\n\n");
            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());

            context.startActivity(Intent.createChooser(emailIntent, "Send email"));
        }
        // The superclass result is always returned, so it alone decides whether the click counts
        // as handled.
        return super.onPreferenceTreeClick(preference);
    }

    // Inflates the settings screen and installs it as the root preference screen
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must run only after super.onCreate; calling it earlier fails at once. With a
        // rootKey, only that nested screen is shown. A key that does not yield a PreferenceScreen
        // is rejected.
        setPreferencesFromResource(R.xml.settings, rootKey);
    }
}
