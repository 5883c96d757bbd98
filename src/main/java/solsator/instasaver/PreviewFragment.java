package solsator.instasaver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.github.chrisbanes.photoview.PhotoView;

public final class PreviewFragment extends MediaFragment {

    /**
     * Values are stored under "arg_path" and "arg_is_video". A missing "arg_is_video" reads back
     * as false, so the item is shown as an image.
     */
    public static PreviewFragment newInstance(String path, boolean isVideo){
        PreviewFragment fragment = new PreviewFragment();
        Bundle data = new Bundle();
        data.putString("arg_path",path);
        data.putBoolean("arg_is_video", isVideo);
        fragment.e(data);
        return fragment;
    }

    public interface PreviewListener {

        void onDownloadRequested();
    }

    private PreviewListener listener;

    String path;
    boolean isVideo;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_preview, container,false);
    }

    @Override
    public final void a(Context context) {
        // The host must implement PreviewListener. Any other host fails here at attach time rather
        // than at the first download tap.
        super.a(context);
        if (context instanceof PreviewListener){
            listener = (PreviewListener) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (q != null){
            path = q.getString("arg_path");
            isVideo = q.getBoolean("arg_is_video");
        }
    }

    @Override
    public final void a(View root, Bundle savedInstanceState) {
        super.a(root, savedInstanceState);

        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        setupToolbar((android.support.v7.app.c) context,toolbar,"Preview", true);

        final PhotoView photoView = root.findViewById(R.id.photoView);
        final VideoView videoView = root.findViewById(R.id.videoView);
        // Only one of the two viewers stays. The other is set to GONE so it takes no layout space.
        if (isVideo){
            photoView.setVisibility(View.GONE);


            //Creating MediaController
            videoView.setVideoURI(Uri.parse(path));
            MediaController mc = new MediaController(context);
            View anchorView = root.findViewById(R.id.container);
            mc.setAnchorView(anchorView);

            //specifying MediaController
            videoView.setMediaController(mc);
            // Playback starts as soon as the view is built, with no user action.
            videoView.start();
        }
        else {
            videoView.setVisibility(View.GONE);
            com.a.a.c_2.a(this).a(path).a(photoView);
        }

        root.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloading is handed to the host through listener; this fragment only offers
                // the option.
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
    public final void c() {
        super.c();
        // Cleared so the fragment keeps no reference to the host after c(). From then on the
        // download callback has no target.
        listener = null;
    }
}
