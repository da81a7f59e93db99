/*
 * Feeds a RecyclerView with the items from AdsCache.stickerItems whose category equals the given
 * source path, showing each item's thumbnail through Glide along with a download-progress state.
 * Tapping an item either hands its file in cacheDir to the OnImageSelectedListener, or, when the
 * network is up, puts the item's id in downloadingKeys and starts an ImageDownloader thread. The
 * downloader fetches the image over HTTP, writes it as a PNG under cacheDir and removes the id
 * again. Once no ids remain and the downloading flag is still set, it calls the listener with the
 * saved path. Progress visibility is checked on a thread pool by testing whether the file exists,
 * and the result is posted to the main thread through VisibilityUpdater.
 */
package app.frames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.shapeimageview.RoundedImageView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import app.media2.AppCache;
import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

import cache.AdsCache;
import cache.CacheItem;

import net.client.DefaultHttpClient;
import net.client.HttpExecutor;
import net.rentarex.BaseRequest;
import net.rentarex.GetRequest;

import app.ads.NetworkChecker;

import http.HttpBody;
import net.response.HttpResponse;

public class PreviewImageAdapter extends RecyclerView.Adapter<PreviewImageAdapter.ImageViewHolder> {
    /**
     * Set in the constructor from the screen width. For example, a width of 1080 gives a size of
     * 180, a height of 180 * 5 / 4 = 225 and a margin of 180 / 20 = 9.
     */
    int thumbSize, thumbHeight,thumbMargin;

    /**
     * Looks up each child view once, when the holder is created, so that binding does not search
     * the view tree again.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        CheckBox checkBox;

        private RoundedImageView thumbnail;
        private View clickTarget;
        private ProgressBar progressBar;
        private LinearLayout progressContainer;
        private View itemView;
        private RelativeLayout rootLayout;


        public ImageViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(ViewIds.previewItemRoot);
            checkBox = itemView.findViewById(ViewIds.previewCheckBox);
            thumbnail = itemView.findViewById(ViewIds.previewImage);
            titleView = itemView.findViewById(ViewIds.previewTitle);
            clickTarget = itemView.findViewById(ViewIds.previewClickArea);
            progressContainer = itemView.findViewById(ViewIds.downloadLayout);
            progressBar = itemView.findViewById(ViewIds.downloadProgress);
            this.itemView = itemView;
        }
    }

    /**
     * Runs on its own Thread. It copies the URL, file name and id out of the CacheItem when it is
     * constructed.
     */
    public class ImageDownloader implements Runnable {
        private final String sourceUrl;
        private final String fileName;
        private final int itemId;

        public ImageDownloader(CacheItem item) {
            this.sourceUrl = item.getUrl();
            this.fileName = item.getFileName();
            this.itemId = item.getId();
        }

        /**
         * Returns the decoded bitmap, or null on a non-200 status, a null body or any exception.
         * BitmapFactory.decodeStream also gives null when the bytes are not a decodable image.
         */
        private Bitmap downloadBitmap(String url) {
            HttpExecutor client = new DefaultHttpClient();
            final BaseRequest getRequest = new GetRequest(url);
            try {
                HttpResponse response = client.execute(getRequest);

                int statusCode = response.getStatusLine().getStatusCode();
                // Only 200 counts as success; any other status, including other 2xx codes, gives
                // null.
                if (statusCode != 200) {
                    DebugLog.log("ImageDownloader", "Error " + statusCode +
                            " while retrieving bitmap from " + url);
                    return null;
                }
                HttpBody entity = response.getBody();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        // getting contents from the stream
                        inputStream = entity.getContent();

                        // decoding stream data back into image Bitmap that android understands
                        return BitmapFactory.decodeStream(inputStream);
                    } finally {
                        // These run in finally so the stream is closed and entity.close() is called
                        // whether decoding returns or throws.
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.close();
                    }
                }
            } catch (Exception e) {
                // On any exception, getRequest.abort() is called and the failure is logged. The method
                // then falls through to return null.
                getRequest.abort();
                DebugLog.log("ImageDownloader", "Something went wrong while" +
                        " retrieving bitmap from " + url + e.toString());
            }

