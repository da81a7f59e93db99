/*
 * Renders a slideshow video in the background with FFmpegKit, in two chained asynchronous ffmpeg
 * runs. start resets the shared progress state and enqueues the work. onHandleWork computes the
 * length, and joinAudioTracks writes a concat list that repeats the music track and encodes it
 * into one mp3. On success, the main-thread handler polls until ImageCreatorService.isFinished,
 * then createVideo picks a command type from the app's static settings and getVideoCommand turns
 * it into an ffmpeg command that lays picture layers over the numbered slide images and adds the
 * faded audio. A statistics callback turns ffmpeg's output time into a percentage for notification
 * 1201 and the ExportConfig screen, and the completion callback reports the output path or null
 * and stops the service.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.data.CommandData;
import com.pribelio.videomaker.template.VideoPlayActivity;

import config.AppConstants;
import app.media2.ToastUtil;
import app.editor.EditorItemSnapshot;
import app.editor.EditorPage;
import element.ElementKind;
import export.ExportConfig;
import editor.model.BitmapUtils;
import app.ads.DebugLog;
import cache.CacheItem;
import app.resources.ids.DrawableIds;
import app.resources.ids.StringIds;
import app.media2.AppCache;
import app.template.InsetsHelper;
import app.template.TemplateManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreateVideoService extends JobIntentService {

    /**
     * Set only by buildNotification when notifications aren't suppressed; updateProgress and
     * showVideoCreatedNotification reuse them, so buildNotification must have run first.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Static, so other classes can read the path of the most recent encode; it is overwritten each
     * time createVideo runs.
     */
    public static String outputPath;
    /**
     * Cleared at the start of joinAudioTracks and set only when the video encode returns success,
     * even if the file is then deleted because the export was cancelled.
     */
    public static boolean encodeSucceeded;
    private MyApplication application;
    private File audioFile;
    private File audioListFile;
    /**
     * Bound to the main looper, so createVideoTask, and with it tryCreateVideo and createVideo,
     * runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static stage flags for observeFfmpegStatistics; they outlive the service instance, which is
     * why start resets them before each run.
     */
    private static boolean firstStageDone = false, secondStageDone = false, thirdFlag = false;
    /**
     * Last percentage passed to updateProgress; the stage logic compares new readings against it.
     */
    private static float lastPercentage;
    /**
     * Public static switches read by this service: singleStage makes the encode fill the whole
     * 0..100 bar, and suppressNotifications cancels all notifications instead of posting or
     * updating them.
     */
    public static boolean singleStage = false, suppressNotifications = false;
    /**
     * Video length in seconds, set by calculateDuration; it drives the audio repeat count, the
     * fade-out start, the -t limit and the progress denominator.
     */
    private float totalSeconds;
    /**
     * Re-posted every 500 ms by tryCreateVideo until the images are ready; onDestroy removes any
     * pending post.
     */
    private Runnable createVideoTask = new Runnable() {
        @Override
        public void run() {
            tryCreateVideo();
        }
    };

    // Scales the selected frame image to the video size and stores it as PNG.
    private void writeFrameImage() {
        // With no frame selected, nothing is written and any older frame file stays in place;
        // whether the frame is used comes from frameIndex in createVideo, not from this method.
        if (MyApplication.selectedFramePath != null) {
            try {
                // decodeFile returns null for an unreadable file; the resulting exception is
                // caught below and only printed.
                Bitmap b = BitmapFactory.decodeFile(MyApplication.selectedFramePath);
                if (b.getWidth() != MyApplication.previewWidth || b.getHeight() != MyApplication.previewHeight) {
                    b = BitmapUtils.centerCropBitmap(b, MyApplication.previewWidth, MyApplication.previewHeight);
                }

                FileOutputStream pngOut = new FileOutputStream(AppCache.frameImageFile);
                // PNG keeps the alpha channel, which the frame overlay needs; the quality argument
                // has no effect for this lossless format.
                b.compress(Bitmap.CompressFormat.PNG, 100, pngOut);
                pngOut.flush();
                pngOut.close();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createVideo() {
        // Written before the command is built so the frame file exists when ffmpeg opens it.
        writeFrameImage();
        String commandText = "";
        String name = generateFileName();
        // The video is encoded into the temp directory under a timestamped name; -y in the command
        // overwrites a file of the same name.
        String outPath = new File(AppCache.tempDir, name).getAbsolutePath();
        outputPath = outPath;
        showCreatingNotification(getApplicationContext(), "Creating Video", outputPath, name);
        // When MyApplication.exportCancelled is already set, nothing is encoded. The service stops and
        // any file at outPath is removed.
        if (!MyApplication.exportCancelled) {
            String imageFilesPath;
            String overlayCanvasPath;
            boolean stickerAav, addText;

            // ffmpeg image-sequence pattern: %d is replaced by the slide number.
            imageFilesPath = AppCache.themeImagesDir().getAbsolutePath() + File.separator + "img%d.JPEG";
            overlayCanvasPath = "";
            stickerAav = false;
            // Only the first effect's directory is used; its numbered d%d.png frames become the
            // effect layer, and the path stays empty when there is no effect or its file is
            // missing.
            if (this.application.effects.size() > 0) {
                File effectFile = new File(this.application.effects.get(0).getPath());
                if (effectFile.exists()) {
                    overlayCanvasPath = effectFile.getParentFile().getAbsolutePath() + File.separator + "d%d.png";

                    // stickerAav is true only when the sticker's stored width and height are digit
                    // strings equal to the preview size; getVideoCommand then overlays those
                    // frames without scaling.
                    CacheItem mStickerItem = new TemplateManager().findStickerById(MyApplication.effectIndex);
                    if (mStickerItem != null && (!TextUtils.isEmpty(mStickerItem.getWidth()) && !TextUtils.isEmpty(mStickerItem.getHeight()))) {
                        if (TextUtils.isDigitsOnly(mStickerItem.getWidth()) && TextUtils.isDigitsOnly(mStickerItem.getHeight())) {
                            if (mStickerItem.getWidth().equals(String.valueOf(MyApplication.previewWidth)) && mStickerItem.getHeight().equals(String.valueOf(MyApplication.previewHeight))) {
                                stickerAav = true;
                            }
                        }
                    }

                }

            }
            // tHrs ends up as the whole seconds of totalSeconds: for 75.4, (int)(75.4 / 60) * 60 =
            // 60 plus (int)(75.4 % 60) = 15 gives 75.
            int tHrs = (Integer.valueOf((int) (this.totalSeconds / 60)) * 60) + Integer.valueOf((int) (this.totalSeconds % 60));

            // Start of the fade-out, so it ends with the video; with 75 seconds and a fade-out of
            // 3 it is 72, and it goes negative when the video is shorter than the fade-out, a case
            // getVideoCommand rewrites.
            int i = tHrs - AppConstants.fadeOutDuration;
            String fadeEffect = "afade=t=in:st=0:d=" + AppConstants.fadeInDuration + ",afade=t=out:st=" + i + ":d=" + AppConstants.fadeOutDuration + ",volume=" + AppConstants.musicVolume;
            // The four branches cover every combination of the two switches, so the initial value
            // is always replaced; every variant ends with the volume filter.
            if (AppConstants.fadeInEnabled && !AppConstants.fadeOutEnabled) {
                fadeEffect = "afade=t=in:st=0:d=" + AppConstants.fadeInDuration + ",volume=" + AppConstants.musicVolume;
            } else if (!AppConstants.fadeInEnabled && AppConstants.fadeOutEnabled) {
                fadeEffect = "afade=t=out:st=" + i + ":d=" + AppConstants.fadeOutDuration + ",volume=" + AppConstants.musicVolume;
            } else if (AppConstants.fadeInEnabled && AppConstants.fadeOutEnabled) {
                fadeEffect = "afade=t=in:st=0:d=" + AppConstants.fadeInDuration + ",afade=t=out:st=" + i + ":d=" + AppConstants.fadeOutDuration + ",volume=" + AppConstants.musicVolume;
            } else if (!AppConstants.fadeInEnabled && !AppConstants.fadeOutEnabled) {
                fadeEffect = "volume=" + AppConstants.musicVolume;
            }

            DebugLog.log("joinAudio t1: " + commandText);
            String waterMark = new InsetsHelper().getLogoFilePath(getApplicationContext());
            boolean addText2 = false;
            boolean addSticker = false;
            // Only the first page's items are checked: a TEXT item turns on the text layer and an
            // IMAGE item turns on the sticker layer.
            if (this.application.getLayers().size() > 0) {
                for (int i3 = 0; i3 < ((EditorPage) this.application.getLayers().get(0)).getItems().size(); i3++) {
                    if (((EditorItemSnapshot) ((EditorPage) this.application.getLayers().get(0)).getItems().get(i3)).getType() == ElementKind.TEXT) {
                        addText2 = true;
                    } else if (((EditorItemSnapshot) ((EditorPage) this.application.getLayers().get(0)).getItems().get(i3)).getType() == ElementKind.IMAGE) {
                        addSticker = true;
                    }
                }
            }
            // MyApplication.isCancelled forces the sticker layer on even without an IMAGE item.
            if (MyApplication.isCancelled) {
                addSticker = true;
            }
            // addText holds the sticker flag and selects the sticker variants (15..26) below; the
            // text layer itself is controlled by addText2 through setTextAvailable.
            addText = addSticker;
            CommandData data = new CommandData();
            data.setImageFilesPath(imageFilesPath);
            data.setVideoOutPath(outPath);
            data.setWatermarkPath(waterMark);
            data.setAudioFilePath(this.audioFile.getAbsolutePath());
            data.setAfFadeEffectAudio(fadeEffect);
            // The same value serves as the input and the output frame rate of the encode.
            data.setrFrameRate(String.valueOf(MyApplication.transitionDuration));
            data.settTime(String.valueOf(this.totalSeconds));
            data.setEffectFilesPath(overlayCanvasPath);
            data.setBackgroundFilePath(AppCache.overlayFile.getAbsolutePath());
            data.setFrameFilePath(AppCache.frameImageFile.getAbsolutePath());
            data.setTextFilePath(AppCache.textOverlayFile.getAbsolutePath());
            data.setStickerFilePath(AppCache.stickerOverlayFile.getAbsolutePath());
            // The frame layer is used whenever frameIndex is non-zero, regardless of whether
            // writeFrameImage produced a file.
            data.setFrameAvailable(MyApplication.frameIndex == 0 ? false : true);
            data.setTextAvailable(addText2);
            data.setVideoWidth(String.valueOf(MyApplication.previewWidth));
            data.setVideoHeight(String.valueOf(MyApplication.previewHeight));

            DebugLog.log("joinAudio t2: " + commandText);
            // The command type selects which ffmpeg command getVideoCommand builds.
            boolean isOverlayRequired = false;
            // Without music only types 1 or 2 are possible, and no audio input is added.
            if (MyApplication.musicTrack == null) {
                if (MyApplication.isPreviewing) {
                    data.setCommandType("1");
                } else {
                    data.setCommandType("2");
                }

            } else if (MyApplication.overlayPath != null) {
                DebugLog.log("application.pathFilter: " + MyApplication.overlayPath);
                // The filter picture is cropped to the video size and redrawn with the app's
                // opacity as paint alpha, so the stored PNG already carries the transparency
                // ffmpeg overlays.
                try {
                    Bitmap b = BitmapFactory.decodeFile(MyApplication.overlayPath);
                    if (b.getWidth() != MyApplication.previewWidth || b.getHeight() != MyApplication.previewHeight) {
                        b = BitmapUtils.centerCropBitmap(b, MyApplication.previewWidth, MyApplication.previewHeight);
                    }
                    Bitmap bmOverlay = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmOverlay);
                    Paint paint = new Paint();
                    paint.setAlpha(this.application.opacity);
                    canvas.drawBitmap(b, 0.0f, 0.0f, paint);
                    FileOutputStream pngOut = new FileOutputStream(AppCache.overlayFile);
                    bmOverlay.compress(Bitmap.CompressFormat.PNG, 100, pngOut);
                    pngOut.flush();
                    pngOut.close();
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removing the partial file makes the exists check below fail, so the choice
                    // falls through to the music-only types 9..14.
                    AppCache.overlayFile.delete();
                }
                // isPreviewing picks 3..5 or 15..17, the rest 6..8 or 18..20; within each, no
                // effect, a video-sized effect and an effect to scale take successive numbers.
                if (AppCache.overlayFile.exists()) {
                    if (MyApplication.isPreviewing) {
                        if (this.application.effects.size() == 0) {
                            if (addText) {
                                data.setCommandType("15");
                            } else {
                                data.setCommandType("3");
                            }
                        } else if (stickerAav) {
                            if (addText) {
                                data.setCommandType("16");
                            } else {
                                data.setCommandType("4");
                            }
                        } else {
                            if (addText) {
                                data.setCommandType("17");
                            } else {
                                data.setCommandType("5");
                            }
                        }
                    } else if (this.application.effects.size() == 0) {
                        if (addText) {
                            data.setCommandType("18");
                        } else {
                            data.setCommandType("6");
                        }
                    } else if (stickerAav) {
                        if (addText) {
                            data.setCommandType("19");
                        } else {
                            data.setCommandType("7");
                        }
                    } else if (addText) {
                        data.setCommandType("20");
                    } else {
                        data.setCommandType("8");
                    }
                    // Marks that an overlay type was chosen so the block below doesn't overwrite
                    // it.
                    isOverlayRequired = true;
                }
            }



            // Same layout as the overlay block shifted by six: 9..11 or 21..23 while previewing,
            // 12..14 or 24..26 otherwise.
            if (MyApplication.musicTrack!=null && !isOverlayRequired) {
                if (MyApplication.isPreviewing) {
                    if (this.application.effects.size() == 0) {
                        if (addText) {
                            data.setCommandType("21");
                        } else {
                            data.setCommandType("9");
                        }
                    } else if (stickerAav) {
                        if (addText) {
                            data.setCommandType("22");
                        } else {
                            data.setCommandType("10");
                        }
                    } else {
                        if (addText) {
                            data.setCommandType("23");
                        } else {
                            data.setCommandType("11");
                        }
                    }
                } else if (this.application.effects.size() == 0) {
                    DebugLog.log("joinAudio t3: " + commandText);
                    if (addText) {
                        data.setCommandType("24");
                    } else {
                        data.setCommandType("12");
                    }
                } else if (stickerAav) {
                    if (addText) {
                        data.setCommandType("25");
                    } else {
                        data.setCommandType("13");
                    }
                } else if (addText) {
                    data.setCommandType("26");
                } else {
                    data.setCommandType("14");
                }
            }

            DebugLog.log("inputCode", "Start Logger: ");
            DebugLog.log("inputCode", "End Logger: ");
            DebugLog.log("getCommandType : ", data.getCommandType());
            System.gc();
            // Installed just before the encode so the progress callback measures this run and not
            // the audio join, which ran under the no-op callback set in start.
            observeFfmpegStatistics();

            DebugLog.log("TAG-1", "FFmpeg process output: start");
            String command = getVideoCommand(data);
            DebugLog.log("joinAudio 3: " + command);


            // Returns at once; everything after the encode happens in the callback on an FFmpegKit
            // thread.
            com.arthenica.ffmpegkit.FFmpegKit.executeAsync(
                    command
            , new com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback() {

                @Override
                public void apply(com.arthenica.ffmpegkit.FFmpegSession session) {
                    DebugLog.log("TAG", firstStageDone + "    " + secondStageDone + "  completePercentage: id CV " + session.getSessionId());
                    DebugLog.log("TAG-1", String.format("FFmpeg process exited with rc %d.", session.getReturnCode().getValue()));
                    DebugLog.log("TAG-1", "FFmpeg process output:");
                    // Removes the progress notification; on success it is replaced by the "Video
                    // Created" one under the same id.
                    cancelNotification(getApplication(), 1201);
                    // No completion notification is shown for a failed or cancelled export.
                    if (session.getReturnCode().isValueSuccess() && !MyApplication.exportCancelled) showVideoCreatedNotification(outPath);
                    // Screen callbacks are posted to the main thread because this callback runs on
                    // an FFmpegKit thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ExportConfig exportConfig = application.getExportConfig();
                            if (exportConfig != null) {
                                // A failed encode hands over no path, so the screen ends with the error.
                                exportConfig.onProgressFinish(session.getReturnCode().isValueSuccess() ? outPath : null);
                                cancelNotification(getApplication(), 1201);
                            }
                        }
                    });
                    // The service stops whether the encode succeeded or failed.
                    stopSelf();
                    if (session.getReturnCode().isValueSuccess()) {
                        encodeSucceeded = true;
                        DebugLog.log("TAG-1Encode completed successfully; playing video.");

                        // If MyApplication.exportCancelled was set while encoding, the finished file
                        // is deleted in this branch too.
                        if(MyApplication.exportCancelled){
                            DebugLog.log( "Cancel by user!" );
                            File mTempFile=new File(outPath);
                            if(mTempFile.exists()){
                                mTempFile.delete();
                            }
                        }
                    } else {
                        DebugLog.log("TAG-1" + String.format("Encode failed with rc=%d.", session.getReturnCode().getValue()));
                        // A failed encode may leave a partial file; it is removed so only complete
                        // videos remain.
                        File mTempFile=new File(outPath);
                        if(mTempFile.exists()){
                            mTempFile.delete();
                        }
                    }
                }

            });

        } else {
            DebugLog.log("Cancel by user!");
            // Cancelled before encoding: the service stops without calling ExportConfig.
            stopSelf();
            File mTempFile=new File(outPath);
            if(mTempFile.exists()){
                mTempFile.delete();
            }

        }


    }

    /**
     * Entry point for callers. The stage flags are static, so they are cleared here before the
     * work is queued.
     */
    public static void start(Context context, Intent intent) {
        firstStageDone = false;
        secondStageDone = false;
        thirdFlag = false;
        lastPercentage = 0;
        // Replaces any earlier global statistics callback with one that does nothing, so the audio
        // join reports no progress until observeFfmpegStatistics installs the real one.
        FFmpegKitConfig.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
            }
        });
        // Job id 2 identifies this work to JobIntentService; onHandleWork then runs on its worker
        // thread.
        enqueueWork(context, CreateVideoService.class, 2, intent);
    }

    /** Joins the tracks listed in the concat list into one stereo mp3. */
    private String getAudioCommand( CommandData d ) {
        // -safe 0 lets the list hold absolute paths; libmp3lame re-encodes, so tracks of different
        // formats can be joined, and -ac 2 forces stereo.
        return "-y -f concat -safe 0 -i \"" + d.getAudioFilePath() + "\" -c:a libmp3lame -ac 2 \"" + d.getAudioOutPath() + "\"";
    }

    /**
     * Encodes the slide frames at the frame rate with the joined audio (faded, volume set) and the
     * layers the command type names (see createVideo): 15..26 are 3..14 with the sticker picture;
     * 1 and 2 have no music; 3..8 lay the filtered overlay picture over the slides; in each three
     * the effect frames are absent, video-sized, or scaled to the video; 2 and the second three of
     * each six (not isPreviewing) carry the watermark top right, sized as the template logo.
     */
    private String getVideoCommand( CommandData d ) {
        // Types 15..26 map onto 3..14 plus a sticker layer: type 19 gives base 7, so there is
        // music, effects = (7 - 3) % 3 = 1 (video-sized) and watermark = (4 / 3) % 2 = 1; type 10
        // gives effects 1 and no watermark.
        int type = Integer.parseInt(d.getCommandType());
        int base = type > 14 ? type - 12 : type;
        boolean music = base > 2;
        int effects = music ? (base - 3) % 3 : 0;
        boolean watermark = music ? (base - 3) / 3 % 2 == 1 : base == 2;
        // Target size as width:height for every scale filter.
        String size = d.getVideoWidth() + ":" + d.getVideoHeight();
        // Input 0 is the slide sequence; with music, input 1 is the joined mp3 and the layers
        // start at input 2, otherwise at 1.
        StringBuilder in = new StringBuilder("-y -framerate " + d.getrFrameRate() + " -i \"" + d.getImageFilesPath() + "\"");
        // Slides are scaled to the video size with square pixels; each layer overlays the previous
        // label, so [v0] becomes [v1] and so on.
        StringBuilder graph = new StringBuilder("[0:v]scale=" + size + ",setsar=1[v0]");
        if (music) {
            in.append(" -i \"").append(d.getAudioFilePath()).append('"');
        }
        // Layer order sets stacking, bottom first: filter overlay, effect, frame, text, sticker,
        // watermark on top.
        java.util.List<String> layers = new java.util.ArrayList<>();
        // The filter overlay picture belongs only to the music types 3..8.
        if (music && base <= 8) layers.add(d.getBackgroundFilePath());
        // Index of the effect layer in the list, or -1, so the loop below can give it looping and
        // the shortest option.
        int effectLayer = effects > 0 ? layers.size() : -1;
        if (effects > 0) layers.add(d.getEffectFilesPath());
        if (d.getFrameAvailable()) layers.add(d.getFrameFilePath());
        if (d.getTextAvailable()) layers.add(d.getTextFilePath());
        if (type > 14) layers.add(d.getStickerFilePath());
        if (watermark) layers.add(d.getWatermarkPath());
        // Example: type 19 with frame and text has six layers at inputs 2..7, and the chain ends
        // in [v6].
        int input = music ? 2 : 1;
        for (int i = 0; i < layers.size(); i++, input++) {
            String path = layers.get(i);
            boolean effect = i == effectLayer;
            // The effect sequence is read at the video frame rate and looped forever with
            // -stream_loop -1; overlay's shortest=1 below ends it with the slides.
            in.append(effect ? " -stream_loop -1 -framerate " + d.getrFrameRate() : "").append(" -i \"").append(path).append('"');
            if (watermark && i == layers.size() - 1) {
                // The watermark is always the last layer: sized and padded in proportion to the
                // video height, e.g. height 1920 gives a logo box of 1920 * 125 / 1280 = 187 px
                // and a 60 px gap from the top and right edges.
                int h = Integer.parseInt(d.getVideoHeight()), logo = h * 125 / 1280, pad = h * 40 / 1280;
                graph.append(";[").append(input).append(":v]format=rgba,scale=w=").append(logo).append(":h=").append(logo)
                        .append(":force_original_aspect_ratio=decrease[l").append(i).append("];[v").append(i).append("][l").append(i)
                        .append("]overlay=(main_w-overlay_w)-").append(pad).append(":").append(pad).append("[v").append(i + 1).append(']');
            } else {
                // Every other layer is converted to RGBA and placed at 0:0; only the video-sized
                // effect (effects == 1) skips scaling.
                graph.append(";[").append(input).append(":v]").append(effect && effects == 1 ? "format=rgba" : "format=rgba,scale=" + size)
                        .append("[l").append(i).append("];[v").append(i).append("][l").append(i).append("]overlay=0:0")
                        .append(effect ? ":shortest=1" : "").append("[v").append(i + 1).append(']');
            }
        }
        // The last label, [v] plus the layer count, is the finished picture.
        in.append(" -filter_complex \"").append(graph).append("\" -map \"[v").append(layers.size()).append("]\"");
        if (music) {
            String fade = d.getAfFadeEffectAudio();
            // Matches only a negative fade-out start, which createVideo produces when the video is
            // shorter than the fade-out.
            java.util.regex.Matcher out = java.util.regex.Pattern.compile("afade=t=out:st=(-[\\d.]+)").matcher(fade);
            if (out.find()) {
                // Shorter than the fades: each fade takes half of the slideshow, the fade-out ending with it.
                String half = String.valueOf(Double.parseDouble(d.gettTime()) / 2);
                // Example: tTime 4.0 and a fade-out of 5 give st=-1; both fades then get d=2.0 and
                // the fade-out starts at 2.0.
                fade = fade.replace("st=" + out.group(1), "st=" + half).replaceAll("d=[\\d.]+", "d=" + half);
            }
            // Input 1 is the joined mp3; its audio is faded, set to the music volume and encoded
            // as AAC.
            in.append(" -map 1:a -af \"").append(fade).append("\" -c:a aac");
        }
        // -t cuts the output at tTime, so looped inputs and the longer audio stop with the video.
        return in.append(" -c:v libx264 -preset veryfast -crf 23 -pix_fmt yuv420p -r ").append(d.getrFrameRate())
                .append(" -t ").append(d.gettTime()).append(" \"").append(d.getVideoOutPath()).append('"').toString();
    }

    private String generateFileName() {
        // Locale.ENGLISH keeps the month abbreviation stable across device languages; the name has
        // one-second resolution.
        return "Video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * Loop flag for joinAudioTracks; it turns false once the list covers the video.
     */
    boolean hasMoreAudio = true;

    private void joinAudioTracks() {
        DebugLog.log("joinAudio", "Start");
        encodeSucceeded = false;
        // Reset per work item: the same service instance may take a second one.
        this.hasMoreAudio = true;
        // Same file that appendAudioListEntry appends to; it is deleted first because entries only
        // ever accumulate there.
        this.audioListFile = new File(AppCache.themeDir, "audio.txt");
        this.audioFile = new File(AppCache.tempDir, "audio.mp3");
        // A leftover mp3 from an earlier run is removed so it isn't taken for this run's audio.
        this.audioFile.delete();
        this.audioListFile.delete();

        // A missing or zero-length track ends the work here with a toast and a failure report.
        if (MyApplication.musicTrack!=null && MyApplication.musicTrack.size > 0) {
            DebugLog.log("joinAudio track_Beginnin 2: " + MyApplication.musicTrack);
            DebugLog.log("joinAudio track_Beginnin 3: " + MyApplication.musicTrack.size);

            int d = 0;

            // Repeat the track in the concat list until it covers the whole video.
            while (this.hasMoreAudio) {

                String trackPath = MyApplication.musicTrack.artist;
                // Single quotes must be escaped inside a quoted concat list entry.
                appendAudioListEntry(String.format("file '%s'", trackPath == null ? null : trackPath.replace("'", "'\\''")));
                DebugLog.log("toatalSecond: " + this.totalSeconds + " track: " + MyApplication.musicTrack.size + " d= " + d);
                DebugLog.log("this.toatalSecond: " + this.totalSeconds);

                // An entry is written before each check, so the list has d + 1 entries: a 30000
                // track with totalSeconds 70 (70000) stops at d = 3, after four entries.
                if (MyApplication.musicTrack.size * d >= this.totalSeconds * 1000) {
                    this.hasMoreAudio = false;
                    break;
                }
                d++;
            }

            CommandData data = new CommandData();
            // The concat list is the input and the mp3 the output; getAudioCommand quotes both
            // paths.
            data.setAudioFilePath(this.audioListFile.getAbsolutePath());
            data.setAudioOutPath(this.audioFile.getAbsolutePath());
            String command = getAudioCommand(data);
            String command2 = "-f concat -safe 0 -i " + this.audioListFile.getAbsolutePath() + " -c copy -preset ultrafast -ac 2 " + this.audioFile.getAbsolutePath();
            DebugLog.log("joinAudio 1: " + command);
            DebugLog.log("joinAudio 2: " + command2);
            // Asynchronous, so onHandleWork returns while the join runs.
            com.arthenica.ffmpegkit.FFmpegKit.executeAsync(
                command
            , new com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback() {

                @Override
                public void apply(com.arthenica.ffmpegkit.FFmpegSession session) {
                    DebugLog.log("TAG", firstStageDone + "        " + secondStageDone + "  completePercentage: id  JA " + session.getSessionId());
                    DebugLog.log("TAG", String.format("FFmpeg process exited with rc %d.", session.getReturnCode().getValue()));
                    DebugLog.log("TAG", "FFmpeg process output:");

                    if (session.getReturnCode().isValueSuccess()) {
                        DebugLog.log("TAG", "Encode completed successfully; createVideo.");
                        // The 500 ms delay starts tryCreateVideo's polling on the main thread.
                        handler.postDelayed(createVideoTask, 500);
                    } else {
                        DebugLog.log("TAG", String.format("Encode failed with rc=%d.", session.getReturnCode().getValue()));
                        reportFailure();
                    }
                }

            });
        } else {
            // Work runs off the main thread, where a toast can't be made.
            new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(getApplication(), "File Audio error! Please change audio!"));
            reportFailure();
        }
    }

    /** Tells the screen that no video comes (a null path; there it shows the error) and stops. */
    private void reportFailure() {
        // Posted to the main thread because it can be called from an FFmpegKit callback thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ExportConfig exportConfig = application.getExportConfig();
                if (exportConfig != null) {
                    exportConfig.onProgressFinish(null);
                }
            }
        });
        stopSelf();
    }

    private void showCreatingNotification(Context context, String title, String outPath, String name) {


        // Delegates to buildNotification; outPath is passed but not shown.
        buildNotification(context, title, outPath, name);
    }

    private void updateProgress(final float progress) {
        // When suppressed, neither the notification nor the screen gets the value; all
        // notifications are cancelled instead.
        if (suppressNotifications) {
            cancelAllNotifications(this);
        } else {
            // The notification reuses the builder from buildNotification under id 1201, so each
            // update replaces the previous one.
            this.notificationBuilder.setProgress(100, (int) progress, false);
            this.notificationManager.notify(1201, this.notificationBuilder.build());

            // The percentage is forwarded on the main thread because statistics arrive on an
            // FFmpegKit thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ExportConfig exportConfig = application.getExportConfig();
                    if (exportConfig != null) {
                        DebugLog.log("timeToatal", "progress __" + progress);
                        exportConfig.onVideoProgressUpdate(progress);
                    }
                }
            });
        }
    }

    // Waits until the images are rendered, polling every 500 ms.
    private void tryCreateVideo() {
        DebugLog.log("createVideo", "Start..." + ImageCreatorService.isFinished + " isBreak: " + MyApplication.exportCancelled);
        // The image service's static flag is polled; once it is set, pending polls are removed so
        // createVideo runs only once.
        if (ImageCreatorService.isFinished) {
            this.handler.removeCallbacks(this.createVideoTask);
            createVideo();
        } else {
            this.handler.postDelayed(this.createVideoTask, 500L);
        }
    }


    /**
     * Appends one line to the concat list, creating its directory and file when missing; a write
     * failure is only printed, so the list can end up shorter.
     */
    public static void appendAudioListEntry(String std) {
        if (!AppCache.themeDir.exists()) {
            AppCache.themeDir.mkdirs();
        }
        File file = new File(AppCache.themeDir, "audio.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Opened in append mode, so each call adds a line and earlier ones stay until the file
            // is deleted.
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            buf.append(std);
            buf.newLine();
            buf.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }


    private void showVideoCreatedNotification(String outPath) {

        // Relies on the notificationManager stored by buildNotification.
        if (suppressNotifications) {
            cancelAllNotifications(this);
        } else {

            Intent outVideo = new Intent(this, VideoPlayActivity.class);
            outVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            outVideo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            outVideo.putExtra(Intent.EXTRA_TEXT, outPath);
            // Tapping opens VideoPlayActivity with the video path in EXTRA_TEXT.
            PendingIntent outVideoIntent = PendingIntent.getActivity(this, 0, outVideo, PendingIntent.FLAG_IMMUTABLE);
            Resources res = getResources();
            Notification.Builder builder = new Notification.Builder(this, "channel-01");
            Notification n = builder.setContentIntent(outVideoIntent).setSmallIcon(DrawableIds.notificationIcon).setLargeIcon(BitmapFactory.decodeResource(res, DrawableIds.notificationIcon)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(getResources().getString(StringIds.notificationTitle)).setContentText("Video Created").build();
            n.defaults |= Notification.DEFAULT_ALL;
            // Uses id 1201, so it replaces the progress notification.
            this.notificationManager.notify(1201, n);
        }
    }


    /**
     * Removes every notification this app posted, not just 1201.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

    }

    // Maps ffmpeg progress to a percentage; in two-stage mode the first half is reserved.
    public void observeFfmpegStatistics() {
        // FFmpegKit keeps one global statistics callback, so this replaces the no-op set in start;
        // statistics time is in milliseconds, hence the comparison with totalSeconds * 1000.
        FFmpegKitConfig.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                if (statistics == null) {
                    return;
                }
                int time = (int) statistics.getTime();
                if (time > 0) {
                    // In two-stage mode the denominator is doubled, so the encode spans 0..50 and
                    // +50 moves it to 50..100: with totalSeconds 10, time 5000 gives 5000 * 100 /
                    // 20000 = 25, shown as 75; single-stage shows 50.
                    int avg = singleStage ? (int) (totalSeconds * 1000) : (int) (totalSeconds * 1000) * 2;
                    BigDecimal bigDecimal1 = new BigDecimal(time);
                    BigDecimal bigDecimal2 = new BigDecimal(100);
                    BigDecimal bigDecimal3 = new BigDecimal(avg);
                    // Scale 0 with rounding mode 4 (half up) gives a whole percentage, e.g. 6.17
                    // becomes 6.
                    float completePercentage = bigDecimal1.multiply(bigDecimal2).divide(bigDecimal3, 0, 4).floatValue();

                    DebugLog.log("TAG before", "  completePercentage: " + completePercentage + "  " + firstStageDone + "  " + secondStageDone + "   " + thirdFlag);
                    float ans;
                    // The first reading is discarded; the bar jumps to the stage start, 0 or 50.
                    if (!firstStageDone) {
                        firstStageDone = true;
                        if (singleStage) {
                            ans = 0;
                        } else {
                            ans = 50;
                        }
                    } else if (!secondStageDone) {
                        // A reading of 100 or more is held while the last value is still 0 or 50,
                        // so a stage that has shown no intermediate value doesn't jump straight to
                        // done.
                        if ((completePercentage >= 100.00f) && ((lastPercentage == 50) || (lastPercentage == 0))) {
                            ans = lastPercentage;
                        } else if (completePercentage >= 100f) {
                            // The first reading of 100 or more after that ends the stage at 100.
                            secondStageDone = true;
                            ans = 100;
                        } else {
                            if (singleStage) {
                                ans = completePercentage;
                            } else {
                                ans = completePercentage + 50;
                            }
                        }
                    } else {
                        // After the stage ends, readings are shown as they are, capped at 100,
                        // without the +50 offset.
                        if (completePercentage >= 100.00f) {
                            ans = 100;
                        } else {
                            ans = completePercentage;
                        }
                    }
                    // Stored so the next reading can tell whether the bar is still at its start
                    // value.
                    lastPercentage = ans;
                    DebugLog.log("TAG after", "  completePercentage: " + ans + "  " + firstStageDone + "  " + secondStageDone + "   " + thirdFlag);
                    updateProgress(ans);
                }
            }
        });
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The application is fetched here because the callbacks and polling read its effects,
        // layers, opacity and ExportConfig.
        this.application = MyApplication.getInstance();
        calculateDuration();
    }

    protected void calculateDuration() {
        // totalSeconds is the app's total duration divided by transitionDuration, the same value
        // used as the frame rate.
        totalSeconds = application.getTotalDuration() / MyApplication.transitionDuration;
        DebugLog.log("toatalSecond: " + this.totalSeconds);
        joinAudioTracks();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Creates the low-importance silent channel "channel-01", which the completion notification
     * also uses, and stores the manager and builder that later updates need.
     */
    public void buildNotification(Context context, String title, String outputPath, String name) {
        if (suppressNotifications) {
            cancelAllNotifications(this);
        } else {
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            this.notificationManager.createNotificationChannel(channel);
            NotificationCompat.Builder bui = this.notificationBuilder = new NotificationCompat.Builder(context, "channel-01").setSmallIcon(DrawableIds.notificationIcon).setContentTitle(title).setSound(null).setContentText(name);
            // Posted under id 1201, the id used by every later update, cancel and completion
            // notice.
            this.notificationManager.notify(1201, bui.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the image-ready polling from calling createVideo after the service is gone.
        this.handler.removeCallbacks(this.createVideoTask);
        DebugLog.log("check Video Sevice onDestroy!");
    }
}
