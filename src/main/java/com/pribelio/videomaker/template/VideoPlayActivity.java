/*
 * Plays one exported video with a custom seek bar and play button, offers share buttons for
 * several apps, and fills the space below the player with either a more-apps list or ads. onCreate
 * must call findViews before init, because init configures the video view and the full-screen
 * toggle that findViews looks up. The intent picks one of two modes: a file path with a toggleable
 * full-screen layout, or a URI that opens already full screen and starts playing at once. Playback
 * progress is driven by a Handler that reposts ProgressUpdater every 100 ms while the shared
 * playbackCompleted flag is false. MyVideoView's play and pause callbacks start and stop that
 * updater and fade the play button in and out.
 */
package com.pribelio.videomaker.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pribelio.libs.galleryvideo.model.MyVideoView;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.ads.AdBannerHelper;
import app.ads.AdsConfigApi;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import config.BuildInfo;
import app.gallery.GradientListAdapter;
import app.media2.AppCache;
import app.network.model.AppPromotion;
import app.resources.ids.ColorRes;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutRes;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import helper.SharedPrefs;
import app.template.TemplateManager;
import app.media2.ToastUtil;
import editor.model.Template;
import ui.filter.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends AppCompatActivity implements MyVideoView.OnPlayPauseListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView titleView;
    private ImageView playButton, fullScreenToggle;
    private LinearLayout moreAppsLayout, bannerContainer, backButton, bottomControls;
    private TextView currentTimeView, durationView;
    private SeekBar seekBar;
    private MyVideoView videoView;
    private RecyclerView moreAppsList;
    private Handler handler;
    private Runnable progressRunnable;
    private Activity activityRef;
    /**
     * Grows by 100 on each progress tick; no other code in the class reads it.
     */
    private Long elapsedMillis;
    private List<AppPromotion> moreApps;
    /**
     * seekPosition holds the latest playback position in milliseconds; bannerHeight is measured
     * once after the banner is laid out.
     */
    private int seekPosition, bannerHeight;
    /**
     * Set by the completion listener to stop ProgressUpdater from reposting itself, and cleared
     * again by togglePlayback when playback restarts.
     */
    private boolean playbackCompleted;
    private String videoPath;
    private RelativeLayout overlay, playerContainer, topBar, nativeAdWrapper;
    /**
     * isFullScreen is the current layout state and changes with the toggle, while
     * launchedFullScreen records that the intent asked for full screen, which makes the back key
     * leave the screen directly.
     */
    private boolean isFullScreen;
    private boolean launchedFullScreen;
    private FrameLayout nativeAdContainer;
    /**
     * Only the file-path mode sets this; the share actions pass it to FileProvider.
     */
    private File videoFile;
    private AdBannerHelper adManager;
    private boolean fromCreateVideo;

    /**
     * Reads the saved template preference in the background and records a share event. The JSON
     * payload gets the template id only when that id is present and non-zero, and is then stored
     * on the application as its session id.
     */
    private void trackEvent(String action) {
        TemplateManager templateManager = new TemplateManager();
        VideoPlayActivity context = this;
        templateManager.readPrefInBackground(context, "template_post_key", new TemplateManager.TemplateCallback() {
            @Override
            public void onParsed(Template template) {
            }

            @Override
            public void onRawValue(String val) {
                MyApplication app = MyApplication.getInstance();
                JsonObject payload = new JsonObject();
                payload.addProperty("method", "videoCreateFlowEvent");
                payload.addProperty("event", action);
                Template template = templateManager.parseTemplate(val);
                if (template != null && template.getTemplateId() != null && template.getTemplateId() != 0) {
                    payload.addProperty("templateId", String.valueOf(template.getTemplateId()));
                }
                app.setSessionId(new AdsConfigApi().toJson(payload));
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * progress updates run on that thread.
     */
    public VideoPlayActivity() {
        handler = new Handler();
        progressRunnable = new ProgressUpdater();
        elapsedMillis = 0L;
        isFullScreen = false;
        launchedFullScreen = false;
        activityRef = this;
    }

    /**
     * Starting clears playbackCompleted so that ProgressUpdater keeps rescheduling itself once
     * playback resumes after completion.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            return;
        }
        videoView.start();
        playbackCompleted = false;
    }

    /**
     * When the preference is missing, moreApps keeps the empty list set in onCreate, and a failed
     * parse also falls back to an empty list, so onCreate's size check never sees null.
     */
    private void loadMoreApps() {
        String json = new SharedPrefs().getPref(this, "moreAppDownloadScreen");
        if (json != null) {
            moreApps = new AdsConfigApi().parseSlotList(json);
            if (moreApps == null)
                moreApps = new ArrayList<>();
        }
    }

    private void setupMoreAppsAdapter() {
        GradientListAdapter adapter = new GradientListAdapter(this, moreApps);
        moreAppsList.setAdapter(adapter);
    }

    private void init() {
        int fullscreenFlag;

        // A missing or non-numeric extra makes parseInt throw, so the code falls back to 0, the
        // normal file-path mode.
        try {
            fullscreenFlag = Integer.parseInt(getIntent().getStringExtra("isFullscreen"));
        } catch (Exception e) {
            e.printStackTrace();
            fullscreenFlag = 0;
        }

        // parseBoolean returns true only for the text "true", ignoring case; a missing extra gives
        // false.
        fromCreateVideo = Boolean.parseBoolean(getIntent().getStringExtra("extra_is_from_create_video"));

        if (fullscreenFlag == 0) {
            videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
            DebugLog.log("videoPath : " + videoPath);

            isFullScreen = false;
            launchedFullScreen = false;

            // Only this branch sets videoFile, which the share buttons need; the full-screen
            // branch plays from a URI and leaves it unset.
            videoFile = new File(videoPath);
            videoView.setVideoPath(videoPath);
        } else {
            isFullScreen = true;
            videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
            // In this mode the extra is treated as a URI string, not a file path.
            Uri videoUri = Uri.parse(videoPath);

            DebugLog.log("isFullScreenPlayer: " + isFullScreen + "  video uri : " + videoPath);
            videoView.setVideoURI(videoUri);
            setFullScreen(isFullScreen);
            // Set after setFullScreen so that back always leaves the screen, and onCreate uses it
            // to hide the toggle and start playback.
            launchedFullScreen = true;
        }

        if (fromCreateVideo) {
            MyApplication.getInstance().handleAdCompleted();
        }


        titleView = (TextView) findViewById(ViewIds.titleText);
        titleView.setText(getString(StringIds.stringVideoTitle));

        backButton = (LinearLayout) findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // fullScreenToggle was looked up in findViews, which is why findViews has to run before
        // init.
        fullScreenToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen)
                    setFullScreen(false);
                else
                    setFullScreen(true);
            }
        });

        moreAppsLayout = (LinearLayout) findViewById(ViewIds.moreAppsLayout);
        moreAppsList = (RecyclerView) findViewById(ViewIds.moreAppsList);
        // The adapter is attached later by setupMoreAppsAdapter, and only in the non-premium
        // more-apps branch of onCreate.
        moreAppsList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setListeners() {
        videoView.setOnPlayPauseListner(this);
        // onPrepared sets the seek bar maximum to the duration in milliseconds, so progress values
        // from then on are positions in milliseconds.
        videoView.setOnPreparedListener(new PreparedListener());
        // All play-area and share views go to the shared onClick, which tells them apart by view
        // id.
        findViewById(ViewIds.playPauseArea).setOnClickListener(this);
        findViewById(ViewIds.shareFacebook).setOnClickListener(this);
        findViewById(ViewIds.shareWhatsapp).setOnClickListener(this);
        findViewById(ViewIds.shareInstagram).setOnClickListener(this);
        findViewById(ViewIds.shareSnapchat).setOnClickListener(this);
        findViewById(ViewIds.sharePinterest).setOnClickListener(this);
        findViewById(ViewIds.shareMore).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        videoView.setOnCompletionListener(new CompletionListener());
    }

    private void findViews() {
        nativeAdContainer = (FrameLayout) findViewById(ViewIds.nativeAdContainer);
        nativeAdWrapper = (RelativeLayout) findViewById(ViewIds.nativeAdWrapper);
        bannerContainer = (LinearLayout) findViewById(ViewIds.bannerContainer);
        videoView = (MyVideoView) findViewById(ViewIds.videoView);
        currentTimeView = (TextView) findViewById(ViewIds.currentTimeText);
        durationView = (TextView) findViewById(ViewIds.durationText);
        playButton = (ImageView) findViewById(ViewIds.playButton);
        seekBar = (SeekBar) findViewById(ViewIds.seekBar);
        topBar = (RelativeLayout) findViewById(ViewIds.topBar);
        bottomControls = (LinearLayout) findViewById(ViewIds.bottomControls);
        fullScreenToggle = (ImageView) findViewById(ViewIds.fullScreenToggle);
        playerContainer = (RelativeLayout) findViewById(ViewIds.playerContainer);

        // Set responsive video player height
        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenMetrics.defaultHeight);
        // In the normal layout the player has a fixed height taken from
        // ScreenMetrics.defaultHeight.
        playerContainer.setLayoutParams(playerParams);

        overlay = (RelativeLayout) findViewById(ViewIds.overlay);
        // The overlay starts hidden; its colour is set here but no code in the class shows it.
        overlay.setVisibility(View.GONE);
        overlay.setBackgroundColor(getColor(ColorRes.colorOverlay));
    }

    /**
     * Full screen hides the bottom controls and the banner and sizes the player to the screen
     * height minus 64 dp, centred. Leaving full screen restores the default height below the top
     * bar and shows both again.
     */
    private void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;

        if (fullScreen) {
            fullScreenToggle.setImageResource(DrawableIds.iconFullScreenExit);
            bottomControls.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);

            // Set fullscreen layout
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenMetrics.screenHeight - DensityUtil.dpToPx(this, 64.0F));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            playerContainer.setLayoutParams(params);
        } else {
            fullScreenToggle.setImageResource(DrawableIds.iconFullScreenEnter);

            // Set normal layout with responsive height
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, ScreenMetrics.defaultHeight);
            params.addRule(RelativeLayout.BELOW, ViewIds.topBar);
            playerContainer.setLayoutParams(params);
            bottomControls.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    private boolean isAppInstalled(String packageName, Context ctx) {
        try {
            // Any exception, including the one thrown for an unknown package, counts as not
            // installed.
            ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void initAds() {
        adManager = new AdBannerHelper(this);

        // Load interstitial when coming from video creation
        if (fromCreateVideo && AdsManager.isAdsEnabled() && AdsManager.AdsFlags.interstitialAdExportVideo) {
            adManager.loadInterstitial();
        }
    }

    private void setupBanner() {
        bannerContainer.setPadding(0, DensityUtil.dpToPx(this, 8.0F), 0, DensityUtil.dpToPx(this, 8.0F));
        bannerContainer.setBackgroundColor(getColor(ColorRes.colorBannerBackground));
        adManager.attachTo(bannerContainer);
        // getHeight is 0 until layout has run, so the height is read in a posted runnable that
        // runs after the container has been measured.
        bannerContainer.post(new Runnable() {
            @Override
            public void run() {
                bannerHeight = bannerContainer.getHeight();
            }
        });
    }

    private void showNativeAd() {
        adManager.loadNativeAd(activityRef, nativeAdContainer);
    }

    /**
     * The fraction is applied to whole seconds and truncated before scaling back to milliseconds.
     * For example, progress 50 with duration 10500 gives 10 seconds, so 0.5 × 10 = 5, which
     * returns 5000; progress 33 gives 3.3, truncated to 3, which returns 3000.
     */
    public int calculateSeekPosition(int progress, int duration) {
        return (int) (((double) progress / 100.0) * ((double) (duration / 1000))) * 1000;
    }

    /**
     * Builds a content URI for videoFile through this app's ".provider" authority and sends it
     * with the share text, limited to one target package. A toast is shown when that app is
     * missing, and any exception, for example from an unset videoFile, is also reported as a
     * toast.
     */
    public void shareToApp(String packageName, String shortName) {
        trackEvent("share_video_" + shortName);

        try {
            Uri fileUri = FileProvider.getUriForFile(
                    this, getApplication().getPackageName() + ".provider", videoFile);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra("android.intent.extra.TEXT", ToastUtil.cleanText(getString(StringIds.stringShareMessage)));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setType("video/mp4");

            if (isAppInstalled(packageName, this)) {
                shareIntent.setPackage(packageName);

                startActivity(Intent.createChooser(shareIntent, "Share Video"));
            } else {
                ToastUtil.showToast(getApplicationContext(), "Please Install " + shortName);
            }
        } catch (Exception e) {
            ToastUtil.showToast(getApplication(), "" + "Error:" + e);
        }
    }

    /**
     * Removing any pending runnable first keeps at most one ProgressUpdater queued, so repeated
     * play callbacks cannot make the UI update twice per 100 ms.
     */
    public void scheduleProgressUpdate() {
        try {
            handler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Checks run in order of precedence: a screen launched full screen exits at once, an in-place
     * full screen only shrinks back, and after video creation an interstitial is shown before
     * finishing.
     */
    public void onBackPressed() {
        if (launchedFullScreen) {
            super.onBackPressed();
        } else if (isFullScreen) {
            setFullScreen(false);
        } else if (fromCreateVideo && AdsManager.isAdsEnabled() && AdsManager.AdsFlags.interstitialAdExportVideo) {
            // Show interstitial ad before leaving when coming from video creation
            adManager.showInterstitial(this, VideoPlayActivity.class, new ArrayList<>(), new AdBannerHelper.AdCallback() {
                @Override
                public void onAdDismissed() {
                    // After the ad is dismissed, finish waits 100 ms; if the ad fails, finish runs
                    // at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 100);
                }

                @Override
                public void onAdFailed() {
                    finish();
                }

                @Override
                public void onAdLoaded() {
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        // Tapping the video, the play area or the play button all toggle playback.
        if (id == ViewIds.videoView || id == ViewIds.playPauseArea || id == ViewIds.playButton) {
            togglePlayback();
        } else if (id == ViewIds.shareWhatsapp) {
            shareToApp("com.whatsapp", "Whatsapp");
        } else if (id == ViewIds.shareFacebook) {
            shareToApp("com.facebook.katana", "Facebook");
        } else if (id == ViewIds.shareInstagram) {
            shareToApp("com.instagram.android", "Instagram");
        } else if (id == ViewIds.shareSnapchat) {
            shareToApp("com.snapchat.android", "Snapchat");
        } else if (id == ViewIds.sharePinterest) {
            shareToApp("com.pinterest", "Pinterest");
        } else if (id == ViewIds.shareMore) {
            // This generic share sends the same intent as shareToApp but without a target package
            // or an installed-app check, so the chooser lists every app that accepts video/mp4.
            trackEvent("share_video");

            try {
                Uri fileUri = FileProvider.getUriForFile(
                        this, getApplication().getPackageName() + ".provider", videoFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra("android.intent.extra.TEXT", ToastUtil.cleanText(getString(StringIds.stringShareMessage)));
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

                startActivity(Intent.createChooser(shareIntent, "Share Video"));
            } catch (Exception e) {
                ToastUtil.showToast(getApplication(), "" + "Error:" + e);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityVideoPlay);

        // moreApps is set to an empty list before loading so that the size check below works even
        // when no preference is stored.
        isFullScreen = false;
        moreApps = new ArrayList<>();
        loadMoreApps();

        findViews();
        init();
        setListeners();
        initAds();

        // With no more-apps entries the native ad area is used, if ads allow it. Otherwise the
        // list is shown unless the build is premium, and the banner is set up only in that
        // non-premium branch.
        if (moreApps.size() == 0) {
            moreAppsLayout.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.exportVideoPlayerScreenInBelow) {
                nativeAdWrapper.setVisibility(View.VISIBLE);
                showNativeAd();
            } else {
                nativeAdWrapper.setVisibility(View.GONE);
            }
        } else {
            nativeAdContainer.setVisibility(View.GONE);
            nativeAdWrapper.setVisibility(View.GONE);
            if (BuildInfo.isPremium()) {
                moreAppsLayout.setVisibility(View.GONE);
            } else {
                moreAppsLayout.setVisibility(View.VISIBLE);
                setupMoreAppsAdapter();
                if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.exportVideoPlayerScreenInBelow) {
                    setupBanner();
                }
            }
        }

        // In a full-screen launch the toggle is hidden and playback starts without waiting for a
        // tap.
        if (launchedFullScreen) {
            fullScreenToggle.setVisibility(View.GONE);
            togglePlayback();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        // Removing the runnable stops ProgressUpdater from touching views after the activity is
        // gone.
        handler.removeCallbacks(progressRunnable);

        if (adManager != null) {
            adManager.destroy();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item runs the same back logic, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
        videoView.pause();
        if (adManager != null) {
            adManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops progress updates while the user drags, so the updater does not move the thumb
        // under the finger.
        handler.removeCallbacks(progressRunnable);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            handler.removeCallbacks(progressRunnable);
            seekPosition = calculateSeekPosition(seekBar.getProgress(), videoView.getDuration());
            // Progress is already in milliseconds because the bar's maximum is the duration, so it
            // is passed straight to seekTo. Updates resume only if the video is still playing.
            videoView.seekTo(seekBar.getProgress());
            if (videoView.isPlaying()) {
                scheduleProgressUpdate();
            }
        } catch (Exception e) {
            ToastUtil.showToast(getApplication(), getString(StringIds.stringErrorPrefix) + e);
        }
    }

    /**
     * Called through the OnPlayPauseListener registered in setListeners. It stops the updater and
     * fades the play button in, and fillAfter keeps it fully visible once the fade ends.
     */
    public void onVideoPause() {
        try {
            if (handler != null && progressRunnable != null) {
                handler.removeCallbacks(progressRunnable);
            }

            final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            fadeIn.setFillAfter(true);
            playButton.startAnimation(fadeIn);

            fadeIn.setAnimationListener(new FadeInListener());
        } catch (Exception e) {
            ToastUtil.showToast(getApplication(), getString(StringIds.stringErrorPrefix) + e);
        }
    }

    /**
     * Restarts the 100 ms updater, then fades the play button out; FadeOutListener makes it
     * invisible when the fade ends.
     */
    public void onVideoPlay() {
        try {
            scheduleProgressUpdate();

            final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(500);
            fadeOut.setFillAfter(true);
            playButton.startAnimation(fadeOut);

            fadeOut.setAnimationListener(new FadeOutListener());
        } catch (Exception e) {
            ToastUtil.showToast(getApplication(), getString(StringIds.stringErrorPrefix) + e);
        }
    }

    class ProgressUpdater implements Runnable {
        public void run() {
            // Reposts itself only while playback is not completed, so setting playbackCompleted
            // ends the loop after the current tick.
            if (!playbackCompleted) {
                seekPosition = videoView.getCurrentPosition();
                elapsedMillis = elapsedMillis + 100;
                currentTimeView.setText(AppCache.formatDuration(videoView.getCurrentPosition()));
                durationView.setText(AppCache.formatDuration(videoView.getDuration()));
                // Progress is the current position in milliseconds, matching the maximum set in
                // onPrepared.
                seekBar.setProgress(seekPosition);
                handler.postDelayed(this, 100);
            }
        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        class ShowControlsListener implements Animation.AnimationListener {
            ShowControlsListener() {
            }

            public void onAnimationStart(Animation animation) {
                playButton.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Marks playback complete, shows the full duration as both current and total time, and
         * fades the play button back in.
         */
        public void onCompletion(MediaPlayer mediaPlayer) {
            playbackCompleted = true;
            handler.removeCallbacks(progressRunnable);
            try {
                currentTimeView.setText(AppCache.formatDuration(mediaPlayer.getDuration()));
                durationView.setText(AppCache.formatDuration(mediaPlayer.getDuration()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!(handler == null || progressRunnable == null)) {
                handler.removeCallbacks(progressRunnable);
            }

            final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            fadeIn.setFillAfter(true);
            playButton.startAnimation(fadeIn);

            fadeIn.setAnimationListener(new ShowControlsListener());
        }
    }

    class FadeOutListener implements Animation.AnimationListener {
        FadeOutListener() {
        }

        public void onAnimationStart(Animation animation) {
            playButton.setVisibility(View.VISIBLE);
        }

        public void onAnimationEnd(Animation animation) {
            playButton.setVisibility(View.INVISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    class FadeInListener implements Animation.AnimationListener {
        FadeInListener() {
        }

        public void onAnimationStart(Animation animation) {
            playButton.setVisibility(View.VISIBLE);
        }

        public void onAnimationEnd(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        PreparedListener() {
        }

        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                // Seeking to 100 ms makes the view show an early frame instead of staying blank
                // before play.
                mediaPlayer.seekTo(100);
                // Using the duration in milliseconds as the maximum lets the seek bar and the
                // player share one unit.
                seekBar.setMax(mediaPlayer.getDuration());
                calculateSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                currentTimeView.setText(AppCache.formatDuration(mediaPlayer.getCurrentPosition()));
                durationView.setText(AppCache.formatDuration(mediaPlayer.getDuration()));
                // Looping makes the player restart from the beginning instead of stopping at the
                // end.
                mediaPlayer.setLooping(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
