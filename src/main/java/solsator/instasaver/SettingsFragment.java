package solsator.instasaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.j;
import android.support.v7.preference.m;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.takisoft.fix.support.v7.preference.PreferenceCategory;

import solsator.instasaver.util.AndroidUtils;

public final class SettingsFragment extends com.takisoft.fix.support.v7.preference.b_2 {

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
    public final RecyclerView.a_2 a(PreferenceScreen preferenceScreen) {
        return new android.support.v7.preference.h(preferenceScreen) {
            @SuppressLint("RestrictedApi")
            @Override
            public void a(final m holder, final int position) {
                super.a(holder, position);

                final Preference preference = a(position);
                // Category rows have start padding cleared through their whole view tree. Other
                // rows hide the icon frame when there is no icon, so their text lines up at the
                // left edge.
                if (preference instanceof PreferenceCategory) {
                    applyPaddingRecursively(holder.c_3);
                } else {
                    final View iconFrame = holder.c_3.findViewById(R.id.icon_frame);
                    if (iconFrame != null) {
                        // When p is null and o_2 is nonzero, p is filled once from o_2 and kept on
                        // the preference. Later binds skip the lookup.
                        if (preference.p == null && preference.o_2 != 0) {
                            preference.p = android.support.v4.content.a_2.a(preference.j, preference.o_2);
                        }
                        iconFrame.setVisibility(preference.p == null ? View.GONE : View.VISIBLE);
                    }
                }
            }
        };
    }

    @Override
    public final boolean a(Preference preference) {
        // Keys are compared against string resources. preference.n must be non-null here, or
        // equals throws.
        if (preference.n.equals(a(R.string.pref_share))){
            final String message = a(R.string.message_app_share) + a(R.string.app_market_link);
            AndroidUtils.shareText(i(), message);
        }
        else if (preference.n.equals(a(R.string.pref_feedback))){
            final Context context = i();
            final String recipients = a(R.string.developer_email);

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
        return super.a(preference);
    }

    // Inflates the settings screen and installs it as the root preference screen
    @Override
    public final void c(String rootKey) {
        // This must run only after this.a has been set; calling it earlier fails at once.
        if (this.a == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        PreferenceScreen inflatedRoot = this.a.a(e, R.xml.settings, null);
        Preference screen = inflatedRoot;
        // With a rootKey, only that nested screen is shown. A key that does not yield a
        // PreferenceScreen is rejected.
        if (rootKey != null) {
            screen = inflatedRoot.c(rootKey);
            if (!(screen instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
        }

        final PreferenceScreen newRoot = (PreferenceScreen) screen;
        boolean result = true;
        j preferenceManager = this.a;
        // The root is swapped only when it differs, and the old root gets n() first. Passing the
        // same root changes nothing and posts nothing.
        if (newRoot != preferenceManager.c) {
            if (preferenceManager.c != null) {
                preferenceManager.c.n();
            }

            preferenceManager.c = newRoot;
        } else {
            result = false;
        }

        if (result && newRoot != null) {
            c_3 = true;
            // Message 1 is posted only when d_3 is set and none is already queued, so repeated
            // calls queue at most one.
            if (d_3 && !f_3.hasMessages(1)) {
                f_3.obtainMessage(1).sendToTarget();
            }
        }
    }
}