            // Reached when the body is null or after the catch above.
            return null;
        }

        @Override
        public void run() {
            // Both the network request and the file write run on this worker thread, not on the
            // main thread.
            Bitmap bitmap = downloadBitmap(sourceUrl);

            Handler mainHandler = new Handler(Looper.getMainLooper());

            if (bitmap != null) {
                DebugLog.log("Async-Example", "onPostExecute Called : " + bitmap.getHeight());
                FileOutputStream out = null;
                try {
                    // cacheDir is the outer adapter's field, assigned in loadItems.
                    File dir = new File(cacheDir);

                    if (!dir.exists()) {
                        // create directories if they don't exist
                        dir.mkdirs();
                    }

                    File file = new File(cacheDir, fileName);
                    DebugLog.log("Save in: " + file.getAbsolutePath());
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    System.gc();
                    // The id is removed before hasPendingDownloads is checked, so this finished
                    // download is not counted as pending.
                    downloadingKeys.remove(String.valueOf(itemId));
                    // With two downloads in flight, only the one that finishes last sees an empty
                    // map and selects. resetDownloading runs first, so no later completion fires
                    // again. The listener is called on this worker thread.
                    if (downloading && !hasPendingDownloads()){
                        if (listener != null) {
                            resetDownloading();
                            listener.onImageSelected(file.getPath(), itemId, fileName);
                        }
                    }
                } catch (Exception e) {
                    // The id is removed on every failure path as well. Otherwise
                    // hasPendingDownloads would stay true and no later download could reach the
                    // listener.
                    downloadingKeys.remove(String.valueOf(itemId));
                    e.printStackTrace();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                downloadingKeys.remove(String.valueOf(itemId));
            }

            // Ensure UI update is on the main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }



    /**
     * Volatile because handleItemClick writes it on the main thread and the download threads read
     * it.
     */
    private volatile boolean downloading = false;

    /**
     * True while any item id is still in downloadingKeys.
     */
    public boolean hasPendingDownloads() {
        return !downloadingKeys.isEmpty();
    }

    /**
     * sourcePath is the path of the saved file, imageId the item id and resName the item's file
     * name.
     */
    public interface OnImageSelectedListener {
        void onImageSelected(String sourcePath, int imageId, String resName);
    }
    public PreviewActivity activity;
    private String cacheDir;
    private OnImageSelectedListener listener;
    /**
     * Keys are item ids as strings, and only true is ever stored. handleItemClick adds entries and
     * ImageDownloader removes them. The map is shared between the main thread and the download
     * threads.
     */
    Map<String, Boolean> downloadingKeys = new ConcurrentHashMap<>();
    public MyApplication app;
    private String sourcePath;
    /**
     * Used only for the file-existence checks submitted by loadProgressState.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * sourcePath is the category used to filter AdsCache.stickerItems.
     */
    public PreviewImageAdapter(PreviewActivity activity, String sourcePath) {
        // The inflater is assigned before loadItems runs. loadItems must run before any bind,
        // because it creates items and sets cacheDir.
        app = MyApplication.getInstance();
        this.activity = activity;
        this.sourcePath = sourcePath;
        this.inflater = LayoutInflater.from(activity);
        thumbSize = (int) (ScreenMetrics.screenWidth / 6f);
        thumbHeight = thumbSize * 5 / 4;
        thumbMargin = thumbSize / 20;
        loadItems(sourcePath);
    }
    /**
     * There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public CacheItem getItem(int position){
        return items.get(position);
    }
    /**
     * Rebuilds items from AdsCache.stickerItems in cache order, keeping those whose category equals z.
     * An empty cache gives an empty list. cacheDir is refreshed here too.
     */
    public void loadItems(String z){
        // A fresh list replaces the old one. This method does not call notifyDataSetChanged
        // itself.
        items = new ArrayList<>();
        cacheDir = AppCache.tempResourceDir.getAbsolutePath();
        DebugLog.log("arrData.size()2 = " + items.size());
        if(AdsCache.stickerItems.size() > 0) {
            DebugLog.log("Clear1 z2: " + AdsCache.stickerItems.size());
            for (int i = 0; i < AdsCache.stickerItems.size(); i++) {
                // Compared with equals on the item's category, so every cached item needs a
                // non-null category.
                if (AdsCache.stickerItems.get(i).getCategory().equals(z)) {
                    items.add(AdsCache.stickerItems.get(i));
                }
            }
        }
        DebugLog.log("arrData.size() = " + items.size());
    }

    @Override
    public void onBindViewHolder(PreviewImageAdapter.ImageViewHolder holder, int position) {
        CacheItem item = getItem(position);
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        DebugLog.log("onBindViewHolder007 : "+cacheDir);
        // Load thumbnail image
            holder.titleView.setText(item.getName());
            Glide.with(activity)
                    .load(item.getThumbnailUrl())
                    .into(holder.thumbnail);
        // Show/hide progress state
        int id = getItem(position).getId();
        boolean isDownloading = downloadingKeys.getOrDefault(String.valueOf(id), false);
        // The container's visibility is settled later, on the main thread, after a background file
        // check. The progress bar is set right away.
        loadProgressState(position, holder.progressContainer);
        holder.progressBar.setVisibility(isDownloading ? View.VISIBLE : View.GONE);

        DebugLog.log("Name : "+id+"   "+isDownloading+"   "+downloadingKeys.size());
        // Holders are recycled, so the checkbox is reset on each bind.
        holder.checkBox.setChecked(false);

        holder.titleView.setTextColor(activity.getColor(ColorRes.itemText));
        // The position is stored on the click target at each bind, so onItemClick reads the
        // position of the current binding.
        holder.clickTarget.setTag(position);
        holder.clickTarget.setOnClickListener(view -> onItemClick(holder, view));
    }

    @Override
    public PreviewImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.previewItem, parent, false);
        // Recomputed here the same way as thumbSize. For example, a width of 1080 gives a 180 x
        // 225 item with a margin of 9 on each side.
        int width = (int) (ScreenMetrics.screenWidth / 6f);
        int height = width * 5 / 4;
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        int margin = width / 20;
        layoutParams.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(layoutParams);

        return new PreviewImageAdapter.ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Drops the activity reference and empties the list, so getItemCount returns 0 from then on.
     */
    public void clearActivity() {
        activity = null;
        items = new ArrayList<>();
    }

    private void onItemClick(ImageViewHolder holder, View view) {
        // The tag is the Integer set in onBindViewHolder.
        int position = (int) view.getTag();
        CacheItem item = getItem(position);
        handleItemClick(item, holder);
    }

    private ArrayList<CacheItem> items;
    private LayoutInflater inflater;

    public void resetDownloading(){
        downloading = false;
    }

    /**
     * Runs on an executor thread. The size check skips positions that vanished because items was
     * replaced before the task ran.
     */
    private void updateProgressVisibility(int position, LinearLayout progressLayout){
        if (items.size() > position) {
            File f = new File(cacheDir, getItem(position).getFileName());
            int id = getItem(position).getId();

            // The existence result and the layout are handed to VisibilityUpdater on the main
            // thread.
            mainHandler.post(new VisibilityUpdater(this, id,f.exists(),progressLayout));
        }
    }

    public void loadProgressState(int position, LinearLayout progressLayout){
        // Each bind submits one such task.
        executor.submit(() -> updateProgressVisibility(position,progressLayout));
    }
    /**
     * If the file already exists in cacheDir, the listener gets it right away. Otherwise a
     * download starts, but only when the network check passes and holder is non-null.
     */
    public void handleItemClick(CacheItem item, PreviewImageAdapter.ImageViewHolder holder) {
        File file = new File(cacheDir, item.getFileName());
        if (file.exists()) {
            if (listener != null) {
                resetDownloading();
                listener.onImageSelected(file.getPath(), item.getId(), item.getFileName());
            }
        }else {
            if (NetworkChecker.isConnected(activity, true)) {
                if (holder != null) {
                    downloading = true;
                    downloadingKeys.put(String.valueOf(item.getId()), true);
                    Runnable imageDownloader = new ImageDownloader(item);
                    // Each click on an item whose file is missing starts a separate thread; its
                    // key is simply put again.
                    Thread thread = new Thread(imageDownloader);
                    thread.start();
                    // Rebinds so the progress bar appears for the id just added.
                    notifyDataSetChanged();
                }

            }

        }
    }
    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }



}
