/*
 * Runs ffmpeg jobs for a template-driven slideshow inside a JobIntentService: building an HLS
 * video from a JSON template, adding or swapping audio tracks, pulling audio out of a background
 * video, remuxing to a single mp4, and overlaying a logo. startVideoProcessing stores a job type
 * in a static field and enqueues work, and onHandleWork calls startProcessing, which picks one
 * routine by that type. Each routine builds a command string and starts it with
 * FFmpegKit.executeAsync. Its completion callback clears flags, posts progress and finish events
 * to the app's ExportConfig on the main thread, and calls stopSelf. folderPath, useDefaultAudio
 * and isMergingAudio are public static and only read here, so callers must set them before
 * enqueueing.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.ads.DebugLog;
import app.media2.AppCache;
import app.template.InsetsHelper;
import app.template.TemplateManager;
import export.ExportConfig;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps per-run state in instance fields (app, durationSeconds, audio files) and cross-run state
 * in static fields that other classes read and write.
 */
public class CreateTemplateVideoService extends JobIntentService {
    /**
     * Written by startVideoProcessing before enqueueWork and read when the work runs; because it
     * is static, a second call made before the first job starts overwrites the selector for both.
     */
    private static int processType;
    public static boolean useDefaultAudio;
    /**
     * Set by processVideo just before buildFfmpegCommand runs; it decides whether an extra audio
     * input and explicit -map options are added to the template command.
     */
    public static boolean hasNewAudio;
    public static boolean isMergingAudio;
    /**
     * Set to true only on the default branch of startProcessing; completion callbacks and the
     * no-command path set it back to false.
     */
    public static boolean isProcessing;
    /**
     * Only ever reset here, when a session ends with a cancel return code.
     */
    public static boolean isCancelled;
    /**
     * Base directory for template assets, intermediate and final videos, and HLS segments; every
     * path built in this class is resolved against it.
     */
    public static String folderPath = "";
    /**
     * Filled from METADATA_KEY_DURATION, which reports milliseconds; 0 means unknown and
     * suppresses progress updates.
     */
    private int durationSeconds;
    private MyApplication app;
    /**
     * Point at default_audio.mp3 and audio.mp3 in AppCache.tempDir; they stay null until
     * prepareDefaultAudio or prepareNewAudio has run.
     */
    private File defaultAudioFile, newAudioFile;
    private String logTag = "ffmpegVideoProcess : ";

    // Resolves a template placeholder of python.json into the ffmpeg word it stands for.
    private String replaceVideoContentStr(String s) {
        // Exact matches only; any other string is returned unchanged.
        switch (s) {
            case "{pythoncomplex}": return "-filter_complex";
            case "{pythonmerge}": return "concat";
            case "{pythono}": return "overlay";
            case "{pythonz}": return "zoompan";
            case "{pythonf}": return "fade";
            default: return s;
        }
    }

