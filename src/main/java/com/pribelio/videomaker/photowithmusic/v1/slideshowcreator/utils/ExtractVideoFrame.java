/*
 * Turns an effect video into a folder of numbered PNG frames with FFmpegKit, and fills the shared
 * application.effects list with one Effect per frame. prepareExtraction cancels any session
 * recorded in MyApplication.pendingTimestamp before calling extractFrames. extractFrames either
 * scans a cached frame folder or starts an async FFmpeg run. While FFmpeg runs, the statistics
 * callback from trackProgress records the session so it can be cancelled. Once 150 frames exist,
 * that callback lists them early and then appends new ones through loadExistingFrames, and the
 * completion callback finishes the list. FrameCallback.onFramesReady tells the caller when a
 * listing is available and whether it is complete.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.utils;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.data.CommandData;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import app.resources.ids.StringIds;

import app.ads.DebugLog;

import app.download.SlideshowAssetManager;

import cache.CacheItem;

import effects.Effect;

import app.media2.AppCache;

import app.media2.ToastUtil;

import selmetro.Constants;

public class ExtractVideoFrame {

    /**
     * Set just before an incremental loadExistingFrames pass started from a statistics update, and
     * cleared by that pass when it is not the final one.
     */
    boolean frameScanDone;

    MyApplication application = MyApplication.getInstance();
    /**
     * Becomes true once FFmpeg reports 150 or more frames, so the completion callback appends the
     * remaining frames instead of rescanning the folder. It is reset before each new FFmpeg run.
     */
    boolean frameLimitReached  = false ;



    public void prepareExtraction(Activity act, String path, CacheItem cacheItem, FrameCallback frameCallback) {

        // No running extraction is recorded, so extraction can start straight away.
        if(MyApplication.pendingTimestamp == null){
            extractFrames(act, path, cacheItem, frameCallback);
        }else{

            ((PreviewActivity) act).updateProgress(0, 0);

            // Replacing the global statistics callback with an empty one stops the cancelled
            // session's updates from touching frameLimitReached or the effects list.
            FFmpegKitConfig.enableStatisticsCallback(new StatisticsCallback() {
                @Override
                public void apply(Statistics statistics) {

                }
            });
            // pendingTimestamp pairs the frame folder of the running session with its session id,
            // both recorded by trackProgress.
            FFmpegKit.cancel(MyApplication.pendingTimestamp.second);


            String outputPath = MyApplication.pendingTimestamp.first;

            // Give the cancelled session time to stop before its output is removed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Removing the partial folder matters: extractFrames treats an existing folder
                    // as a finished cache and would only scan it.
                    if (!TextUtils.isEmpty(outputPath)) {
                        AppCache.deleteRecursive(new File(outputPath));
                    }


                    extractFrames(act, path, cacheItem, frameCallback);
                }
            }, 1000);

        }


    }

    /**
     * Walks the folder recursively and adds an Effect for each PNG named d<N>. onFramesReady fires
     * at the end of every call, so once per folder, including each subfolder. With isFinish false,
     * frames numbered above 150 are skipped, e.g. d151.png is left for loadExistingFrames.
     */
    private void scanFrames(File direc, boolean isFinish, FrameCallback frameCallback) {

        if(direc.listFiles() != null) {
            for (File child : direc.listFiles()) {

                if (child.isDirectory()) {
                    scanFrames(child, isFinish, frameCallback);
                    DebugLog.log("Folder:  Root: " + child.getAbsolutePath());
                } else {

                    // Until extraction has finished, only the first 150 frames are listed
                    if (application.effects.size() < 150 || isFinish) {
                        DebugLog.log("File:Check " + child.getAbsolutePath());
                        DebugLog.log("checkDataUnZip thumb 7 : " + child.getAbsolutePath());
                        if (SlideshowAssetManager.isMediaFile(child)) {
                            String filename = child
                                    .getName().replace(imageExtension, "");

                            // Files whose names contain thumb are only logged, never listed.
                            if (!filename.contains("thumb")) {
                                // replace removes every 'd', so d12 gives 12; a name with other
                                // letters fails isDigitsOnly and is skipped.
                                String frameNumber = filename.replace("d", "");
                                if (TextUtils.isDigitsOnly(frameNumber) && (isFinish || Integer.parseInt(frameNumber) <= 150)) {
                                    Effect effect = new Effect();
                                    effect.setName(filename);
                                    effect.setThumbnailPath(child.getAbsolutePath());
                                    effect.setPath(child.getAbsolutePath());
                                    effect.setIndex(Integer.parseInt(frameNumber));
                                    application.effects.add(effect);
                                }
                            } else {
                                DebugLog.log("checkDataUnZip thumb: " + child.getAbsolutePath());
                            }


                        }
                    }
                }
            }
        }
        DebugLog.log("checkDataUnZip thumb 7ab : " + isFinish);
        frameCallback.onFramesReady(direc.getAbsolutePath(), isFinish);



    }

    /**
     * Reads the video duration, then either lists frames cached in a folder named after the cache
     * item or starts FFmpeg to create them. A missing, unparsable or zero duration clears the
     * preview's effects, shows an error and stops.
     */
    public void extractFrames(Activity act, String path, CacheItem cacheItem, FrameCallback frameCallback) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        String timeSecond = null;

        try {
           retriever.setDataSource(act, Uri.fromFile(new File(path)));
            // METADATA_KEY_DURATION is in milliseconds, so seconds below actually holds
            // milliseconds; trackProgress compares FFmpeg's time against it.
            timeSecond = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception exc) {
        } finally {
            try {
                retriever.release();
            } catch (Exception rel) {
            }
        }

        if (timeSecond == null) {
            if (act instanceof PreviewActivity) {
                ((PreviewActivity)act).clearEffects();
            }
            ToastUtil.showToast(act, act.getString(StringIds.error_video_load));
            return;
        }

        long seconds = 0;

        try {
            seconds =  Long.parseLong(timeSecond);
        }catch (Exception cc){
        }

        // Also reached when parsing fails, since seconds stays 0; this guard keeps the division in
        // trackProgress away from zero.
        if(seconds == 0) {
            if (act instanceof PreviewActivity) {
                ((PreviewActivity)act).clearEffects();
            }
            ToastUtil.showToast(act, act.getString(StringIds.error_video_load));
            return;
        }

        String videoName = "";
        // The folder uses the file name up to its first dot, e.g. fire.webm gives fire.
        String[] videoNames = cacheItem.getFileName().split("\\.");
        videoName = videoNames[0];
        File imagesContainer = new File(AppCache.tempEffectDir, videoName);

        DebugLog.log("TestEffectFin 1 : "+imagesContainer.exists()+"    "+imagesContainer.getAbsolutePath());

        // An existing folder counts as a complete earlier extraction, so it is scanned with
        // isFinish true and no FFmpeg run starts.
        if (imagesContainer.exists()) {

            application.effects = new ArrayList<>();
            application.effects.clear();
            scanFrames(imagesContainer, true, frameCallback);

        } else {
            ((PreviewActivity) act).updateProgress(0, 0);
            DebugLog.log("TAG-1", "FFmpeg 1 process output : ");
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            if (!imagesContainer.exists()) {
                imagesContainer.mkdirs();
            }

            String data = imagesContainer.getAbsolutePath();

            data += "/";

            String image = data;
            CommandData commandData = new CommandData();
            commandData.setEffectVideoPath(path);
            commandData.setEffectImagePath(image);
            commandData.setCommandType(String.valueOf(cacheItem.getType()));
            String cmd = "";


            if(Constants.ExportFormat.webm.ordinal() == cacheItem.getType()){
                cmd = getEffectCommand(commandData);
            } else {
                cmd = getEffectCommand(commandData);
            }

            // Cleared so the first statistics update of the new session records its own folder and
            // id.
            MyApplication.pendingTimestamp = null;

            frameLimitReached =false ;

            // The statistics callback is installed before the session starts, so it is in place
            // when the first updates arrive.
            trackProgress(imagesContainer.getAbsolutePath(), seconds, frameCallback);

            FFmpegKit.executeAsync(cmd, new FFmpegSessionCompleteCallback() {
                @Override
                public void apply(FFmpegSession session) {
                    DebugLog.log("TAG-1", String.format("FFmpeg process exited with rc %d.", session.getReturnCode().getValue()));
                    DebugLog.log("TAG-1", "FFmpeg 2 process output:");

                    // After the early 150-frame listing, only frames after those already listed
                    // are appended, and allDone extends the effects to the total duration;
                    // otherwise the whole folder is scanned with isFinish true.
                    if (frameLimitReached) {
                        loadExistingFrames(imagesContainer.getAbsolutePath(),  true);
                    } else {
                        application.effects = new ArrayList<>();
                        application.effects.clear();
                        scanFrames(new File(imagesContainer.getAbsolutePath()), true, frameCallback);
                    }

                    // Clears the record so prepareExtraction and cancelExtraction no longer try to
                    // cancel the finished session.
                    MyApplication.pendingTimestamp = null;

                }
            });

        }

    }


    /**
     * Installs the global FFmpegKit statistics callback for one extraction; seconds must be
     * non-zero, which extractFrames ensures before calling.
     */
    public void trackProgress(String finalImagesContainer1, long seconds, FrameCallback frameCallback) {

        FFmpegKitConfig.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {


                if(MyApplication.pendingTimestamp == null){
                    // The first update records this folder and session id, which prepareExtraction
                    // and cancelExtraction use to cancel the run.
                    MyApplication.pendingTimestamp =new Pair<>(finalImagesContainer1, statistics.getSessionId());
                }

                int time = (int) statistics.getTime();

                // Percentage of the video processed, rounded to a whole number: a time of 2500
                // with a duration of 10000 gives 25. It is only logged.
                BigDecimal completePercentageTime = new BigDecimal(time).multiply(new BigDecimal(100)).divide(new BigDecimal (seconds), 0, BigDecimal.ROUND_HALF_UP);

                float completePercentage = Float.parseFloat(completePercentageTime.toString());


                DebugLog.log("enableStatisticsCallback => getVideoFrameNumber => " + statistics.getVideoFrameNumber() +"   "+frameLimitReached +"     "+statistics.getSessionId()+" completePercentage : "+completePercentage);
                // Once 150 frames exist, list them; later updates append new frames
                if (!frameLimitReached && (statistics.getVideoFrameNumber() >= 150)) {
                    frameLimitReached = true;
                    application.effects = new ArrayList<>();
                    application.effects.clear();
                    scanFrames(new File(finalImagesContainer1), false, frameCallback);
                } else if (frameLimitReached && !frameScanDone) {
                    frameScanDone = true;
                    loadExistingFrames(finalImagesContainer1,  false);
                }
            }
        });

    } // function end


    /**
     * Extension of every frame written by getEffectCommand; it is stripped from file names to get
     * d<N>.
     */
    private String imageExtension = ".png";


    /**
     * Cancels the recorded session and returns true, or returns false when none is recorded;
     * pendingTimestamp itself is left set.
     */
    public boolean cancelExtraction() {

            if(MyApplication.pendingTimestamp != null) {
                FFmpegKitConfig.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {

                    }
                });
                FFmpegKit.cancel(MyApplication.pendingTimestamp.second);
                return true;
            }


            return false;
    }

    public void loadExistingFrames(String containerPath, boolean allDone) {
        int startIndex = application.effects.size();

        // Appends frames d<N>.png in order, starting after those already listed
        for (int i = ( startIndex + 1); i < Integer.MAX_VALUE; i++) {
            // The list is expected to hold d1 to dN in order, so the next name comes from its size
            // rather than i: with 150 listed this checks d151.png, d152.png and so on, stopping at
            // the first missing file.
            File imgFile = new File(containerPath + File.separator + "d" + (application.effects.size()+1) + imageExtension);
            if (imgFile.exists()) {
                if (SlideshowAssetManager.isMediaFile(imgFile)) {
                    String filename = imgFile.getName().replace(imageExtension, "");
                    if (!filename.contains("thumb")) {
                        String frameNumber = filename.replace("d", "");
                        if (TextUtils.isDigitsOnly(frameNumber)) {
                            Effect effect = new Effect();
                            effect.setName(filename);
                            effect.setThumbnailPath(imgFile.getAbsolutePath());
                            effect.setPath(imgFile.getAbsolutePath());
                            effect.setIndex(Integer.parseInt(frameNumber));
                            application.effects.add(effect);
                        }
                    }
                }
            } else {
                break;
            }
        }

        // On the final pass the effects are extended to the total duration; on incremental passes
        // frameScanDone is cleared so the next statistics update appends again.
        if (allDone) {


            application.extendEffects((int) (application.getTotalDuration()));

        } else {
            frameScanDone = false;
        }
    }

    /**
     * Builds the FFmpeg command from the video path, image folder and type: every frame of the
     * effect video becomes d1.png, d2.png, ... in the folder. A webm effect keeps its transparency
     * only through the libvpx decoder.
     */
    private String getEffectCommand(CommandData commandData) {
        String decoder = String.valueOf(Constants.ExportFormat.webm.ordinal()).equals(commandData.getCommandType()) ? "-c:v libvpx-vp9 " : "";
        // For example, a webm type gives -y -c:v libvpx-vp9 -i "<video>" "<folder>/d%d.png", where
        // -y lets FFmpeg overwrite frames already in the folder.
        return "-y " + decoder + "-i \"" + commandData.getEffectVideoPath() + "\" \"" + commandData.getEffectImagePath() + "d%d.png\"";
    }

    /**
     * Receives the scanned folder and whether extraction has finished; with isComplete false, only
     * frames up to d150 are listed.
     */
    public interface FrameCallback {
        void onFramesReady(String path, boolean isComplete);
    }


}
