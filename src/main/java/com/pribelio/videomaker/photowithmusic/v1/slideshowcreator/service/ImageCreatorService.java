/*
 * Renders a slideshow into a numbered sequence of JPEG frames in the theme images cache directory,
 * as background work run through JobIntentService. startCreation enqueues the work, and
 * onHandleWork calls prepareItems unless a video was already sent. prepareItems copies the themes
 * and slides from the application object and resets shared flags, then renderFrames draws still
 * and transition frames for each slide. Each written path goes to either app.paths or
 * MyApplication.imagePaths, and progress is reported through a notification and the export
 * settings callback. When rendering ends, it sets static flags, may trigger video creation, and
 * stops the service.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.ads.DebugLog;
import editor.model.BitmapUtils;
import model.MediaItem;
import editor.model.ThemeLayer;
import app.overlay.OverlayRenderer;
import app.overlay.Theme2D;
import app.overlay.Theme3D;
import app.resources.ids.DrawableIds;
import app.media2.AppCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCreatorService extends JobIntentService {

    /**
     * One id serves the start notification, every progress update and both cancel calls, so each
     * replaces or removes the same notification.
     */
    private static final int NOTIFICATION_ID = 1201;

    /**
     * Copied from MyApplication.isLoadingMusic at the start of prepareItems; it picks the source
     * lists and decides whether frame paths go to app.paths or MyApplication.imagePaths.
     */
    private boolean isDemo;
    /**
     * Assigned only in showNotification, which prepareItems runs before any frame is written;
     * publishProgress reuses the manager and builder stored here.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    MyApplication app;
    ArrayList<MediaItem> slides;

    /**
     * Theme at position i describes the passage from slide i to slide i+1; a slide whose index is
     * past the end of this list produces no frames in renderFrames.
     */
    public ArrayList<ThemeLayer> themes = new ArrayList<>();
    /**
     * Static, so it outlives the service instance; renderFrames sets it from onCreateRequested,
     * and while it is true onHandleWork skips rendering entirely.
     */
    public static boolean isVideoSent = false;
    /**
     * Static completion flag: cleared at the start of prepareItems and set to true when rendering
     * ends, or at once when there are no themes.
     */
    public static boolean isFinished = false;
    int totalFrames;
    /**
     * Running frame counter across all slides; file names use currentFrame + 1, so the first frame
     * is img1.JPEG and numbering continues without restarting per slide.
     */
    int currentFrame;
    /**
     * Last whole percent pushed to the notification, so the notification is rebuilt only when the
     * integer percent changes.
     */
    int lastProgress;


    /**
     * Job id 1 is passed to enqueueWork; the intent's extras are not read by onHandleWork.
     */
    public static void startCreation(Context context, Intent work) {
        enqueueWork(context, ImageCreatorService.class, 1, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // After a video has been sent, further enqueued work only logs and renders nothing.
        if (!isVideoSent) {
            app = MyApplication.getInstance();
            prepareItems();
            DebugLog.log("ImageCreatorService start service :");
        } else {
            DebugLog.log("ImageCreatorService end service :");
        }
    }

    /**
     * Resets shared output state, fills themes and slides, then renders, or finishes at once if
     * there are no themes.
     */
    protected void prepareItems() {
        // The notification must exist before rendering, because it assigns the builder and manager
        // that updateProgress later uses through publishProgress.
        showStartNotification(getApplicationContext(), "Preparing Video", "Making in progress");
        isDemo = MyApplication.isLoadingMusic;
        DebugLog.log("check is run demo: " + isDemo + " time: " + System.currentTimeMillis());
        slides = new ArrayList();
        slides.clear();
        // Both output path lists are emptied so frames from an earlier run are not mixed into this
        // one's count or progress.
        MyApplication.imagePaths.clear();
        app.paths.clear();
        // Cancellation and completion flags are reset here, because a cancel left over from a
        // previous run would stop this run on its first check.
        ImageCreatorService.isFinished = false;
        MyApplication.exportCancelled = false;
        themes.clear();

        int i;
        // Demo mode takes the backup photo clips and the clip list. Otherwise the photo clips are
        // used, with getClips() when selectedFilter is 0 and backupClips for any other value.
        if (this.isDemo) {
            i = 0;
            while (i < this.app.getPhotoClipsBackup().size()) {
                this.themes.add(this.app.getPhotoClipsBackup().get(i));
                i++;
            }
            i = 0;
            while (i < this.app.getClipList().size()) {
                this.slides.add(this.app.getClipList().get(i));
                i++;
            }
        } else {
            i = 0;
            while (i < this.app.getPhotoClips().size()) {
                this.themes.add(this.app.getPhotoClips().get(i));
                i++;
            }
            if (MyApplication.selectedFilter == 0) {
                i = 0;
                while (i < MyApplication.getClips().size()) {
                    this.slides.add(MyApplication.getClips().get(i));
                    i++;
                }
            } else {
                i = 0;
                while (i < MyApplication.backupClips.size()) {
                    this.slides.add(MyApplication.backupClips.get(i));
                    i++;
                }
            }
        }
        // With no themes, no frames are written and neither onCreateRequested nor
        // CreateVideoService is reached; only the Glide disk cache is cleared and the service
        // stops.
        if (this.themes.size() > 0) {
            renderFrames();
        } else {
            Glide.get(this).clearDiskCache();
            ImageCreatorService.isFinished = true;
            stopSelf();
        }
    }

    /**
     * Walks the slides in pairs: blurCropped holds the current slide and croppedBitmap_nextSlide
     * holds the following one. Each pair yields duration + transitionDuration frames, for example
     * 3 + 2 = 5, where j = 0..3 reuse the current slide and j = 4 is transition step 1. The last
     * slide adds only its duration frames. Any break still falls through to the finishing steps
     * after the loop.
     */
    private void renderFrames() {
        Bitmap previewBitmap;
        Canvas canvas;
        int j;
        long miliseconds = System.currentTimeMillis();
        currentFrame = 0;
        totalFrames = slides.size();
        // The total duration is truncated to an int and stored in app.selectedSubPosition before
        // any frame is written.
        int sizeofThemes = (int) this.app.getTotalDuration();
        this.app.selectedSubPosition = sizeofThemes;
        DebugLog.log("" + sizeofThemes);
        // blurCropped carries the current slide's composed bitmap from one pass of the loop to the
        // next, so each image after the first is loaded only once, as the "next" slide.
        Bitmap croppedBitmap, blurCropped = null;
        Paint paint;
        Bitmap transitionFrame = null;
        for (int index = 0; index < this.slides.size(); index++) { // Number of Slides
            // Every slide except the last gets hold frames plus a transition into its successor;
            // the last slide is handled by the else branch.
            if (index < this.slides.size() - 1) {
                // Cancellation checked before loading bitmaps exits the whole slide loop, not just
                // this slide, and still runs the finishing code below.
                if (MyApplication.exportCancelled) {
                    DebugLog.log("ImageCreatorService break 1");
                    break;
                }
                int currentFrameDuration = slides.get(index).getDuration();
                // Only the first slide, or a pass where the carried bitmap is null or recycled,
                // loads the current image from disk; other passes reuse the previous next-slide
                // bitmap.
                if (index == 0) {
                    previewBitmap = BitmapUtils.loadRotatedBitmap(slides.get(index).path);
                    // A null decode ends all rendering, not just this slide, and goes straight to
                    // the finishing steps.
                    if (previewBitmap == null)
                        break;
                    croppedBitmap = BitmapUtils.centerCropBitmap(previewBitmap, MyApplication.previewWidth, MyApplication.previewHeight);
                    // The slide is center-cropped to the preview size and then composed over a
                    // blurred background of the same size, so every frame shares those dimensions.
                    blurCropped = BitmapUtils.fitWithBlurredBackground(previewBitmap, croppedBitmap, MyApplication.previewWidth, MyApplication.previewHeight);
                    System.gc();
                } else if (blurCropped == null || blurCropped.isRecycled()) {
                    previewBitmap = BitmapUtils.loadRotatedBitmap(slides.get(index).path);
                    if (previewBitmap == null)
                        break;
                    croppedBitmap = BitmapUtils.centerCropBitmap(previewBitmap, MyApplication.previewWidth, MyApplication.previewHeight);
                    blurCropped = BitmapUtils.fitWithBlurredBackground(previewBitmap, croppedBitmap, MyApplication.previewWidth, MyApplication.previewHeight);
                }
                // The following slide is loaded on every pass, because the transition needs both
                // images.
                previewBitmap = BitmapUtils.loadRotatedBitmap(slides.get(index + 1).path);
                if (previewBitmap == null)
                    break;
                croppedBitmap = BitmapUtils.centerCropBitmap(previewBitmap, MyApplication.previewWidth, MyApplication.previewHeight);
                Bitmap croppedBitmap_nextSlide = BitmapUtils.fitWithBlurredBackground(previewBitmap, croppedBitmap, MyApplication.previewWidth, MyApplication.previewHeight);
                System.gc();
                // Falls back to THEME_2D when there is no theme for this index, but that branch
                // then renders nothing, because it also requires themes.size() > index.
                ThemeLayer.ThemeType type = ThemeLayer.ThemeType.THEME_2D;
                if (themes.size() > index) {
                    type = themes.get(index).getTheme();
                }
                DebugLog.log("Theme Currently of " + index + " : " + type.toString());
                switch (type) {
                    case THEME_MIX:
                        File dir3 = AppCache.themeImagesDir();
                        if (themes.size() > index) {
                            // The first mask effect is cast to OverlayRenderer.OverlayType, and
                            // prepare receives both slides before any render call.
                            OverlayRenderer.OverlayType overlay = (OverlayRenderer.OverlayType) themes.get(index).getMask().getEffectList().get(0);
                            overlay.prepare(blurCropped, croppedBitmap_nextSlide);
                            // For example, with duration 3 and transitionDuration 2, j2 runs 0..4:
                            // frames 0 to 3 show the current slide and frame 4 is overlay step 1.
                            for (int j2 = 0; j2 < MyApplication.transitionDuration + currentFrameDuration; j2++) {
                                if (MyApplication.exportCancelled) {
                                    DebugLog.log("ImageCreatorService break 6");
                                    break;
                                }
                                // Only indices strictly above the duration become transition
                                // frames, so the current slide is shown duration + 1 times.
                                if (j2 > currentFrameDuration) {
                                    DebugLog.log("ImageCreatorService j = " + j2 + " > frameDisplay: " + (currentFrameDuration));
                                    if (MyApplication.exportCancelled) {
                                        DebugLog.log("ImageCreatorService break 7");
                                        break;
                                    }
                                    transitionFrame = overlay.render(blurCropped, croppedBitmap_nextSlide, j2 - currentFrameDuration, MyApplication.previewWidth, MyApplication.previewHeight);
                                } else {
                                    // Hold frames write the current slide bitmap itself, without
                                    // copying it.
                                    transitionFrame = blurCropped;
                                }
                                // Files are named by the global frame counter, so a later frame
                                // with the same number overwrites an earlier file.
                                File storedFile = new File(dir3, String.format("img%d.JPEG", currentFrame + 1));
                                FileOutputStream fos = null;
                                boolean written = false;
                                try {
                                    if (storedFile.exists()) {
                                        storedFile.mkdirs();
                                    }
                                    fos = new FileOutputStream(storedFile);
                                    // JPEG at quality 100; the boolean result decides whether the
                                    // path is recorded below.
                                    written = transitionFrame.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.close();
                                    String[] stringArr = new String[1];
                                    stringArr[0] = new StringBuilder().append(miliseconds).append("j= ").append(j2)
                                            .append("curentlyFrame = ").append(currentFrame).append(" ")
                                            .append(storedFile.getAbsolutePath()).toString();
                                    DebugLog.log(stringArr);
                                    // app.title and app.selectedPosition expose the most recently
                                    // written file and frame index to other code.
                                    app.title = storedFile.getAbsolutePath();
                                    app.selectedPosition = currentFrame;
                                    // Progress is computed before this frame's path is added, so
                                    // it counts only the frames recorded before this one.
                                    updateProgress();
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e12) {
                                    written = false;
                                    e12.printStackTrace();
                                }
                                // While not cancelled, a successful write is recorded in the list
                                // chosen by isDemo. Once cancelled, both lists are emptied, so no
                                // partial frame set stays behind.
                                if (!MyApplication.exportCancelled) {
                                    if (written && isDemo) {
                                        app.paths.add(storedFile.getAbsolutePath());
                                    } else if (written) {
                                        MyApplication.imagePaths.add(storedFile.getAbsolutePath());
                                    }
                                } else {
                                    app.paths.clear();
                                    MyApplication.imagePaths.clear();
                                }
                                // The counter advances even when the write failed, so the next
                                // file name still moves on.
                                currentFrame++;
                            }
                        }
                        break;
                    case THEME_2D:
                        File dir2 = AppCache.themeImagesDir();
                        // Theme2D.prepare is called for every THEME_2D slide, including the
                        // fallback case where nothing is rendered.
                        Theme2D.prepare();
                        if (themes.size() > index) {
                            // The first animation effect must be a Theme2D.Frame2d or this cast
                            // throws.
                            Theme2D.Frame2d frames = (Theme2D.Frame2d) themes.get(index).getAnimation().getEffectList().get(0);
                            // Hold frames use the current slide. Because j only increases, once
                            // the first transition frame replaces this, every later frame of the
                            // slide is a transition frame.
                            transitionFrame = blurCropped;
                            DebugLog.log("ANIMATED_FRAME = " + MyApplication.transitionDuration + "  frameDisplay = " + currentFrameDuration + "  2d curentlyFrame = " + currentFrame);
                            j = 0;
                            // Same frame range as the other themes; j is compared as a float.
                            while (((float) j) < MyApplication.transitionDuration + currentFrameDuration) {
                                if (MyApplication.exportCancelled) {
                                    DebugLog.log("ImageCreatorService break 2");
                                    break;
                                }
                                if (j > currentFrameDuration) {
                                    DebugLog.log("ImageCreatorService j = " + j + " > frameDisplay: " + (currentFrameDuration));
                                    if (MyApplication.exportCancelled) {
                                        DebugLog.log("ImageCreatorService break 3");
                                        break;
                                    }
                                    // Cut the frame's mask out of the current slide and lay it over the next slide
                                    Bitmap frame2dBitmap = Bitmap.createBitmap(MyApplication.previewWidth, MyApplication.previewHeight, Bitmap.Config.ARGB_8888);
                                    // Flag 1 is Paint.ANTI_ALIAS_FLAG. DST_OUT erases the
                                    // destination wherever the frame mask is opaque, punching
                                    // holes in the current slide.
                                    paint = new Paint(1);
                                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                    canvas = new Canvas(frame2dBitmap);
                                    canvas.drawBitmap(blurCropped, 0.0f, 0.0f, null);
                                    // The 2D frame is fetched for transition step j -
                                    // currentFrameDuration, starting at 1, at preview size.
                                    Bitmap itemFrame2d = frames.getFrame(MyApplication.previewWidth, MyApplication.previewHeight, j - currentFrameDuration);
                                    canvas.drawBitmap(itemFrame2d, 0.0f, 0.0f, paint);
                                    // A new full-size bitmap per transition frame: the next slide
                                    // is drawn first, then the holed current slide on top, so the
                                    // next slide shows through the holes.
                                    transitionFrame = Bitmap.createBitmap(MyApplication.previewWidth, MyApplication.previewHeight, Bitmap.Config.ARGB_8888);
                                    Canvas c2 = new Canvas(transitionFrame);
                                    c2.drawBitmap(croppedBitmap_nextSlide, 0.0f, 0.0f, null);
                                    c2.drawBitmap(frame2dBitmap, 0.0f, 0.0f, new Paint());
                                }
                                File tmpFile = new File(dir2, String.format("img%d.JPEG", currentFrame + 1));
                                FileOutputStream outTmp = null;
                                boolean written = false;
                                try {
                                    // An existing file of the same number is removed before the
                                    // stream opens, so no stale frame remains if the write fails.
                                    if (tmpFile.exists()) {
                                        tmpFile.delete();
                                    }
                                    outTmp = new FileOutputStream(tmpFile);
                                    written = transitionFrame.compress(Bitmap.CompressFormat.JPEG, 100, outTmp);
                                    outTmp.close();
                                    String[] stringArr2 = new String[1];
                                    stringArr2[0] = new StringBuilder().append(miliseconds).append("j= ").append(j)
                                            .append("  2d curentlyFrame = ").append(currentFrame).append(" ")
                                            .append(tmpFile.getAbsolutePath()).toString();
                                    DebugLog.log(stringArr2);
                                    app.title = tmpFile.getAbsolutePath();
                                    app.selectedPosition = currentFrame;
                                    updateProgress();
                                } catch (FileNotFoundException e13) {
                                    e13.printStackTrace();
                                } catch (IOException e14) {
                                    written = false;
                                    e14.printStackTrace();
                                }
                                if (!MyApplication.exportCancelled) {
                                    if (written && isDemo) {
                                        app.paths.add(tmpFile.getAbsolutePath());
                                    } else if (written) {
                                        MyApplication.imagePaths.add(tmpFile.getAbsolutePath());
                                    }
                                } else {
                                    app.paths.clear();
                                    MyApplication.imagePaths.clear();
                                }
                                currentFrame++;
                                j++;
                            }
                        }
                        break;
                    case THEME_3D:
                        File dir = AppCache.themeImagesDir();
                        DebugLog.log("THEME_3D: ");
                        if (themes.size() > index) {
                            // The first filter effect must be a Theme3D.Frame3d or this cast
                            // throws. prepare receives both slides before any render call.
                            Theme3D.Frame3d filter = (Theme3D.Frame3d) themes.get(index).getFilter().getEffectList().get(0);
                            // Both slides are handed to the filter once; each render call below
                            // then receives only the step index after the duration.
                            filter.prepare(blurCropped, croppedBitmap_nextSlide);
                            transitionFrame = blurCropped;
                            for (j = 0; j < MyApplication.transitionDuration + currentFrameDuration; j++) {
                                if (MyApplication.exportCancelled) {
                                    DebugLog.log("ImageCreatorService break 4");
                                    break;
                                }
                                if (j > currentFrameDuration) {
                                    DebugLog.log("ImageCreatorService j = " + j + " > frameDisplay: " + currentFrameDuration);
                                    if (MyApplication.exportCancelled) {
                                        DebugLog.log("ImageCreatorService break 5");
                                        break;
                                    }
                                    // The render result replaces transitionFrame for this and all
                                    // later frames of the slide.
                                    transitionFrame = filter.render(blurCropped, croppedBitmap_nextSlide, j - currentFrameDuration);
                                }
                                File storedFile2 = new File(dir, String.format("img%d.JPEG", currentFrame + 1));
                                FileOutputStream fos2 = null;
                                try {
                                    if (storedFile2.exists()) {
                                        storedFile2.mkdirs();
                                    }
                                    fos2 = new FileOutputStream(storedFile2);
                                    transitionFrame.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
                                    fos2.close();
                                    DebugLog.log(miliseconds + " j= " + j + " curentlyFrame = " + currentFrame + " " + storedFile2.getAbsolutePath());
                                    app.title = storedFile2.getAbsolutePath();
                                    app.selectedPosition = currentFrame;
                                    updateProgress();
                                } catch (FileNotFoundException e15) {
                                    e15.printStackTrace();
                                } catch (IOException e16) {
                                    e16.printStackTrace();
                                }
                                if (!MyApplication.exportCancelled) {
                                    // Here the destination list is chosen by isDemo alone, without
                                    // the write flag used in the other branches.
                                    if (this.isDemo) {
                                        this.app.paths.add(storedFile2.getAbsolutePath());
                                    } else {
                                        MyApplication.imagePaths.add(storedFile2.getAbsolutePath());
                                    }
                                } else {
                                    this.app.paths.clear();
                                    MyApplication.imagePaths.clear();
                                }
                                currentFrame++;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The next slide becomes the current slide for the following pass, so its bitmap
                // is reused and not decoded again.
                blurCropped = croppedBitmap_nextSlide;
            } else if (this.themes.size() > index) {
                // Last Slide
                int currentFrameDuration = this.slides.get(index).getDuration();
                // The last slide is rendered only when a theme exists at its index; its theme type
                // is logged, but no transition is drawn.
                DebugLog.log("Theme Currently of " + index + " : " + this.themes.get(index).getTheme().toString());
                File dir4 = AppCache.themeImagesDir();
                // With a single slide, the loop comes here on its first pass with blurCropped
                // still null, so the image is loaded now.
                if (blurCropped == null || blurCropped.isRecycled()) {
                    previewBitmap = BitmapUtils.loadRotatedBitmap(this.slides.get(index).path);
                    if (previewBitmap == null) {
                        break;
                    }
                    croppedBitmap = BitmapUtils.centerCropBitmap(previewBitmap, MyApplication.previewWidth, MyApplication.previewHeight);
                    blurCropped = BitmapUtils.fitWithBlurredBackground(previewBitmap, croppedBitmap, MyApplication.previewWidth, MyApplication.previewHeight);
                }
                System.gc();
                // The last slide gets exactly currentFrameDuration still frames, one fewer than
                // the hold frames of earlier slides, and no transition.
                for (j = 0; j < currentFrameDuration; j++) {
                    if (MyApplication.exportCancelled) {
                        DebugLog.log("ImageCreatorService break 8 ");
                        break;
                    }
                    File storedFile3 = new File(dir4, String.format("img%d.JPEG", currentFrame + 1));
                    FileOutputStream fos3 = null;
                    boolean written = false;
                    try {
                        if (storedFile3.exists()) {
                            storedFile3.mkdirs();
                        }
                        fos3 = new FileOutputStream(storedFile3);
                        // Every frame of the last slide writes the same bitmap.
                        written = blurCropped.compress(Bitmap.CompressFormat.JPEG, 100, fos3);
                        fos3.close();
                        DebugLog.log(miliseconds + "j= ok " + j + "curentlyFrame = " + currentFrame + " " + storedFile3.getAbsolutePath());
                        app.title = storedFile3.getAbsolutePath();
                        app.selectedPosition = currentFrame;
                        updateProgress();
                    } catch (FileNotFoundException e17) {
                        e17.printStackTrace();
                    } catch (IOException e18) {
                        written = false;
                        e18.printStackTrace();
                    }
                    if (!MyApplication.exportCancelled) {
                        if (written && isDemo) {
                            app.paths.add(storedFile3.getAbsolutePath());
                        } else if (written) {
                            MyApplication.imagePaths.add(storedFile3.getAbsolutePath());
                        }
                    } else {
                        app.paths.clear();
                        MyApplication.imagePaths.clear();
                    }
                    currentFrame++;
                }
            }
        }
        // Reached after normal completion and after any break: the progress notification is
        // removed, Glide's disk cache is cleared and isFinished is set.
        ImageCreatorService.cancelNotification(this.getApplication(), NOTIFICATION_ID);
        Glide.get(this).clearDiskCache();
        isFinished = true;
        if (null != this.app.getExportSettings()) {
            DebugLog.log("form Video receiver OK");
            // The callback's return value is stored in isVideoSent; when it is true, onHandleWork
            // skips any later work.
            isVideoSent = this.app.getExportSettings().onCreateRequested("");
        }
        // When the ad flag is set, it is consumed (reset to false) and CreateVideoService is
        // started to turn the frames into a video.
        if (MyApplication.isAdShown) {
            DebugLog.log("check XONG -CREATE VIDEO");
            MyApplication.isAdShown = false;
            Intent intentService = new Intent(this, CreateVideoService.class);
            CreateVideoService.start(this.getApplication(), intentService);
        } else {
            DebugLog.log("check XONG - NOT CREATE VIDEO");
        }


        this.stopSelf();
    }

    /**
     * Percent = recorded frame count × 100 / total duration, for example 45 paths with a total of
     * 150 gives 30.0. It reaches 100 only when the list size equals getTotalDuration().
     */
    private void updateProgress() {
        float progress = 0.0f;
        if (this.isDemo) {
            progress = (((float) this.app.paths.size()) * 100.0f) / this.app.getTotalDuration();
        } else {
            progress = (((float) MyApplication.imagePaths.size()) * 100.0f) / this.app.getTotalDuration();
        }
        // The cast drops the fraction, so 30.6 becomes 30 for the notification.
        publishProgress((int) progress);
        if (null != this.app.getExportSettings()) {
            DebugLog.log("form Video receiver OK");
            // The export callback gets the unrounded float percent.
            this.app.getExportSettings().onImageProgressUpdate(progress);
        }
    }

    private void publishProgress(int progress) {
        // While notifications are suppressed, all of them are cancelled on each update instead of
        // showing progress.
        if (CreateVideoService.suppressNotifications) {
            CreateVideoService.cancelAllNotifications(this);
        } else if (lastProgress != progress) {
            lastProgress = progress;
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        }
    }

    private void showStartNotification(Context context, String title, String content) {
        showNotification(context, title, content);
    }

    /**
     * Static so it can be called with any context; it removes the notification with the given id.
     */
    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(id);
    }

    public void showNotification(Context context, String title, String content) {
        if (CreateVideoService.suppressNotifications) {
            CreateVideoService.cancelAllNotifications(this);
        } else {
            notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // A low-importance channel with its sound set to null, so progress updates make no
            // sound; creating a channel with an existing id is allowed by the platform.
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            // The builder is kept in a field so publishProgress can update its progress bar while
            // keeping this title and text.
            this.notificationBuilder = new NotificationCompat.Builder(context, notificationChannel.getId()).setSmallIcon(DrawableIds.notificationIcon).setContentTitle(title).setSound(null).setContentText(content);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }


    @Override
    public void onDestroy() {
        // The notification is removed on destroy as well, covering the case where rendering did
        // not reach its own cancel call.
        cancelNotification(getApplication(), NOTIFICATION_ID);
        super.onDestroy();
        // MyApplication.isMusicReady is set to true every time the service is destroyed, whether
        // or not rendering finished.
        MyApplication.isMusicReady = true;
        DebugLog.log("Create Image onDestroy1: " + MyApplication.isMusicReady);
    }
}