    /**
     * Puts the cached temp.mp3 track onto the output video, then chains mergeBackgroundVideo so
     * the background video gets the same track.
     */
    private void mergeAudioIntoVideo() {
        File inputVideo = new File(folderPath, AppCache.outputVideoName);
        File outputVideo = new File(folderPath, "output1.mp4");
        File tempFile = new File(AppCache.tempAudioDir, "temp.mp3");

        // Must run first because defaultAudioFile is null until prepareDefaultAudio assigns it.
        prepareDefaultAudio();

        if (defaultAudioFile.exists()) {
            defaultAudioFile.delete();
        }
        // Any older default_audio.mp3 is deleted first, then temp.mp3 from tempAudioDir is copied
        // in as the track used by both this command and mergeBackgroundVideo.
        AppCache.copyFile(tempFile.getAbsoluteFile(), defaultAudioFile);

        // Video is stream-copied and audio encoded to AAC; input 0 supplies the video, input 1 the
        // first audio stream, and -shortest cuts the result at the shorter of the two.
        String command = "-i " + inputVideo.getAbsolutePath() +
                " -i " + defaultAudioFile.getAbsolutePath() +
                " -c:v copy -c:a aac -strict experimental -map 0:v:0 -map 1:a:0 -shortest " +
                outputVideo.getAbsolutePath();

        DebugLog.log(logTag, "process start : " + command);
        if (command != null) {
            FFmpegKit.executeAsync(command, new FFmpegSessionCompleteCallback() {
                @Override
                public void apply(FFmpegSession session) {
                    DebugLog.log(logTag, "getSessionId : " + session.getSessionId());
                    DebugLog.log(logTag, "session.getReturnCode().getValue() : ", String.format("FFmpeg process exited with rc %d.", session.getReturnCode().getValue()));
                    DebugLog.log(logTag, "process end");
                    // On success the result replaces the original video file. The intermediate is removed.
                    if (session.getReturnCode().isValueSuccess()) {
                        AppCache.copyFile(outputVideo.getAbsoluteFile(), inputVideo);
                    }
                    // Deleted whether or not the run succeeded, so a failed run leaves no partial
                    // output1.mp4 next to the video.
                    outputVideo.delete();

                    // Listener calls are posted to the main looper so they run on the UI thread;
                    // onProgressFinish receives the fixed tag "removeAudio" instead of a file
                    // path.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ExportConfig exportConfig = app.getExportConfig();
                            if (exportConfig != null) {
                                exportConfig.onProgressFinish("removeAudio");
                            }
                        }
                    });

                    // Starts whether or not this session succeeded, and relies on defaultAudioFile
                    // having been prepared above.
                    mergeBackgroundVideo();
                    stopSelf();
                }
            });
        } else {
            stopSelf();
        }

    }

    /**
     * Only assigns the File; it does not create it. Callers delete it or fill it as needed.
     */
    private void prepareDefaultAudio() {
        DebugLog.log(logTag, " check APP_CACHE_DIRECTORY : " + AppCache.tempDir.exists());
        defaultAudioFile = new File(AppCache.tempDir, "default_audio.mp3");
    }


    private void prepareNewAudio() {
        newAudioFile = new File(AppCache.tempDir, "audio.mp3");
    }

    /**
     * Reads the duration of the output video for setProgressListener; any exception from the
     * retriever is logged and swallowed.
     */
    private void readVideoDuration() {
        String time = null;
        try {
            File ll = new File(folderPath, AppCache.outputVideoName);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(ll.getAbsolutePath());
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If reading failed, time stays null and durationSeconds keeps the 0 that startProcessing
        // set, which turns progress reporting off.
        if (time != null) {
            durationSeconds = Integer.parseInt(time);
        }
    }

    /**
     * Lowercases everything, then uppercases only the first character, e.g. "hELLO wORLD" becomes
     * "Hello world"; null or empty input gives "".
     */
    public static String capitalizeFirstLetter(String original) {
        if (original == null || original.isEmpty()) {
            return "";
        }
        original = original.toLowerCase();
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    /**
     * The ExportConfig is looked up when the runnable executes on the main thread, not when it is
     * posted, so progress is dropped if no config is set then.
     */
    private void publishProgress(float progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ExportConfig exportConfig = app.getExportConfig();
                if (exportConfig != null) {
                    DebugLog.log("timeToatal", "progress __" + progress);
                    exportConfig.onVideoProgressUpdate(progress);
                }
            }
        });
    }

    /**
     * Re-encodes the last saved video with a logo in the top-right corner and writes it under a
     * timestamped name in AppCache.tempDir.
     */
    private void overlayLogo() {
        File inputFile = new File(folderPath, MyApplication.lastSavedPath);
        File outputFile = new File(AppCache.tempDir, generateOutputFileName());
        InsetsHelper insetsHelper = new InsetsHelper();
        String logoFilePath = insetsHelper.getLogoFilePath(getApplicationContext());

        int previewMinDimension = MyApplication.previewHeight;
        // Logo box and margin scale with previewHeight against a 1280 base, e.g. 1280 gives 125
        // and 40, and 720 gives 90000/1280 = 70 and 28800/1280 = 22 after integer division.
        int logoSize = previewMinDimension * 125 / 1280;
        int padding = previewMinDimension * 40 / 1280;

        String command = "";

        // While previewing, an inline base64 PNG input takes the place of the logo file; both
        // branches share the same filter graph.
        if (MyApplication.isPreviewing) {
            command = "-i " + inputFile.getAbsolutePath() + " -i data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKAQMAAAC3/F3+AAAAAXNSR0IB2cksfwAAAAlwSFlzAAALEwAACxMBAJqcGAAAAANQTFRFAAAAp3o92gAAAAF0Uk5TAEDm2GYAAAALSURBVHicY2DABwAAHgAB9v3plgAAAABJRU5ErkJggg==" + " -filter_complex \"[1]format=rgba,scale=w=" + logoSize + ":h=" + logoSize + ":force_original_aspect_ratio=decrease[logo];[0][logo]overlay=(main_w-overlay_w)-" + padding + ":" + padding + "\" -c:v libx264 " + outputFile.getAbsolutePath();
        } else {
            // The logo is scaled to fit inside a logoSize square with its aspect ratio kept, then
            // placed at x = main_w - overlay_w - padding and y = padding; the video is re-encoded
            // with libx264 because filtering requires decoded frames.
            command = "-i " + inputFile.getAbsolutePath() + " -i " + logoFilePath + " -filter_complex \"[1]format=rgba,scale=w=" + logoSize + ":h=" + logoSize + ":force_original_aspect_ratio=decrease[logo];[0][logo]overlay=(main_w-overlay_w)-" + padding + ":" + padding + "\" -c:v libx264 " + outputFile.getAbsolutePath();
        }

        DebugLog.log(logTag, "process start : " + command);
        if (command != null) {
            // Installed before execution so statistics from this session drive the progress bar.
            setProgressListener();
            FFmpegKit.executeAsync(command, new FFmpegSessionCompleteCallback() {
                @Override
                public void apply(FFmpegSession session) {
                    DebugLog.log(logTag, "getSessionId : " + session.getSessionId());
                    DebugLog.log(logTag, "session.getReturnCode().getValue() : ", String.format("FFmpeg process exited with rc %d.", session.getReturnCode().getValue()));
                    DebugLog.log(logTag, "process end");
                    DebugLog.log("timeToatal", "progress __ Done");
                    // 100 is published only on success; on failure onProgressFinish receives null
                    // instead of the output path.
                    if (session.getReturnCode().isValueSuccess()) publishProgress(100);
                    isProcessing = false;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ExportConfig exportConfig = app.getExportConfig();
                            if (exportConfig != null) {
                                exportConfig.onProgressFinish(session.getReturnCode().isValueSuccess() ? outputFile.getAbsolutePath() : null);
                            }
                        }
                    });

                    stopSelf();
                }
            });
        } else {
            isProcessing = false;
            stopSelf();
        }
    }

    /**
     * Joins the item's "prefix" array with spaces around each entry, e.g. ["-loop","1","-i"]
     * becomes " -loop 1 -i ", so the caller can append the input path directly.
     */
    private String buildPrefixArgs(JsonObject inputItem) {
        StringBuilder prefixBuilder = new StringBuilder(" ");
        for (JsonElement prefixElement : inputItem.getAsJsonArray("prefix")) {
            prefixBuilder.append(prefixElement.getAsString());
            prefixBuilder.append(" ");
        }
        return prefixBuilder.toString();
    }


    /**
     * Only starts the work: the ffmpeg sessions run asynchronously, and their callbacks call
     * stopSelf.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        startProcessing();
    }

    /**
     * Replaces the global FFmpegKit statistics callback with one that turns elapsed encode time
     * into a whole percentage of durationSeconds.
     */
    public void setProgressListener() {
        FFmpegKitConfig.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                if (statistics == null) {
                    return;
                }
                // The cast drops the fractional part; both this value and durationSeconds must be
                // in the same unit for the ratio to hold.
                final int time = (int) statistics.getTime();
                if (time > 0 && durationSeconds > 0) {
                    // Scale 0 with HALF_UP gives whole percentages, e.g. time 15000 and
                    // durationSeconds 60000 give 1500000 / 60000 = 25.
                    BigDecimal difference = new BigDecimal(time)
                            .multiply(new BigDecimal(100))
                            .divide(new BigDecimal(durationSeconds), 0, BigDecimal.ROUND_HALF_UP);
                    float completePercentage = Float.parseFloat(difference.toString());
                    DebugLog.log("TAG before", "  completePercentage: " + completePercentage + "  ");
                    publishProgress(completePercentage);
                }
            }
        });
    }

    /**
     * Installs an empty statistics callback first, so no listener from an earlier job keeps
     * publishing progress until a routine installs a new one.
     */
    public static void startVideoProcessing(Context context, int val, Intent intent) {
        FFmpegKitConfig.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
            }
        });
        processType = val;

        DebugLog.log("getVideoMP4FromHLS : " + processType);

        // Job id 3 groups all work for this service into one queue.
        JobIntentService.enqueueWork(context, CreateTemplateVideoService.class, 3, intent);

    }


    /**
     * Each placeholder is replaced everywhere it occurs; {folder_path} gets a trailing separator
     * so templates can write "{folder_path}name.png" and get folderPath + "/name.png".
     */
    String replacePlaceholders(String str) {
        str = str.replace("{pythoncomplex}", replaceVideoContentStr("{pythoncomplex}"));
        str = str.replace("{pythonmerge}", replaceVideoContentStr("{pythonmerge}"));
        str = str.replace("{pythono}", replaceVideoContentStr("{pythono}"));
        str = str.replace("{pythonz}", replaceVideoContentStr("{pythonz}"));
        str = str.replace("{pythonf}", replaceVideoContentStr("{pythonf}"));
        str = str.replace("{folder_path}", folderPath + File.separator);
        return str;
    }

    /**
     * Walks soundList in order, replacing each entry's placeholder with its value; entries whose
     * format is "capitalize" go through capitalizeFirstLetter first, so a later placeholder can
     * match text inserted by an earlier one.
     */
    String applyTemplateValues(String str) {
        for (int i = 0; i < MyApplication.soundList.size(); i++) {
            String val = MyApplication.soundList.get(i).getValue();
            if(MyApplication.soundList.get(i).getFormat().equals("capitalize")){
                val = capitalizeFirstLetter(val);
            }

            str = str.replace(MyApplication.soundList.get(i).getPlaceholder(), val);
        }

        return str;
    }


    /**
     * Assembles one ffmpeg command from the template JSON: image inputs, static inputs, an inline
     * PNG, optional new audio, the "m" and keyed filter arrays, encoder options, then HLS output
     * into folderPath. Any exception yields null.
     */
    public String buildFfmpegCommand(JsonObject jsonObj){
        String folderPathPre = folderPath + File.separator;
        // Both counters start at -1 so that after n increments they equal the 0-based ffmpeg index
        // of the last input added.
        int streamCount = -1; int videoStream = -1;
        try {
            prepareNewAudio();

            DebugLog.log(logTag, "check json 2 : ");
            StringBuilder commandBuilder = new StringBuilder();
            DebugLog.log(logTag, "check json 3 : "+jsonObj);
            int imageCount = 0;
            for (JsonElement input : jsonObj.getAsJsonArray("images")) {
                JsonObject inputObj = input.getAsJsonObject();


                // User clips replace template images by position; template images beyond the
                // number of clips fall back to the template's own photo1 file. Clip paths are
                // quoted so spaces in them survive argument parsing.
                if (app.getClips().size() > imageCount) {
                    commandBuilder.append(buildPrefixArgs(inputObj));
                    commandBuilder.append("\"" + MyApplication.getClips().get(imageCount).getPath() + "\"");
                } else {
                    commandBuilder.append(buildPrefixArgs(inputObj));
                    commandBuilder.append(folderPathPre);
                    commandBuilder.append(inputObj.get("photo1").getAsString());
                }
                imageCount++; streamCount++; videoStream++;
            }


            DebugLog.log(logTag, "check json 4 : ");


            if (jsonObj.has("static_inputs")) {
                boolean videoCreate = false;
                for (JsonElement staticInput : jsonObj.getAsJsonArray("static_inputs")) {
                    JsonObject staticInputObj = staticInput.getAsJsonObject();
                    commandBuilder.append(buildPrefixArgs(staticInputObj));
                    commandBuilder.append(folderPathPre);
                    commandBuilder.append(staticInputObj.get("name").getAsString());
                    // Only the first mp4 static input shifts the mapped video stream
                    if (videoCreate == false){
                        // Only the text between the first and second dot is compared; a name with
                        // no dot throws here, and the catch turns that into a null command.
                        String[] videoPrepareSplit = staticInputObj.get("name").getAsString().split("\\.");
                        if(videoPrepareSplit[1].equals("mp4")) {
                            videoStream++;
                            videoCreate =true;
                        }
                    }

                    streamCount++;

                }
            }
            DebugLog.log(logTag, "check json 5 : ");
            // Always added after the static inputs, so its input index is streamCount + 1.
            commandBuilder.append(" -i data:image/png;base64," +
                    "iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKAQMAAAC3/F3+AAAAAXN" +
                    "SR0IB2cksfwAAAAlwSFlzAAALEwAACxMBAJqcGAAAAANQTFRFA" +
                    "AAAp3o92gAAAAF0Uk5TAEDm2GYAAAALSURBVHicY2DABwAAHgAB9" +
                    "v3plgAAAABJRU5ErkJggg==" //overlay
            );

            // With 3 images and 2 static inputs streamCount is 4 and the PNG is input 5, so the
            // new audio input added next becomes 6 after the increment.
            int audioStream = streamCount + 1;
            if (hasNewAudio) {
                commandBuilder.append(" -i ");
                commandBuilder.append(newAudioFile.getAbsolutePath());
                audioStream++;
            }

            DebugLog.log(logTag, "check json 6 : ");
            // Each "m" entry is appended as-is after placeholder substitution, before the keyed
            // arrays.
            if (jsonObj.has("m")) {
                for (JsonElement mou : jsonObj.getAsJsonArray("m")) {
                    commandBuilder.append(" ");
                    commandBuilder.append(replacePlaceholders(mou.getAsString()));
                }
            }

            DebugLog.log(logTag, "check json 7 : ");
            // The arrays are emitted in this fixed key order whatever their order in the JSON.
            String[] keys = new String[]{"r", "n", "g", "c", "d", "s"};
            for (String key : keys) {
                if (jsonObj.has(key)) {
                    for (JsonElement mou : jsonObj.getAsJsonArray(key)) {
                        // "r" entries are wrapped in double quotes so FFmpegKit's argument parsing
                        // keeps any spaces inside them within one argument.
                        if (key.equals("r")) {
                            commandBuilder.append(" \"");
                            commandBuilder.append(replacePlaceholders(mou.getAsString()));
                            commandBuilder.append("'\"");
                        } else {
                            commandBuilder.append(" ");
                            commandBuilder.append(replacePlaceholders(mou.getAsString()));
                        }
                        DebugLog.log(logTag, "check json oo7 : " + "key : " + key + "    " + mou.getAsString());
                    }

                }
            }

            DebugLog.log(logTag, "check json 8 : ");
            // With a new track, the chosen video stream and the new audio input are mapped
            // explicitly and audio is encoded to AAC; without one, audio is stream-copied and
            // ffmpeg picks the streams itself.
            if (hasNewAudio) {

                commandBuilder.append(" -c:v libx264 -preset veryfast -crf 23 -c:a aac -map " + videoStream +":v:0 -map " + audioStream + ":a:0 -flags +global_header");
            } else {
                commandBuilder.append(" -c:v libx264 -preset veryfast -crf 23 -c:a copy -flags +global_header");
            }

            DebugLog.log(logTag, "check json 9 : ");
            String path = folderPath + File.separator;
            // A keyframe every 60 frames with scene-cut keyframes disabled gives regular cut
            // points for the 2-second HLS segments; list size 0 keeps every segment in the
            // playlist.
            StringBuilder commandBuilderOutputPart = commandBuilder.append(" -g 60 -keyint_min 60 -sc_threshold 0 -f hls -hls_time 2 -hls_list_size 0 ").append("-hls_segment_filename ").append("'" + path + AppCache.segmentPattern + "' ").append(path + AppCache.playlistName);

            DebugLog.log(logTag, "check json 10 : ");
            // Template values are substituted last, so their placeholders are replaced anywhere in
            // the finished command.
            String command = applyTemplateValues(commandBuilderOutputPart.toString());
            DebugLog.log("CMDcheck : ", command);
            return command;

        } catch (Exception e) {
            DebugLog.log(logTag, "check json 11 : " + e);
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Dispatches on processType: 1 extracts audio, 7 merges audio, 4 remuxes, 5 overlays the logo,
     * and every other value goes through processVideo.
     */
    protected void startProcessing() {
        app = MyApplication.getInstance();

        // Reset so that a failed duration read does not reuse the previous job's value.
        durationSeconds = 0;
        if (processType == 1) {
            extractAudio();
        } else if (processType == 7) {
            mergeAudioIntoVideo();
        } else if (processType == 4) {
            readVideoDuration();
            copyVideoStream();
        } else if (processType == 5) {
            readVideoDuration();
            overlayLogo();
        } else {
            isProcessing = true;
            readVideoDuration();
            processVideo();
        }
    }

    /**
     * Builds either the full template command or an audio-swap remux of the last saved file,
     * clears old outputs, then runs it and reports progress and the result.
     */
    private void processVideo() {
        String command = null;
        File outputFile = null;

        new InsetsHelper().getLogoFilePath(getApplicationContext());
        // Type 6 always rebuilds from the template; useDefaultAudio only decides whether a new
        // audio track is copied in.
        if (processType == 6){
            if (useDefaultAudio) {
                hasNewAudio = false;
                prepareDefaultAudio();
            } else {
                hasNewAudio = true;
                joinNewAudio();
            }

            TemplateManager templateManager = new TemplateManager();
            JsonObject jsonObj = templateManager.readPythonJson(folderPath);
            if (jsonObj != null) {
                command = buildFfmpegCommand(jsonObj);
            }
            // Set before the command runs and even when no command was built, so later routines
            // read the playlist name.
            MyApplication.lastSavedPath = AppCache.playlistName;


            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ExportConfig exportConfig = app.getExportConfig();
                    if (exportConfig != null) {
                        exportConfig.onProcessStart();
                    }
                }
            });

        } else {

            if (!isMergingAudio && !useDefaultAudio) {
                TemplateManager templateManager = new TemplateManager();
                JsonObject jsonObj = templateManager.readPythonJson(folderPath);
                if (jsonObj != null) {
                    command = buildFfmpegCommand(jsonObj);
                }
                MyApplication.lastSavedPath = AppCache.playlistName;


                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ExportConfig exportConfig = app.getExportConfig();
                        if (exportConfig != null) {
                            exportConfig.onProcessStart();
                        }
                    }
                });

            } else {

                // Remux branch: keeps the video of the last saved file and swaps in either the
                // default or the new audio track.
                File inputFile = new File(folderPath, MyApplication.lastSavedPath);

                File audioFile;
                if (useDefaultAudio) {
                    // If the last output is the very file about to be deleted and rewritten, the
                    // input switches to the HLS playlist when its first segment exists, or else to
                    // the plain output video.
                    if (MyApplication.lastSavedPath.equals("outputVideoWithDefaultAudio.mp4")) {
                        if (new File(folderPath, AppCache.firstSegmentName).exists()) {
                            inputFile = new File(folderPath, AppCache.playlistName);
                        } else {
                            inputFile = new File(folderPath, AppCache.outputVideoName);
                        }
                    }
                    hasNewAudio = false;
                    prepareDefaultAudio();
                    audioFile = defaultAudioFile;
                    outputFile = new File(folderPath, "outputVideoWithDefaultAudio.mp4");

                    MyApplication.lastSavedPath = "outputVideoWithDefaultAudio.mp4";


                } else {
                    if (MyApplication.lastSavedPath.equals("outputVideoWithNewAudio.mp4")) {
                        if (new File(folderPath, AppCache.firstSegmentName).exists()) {
                            inputFile = new File(folderPath, AppCache.playlistName);
                        } else {
                            inputFile = new File(folderPath, AppCache.outputVideoName);
                        }
                    }
                    hasNewAudio = true;
                    joinNewAudio();
                    audioFile = newAudioFile;
                    outputFile = new File(folderPath, "outputVideoWithNewAudio.mp4");
                    MyApplication.lastSavedPath = "outputVideoWithNewAudio.mp4";

                }

                // Video is stream-copied and audio encoded to AAC, with video from input 0 and
                // audio from input 1.
                command = "-i " + inputFile.getAbsolutePath() +
                        " -i " + audioFile.getAbsolutePath() +
                        " -c:v copy -c:a aac -strict experimental" +
                        " -map 0:v:0 -map 1:a:0 " +
                        outputFile.getAbsolutePath();
            }

        }



        DebugLog.log(logTag, "process start : " + command);
        if (command != null) {

            // Type 2 runs without a progress listener, so the empty callback installed by
            // startVideoProcessing stays active.
            if (processType != 2) {
                setProgressListener();
            }

            // Template builds clear old playlist segments first; remuxes delete an existing output
            // file, since the command has no overwrite flag.
            if (processType == 6){
                AppCache.deleteHlsSegments(folderPath, "playlist");
            }else if (isMergingAudio || useDefaultAudio) {
                if (outputFile != null && outputFile.exists()) outputFile.delete();
            } else {
                AppCache.deleteHlsSegments(folderPath, "playlist");
            }
            FFmpegKit.executeAsync(command, new FFmpegSessionCompleteCallback() {
                @Override
                public void apply(FFmpegSession session) {
                    // A cancelled session posts no finish event; it only resets the flags and
                    // stops.
                    if (session.getReturnCode().isValueCancel()) {
                        DebugLog.log(logTag, "session.getReturnCode().getValue() Cancel : " + session.getReturnCode().isValueCancel());
                        DebugLog.log(logTag, "session.getReturnCode().getValue() Success : " + session.getReturnCode().isValueSuccess());
                        DebugLog.log(logTag, "session.getReturnCode().getValue() Error : " + session.getReturnCode().isValueError());
                        isProcessing = false;
                        isCancelled = false;
                        stopSelf();
                    } else {
                        DebugLog.log(logTag, "session.getReturnCode().getValue() Cancel : " + session.getReturnCode().isValueCancel());
                        DebugLog.log(logTag, "session.getReturnCode().getValue() Success : " + session.getReturnCode().isValueSuccess());
                        DebugLog.log(logTag, "session.getReturnCode().getValue() Error : " + session.getReturnCode().isValueError());
                        DebugLog.log(logTag, "getSessionId : " + session.getSessionId());
                        DebugLog.log(logTag, "session.getReturnCode().getValue() : ", String.format("FFmpeg process exited with rc %d.", session.getReturnCode().getValue()));
                        DebugLog.log(logTag, "process end");



                        DebugLog.log("timeToatal", "progress __ Done");
                        if (session.getReturnCode().isValueSuccess()) publishProgress(100);
                        isProcessing = false;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ExportConfig exportConfig = app.getExportConfig();
                                if (exportConfig != null) {
                                    // Listeners get a non-null value on success and null on
                                    // failure, not a path.
                                    exportConfig.onProgressFinish(session.getReturnCode().isValueSuccess() ? "" : null);
                                }
                            }
                        });

                        stopSelf();
                    }
                }
            });
        } else {
            isProcessing = false;
            stopSelf();
        }
    }
    /**
     * Extracts the audio of the background video into default_audio.mp3 at the highest VBR
     * quality; there is no progress reporting and no finish event.
     */
    private void extractAudio() {
        File inputFile = new File(folderPath, AppCache.backgroundVideoName);
        prepareDefaultAudio();
        String command = "-i " + inputFile.getAbsolutePath() +
                " -q:a 0 -map a " +
                defaultAudioFile.getAbsolutePath();

        // The command has no -y flag, so an existing default_audio.mp3 is removed before ffmpeg
        // writes it.
        if (defaultAudioFile.exists()) {
            defaultAudioFile.delete();
        }

        DebugLog.log(logTag, "process start : " + command);
        if (command != null) {
            FFmpegKit.executeAsync(command, new FFmpegSessionCompleteCallback() {
                @Override
                public void apply(FFmpegSession session) {
                    DebugLog.log(logTag, "getSessionId : " + session.getSessionId());
                    DebugLog.log(logTag, "session.getReturnCode().getValue() : ", String.format("FFmpeg process exited with rc %d.", session.getReturnCode().getValue()));
                    DebugLog.log(logTag, "process end");
                    stopSelf();
                }
            });
        } else {
            stopSelf();
        }

    }

    /**
     * Stream-copies the last saved file into a timestamped mp4 in tempDir; when lastSavedPath
     * names the HLS playlist, the segments become one mp4 without re-encoding.
     */
    private void copyVideoStream() {

        File inputFile = new File(folderPath, MyApplication.lastSavedPath);
        File outputFile = new File(AppCache.tempDir, generateOutputFileName());


        String command = "-i " + inputFile.getAbsolutePath() +
                " -c:v copy -c:a copy " +
                outputFile.getAbsolutePath();

        DebugLog.log(logTag, "process start : " + command);
        if (command != null) {
            setProgressListener();
            FFmpegKit.executeAsync(command, new FFmpegSessionCompleteCallback() {
                @Override
                public void apply(FFmpegSession session) {
                    DebugLog.log(logTag, "getSessionId : " + session.getSessionId());
                    DebugLog.log(logTag, "session.getReturnCode().getValue() : ", String.format("FFmpeg process exited with rc %d.", session.getReturnCode().getValue()));
                    DebugLog.log(logTag, "process end");

                    DebugLog.log("timeToatal", "progress __ Done");
                    // As in overlayLogo, success publishes 100 and reports the output path;
                    // failure reports null.
                    if (session.getReturnCode().isValueSuccess()) publishProgress(100);
                    isProcessing = false;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ExportConfig exportConfig = app.getExportConfig();
                            if (exportConfig != null) {
                                exportConfig.onProgressFinish(session.getReturnCode().isValueSuccess() ? outputFile.getAbsolutePath() : null);
                            }
                        }
                    });

                    stopSelf();
                }
            });
        } else {
            isProcessing = false;
            stopSelf();
        }
    }

    /**
     * Locale.ENGLISH keeps the month abbreviation the same on every device; names only change each
     * second, so two calls within the same second give the same name.
     */
    private String generateOutputFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);// the format of your date
        String formattedDate = sdf.format(new Date());
        return "Video_" + formattedDate + ".mp4";
    }


    /**
     * Copies the file at the path held in MyApplication.musicTrack.artist to audio.mp3 in tempDir,
     * so the ffmpeg commands always read from the same fixed location.
     */
    private void joinNewAudio() {
        DebugLog.log("joinAudio", "Start");
        prepareNewAudio();
        AppCache.copyFile(new File(MyApplication.musicTrack.artist), newAudioFile);
    }

    /**
     * Puts default_audio.mp3 onto the background video and writes the result back over it; it
     * depends on defaultAudioFile having been set by the calling routine.
     */
    private void mergeBackgroundVideo() {
        File inputVideo = new File(folderPath, AppCache.backgroundVideoName);
        File outputVideo = new File(folderPath, "background_video1.mp4");

        String command = "-i " + inputVideo.getAbsolutePath() +
                " -i " + defaultAudioFile.getAbsolutePath() +
                " -c:v copy -c:a aac -strict experimental -map 0:v:0 -map 1:a:0 -shortest " +
                outputVideo.getAbsolutePath();

        DebugLog.log(logTag, "process start : " + command);
        if (command != null) {
            FFmpegKit.executeAsync(command, new FFmpegSessionCompleteCallback() {
                @Override
                public void apply(FFmpegSession session) {
                    DebugLog.log(logTag, "getSessionId : " + session.getSessionId());
                    DebugLog.log(logTag, "session.getReturnCode().getValue() : ", String.format("FFmpeg process exited with rc %d.", session.getReturnCode().getValue()));
                    DebugLog.log(logTag, "process end");
                    // The result is copied over the background video whatever the return code,
                    // then the intermediate is deleted.
                    AppCache.copyFile(outputVideo.getAbsoluteFile(), inputVideo);
                    outputVideo.delete();
                    stopSelf();
                }
            });
        } else {
            stopSelf();
        }

    }
}
