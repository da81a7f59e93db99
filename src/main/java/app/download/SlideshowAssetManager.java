/*
 * Obtains the effect frames for the preview screen and hands them to PreviewActivity. downloadItem
 * checks the cached folder through DownloadCallback, startDownload fetches the item's file on a
 * background task, and fetchAndUnzip either rescans an existing folder or extracts a zip into it,
 * while mp4 and webm items go through ExtractVideoFrame instead. Each of these paths ends in
 * checkExtracted, which sorts the collected effects by index and shows them, or deletes the folder
 * and clears the effects when none were found. The effects list lives on the shared MyApplication
 * instance and is rebuilt on each scan. The fields item, targetDir and progressView hold the state
 * of the current request.
 */
package app.download;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.owl93.dpb.CircularProgressView;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.utils.ExtractVideoFrame;

import app.ads.DebugLog;
import app.media2.AppCache;
import app.template.InsetsHelper;

import filetypes.MediaTypes;

import callbacks.BooleanCallback;

import selmetro.Constants;

import cache.CacheItem;
import effects.Effect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SlideshowAssetManager {

    /**
     * Item of the current request, set by startExport or downloadItem and read by the download and
     * unzip steps.
     */
    CacheItem item;
    PreviewActivity activity;
    MyApplication app;
    /**
     * Folder for the current item's resources under AppCache.tempResourceDir, named by the item's
     * file name.
     */
    File targetDir;

    public SlideshowAssetManager(PreviewActivity previewActivity) {
        this.activity = previewActivity;
        app = MyApplication.getInstance();
    }


    /**
     * An empty effects list counts as failure, so the folder is deleted and the activity's effects
     * are cleared; otherwise the list is sorted by index before display.
     */
    final void checkExtracted(File dir) {
        if (app.effects.size() == 0) {
            deleteRecursively(dir);
            activity.clearEffects();
            DebugLog.log("Please check internet!");
        } else {
            sortItems();
            DebugLog.log("short dataa");
            showItems();
        }
    }

    /**
     * Walks the tree depth-first and adds an Effect for each frame file whose name, after dropping
     * ".png" and every "d", is all digits; for example "d12.png" gives name "d12" and index 12,
     * while names containing "thumb" are skipped.
     */
    private void scanFolder(File targetDir) {
        if(targetDir.listFiles()!=null){
            for (File f : targetDir.listFiles()) {

                if (f.isDirectory()) {
                    scanFolder(f);
                    DebugLog.log("Folder: "+" Root: " + f.getAbsolutePath());
                } else {
                    DebugLog.log("File:Check " + f.getAbsolutePath());
                    if (isMediaFile(f)) {
                        String name = f.getName().replace(".png", "");
                        if(!name.contains("thumb")){
                            String nameOnly = name.replace("d", "");
                            if (TextUtils.isDigitsOnly(nameOnly)
                            ) {
                                Effect item = new Effect();
                                item.setName(name);
                                item.setPath(f.getAbsolutePath());
                                item.setThumbnailPath(f.getAbsolutePath());
                                item.setIndex(Integer.parseInt(nameOnly));
                                app.effects.add(item);
                            }
                        }else {
                            DebugLog.log("checkDataUnZip thumb: "+ f.getAbsolutePath());
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns false for null, hidden or zero-length files and true when the name ends with an
     * extension in MediaTypes.extensions; anything that is not a regular file, such as a folder,
     * counts as media.
     */
    public static boolean isMediaFile(File item) {
        if (item == null) {
            return false;
        }

        if (!item.isFile()) {
            return true;
        }

        final String filename = item.getName();
        if (filename.startsWith(".") || item.length() == 0) {
            return false;
        }

        for (int i = 0; i < MediaTypes.extensions.size(); i++) {
            if (filename.endsWith(MediaTypes.extensions.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Children are deleted before the folder itself, since File.delete fails on a non-empty
     * directory.
     */
    private void deleteRecursively(File directory) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();

            for (File file : files) {
                deleteRecursively(file);
            }
        }
        directory.delete();
    }


    /**
     * Ascending index order, so frame 2 sorts before frame 10 whatever the file names' text order.
     */
    private static int compareByIndex(Effect item1, Effect item2) {
        return item1.getIndex() - item2.getIndex();
    }

    private void sortItems() {
        app.effects.sort(SlideshowAssetManager::compareByIndex);
    }

    /**
     * Unpacks each zip entry below targetDir, then rebuilds app.effects by scanning the extracted
     * tree. An entry whose canonical path leaves targetDir, such as "../x", raises
     * SecurityException; missing parent folders are created, and a failure to create one raises
     * FileNotFoundException.
     */
    private void extractZip(File zipFile, File targetDir) throws IOException {
        DebugLog.log("start Zip extract local: " + targetDir.getAbsolutePath());

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDir, ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!file.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator))
                    throw new SecurityException("Zip entry is outside of the target dir: " + ze.getName());
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
            DebugLog.log("end Zip extract local: " + targetDir.getAbsolutePath());

            // A fresh list replaces the shared one before scanning, so frames from an earlier item
            // are not mixed in.
            app.effects = new ArrayList<>();
            app.effects.clear();
            scanFolder(targetDir);

        } finally {
            zis.close();
        }

    }

    /**
     * Extracts or scans off the main thread; checkExtracted then runs on the main thread. On an
     * IOException the effects are left empty, so checkExtracted clears them.
     */
    private class UnzipTask extends AsyncTask<String, Integer, Long> {

        String targetPath;
        String zipPath;
        /**
         * True extracts zipPath into targetPath; false only rescans targetPath and leaves zipPath
         * unused.
         */
        boolean extract;

        public UnzipTask(String targetPath, String zipPath, boolean needExtract) {
            this.targetPath = targetPath;
            this.zipPath = zipPath;
            this.extract = needExtract;
        }

        @Override
        protected Long doInBackground(String... params) {

            if (extract) {
                try {
                    extractZip(new File(zipPath), new File(targetPath));

                } catch (IOException e) {
                    DebugLog.log("Zip extract failed: " + e);
                    app.effects = new ArrayList<>();
                }
            } else {
                scanFolder(new File(targetPath));
            }
            // The result is ignored; onPostExecute only needs targetPath.
            return 0L;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Long result) {
            checkExtracted(new File(targetPath));
        }
    }

    /**
     * Set only by downloadItem and kept across later requests; every use checks it for null.
     */
    private CircularProgressView progressView;

    /**
     * The activity gets a copy of the shared list, so later rebuilds of app.effects don't change
     * what was applied; with a progress view, hiding it and applying are posted to its UI queue
     * together.
     */
    public void showItems() {
        DebugLog.log("Zip data -> ");
        if (progressView != null) {
            progressView.post(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.GONE);
                    activity.applyEffects(new ArrayList<>(app.effects), true);
                }
            });
        } else {
            activity.applyEffects(new ArrayList<>(app.effects), true);
        }
    }

    /**
     * For an item whose file path is already known: non-video items go to fetchAndUnzip, mp4 and
     * webm items have frames extracted from the path, and a null path clears the effects.
     */
    public void startExport(CacheItem item, String outputStream) {
        this.item = item;
        if (outputStream != null) {
            if (Constants.ExportFormat.mp4.ordinal() != this.item.getType() && Constants.ExportFormat.webm.ordinal() != this.item.getType()) {
                fetchAndUnzip(outputStream);
            } else {
                DebugLog.log("outputStream  " + outputStream);
                new ExtractVideoFrame().prepareExtraction(activity, outputStream, this.item, new ExtractVideoFrame.FrameCallback() {
                    @Override
                    public void onFramesReady(String resultPath, boolean success) {
                        DebugLog.log("outputStream 2 " + resultPath);
                        checkExtracted(new File(resultPath));
                        if (success) {
                            app.extendEffects((int) app.getTotalDuration());
                        }
                    }
                });
            }

        } else {
            activity.clearEffects();
            DebugLog.log("outputStream null");
        }
    }


    /**
     * Records the item and progress view and sets targetDir, then DownloadCallback decides from
     * the folder check whether to reuse, extract or download.
     */
    public void downloadItem(CacheItem item, CircularProgressView progressView) {
        this.item = item;
        this.progressView = progressView;
        targetDir = new File(AppCache.tempResourceDir, item.getFileName());
        InsetsHelper resourceManager = new InsetsHelper();
        resourceManager.ensureAvailable(activity, targetDir, new DownloadCallback(this,item));
    }


    /**
     * Shows the progress view, when downloadItem has set one, and starts the download.
     */
    public void startDownload(String urlStr) {
        // Resets the activity's progress display before the background task begins.
        activity.updateProgress(0, 0);
        if (progressView != null) {
            progressView.setProgress(0);
            progressView.setVisibility(View.VISIBLE);
        }
        DebugLog.log("DownloadTask  " + urlStr);
        new DownloadTask().execute(urlStr);
    }

    /**
     * Streams the URL's body into a file in AppCache.tempResourceDir named from the item's type
     * and name, then continues on the main thread. A non-200 status, any exception or cancellation
     * yields null, which clears the effects.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            InputStream inputStream = null;
            OutputStream fileOutputStream = null;

            HttpURLConnection connection = null;
            File f = new File(AppCache.tempResourceDir, AppCache.effectFileName(item.getType(), item.getName()));
            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                int fileLength = connection.getContentLength();

                inputStream = connection.getInputStream();
                fileOutputStream = new FileOutputStream(f);

                byte[] buffer = new byte[4096];
                int len;
                long total = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    // A cancelled task stops reading and reports failure through a null result.
                    if (isCancelled()) {
                        return null;
                    }
                    total += len;
                    if (fileLength > 0) {
                        // Whole percent: 2,048 of 8,192 bytes gives 2048*100/8192 = 25; the long
                        // product avoids int overflow, and nothing is published when the server
                        // sends no length (-1).
                        int progress = (int) (total * 100 / fileLength);
                        publishProgress(progress);
                    }
                    fileOutputStream.write(buffer, 0, len);
                }
                return f.getAbsolutePath();
            } catch (Exception e) {
                return null;
            } finally {
                // Streams are closed before the connection is disconnected; close errors are
                // ignored so they don't replace the returned value.
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                }
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            if (filePath != null) {
                // Same split as startExport: zips go to fetchAndUnzip, mp4 and webm files to frame
                // extraction.
                if (Constants.ExportFormat.mp4.ordinal() != item.getType() && Constants.ExportFormat.webm.ordinal() != item.getType()) {
                    fetchAndUnzip(filePath);
                } else {
                    DebugLog.log("outputStream  " + filePath);
                    new ExtractVideoFrame().prepareExtraction(activity, filePath, item, new ExtractVideoFrame.FrameCallback() {
                        @Override
                        public void onFramesReady(String resultPath, boolean success) {
                            DebugLog.log("outputStream 2 " + resultPath);
                            checkExtracted(new File(resultPath));
                            if (success) {
                                app.extendEffects((int) app.getTotalDuration());
                            }
                        }
                    });
                }
            } else {
                activity.clearEffects();
                DebugLog.log("outputStream null");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            DebugLog.log("outputStream onProgressUpdate  : " + Arrays.toString(Arrays.stream(progress).toArray()));
            if (progressView != null) {
                progressView.setProgress(progress[0]);
            }
        }
    }


    /**
     * Recomputes targetDir from the current item and asks ensureAvailable about it. True rescans
     * the existing folder, false creates the folder and extracts the zip at inStream into it; both
     * run UnzipTask, which ends in checkExtracted.
     */
    public void fetchAndUnzip(String inStream) {
        targetDir = new File(AppCache.tempResourceDir, this.item.getFileName());

        InsetsHelper resourceManager = new InsetsHelper();
        resourceManager.ensureAvailable(activity, targetDir, new BooleanCallback()
                {
                    @Override
                    public void onResult(boolean updated)
                    {
                        if (updated)
                        {
                            // Scanning appends to app.effects, so the list is replaced first to
                            // avoid duplicate frames.
                            app.effects = new ArrayList<>();
                            app.effects.clear();
                            new UnzipTask(targetDir.getAbsolutePath(), null, false).execute(targetDir.getAbsolutePath());
                        }
                        else
                        {
                            targetDir.mkdirs();
                            new UnzipTask(targetDir.getAbsolutePath(), inStream, true).execute(targetDir.getAbsolutePath());
                        }

                    }
                }
        );
    }
}
