/*
 * Shows a downloaded file full screen: a VideoView with playback controls for videos, or a
 * zoomable PhotoView loaded through Glide for images. The path and media type come from the
 * arguments set by newInstance. The host activity must implement PreviewListener, and the floating
 * button routes a download request to it through the options sheet.
 */
package solsator.instasaver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public final class PreviewFragment extends MediaFragment {

    /**
     * Stores the path and type under the keys that onCreate reads back. The path is later parsed
     * as a Uri for video or handed to Glide for images.
     */
    public static PreviewFragment newInstance(String path, boolean isVideo){
        PreviewFragment fragment = new PreviewFragment();
        Bundle data = new Bundle();
        data.putString("arg_path",path);
        data.putBoolean("arg_is_video", isVideo);
        fragment.setArguments(data);
        return fragment;
    }

    public interface PreviewListener {

        void onDownloadRequested();
    }

    /**
     * Set in onAttach and cleared in onDetach. Valid only while the fragment is attached.
     */
    private PreviewListener listener;

    String path;
    boolean isVideo;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_preview, container,false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement PreviewListener fail at attach time with a RuntimeException.
        if (context instanceof PreviewListener){
            listener = (PreviewListener) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            path = getArguments().getString("arg_path");
            isVideo = getArguments().getBoolean("arg_is_video");
        }
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        setupToolbar((AppCompatActivity) context,toolbar,"Preview", true);

        final PhotoView photoView = root.findViewById(R.id.photoView);
        final VideoView videoView = root.findViewById(R.id.videoView);
        // Only one of the two views stays visible. The other is set to GONE.
        if (isVideo){
            photoView.setVisibility(View.GONE);


            //Creating MediaController
            videoView.setVideoURI(Uri.parse(path));
            // Anchored to the container view so the playback controls are drawn over it.
            MediaController mediaController = new MediaController(context);
            View anchorView = root.findViewById(R.id.container);
            mediaController.setAnchorView(anchorView);

            //specifying MediaController
            videoView.setMediaController(mediaController);
            // Playback starts as soon as the view is created, with no user action.
            videoView.start();
        }
        else {
            videoView.setVisibility(View.GONE);
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(path).into(photoView);
        }

        root.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable forwards to the host's onDownloadRequested through the listener set
                // in onAttach.
                showOptionsSheet(path, isVideo, null, new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadRequested();
                    }
                });
            }
        });
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after onDetach(). From then on the
        // download callback has no target.
        listener = null;
    }
}
