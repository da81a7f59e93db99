/*
 * Shows the .mp4 files found under AppCache.storageDir in a two-column grid, and removes a video
 * once another screen reports a delete. onStart checks permissions, and onPermissionsGranted calls
 * loadVideoList. That method clears the app-wide media list from MyApplication and walks the
 * folder on a background thread. Back on the UI thread it reverses the list and builds a
 * VideoListAdapter. The column width it uses is computed in onCreate. For a delete,
 * onActivityResult reads the adapter's pendingPath, and scanAndRemoveFile deletes the file through
 * the content resolver before dropping the pending item from the adapter.
 */
package com.pribelio.libs.galleryvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.io.File;
import java.util.ArrayList;

import app.gallery.VideoListAdapter;
import app.ads.AdBannerHelper;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import gallery.GalleryItem;
import com.image.multipicker.multipleimageselect.activities.PermissionActivity;
import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import app.media2.AppCache;
import ui.filter.DensityUtil;

public class VideoAlbumActivity extends PermissionActivity {
    /**
     * Built anew by each setupRecyclerView call; its pendingPath and pendingPosition fields also
     * drive the delete flow in onActivityResult.
     */
    private VideoListAdapter adapter;
    private Activity activity = this;
    private AdBannerHelper bannerAd;
    /**
     * Half of the screen width after 45dp is taken off. For example, 1080 px at density 3 gives
     * (1080 - 135) / 2 = 472 px.
     */
    private int columnWidth;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ArrayList<GalleryItem> videoList;
    private MyApplication app;

    /**
     * Called only from onCreate when both ad flags allow it, so bannerAd stays null otherwise and
     * the lifecycle methods check for that.
     */
    private void loadBannerAd() {
        bannerAd = new AdBannerHelper(activity);
        LinearLayout linearLayout = findViewById(ViewIds.adContainer);
        linearLayout.setPadding(0, DensityUtil.dpToPx(this, 8.0f), 0, DensityUtil.dpToPx(this, 8.0f));
        linearLayout.setBackgroundColor(this.getColor(ColorRes.bannerBackground));
        bannerAd.attachTo(linearLayout);
    }

    /**
     * Needs columnWidth from onCreate and a filled media list, so it runs only from
     * loadVideoList's onPostExecute.
     */
    private void setupRecyclerView() {
        this.videoList = app.getMediaItems();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new VideoListAdapter(this, videoList, this.columnWidth);
        recyclerView.setAdapter(this.adapter);
    }

