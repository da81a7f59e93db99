/*
 * Lets the user pick images from the device gallery, with one tab per gallery folder and a
 * horizontal strip of the current picks, and hands the picks back to the caller or on to an editor
 * or crop screen. In template mode the strip starts as a fixed set of slots. Their images come
 * from per-image files that are downloaded when missing, or from a zip that is downloaded,
 * extracted and read through its python.json. Picks then replace these placeholders. Gallery
 * loading runs on one worker thread that posts folder lists to a Handler. That Handler exists only
 * between onStart and onStop, and a permission grant starts either the template preparation or the
 * gallery load. Selection counts, minimum and maximum live in the shared Defaults fields, and
 * every path ends in returnResult, returnSingleResult or a crop screen opened through
 * ImagePickerProxy.
 */
package com.image.multipicker.multipleimageselect.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.adapter.MediaGridAdapter;
import app.ui.adapter.PreviewPagerAdapter;
import callbacks.BooleanCallback;
import callbacks.SelectionCallback;
import callbacks.VoidCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import androidx.appcompat.content.res.AppCompatResources;
import app.constants.Defaults;
import contract.PickerContract;
import imagepicker.DebugFlags;
import imagepicker.DebugFlags.TemplateType;
import app.ads.DebugLog;
import imagepicker.ImagePickerProxy;
import imagepicker.ImageResizer;
import model.BucketInfo;
import model.ImageFolder;
import app.model.ImageItem;
import model.SelectedImage;
import selection.TemplateImageData;
import recycler.RecyclerWrapManager;
import com.google.gson.reflect.TypeToken;
import res.Anims;
import res.Dimens;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import app.ads.NetworkChecker;
import app.media2.ToastUtil;
import ui.filter.DensityUtil;

/**
 * Picks arrive through onImageResult and counts are reported through getSelectionCount, the two
 * PickerContract.Listener methods overridden here; runtime permission results arrive through the
 * PermissionActivity hooks.
 */
public class ImageSelectFromAllFolderActivity extends PermissionActivity implements PickerContract.Listener {

    private RelativeLayout overlayLayout;

    private TextView createButton;
    private TextView doneButton;
    private LinearLayout doneLayout;
    private LinearLayout headerLayout;
    private LinearLayout bottomLayout;
    private LinearLayout folderPanel;
    private ProgressBar loadingBar;
    private TextView titleText;
    private TextView emptyText;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ProgressBar progressBar;
    private TextView totalCountText;
    private TextView selectedCountText;
    private RecyclerView recyclerView;
    /**
     * Grid cell width in pixels, computed at the end of onCreate and passed to the folder pager
     * adapter when the first folder list arrives.
     */
    private int columnWidth = 0;

    /**
     * Gallery folders, newest first, each with its images newest first. SelectedImage folder
     * indexes and positions index into this list, so its contents are replaced in place on every
     * reload and the same object stays shared with the pager adapter.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<>();

    /**
     * Current picks shown in the strip, replaced in onCreate by the caller's list. In template
     * mode there is one entry per editable slot, and unfilled slots are placeholders that hold the
     * template's own image.
     */
    private ArrayList<SelectedImage> selectedImages = new ArrayList<>();
    /**
     * Fixed template images that the user may not replace. Each keeps its target slot in its
     * position field, is left out of the strip, and lowers the shown maximum by one.
     */
    private ArrayList<SelectedImage> extraImages = new ArrayList<>();
    /**
     * Snapshot of the incoming picks in add-more mode, taken on the first gallery load only. It is
     * what returnResult sends back when the user leaves with back instead of confirming.
     */
    private ArrayList<SelectedImage> selectedImagesCopy = new ArrayList<>();

    /**
     * Gallery ids of the current picks, with -1 added for each pick in single-image mode. An id
     * may appear more than once when the same image fills several slots, so removal takes one copy
     * at a time.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * Target width and height per slot index for zip templates. Entries come from python.json or
     * from the incoming picks, and are later copied onto picks and passed to the template crop
     * screen.
     */
    private ArrayList<Pair<Integer, Integer>> imageSizes = new ArrayList<>();
    /**
     * Built by confirmSelection with one pair per slot: id 0 with a file path for local files and
     * placeholders, or the gallery id with a null path for gallery picks. The bottom panel buttons
     * pass it to the template crop screen.
     */
    private ArrayList<Pair<Long, String>> bucketPairs;
    /**
     * Pairs of a borrowed gallery id and the slot index that borrowed it, recorded when a
     * placeholder slot is filled with a neighbouring pick before cropping.
     */
    private ArrayList<Pair<Long, Integer>> positionPairs;

    private boolean isAddMoreImage;
    private boolean isChooseSkip;
    private boolean isSingleImage;
    private int templateType;
    private boolean isTemplate;
    private boolean isTemplateEditable = false;

    private int singleImagePosition;
    private int singleImageWidth;
    private int singleImageHeight;
    private MediaGridAdapter imageAdapter;
    private PreviewPagerAdapter albumAdapter;
    private RecyclerWrapManager imageFolderAdapter;

    private boolean resumed = false;
    private boolean templateReady = false;
    private boolean allDownloaded = false;
    private boolean downloadFailed = false;

    /**
     * Denominator of the step progress bar. It starts at three and grows by one per missing
     * template image file and by whatever count loadExtraSteps reports.
     */
    private int totalSteps = 3;
    /**
     * Incremented by every updateProgress call; progress is completedSteps over totalSteps as a
     * percentage.
     */
    private int completedSteps = 0;
    /**
     * Number of fixed extra images whose slot lies below Defaults.limit. These count toward the
     * minimum in the done click, so fewer picks are demanded from the user.
     */
    private int skippedCount;

    /**
     * Keeps template preparation to one run, because onStart asks for permissions on every start
     * and each grant posts the start message again.
     */
    private boolean loadingStartedFlag = false;
    /**
     * The gallery loader runs again on every media change. This flag limits snapshotting, id
     * collection, size collection and fixed-image extraction to its first run.
     */
    private boolean addMoreLoaded = false;
    /**
     * In zip mode the step progress bar only moves after the zip is known to exist locally, so
     * download progress is not overwritten.
     */
    private boolean zipDownloaded = false;
    /**
     * When set, download progress is drawn in the upper half of the bar instead of the lower half.
     */
    private boolean videoDownloaded = false;

    /**
     * The single running gallery loader; startThread interrupts and joins any previous one before
     * starting another.
     */
    private Thread workerThread;
    /**
     * Created in onStart and set to null in onStop; background code reads it before posting so
     * nothing is sent after the activity stops.
     */
    private Handler handler;
    private ImagePickerProxy imageHelper;
    private ContentObserver contentObserver;

    String templateVideoUrl;
    private String templateSrcUrl;
    String templateDestUrl;
    String templateName;

    private ArrayList<TemplateImageData> templateData;

