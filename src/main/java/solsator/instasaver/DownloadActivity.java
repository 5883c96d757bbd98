/*
 * Hosts a DownloadFragment for one post. startWithPost packs the PostInfo as a Parcelable extra,
 * and createContentFragment unpacks it to build the fragment. getBannerIdRes supplies the details
 * banner placement.
 */
package solsator.instasaver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import solsator.instasaver.model.PostInfo;

public class DownloadActivity extends BaseAdActivity {

    PostInfo post;

    public static void startWithPost(Context context, PostInfo post) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("extra_post_model", post);
        context.startActivity(intent);
    }

    @Override
    public final Fragment createContentFragment() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key must match the one startWithPost writes; with no extras, post stays null and
            // is passed on as null.
            post = extras.getParcelable("extra_post_model");
        }
        return DownloadFragment.newInstance(post);
    }

    @Override
    protected final int getBannerIdRes() {
        return R.string.fb_details_banner_id;
    }
}
