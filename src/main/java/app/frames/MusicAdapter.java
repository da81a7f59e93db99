/*
 * Shows a scrollable list of music tracks and lets the user select, play, pause or download each
 * one. onBindViewHolder fills a row and asks the listener for more data when the last row binds.
 * It picks the row's icon from the selected id, the playing flag and the application's
 * downloadStates map. Clicks either select a playable track through the Listener or start a
 * DownloadTask on a new thread. In mode 1, covers are read on a four-thread pool and posted back
 * to the main thread. Callers must call clearLoadingMore after each page load and hideFooter once
 * nothing remains.
 */
package app.frames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaItem;
import app.media2.AppCache;
import app.ads.DebugLog;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    /**
     * Callbacks to the hosting screen. canSelect gates every selection, and onLoadMore is sent
     * once per loading cycle until clearLoadingMore is called.
     */
    public interface Listener {
        void onLoadMore();

        void onPlayToggled(int pos, boolean play);

        void onDownloadRequested(MediaItem music);

        boolean canSelect(MediaItem music);

        void onItemSelected(MediaItem track);
    }

    private Context context;
    private ArrayList<MediaItem> items;
    private RecyclerView recyclerView;
    /**
     * Mode 1 treats tracks as local: covers come from the embedded art at each item's uri, and
     * tracks play without a download. Any other value treats items as remote downloads, with the
     * cover loaded by Glide from the folder field.
     */
    private int mode;
    private Listener listener;
    private MyApplication app;

    /**
     * Holds the getDuration() value of the selected track, which serves as its identity; -1 means
     * none is selected.
     */
    private long selectedId = -1L;
    private boolean playing;
    /**
     * Set when onLoadMore has been sent and cleared by clearLoadingMore, so binding the last row
     * again does not request the same page twice.
     */
    private boolean loadingMore;
    /**
     * Once hideFooter sets this, every row hides the footer spinner and no more pages are
     * requested.
     */
    private boolean finished;

    /**
     * Shared by all thumbnail loads, so at most four covers are decoded at once.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MusicAdapter(Context ctx, ArrayList<MediaItem> data, int layoutMode, RecyclerView rv) {
        context = ctx;
        items = data;
        mode = layoutMode;
        recyclerView = rv;
        app = MyApplication.getInstance();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(MusicViewHolder holder, int pos) {
        // Only the last row can show the spinner, and only while a page load is in flight.
        // Example: with 20 items, binding position 19 while loadingMore is false sets it true,
        // calls onLoadMore and hides the spinner. A later rebind of 19 shows the spinner until
        // clearLoadingMore runs.
        if (finished) {
            holder.footerProgress.setVisibility(View.GONE);
        } else if (pos == items.size() - 1) {
            if (loadingMore) {
                holder.footerProgress.setVisibility(View.VISIBLE);
            } else {
                if (listener != null) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
                holder.footerProgress.setVisibility(View.GONE);
            }
        } else {
            holder.footerProgress.setVisibility(View.GONE);
        }

        if (mode == 1) {
            // Clears and hides the recycled row's image, so another track's cover does not show
            // until loadThumbnail posts this position's bitmap.
            holder.coverView.setImageResource(android.R.color.transparent);
            holder.coverView.setVisibility(View.INVISIBLE);
            loadThumbnail(pos);

            String path = items.get(pos).folder;
            DebugLog.log("MusicName 1: "+items.get(pos).album + " MusicName 2:   " + items.get(pos).folder);
            if (TextUtils.isEmpty(null)){
                holder.titleView.setText(items.get(pos).album);
            }else {
                holder.titleView.setText(null);
            }
        } else {
            holder.titleView.setText(items.get(pos).album);
            if (TextUtils.isEmpty(items.get(pos).folder)) {
                holder.coverView.setImageResource(android.R.color.transparent);
            } else {
                com.bumptech.glide.Glide.with(context)
                        .load(items.get(pos).folder)
                        .apply(new com.bumptech.glide.request.RequestOptions())
                        .thumbnail(0.1f)
                        .into(holder.coverView);
            }
        }

        // The selected row shows pause or play according to the playing flag. Other rows show play
        // when playable (mode 1, or the file is already cached), a spinner while downloading, and
        // otherwise the download icon.
        boolean isSelected = selectedId == items.get(pos).getDuration();
        holder.downloadProgress.setVisibility(View.GONE);
        holder.stateIcon.setVisibility(View.VISIBLE);

        if (isSelected) {
            if (playing) {
                holder.stateIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, DrawableIds.drawablePause));
            } else {
                holder.stateIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, DrawableIds.drawablePlay));
            }
        } else {
            if (mode == 1 || AppCache.musicExists(items.get(pos).fileName)) {
                holder.stateIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, DrawableIds.drawablePlay));
            } else {
                // Download flags are keyed by the duration value as a string; a missing key counts
                // as false until a download starts.
                boolean downloading = app.downloadStates.getOrDefault(String.valueOf(items.get(pos).getDuration()), false);
                if (downloading) {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.GONE);
                } else {
                    holder.stateIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, DrawableIds.drawableDownload));
                }
            }
        }

        // The position is stored as the view tag so the shared click handlers can find the item.
        // Tags are rewritten on every bind because holders are recycled.
        holder.container.setTag(pos);
        holder.container.setOnClickListener(this::handleItemClick);

        holder.subtitleView.setTag(pos);
        holder.subtitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag();
                boolean downloading = app.downloadStates.getOrDefault(String.valueOf(items.get(p).getDuration()), false);
                // For a playable remote track, item.artist is replaced by the cached file's
                // absolute path before canSelect sees it, so the listener receives a local path.
                if (mode == 1 || (!downloading && AppCache.musicExists(items.get(p).fileName))) {
                    if (listener != null) {
                        MediaItem item = items.get(p);
                        if (mode != 1) {
                            item.artist = AppCache.musicFile(items.get(p).fileName).getAbsolutePath();
                        }
                        if (listener.canSelect(items.get(p))) {
                            selectedId = items.get(p).getDuration();
                            listener.onItemSelected(items.get(p));
                        }
                    }
                } else {
                    // The track is marked as downloading before the thread starts, so repeated
                    // clicks skip this branch and the row shows a spinner after
                    // notifyDataSetChanged. A missing file name falls back to the duration value
                    // plus ".pm3" and is saved back on the item, so later musicExists checks use
                    // the same name.
                    if (!downloading) {
                        MyApplication.getInstance().downloadStates.put(String.valueOf(items.get(p).getDuration()), true);
                        String fileName = items.get(p).fileName;
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = items.get(p).getDuration() + ".pm3";
                            items.get(p).fileName = fileName;
                        }
                        DownloadTask downloader = new DownloadTask(items.get(p).artist, fileName, items.get(p).duration);
                        new Thread(downloader).start();
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * A tap on a different track selects it, or starts its download, like the subtitle click, but
     * reports through onDownloadRequested. A tap on the already selected track asks the listener
     * to toggle playback, passing the opposite of the current playing flag. The list is redrawn at
     * the end in both cases.
     */
    private void handleItemClick(View view) {
        int p = (int) view.getTag();
        if (selectedId != items.get((int) view.getTag()).getDuration()) {
            boolean downloading = app.downloadStates.getOrDefault(String.valueOf(items.get(p).getDuration()), false);
            if (mode == 1 || (!downloading && AppCache.musicExists(items.get(p).fileName))) {
                if (listener != null) {
                    MediaItem item = items.get(p);
                    if (mode != 1) {
                        item.artist = AppCache.musicFile(items.get(p).fileName).getAbsolutePath();
                    }
                    if (listener.canSelect(items.get(p))) {
                        selectedId = items.get(p).getDuration();
                        listener.onDownloadRequested(items.get(p));
                    }
                }
            } else {
                if (!downloading) {
                    MyApplication.getInstance().downloadStates.put(String.valueOf(items.get(p).getDuration()), true);
                    String fileName = items.get(p).fileName;
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = items.get(p).getDuration() + ".pm3";
                        items.get(p).fileName = fileName;
                    }
                    DownloadTask downloader = new DownloadTask(items.get(p).artist, fileName, items.get(p).duration);
                    new Thread(downloader).start();
                    notifyDataSetChanged();
                }
            }
        } else {
            if (listener != null) {
                listener.onPlayToggled((int) view.getTag(), !playing);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.itemMusic, parent, false);
        return new MusicViewHolder(view);
    }

    /**
     * Reads the cover on the executor, then looks up the holder now at pos on the main thread. If
     * that row has scrolled off, the holder is null and the bitmap is dropped. The size check
     * skips the work if the list has shrunk below pos before the task runs.
     */
    private void loadThumbnail(int pos) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (items.size() > pos) {
                    final Bitmap bitmap = extractCover(items.get(pos).uri);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                try {
                                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
                                    if (holder != null) {
                                        ImageView img = holder.itemView.findViewById(ViewIds.coverImage);
                                        img.setImageBitmap(bitmap);
                                        img.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the decoded embedded picture at uri, or null when the source can't be opened, has no
     * picture or fails to decode. The retriever is released in every case.
     */
    private Bitmap extractCover(Uri uri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, uri);
            byte[] img = mmr.getEmbeddedPicture();
            if (img != null) return BitmapFactory.decodeByteArray(img, 0, img.length);
        } catch (Exception ignored) {
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called when no pages remain; it takes effect on the next bind.
     */
    public void hideFooter() {
        finished = true;
    }

    public void clearLoadingMore() {
        loadingMore = false;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    /**
     * Redraws the list so the selected row's icon switches between play and pause.
     */
    public void setPlaying(boolean p) {
        playing = p;
        notifyDataSetChanged();
    }

    /**
     * Clears the selection, so no row shows the play or pause state.
     */
    public void resetSelection(int id) {
        selectedId = -1;
    }

    /**
     * Replaces the backing list and redraws, and the adapter keeps this reference from then on.
     */
    public void setItems(ArrayList<MediaItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        ImageView badgeView;
        ImageView stateIcon;
        TextView titleView;
        TextView subtitleView;
        RelativeLayout container;
        ProgressBar footerProgress;
        ProgressBar downloadProgress;

        public MusicViewHolder(View item) {
            super(item);
            coverView = item.findViewById(ViewIds.coverImage);
            badgeView = item.findViewById(ViewIds.badgeImage);
            stateIcon = item.findViewById(ViewIds.stateIcon);
            titleView = item.findViewById(ViewIds.titleText);
            subtitleView = item.findViewById(ViewIds.subtitleText);
            container = item.findViewById(ViewIds.itemContainer);
            footerProgress = item.findViewById(ViewIds.footerProgress);
            downloadProgress = item.findViewById(ViewIds.downloadProgress);
        }
    }

    /**
     * Downloads url into the cache file named fileName on its own thread. Afterwards it clears the
     * song's downloadStates flag and redraws the list on the main thread, whether or not the
     * download succeeded.
     */
    public class DownloadTask implements Runnable {

        private final String url;
        private final String fileName;
        private final long songId;

        public DownloadTask(String remoteUrl, String name, long id) {
            url = remoteUrl;
            fileName = name;
            songId = id;
        }

        // Returns the saved file's path, or null when the download fails
        private String download() {
            File outputFile = AppCache.musicFile(fileName);
            OutputStream output = null;
            InputStream input = null;
            HttpURLConnection conn = null;
            try {
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                conn.connect();
                // Any status other than 200 returns null before an output file is created.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                int size = conn.getContentLength();
                input = conn.getInputStream();
                output = new FileOutputStream(outputFile);
                byte[] buf = new byte[4096];
                long total = 0;
                int len;
                while ((len = input.read(buf)) != -1) {
                    total += len;
                    if (size > 0) {
                        long percent = total * 100 / size;
                    }
                    output.write(buf, 0, len);
                }
                return outputFile.getAbsolutePath();
            } catch (Exception ignored) {
                // A partly written file is deleted so a truncated track is not left in the cache.
                // If output is null, nothing was opened and there is nothing to delete.
                if (output != null) outputFile.delete();
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        public void run() {
            download();
            MyApplication.getInstance().downloadStates.remove(String.valueOf(songId));
            // notifyDataSetChanged must run on the main thread, so the redraw is posted there from
            // this worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
