/*
 * Settings screen that sets its own layout and a custom toolbar in onCreate, titled Settings with
 * an up arrow, and then loads the settings banner. The content fragment comes from
 * SettingsFragment.newInstance, and getBannerIdRes returns the same placement that onCreate loads.
 */
package solsator.instasaver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class SettingsActivity extends BaseAdActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    public final Fragment createContentFragment() {
        return SettingsFragment.newInstance();
    }

    @Override
    protected final int getBannerIdRes() {
        return R.string.fb_settings_banner_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same toolbar steps as MediaFragment.setupToolbar with isUpEnabled true; keep the
        // two in step.
        setContentView(R.layout.settings_container);
        // The toolbar is looked up in settings_container, so setContentView must come first.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A literal title, not a string resource, shown in the custom toolbar_title view because
        // the built-in title is hidden.
        titleView.setText("Settings");
        loadBannerAd(getString(R.string.fb_settings_banner_id));
    }
}
