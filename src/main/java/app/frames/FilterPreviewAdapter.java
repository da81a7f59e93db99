/*
 * Shows filter thumbnails and turns a tap into the app-wide overlay choice held in MyApplication's
 * static overlayPath and overlayId. If the filter's file is already in the temp resource
 * directory, it is committed at once and the activity is reloaded. Otherwise, when online, its id
 * is marked in pendingThumbnails and a ThumbnailSaveTask thread downloads and saves it, then posts
 * its results to the main thread. Each bind also checks the row's file on an executor thread and
 * posts a VisibilityUpdater for the loading indicator.
 */
package app.frames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;

import editor.model.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;

import net.client.DefaultHttpClient;
import net.client.HttpExecutor;

import net.rentarex.BaseRequest;
import net.rentarex.GetRequest;

import http.HttpBody;
import net.response.HttpResponse;

import app.ads.DebugLog;
import app.media2.AppCache;
import app.template.InsetsHelper;
import callbacks.BooleanCallback;
import app.ads.NetworkChecker;
import cache.CacheItem;

/**
 * Lists filter thumbnails. Position 0 is the entry that clears the filter and shows a blank
 * bitmap. A row counts as selected when its filter id equals MyApplication.overlayId.
 */
public class FilterPreviewAdapter extends BaseListAdapter<CacheItem> {
    public MyApplication app;
    public PreviewActivity activity;
    /**
     * Keys are filter ids as strings, marked true while a download for that id runs and removed by
     * ThumbnailSaveTask on the main thread; binds and VisibilityUpdater read it to show progress.
     */
    Map<String, Boolean> pendingThumbnails = new HashMap<>();
    private final Bitmap blankBitmap;
    /**
     * Set when a tap starts a download; a finished download commits its file only while this is
     * still true, so resetApplyingFlag stops later downloads from replacing a choice.
     */
    private boolean applyingFilter = false;
    private int thumbSize;
    /**
     * Runs the per-row file-existence checks so the disk access stays off the main thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FilterPreviewAdapter(PreviewActivity activity, ArrayList<CacheItem> urlList, int thumbSize) {
        super(activity, urlList);
        // Refers to the same list handed to the base class, so getItem here and the inherited
        // getCount read one list.
        this.items2 = urlList;
        this.app = MyApplication.getInstance();
        this.activity = activity;
        this.thumbSize = thumbSize;
        blankBitmap = BitmapUtils.createSolidBitmap(150, 150, activity.getColor(ColorRes.blankThumbnail));
    }

    /**
     * Each finished download tests this, so that only the last one still running commits its file.
     */
    public boolean hasPendingThumbnails() {
        return !pendingThumbnails.isEmpty();
    }

    private ArrayList<CacheItem> items2;


    @Override
    public CacheItem getItem(int position) {
        return items2.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;
        // Holders are kept in the view tag so a recycled row reuses its looked-up child views.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.itemFilter, null);
            holder = new FilterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }

        CacheItem currentItem = getItem(position);
        FilterViewHolder clickHolder = holder;
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);

        File temporaryFile = new File(AppCache.tempResourceDir, currentItem.getFileName());
        if (position == 0) {
            holder.thumbnail.setImageBitmap(blankBitmap);
            holder.loadingLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {// Check if we should show loading state
            boolean pendF = pendingThumbnails.getOrDefault(String.valueOf(currentItem.getId()), false);
            com.bumptech.glide.Glide.with(this.activity)
                    .load(getItem(position).getThumbnailUrl())
                    .into(holder.thumbnail);

            // The file check runs on the executor and the indicator is set later on the main
            // thread, reading the pending state when it runs rather than now.
            updateIndicatorAsync(position, holder.loadingLayout);
            holder.progressBar.setVisibility(pendF ? View.VISIBLE : View.GONE);
        }

        // Update overlay based on selection state
        if (getItem(position).getId() == MyApplication.overlayId) {
            // The checkbox is hidden, but its checked state marks the current filter, and the
            // click handler reads it to ignore taps on that row.
            holder.checkBox.setChecked(true);
            holder.selectionOverlay.setAlpha(0.5f);

            holder.badgeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
            holder.selectionOverlay.setAlpha(0.0f);
            holder.badgeLayout.setVisibility(View.GONE);
        }

        // Set click listener
        holder.selectionOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row that is already selected does nothing.
                if (clickHolder.checkBox.isChecked()) {
                    return;
                }

                // Clearing the filter restores secondaryPath as the export path, sets overlayId to
                // 0 and removes the overlay file.
                if (position == 0) {
                    DebugLog.log("application.frameTranferent: " + app.secondaryPath);

                    MyApplication.overlayPath = app.secondaryPath;
                    MyApplication.overlayId = 0;
                    if (AppCache.overlayFile.exists())
                        AppCache.overlayFile.delete();

                    notifyDataSetChanged();
                    // Clearing the flag means a download still running will not commit its file
                    // over this choice when it finishes.
                    resetApplyingFlag();
                    activity.reloadAllData(31, false, true);
                } else {

                    if (MyApplication.overlayId != getItem(position).getId()) {
                        // A tap passes a holder and needReload true, which the download branch in
                        // applyFilter requires.
                        applyFilter(true, true, getItem(position), clickHolder, null);
                    }
                }
            }
        });


        return convertView;
    }

    /**
     * Asks InsetsHelper.ensureAvailable whether the filter's file exists; its callback either
     * commits the filter at once or, when online, starts a download.
     */
    public void applyFilter(boolean needReload, boolean applyAfterDownload, CacheItem item, FilterViewHolder holder, FilterApplyCallback callback) {
        DebugLog.log("enqueueWork setFilter " + needReload + "     " + applyAfterDownload + "  " + activity.isTemplateLocked());

        // With a null item, app or activity nothing happens.
        if (item != null && app != null && activity != null) {
            File file = new File(AppCache.tempResourceDir, item.getFileName());
            new InsetsHelper().ensureAvailable(activity, file, new BooleanCallback() {
                @Override
                public void onResult(boolean isExits) {
                    if (isExits) {

                        MyApplication.overlayPath = file.getAbsolutePath();
                        MyApplication.overlayId = item.getId();
                        DebugLog.log(new String[]{"todo - đã có theme pathOverlay" + MyApplication.overlayPath});
                        resetApplyingFlag();
                        // Without a holder only the list is redrawn; the activity is not reloaded.
                        if (holder != null)
                            activity.reloadAllData(32, false, true);
                        notifyDataSetChanged();
                    } else if (NetworkChecker.isConnected(activity, true)) {
                        DebugLog.log("saveBitmapFilter 1 : " + file.getAbsolutePath());
                        if (needReload && holder != null) {
                            applyingFilter = true;
                            // The pending entry is added before the thread starts, so the redraw
                            // below already shows the progress bar for this row.
                            pendingThumbnails.put(String.valueOf(item.getId()), true);
                            ThumbnailSaveTask saveTask = new ThumbnailSaveTask(item);

                            // Each tap on a different missing filter starts its own thread, so
                            // several downloads can run at the same time.
                            new Thread(saveTask).start();
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Called when a filter is committed directly or cleared; see the applyingFilter check in
     * ThumbnailSaveTask.
     */
    public void resetApplyingFlag() {
        applyingFilter = false;
    }

    public void updateIndicatorAsync(int position, LinearLayout view) {
        executor.submit(() -> {
            refreshIndicator(position, view);
        });
    }

    /**
     * Runs on an executor thread and skips a position past the end of the list; the main thread
     * then hides the indicator when the file exists, and otherwise shows it unless a download is
     * pending.
     */
    private void refreshIndicator(int position, LinearLayout view) {
        // Check position validity
        if (items2.size() > position) {
            // Get current state
            File temporaryFile = new File(AppCache.tempResourceDir, getItem(position).getFileName());
            int filterId = this.getItem(position).getId();
            boolean exists = temporaryFile.exists();
            mainHandler.post(new VisibilityUpdater(this, filterId, exists, view));
        }
    }

    public interface FilterApplyCallback {
    }

    /**
     * Stored in the row's tag by getView; the thumbnail and overlay are sized to thumbSize squares
     * once, when the row view is first inflated.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private View selectionOverlay;
        private LinearLayout loadingLayout;
        private ProgressBar progressBar;
        CheckBox checkBox;
        private LinearLayout badgeLayout;

        public FilterViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(ViewIds.thumbnail);
            selectionOverlay = v.findViewById(ViewIds.selectionOverlay);
            loadingLayout = v.findViewById(ViewIds.loadingLayout);
            progressBar = v.findViewById(ViewIds.progressBar);

            checkBox = v.findViewById(ViewIds.checkBox);
            checkBox.setVisibility(View.GONE);
            badgeLayout = v.findViewById(ViewIds.badgeLayout);

            thumbnail.getLayoutParams().height = thumbSize;
            thumbnail.getLayoutParams().width = thumbSize;

            selectionOverlay.getLayoutParams().height = thumbSize;
            selectionOverlay.getLayoutParams().width = thumbSize;
        }
    }

    /**
     * Downloads one filter image on its own thread, saves it as a PNG under the item's file name,
     * and reports back through main-thread posts.
     */
    public class ThumbnailSaveTask implements Runnable {

        private final String url;
        private final int filterId;
        private final String fileName;

        public ThumbnailSaveTask(CacheItem item) {
            // Copy data from adapter to separate object
            this.url = item.getUrl();
            this.fileName = item.getFileName();
            this.filterId = item.getId();
        }

        /**
         * Returns null on a status other than 200, an empty body, any exception, or data
         * BitmapFactory cannot decode.
         */
        private Bitmap downloadBitmap(String url) {
            final HttpExecutor client = new DefaultHttpClient();
            final BaseRequest getRequest = new GetRequest(url);

            try {
                final HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != 200) {
                    DebugLog.log("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
                    return null;
                }

                final HttpBody entity = response.getBody();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();
                        return BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.close();
                    }
                }
            } catch (Exception e) {
                getRequest.abort();
                DebugLog.log("ImageDownloader", "Something went wrong while retrieving bitmap from " + url + e.toString());
            }

            return null;
        }

        @Override
        public void run() {
            Bitmap result = downloadBitmap(url);
            // All map and overlay changes are posted here, so they run on the main thread in the
            // order posted.
            Handler mHandler = new Handler(Looper.getMainLooper());

            if (result != null) {


                DebugLog.log("Async-Example", "onPostExecute Called : " + result.getHeight());

                try {
                    File resultFile = new File(AppCache.tempResourceDir, fileName);
                    // Save file (background thread)
                    if (resultFile.exists()) AppCache.deleteRecursive(resultFile);

                    DebugLog.log("Save in: " + resultFile.getAbsolutePath());
                    FileOutputStream out = new FileOutputStream(resultFile);
                    // PNG is lossless, so the quality argument 100 has no effect on the output.
                    result.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    System.gc();

                    // Handler posts run in order, so the commit check posted below sees this id
                    // already removed; with no other download running, this filter commits.
                    mHandler.post(() -> pendingThumbnails.remove(String.valueOf(filterId)));

                    if (AppCache.overlayFile.exists())
                        AppCache.overlayFile.delete();

                    // Commits only for the last download to finish. With filters 5 and 7 both
                    // downloading, 5 finishing first commits nothing, and 7 then becomes
                    // overlayId.
                    mHandler.post(() -> {
                        // If resetApplyingFlag ran while this download was in flight, for example
                        // after a tap on the clear row, nothing is committed.
                        if (applyingFilter && !hasPendingThumbnails()) {

                            // These statics are written on the main thread together with the
                            // reload.
                            MyApplication.overlayPath = resultFile.getAbsolutePath();
                            MyApplication.overlayId = filterId;
                            if (activity != null) {
                                activity.reloadAllData(33, false, true);
                            }
                        }
                    });

                } catch (Exception e) {
                    // A failed save still drops the pending entry so the row's progress bar goes
                    // away, but it posts no commit.
                    mHandler.post(() -> pendingThumbnails.remove(String.valueOf(filterId)));
                    e.printStackTrace();
                }
            } else {
                mHandler.post(() -> pendingThumbnails.remove(String.valueOf(filterId)));
            }

            // UI update on main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
