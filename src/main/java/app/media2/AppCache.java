/*
 * Keeps the app's cache and data file locations and the helpers that create, copy, write and
 * delete files under them. Each location is a mutable static File built from MyApplication
 * folders, first when the class loads and again in initDirectories, so callers read the current
 * values directly. Most child paths hang off tempDir or dataDir, so those two must be set first.
 * Deletions run inline or on DeleteTask threads, and each one adds the sizes it sees to the shared
 * deletedBytes counter through a synchronized method.
 */
package app.media2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import app.ads.DebugLog;
import resources.RawIds;
import selmetro.Constants;
import util.file.FileUtils;

public class AppCache {
    public static String dataDirName = "AppData";
    public static String tempDirName = "AppTempData";
    public static String firstSegmentName = "segment_000.ts";
    public static String segmentPattern = "segment_%03d.ts";
    public static String playlistName = "playlist.m3u8";
    public static String outputVideoName = "output.mp4";
    public static String backgroundVideoName = "background_video.mp4";
    public static File rootDir = MyApplication.getRootFile();
    /**
     * Static initializers run in the order they are written, so dataDir and tempDir must stay
     * declared above the Files built from them.
     */
    public static File dataDir = new File(MyApplication.getCacheFolder(), dataDirName);
    public static File tempDir = new File(MyApplication.getCacheFolder(), tempDirName);
    public static File storageDir = MyApplication.getAudioFolder();
    public static String storagePath = MyApplication.getAudioFolderName();
    public static File tempRootDir = MyApplication.getRingtoneFolder();
    public static File themeDir = new File(tempDir, "temp1");
    public static File cropImageDir = new File(tempDir, "CropIMG");
    public static File tempAudioDir = new File(tempDir, ".temp_audio");
    public static File cropAudioDir = new File(tempDir, "CropAudio");
    public static File tempResourceDir = new File(dataDir, ".temp_resource");
    public static File tempEffectDir = new File(tempDir, "temp_effect");
    public static File tempFontDir = new File(dataDir, ".temp_font");
    public static File musicDir = new File(dataDir, ".music");
    public static File tempThumbDir = new File(tempDir, ".temp_thumb");
    /**
     * Running total of bytes counted by deleteRecursive, which several DeleteTask threads can
     * update at once. Constructing an AppCache instance resets it to zero.
     */
    public static long deletedBytes = 0;
    public static File frameImageFile = new File(tempDir, ".frame.png");
    public static File textOverlayFile = new File(tempDir, ".textOver.png");
    public static File stickerOverlayFile = new File(tempDir, ".stickerOver.png");
    public static File overlayFile = new File(tempDir, ".overlay.png");
    public static File templateThumbnailFile = new File(tempDir, ".template_thumbnail.jpg");
    public static File hlsTemplateDir = new File(tempDir, "hlsVideoTemplate");

    /**
     * Thread that deletes one file or folder tree off the calling thread. deleteThemeFilesAsync
     * starts one per theme entry and does not wait for them.
     */
    static class DeleteTask extends Thread {
        private final File file;

        DeleteTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            AppCache.deleteRecursive(this.file);
        }
    }

    /**
     * Returns the path together with whether the file exists, so the caller gets the location even
     * when it is absent. For example, index 3 maps to .templateMusic3.mp3 under tempResourceDir.
     */
    public static Pair<String, Boolean> checkTemplateMusic(int templateIndex) {
        File templateMusic = templateMusicFile(templateIndex);
        if (templateMusic.exists()) {
            return new Pair<>(templateMusic.getAbsolutePath(), true);
        } else {
            return new Pair<>(templateMusic.getAbsolutePath(), false);
        }
    }

    public static Pair<String, Boolean> checkTemplateSticker(int templateIndex) {
        File templateSticker = new File(tempResourceDir, ".templateSticker" + templateIndex + ".png");
        if (templateSticker.exists()) {
            return new Pair<>(templateSticker.getAbsolutePath(), true);
        } else {
            return new Pair<>(templateSticker.getAbsolutePath(), false);
        }
    }

    /**
     * The destination is overwritten. Its path is returned even if the copy failed.
     */
    public static String copyFile(File source, File destination) {
        DebugLog.log("copyFile -> srcDir: " + source.getAbsolutePath());
        DebugLog.log("copyFile -> destDir: " + destination.getAbsolutePath());

        // Exceptions from opening, reading, writing or closing are caught here and only logged.
        try {
            InputStream inputStream = new FileInputStream(source);
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(destination);
                int read = 0;
                byte[] bytes = new byte[1024];

                // Copies in 1 KB chunks until read returns -1 at the end of the stream. A
                // 1500-byte file takes two passes, 1024 bytes and then 476.
                while ((read = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, read);
                }
            } finally {
                // Both streams are closed whether or not the loop threw. outputStream is still
                // null if opening the destination failed.
                if (outputStream != null) {
                    outputStream.close();
                }
                inputStream.close();
            }

        } catch (Exception e) {
            DebugLog.log("error outputStream " + e.getMessage());
            e.printStackTrace();
        }

        DebugLog.log("done sticker outputStream " + destination.getAbsolutePath());
        return destination.getAbsolutePath();
    }

    /**
     * Copies the raw resource RawIds.rawFile byte for byte to filePath, overwriting it, and
     * returns filePath unchanged. Errors are printed but not reported to the caller.
     */
    public static String writeRawResource(Context context, String filePath) {

        FileOutputStream os;
        try {
            InputStream is = context.getResources().openRawResource(RawIds.rawFile);
            os = null;
            final byte[] buff = new byte[1024];
            int read;

            try {
                os = new FileOutputStream(filePath);
                while ((read = is.read(buff)) > 0) {
                    os.write(buff, 0, read);
                }
            } finally {
                is.close();
                if (os != null) {
                    os.close();
                }
            }
            File f = new File(filePath);
            if (f.exists()) {
                DebugLog.log("tao file ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public static void ensureCacheDir() {
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }


    public static void ensureHlsDir() {
        if (!hlsTemplateDir.exists()) {
            hlsTemplateDir.mkdirs();
        }
    }

    public static void clearCache() {
        DebugLog.log("MainHomeApplication", "appCacheFolder: " + tempDir.getAbsolutePath());
        if (tempDir.exists()) {
            FileUtils.deleteFolder(tempDir);
        }
    }

    // Deletes the file or folder tree and adds the sizes it saw to deletedBytes.
    public static boolean deleteRecursive(File file) {
        if (file == null) {
            return false;
        }

        boolean deleteParent = false;
        if (file.exists()) {
            // Children go first because File.delete removes only an empty directory. Their results
            // are ignored, so one child that cannot be deleted makes the parent's delete, and this
            // method, return false.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    int length = files.length;
                    for (int i = 0; i < length; i++) {
                        AppCache.deleteRecursive(files[i]);
                    }
                }
            }
            // The size is recorded before the delete is tried, so it is counted even when the
            // delete fails.
            addDeletedBytes(file.length());
            deleteParent = file.delete();
        }
        return deleteParent;
    }

    /**
     * Synchronized because DeleteTask threads update this static counter at the same time, and an
     * unsynchronized += could lose additions.
     */
    private static synchronized void addDeletedBytes(long bytes) {
        deletedBytes += bytes;
    }

    /**
     * Removes one HLS output set: the playlist named fileName plus .m3u8, then each .ts file whose
     * name starts with fileName. If the path is missing or is not a directory, nothing happens.
     */
    public static void deleteHlsSegments(String path, String fileName) {
        final File hlsFolder = new File(path);
        if (hlsFolder.exists() && hlsFolder.isDirectory()) {
            final File playList = new File(hlsFolder, fileName + ".m3u8");
            if (playList.exists()) {
                playList.delete();
            }
            final File[] files = hlsFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    // This is a prefix match. With fileName "segment", both segment_000.ts and
                    // segment_001.ts are deleted.
                    if (file.getName().startsWith(fileName) && file.getName().endsWith(".ts")) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Deletes each top-level entry of themeDir on its own DeleteTask thread and returns at once.
     * themeDir itself is kept.
     */
    public static void deleteThemeFilesAsync() {
        if (themeDir.length() > 0) {
            File[] listFiles = themeDir.listFiles();
            for (File file : listFiles) {
                new DeleteTask(file).start();
            }
        }
    }

    /**
     * Deletes only the themeDir entry. File.delete fails while the folder still holds files, so
     * this succeeds only after its contents are gone. The album argument is only logged.
     */
    public static boolean deleteThemeDir(String album) {
        DebugLog.log("deleteThemeDir", "theme: " + album);
        return themeDir.delete();
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(long millis) {
        // Hours are dropped. For 3,725,000 ms: 62 total minutes minus 60 for the hour gives 2, and
        // 3725 seconds minus 3720 gives 5, so the result is "02:05".
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static File themeImagesDir() {
        final File file = new File(themeDir, "THEME_IMAGES");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File musicFile(String musicPath) {
        return new File(musicDir, musicPath);
    }

    /**
     * Formats are compared by enum ordinal. mp4 and webm keep the given path, and any other value
     * gets the fixed zip name.
     */
    public static String effectFileName(int format, String filePath) {
        if (Constants.ExportFormat.mp4.ordinal() == format || Constants.ExportFormat.webm.ordinal() == format) {
            return filePath;
        }
        return "tempEffectZipFile.zip";
    }

    public static File templateMusicFile(int id) {
        return new File(tempResourceDir, ".templateMusic" + id + ".mp3");
    }

    public static boolean musicExists(String musicPath) {
        // A null or empty name returns false without touching the file system.
        if (TextUtils.isEmpty(musicPath)) {
            return false;
        }
        final File file = new File(musicDir, musicPath);
        return file.exists();
    }

    /**
     * Returns absolutePath on success, or null when bitmap is null or writing throws. PNG is
     * lossless, so the quality value 100 has no effect.
     */
    public static String saveBitmap(Bitmap bitmap, String absolutePath) {
        final File file = new File(absolutePath);
        if (bitmap == null) {
            return null;
        }
        try {
            final FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return absolutePath;
        } catch (Exception e) {
            DebugLog.log("File not found: " + e.getMessage());
        }
        return null;
    }
    /**
     * Rebuilds every static path from the current MyApplication folders, then creates the main
     * working directories. tempDir and dataDir are assigned first so that the children get the new
     * parents. cropImageDir, tempAudioDir and cropAudioDir are reassigned but not created here.
     */
    public static void initDirectories(String userName) {

        // Main Root Dirs
        rootDir = MyApplication.getRootFile();
        tempDir = new File(MyApplication.getCacheFolder(), tempDirName);
        dataDir = new File(MyApplication.getCacheFolder(), dataDirName);
        storageDir = MyApplication.getAudioFolder();
        storagePath = MyApplication.getAudioFolderName();
        tempRootDir = MyApplication.getRingtoneFolder();

        themeDir = new File(tempDir, "temp1");
        cropImageDir = new File(tempDir, "CropIMG");
        tempAudioDir = new File(tempDir, ".temp_audio");
        cropAudioDir = new File(tempDir, "CropAudio");
        tempResourceDir = new File(dataDir, ".temp_resource");
        tempEffectDir = new File(tempDir, "temp_effect");
        tempFontDir = new File(dataDir, ".temp_font");
        musicDir = new File(dataDir, ".music");
        tempThumbDir = new File(tempDir, ".temp_thumb");

        frameImageFile = new File(tempDir, ".frame.png");
        textOverlayFile = new File(tempDir, ".textOver.png");
        stickerOverlayFile = new File(tempDir, ".stickerOver.png");
        overlayFile = new File(tempDir, ".overlay.png");
        templateThumbnailFile = new File(tempDir, ".template_thumbnail.jpg");

        hlsTemplateDir = new File(tempDir, "hlsVideoTemplate");
        // mkdirs also creates missing parents, so creating themeDir and tempResourceDir creates
        // tempDir and dataDir as well.
        if (!themeDir.exists()) {
            themeDir.mkdirs();
        }
        if (!tempResourceDir.exists()) {
            tempResourceDir.mkdirs();
        }
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        if (!tempEffectDir.exists()) {
            tempEffectDir.mkdirs();
        }
        if (!tempFontDir.exists()) {
            tempFontDir.mkdirs();
        }
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        if (!tempThumbDir.exists()) {
            tempThumbDir.mkdirs();
        }
        ensureHlsDir();
    }

    /**
     * Resets the shared static deletedBytes counter for all callers.
     */
    public AppCache() {
        deletedBytes = 0;
    }
}