    private void init() {
        TextView textView = findViewById(ViewIds.titleText);
        textView.setText(VideoAlbumActivity.this.getString(StringIds.albumTitle));
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoAlbumActivity.this.onBackPressed();
            }
        });
    }

    private void findViews() {
        this.recyclerView = findViewById(ViewIds.videoRecycler);
        this.emptyView = findViewById(ViewIds.emptyText);
        // Hidden until loadVideoList's onPreExecute shows it as a loading and empty label.
        this.emptyView.setVisibility(View.GONE);
    }

    /**
     * The scan turns the file path into a content Uri, and the delete goes through the content
     * resolver with that Uri. The adapter change is posted to recyclerView so it runs on the UI
     * thread.
     */
    private void scanAndRemoveFile(final File file) {
        MediaScannerConnection.scanFile(this,
                new String[]{file.toString()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        try {
                            getContentResolver().delete(uri, null, null);
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removePendingItem();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Looks up the system status_bar_height dimension and returns it in pixels, or 0 when the
     * resource is not found.
     */
    private int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0
                ? activity.getResources().getDimensionPixelSize(resourceId)
                : 0;
    }

    /**
     * Stores the values in static ScreenMetrics fields for other classes. For example, 1920 px
     * tall minus a 63 px status bar stores 1857.
     */
    private void initScreenMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ScreenMetrics.screenWidth = displayMetrics.widthPixels;
        ScreenMetrics.screenHeight = displayMetrics.heightPixels - getStatusBarHeight(activity);
    }

    @Override
    protected void onPermissionsGranted() {
        loadVideoList(AppCache.storageDir, emptyView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled. A result code of -1 removes the pending file, and any
        // other result clears the pending fields.
        if (requestCode == 701801901) {
            if (resultCode == -1) {
                if (this.adapter.pendingPath != null) {
                    scanAndRemoveFile(new File(this.adapter.pendingPath));
                }
            } else {
                this.adapter.pendingPosition = -1;
                this.adapter.pendingPath = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activityVideoAlbum);
        setRootView(findViewById(ViewIds.anchorView));
        app = MyApplication.getInstance();
        findViews();
        init();
        // The banner is loaded only when ads are on globally and enabled for this screen.
        if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.bottomBanner.isExportVideoListScreen()) {
            loadBannerAd();
        }
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.columnWidth = displayMetrics.widthPixels - DensityUtil.dpToPx(this, 45.0f);
        this.columnWidth /= 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the banner was never loaded.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This item id goes back. The call to super still runs afterwards.
        if (menuItem.getItemId() == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list can be rebuilt each time the activity becomes visible.
        checkAndRequestPermissions();
        // A height of 0 means the static metrics have not been set yet, so they are filled once
        // here.
        if (ScreenMetrics.screenHeight == 0) {
            initScreenMetrics(this);
        }
    }

    /**
     * The adapter is detached and the shared list is cleared before the scan, so the grid is not
     * bound to a list the background thread is filling.
     */
    public void loadVideoList(final File folder, final TextView textView) {
        recyclerView.setAdapter(null);
        app.getMediaItems().clear();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // When nothing was found, the label that onPreExecute made visible stays shown
                // with the empty message.
                if (app.getMediaItems().size() > 0) {
                    textView.setVisibility(View.GONE);
                    // Reverse the collected list in place
                    ArrayList temp = new ArrayList();
                    // Copies the list backwards into temp and then refills the shared list. For
                    // example, [a, b, c] becomes [c, b, a].
                    for (int i = app.getMediaItems().size() - 1; i >= 0; i--) {
                        temp.add(app.getMediaItems().get(i));
                    }
                    app.getMediaItems().clear();
                    for (int i = 0; i < temp.size(); i++) {
                        app.getMediaItems().add((GalleryItem) temp.get(i));
                    }
                    // Binds the reversed list in a new adapter.
                    setupRecyclerView();
                } else {
                    textView.setText("No videos found");
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                String path = folder.getAbsolutePath();
                DebugLog.log("getVideoList mPath: " + path);
                File file = new File(path);
                // Creates the folder if it is missing so that the listing below finds an existing,
                // possibly empty, directory. mkdir creates only the last path level.
                if (!file.exists()) {
                    file.mkdir();
                }
                DebugLog.log("getVideoList mPath 2 : " + file.exists());
                // A null listing adds nothing, so onPostExecute shows the empty message.
                if (file.listFiles() != null) {
                    DebugLog.log("getVideoList mPath 1 : " + file.listFiles().length);
                    collectVideoFiles(file);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                textView.setVisibility(View.VISIBLE);
            }
        }.execute(new Void[0]);
    }

    /**
     * Recurses depth-first into subfolders and runs on the background thread. It appends to the
     * shared list, and only names ending in lowercase ".mp4" are kept, so "clip.MP4" is skipped
     * and only logged.
     */
    public void collectVideoFiles(File directory) {
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                collectVideoFiles(file);
            } else {
                System.out.println(file.getName());
                GalleryItem item = new GalleryItem();
                String fullPath = file.getAbsolutePath();
                item.path = fullPath;
                item.title = file.getName();
                item.dateModified = file.lastModified();
                // The file size is stored as a short text string such as "12 MB".
                item.setFileSize(Formatter.formatShortFileSize(this, file.length()));
                if (fullPath != null && fullPath.endsWith(".mp4")) {
                    app.getMediaItems().add(item);
                } else {
                    DebugLog.log("getVideoList fullPath: " + fullPath);
                }
            }
        }
    }
}
