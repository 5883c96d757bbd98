package solsator.instasaver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class SettingsActivity extends BaseAdActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    final android.support.v4.app.e createContentFragment() {
        return SettingsFragment.newInstance();
    }

    @Override
    protected final int getErrorStringRes() {
        return R.string.fb_settings_banner_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same toolbar steps as MediaFragment.configureToolbar with isUpEnabled true; keep the
        // two in step.
        setContentView(R.layout.settings_container);
        Toolbar tool_bar = (Toolbar) findViewById(R.id.toolbar);
        a(tool_bar);
        e().a().b();
        TextView mTitle = (TextView) tool_bar.findViewById(R.id.toolbar_title);
        e().a().a(true);
        e().a().a();
        mTitle.setText("Settings");
        loadBannerAd(getString(R.string.fb_settings_banner_id));
    }
}
