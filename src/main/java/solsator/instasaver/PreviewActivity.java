/*
 * Previews one saved file. createIntent packs the path and a video flag, and createContentFragment
 * reads them back under the same keys to build a PreviewFragment. When that fragment asks for a
 * download through PreviewListener, the activity sets RESULT_OK and closes, which answers a caller
 * that started it for a result.
 */
package solsator.instasaver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PreviewActivity extends BaseAdActivity implements PreviewFragment.PreviewListener {

    private boolean isVideo;
    private String path;

    /**
     * Returns the Intent rather than starting it, so the caller decides how to launch it, for
     * example for a result.
     */
    public static Intent createIntent(Context context, String path, boolean isVideo) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("extra_path", path);
        intent.putExtra("extra_is_video", isVideo);
        return intent;
    }

    @Override
    public final Fragment createContentFragment() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.path = extras.getString("extra_path");
            // Without extras, path stays null and isVideo false, and both go to the fragment
            // unchanged.
            this.isVideo = extras.getBoolean("extra_is_video");
        }
        return PreviewFragment.newInstance(this.path, this.isVideo);
    }

    @Override
    protected final int getBannerIdRes() {
        return R.string.fb_preview_banner_id;
    }

    @Override
    public final void onDownloadRequested() {
        // Sets the result before finish, so the caller receives RESULT_OK when this activity
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBannerAd(getString(R.string.fb_preview_banner_id));
    }
}
