package solsator.instasaver;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;

import java.util.regex.Pattern;

import org.a.c.i;

import solsator.instasaver.model.PostInfo;
import solsator.instasaver.util.AndroidUtils;

public final class HomeFragment extends MediaFragment {

    TextInputEditText urlInput;

    String postUrl;
    a.a.b.a_2 disposables = new a.a.b.a_2();

    /**
     * Builds one string from the tags. Each element's "content" gets a "#" in front and a trailing
     * space, so "cat" and "dog" give "#cat #dog ". An empty collection gives "".
     */
    static String formatHashtags(org.a.e.c elements) {
        StringBuilder hashtagString = new StringBuilder();
        for (i element : elements) {
            hashtagString.append(String.format("#%s ", element.c("content")));
        }
        return hashtagString.toString();
    }

    /**
     * The url is stored under "arg_post_url", the key that a(Bundle) reads back. A null url is
     * stored as is and later fails the TextUtils.isEmpty check.
     */
    public static HomeFragment newInstance(String url){
        HomeFragment fragment = new HomeFragment();
        Bundle data = new Bundle();
        data.putString("arg_post_url",url);
        fragment.e(data);
        return fragment;
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_main, container,false);
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // q can be null here. postUrl then stays null, and the field is prefilled from the
        // clipboard instead.
        if (q != null){
            postUrl = q.getString("arg_post_url");
        }
    }

    @Override
    public final void a(View root, Bundle savedInstanceState) {
        super.a(root, savedInstanceState);

        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        setupToolbar((android.support.v7.app.c) context, toolbar, a(R.string.app_name), false);

        final TextInputLayout urlLayout = root.findViewById(R.id.tilUrl);

        urlInput = root.findViewById(R.id.etUrl);
        urlInput.requestFocus();

        // Prefill order: a valid passed-in URL wins. Otherwise clipboard text is used, but only
        // when the auto-paste setting is on. That setting counts as true when it has never been
        // stored.
        final String clipboardText = AndroidUtils.getClipboardUrl(context);
        if (!TextUtils.isEmpty(postUrl) && URLUtil.isValidUrl(postUrl)){
            urlInput.setText(postUrl);
        }
        else if (!TextUtils.isEmpty(clipboardText) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(a(R.string.sp_auto_paste), true)) {
            urlInput.setText(clipboardText);
        }

        final View progressBar = root.findViewById(R.id.progressBar);

        Button btnFetch = root.findViewById(R.id.btnFetch);

        btnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: network, then link format, then busy state. A tap
                // during a running fetch still re-validates the text but starts nothing new.
                if (!AndroidUtils.isNetworkAvailable(context)) {
                    showMessage("Please check your internet connection and try again", -1);
                    return;
                }

                final Pattern webUrl = Patterns.WEB_URL;
                // matches() needs the whole text to be a web URL, not just some part of it.
                if (!webUrl.matcher(urlInput.getText()).matches()) {
                    urlLayout.setError("Please enter a valid link");
                    urlInput.requestFocus();
                    return;
                } else {
                    urlLayout.setError(null);
                }

                // Do not go further if progress is already visible
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }

                // Hide the keyboard
                AndroidUtils.hideKeyboard((Activity)context);

                // The visible progress bar also acts as the busy flag checked above. Both
                // callbacks must hide it again, or every later tap returns early.
                progressBar.setVisibility(View.VISIBLE);

                // The task gets the trimmed text, so surrounding spaces never reach the host
                // check.
                FetchPostCallable fetchTask = new FetchPostCallable(HomeFragment.this, urlInput.getText().toString().trim());

                // Run the fetch on one scheduler and deliver the result on another
                a.a.e.b.b_2.a(fetchTask, "callable is null");
                a.a.b_2 fetchFlow = a.a.f.a_2.a(new a.a.e.e.a.a_2(fetchTask));
                a.a.a_2 subscribeScheduler = a.a.g.a_2.a();
                a.a.e.b.b_2.a(subscribeScheduler, "scheduler is null");
                fetchFlow = a.a.f.a_2.a(new a.a.e.e.a.c(fetchFlow, subscribeScheduler));
                a.a.a_2 observeScheduler = a.a.a.b.a_2.a();
                a.a.e.b.b_2.a(observeScheduler, "scheduler is null");
                fetchFlow = a.a.f.a_2.a(new a.a.e.e.a.b_2(fetchFlow, observeScheduler));

                a.a.d.d onSuccess = new a.a.d.d<PostInfo>() {
                    @Override
                    public void a(PostInfo postInfo){
                        progressBar.setVisibility(View.INVISIBLE);

                        // A null result and an empty mediaUrl both count as "no post".
                        // FetchPostCallable returns an empty PostInfo for an unmatched host or a
                        // page without media tags.
                        if (postInfo != null && !TextUtils.isEmpty(postInfo.mediaUrl)){
                            DownloadActivity.startWithPost(context, postInfo);
                        }
                        else {
                            showDialog("No post found for provided link. Please make sure the link is correct.");
                        }
                    }
                };

                a.a.d.d onError = new a.a.d.d() {
                    @Override
                    public void a(Object throwable){
                        // Every failure, including an IOException from the page load, ends in this
                        // same dialog.
                        showDialog("Something went wrong while fetching link details. Please make sure the link is correct.");
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                };

                a.a.e.b.b_2.a(onSuccess, "onSuccess is null");
                a.a.e.b.b_2.a(onError, "onError is null");
                a.a.e.d.a_2 disposableObserver = new a.a.e.d.a_2(onSuccess, onError);
                fetchFlow.a(disposableObserver);

                // Registered so that g() can dispose any fetch still pending.
                disposables.a(disposableObserver);
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnDownlods) {
                    HistoryActivity.start(context);
                } else if (v.getId() == R.id.btnPaste) {
                    urlInput.setText(AndroidUtils.getClipboardText(context));
                }
                else if (v.getId() == R.id.btnClear){
                    urlInput.setText("");
                    urlInput.requestFocus();
                }
                else if (v.getId() == R.id.fabBuy){
                    ((MainActivity)context).purchase("instasaver.premium");
                }
            }
        };

        root.findViewById(R.id.btnDownlods).setOnClickListener(clickListener);
        root.findViewById(R.id.btnPaste).setOnClickListener(clickListener);
        root.findViewById(R.id.btnClear).setOnClickListener(clickListener);

        // Paid users get the button hidden and no listener attached. Only unpaid users can reach
        // the fabBuy branch.
        View bannerBuyAction = root.findViewById(R.id.fabBuy);
        // Do not show buy button if already paid for
        if (App.getInstance().userPaid){
            bannerBuyAction.setVisibility(View.GONE);
        }
        else {
            bannerBuyAction.setOnClickListener(clickListener);
        }

        loadNativeAd(root, a(R.string.fb_home_native_id));
    }

    final void showDialog(String message){
        final android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(context);
        builder.b(message);
        builder.a(false);
        builder.a("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.a().show();
    }

    @Override
    public final void g() {
        super.g();
        // The flag is checked once without the lock, then again inside it, so two callers cannot
        // both take the same resources. The set is detached under the lock but disposed outside
        // it.
        a.a.b.a_2 composite = disposables;
        // Dispose pending fetches unless already disposed
        if (!composite.b) {
            a.a.e.g.b_2<a.a.b.b_2> resources;
            synchronized (composite) {
                if (composite.b) {
                    return;
                }
                resources = composite.a_5;
                composite.a_5 = null;
            }
            a.a.b.a_2.a(resources);
        }
    }
}
