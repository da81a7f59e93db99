/*
 * Shows a progress screen while a slideshow or template video is built by background services,
 * then passes the finished file to the video player. onCreate picks the path from intent extras:
 * for template type 1 it starts CreateTemplateVideoService with a numbered task or finishes from
 * an earlier preview file, and otherwise it starts CreateVideoService once image frames are ready.
 * The activity is the VideoCreator listener and the application's export config and settings, so
 * progress and completion arrive through the callback methods below, which map percentages onto
 * the indicator. A finished file is saved through VideoCreator, and onCreationComplete then opens
 * VideoPlayActivity, sometimes after an interstitial ad. Static flags on the services and on
 * MyApplication carry shared state across these steps.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.JsonObject;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.template.VideoPlayActivity;

import app.ads.AdBannerHelper;
import app.ads.AdsConfigApi;
import app.ads.AdsManager;
import app.ads.DebugLog;

import creator.VideoCreator;

import editor.model.Template;

import export.ExportConfig;
import export.ExportSettings;

import app.resources.ids.LayoutRes;
import resources.StringRes;
import resources.StyleRes;
import app.resources.ids.ViewIds;

import app.media2.AppCache;

import app.template.TemplateManager;

import app.media2.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the export and creator callbacks itself, so it must be registered with the
 * application (onCreate, onResume) and unregistered in onDestroy.
 */
