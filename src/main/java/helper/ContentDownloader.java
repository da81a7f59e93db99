/*
 * Fetches a template's music, background, frame, effect archive, fonts and stickers into cache
 * directories, downloading each missing file on its own AsyncTask and unpacking effect archives.
 * Static maps record the outstanding downloads; fonts have a separate map so that the last font
 * can be recognised. Each finished task removes its key and reports either to the DownloadListener
 * or, when there is a current activity and the download failed, to the application's preview
 * output. The maps and the failure flag are static, so constructing any instance resets the
 * bookkeeping shared by all of them.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.network.model.UserProfile;
import app.ads.AdsConfigApi;
import app.ads.DebugLog;
import app.media2.AppCache;
import app.template.TemplateManager;

import editor.model.Template;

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
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.ads.NetworkChecker;

import selmetro.Constants;

import cache.CacheItem;

/**
 * Fetches every asset a template needs into the cache and reports through DownloadListener. Order:
 * start loads the template and user data, downloadTemplateSticker fetches the template sticker if
 * needed, then downloadAssets queues whatever else is missing.
 */
public class ContentDownloader {
    /**
     * Set by start and used only for the connectivity checks before each download.
     */
    private Context context;
    /**
     * Keys are a type prefix plus the template id, and stickers also carry the sticker id, e.g.
     * "music42" or "sticker7_42". A key is added before its task starts and removed in
     * onPostExecute.
     */
    private static final Map<String, Boolean> pendingDownloads = new HashMap<>();
    /**
     * Font downloads only, keyed "text" + font id + "_" + template id, so the font that empties
     * this map can be told apart from the other assets.
     */
    private static final Map<String, Boolean> pendingTrackDownloads = new HashMap<>();
    /**
     * Set once any font download fails, so the last font download can report the failure.
     */
    private static boolean fontDownloadFailed = false;
    /**
     * Null until TemplateManager delivers the parsed template. Both download steps do nothing
     * while it is null.
     */
    private Template config;
    private DownloadListener listener;
    /**
     * Raw stored user data, parsed in downloadAssets to decide whether the sticker overlay step is
     * skipped.
     */
    private String userData;
    public interface DownloadListener {
        void onDownloadFinished(boolean isFinish);
        void onDownloadFailed();
    }
    /**
     * Clearing the static maps here discards any bookkeeping left by an earlier downloader,
     * including tasks that are still running.
     */
    public ContentDownloader(){
        pendingDownloads.clear();;
        pendingTrackDownloads.clear();;
        fontDownloadFailed = false;
    }
    /**
     * Checks each asset in a fixed order (sticker overlay, music, background, frame, effect,
     * fonts, stickers) and starts a task for every missing file. Without a connection, the first
     * missing asset reports onDownloadFailed and returns when a listener is set; with no listener
     * the check moves on to the next asset. If no task was started, it reports onDownloadFinished,
     * which is true only when pendingDownloads is empty.
     */
    private void downloadAssets() {

        TemplateManager templateManager = new TemplateManager();
        if(config!=null){
            if(config.getStickerList().size() > 0) {
                boolean hasStorePath = false;
                // The creator's own editable template skips the sticker overlay
                if (userData != null) {
                    AdsConfigApi adsConfigApi = new AdsConfigApi();
                    UserProfile profile = adsConfigApi.parseAdsMeta(userData);
                    if (profile != null && config.isEditable() && config.getUserId() == profile.getUserId() && Constants.CreatorKeys.creatorTag.equalsIgnoreCase(profile.getRole())) {
                        hasStorePath = true;
                    }
                }
                if(!hasStorePath) {
                    // The second value is true when the template sticker is already stored, the
                    // same flag that downloadTemplateSticker uses to decide on a download. Only a
                    // stored sticker is decoded and rewritten to the overlay file.
                    Pair<String, Boolean> storePath = AppCache.checkTemplateSticker(config.getTemplateId());
                    if (storePath.second) {
                        AppCache.ensureCacheDir();
                        DebugLog.log("7 outputStream "+storePath.first+"  ");
                        Bitmap bitmap = BitmapFactory.decodeFile(storePath.first);
                        AppCache.saveBitmap(bitmap, AppCache.stickerOverlayFile.getAbsolutePath());
                    }
                }
            }
            // Set whenever a task starts; in that case the completion report comes from the tasks
            // instead of the end of this method.
            boolean waitToDownload = false;
            if (config.getMusic().isEnabled()) {
                Pair<String, Boolean> storePath = AppCache.checkTemplateMusic(config.getTemplateId());
                if (!storePath.second) {// download
                    // The key is recorded before the connectivity check, so it stays in the map
                    // even when the method then returns with a failure.
                    pendingDownloads.put(DownloadTypes.musicType + config.getTemplateId(), true);
                    if((NetworkChecker.isConnected(context, false))) {
                        waitToDownload = true;
                        FileDownloadTask downloadTask = new FileDownloadTask(storePath.first, DownloadTypes.musicType, config.getTemplateId(), null);
                        downloadTask.execute(config.getMusic().getUrl());
                    }else{
                        if (listener != null) {
                            listener.onDownloadFailed();
                            return;
                        }
                    }
                }
            }
            // The background id is resolved with findLayoutById and the frame id below with
            // findBackgroundById. Each item found is stored under its own file name in
            // tempResourceDir.
            CacheItem layoutItem = templateManager.findLayoutById(config.getBackground().getId());
            if (layoutItem != null) {
                File efile = new File(AppCache.tempResourceDir, layoutItem.getFileName());
                if (!efile.exists()) {
                    pendingDownloads.put(DownloadTypes.backgroundType + config.getTemplateId(), true);
                    if((NetworkChecker.isConnected(context, false))) {
                        waitToDownload = true;
                        FileDownloadTask downloadTask1 = new FileDownloadTask(efile.getAbsolutePath(), DownloadTypes.backgroundType, config.getTemplateId(), layoutItem);
                        downloadTask1.execute(layoutItem.getUrl());
                    }else{
                        if (listener != null) {
                            listener.onDownloadFailed();
                            return;
                        }
                    }
                }
            }
            CacheItem frameItem = templateManager.findBackgroundById(config.getFrame().getId());
            if (frameItem != null) {
                File ffile = new File(AppCache.tempResourceDir, frameItem.getFileName());
                if (!ffile.exists()) {
                    pendingDownloads.put(DownloadTypes.frameType + config.getTemplateId(), true);
                    if((NetworkChecker.isConnected(context, false))) {
                        waitToDownload = true;
                        FileDownloadTask downloadTask2 = new FileDownloadTask(ffile.getAbsolutePath(), DownloadTypes.frameType, config.getTemplateId(), frameItem);
                        downloadTask2.execute(frameItem.getUrl());
                    }else{
                        if (listener != null) {
                            listener.onDownloadFailed();
                            return;
                        }
                    }
                }
            }
            CacheItem effItem = templateManager.findStickerById(config.getParticle().getId());
            if (effItem != null) {
                // Presence is checked on the getFileName path, which is the extraction directory,
                // while the archive is saved under effectFileName. onPostExecute unpacks the
                // archive into the getFileName directory.
                File zipFile = new File(AppCache.tempResourceDir, effItem.getFileName());
                if (!zipFile.exists()) {
                    File effFile = new File(AppCache.tempResourceDir, AppCache.effectFileName(effItem.getType(), effItem.getName()));
                    pendingDownloads.put(DownloadTypes.effectType + config.getTemplateId(), true);
                    if((NetworkChecker.isConnected(context, false))) {
                        waitToDownload = true;
                        FileDownloadTask downloadTask3 = new FileDownloadTask(effFile.getAbsolutePath(), DownloadTypes.effectType, config.getTemplateId(), effItem);
                        downloadTask3.execute(effItem.getUrl());
                    }else{
                        if (listener != null) {
                            listener.onDownloadFailed();
                            return;
                        }
                    }
                }
            }
            int totalLayers = config.getTextList().size();
            if (totalLayers > 0) {
                // Each text layer's font goes to tempFontDir. Layers that share a missing font
                // each start a task under the same key, and only the first task to finish still
                // finds that key.
                for (int i = 0; i < config.getTextList().size(); i++) {
                    CacheItem overlayItem = templateManager.findOverlayById(config.getTextList().get(i).getFontId());
                    if (overlayItem != null) {
                        File tfile = new File(AppCache.tempFontDir, overlayItem.getFileName());
                        if (!tfile.exists()) {
                            pendingTrackDownloads.put(DownloadTypes.textType + overlayItem.getId() + "_" + config.getTemplateId(), true);
                            if((NetworkChecker.isConnected(context, false))) {
                                waitToDownload = true;
                                FileDownloadTask downloadTask2 = new FileDownloadTask(tfile.getAbsolutePath(), DownloadTypes.textType, config.getTemplateId(), overlayItem);
                                downloadTask2.execute(overlayItem.getUrl());
                            }else{
                                if (listener != null) {
                                    listener.onDownloadFailed();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            totalLayers = config.getStickerList().size();
            if (totalLayers > 0) {
                for (int i = 0; i < config.getStickerList().size(); i++) {
                    // Sticker layers are resolved with findFrameById, and each missing sticker
                    // gets its own key that includes its id.
                    CacheItem stickerItem = templateManager.findFrameById(config.getStickerList().get(i).getStickerId());
                    if (stickerItem != null) {
                        File sfile = new File(AppCache.tempResourceDir, stickerItem.getFileName());
                        if (!sfile.exists()) {
                            pendingDownloads.put(DownloadTypes.stickerType + stickerItem.getId() + "_" + config.getTemplateId(), true);
                            if((NetworkChecker.isConnected(context, false))) {
                                waitToDownload = true;
                                FileDownloadTask downloadTask2 = new FileDownloadTask(sfile.getAbsolutePath(), DownloadTypes.stickerType, config.getTemplateId(), stickerItem);
                                downloadTask2.execute(stickerItem.getUrl());
                            }else{
                                if (listener != null) {
                                    listener.onDownloadFailed();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Example: when every asset is already cached, no task starts and the map is empty, so
            // the listener gets onDownloadFinished(true).
            if (!waitToDownload) {
                if (listener != null) listener.onDownloadFinished(pendingDownloads.size() != 0 ? false : true);
            }
        }
    }
    /**
     * The prefixes serve both as the task type that selects a branch in onPostExecute and as the
     * start of each map key.
     */
    public static final class DownloadTypes {
        public static String musicType = "music";
        public static String effectType = "effect";
        public static String frameType = "frame";
        public static String backgroundType = "background";
        public static String textType = "text";
        public static String stickerType = "sticker";
        public static String templateStickerType = "template_sticker";

    }
    /**
     * Runs before downloadAssets. It queues a download only when the template has stickers, a
     * sticker URL, and no stored sticker; that task's onPostExecute then calls downloadAssets.
     * Otherwise downloadAssets runs at once. With no connection and no listener, neither path
     * continues.
     */
    private void downloadTemplateSticker() {
        if(config!=null){
            boolean waitDownload =false;
            if (config.getStickerList().size() > 0 && !TextUtils.isEmpty(config.getSticker())) {
                Pair<String, Boolean> storePath = AppCache.checkTemplateSticker(config.getTemplateId());
                if (!storePath.second) {// download
                    pendingDownloads.put(DownloadTypes.templateStickerType + config.getTemplateId(), true);
                    waitDownload = true;
                    if((NetworkChecker.isConnected(context, false))) {
                        FileDownloadTask downloadTask = new FileDownloadTask(storePath.first, DownloadTypes.templateStickerType, config.getTemplateId(), null);
                        downloadTask.execute(config.getSticker());
                    }else{
                        if (listener != null) {
                            listener.onDownloadFailed();
                            return;
                        }
                    }
                }
            }
            if(!waitDownload){
                downloadAssets();
            }
        }

    }
    /**
     * Downloads one URL to filePath in the background, then updates the maps and reports on the UI
     * thread. itemId holds the template id, and item is the catalog entry, which is null for music
     * and the template sticker.
     */
    private class FileDownloadTask extends AsyncTask<String, Integer, String> {
        String filePath;
        String type;
        int itemId;
        CacheItem item;
        public FileDownloadTask(String filePath, String type, int id, CacheItem item) {
            this.filePath = filePath;
            this.type = type;
            this.itemId = id;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first URL argument is used.
            String fileUrl = params[0];
            String savePath = filePath;

            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Check response code
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    DebugLog.log("outputStream 1 null");
                    return null;
                }

                // Input stream to read file
                inputStream = connection.getInputStream();

                // Output stream to write file
                outputStream = new FileOutputStream(new File(savePath));

                // Copies the body in 4 KB chunks. Progress is computed only when the server sent a
                // content length.
                byte[] buffer = new byte[4096];
                int bytesRead;
                long total = 0;
                int fileLength = connection.getContentLength();

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    if (isCancelled()) {
                        inputStream.close();
                        DebugLog.log("outputStream 2 null");
                        return null;
                    }
                    total += bytesRead;
                    if (fileLength > 0) {
                        // Example: 1,000 of 4,000 bytes gives 25. total is a long, so the
                        // multiplication by 100 does not overflow an int.
                        int progress = (int) (total * 100 / fileLength);
                        publishProgress(progress);
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }

                // A non-null path tells onPostExecute the download succeeded; every failure path
                // returns null.
                return new File(savePath).getAbsolutePath(); // Success
            } catch (Exception e) {
                DebugLog.log("outputStream 3 res null  "+e);
                return null; // Failure
            } finally {
                // An IOException while closing either stream is ignored, and the connection is
                // still disconnected afterwards.
                try {
                    if (outputStream != null) outputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException ignored) {}

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the progress in percentage
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed template sticker deletes its file and reports, and nothing further is
            // downloaded. On success the key is cleared, onDownloadFinished(false) is sent, and
            // downloadAssets queues the remaining assets.
            if (type.equals(DownloadTypes.templateStickerType)) {
                if (result == null) {
                    File f = new File(filePath);
                    try {
                        f.delete();
                    } catch (Exception ignored) {
                    }
                    // With no current activity the listener is told of the failure; otherwise the
                    // application receives a null preview output for this type.
                    if (MyApplication.getInstance().currentActivity == null) {
                        if (listener != null) listener.onDownloadFailed();
                    } else
                        MyApplication.getInstance().sendPreviewOutput(type, null, itemId, item);

                } else {
                    if (Boolean.TRUE.equals(pendingDownloads.getOrDefault(type + itemId, false))) {
                        pendingDownloads.remove(type + itemId);
                        if (listener != null) listener.onDownloadFinished(false);
                    }
                    downloadAssets();
                }
            } else {
                MyApplication application = MyApplication.getInstance();
                if (type.equals(DownloadTypes.textType)) {
                    // Every font download removes its own key and a failed one deletes its file;
                    // only the one that empties the map reports, failing if any of them failed.
                    if (Boolean.TRUE.equals(pendingTrackDownloads.getOrDefault(type + item.getId() + "_" + itemId, false))) {
                        pendingTrackDownloads.remove(type + item.getId() + "_" + itemId);
                        if (result == null) {
                            fontDownloadFailed = true;
                            File f12 = new File(filePath);
                            try {
                                f12.delete();
                            } catch (Exception ignored) {
                            }
                        }
                        if (pendingTrackDownloads.size()==0) {
                            if (result != null && !fontDownloadFailed) {
                                DebugLog.log(type + " outputStream " + result + "  " + pendingTrackDownloads.size());
                                application.sendPreviewOutput(type, result, itemId, item);
                                if (listener != null)
                                    listener.onDownloadFinished(pendingDownloads.size() == 0 && pendingTrackDownloads.size() == 0 ? true : false);
                            } else {
                                DebugLog.log(type + " outputStream null " + pendingTrackDownloads.size());
                                if (MyApplication.getInstance().currentActivity == null) {
                                    if (listener != null) listener.onDownloadFailed();
                                } else
                                    MyApplication.getInstance().sendPreviewOutput(type, null, itemId, item);
                            }
                        }
                    }
                } else {
                    // Sticker keys include the sticker id and the other types use only the
                    // template id, matching how downloadAssets built them. When the key is already
                    // gone, isV is false and the result is ignored.
                    boolean isV = (type.equals(DownloadTypes.stickerType) ? Boolean.TRUE.equals(pendingDownloads.getOrDefault(type + item.getId() + "_" + itemId, false)) : Boolean.TRUE.equals(pendingDownloads.getOrDefault(type + itemId, false)));
                    if (isV) {
                        if (type.equals(DownloadTypes.stickerType))
                            pendingDownloads.remove(type + item.getId() + "_" + itemId);
                        else pendingDownloads.remove(type + itemId);
                        // Only effect archives are unpacked, into the directory that
                        // downloadAssets checked for presence.
                        if (result != null && type.equals(DownloadTypes.effectType)) {
                            File efile = new File(AppCache.tempResourceDir, item.getFileName());
                            try {
                                unzipLocal(new File(result), efile);
                            } catch (IOException e) {
                                // An unzip error removes the partial directory; the download then
                                // counts as failed, which deletes the archive and reports it.
                                DebugLog.log(type + " unzip failed " + e);
                                AppCache.deleteRecursive(efile);
                                result = null;
                            }
                        }
                        // Finished is true only when both maps are empty. For example, of three
                        // queued assets, the first two report false and the last reports true.
                        if (result != null) {
                            if (listener != null)
                                listener.onDownloadFinished(pendingDownloads.size() == 0 && pendingTrackDownloads.size() == 0 ? true : false);
                            application.sendPreviewOutput(type, result, itemId, item);
                            DebugLog.log(type + " outputStream " + result + "  " + pendingDownloads.size());

                        } else {
                            // A failed download deletes whatever partial file was written, so the
                            // next run sees it as missing and downloads it again.
                            File f1 = new File(filePath);
                            try {
                                f1.delete();
                            } catch (Exception ignored) {
                            }
                            if (MyApplication.getInstance().currentActivity == null) {
                                if (listener != null) listener.onDownloadFailed();
                            } else
                                MyApplication.getInstance().sendPreviewOutput(type, null, itemId, item);
                            DebugLog.log(type + " outputStream null " + pendingDownloads.size());
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the activity and listener, then asks TemplateManager for the template. The parsed
     * template and then the stored user data must both arrive before downloadTemplateSticker runs,
     * and the raw value is ignored.
     */
    public void start(Activity activi, DownloadListener listen) {
        TemplateManager templateManager = new TemplateManager();
        final Activity activity = activi;
        this.context = activity;
        this.listener = listen;
        templateManager.requestTemplateUse(activity, new TemplateManager.TemplateCallback() {

            @Override
            public void onRawValue(String rawValue) {

            }

            @Override
            public void onParsed(Template template) {
                config = template;
                //check userData
                SharedPrefs pref = new SharedPrefs();
                pref.readPrefAsync(activity, pref.userDataKey, new SharedPrefs.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        userData = result;
                        // The preference callback arrives on the UI thread; the sticker checks run
                        // there too, so the pending maps and listener stay on that thread.
                        downloadTemplateSticker();
                    }
                });
            }
        });

    }
    /**
     * Extracts every entry of the archive beneath targetDir, creating directories as needed. An
     * extraction error raises IOException, which the caller turns into a failed download.
     */
    private void unzipLocal(File zipPath, File targetDir) throws IOException {
        DebugLog.log("start Zip extract local: " + targetDir.getAbsolutePath());
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zipIn.getNextEntry()) != null) {
                File outFile = new File(targetDir, entry.getName());
                // Each entry must stay inside the target dir
                String canonicalDest = outFile.getCanonicalPath();
                String canonicalBase = targetDir.getCanonicalPath();
                // The appended separator keeps a sibling such as "dirX" from passing as if it were
                // inside "dir".
                if (!canonicalDest.startsWith(canonicalBase + File.separator)) {
                    throw new SecurityException("Zip entry is outside of the target dir: " + entry.getName());
                }

                // A directory entry creates itself and a file entry creates its parent, so
                // archives that list files without separate directory entries still extract.
                File parent = entry.isDirectory() ? outFile : outFile.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + parent.getAbsolutePath());
                }

                if (entry.isDirectory()) continue;

                //extract files
                try (FileOutputStream fos = new FileOutputStream(outFile)) {
                    // read returns -1 at the end of the current entry, not of the archive; a
                    // failed entry stops extraction with an IOException.
                    int len;
                    while ((len = zipIn.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }catch (Exception e){
                    throw new IOException("Failed to extract " + entry.getName(), e);
                }
            }
        } finally {
            // Closing in finally also releases the archive when an entry fails part way through.
            zipIn.close();
        }
        DebugLog.log("end Zip extract local: " + targetDir.getAbsolutePath());
    }


}
