/*
 * Shows HistoryFragment inside BaseAdActivity. Any Context can open it through start, as the
 * all-downloads button in MediaFragment's options sheet does.
 */
package solsator.instasaver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class HistoryActivity extends BaseAdActivity {

    /**
     * Takes no extras, because the fragment is built without arguments.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, HistoryActivity.class));
    }

    @Override
    public final Fragment createContentFragment() {
        return HistoryFragment.newInstance();
    }

    @Override
    protected final int getBannerIdRes() {
        return R.string.fb_history_banner_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The banner uses the same placement string that getBannerIdRes returns.
        loadBannerAd(getString(R.string.fb_history_banner_id));
    }
}
