/*
 * Fragment holding helpers for media screens hosted in a BaseAdActivity: toolbar setup, a Facebook
 * native ad, snackbar messages, a bottom sheet of file actions and the storage permission flow.
 * onAttach stores the Context and works out the download folder, and the instance helpers rely on
 * both. Once the activity is created, the fragment asks for storage permission and makes that
 * folder when permission is granted. The native ad is loaded only for users who have not paid and
 * is released in onDestroy.
 */
package solsator.instasaver;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import solsator.instasaver.util.AndroidUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.permissions.helper.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends Fragment {

    /**
     * Current native ad; onAdLoaded checks callbacks against it and onDestroy releases it. It
     * stays null for paid users.
     */
    NativeAd nativeAd;
    /**
     * Local broadcast action sent when the native ad fails to load; receivers must register for
     * this exact string.
     */
    String adErrorAction = "native_ad_loading_error";
    String sourceHost = "instagram.com";

    /**
     * Set in onAttach as the external storage root, a separator, then the app_name string; for
     * example, root /sdcard and app_name Foo give /sdcard/Foo.
     */
    String downloadDir;
    /**
     * Host Context captured in onAttach; later code casts it to BaseAdActivity and
     * AppCompatActivity, so the host must be both.
     */
    Context context;

    /**
     * Static so activities can reuse it without a fragment. It returns at once for a null
     * activity. The toolbar must contain a TextView with id toolbar_title, because the built-in
     * title is hidden and only that view shows the text.
     */
    static void setupToolbar(AppCompatActivity activity, Toolbar toolbar, String title, boolean isUpEnabled) {
        if (activity == null) {
            return;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        // The up arrow is only ever switched on here, so false leaves the action bar as it was.
        if (isUpEnabled) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        titleView.setText(title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.downloadDir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name);
    }

    /**
     * Creates and loads a native ad for placementId and, once it loads, inflates it into root.
     * root must contain native_ad_container and ad_choices_container. It does nothing when the
     * user has paid.
     */
    final void loadNativeAd(final View root, String placementId) {
        if (App.getInstance().userPaid) {
            return;
        }
        nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public final void onError(Ad ad, AdError adError) {
                // Failures are only announced as a local broadcast; no retry happens here.
                Intent intent = new Intent(adErrorAction);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Unbinds any views registered earlier before binding the new layout.
                nativeAd.unregisterView();

                NativeAdLayout nativeAdLayout = root.findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdLayout, false);
                nativeAdLayout.addView(adView);

                LinearLayout adChoicesContainer = root.findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                // Cleared first so that repeated loads leave a single AdOptionsView at index 0.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Only the title and the call-to-action button are clickable; the media view and
                // icon go to registerViewForInteraction as separate arguments.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public final void onAdClicked(Ad ad) {
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
            }

            @Override
            public final void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * The host must be a BaseAdActivity; duration is passed straight to its showSnackbar.
     */
    final void showMessage(String text, int duration) {
        ((BaseAdActivity) context).showSnackbar(text, duration);
    }

    /**
     * Shows a bottom sheet of actions for one saved file, and each button first dismisses the
     * sheet. hashes is the text the tags button copies. onDelete goes to DeleteConfirmListener,
     * which runs it after the deletion or opens MainActivity when it is null.
     */
    final void showOptionsSheet(final String filePath, final boolean isVideo, final String hashes,
                                final Runnable onDelete) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.bottom_sheet_options);

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                if (view.getId() == R.id.btnShare) {
                    // The last flag tells plain share (false) from repost (true); both pass the
                    // same path and media type.
                    AndroidUtils.shareFile(context, filePath, isVideo, false);
                } else if (view.getId() == R.id.btnRepost) {
                    AndroidUtils.shareFile(context, filePath, isVideo, true);
                } else if (view.getId() == R.id.btnAllDownload) {
                    HistoryActivity.start(context);
                } else if (view.getId() == R.id.btnTags) {
                    ((ClipboardManager) context.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText("Copied text", hashes));
                    // The clip label is fixed; the copied text, also shown in the toast, is
                    // exactly hashes.
                    Toast.makeText(context, String.format("Copied: %s", hashes), Toast.LENGTH_SHORT).show();
                } else if (view.getId() == R.id.btnDelete) {
                    // Deleting needs a second confirmation: Yes goes to DeleteConfirmListener, No
                    // only cancels.
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
                    confirmDialog.setMessage("Are you sure you want to delete this file?");
                    confirmDialog.setCancelable(true);
                    confirmDialog.setPositiveButton("Yes", new DeleteConfirmListener(MediaFragment.this, filePath, onDelete));
                    confirmDialog.setNegativeButton("No", new CancelListener(MediaFragment.this));
                    confirmDialog.create().show();
                }
            }
        };

        dialog.findViewById(R.id.btnShare).setOnClickListener(listener);
        dialog.findViewById(R.id.btnRepost).setOnClickListener(listener);
        dialog.findViewById(R.id.btnAllDownload).setOnClickListener(listener);

        View tagsButton = dialog.findViewById(R.id.btnTags);
        // TextUtils.isEmpty treats null and "" the same, so either one hides the tags button.
        if (!TextUtils.isEmpty(hashes)) {
            tagsButton.setOnClickListener(listener);
        } else {
            tagsButton.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.btnDelete).setOnClickListener(listener);
        dialog.show();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the host activity is created, so the request and folder check repeat
        // then.
        requestStoragePermission();
    }

    /**
     * Asks the host's permission helper and handles three outcomes. A grant creates downloadDir if
     * it is absent. A plain denial shows a dialog that asks again. A denial by the system sends
     * the user to the app's settings page.
     */
    public final void requestStoragePermission() {
        ((BaseAdActivity) context).requestStoragePermission(new PermissionHelper.PermissionCallback() {
            @Override
            public final void onPermissionGranted() {
                File file = new File(downloadDir);
                if (!file.exists()) {
                    // mkdirs also creates any missing parent folders.
                    file.mkdirs();
                }
            }

            @Override
            public final void onPermissionDenied() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage("Storage permission is required to download images and videos from Instagram to your phone. Please allow the requested permissions to continue using the app.");
                // The dialog can't be cancelled, so Allow is the only way out; it calls
                // requestStoragePermission again and repeats until permission is granted.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        MediaFragment.this.requestStoragePermission();
                    }
                });
                alertDialog.create().show();
            }

            @Override
            public final void onPermissionDeniedBySystem() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage("Storage permission is required to download images and videos from Instagram to your phone. Please allow the requested permissions and restart the app.");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent();
                        // Opens this app's details screen, where the user can turn the permission
                        // on by hand.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        MediaFragment.this.startActivity(intent);
                        ((AppCompatActivity) context).finish();
                    }
                });
                alertDialog.create().show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            // The listener is detached before destroy so the anonymous listener, which holds root
            // and context, is no longer attached to this ad.
            nativeAd.setAdListener(null);
            nativeAd.destroy();
        }
    }
}
