/*
 * Shows one post passed in through newInstance's arguments and downloads its media when the button
 * is pressed. download picks the target through targetFile and runs save on the io scheduler. Each
 * percent that save emits becomes button progress on the main thread. An error deletes the partial
 * file and reverts the button; completion scans the file into the media store and opens the
 * options sheet. The subscription is kept in disposables, which onDestroy disposes so no callback
 * reaches a destroyed fragment.
 */
package solsator.instasaver;

import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import br.com.simplepass.loading_button_lib.CircularProgressButton;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import solsator.instasaver.model.PostInfo;
import solsator.instasaver.util.AndroidUtils;

/**
 * Shows a fetched post and saves its picture or video into downloadDir, with the progress on the
 * download button, then offers the options sheet for the saved file.
 */
public final class DownloadFragment extends MediaFragment {

    /**
     * Null until onCreate reads the arguments. onViewCreated and download dereference it, so the
     * fragment must be created through newInstance.
     */
    PostInfo post;
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The post is stored under "arg_post", the key onCreate reads back.
     */
    public static DownloadFragment newInstance(PostInfo post) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle data = new Bundle();
        data.putParcelable("arg_post", post);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            post = getArguments().getParcelable("arg_post");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download, container, false);
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        // context and downloadDir are inherited from MediaFragment; the cast requires the host
        // activity to be an AppCompatActivity.
        setupToolbar((AppCompatActivity) context, toolbar, "Download", true);

        ((TextView) root.findViewById(R.id.tvTitle)).setText(post.title);
        ((TextView) root.findViewById(R.id.tvHashtags)).setText(post.hashtags);
        Glide.with(this).load(post.mediaUrl).into((ImageView) root.findViewById(R.id.ivPost));

        final CircularProgressButton button = root.findViewById(R.id.btnDownload);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(button);
            }
        });

        loadNativeAd(root, getString(R.string.fb_details_native_id));
    }

    /**
     * The file takes the sanitised last segment of the link, with an extension of its kind when
     * the link has none that the history knows.
     */
    final File targetFile() {
        // getLastPathSegment ignores the query, so a path ending in "abc.jpg?x=1" gives "abc.jpg".
        // A link with no path segment yields null, which is replaced by the current time in
        // milliseconds.
        String name = Uri.parse(post.mediaUrl).getLastPathSegment();
        name = AndroidUtils.sanitizeFileName(name == null ? String.valueOf(System.currentTimeMillis()) : name);
        // A name that neither check accepts, such as "abc", becomes "abc.mp4" or "abc.jpg"
        // depending on isVideo. HistoryFragment.refresh keeps only names these checks accept, so
        // without this step the file would not be listed.
        if (!AndroidUtils.isImageFile(name) && !AndroidUtils.isVideoFile(name)) {
            name += post.isVideo ? ".mp4" : ".jpg";
        }
        // save opens this path with FileOutputStream, so an existing file of the same name is
        // overwritten.
        return new File(downloadDir, name);
    }

    final void download(final CircularProgressButton button) {
        final File file = targetFile();
        // The animation starts before subscribing, so the first emitted percent finds the progress
        // drawable already in place.
        button.startAnimation();
        disposables.add(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws IOException {
                // An IOException from save reaches the error consumer through Observable.create,
                // so onComplete runs only after the whole body has been written.
                save(post.mediaUrl, file, emitter);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer percent) {
                button.setProgress(percent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Removes the partly written file so a failed download is not left in downloadDir.
                file.delete();
                button.revertAnimation();
                showMessage("Download failed. Please try again.", Snackbar.LENGTH_LONG);
            }
        }, new Action() {
            @Override
            public void run() {
                // Registers the new file with the media scanner; no MIME types or completion
                // callback are given.
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                button.doneLoadingAnimation(ContextCompat.getColor(context, R.color.colorDone),
                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_done));
                showOptionsSheet(file.getPath(), post.isVideo, post.hashtags, null);
            }
        }));
    }

    /**
     * Copies the link's body into file, telling each new whole percent when the length is known.
     */
    static void save(String link, File file, ObservableEmitter<Integer> emitter) throws IOException {
        // A status of 400 or above is rejected before the output file is opened, so an error body
        // is never written under the media name.
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        try {
            if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length. percent then stays 0, so a single 0 is emitted
            // and the arc does not grow before completion.
            long length = connection.getContentLengthLong();
            long done = 0;
            int shown = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // 100 * done is computed as a long before dividing: 3 MB done of 12 MB gives
                    // 25. Emitting only on change cuts about 1500 reads of 8 KB in a 12 MB file
                    // down to one message per new percent.
                    int percent = length > 0 ? (int) (100 * done / length) : 0;
                    if (percent != shown) {
                        shown = percent;
                        emitter.onNext(percent);
                    }
                }
            }
        } finally {
            // Runs on success and on every exception, including the status check.
            connection.disconnect();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Ends delivery of progress, error and completion to a fragment that is being destroyed.
        disposables.dispose();
    }
}
