/*
 * Shows the media files in downloadDir as a three-column grid backed by the files list. refresh
 * rebuilds that list from disk, sorts it, notifies the adapter and toggles the empty text. It runs
 * once the views are built, when the options sheet calls back, and when the preview returns
 * RESULT_OK. bindTile wires each tile to open the preview for a result or, on a long press, to
 * open the options sheet.
 */
package solsator.instasaver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import solsator.instasaver.util.AndroidUtils;

/**
 * Lists the saved pictures and videos in downloadDir, newest first, as square tiles. A tap opens
 * the preview; a long press opens the options sheet.
 */
public final class HistoryFragment extends MediaFragment {

    /**
     * Request code checked in onActivityResult to recognise the preview's result.
     */
    static final int REQUEST_PREVIEW = 1;

    /**
     * Read by the adapter and rebuilt only in refresh, which always follows the change with
     * notifyDataSetChanged.
     */
    final List<File> files = new ArrayList<>();
    /**
     * list and emptyText are set in onViewCreated; refresh uses both, so it must not run before
     * the view exists.
     */
    RecyclerView list;
    View emptyText;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        setupToolbar((AppCompatActivity) context, toolbar, "Downloads", true);

        emptyText = root.findViewById(R.id.tvEmpty);
        list = root.findViewById(R.id.rvHistory);
        list.setLayoutManager(new GridLayoutManager(context, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous ViewHolder is enough because bindTile looks its views up by id on
                // every bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_history, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindTile(holder.itemView, files.get(position));
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        });
        refresh();
    }

    final void bindTile(View tile, File file) {
        final String path = file.getPath();
        // The kind is judged by the file name alone, using the same check refresh used to admit
        // the file.
        final boolean isVideo = AndroidUtils.isVideoFile(path);
        tile.findViewById(R.id.tvVideo).setVisibility(isVideo ? View.VISIBLE : View.GONE);
        Glide.with(this).load(file).into((ImageView) tile.findViewById(R.id.ivThumb));
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that RESULT_OK from the preview triggers refresh here.
                startActivityForResult(PreviewActivity.createIntent(context, path, isVideo), REQUEST_PREVIEW);
            }
        });
        tile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // No hashtags are passed from here. The Runnable given to the options sheet
                // re-reads the folder so the grid follows what the sheet did to the file.
                showOptionsSheet(path, isVideo, null, new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Reads the pictures and videos in downloadDir again, newest first.
     */
    final void refresh() {
        files.clear();
        // listFiles returns null when the directory is missing or cannot be read; the list then
        // stays empty and the empty text is shown.
        File[] found = new File(downloadDir).listFiles();
        if (found != null) {
            for (File file : found) {
                if (AndroidUtils.isImageFile(file.getName()) || AndroidUtils.isVideoFile(file.getName())) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                // The arguments are swapped for newest first: a file modified at 2000 ms sorts
                // before one modified at 1000 ms.
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        list.getAdapter().notifyDataSetChanged();
        emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