public class MainProgressCreate
        extends AppCompatActivity
        implements ExportConfig, ExportSettings, VideoCreator.Listener {
    private VideoCreator videoCreator;
    private RelativeLayout bannerContainer;
    private String outputFileName;
    public CircularProgressIndicator progressIndicator;
    public TextView percentText, percentSymbolText, statusText, footerText, loadingText;
    private MyApplication app;
    private Timer timer;
    /**
     * Set in onCreate and cleared in onDestroy; onCreateRequested returns it so the caller can
     * tell whether this screen is still alive.
     */
    private boolean isActive = false;
    private AdBannerHelper adManager;
    /**
     * True while a template-change pass is running before the final template pass;
     * onProgressFinish uses it to choose between running the next stage and saving the result.
     */
    private boolean isTemplateChangeApplying = false;
    /**
     * Set when a change was ready while the template service was already busy, so one more task-2
     * run follows the current one.
     */
    private boolean isTemplateChangeQueued = false;
    /**
     * Turns on the remapping of template progress in onVideoProgressUpdate; without it the raw
     * percentage is shown.
     */
    private boolean isTemplateProgressTracked = false;
    /**
     * Set once the user confirms exit, so later completion callbacks neither show an error toast
     * nor open the player.
     */
    private boolean isExitConfirmed = false;
    /**
     * Read from the "template_type" extra; 1 selects the template pipeline and any other value
     * selects the image-slideshow pipeline.
     */
    private int templateType;
    /**
     * Shared by the timer task, which uses it to cycle the loading dots; it is kept between ticks.
     */
    int dotCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityProgressCreate);
        // Keeps the display on so the export is not interrupted by the screen turning off while
        // this activity is visible.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        app = MyApplication.getInstance();

        isActive = true;
        boolean isTemplateChangeReady =
                getIntent().getBooleanExtra("isTemplateVideoChangeReadyToApply", false);
        boolean isCreateTemplateReady =
                getIntent().getBooleanExtra("isTemplateVideoCreateMultiProcess", false);
        templateType = getIntent().getIntExtra("template_type", 0);
        bindViews();

        // The timer must exist before onDestroy runs, because onDestroy cancels it without a null
        // check.
        startLoadingAnimation();
        // Ad setup runs when either the banner or the interstitial flag is on; setupAds then
        // decides on its own whether the banner is visible.
        if (AdsManager.isAdsEnabled() && (AdsManager.AdsFlags.exportVideoScreenInBelow || AdsManager.AdsFlags.interstitialAdExportVideo)) {
            setupAds();
        } else {
            bannerContainer.setVisibility(View.INVISIBLE);
        }
        videoCreator = new VideoCreator(this);
        // The listener is set before any service starts, so that early progress and finish
        // callbacks reach this activity.
        videoCreator.setListener(this);

        if (templateType == 1) {
            app.setExportConfig(this);
            DebugLog.log("MainProgressCreate : 1 " + isTemplateChangeReady);
            // Enters this branch when no change is ready, or when the service is already
            // processing; if neither service work nor a change is pending, the video is finished
            // straight away.
            if (!isTemplateChangeReady || CreateTemplateVideoService.isProcessing) {
                DebugLog.log("MainProgressCreate : 2 " + CreateTemplateVideoService.isProcessing);
                if (!CreateTemplateVideoService.isProcessing) {
                    finishTemplateVideo();
                } else {
                    if (isTemplateChangeReady) {
                        // A change that arrives while the service is busy is queued and applied
                        // after the current run, in onProgressFinish.
                        isTemplateChangeQueued = true;
                    }
                    isTemplateChangeApplying = true;
                    isTemplateProgressTracked = true;
                }
            } else {
                isTemplateChangeApplying = true;
                isTemplateProgressTracked = true;
                // The task number tells the service what to do: 6 when a multi-process create is
                // ready, 2 when audio is merged or the default audio is used, and 3 otherwise.
                int taskType;
                if (isCreateTemplateReady) {
                    taskType = 6;
                } else {
                    if (CreateTemplateVideoService.isMergingAudio || CreateTemplateVideoService.useDefaultAudio) {
                        taskType = 2;
                    } else {
                        taskType = 3;
                    }
                }
                startTemplateService(taskType);
            }
        } else {
            // If image frames are already complete, encoding runs as one stage now; otherwise
            // singleStage is false and the service is started later through onCreateRequested.
            if (ImageCreatorService.isFinished) {
                CreateVideoService.singleStage = true;
                startCreateVideoService();
            } else {
                CreateVideoService.singleStage = false;
            }
        }
    }

    //region Video Creation Service
    private void finishTemplateVideo() {
        // A preview file can be reused only when no new audio was added; otherwise task 5 rebuilds
        // the video.
        if (MyApplication.isPreviewing && !CreateTemplateVideoService.hasNewAudio) {
            // When the last saved path matches the current playlist name, task 4 is run; otherwise
            // the saved preview file is copied and saved directly.
            if (MyApplication.lastSavedPath.equals(AppCache.playlistName)) {
                startTemplateService(4);
            } else {
                // Shows 98 first and 100 one second later, so the copy path still shows visible
                // progress before the save.
                updateTemplateProgress(98);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTemplateProgress(100);
                        String savePath = CreateTemplateVideoService.folderPath + File.separator + MyApplication.lastSavedPath;
                        // The copy gets a new timestamped name in the temp directory, so the
                        // original saved file stays untouched.
                        File tmpFile = new File(AppCache.tempDir, generateVideoFileName());
                        AppCache.copyFile(new File(savePath), tmpFile);
                        DebugLog.log(" onProgressFinish start : " + tmpFile.getAbsolutePath());
                        outputFileName = tmpFile.getName();
                        videoCreator.saveVideo(tmpFile, outputFileName);
                    }
                }, 1000);
            }
        } else {
            startTemplateService(5);
        }
    }

    private String generateVideoFileName() {
        // The pattern gives year, English short month, day, 24-hour hour, minute and second joined
        // by underscores, so files made in different seconds get different names.
        String timeStamp = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
        return "Video_" + timeStamp + ".mp4";
    }

    private void startTemplateService(int taskType) {
        CreateTemplateVideoService.startVideoProcessing(this, taskType,
                new Intent(this, CreateTemplateVideoService.class));
    }

    private void startCreateVideoService() {
        // Resets the cancel flag before each start; otherwise a cancel from an earlier export
        // would make onProgressFinish delete the new output.
        MyApplication.exportCancelled = false;
        Intent intent = new Intent(this, CreateVideoService.class);
        CreateVideoService.start(getApplication(), intent);
    }
    //endregion

    //region Binding
    private void bindViews() {
        progressIndicator = findViewById(ViewIds.progressIndicator);
        percentText = findViewById(ViewIds.percentText);
        percentSymbolText = findViewById(ViewIds.percentSymbolText);
        statusText = findViewById(ViewIds.statusText);
        footerText = findViewById(ViewIds.footerText);
        loadingText = findViewById(ViewIds.loadingText);
        // Each tap replaces the button text with a string that contains the current time in
        // milliseconds.
        final Button button = findViewById(ViewIds.testButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setText("XOng + " + System.currentTimeMillis());
            }
        });
        bannerContainer = findViewById(ViewIds.bannerContainer);
        TextView headerType = findViewById(ViewIds.headerTitle);
        headerType.setText(getString(StringRes.stringCreatingVideo));
        // The on-screen back button goes through onBackPressed, so it shows the same exit dialog
        // as the system back key.
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    //endregion

    //region Exit Dialog
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the user has to confirm in the exit dialog.
        showExitDialog();
    }

    private void showExitDialog() {
        try {
            final Dialog dialog = new Dialog(this, StyleRes.dialogTheme);
            dialog.setContentView(LayoutRes.dialogExit);
            // Color 0 is fully transparent, so only the dialog layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);

            TextView title = dialog.findViewById(ViewIds.dialogTitle);
            title.setText(getString(StringRes.stringExitTitle));

            TextView message = dialog.findViewById(ViewIds.dialogMessage);
            message.setText(getString(StringRes.stringExitMessage));

            dialog.findViewById(ViewIds.dialogClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(ViewIds.dialogCancel).setOnClickListener(
                    v -> dismissDialog(dialog, v));

            dialog.findViewById(ViewIds.dialogConfirm).setOnClickListener(
                    v -> onExitConfirmed(dialog, v));

            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is shown as a toast instead of crashing the
            // activity.
            ToastUtil.showToast(getApplication(), getString(StringRes.stringErrorPrefix) + e);
        }
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onExitConfirmed(Dialog dialog, View v) {
        // Set first, so completion callbacks triggered by the cancellations below do not show
        // errors or open the player.
        isExitConfirmed = true;
        dialog.dismiss();
        MyApplication.imagePaths.clear();
        MyApplication.exportCancelled = true;
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1201);
        // Stops any running FFmpeg session; the export service then sees exportCancelled set.
        com.arthenica.ffmpegkit.FFmpegKit.cancel();
        if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.interstitialAdExportVideo) {
            DebugLog.log("chegal 8 videoFileName ");
            // With a null path the interstitial is shown and the screen then finishes without
            // opening the player.
            launchVideoPlayback(null);
        } else {
            finish();
        }
    }
    //endregion

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.log("CreateVideoService.isImageComplate: " + CreateVideoService.encodeSucceeded);
        // Handles an encode that finished while this activity was stopped; the flag is reset so
        // the result is opened only once.
        if (CreateVideoService.encodeSucceeded) {

            CreateVideoService.encodeSucceeded = false;
            if (CreateVideoService.outputPath != null) {
                File file = new File(CreateVideoService.outputPath);
                if (file.exists()) {
                    Intent intent = new Intent(getApplication(), VideoPlayActivity.class);
                    // NEW_TASK with CLEAR_TOP starts the player from the application context and
                    // clears activities above an existing player instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Intent.EXTRA_TEXT, CreateVideoService.outputPath);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, so callbacks reach this instance after it returns to
        // the foreground.
        app.setExportConfig(this);
        app.setExportSettings(this);
        if (adManager != null) adManager.resume();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) adManager.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaves the screen while CreateVideoService is still running in the background; onStart
        // handles a finished encode when the user comes back.
        if (MyApplication.isServiceRunning(this, CreateVideoService.class)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        ImageCreatorService.isVideoSent = false;
        // Unregisters this activity, so the application no longer holds a destroyed activity as
        // its export config or settings.
        app.setExportConfig(null);
        app.setExportSettings(null);
        timer.cancel();
        videoCreator.release();
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
        DebugLog.log("check Video Create act onDestroy!");
        super.onDestroy();
    }

    @Override
    public void onImageProgressUpdate(final float progress) {
        DebugLog.log("onImageProgressFrameUpdate Img: " + progress);
        DebugLog.log("Paht: " + app.title);
        // Callbacks may arrive off the main thread, so the view update is posted to the UI thread.
        runOnUiThread(() -> updateImageProgress(progress));
    }

    // Image frames cover the first half of the overall progress
    private void updateImageProgress(float progress) {
        DebugLog.log("onImageProgressFrameUpdate: " + progress);
        int completePercentage = (int) progress;
        DebugLog.log("TAG before 1", "  completePercentage: " + completePercentage);
        // Image frames fill 0 to 50 of the bar: a raw 80 becomes 40, and the 100 cap is reached
        // only when the raw value is above 200.
        completePercentage = (int) completePercentage / 2;
        DebugLog.log("TAG before 2", "  completePercentage: " + completePercentage);
        if (completePercentage > 100) {
            completePercentage = 100;
        }
        DebugLog.log("TAG before 3", "  completePercentage: " + completePercentage);
        progressIndicator.setProgressCompat(completePercentage, true);
        percentText.setText(String.valueOf(completePercentage));
        percentSymbolText.setText("%");
        DebugLog.log("TAG before 4", "  completePercentage: " + completePercentage);
    }


    @Override
    public void onProcessStart() {

    }

    @Override
    public boolean onCreateRequested(String str) {
        // Starts the encode service when the caller asks, and returns whether this screen is still
        // active.
        startCreateVideoService();
        return isActive;
    }

    @Override
    public void onProgressFinish(final String outputFilePath) {
        // A null path in template mode falls through to the else branch, where it is treated as a
        // failure.
        if (templateType == 1 && outputFilePath != null) {
            if (isTemplateChangeApplying) {
                // A queued change runs one more task-2 pass; the applying flag stays set, so the
                // next finish comes back here.
                if (isTemplateChangeQueued) {
                    isTemplateChangeQueued = false;
                    Intent intent = new Intent(this, CreateTemplateVideoService.class);
                    CreateTemplateVideoService.startVideoProcessing(this,
                            2, intent);
                } else {
                    // The last change pass is done, so the flag is cleared before the final stage,
                    // which makes the next finish save the output.
                    isTemplateChangeApplying = false;
                    finishTemplateVideo();
                }
            } else {
                DebugLog.log(" onProgressFinish start : " + outputFilePath);
                File outFile = new File(outputFilePath);
                outputFileName = outFile.getName();
                videoCreator.saveVideo(new File(outputFilePath), outputFileName);
            }
        } else {
            // Cleared here so onStart does not also open the player for the same result.
            CreateVideoService.encodeSucceeded = false;
            if (outputFilePath == null) {
                // The audio join or the encode failed: the screen ends with the error.
                if (!isExitConfirmed) {
                    ToastUtil.showToast(getApplication(), getString(StringRes.stringErrorPrefix) + getString(StringRes.stringVideoFailed));
                    finish();
                }
            } else if (!MyApplication.exportCancelled) {
                DebugLog.log(" onProgressFinish start : " + outputFilePath);
                File outFile = new File(outputFilePath);
                outputFileName = outFile.getName();
                videoCreator.saveVideo(new File(outputFilePath), outputFileName);
            } else {
                File file = new File(outputFilePath);
                if (file.exists()) file.delete();
                if (!isExitConfirmed) finish();
            }
        }
    }

    @Override
    public void onVideoProgressUpdate(final float progress) {
        if (templateType == 1) {
            DebugLog.log("onVideoProgressUpdate: " + progress);
            int completePercentage = (int) progress;
            // When tracking is on, the raw value is mapped onto the part of the bar that belongs
            // to the current stage.
            if (isTemplateProgressTracked) {
                if (!MyApplication.isPreviewing || CreateTemplateVideoService.hasNewAudio) {
                    // With no preview reuse, the change pass fills 0 to 50 and the final pass
                    // fills 50 to 100: a raw 60 gives 30 during a change and 80 afterwards.
                    completePercentage = (int) (isTemplateChangeApplying
                            ? progress / 2
                            : 50 + progress / 2);
                } else if (isTemplateChangeApplying) {
                    // While a change is applied on a reused preview, the bar stops at 98.
                    completePercentage = completePercentage > 98 ? 98 : completePercentage;
                } else {
                    // After the change pass on a reused preview, the bar holds at 98 until the raw
                    // value goes above 98: 50 shows 98, 99.5 shows 99.
                    completePercentage = progress > 98 ? completePercentage : 98;
                }
            }

            DebugLog.log("timeToatal 1", "progress __" + completePercentage);
            if (completePercentage > 100) {
                completePercentage = 100;
            }
            progressIndicator.setProgressCompat(completePercentage, true);
            percentText.setText(String.valueOf(completePercentage));
            percentSymbolText.setText("%");
        } else {
            // Only the non-template path is posted to the UI thread; the template branch above
            // updates views on the calling thread.
            runOnUiThread(() -> updateProgress(progress));
        }
    }

    private void updateProgress(float progress) {
        int completePercentage = (int) progress;
        // Values above 100 are capped; fractions are cut off, so 99.9 shows 99.
        if (completePercentage > 100) {
            completePercentage = 100;
        }
        progressIndicator.setProgressCompat(completePercentage, true);
        percentText.setText(String.valueOf(completePercentage));
        percentSymbolText.setText("%");
    }

    public void updateTemplateProgress(float progress) {
        if (templateType == 1) {
            DebugLog.log("onVideoProgressFrameUpdate : " + progress);
            int completePercentage = (int) progress;
            // The cap checks the float value: 100.5 shows 100, while 100.0 already truncates to
            // 100.
            if (progress > 100) {
                completePercentage = 100;
            }
            progressIndicator.setProgressCompat(completePercentage, true);
            percentText.setText(String.valueOf(completePercentage));
            percentSymbolText.setText("%");
        }
    }

    private void setupAds() {
        FrameLayout adsContainerFrame = findViewById(ViewIds.adContainer);
        // Create Ad Manager
        adManager = new AdBannerHelper(this);

        // The interstitial is loaded whenever ads are set up, so it is ready by the time the
        // export finishes or the user exits.
        adManager.loadInterstitial();
        if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.exportVideoScreenInBelow) {
            bannerContainer.setVisibility(View.VISIBLE);
            adsContainerFrame.setVisibility(View.VISIBLE);
            adManager.attachTo(adsContainerFrame);
        } else {
            bannerContainer.setVisibility(View.INVISIBLE);
            adsContainerFrame.setVisibility(View.INVISIBLE);
        }
    }

    private void startLoadingAnimation() {
        timer = new Timer();
        loadingText.setVisibility(View.VISIBLE);
        // Starts at once and ticks every second, on the timer's own thread, so each tick posts its
        // text change to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    updateDots();
                });
            }

            // Cycles the loading text through one to three dots
            private void updateDots() {
                // Trace: dotCount 0 becomes 1 and shows ".", then "..", then "..."; at 3 it resets
                // to 0 and the next tick shows "." again.
                if (dotCount == 3) dotCount = 0;
                dotCount++;
                String dots = "";
                if (dotCount == 1) dots = ".";
                if (dotCount == 2) dots = "..";
                if (dotCount == 3) dots = "...";
                DebugLog.log(" tvProgressLoading " + dotCount);
                loadingText.setText(dots);
            }
        }, 0L, 1000L);
    }

    /**
     * Does nothing when no ad helper was created; onCreationComplete calls it only when the
     * interstitial flag is on, which also causes setupAds to run.
     */
    private void launchVideoPlayback(String videoPath) {
        if (adManager != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adManager.showInterstitial(MainProgressCreate.this,
                                VideoPlayActivity.class,
                                new ArrayList<>(),
                                new AdBannerHelper.AdCallback() {
                                    @Override
                                    public void onAdLoaded() {
                                    }

                                    @Override
                                    public void onAdDismissed() {
                                        // After the ad closes, a short 100 ms delay runs before
                                        // the player opens (only if a path was given) and before
                                        // the screen finishes.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (videoPath != null) {
                                                    Intent intent = new Intent(MainProgressCreate.this, VideoPlayActivity.class);
                                                    intent.putExtra(Intent.EXTRA_TEXT, videoPath);
                                                    intent.putExtra("extra_is_from_create_video", String.valueOf(true));
                                                    intent.putExtra("template_type", templateType);
                                                    startActivity(intent);
                                                }
                                                finish();
                                            }
                                        }, 100);
                                    }

                                    @Override
                                    public void onAdFailed() {
                                    }
                                });
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    @Override
    public void onCreationComplete() {
        DebugLog.log("chegal 7 videoFileName");
        // The saved file is looked up in the storage directory by the name set when saveVideo was
        // called; outputFileName must be set before this runs.
        String videoFileName = new File(AppCache.storageDir, outputFileName).getAbsolutePath();
        // The analytics event is sent in the background and does not delay opening the player.
        trackCreateEvent("video_create");
        if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.interstitialAdExportVideo) {
            DebugLog.log("chegal 8 videoFileName ");
            if (!isExitConfirmed) launchVideoPlayback(videoFileName);
        } else {
            // Navigation is posted to the UI thread because this callback may arrive from a worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After a confirmed exit, the player is skipped but the screen still finishes.
                    if (!isExitConfirmed) {
                        Intent intent = new Intent(MainProgressCreate.this, VideoPlayActivity.class);
                        intent.putExtra(Intent.EXTRA_TEXT, videoFileName);
                        intent.putExtra("extra_is_from_create_video", String.valueOf(true));
                        intent.putExtra("template_type", templateType);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }


    }

    private void trackCreateEvent(String event) {
        TemplateManager templateManager = new TemplateManager();
        // Reads the stored template in the background and then builds the event request from the
        // raw value.
        templateManager.readPrefInBackground(this, "template_post_key", new TemplateManager.TemplateCallback() {
            @Override
            public void onRawValue(String rawValue) {
                Template template = templateManager.parseTemplate(rawValue);
                JsonObject request = new JsonObject();
                request.addProperty("method", "videoCreateFlowEvent");
                request.addProperty("event", event);
                AdsConfigApi config = new AdsConfigApi();
                // The template id is sent only when a template was parsed and its id is neither
                // null nor 0.
                if (template != null && template.getTemplateId() != null && template.getTemplateId() != 0) {
                    request.addProperty("templateId", String.valueOf(template.getTemplateId()));
                }
                // The JSON built from the request is passed to the application's setSessionId.
                app.setSessionId(config.toJson(request));
            }

            @Override
            public void onParsed(Template template) {

            }
        });
    }
}
