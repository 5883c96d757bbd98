/*
 * Shows the screen where a post link is entered and fetched. The field is prefilled from the
 * fragment argument, else from the clipboard. On the fetch button the input is checked, then
 * FetchPostCallable runs on an io thread with the result delivered on the main thread. A found
 * post opens DownloadActivity, and a failure shows a dialog. The progress bar doubles as the busy
 * flag, and fetch observers are collected so onDestroy can dispose them.
 */
package solsator.instasaver;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.jsoup.nodes.Element;

import solsator.instasaver.model.PostInfo;
import solsator.instasaver.util.AndroidUtils;

public final class HomeFragment extends MediaFragment {

    TextInputEditText urlInput;

    /**
     * Read from the arguments in onCreate and used only once, in onViewCreated, to prefill the
     * input.
     */
    String postUrl;
    /**
     * Holds every fetch observer so onDestroy can dispose them together.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Example: two elements with content "a" and "b" give "#a #b ", with a trailing space. No
     * elements give "".
     */
    static String formatHashtags(org.jsoup.select.Elements elements) {
        StringBuilder hashtagString = new StringBuilder();
        for (Element element : elements) {
            hashtagString.append(String.format("#%s ", element.attr("content")));
        }
        return hashtagString.toString();
    }

    /**
     * The url is stored under "arg_post_url", the key that onCreate(Bundle) reads back. A null url
     * is stored as is and later fails the TextUtils.isEmpty check.
     */
    public static HomeFragment newInstance(String url){
        HomeFragment fragment = new HomeFragment();
        Bundle data = new Bundle();
        data.putString("arg_post_url",url);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main, container,false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() can be null here. postUrl then stays null, and the field is prefilled from
        // the clipboard instead.
        if (getArguments() != null){
            postUrl = getArguments().getString("arg_post_url");
        }
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        setupToolbar((AppCompatActivity) context, toolbar, getString(R.string.app_name), false);

        final TextInputLayout urlLayout = root.findViewById(R.id.tilUrl);

        urlInput = root.findViewById(R.id.etUrl);
        urlInput.requestFocus();

        final String clipboardText = AndroidUtils.getClipboardUrl(context);
        // Prefill priority: a non-empty, valid argument url first, else clipboard text when the
        // auto-paste preference is on (it defaults to true). Otherwise the field stays empty.
        if (!TextUtils.isEmpty(postUrl) && URLUtil.isValidUrl(postUrl)){
            urlInput.setText(postUrl);
        }
        else if (!TextUtils.isEmpty(clipboardText) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getString(R.string.sp_auto_paste), true)) {
            urlInput.setText(clipboardText);
        }

        final View progressBar = root.findViewById(R.id.progressBar);

        Button btnFetch = root.findViewById(R.id.btnFetch);

        btnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: network, then url format, then the busy guard. A bad
                // link therefore gets its error even while a fetch is running.
                if (!AndroidUtils.isNetworkAvailable(context)) {
                    showMessage("Please check your internet connection and try again",
                            Snackbar.LENGTH_SHORT);
                    return;
                }

                // The raw text is matched untrimmed, while the fetch below uses the trimmed text.
                if (!Patterns.WEB_URL.matcher(urlInput.getText()).matches()) {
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

                // The visible bar marks a fetch in flight. Both consumers set it back to
                // INVISIBLE, which re-enables the button.
                progressBar.setVisibility(View.VISIBLE);

                FetchPostCallable fetchTask = new FetchPostCallable(HomeFragment.this, urlInput.getText().toString().trim());

                // Run the fetch on one scheduler and deliver the result on another
                ObjectHelper.requireNonNull(fetchTask, "callable is null");
                // Same as
                // Single.fromCallable(fetchTask).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                // The network call stays off the main thread, and the consumers can touch views.
                Single fetchFlow = RxJavaPlugins.onAssembly(new SingleFromCallable(fetchTask));
                Scheduler subscribeScheduler = Schedulers.io();
                ObjectHelper.requireNonNull(subscribeScheduler, "scheduler is null");
                fetchFlow = RxJavaPlugins.onAssembly(new SingleSubscribeOn(fetchFlow, subscribeScheduler));
                Scheduler observeScheduler = AndroidSchedulers.mainThread();
                ObjectHelper.requireNonNull(observeScheduler, "scheduler is null");
                fetchFlow = RxJavaPlugins.onAssembly(new SingleObserveOn(fetchFlow, observeScheduler));

                Consumer onSuccess = new Consumer<PostInfo>() {
                    @Override
                    public void accept(PostInfo postInfo){
                        progressBar.setVisibility(View.INVISIBLE);

                        // A null result, or one whose mediaUrl is empty, counts as "no post
                        // found". Only a post with a media url opens the download screen.
                        if (postInfo != null && !TextUtils.isEmpty(postInfo.mediaUrl)){
                            DownloadActivity.startWithPost(context, postInfo);
                        }
                        else {
                            showDialog("No post found for provided link. Please make sure the link is correct.");
                        }
                    }
                };

                Consumer onError = new Consumer() {
                    @Override
                    public void accept(Object throwable){
                        // Any error lands here, including an IOException from the page fetch.
                        showDialog("Something went wrong while fetching link details. Please make sure the link is correct.");
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                };

                ObjectHelper.requireNonNull(onSuccess, "onSuccess is null");
                ObjectHelper.requireNonNull(onError, "onError is null");
                ConsumerSingleObserver disposableObserver = new ConsumerSingleObserver(onSuccess, onError);
                // ConsumerSingleObserver is itself a Disposable, so the same object is subscribed
                // and then tracked.
                fetchFlow.subscribe(disposableObserver);

                // Registered so that onDestroy() can dispose any fetch still pending.
                disposables.add(disposableObserver);
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves several buttons and dispatches on the view id. The ids are
                // used as they stand.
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

        View buyButton = root.findViewById(R.id.fabBuy);
        // Do not show buy button if already paid for
        if (App.getInstance().userPaid){
            buyButton.setVisibility(View.GONE);
        }
        else {
            buyButton.setOnClickListener(clickListener);
        }

        loadNativeAd(root, getString(R.string.fb_home_native_id));
    }

    /**
     * Non-cancelable, so only the OK button closes the dialog.
     */
    final void showDialog(String message){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public final void onDestroy() {
        // After dispose, CompositeDisposable disposes any observer added later at once.
        super.onDestroy();
        // Dispose pending fetches unless already disposed
        disposables.dispose();
    }
}