    /**
     * Column order here is relied on by index: 0 is the row id, 1 the display name, 2 the file
     * path column.
     */
    private final String[] imageProjection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
    /**
     * Index 0 is the bucket id, 1 the bucket name and 2 the file path, which supplies a folder
     * name when the bucket name is null.
     */
    private final String[] bucketProjection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};

    /**
     * Sets up the horizontal strip of picks. The MediaGridAdapter is wrapped by
     * RecyclerWrapManager, and the wrapper is told the item count separately, so each later change
     * to selectedImages is followed by setItemCount.
     */
    private void initRecyclerView(int imagePosition) {
        recyclerView = (RecyclerView) findViewById(Ids.selectedRecycler);
        imageFolderAdapter = new RecyclerWrapManager();
        imageFolderAdapter.setMoveEnabled(false);
        imageFolderAdapter.setLongPressEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Rebuilds every pick's Uri from its path, so entries arrive with a Uri whatever the
        // caller parceled.
        for (int i = 0; i < selectedImages.size(); i++) {
            selectedImages.get(i).setUri(Uri.parse(selectedImages.get(i).getPath()));
        }

        imageAdapter = new MediaGridAdapter(1, selectedImages, this, isTemplate, templateType, new SelectionCallback() {
            @Override
            public int getSelectedIndex() {
                // Returns the number of slots the user may fill, not an index: the maximum minus
                // the fixed extras, for example 10 minus 2 gives 8.
                return Defaults.counter - extraImages.size();
            }

            @Override
            public void setSelectedIndex(int index) {
                // Ignores indexes past the end of the list, so a stale tap after a removal does
                // nothing.
                if (selectedImages.size() <= index) return;
                // Must run before the slot is reset, because it reads the pick's folder index and
                // position to find and unmark the gallery image.
                removeCroppedImage(index);
                // Template slots are never removed but reset to their original template image with
                // id 0. For image templates the slot becomes a placeholder unless the template
                // marks it fixed or the template is editable; other template types always become
                // placeholders.
                if (isTemplate) {
                    selectedImages.get(index).setPath(selectedImages.get(index).getOriginalPath());
                    selectedImages.get(index).setUri(Uri.parse(selectedImages.get(index).getOriginalPath()));
                    selectedImages.get(index).setId(0L);
                    selectedImages.get(index).setLocal(true);
                    if (templateData.size() > index && templateType == TemplateType.IMAGE) {
                        selectedImages.get(index).setPlaceholder(!(templateData.get(index).isFixed() || isTemplateEditable));
                    } else {
                        selectedImages.get(index).setPlaceholder(true);
                    }
                } else selectedImages.remove(index);
                imageFolderAdapter.setItemCount(selectedImages.size());
                imageAdapter.notifyDataSetChanged();
                updateCountText();
            }

            @Override
            @SuppressLint("CheckResult")
            public void onItemClicked(View v, int position) {

            }
        });
        // Stable ids let the strip animate changes instead of rebinding every cell on
        // notifyDataSetChanged.
        imageAdapter.setHasStableIds(true);
        recyclerView.setAdapter(imageFolderAdapter.wrapAdapter(imageAdapter));
        imageFolderAdapter.attachRecyclerView(recyclerView);
        imageFolderAdapter.setItemCount(selectedImages.size());
        // The highlighted slot starts at the caller's choose_image_position extra, which defaults
        // to 0.
        imageAdapter.setCurrentPosition(imagePosition);
    }

    /**
     * Counts extra progress steps and then starts the template and gallery loading. For a zip
     * template it checks the zip file off the main thread and records whether it already exists.
     * Otherwise each missing template file adds a step before the helper's extra count is added.
     */
    private void checkTemplateFiles() {
        if (templateType == TemplateType.ZIP) {
            File file = new File(templateDestUrl + "/" + templateName);
            checkFileExists(file, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        zipDownloaded = true;
                    }
                    ImageSelectFromAllFolderActivity.this.startNextStep();
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a plain thread because File.exists touches storage; totalSteps is
                    // only read again after the hand-off to the UI thread below.
                    for (int i = 0; i < templateData.size(); i++) {
                        File file = new File(templateData.get(i).getPath());
                        if (!file.exists())
                            totalSteps++;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ImageSelectFromAllFolderActivity.this.imageHelper.loadExtraSteps(ImageSelectFromAllFolderActivity.this, new ImagePickerProxy.IndexCallback() {
                                @Override
                                public void onResult(int validIndex) {
                                    // For example, three base steps plus two missing files plus an
                                    // extra count of 1 gives six steps, so each step moves the bar
                                    // about 16 points.
                                    totalSteps = totalSteps + validIndex;
                                    ImageSelectFromAllFolderActivity.this.startNextStep();
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Releases one gallery pick behind a strip slot. Nothing happens when the slot's folder index
     * or position no longer fits the loaded folders, such as before the first load or after a
     * folder shrinks.
     */
    private void removeCroppedImage(int index) {
        boolean isFolderAvailable = (folders.size() > selectedImages.get(index).getFolderIndex());
        boolean isImageAvailable = isFolderAvailable;
        if (isFolderAvailable) {
            isImageAvailable = folders.get(selectedImages.get(index).getFolderIndex()).images.size() > selectedImages.get(index).getPosition();
        }
        if (isImageAvailable) {
            long id = folders.get(selectedImages.get(index).getFolderIndex()).images.get(selectedImages.get(index).getPosition()).id;
            DebugLog.log("cropImage  101 : " + id);
            // Boxing with Long.valueOf selects remove(Object), so one occurrence of the id is
            // removed; passing a primitive would remove by list index instead.
            selectedIds.remove(Long.valueOf(id));
            DebugLog.log("cropImage  102 : " + selectedIds.contains(Long.valueOf(id)));
            // The gallery cell is unmarked only when no other slot still uses the same image,
            // since duplicates stay in selectedIds.
            if (!selectedIds.contains(Long.valueOf(id))) {
                folders.get(selectedImages.get(index).getFolderIndex()).images.get(selectedImages.get(index).getPosition()).selected = false;
                if (this.albumAdapter != null) {
                    // Refreshes the pager page for that folder, passing the folder as the change
                    // payload.
                    this.albumAdapter.notifyItemChanged(selectedImages.get(index).getFolderIndex(), folders.get(selectedImages.get(index).getFolderIndex()));
                }
            }
        }
    }

    /**
     * In single-image zip mode the first pick is sent to the crop screen at the caller's width and
     * height; the cropped file comes back through onActivityResult.
     */
    private void returnSingleImage() {
        imageAdapter.notifyDataSetChanged();
        if (selectedImages.size() > 0) {
            imageHelper.openCrop(this, selectedImages.get(0).getUri(), "", singleImageWidth, singleImageHeight);
        }
    }

    /**
     * Streams a content Uri into the given file, which is a file and not a directory despite the
     * parameter name. It returns the file's absolute path, or null when no stream opens or any
     * read or write throws.
     */
    private String copyUriToFile(Uri srcUri, File dstDir) {
        try (InputStream is = getContentResolver().openInputStream(srcUri)) {
            if (is == null) return null;
            try (OutputStream os = new FileOutputStream(dstDir)) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                os.flush();
                return dstDir.getAbsolutePath();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The extracted folder is named after the zip name up to its first dot, for example cards.zip
     * gives the folder cards and a.b.zip gives a.
     */
    private void checkExtractedTemplate(VoidCallback callback) {
        String[] splitName = templateName.split("\\.");
        File file = new File(templateDestUrl + "/" + splitName[0]);
        checkFileExists(file, new CopyFileCallback(this, file, callback));
    }

    // Loads the extracted template, extracting the downloaded zip first when the folder is missing.
    private static class CopyFileCallback implements BooleanCallback {
        /**
         * The check runs on another thread and may finish after the activity is gone; the weak
         * reference lets it be collected and the callback then does nothing.
         */
        private final WeakReference<ImageSelectFromAllFolderActivity> reference;
        private final File file;
        private final VoidCallback callback;

        public CopyFileCallback(ImageSelectFromAllFolderActivity activity, File file, VoidCallback callback) {
            this.file = file;
            this.callback = callback;
            reference = new WeakReference<>(activity);
        }

        @Override
        public void onResult(boolean result) {
            ImageSelectFromAllFolderActivity activity = reference.get();
            if (activity == null) return;
            // An existing folder means an earlier run already extracted the zip, so only the JSON
            // is read.
            if (result) {
                activity.loadImagesFromJson();
                callback.run();
                return;
            }
            File zipFile = new File(activity.templateDestUrl + "/" + activity.templateName);
            try {
                // extractZip calls back on its worker thread, so JSON loading and the caller's
                // callback are moved to the UI thread, where they touch views and the pick list.
                activity.extractZip(zipFile, file, new VoidCallback() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(() -> {
                            activity.loadImagesFromJson();
                            callback.run();
                        });
                    }
                });
            } catch (Exception e) {
                // Only catches failures while starting the extraction; errors inside the worker
                // are handled there and still run the callback.
                activity.onDownloadFailed();
            }
        }
    }

    /**
     * Deletes a file or a directory tree depth first. It returns true only when the top-level
     * entry itself was deleted, ignores results for children, and returns false for null or a
     * missing path.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null) return false;
        boolean success = false;
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                }
            }
            success = fileOrDirectory.delete();
        }
        return success;
    }

    /**
     * Walks templateData from index i as a chain: each index adds its image and then handles i
     * plus one, either directly or after a download finishes. Past the last index it finishes the
     * template setup. Zip templates skip the chain and go to the zip check.
     */
    private void processTemplateImage(int i) {
        if (templateType == TemplateType.ZIP) {
            File outputFile = new File(templateDestUrl + "/" + templateName);
            // The index argument is passed along but the callback only chooses between using the
            // existing zip and downloading it.
            checkFileExists(outputFile, new com.image.multipicker.multipleimageselect.activities.MergeVideoCallback(this, i));
            return;
        }
        if (templateData.size() > i) {
            File file = new File(templateData.get(i).getPath());
            checkFileExists(file, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // Fixed images in a non-editable template go to the extras with the
                        // template's slot position. All others join the strip, as placeholders
                        // unless fixed or editable, and use the template index as their id.
                        if (templateData.get(i).isFixed() && !isTemplateEditable) {
                            SelectedImage item = new SelectedImage(0, templateData.get(i).getPosition(), Math.abs(i), Uri.parse(file.getAbsolutePath()), file.getAbsolutePath(), file.getAbsolutePath(), true, 0, false, templateData.get(i).isFixed(), 0, 0);
                            extraImages.add(item);
                        } else
                            selectedImages.add(new SelectedImage(0, 0, Math.abs(i), Uri.parse(file.getAbsolutePath()), file.getAbsolutePath(), file.getAbsolutePath(), true, 0, !(templateData.get(i).isFixed() || isTemplateEditable), false, 0, 0));
                        processTemplateImage(i + 1);
                    } else if (NetworkChecker.isConnected(ImageSelectFromAllFolderActivity.this, false)) {
                        new ImageDownloadTask(templateData.get(i).getPath(), i, ImageSelectFromAllFolderActivity.this).execute(new String[]{templateData.get(i).getUrl()});
                    } else onDownloadFailed();
                }
            });
        } else {
            // Example: limit 3 with extras at positions 1 and 5 counts one skipped slot, so the
            // adapter's minimum becomes 2.
            skippedCount = 0;
            for (int j = 0; j < extraImages.size(); j++) {
                if (Defaults.limit > extraImages.get(j).getPosition()) {
                    skippedCount++;
                }
            }
            updateCountText();
            if (imageAdapter != null) {
                imageAdapter.setMinimumCount(Defaults.limit - skippedCount);
                imageAdapter.notifyDataSetChanged();
                imageFolderAdapter.setItemCount(selectedImages.size());
            }
            hideProgressLayout();
            // Reached once the chain has passed every template entry.
            imageHelper.onTemplateLoaded(ImageSelectFromAllFolderActivity.this);
        }
    }

    /**
     * Always hides the normal progress layout, even when the skip layout was the one shown.
     */
    private void hideProgressLayout() {
        LinearLayout doneProgressLayout = (LinearLayout) findViewById(Ids.progressLayout);
        doneProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Skip mode uses its own progress layout; both are looked up on each call instead of being
     * cached.
     */
    private void showProgressLayout() {
        LinearLayout layout = isChooseSkip ? (LinearLayout) findViewById(Ids.skipProgressLayout) :
                (LinearLayout) findViewById(Ids.progressLayout);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the executor thread from finishSelection, so the file copies in
     * processSelectedImages stay off the main thread. returnResult touches the adapter and starts
     * activities, so it is posted back to the UI thread.
     */
    private void processAndReturn(boolean isAddMore, ArrayList<String> imagePaths) {
        processSelectedImages(isAddMore, imagePaths);

        runOnUiThread(new ShowProgressRunnable(this, isAddMore));

    }

    /**
     * Holds the activity weakly so a finished activity is not kept alive by the queued post; if it
     * was collected, no result is sent.
     */
    private static class ShowProgressRunnable implements Runnable {
        private final WeakReference<ImageSelectFromAllFolderActivity> reference;
        private final boolean isAddMore;

        public ShowProgressRunnable(ImageSelectFromAllFolderActivity activity, boolean isAddMore) {
            this.isAddMore = isAddMore;
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            ImageSelectFromAllFolderActivity activity = reference.get();
            if (activity != null) activity.returnResult(isAddMore);
        }
    }

    /**
     * Counts one progress step, then starts the template chain after a one-second delay and the
     * gallery load at once. The two run side by side and both change selectedImages and
     * extraImages.
     */
    private void startNextStep() {
        updateProgress(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                processTemplateImage(0);
            }
        }, 1000L);
        startAlbumLoading();
    }

    private void startAlbumLoading() {
        startThread(new AlbumLoaderTask());
    }

    /**
     * Builds the folder list off the main thread and posts it to the Handler. Buckets are queried
     * in ascending add order and read from the last row, so folders are ordered by their newest
     * image. An interrupt between rows ends the run without posting anything.
     */
    private class AlbumLoaderTask implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // The loading view is only shown before the first pager exists, so refreshes caused by
            // media changes keep the current pages visible.
            if (albumAdapter == null) sendMessage(2001);

            Cursor bucketCursor = null;
            try {
                // A failing query is swallowed and leaves the cursor null, which gives an empty
                // folder list rather than an error.
                bucketCursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        bucketProjection, null, null, MediaStore.Images.Media.DATE_ADDED);
            } catch (Exception e) {
            }

            ArrayList<BucketInfo> buckets = new ArrayList<>();
            if (bucketCursor != null) {
                HashSet<Long> foundBucketIds = new HashSet<>();
                ArrayList<BucketInfo> bucketList = new ArrayList<>(bucketCursor.getCount());
                if (bucketCursor.moveToLast()) {
                    do {
                        if (Thread.interrupted()) {
                            bucketCursor.close();
                            return;
                        }
                        long bucketId = bucketCursor.getLong(bucketCursor.getColumnIndex(bucketProjection[0]));
                        String bucketName = bucketCursor.getString(bucketCursor.getColumnIndex(bucketProjection[1]));
                        String data = bucketCursor.getString(bucketCursor.getColumnIndex(bucketProjection[2]));

                        // Rows without a bucket name borrow the name of the file's parent
                        // directory; a row still unnamed after that is skipped.
                        if (bucketName == null) {
                            File file = new File(data);
                            if (file.getParentFile() != null)
                                bucketName = file.getParentFile().getName();
                        }

                        // The first row seen for a bucket fixes its place in the list; later rows
                        // of the same bucket are ignored.
                        if (!(bucketName == null || foundBucketIds.contains(bucketId))) {
                            bucketList.add(new BucketInfo(bucketId, bucketName, "", null));
                            foundBucketIds.add(bucketId);
                        }

                    } while (bucketCursor.moveToPrevious());
                }
                bucketCursor.close();
                buckets = new ArrayList<>(bucketList);
            }
            ArrayList<ImageFolder> loadedFolders = new ArrayList<>();
            for (int i = 0; i < buckets.size(); i++) {
                Cursor imageCursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageProjection,
                        MediaStore.Images.Media.BUCKET_ID + " =?",
                        new String[]{String.valueOf(buckets.get(i).id)},
                        MediaStore.Images.Media.DATE_ADDED
                );
                // A null cursor for any bucket shows the empty text and stops the load. The
                // folders already shown stay in the list.
                if (imageCursor == null) {
                    sendMessage(2005);
                    return;
                }

                ArrayList<ImageItem> imageItems = new ArrayList<>(imageCursor.getCount());
                if (imageCursor.moveToLast()) {
                    do {
                        if (Thread.interrupted()) {
                            imageCursor.close();
                            return;
                        }
                        long id = imageCursor.getLong(imageCursor.getColumnIndex(imageProjection[0]));
                        String name = imageCursor.getString(imageCursor.getColumnIndex(imageProjection[1]));
                        imageCursor.getString(imageCursor.getColumnIndex(imageProjection[2]));

                        // Each item's Uri is the content Uri built from the row id. Its path is
                        // the path part of that Uri, not a filesystem location.
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                        String path = uri.getPath();

                        ImageItem item = new ImageItem(id, name, uri, path, path, false);
                        imageItems.add(item);
                    } while (imageCursor.moveToPrevious());
                }
                imageCursor.close();
                ImageFolder imageFolder = new ImageFolder(buckets.get(i).name, 0L, imageItems);
                loadedFolders.add(imageFolder);
            }

            // In add-more mode the incoming picks are matched to their gallery cells, and fixed
            // template images are split off into the extras.
            if (isAddMoreImage) {
                // Zip slot sizes come from the incoming picks on the first run only, so
                // media-change reloads do not append them again.
                if (templateType == TemplateType.ZIP && !addMoreLoaded) {
                    for (int i = 0; i < selectedImages.size(); i++) {
                        DebugLog.log("cropImage : 37 : " + selectedImages.get(i).getWidth() + "      " + selectedImages.get(i).getHeight());
                        imageSizes.add(new Pair<>(selectedImages.get(i).getWidth(), selectedImages.get(i).getHeight()));
                    }
                }
                // Template mode walks every slot up to the maximum, even past the incoming list,
                // so fixed template images without an incoming pick are still collected. Walking
                // backwards keeps remove(k) from shifting indexes not yet visited.
                int imageCount = (isTemplate ? Defaults.counter : selectedImages.size());
                for (int k = imageCount - 1; k >= 0; k--) {
                    boolean isFolderAvailable = (selectedImages.size() > k);
                    if (isFolderAvailable) {
                        if (!addMoreLoaded)
                            selectedImagesCopy.add(new SelectedImage(0, 0, selectedImages.get(k).getId(), selectedImages.get(k).getUri(), selectedImages.get(k).getPath(), selectedImages.get(k).getOriginalPath(), selectedImages.get(k).isLocal(), selectedImages.get(k).getOrder(), selectedImages.get(k).isPlaceholder(), false, selectedImages.get(k).getWidth(), selectedImages.get(k).getHeight()));
                        // A pick is matched to the gallery unless it is a fixed image in a
                        // non-editable template.
                        boolean isMain = (!selectedImages.get(k).isFixed() || !isTemplate || isTemplateEditable);
                        if (isMain) {
                            // The first folder holding the pick's id wins, so an image in several
                            // folders is marked and located in only one of them.
                            for (int f = 0; f < loadedFolders.size(); f++) {
                                boolean isMatchFound = false;
                                int i2 = 0;
                                while (true) {
                                    if (i2 >= loadedFolders.get(f).images.size()) {
                                        break;
                                    } else if (selectedImages.get(k).getId() == loadedFolders.get(f).images.get(i2).id) {
                                        loadedFolders.get(f).images.get(i2).selected = true;
                                        selectedImages.get(k).setFolderIndex(f);
                                        selectedImages.get(k).setPosition(i2);
                                        // Placeholders keep their marks and locations but add no
                                        // id, because they do not count as user picks.
                                        if (!selectedImages.get(k).isPlaceholder() && !addMoreLoaded)
                                            selectedIds.add(Long.valueOf(selectedImages.get(k).getId()));
                                        isMatchFound = true;
                                        break;
                                    } else {
                                        i2++;
                                    }
                                }
                                if (isMatchFound) {
                                    break;
                                }
                            }
                            continue;
                        }
                        // Non-replaceable template images move to the extras with their slot index
                        // as position and leave the strip.
                        extraImages.add(new SelectedImage(0, k, selectedImages.get(k).getId(), selectedImages.get(k).getUri(), selectedImages.get(k).getPath(), selectedImages.get(k).getOriginalPath(), selectedImages.get(k).isLocal(), selectedImages.get(k).getOrder(), selectedImages.get(k).isPlaceholder(), true, selectedImages.get(k).getWidth(), selectedImages.get(k).getHeight()));
                        selectedImages.remove(k);
                    } else if (!addMoreLoaded && templateType != TemplateType.ZIP && isTemplate && !isTemplateEditable && templateData.get(k).isFixed()) {
                        SelectedImage item2 = new SelectedImage(0, templateData.get(k).getPosition(), Math.abs(k), Uri.parse(templateData.get(k).getPath()), templateData.get(k).getPath(), templateData.get(k).getPath(), true, 0, false, true, 0, 0);
                        extraImages.add(item2);
                    }
                }
                skippedCount = 0;
                for (int m = 0; m < extraImages.size(); m++) {
                    if (Defaults.limit > extraImages.get(m).getPosition()) {
                        skippedCount++;
                    }
                }
                // The snapshot was built from the last slot to the first, so reversing restores
                // slot order.
                if (!addMoreLoaded) Collections.reverse(selectedImagesCopy);
                addMoreLoaded = true;
            }
            // Copied into a local variable because onStop may null the field from the main thread
            // while this runs.
            Handler target = handler;
            if (target != null) target.obtainMessage(2002, loadedFolders).sendToTarget();
        }
    }

    /**
     * Uses an existing zip right away. Otherwise it downloads the zip when online and the activity
     * is still alive, keeping the task so onDestroy can cancel it; offline it sets the failure
     * flag.
     */
    final void downloadZipTemplate() {
        File file = new File(templateDestUrl + "/" + templateName);
        checkFileExists(file, new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    onTemplateReady();
                    return;
                }
                if (NetworkChecker.isConnected(ImageSelectFromAllFolderActivity.this, false)) {
                    DebugLog.log("zip file download start  " + isFinishing() + "     " + isDestroyed());
                    if (!isFinishing() && !isDestroyed()) {
                        downloadTask = new ImageDownloadTask(file.getAbsolutePath(), 0, ImageSelectFromAllFolderActivity.this);
                        downloadTask.execute(new String[]{templateSrcUrl});
                    }
                    return;
                }
                onDownloadFailed();
            }
        });
    }

    /**
     * Extracts the zip on a new thread and then runs the callback on that thread. The callback
     * also runs after a caught failure, so callers cannot tell a partial extraction from a
     * complete one. The declared exception can only come from starting the thread.
     */
    final void extractZip(File file, File destinationDirectory, VoidCallback callback) throws Exception {
        DebugLog.log("start Zip extract local: " + destinationDirectory.getAbsolutePath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZipInputStream zipInput = null;
                try {
                    zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
                    byte[] buffer = new byte[8192];
                    while (true) {
                        ZipEntry zipEntry = zipInput.getNextEntry();
                        if (zipEntry == null) {
                            break;
                        }
                        // Entry names are resolved against the destination and compared by
                        // canonical path. An entry that would land outside it, such as one named
                        // with ../, throws and stops the extraction.
                        File destFile = new File(destinationDirectory, zipEntry.getName());
                        String destPath = destinationDirectory.getCanonicalPath() + File.separator;
                        if (!destFile.getCanonicalPath().startsWith(destPath)) {
                            throw new SecurityException("Zip entry is outside of the target dir: " + zipEntry.getName());
                        }
                        // Directory entries are created themselves; file entries get their parent
                        // created, since archives need not list directories before their files.
                        File parentDir = zipEntry.isDirectory() ? destFile : destFile.getParentFile();
                        if (!parentDir.isDirectory() && !parentDir.mkdirs()) {
                            throw new FileNotFoundException("Failed to ensure directory: " + parentDir.getAbsolutePath());
                        }
                        if (!zipEntry.isDirectory()) {
                            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                            try {
                                // A failure while writing one entry is swallowed and the partly
                                // written file is closed and kept, and the next entry is then
                                // read.
                                while (true) {
                                    int bytesRead = zipInput.read(buffer);
                                    if (bytesRead == -1) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, bytesRead);
                                }
                            } catch (Exception e) {
                            } finally {
                                fileOutputStream.close();
                            }
                        }
                    }
                    DebugLog.log("end Zip extract local: " + destinationDirectory.getAbsolutePath());
                    zipInput.close();
                } catch (Exception e3) {
                    if (zipInput != null) {
                        try {
                            zipInput.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (Throwable th) {
                    if (zipInput != null) {
                        try {
                            zipInput.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // For errors that are not exceptions the callback still runs before the error
                    // is rethrown on the worker thread.
                    callback.run();
                    throw th;
                }
                callback.run();
            }
        }).start();
    }

    /**
     * Checks existence off the main thread and delivers the answer on the UI thread, so every
     * BooleanCallback passed here runs on the main thread.
     */
    public void checkFileExists(File file, BooleanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = file.exists();
                runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Copies a file in 1 KB chunks. It returns the destination path whether or not the copy
     * succeeded; failures are only logged.
     */
    public String copyFile(File source, File destination) {
        DebugLog.log("copyFile -> srcDir: " + source.getAbsolutePath());
        DebugLog.log("copyFile -> destDir: " + destination.getAbsolutePath());
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = Files.newInputStream(source.toPath());
            outputStream = Files.newOutputStream(destination.toPath());
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            DebugLog.log("error outputStream " + e.getCause());
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DebugLog.log("done sticker outputStream " + destination.getAbsolutePath());
        return destination.getAbsolutePath();
    }

    class ZipDownloadTask extends AsyncTask<String, Integer, String> {
        WeakReference<Activity> reference;
        String path;

        public ZipDownloadTask(String destinationPath, int i, Activity activity) {
            path = destinationPath;
            reference = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            File outputFile = new File(path);
            InputStream input = null;
            OutputStream outputStream = null;
            HttpURLConnection connection = null;
            try {
                DebugLog.log("outputStream 5   " + args[0]);
                connection = (HttpURLConnection) new URL(args[0]).openConnection();
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    DebugLog.log("outputStream 1 null");
                    connection.disconnect();
                    return null;
                }
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                outputStream = new FileOutputStream(outputFile);
                byte[] data = new byte[4096];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    } else if (isCancelled()) {
                        input.close();
                        DebugLog.log("outputStream 2 null");
                        try {
                            outputStream.close();
                            input.close();
                        } catch (IOException ignored) {
                        }
                        connection.disconnect();
                        return null;
                    } else {
                        total += count;
                        if (fileLength > 0) {
                            publishProgress(new Integer[]{Integer.valueOf((int) ((100 * total) / ((long) fileLength)))});
                        }
                        outputStream.write(data, 0, count);
                    }
                }
                try {
                    outputStream.close();
                    input.close();
                } catch (IOException ignored) {
                }
                connection.disconnect();
                return outputFile.getAbsolutePath();
            } catch (Exception e1) {
                DebugLog.log("outputStream 3 null  " + e1);
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored2) {

                }
                if (connection != null) {
                    connection.disconnect();
                }
                return null;
            } catch (Throwable th) {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw th;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DebugLog.log("outputStream 3   " + result);
            if (result == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (templateType == TemplateType.ZIP) {
                                File file1 = new File(templateDestUrl + "/" + templateName);
                                String[] splitted = templateName.split("\\.");
                                File file2 = new File(templateDestUrl + "/" + splitted[0] + "output.mp4");
                                File file3 = new File(templateDestUrl + "/" + splitted[0]);
                                deleteRecursively(file1);
                                deleteRecursively(file2);
                                deleteRecursively(file3);
                            } else {
                                File file = new File(path);
                                deleteRecursively(file);
                            }
                        } catch (Exception e) {
                        }
                        Activity activity = reference.get();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onDownloadFailed();
                                }
                            });
                        }
                    }
                }).start();
            } else if (templateType == TemplateType.ZIP) {
                videoDownloaded = true;
                downloadZipTemplate();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            updateDownloadProgress(progress[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Maps a download percentage onto half of the bar: 40 percent shows as 20, or as 70 once
     * videoDownloaded is set.
     */
    private void updateDownloadProgress(int progressPercent) {
        float adjustedProgress = progressPercent / 2.0f;
        if (videoDownloaded) adjustedProgress += 50;
        DebugLog.log("Loadingnative :   " + videoDownloaded + "      " + adjustedProgress + "  getProgress  " + progressBar.getProgress());
        progressBar.setProgress((int) adjustedProgress);
    }

    /**
     * Downloads one URL into the path it was given. It serves both single template images, with
     * their template index, and the template zip, with index 0, and continues the matching flow on
     * the main thread.
     */
    private class ImageDownloadTask extends AsyncTask<String, Integer, String> {
        int index;
        String path;
        WeakReference<Activity> reference;

        public ImageDownloadTask(String destinationPath, int i, Activity activity) {
            path = destinationPath;
            index = i;
            reference = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            File outputFile = new File(path);
            InputStream input = null;
            OutputStream outputStream = null;
            HttpURLConnection connection = null;
            try {
                DebugLog.log("outputStream 1 null url: " + args[0]);
                connection = (HttpURLConnection) new URL(args[0]).openConnection();
                connection.connect();
                // Any status other than 200 ends the download with a null result and no file is
                // written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    DebugLog.log("outputStream 1 null");
                    connection.disconnect();
                    return null;
                }
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                outputStream = new FileOutputStream(outputFile);
                byte[] data = new byte[4096];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    } else if (isCancelled()) {
                        input.close();
                        outputStream.close();
                        DebugLog.log("outputStream 2 null download isCancelled");
                        // On cancellation in zip mode the zip, the sibling output video and the
                        // extracted folder are all deleted, so the next attempt starts from
                        // nothing.
                        if (templateType == TemplateType.ZIP) {
                            File file1 = new File(templateDestUrl + "/" + templateName);
                            String[] splitted = templateName.split("\\.");
                            File file2 = new File(templateDestUrl + "/" + splitted[0] + "output.mp4");
                            File file3 = new File(templateDestUrl + "/" + splitted[0]);
                            deleteRecursively(file1);
                            deleteRecursively(file2);
                            deleteRecursively(file3);
                        }
                        try {
                            outputStream.close();
                            input.close();
                        } catch (IOException e1) {
                        }
                        connection.disconnect();
                        return null;
                    } else {
                        total += count;
                        // Progress is only published when the server sends a length; 2048 of 8192
                        // bytes gives 25 percent.
                        if (fileLength > 0) {
                            publishProgress(new Integer[]{Integer.valueOf((int) ((100 * total) / ((long) fileLength)))});
                        }
                        outputStream.write(data, 0, count);
                    }
                }
                try {
                    outputStream.close();
                    input.close();
                } catch (IOException e1) {
                }
                connection.disconnect();
                return outputFile.getAbsolutePath();
            } catch (Exception e2) {
                DebugLog.log("outputStream 3 null  " + e2);
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e1) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
                return null;
            } catch (Throwable y) {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw y;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DebugLog.log("outputStream 3   " + result);
            // A null result means failure. Leftover files are deleted on a new thread before the
            // failure flag is set back on the UI thread.
            if (result == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (templateType == TemplateType.ZIP) {
                                File file1 = new File(templateDestUrl + "/" + templateName);
                                String[] splitted = templateName.split("\\.");
                                File file2 = new File(templateDestUrl + "/" + splitted[0] + "output.mp4");
                                File file3 = new File(templateDestUrl + "/" + splitted[0]);
                                deleteRecursively(file1);
                                deleteRecursively(file2);
                                deleteRecursively(file3);
                            } else {
                                File file = new File(path);
                                deleteRecursively(file);
                            }
                        } catch (Exception e) {

                        }
                        Activity activity = reference.get();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onDownloadFailed();
                                }
                            });
                        }
                    }
                }).start();
            } else if (!isFinishing() && !isDestroyed()) {
                // A finished zip download goes straight to extraction and JSON loading.
                if (templateType == TemplateType.ZIP) {
                    onTemplateReady();
                    return;
                }
                updateProgress(false);
                Uri uri = Uri.parse(result);
                DebugLog.log("outputStream  " + result);
                // The downloaded image is placed like an existing file in processTemplateImage,
                // and the chain then continues with the next template index.
                if (templateData.get(index).isFixed() && !isTemplateEditable) {
                    extraImages.add(new SelectedImage(0, templateData.get(index).getPosition(), Math.abs(index), uri, uri.getPath(), uri.getPath(), true, 0, false, templateData.get(index).isFixed(), 0, 0));
                } else selectedImages.add(new SelectedImage(0, 0, Math.abs(index), uri, uri.getPath(), uri.getPath(), true, 0, !(templateData.get(index).isFixed() || isTemplateEditable), false, 0, 0));
                processTemplateImage(index + 1);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Only the zip download moves the progress bar by percentage; single images count as
            // whole steps.
            if (templateType == TemplateType.ZIP) {
                updateDownloadProgress(progress[0]);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    // Uses the template zip when it is present, otherwise downloads it.
    private static class MergeVideoCallback implements BooleanCallback {
        /**
         * Held weakly because the existence check may finish after the activity is destroyed.
         */
        private final WeakReference<ImageSelectFromAllFolderActivity> reference;

        public MergeVideoCallback(ImageSelectFromAllFolderActivity recipeActivity, int i) {
            reference = new WeakReference<>(recipeActivity);
        }

        @Override
        public void onResult(boolean result) {
            ImageSelectFromAllFolderActivity activity = reference.get();
            if (activity != null) {
                if (result) activity.onTemplateReady();
                else activity.downloadZipTemplate();
            }
        }
    }

    /**
     * Reads the extracted template's python.json and adds one placeholder slot per entry of its
     * images array. Each slot uses the entry's file inside the folder, its w and h, and its index
     * as id. A parse failure is only logged and keeps the slots added so far.
     */
    final void loadImagesFromJson() {
        String[] splitted = templateName.split("\\.");
        File file1 = new File(templateDestUrl + "/" + splitted[0]);
        String destPath = file1.getAbsolutePath();

        File file2 = new File(templateDestUrl + "/" + splitted[0] + "output.mp4");
        File outputFile = new File(file1.getAbsolutePath() + "/output.mp4");
        // A finished video saved next to the folder is moved inside it as output.mp4 unless one is
        // already there. The outer copy is deleted either way.
        if (!outputFile.exists() && file2.exists()) {
            copyFile(file2, new File(file1.getAbsolutePath() + "/output.mp4"));
        }
        file2.delete();

        InputStream inputStream = null;
        try {
            String pythonPath = destPath + "/python.json";
            inputStream = Files.newInputStream(new File(pythonPath).toPath());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            JsonObject jsonObject = JsonParser.parseReader(reader).getAsJsonObject();
            int index = 0;
            for (JsonElement image : jsonObject.getAsJsonArray("images")) {
                JsonObject element = image.getAsJsonObject();
                String fileName = element.get("name").getAsString();
                int width = element.get("w").getAsInt();
                int height = element.get("h").getAsInt();
                String outputPath = destPath + "/" + fileName;
                // The photo1 property only changes the parsed object, which is logged and not
                // written back to disk.
                element.addProperty("photo1", outputPath);
                selectedImages.add(new SelectedImage(0, 0, Math.abs(index), Uri.parse(outputPath), outputPath, outputPath, true, 0, true, false, width, height));
                imageSizes.add(new Pair<>(width, height));
                index++;
            }
            // Zip templates need at least one pick and allow as many as the JSON lists, for
            // example limit 1 and counter 4 for four entries. The helper is told the same values.
            Defaults.limit = 1;
            Defaults.counter = index;
            imageHelper.setImageLimits(Defaults.limit, Defaults.counter);
            DebugLog.log("TAG", "Updated JSON: " + jsonObject);

        } catch (Exception e) {
            DebugLog.log("TAG", "Error processing JSON file" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Drops the message when the Handler is null, which is the case before onStart and after
     * onStop.
     */
    private void sendMessage(int what) {
        sendMessageWhat(what, 0);
    }

    private void sendMessageWhat(int what, int arg1) {
        if (handler == null) return;

        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.sendToTarget();
    }

    /**
     * Advances the step counter and redraws the bar; for example 2 steps of 5 gives 40. A true
     * argument also marks the template ready and may press done for skip mode, but the calls in
     * this class pass false.
     */
    public void updateProgress(boolean isReset) {
        completedSteps++;
        float progress = (100.0f / ((float) totalSteps)) * ((float) completedSteps);

        if (templateType == TemplateType.ZIP) {
            if (zipDownloaded)
                progressBar.setProgress((int) progress);
        } else
            progressBar.setProgress((int) progress);

        if (isReset) {
            templateReady = true;
            if (isChooseSkip && allDownloaded) {
                doneLayout.callOnClick();
            }
        }
    }

    /**
     * Runs once the zip exists. It extracts the zip if needed and loads the JSON, then refreshes
     * counts and the strip with the new minimum. In skip mode it presses done itself when the
     * helper has reported all downloads finished.
     */
    private void onTemplateReady() {
        checkExtractedTemplate(new VoidCallback() {
            @Override
            public void run() {
                updateCountText();
                if (imageAdapter != null) {
                    imageAdapter.setMinimumCount(Defaults.limit);
                    imageAdapter.notifyDataSetChanged();
                    imageFolderAdapter.setItemCount(selectedImages.size());
                }
                hideProgressLayout();
                templateReady = true;
                if (isChooseSkip && allDownloaded && templateReady) {
                    doneLayout.callOnClick();
                }
            }
        });
    }

    /**
     * Together with onDownloadFailed this waits for two events in any order. The error is shown
     * only when both a failure and the all-downloaded report have happened, and whichever comes
     * second shows it.
     */
    public void onAllDownloaded() {
        allDownloaded = true;
        if (downloadFailed) onDownloadFailed();
        else if (isChooseSkip && templateReady && !isFinishing()) doneLayout.callOnClick();
    }

    /**
     * Only records the failure until onAllDownloaded has been called, so the error is not shown
     * while other downloads run.
     */
    final void onDownloadFailed() {
        downloadFailed = true;
        if (allDownloaded) {
            imageHelper.showDownloadError(ImageSelectFromAllFolderActivity.this);
        }
    }

    private ImageDownloadTask downloadTask;

    /**
     * Restarting replaces the previous loader rather than running two loads side by side.
     */
    private void startThread(Runnable runnable) {
        stopThread();
        workerThread = new Thread(runnable);
        workerThread.start();
    }

    /**
     * join blocks the calling thread, usually the main thread, until the old loader notices the
     * interrupt between cursor rows and returns.
     */
    private void stopThread() {
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.interrupt();
            try {
                workerThread.join();
            } catch (InterruptedException th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Returns the number of filled slots and the slot capacity. In template mode placeholders are
     * not counted as filled.
     */
    @Override
    public Pair<Integer, Integer> getSelectionCount() {
        if (isTemplate) {
            int selected = 0;
            for (int i = 0; i < selectedImages.size(); i++) {
                if (!selectedImages.get(i).isPlaceholder()) {
                    selected++;
                }
            }
            return new Pair<>(selected, Defaults.counter - extraImages.size());
        }
        return new Pair<>(selectedImages.size(), Defaults.counter - extraImages.size());
    }

    /**
     * Applies a gallery tap. In template mode the pick replaces the highlighted slot, keeps the
     * slot's original path, takes the zip slot size, and moves the highlight forward. Otherwise it
     * is appended. Single-image mode returns right away.
     */
    @Override
    public void onImageResult(int bucketId, int position, long imageId, Uri uri) {
        if (isTemplate) {
            int selectedIndex = (imageAdapter != null ? imageAdapter.getCurrentPosition() : 0);
            if (selectedImages.size() <= selectedIndex) return;

            // A slot that already held a real pick releases that pick's gallery mark and id first.
            if (!selectedImages.get(selectedIndex).isPlaceholder()) removeCroppedImage(selectedIndex);

            int imageWidth = 0;
            int imageHeight = 0;
            if (templateType == TemplateType.ZIP) {
                // Zip templates need a size for every slot; without one the tap is ignored.
                if (imageSizes.size() <= selectedIndex) return;
                DebugLog.log("cropImage  b35 : " + imageSizes.get(selectedIndex).first + "    " + imageSizes.get(selectedIndex).second);
                imageWidth = imageSizes.get(selectedIndex).first;
                imageHeight = imageSizes.get(selectedIndex).second;
            }

            if (selectedImages.size() <= selectedIndex) return;

            selectedImages.set(selectedIndex, new SelectedImage(bucketId, position, imageId, uri, uri.getPath(), selectedImages.get(selectedIndex).getOriginalPath(), false, 0, false, false, imageWidth, imageHeight));

            if (imageAdapter != null) {
                int nextIndex = selectedIndex + 1;
                // The highlight moves to the next slot but stays on the last one: with four slots,
                // a pick in slot 3 leaves the highlight on 3.
                if (selectedImages.size() <= nextIndex) nextIndex = selectedImages.size() - 1;
                imageAdapter.setCurrentPosition(nextIndex);
            }
        } else {
            SelectedImage image = new SelectedImage(bucketId, position, imageId, uri, uri.getPath(), "", false, 0, false, false, 0, 0);
            selectedImages.add(image);
        }

        // In multi-pick mode the gallery cell is marked when the indexes fit and the id is
        // recorded; single-image mode records -1 instead.
        if (!isSingleImage) {
            if (folders.size() > bucketId && folders.get(bucketId).images.size() > position)
                folders.get(bucketId).images.get(position).selected = true;
            selectedIds.add(imageId);
        } else {
            selectedIds.add(-1L);
        }

        updateCountText();
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
            imageFolderAdapter.setItemCount(selectedImages.size());
        }

        if (!isSingleImage || selectedImages.size() <= 0) return;

        // Single-image zip templates crop the pick first; other single picks are returned at once
        // with the pick's id and an empty path.
        if (templateType == TemplateType.ZIP) {
            returnSingleImage();
        } else {
            returnSingleResult("", selectedImages.get(0).getId());
        }
    }

    /**
     * Serializes picks as a JSON array. Every Uri is first cleared on the passed list itself, so
     * the caller's entries have no Uri afterwards.
     */
    public String imageListToJson(ArrayList<SelectedImage> imagesList) {
        Gson gson = new Gson();
        for (int i = 0; i < imagesList.size(); i++) {
            DebugLog.log("imageListToString : " + imagesList.get(i).getPath());
            imagesList.get(i).setUri(null);
        }
        Type type = new TypeToken<ArrayList<SelectedImage>>() {
        }.getType();
        String json = gson.toJson(imagesList, type);
        return json;
    }

    /**
     * Prepares files for the normal done path. Gallery picks are copied from their content Uris
     * into cache PNG files and resized in place, while local entries keep a file path. The
     * confirmation then continues on the UI thread.
     */
    private class ImageCopyTask extends AsyncTask<String, Integer, Long> {

        @Override
        protected Long doInBackground(String... paths) {
            File randomFile = getCacheDir();
            String name;
            String path;
            for (int i = 0; i < selectedImages.size(); i++) {
                name = generateTempName(i);
                try {
                    File destinationFile;
                    if (selectedImages.get(i).isLocal()) {
                        if (selectedImages.get(i).getUri() == null) {
                            path = selectedImages.get(i).getPath();
                        } else {
                            path = selectedImages.get(i).getUri().getPath();
                        }
                    } else {
                        // An IOException while creating the temp file is rethrown and ends the
                        // task without calling onPostExecute.
                        destinationFile = File.createTempFile(name, ".png", randomFile);
                        path = copyUriToFile(selectedImages.get(i).getUri(), destinationFile);
                        // A failed copy returns null, so the pick keeps its previous path and
                        // skips the resize.
                        if (path != null) {
                            new ImageResizer(getBaseContext()).resizeImage(path, new File(path));
                        }
                    }
                    if (path != null) {
                        selectedImages.get(i).setPath(path);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            return 0L;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Long result) {
            confirmSelection(false);
        }
    }

    /**
     * Index and clock reading are joined with no separator, for example index 2 at 5000 ms gives
     * image_temp_25000; createTempFile appends its own unique part.
     */
    private String generateTempName(int pos) {
        return "image_temp_" + pos + String.valueOf(new Date().getTime());
    }

    /**
     * Confirms a zip add-more selection. When at least one slot holds a real pick, each
     * placeholder copies the nearest real pick, looking left first and then right, while keeping
     * its own original path, order and size. Gallery picks or filled placeholders then lead to the
     * crop step; when nothing was picked, all slots are reset to placeholders.
     */
    private void confirmSelection(boolean isAddMore) {
        if (templateType == TemplateType.ZIP && !isAddMore && isAddMoreImage) {
            boolean imageFound = false;
            for (int k = 0; k < selectedImages.size(); k++) {
                if (!selectedImages.get(k).isPlaceholder()) {
                    imageFound = true;
                    break;
                }
            }
            List<SelectedImage> tempList = new ArrayList<>(selectedImages);
            boolean duplicateFound = false;
            if (imageFound) {
                positionPairs = new ArrayList<>();
                // Example: slots P, A, P, B with P a placeholder. Slot 2 takes A from the left,
                // slot 0 finds nothing on its left and takes A from the right, so positionPairs
                // records A for slots 2 and 0.
                for (int i = tempList.size() - 1; i >= 0; i--) {
                    if (!tempList.get(i).isLocal()) {
                        duplicateFound = true;
                    }
                    if (tempList.get(i).isPlaceholder()) {
                        SelectedImage duplicateImage = null;
                        for (int j = i - 1; j >= 0; j--) {
                            if (!tempList.get(j).isPlaceholder()) {
                                duplicateImage = new SelectedImage(tempList.get(i).getFolderIndex(), tempList.get(i).getPosition(), tempList.get(j).getId(), tempList.get(j).getUri(), tempList.get(j).getPath(), tempList.get(i).getOriginalPath(), true, tempList.get(i).getOrder(), true, tempList.get(i).isFixed(), imageSizes.get(i).first, imageSizes.get(i).second);
                                break;
                            }
                        }
                        if (duplicateImage == null) {
                            for (int j2 = i + 1; j2 < tempList.size(); j2++) {
                                if (!tempList.get(j2).isPlaceholder()) {
                                    duplicateImage = new SelectedImage(tempList.get(i).getFolderIndex(), tempList.get(i).getPosition(), tempList.get(j2).getId(), tempList.get(j2).getUri(), tempList.get(j2).getPath(), tempList.get(i).getOriginalPath(), true, tempList.get(i).getOrder(), true, tempList.get(i).isFixed(), imageSizes.get(i).first, imageSizes.get(i).second);
                                    break;
                                }
                            }
                        }
                        tempList.set(i, duplicateImage);
                        if (duplicateImage != null) {
                            positionPairs.add(new Pair<>(duplicateImage.getId(), i));
                        }
                        duplicateFound = true;
                    }
                }
                for (int k2 = 0; k2 < positionPairs.size(); k2++) {
                    DebugLog.log("perCk : auto : " + positionPairs.get(k2).first + "   " + positionPairs.get(k2).second);
                }
            } else {
                for (int i2 = 0; i2 < selectedImages.size(); i2++) {
                    selectedImages.get(i2).setPath(selectedImages.get(i2).getOriginalPath());
                    selectedImages.get(i2).setUri(Uri.parse(selectedImages.get(i2).getOriginalPath()));
                    selectedImages.get(i2).setId(0L);
                    selectedImages.get(i2).setLocal(true);
                    selectedImages.get(i2).setPlaceholder(true);
                }
            }
            // handleManual stays true only when no slot is a gallery pick, and then the crop
            // screen opens at once. Otherwise the bottom panel slides up so the user chooses
            // between its two buttons.
            if (duplicateFound) {
                bucketPairs = new ArrayList<>();
                boolean handleManual = true;
                for (int i3 = 0; i3 < tempList.size(); i3++) {
                    if (tempList.get(i3) != null) {
                        DebugLog.log("perCk : media add : " + tempList.get(i3).isLocal() + "      " + tempList.get(i3).isPlaceholder());
                        if (tempList.get(i3).isLocal() || tempList.get(i3).isPlaceholder()) {
                            bucketPairs.add(new Pair<>(0L, tempList.get(i3).getPath()));
                        } else {
                            bucketPairs.add(new Pair<>(tempList.get(i3).getId(), null));
                            handleManual = false;
                        }
                    } else {
                        bucketPairs.add(new Pair<>(0L, selectedImages.get(i3).getOriginalPath()));
                    }
                }
                for (int i4 = 0; i4 < bucketPairs.size(); i4++) {
                    DebugLog.log("perCk : media : " + bucketPairs.get(i4).first + "   " + bucketPairs.get(i4).second);
                }
                if (handleManual) {
                    imageHelper.openTemplateCrop(this, true, bucketPairs, positionPairs, imageSizes);
                    return;
                }
                overlayLayout.setVisibility(View.VISIBLE);
                slideToTop(folderPanel);
                return;
            }
            // With no real picks and no gallery picks nothing needs cropping, and the reset
            // template is returned.
            finishSelection(false, false, null);
            return;
        }
        finishSelection(isAddMore, false, null);
    }

    /**
     * Logs the matching event and, unless in add-more mode, requires a network connection. Crop
     * results are processed and returned on the calling thread; other paths run the file work on a
     * one-shot single-thread executor.
     */
    private void finishSelection(boolean isAddMore, boolean isEffect, ArrayList<String> imagePaths) {
        if (isAddMoreImage) {
            if (isAddMore) imageHelper.logEvent("choose_more_image_back");
            else imageHelper.logEvent("choose_more_image_next");
        } else {
            imageHelper.logEvent("choose_image_next");
        }
        if (!NetworkChecker.isConnected(this, false) && !isAddMoreImage) {
            hideProgressLayout();
            onDownloadFailed();
            return;
        }
        if (isEffect) {
            processSelectedImages(isAddMore, imagePaths);
            returnResult(isAddMore);
        } else {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> {
                processAndReturn(isAddMore, imagePaths);
            });
            executor.shutdown();
        }
    }

    /**
     * Turns the picks into their final form before returning; nothing happens outside template
     * mode or when leaving with back. Zip add-more fills placeholder ids, applies slot sizes and
     * crop output paths. A first zip selection copies each file into the cache, and other
     * templates reinsert their fixed images before copying.
     */
    private void processSelectedImages(boolean isAddMore, ArrayList<String> imagePaths) {
        if (!isTemplate || isAddMore) {
            return;
        }
        if (templateType == TemplateType.ZIP) {
            if (isAddMoreImage) {
                boolean imageFound = false;
                int i2 = 0;
                while (true) {
                    if (i2 >= selectedImages.size()) {
                        break;
                    } else if (!selectedImages.get(i2).isPlaceholder()) {
                        imageFound = true;
                        break;
                    } else {
                        i2++;
                    }
                }
                if (imageFound) {
                    positionPairs = new ArrayList<>();
                    for (int i3 = selectedImages.size() - 1; i3 >= 0; i3--) {
                        if (selectedImages.get(i3).isPlaceholder()) {
                            // The placeholder takes the id of the nearest real pick to its left;
                            // only when none exists does the search go to the right.
                            int j = i3 - 1;
                            while (true) {
                                if (j >= 0) {
                                    if (selectedImages.get(j).isPlaceholder()) {
                                        j--;
                                    } else {
                                        selectedImages.get(i3).setId(selectedImages.get(j).getId());
                                        imageFound = true;
                                        break;
                                    }
                                } else {
                                    imageFound = false;
                                    break;
                                }
                            }
                            if (!imageFound) {
                                for (int j2 = i3 + 1; j2 < selectedImages.size(); j2++) {
                                    if (!selectedImages.get(j2).isPlaceholder()) {
                                        selectedImages.get(i3).setId(selectedImages.get(j2).getId());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                for (int i4 = 0; i4 < selectedImages.size(); i4++) {
                    if (imageSizes.size() > i4) {
                        selectedImages.get(i4).setWidth(imageSizes.get(i4).first);
                        selectedImages.get(i4).setHeight(imageSizes.get(i4).second);
                    }
                }
                // Crop output paths are matched to slots by index; a null path leaves that slot
                // unchanged.
                if (imagePaths != null) {
                    for (int i5 = 0; i5 < imagePaths.size(); i5++) {
                        if (imagePaths.get(i5) != null && selectedImages.size() > i5) {
                            selectedImages.get(i5).setLocal(true);
                            selectedImages.get(i5).setPath(imagePaths.get(i5));
                            Uri sourceImageURi2 = Uri.parse(imagePaths.get(i5));
                            selectedImages.get(i5).setUri(sourceImageURi2);
                        }
                    }
                }
                return;
            }
            File randomFile = getCacheDir();
            for (int k = 0; k < selectedImages.size(); k++) {
                String name = generateTempName(k);
                try {
                    String[] pathParts = selectedImages.get(k).getPath().split("/");
                    String[] nameParts = pathParts[pathParts.length - 1].split("\\.");
                    if (nameParts.length > 1) {
                        nameParts[1] = "." + nameParts[1];
                    }
                    File destinationFile = File.createTempFile(name, ".jpg", randomFile);
                    String str = copyFile(new File(selectedImages.get(k).getPath()), destinationFile);
                    if (str != null) {
                        selectedImages.get(k).setPath(str);
                        Uri sourceImageURi = Uri.parse(str);
                        selectedImages.get(k).setUri(sourceImageURi);
                    }
                } catch (Exception e2) {
                }
            }
            return;
        }
        // In add-more mode the extras were collected from the last slot down, so they are reversed
        // to insert in ascending position.
        if (isAddMoreImage) Collections.reverse(extraImages);
        for (int i = 0; i < extraImages.size(); i++) {
            // Each fixed image is inserted at its slot only when the list is long enough. Example:
            // extras at 0 and 2 with two picks insert at 0, the list grows to three, then insert
            // at 2.
            if (selectedImages.size() >= extraImages.get(i).getPosition()) {
                SelectedImage extraImage = new SelectedImage(0, 0, Math.abs(i), Uri.parse(extraImages.get(i).getUri().getPath()), extraImages.get(i).getUri().getPath(), extraImages.get(i).getOriginalPath(), true, extraImages.get(i).getOrder(), false, false, 0, 0);
                extraImage.setPath(extraImages.get(i).getUri().getPath());
                selectedImages.add(extraImages.get(i).getPosition(), extraImage);
            }
        }
        if (!isAddMoreImage) {
            File randomFile = getCacheDir();
            for (int k = 0; k < selectedImages.size(); k++) {
                String name = generateTempName(k);
                try {
                    File destinationFile = File.createTempFile(name, ".png", randomFile);
                    String str = copyFile(new File(selectedImages.get(k).getPath()), destinationFile);
                    if (str != null) {
                        selectedImages.get(k).setPath(str);
                        Uri sourceImageURi = Uri.parse(str);
                        selectedImages.get(k).setUri(sourceImageURi);
                    }
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Builds the result intent. Add-more mode sends the picks, or the snapshot on back, as a JSON
     * string and finishes; other modes send a parcelable list with Uris cleared and open the
     * editor while this activity stays.
     */
    final void returnResult(boolean isAddmore) {
        Intent intent = new Intent();
        imageAdapter.notifyDataSetChanged();
        if (isAddMoreImage) {
            if (isAddmore) {
                String jsonString = imageListToJson(selectedImagesCopy);
                intent.putExtra("images", jsonString);
            } else {
                String jsonString = imageListToJson(selectedImages);
                intent.putExtra("images", jsonString);
            }
        } else {
            if (isAddmore) {
                for (int i = 0; i < selectedImagesCopy.size(); i++) {
                    selectedImagesCopy.get(i).setUri(null);
                }
                intent.putParcelableArrayListExtra("images", selectedImagesCopy);
            } else {
                for (int i = 0; i < selectedImages.size(); i++) {
                    selectedImages.get(i).setUri(null);
                }
                intent.putParcelableArrayListExtra("images", selectedImages);
            }
        }
        intent.putExtra("is_add_more_image", isAddMoreImage);
        intent.putExtra("maximum_image", Defaults.counter);
        intent.putExtra("minimum_image", Defaults.limit);
        if (isAddMoreImage) {
            if (templateType == TemplateType.ZIP) {
                // Leaving a zip add-more with back finishes without setting a result, so the
                // caller receives the default canceled result.
                if (!isAddmore) {
                    setResult(Activity.RESULT_OK, intent);
                }
            } else {
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
            return;
        }

        updateProgress(false);
        imageHelper.openEditor(this, intent);
    }

    /**
     * Returns one chosen image with the slot index the caller asked about. When nothing is picked
     * it finishes without setting a result.
     */
    private void returnSingleResult(String path, long id) {
        if (isAddMoreImage) {
            imageHelper.logEvent("choose_more_image_next");
        }

        imageAdapter.notifyDataSetChanged();
        if (selectedImages.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("is_add_more_image", isAddMoreImage);
            intent.putExtra("maximum_image", Defaults.counter);
            intent.putExtra("minimum_image", Defaults.limit);
            intent.putExtra("choose_single_image_id", id);
            intent.putExtra("choose_single_image_position", singleImagePosition);
            intent.putExtra("choose_single_image_path", path);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Returns the images of one folder, or an empty list for an index past the loaded folders.
     */
    public ArrayList<ImageItem> getBucketImages(int position) {
        if (folders.size() > position) {
            return folders.get(position).images;
        }
        return new ArrayList<>();
    }

    @Override
    protected void onPermissionDenied() {
        loadingBar.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts the start message instead of loading here, so the work goes through the Handler
     * created in onStart.
     */
    @Override
    protected void onPermissionsGranted() {
        sendMessage(1001);
    }

    /**
     * Handles the crop screen. Single-image mode copies the cropped Uri into a cache JPEG, resizes
     * it and returns its path with id 1. Multi-slot mode passes the returned path list to
     * finishSelection as a crop result. A cancel in single-image mode resets the first slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.log("cropImage 6 : " + requestCode + "   " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && ImagePickerProxy.requestCode == requestCode) {
            Uri cropUri = (Uri) data.getParcelableExtra("CROP_URI");
            ArrayList<String> cropPaths = data.getStringArrayListExtra("CROP_IMAGE_PATH_LIST");
            if (isSingleImage) {
                try {
                    File cacheDir = getCacheDir();
                    File file = File.createTempFile(generateTempName(0), ".jpg", cacheDir);
                    String path = copyUriToFile(cropUri, file.getAbsoluteFile());
                    if (path != null) {
                        new ImageResizer(getBaseContext()).resizeImage(path, new File(path));
                    }
                    returnSingleResult(file.getAbsolutePath(), 1L);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (imageAdapter != null) {
                        imageAdapter.resetItem(0);
                    }
                }
            } else {
                DebugLog.log("CropImage : 28 : " + cropPaths);
                if (cropPaths != null) {
                    DebugLog.log("CropImage : 29 : " + cropPaths.size());
                    finishSelection(false, true, cropPaths);
                }
            }
        } else if (isSingleImage) {
            if (imageAdapter != null) {
                imageAdapter.resetItem(0);
            }
        }
    }

    /**
     * Add-more mode never uses the default back handling: single-image mode finishes, an open zip
     * panel slides down, and otherwise back confirms with the snapshot. The normal picker logs and
     * finishes with an exit animation.
     */
    @Override
    public void onBackPressed() {
        if (isAddMoreImage) {
            if (isSingleImage) {
                imageHelper.logEvent("choose_more_image_back");
                ImageSelectFromAllFolderActivity.this.finish();
            } else if (templateType == TemplateType.ZIP) {
                if (folderPanel.getVisibility() == View.VISIBLE) {
                    slideToBottom(folderPanel);
                } else {
                    confirmSelection(true);
                }
            } else {
                confirmSelection(true);
            }
        } else {
            imageHelper.logEvent("choose_image_back");
            super.onBackPressed();
            overridePendingTransition(0, Anims.exitAnimation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityImageSelect);
        setRootView(findViewById(Ids.topBar));
        final TextView headerTitle = (TextView) findViewById(Ids.headerTitle);
        headerTitle.setText(getString(Strings.selectImages));
        LinearLayout backButton = (LinearLayout) findViewById(Ids.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageSelectFromAllFolderActivity.this.onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // Maximum and minimum are stored in the shared Defaults fields, defaulting to 10 and 2,
        // and later steps read them from there.
        Defaults.counter = intent.getIntExtra("maximum_image", 10);
        Defaults.limit = intent.getIntExtra("minimum_image", 2);
        isAddMoreImage = intent.getBooleanExtra("is_add_more_image", false);
        isChooseSkip = intent.getBooleanExtra("is_choose_image_skip", false);
        isSingleImage = intent.getBooleanExtra("is_choose_single_image", false);
        singleImagePosition = intent.getIntExtra("choose_single_image_position", 0);
        singleImageWidth = intent.getIntExtra("choose_single_image_width", 0);
        singleImageHeight = intent.getIntExtra("choose_single_image_height", 0);
        int position = intent.getIntExtra("choose_image_position", 0);
        selectedImages = intent.getParcelableArrayListExtra("selected_images");
        isTemplate = intent.getBooleanExtra("is_template", false);
        templateType = intent.getIntExtra("template_type", 0);
        templateName = intent.getStringExtra("template_zip_name");
        templateVideoUrl = intent.getStringExtra("template_video_output_url");
        templateSrcUrl = intent.getStringExtra("template_src_url");
        templateDestUrl = intent.getStringExtra("template_dest_url");
        isTemplateEditable = intent.getBooleanExtra("is_template_editable", false);
        templateData = intent.getParcelableArrayListExtra("template_data");
        // Missing list extras become empty lists so later code can index and size them without
        // null checks.
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        if (templateData == null) {
            templateData = new ArrayList<>();
        }
        imageHelper = new ImagePickerProxy(this);
        if (isChooseSkip)
            showProgressLayout();
        emptyText = (TextView) findViewById(Ids.emptyText);
        emptyText.setVisibility(View.INVISIBLE);
        selectedCountText = (TextView) findViewById(Ids.selectedCountText);
        totalCountText = (TextView) findViewById(Ids.totalCountText);
        headerLayout = (LinearLayout) findViewById(Ids.headerLayout);
        if (isSingleImage) headerLayout.setVisibility(View.GONE);
        doneLayout = (LinearLayout) findViewById(Ids.doneLayout);
        float density = getResources().getDisplayMetrics().density;
        // The button height is turned into dp and half of it is used as the corner radius, which
        // rounds the ends fully.
        int topOffset = (int) (getResources().getDimension(Dimens.doneButtonHeight) / density);
        int gradientColors[] = {Color.parseColor("#FFAB17"), Color.parseColor("#FC3A54"), Color.parseColor("#BE279A"), Color.parseColor("#702E8E")};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        drawable.setCornerRadius(DensityUtil.dpToPx(this, (int) (topOffset / 2)));
        doneLayout.setBackground(drawable);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fixed extras below the limit count toward the minimum. With limit 3, one skipped
                // slot and one pick, 2 is less than 3 and the message asks for 2.
                if (selectedImages.size() + skippedCount < Defaults.limit) {
                    ToastUtil.showToast(getBaseContext(), String.format(ImageSelectFromAllFolderActivity.this.getString(Strings.minimumImagesMessage), Defaults.limit - skippedCount));
                    return;
                }
                if (isAddMoreImage) {
                    confirmSelection(false);
                } else {
                    // The normal path counts a step, shows progress and copies the picks to files
                    // before confirming.
                    updateProgress(false);
                    showProgressLayout();
                    new ImageCopyTask().execute(new String[]{""});
                }
            }
        });

        loadingBar = (ProgressBar) findViewById(Ids.loadingBar);
        progressBar = (ProgressBar) findViewById(Ids.progressBar);
        progressBar.setProgress(1);
        titleText = (TextView) findViewById(Ids.titleText);
        viewPager = (ViewPager2) findViewById(Ids.viewPager);
        tabLayout = (TabLayout) findViewById(Ids.tabLayout);
        folderPanel = (LinearLayout) findViewById(Ids.folderPanel);
        overlayLayout = (RelativeLayout) findViewById(Ids.overlayLayout);
        bottomLayout = (LinearLayout) findViewById(Ids.bottomLayout);
        createButton = (TextView) findViewById(Ids.createButton);
        doneButton = (TextView) findViewById(Ids.doneButton);
        int bottomButtonConGradientColors[] = {Color.parseColor("#FFAB17"), Color.parseColor("#FC3A54"), Color.parseColor("#BE279A"), Color.parseColor("#702E8E")};
        GradientDrawable bottomDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bottomButtonConGradientColors);
        bottomDrawable.setCornerRadius(DensityUtil.dpToPx(this, 23));
        doneButton.setBackground(bottomDrawable);
        createButton.setBackground(AppCompatResources.getDrawable(this, Drawables.bgOutlineButton));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both panel buttons open the template crop screen with the pairs built by
                // confirmSelection and differ only in the boolean passed.
                imageHelper.openTemplateCrop(ImageSelectFromAllFolderActivity.this, true, bucketPairs, positionPairs, imageSizes);
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageHelper.openTemplateCrop(ImageSelectFromAllFolderActivity.this, false, bucketPairs, positionPairs, imageSizes);
            }
        });
        // Tapping outside the panel closes it.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToBottom(folderPanel);
            }
        });
        updateCountText();
        initRecyclerView(position);
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        float density2 = getResources().getDisplayMetrics().density;
        // The spacing dimension is turned into dp and four gaps are converted back to pixels. With
        // a width of 1080 px and 8 dp spacing at density 3, the gaps take 96 px and each of three
        // columns gets 328 px.
        int topButtonSize = (int) (getResources().getDimension(Dimens.gridSpacing) / density2);
        int extra = DensityUtil.dpToPx(this, (int) (topButtonSize * 4));
        columnWidth = (metrics.widthPixels - extra) / 3;

        LinearLayout adContainer = (LinearLayout) findViewById(Ids.adContainer);
        imageHelper.loadNativeAd(this, adContainer);
    }

    @Override
    protected void onDestroy() {
        // Cancels a running template download with interruption; its cleanup deletes the partial
        // files.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        imageHelper.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    /**
     * The first resume only preloads the ad for zip templates outside add-more mode, and starts
     * skip loading through a short delayed post.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
            if (templateType == TemplateType.ZIP && !isAddMoreImage) {
                imageHelper.preloadAd();
            }
            if (isChooseSkip)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageHelper.startSkipLoading();
                    }
                }, 1L);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (recyclerView != null && imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
        // A new Handler is created on each start because onStop discards the previous one along
        // with its queued messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1001) {
                    // Template preparation runs once per activity; the normal picker loads the
                    // gallery on every grant.
                    if (isTemplate && !isAddMoreImage) {
                        if (!loadingStartedFlag) {
                            loadingStartedFlag = true;
                            showProgressLayout();
                            checkTemplateFiles();
                        }
                    } else {
                        startAlbumLoading();
                    }
                } else if (message.what == 2005) {
                    loadingBar.setVisibility(View.INVISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                } else if (message.what == 2001) {
                    loadingBar.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.INVISIBLE);
                    tabLayout.setVisibility(View.INVISIBLE);
                } else if (message.what == 2002) {
                    // Folders are replaced in place so the pager adapter, which holds the same
                    // list, sees the new contents.
                    if (message.obj != null) {
                        folders.clear();
                        folders.addAll((ArrayList<ImageFolder>) message.obj);
                    }
                    if (imageAdapter != null) {
                        // The minimum shown by the strip subtracts the skipped fixed slots,
                        // matching the check in the done click.
                        imageAdapter.setMinimumCount(Defaults.limit - skippedCount);
                        imageAdapter.notifyDataSetChanged();
                        imageFolderAdapter.setItemCount(selectedImages.size());
                        updateCountText();
                    }
                    // The pager and its tab mediator are created once; later loads only notify the
                    // existing adapter.
                    if (albumAdapter == null) {
                        albumAdapter = new PreviewPagerAdapter(getBaseContext(), getSupportFragmentManager(), getLifecycle(), folders, columnWidth, isSingleImage, isTemplate);
                        viewPager.setAdapter(albumAdapter);
                        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> selectTab(tab, position)).attach();
                        loadingBar.setVisibility(View.INVISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        albumAdapter.notifyDataSetChanged();
                    }

                } else super.handleMessage(message);
            }

            private void selectTab(TabLayout.Tab tab, int position) {
                tab.setText(folders.get(position).title);
            }
        };
        // Change notices are delivered on the Handler's thread and reload the gallery when
        // permissions are still granted.
        contentObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (hasAllPermissions()) startAlbumLoading();
            }
        };
        // Registered on every start and unregistered in onStop, so changes made while stopped
        // cause no reload.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, contentObserver);
        checkAndRequestPermissions();
    }

    /**
     * Shows the pick count in two labels against the capacity, which is the maximum minus fixed
     * extras. In template mode the total label counts only filled slots, for example 2 of 4 slots
     * filled with a maximum of 5 and one extra shows 2/4.
     */
    public void updateCountText() {
        DebugLog.log("updateTxtTotalImage : " + selectedImages.size());
        String countText = String.format(getResources().getString(Strings.selectedCountFormat), selectedImages.size());
        selectedCountText.setText(countText + "/" + (Defaults.counter - extraImages.size()) + ")");
        int validImageCount = selectedImages.size();
        if (isTemplate) {
            validImageCount = 0;
            for (int i = 0; i < selectedImages.size(); i++) {
                if (!selectedImages.get(i).isPlaceholder()) {
                    validImageCount++;
                }
            }
        }
        totalCountText.setText(validImageCount + "/" + (Defaults.counter - extraImages.size()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping waits for any running gallery load to end, so it cannot post to the Handler
        // cleared below.
        stopThread();
        getContentResolver().unregisterContentObserver(contentObserver);
        contentObserver = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The panel is hidden at once while its slide animation plays, and the dimming overlay is
     * hidden 350 ms later.
     */
    public void slideToBottom(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, Anims.slideDown));
        view.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayLayout.setVisibility(View.GONE);
            }
        }, 350L);
    }

    public void slideToTop(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, Anims.slideUp));
        view.setVisibility(View.VISIBLE);
    }
}
