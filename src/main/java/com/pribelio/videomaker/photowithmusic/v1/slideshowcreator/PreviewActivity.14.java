package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.EffectAdapter;
import app.frames.FilterPreviewAdapter;
import app.frames.FrameAdapter;
import app.frames.MusicAdapter;
import app.frames.PreviewAdapter;
import app.frames.PreviewImageAdapter;
import app.frames.SlideshowImageAdapter;
import app.frames.TagAdapter;
import app.frames.ThemePickerAdapter;
import app.frames.ThumbnailAdapter;
import app.frames.ToolAdapter;

import app.ads.AdBannerHelper;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.ads.ScreenMetrics;

import app.download.SlideshowAssetManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.PhotoEditorView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.StrokeTextView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateVideoService;

import helper.ContentDownloader;
import element.ElementKind;
import element.ItemStyle;
import preview.PreviewCallback;
import cache.CacheItem;
import java.util.ArrayList;
import app.media2.ToastUtil;
import app.ads.NetworkChecker;
import editor.model.ClipSettings;
import model.MediaItem;
import editor.model.Template;
import editor.model.ThemeLayer;
import res.Ids;
import res.Layouts;
import res.Strings;
import app.media2.AppCache;
import app.template.TemplateManager;
import ui.ListenerHolder;
import ui.filter.DensityUtil;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {

    private WaveformView waveformView;
    private MediaPlayer musicPlayer;
    private ExoPlayer exoPlayer;
    private MediaPlayer mediaPlayer;
    private PlayerView playerView;
    private RecyclerView tabRecyclerView;
    public EditorController editorController;
    private PhotoEditorView photoEditorView;
    private StrokeTextView strokeTextView;
    protected int pendingViewId;
    private int selectionLimit;
    private LinearLayout bottomLayout;
    private int fontIndex;
    private RecyclerView recyclerViewColor;
    private ImageView previewImage;
    private int containerHeight;
    private int currentTextIndex;
    private int startPosition;
    private int endPosition;
    private SeekBar progressSeekBar;
    private boolean playing;
    private LinearLayout optionsLayout;
    private boolean toggleState;
    private SeekBar adjustSeekBar;
    private int selectedTab;
    private RelativeLayout aspectPanel;
    private boolean sizeChanged;
    LayoutInflater inflater;
    public RelativeLayout playbackControls;
    private ThemePickerAdapter adapter;
    private RelativeLayout bottomPanel;
    private ToolAdapter tabAdapter;
    private int waveformWidth;
    private FrameLayout frameLayout;
    private float scrollOffset;
    private TextView titleText;
    private int cropPadding;
    private TextView currentTimeText;
    private RelativeLayout toolPanel;
    private int frameWidth;
    private TextView totalTimeText;
    private int lastTouchX;
    private TextView durationText;
    private int frameHeight;
    public RelativeLayout adContainer2;
    MyApplication app;
    private int selectedPosition;
    private boolean isActive;
    public View contentView;
    private int fontPosition;
    public View hiddenView;
    private int activeTextIndex;
    public TextView infoText;
    FrameAdapter editorController2;
    private PreviewImageAdapter photoAdapter;
    private int fontStyleIndex;
    private EffectAdapter adapter2;
    public int currentIndex;
    private MusicAdapter audioController;
    Handler mainHandler2;
    private TagAdapter colorPicker;
    public PreviewAdapter presenter;
    private LinearLayout toolsLayout;
    public SlideshowImageAdapter slideAdapter;
    private boolean waveformReady;
    FilterPreviewAdapter effectController;
    private Template preparedData;
    private ThumbnailAdapter themeAdapter;
    private ListenerHolder listenerHolder;
    private ImageView thumbnailView;
    private RequestManager glideRequests;
    private LinearLayout controlLayout;
    private final int firstConstant;
    private final int secondConstant;
    private final int thirdConstant;
    private final int fourthConstant;
    private int index;
    private int imageRequestCode;
    private String currentPath;
    private int[] colorPalette;
    private Handler uiHandler;
    public PositionTicker frameTicker;
    public Handler playbackHandler;
    public Handler uiHandler2;
    public Handler delayHandler;
    private boolean exporting;
    private int totalScrolledX;
    int pendingTasks;
    private int seekOffset;
    boolean hasAudioOverride;
    boolean isSeekingBar;
    boolean wasResumed;
    public boolean autoApply;
    public int previewMode;
    private boolean interstitialFirst;
    boolean keepBanner;
    boolean isRequestingPermission;
    private boolean resumePending;
    private boolean wasPaused;
    private boolean textChanged;
    private LockRunnable exportTicker;
    public ArrayList filterBitmaps;
    int pendingLoads;
    public int pendingLoadCount;
    public int pendingCount;
    private Runnable pendingAction;
    private Runnable progressUpdater;
    private Handler mainHandler;
    private Handler playbackHandler2;
    private Runnable playbackTicker;
    private Runnable updateRunnable;

    /**
     * Self-rescheduling ticker that runs on playbackHandler every 30 ms until stopped. A stop
     * needs both requestStop() and removeCallbacks (see cancel2), because a tick already queued
     * would otherwise still run once.
     */
    class PositionTicker implements Runnable {
        boolean stopped = false;
        long startTime = 0L;

        public void requestStop() {
            this.stopped = true;
        }

        /**
         * Restarts timing from now and resets the shared frame counter, so elapsed time passed to
         * updatePlaybackTime is measured from this call.
         */
        public void start2() {
            this.stopped = false;
            this.startTime = System.currentTimeMillis();
            PreviewActivity.this.frameCounter = 0;
            PreviewActivity.this.playbackHandler.postDelayed(PreviewActivity.this.frameTicker, Math.round(30.0F));
        }

        public void cancel2() {
            requestStop();
            PreviewActivity.this.playbackHandler.removeCallbacks(PreviewActivity.this.frameTicker);
        }

        /**
         * The position is updated before the stop flag is checked, so the tick that sees stopped
         * still performs one last update.
         */
        @Override
        public void run() {
            PreviewActivity.this.updatePlaybackTime(this.startTime);
            if (!this.stopped) {
                PreviewActivity.this.playbackHandler.postDelayed(PreviewActivity.this.frameTicker, Math.round(30.0F));
            }
        }
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so it sits in its own thread.
     */
    class GlideClearThread extends Thread {
        @Override
        public void run() {
            Glide.get(PreviewActivity.this).clearDiskCache();
        }
    }

    /**
     * When isOutputPath is false the preview is torn down further: the shared image path list is
     * cleared, isRestarting is raised and theme files are deleted. When it is true those are kept
     * and only the players, tickers and memory cache are reset. Any exception ends in an error
     * toast rather than a crash.
     */
    public void resetPreviewState(boolean isOutputPath) {
        try {
            this.progressSeekBar.setMax((int) this.app.getTotalDuration());
            if (!isOutputPath) {
                MyApplication.isRestarting = true;
                MyApplication.imagePaths.clear();
            }
            this.uiHandler.removeCallbacks(this.exportTicker);
            this.exportTicker.stopPlayback();
            Glide.get(this).clearMemory();
            new GlideClearThread();
            if (!isOutputPath) {
                new AppCache();
                AppCache.deleteThemeFilesAsync();
            }
            this.glideRequests = Glide.with(this);
            this.contentView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ToastUtil.showToast(getApplication(), getString(Strings.errorMessage) + e);
        }
    }

    @Override
    public void onWaveformDrawn() {
        this.waveformWidth = this.waveformView.getMeasuredWidth();
        // The only case that skips a redraw is when the touch position equals frameWidth or the
        // size changed, while not playing and with frameHeight still 0. Every other case redraws.
        if (this.lastTouchX == this.frameWidth || this.sizeChanged) {
            if (this.playing) {
                redrawWaveform();
            } else if (this.frameHeight != 0) {
                redrawWaveform();
            }
        } else {
            redrawWaveform();
        }
        DebugLog.log("WaveformView007  waveformDraw " + this.frameWidth);
    }

    /**
     * type must be non-null, and item must be non-null for frame and effect types. A null path is
     * treated as a failed download and closes the screen.
     */
    public void handleOutputStream(String type, String path, int position, CacheItem item) {
        DebugLog.log(type + " outputStream  " + type + "    " + path);
        if (path == null) {
            ToastUtil.showToast(this, getString(Strings.errorMessage));
            finish();
            return;
        }
        if (type.equals(ContentDownloader.DownloadTypes.musicType)) {
            MyApplication.musicData = path;
            // Unlike the background branch, this runs stage 1 whenever autoApply is set, whatever
            // pendingLoads holds afterwards.
            this.pendingLoads--;
            if (this.autoApply) {
                runExportStage(1, false, false);
                return;
            }
            return;
        }
        if (type.equals(ContentDownloader.DownloadTypes.frameType)) {
            MyApplication.selectedFramePath = path;
            MyApplication.frameIndex = item.getId();
            return;
        }
        if (type.equals(ContentDownloader.DownloadTypes.backgroundType)) {
            // Stage 2 runs only on the call that brings the counter to exactly 0. Extra callbacks
            // push it negative and never trigger it.
            int remaining = this.pendingLoads - 1;
            this.pendingLoads = remaining;
            if (remaining == 0 && this.autoApply) {
                runExportStage(2, true, true);
                return;
            }
            return;
        }
        if (type.equals(ContentDownloader.DownloadTypes.effectType)) {
            new SlideshowAssetManager(this).startExport(item, path);
        } else if (type.equals(ContentDownloader.DownloadTypes.textType)) {
            runExportStage(3, true, false);
        }
    }

    /**
     * Styles 1, 3, 4 and 6 replace the typeface style and are stored in fontStyleIndex. Styles 2
     * and 5 only clear or set underline and leave fontStyleIndex as it was. Any other value is
     * ignored.
     */
    public void applyTextStyle(int style) {
        DebugLog.log("setTextVideo onTextStyle " + style);
        switch (style) {
            case 1:
                StrokeTextView strokeTextView = this.strokeTextView;
                if (strokeTextView != null) {
                    strokeTextView.setTypeface(Typeface.create(strokeTextView.getTypeface(), Typeface.NORMAL));
                }
                // Only the upper bound is checked, so activeTextIndex must not be negative. The
                // model is updated even when no StrokeTextView is attached.
                if (this.activeTextIndex < this.editorController.items.size()) {
                    EditorController item = this.editorController;
                    item.items.get(this.activeTextIndex).setStyle(style);
                }
                this.fontStyleIndex = style;
                return;
            case 2:
                StrokeTextView strokeTextView2 = this.strokeTextView;
                if (strokeTextView2 != null) {
                    // Clears the same paint flag bit that case 5 sets.
                    strokeTextView2.setPaintFlags(strokeTextView2.getPaintFlags() & (-9));
                }
                if (this.activeTextIndex < this.editorController.items.size()) {
                    EditorController item2 = this.editorController;
                    item2.items.get(this.activeTextIndex).setUnderline(false);
                }
                return;
            case 3:
                StrokeTextView strokeTextView3 = this.strokeTextView;
                if (strokeTextView3 != null) {
                    strokeTextView3.setTypeface(strokeTextView3.getTypeface(), 1);
                }
                if (this.activeTextIndex < this.editorController.items.size()) {
                    EditorController item3 = this.editorController;
                    item3.items.get(this.activeTextIndex).setStyle(style);
                }
                this.fontStyleIndex = style;
                return;
            case 4:
                StrokeTextView strokeTextView4 = this.strokeTextView;
                if (strokeTextView4 != null) {
                    strokeTextView4.setTypeface(strokeTextView4.getTypeface(), 2);
                }
                if (this.activeTextIndex < this.editorController.items.size()) {
                    EditorController item4 = this.editorController;
                    item4.items.get(this.activeTextIndex).setStyle(style);
                }
                this.fontStyleIndex = style;
                return;
            case 5:
                StrokeTextView strokeTextView5 = this.strokeTextView;
                if (strokeTextView5 != null) {
                    strokeTextView5.setPaintFlags(strokeTextView5.getPaintFlags() | 8);
                }
                if (this.activeTextIndex < this.editorController.items.size()) {
                    EditorController item5 = this.editorController;
                    item5.items.get(this.activeTextIndex).setUnderline(true);
                }
                return;
            case 6:
                StrokeTextView strokeTextView6 = this.strokeTextView;
                if (strokeTextView6 != null) {
                    strokeTextView6.setTypeface(strokeTextView6.getTypeface(), 3);
                }
                if (this.activeTextIndex < this.editorController.items.size()) {
                    EditorController item6 = this.editorController;
                    item6.items.get(this.activeTextIndex).setStyle(style);
                }
                this.fontStyleIndex = style;
                return;
            default:
                return;
        }
    }

    @Override
    public void onImageClicked(ImageView imageView, View view) {
        DebugLog.log("onClickGetImageViewListener");
    }

    @Override
    public void onRemoveView(ElementKind elementKind, int position) {
        DebugLog.log("onRemoveViewListener");
    }

    public void setupThemePicker(ThemeLayer.ThemeType themeType) {
        this.recyclerViewColor = (RecyclerView) findViewById(Ids.themeRecyclerView);
        ThemePickerAdapter themePickerAdapter = new ThemePickerAdapter(this, themeType, false);
        this.adapter = themePickerAdapter;
        // A single-row horizontal grid, since the orientation argument 0 is
        // RecyclerView.HORIZONTAL.
        this.recyclerViewColor.setLayoutManager(new GridLayoutManager(this, 1, 0, false));
        this.recyclerViewColor.setItemAnimator(new DefaultItemAnimator());
        this.recyclerViewColor.setAdapter(themePickerAdapter);
    }

    @Override
    public void onMove(float ofs) {
        // The drag offset is subtracted from the stored scroll position and then clamped. For
        // example, cropPadding 20, scrollOffset 100 and ofs 40 give 80 before clamping.
        this.frameWidth = clampPosition((int) (this.cropPadding + (this.scrollOffset - ofs)));
        DebugLog.log("WaveformView007  waveformTouchMove " + this.frameWidth);
        // Debounces the drag: progressUpdater runs only 500 ms after the last move.
        this.uiHandler2.removeCallbacks(this.progressUpdater);
        this.uiHandler2.postDelayed(this.progressUpdater, 500L);
        redrawWaveform();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order matters. If index and imageRequestCode ever held the same value, the image-pick
        // branch would win.
        if (this.index == requestCode) {
            handleImagePickResult(resultCode, data);
            return;
        }
        if (this.imageRequestCode != requestCode) {
            // Codes 101, 102 and 105 all trigger the same reload, whatever their result code.
            if (requestCode == 101 || requestCode == 102 || requestCode == 105) {
                reloadAllData(12, false, false);
                return;
            }
            return;
        }
        // -1 is Activity.RESULT_OK. Cancelled or failed results from the image request change
        // nothing.
        if (resultCode == -1) {
            this.isRequestingPermission = true;
            reloadAllData(11, false, false);
            DebugLog.log("checjreak : ac result" + resultCode);
            PreviewAdapter previewAdapter = this.presenter;
            if (previewAdapter != null) {
                previewAdapter.refreshItems();
            }
            SlideshowImageAdapter slideshowImageAdapter = this.slideAdapter;
            if (slideshowImageAdapter != null) {
                slideshowImageAdapter.refreshItems();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            DebugLog.log("onBackPressed ");
            // 0 is View.VISIBLE. Back first closes open panels, and both are closed in one press
            // if both are shown. The exit dialog appears only when neither panel is visible.
            if (this.playbackControls.getVisibility() == 0 || this.aspectPanel.getVisibility() == 0) {
                DebugLog.log("onBackPressed check ");
                if (this.playbackControls.getVisibility() == 0) {
                    this.playbackControls.setVisibility(View.GONE);
                    reloadAllData(13, false, false);
                    this.adContainer2.setVisibility(View.VISIBLE);
                }
                if (this.aspectPanel.getVisibility() == 0) {
                    this.aspectPanel.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            DebugLog.log("onBackPressed exit ");
            showExitDialog();
        } catch (Exception e) {
            ToastUtil.showToast(getApplication(), getString(Strings.errorMessage) + e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != Ids.playButton && id != Ids.playOverlay) {
            if (id == Ids.backButton) {
                onBackPressed();
            } else if (id == Ids.exportButton || id == Ids.exportLayout) {
                // Without an audio override, export does not start. Tool tab 7 is opened instead.
                if (this.hasAudioOverride) {
                    if (NetworkChecker.isConnected(this, true)) {
                        this.pendingViewId = Ids.exportAction;
                        if (AdsManager.isAdsEnabled()) {
                            // Export goes straight ahead unless adsFlagN is set with
                            // interstitialFirst, or adsFlagD is set without it. For example,
                            // adsFlagN true and interstitialFirst true leads to the ad branch and
                            // an interstitial before export.
                            int directExport = AdsManager.AdsFlags.adsFlagN && this.interstitialFirst ? 0 : 1;
                            if ((AdsManager.AdsFlags.adsFlagD && !this.interstitialFirst ? 0 : directExport) != 0) {
                                // isActive is raised before export starts so repeated taps cannot
                                // start it twice.
                                if (!this.isActive) {
                                    this.isActive = true;
                                    proceedToExport();
                                }
                            } else if (!this.isActive) {
                                this.isActive = true;
                                if (this.interstitialFirst) {
                                    AdBannerHelper adBannerHelper = this.adHelper;
                                    if (adBannerHelper != null) {
                                        adBannerHelper.showInterstitial(null, null, null, new AdBannerHelper.AdCallback() {
                                            @Override
                                            public void onAdDismissed() {
                                                // Export starts 100 ms after the ad closes, not
                                                // inside the dismiss callback. If the ad fails to
                                                // load or show, this callback does nothing.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PreviewActivity.this.proceedToExport();
                                                    }
                                                }, 100L);
                                            }

                                            @Override
                                            public void onAdLoaded() {
                                            }

                                            @Override
                                            public void onAdFailed() {
                                            }
                                        });
                                    }
                                } else {
                                    requestAdThenExport(false);
                                }
                            }
                        } else if (!this.isActive) {
                            this.isActive = true;
                            proceedToExport();
                        }
                    }
                } else {
                    this.toolPanel.setVisibility(View.GONE);
                    this.tabRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            PreviewActivity.this.tabRecyclerView.smoothScrollToPosition(PreviewActivity.this.tabAdapter.getItemCount() - 1);
                        }
                    });
                    this.tabAdapter.selectTab(7);
                    closeTabWithContext(this, this.toolPanel, 7);
                }
            }
        } else {
            togglePlayback(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate and setContentView so the first layout already uses
        // these UI flags.
        getWindow().getDecorView().setSystemUiVisibility(4866);
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityPreview);
        this.app = MyApplication.getInstance();
        // While effects are pending the screen is left almost empty: currentActivity, handlers and
        // views are not set up. onStart, onPause and onResume check the same flag before touching
        // them.
        if (MyApplication.getInstance().hasPendingEffects) {
            return;
        }
        this.app.currentActivity = this;
        ViewCompat.setOnApplyWindowInsetsListener((RelativeLayout) findViewById(Ids.rootLayout), (view, insets) -> applyInsetPadding(view, insets));
        this.mediaPlayer = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppCache.tempAudioDir.mkdirs();
                CreateVideoService.suppressNotifications = false;
            }
        }).start();
        ArrayList selectedImages = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras the list stays empty and no clips are built. The limit defaults to 0.
            selectedImages = extras.getParcelableArrayList("extra_selected_images");
            this.selectionLimit = extras.getInt("extra_limit", 0);
        }
        int position = 0;
        int themeId;
        // Finds the first clip with a non-zero theme id. A theme id of 0 counts as unset.
        while (true) {
            if (position >= selectedImages.size()) {
                themeId = 0;
                break;
            }
            if (((ClipSettings) selectedImages.get(position)).getThemeId() != 0) {
                themeId = ((ClipSettings) selectedImages.get(position)).getThemeId();
                break;
            }
            position++;
        }
        boolean useDefaultTheme;
        // If no clip carries a theme, the default MediaItem theme is used and the template is told
        // so through useDefaultTheme.
        if (themeId == 0) {
            themeId = new MediaItem().getThemeId();
            useDefaultTheme = true;
        } else {
            useDefaultTheme = false;
        }
        ArrayList<MediaItem> arrayList = new ArrayList<>();
        for (ClipSettings clip : (ArrayList<ClipSettings>) selectedImages) {
            MediaItem video = new MediaItem();
            video.setPath(clip.getPath());
            video.setTitle(clip.getName());
            video.setUri(Uri.parse(clip.getPath()));
            video.setStartTime(clip.getStartTime());
            video.setDuration(clip.getDuration());
            video.setCropRect(clip.getCropRect());
            video.setCropRatio(clip.getCropRatio());
            DebugLog.log("cropImage 1 : " + clip.getCropRect() + "    " + clip.getCropRatio());
            // Clips without their own theme inherit the theme found above, so every clip ends up
            // with a non-zero theme when one exists.
            if (clip.getThemeId() == 0) {
                video.setThemeId(themeId);
            } else {
                video.setThemeId(clip.getThemeId());
            }
            arrayList.add(video);
        }
        this.app.setSelectedClips(arrayList);
        this.app.clipCount = this.selectionLimit;
        ThemeLayer transition = new ThemeLayer();
        transition.setTheme(ThemeLayer.ThemeType.THEME_2D);
        transition.setLayerId(this.app.transitionType.getStyleId());
        transition.setAnimation(this.app.transitionType);
        this.app.themeName = this.app.transitionType.getEffectList().toString();
        this.app.resetClips(transition);
        this.autoApply = false;
        this.pendingLoads = 0;
        this.pendingLoadCount = 0;
        this.pendingCount = 0;
        // These statics belong to the application and outlive this screen, so every value from a
        // previous session is reset here before templates load.
        MyApplication.musicTrack = null;
        MyApplication.musicData = null;
        MyApplication.exportQuality = 0;
        MyApplication.lastExportPath = null;
        MyApplication.clipIndex = 0;
        MyApplication.selectedFramePath = null;
        MyApplication.frameIndex = 0;
        MyApplication.effectIndex = 0;
        MyApplication.defaultSpan = 3;
        MyApplication.isAdRequested = false;
        MyApplication.isCancelled = false;
        MyApplication.bitmapCache.clear();
        MyApplication.thumbnailCache.clear();
        MyApplication.soundList.clear();
        this.app.opacity = 255;
        applyScreenRatio();
        this.app.setSpeed(1.0f);
        this.app.getLayers().clear();
        this.app.effects.clear();
        getWindow().addFlags(128);
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.containerHeight = displayMetrics.heightPixels;
        // currentTextIndex holds the screen width in pixels and containerHeight holds the height.
        this.currentTextIndex = displayMetrics.widthPixels;
        // Width of one of five cells separated by six 10 dp gaps. For example, a 1080 px screen at
        // 3x density gives (1080 - 6 * 30) / 5 = 180 px.
        this.fontIndex = (this.currentTextIndex - (DensityUtil.dpToPx(this, 10.0f) * 6)) / 5;
        this.mainHandler2 = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.arthenica.ffmpegkit.FFmpegKit.cancel();
            }
        }).start();
        // Copied into a final local so the anonymous callback can capture it.
        boolean useDefault = useDefaultTheme;
        new TemplateManager().requestTemplateUse(this, new TemplateManager.TemplateCallback() {
            private void dumpThread(Thread thread, StackTraceElement[] stackTraceElements) {
                DebugLog.log("ThreadDump", thread.getName() + ": " + thread.getState());
            }

            @Override
            public void onParsed(Template data) {
                PreviewActivity.this.preparedData = data;
                DebugLog.log("check007 : prepareData");
                PreviewActivity.this.applyTemplateData(useDefault);
                // Logs the name and state of every live thread
                Thread.getAllStackTraces().forEach((thread, stackTraceElements) -> dumpThread(thread, stackTraceElements));
            }

            @Override
            public void onRawValue(String message) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        MyApplication application = this.app;
        if (application != null) {
            application.currentActivity = null;
        }
        AdBannerHelper adBannerHelper = this.adHelper;
        if (adBannerHelper != null) {
            adBannerHelper.destroy();
        }
        // delayHandler is used without a null check, so it must already be set by the time the
        // screen is destroyed.
        this.delayHandler.removeCallbacks(this.pendingAction);
        Handler handler = this.uiHandler;
        if (handler != null) {
            LockRunnable lockRunnable = this.exportTicker;
            if (lockRunnable != null) {
                handler.removeCallbacks(lockRunnable);
                // While effects are pending, the export ticker is only unscheduled, not stopped.
                if (!MyApplication.getInstance().hasPendingEffects) {
                    this.exportTicker.stopPlayback();
                }
                DebugLog.log("lockRunnable destroy");
            }
        }
        MediaPlayer player = this.musicPlayer;
        if (player != null && player.isPlaying()) {
            this.musicPlayer.pause();
        }
        // Only preview mode 1 creates the ExoPlayer and its tickers, so they are released only in
        // that mode.
        if (this.previewMode == 1) {
            this.playbackHandler2.removeCallbacks(this.playbackTicker);
            this.mainHandler.removeCallbacks(this.updateRunnable);
            this.exoPlayer.release();
        }
        this.musicPlayer = null;
        MediaPlayer player2 = this.mediaPlayer;
        if (player2 != null && player2.isPlaying()) {
            this.mediaPlayer.stop();
            this.audioController.setPlaying(false);
        }
        this.mediaPlayer = null;
        if (this.playbackHandler != null) {
            PositionTicker ticker = this.frameTicker;
            if (ticker != null) {
                ticker.cancel2();
                DebugLog.log("lockRunnableThemePreview destroy");
            }
        }
        FrameAdapter frameAdapter = this.editorController2;
        if (frameAdapter != null) {
            frameAdapter.release();
            this.editorController2 = null;
        }
        PreviewImageAdapter previewImageAdapter = this.photoAdapter;
        if (previewImageAdapter != null) {
            previewImageAdapter.clearActivity();
            this.photoAdapter = null;
        }
        // Back references from adapters to this activity and the application are cleared so the
        // adapters cannot act on a destroyed screen.
        PreviewAdapter previewAdapter = this.presenter;
        if (previewAdapter != null) {
            previewAdapter.activity = null;
            previewAdapter.app = null;
        }
        SlideshowImageAdapter slideshowImageAdapter = this.slideAdapter;
        if (slideshowImageAdapter != null) {
            slideshowImageAdapter.activity = null;
            slideshowImageAdapter.app = null;
        }
        EffectAdapter effectAdapter = this.adapter2;
        if (effectAdapter != null) {
            effectAdapter.activity = null;
            effectAdapter.app = null;
        }
        FilterPreviewAdapter filterPreviewAdapter = this.effectController;
        if (filterPreviewAdapter != null) {
            filterPreviewAdapter.activity = null;
            filterPreviewAdapter.app = null;
        }
        this.glideRequests = null;
        ThemePickerAdapter themePickerAdapter = this.adapter;
        if (themePickerAdapter != null) {
            themePickerAdapter.releaseThemes();
            this.tabAdapter.activity = null;
        }
        EditorController editorItem = this.editorController;
        if (editorItem != null) {
            editorItem.release();
            this.editorController = null;
        }
        this.filterBitmaps = new ArrayList<>();
        // The application reference is dropped last, after ads are reset. Callbacks that arrive
        // later must expect app to be null.
        MyApplication application2 = this.app;
        if (application2 != null) {
            application2.resetAds();
            this.app = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.wasPaused = true;
        if (!MyApplication.getInstance().hasPendingEffects) {
            // This flag is cleared on every pause and set again in onResume.
            MyApplication.isPremium = false;
            this.exportTicker.startPlayback();
            AdBannerHelper adBannerHelper = this.adHelper;
            if (adBannerHelper != null) {
                adBannerHelper.pause();
            }
            // With keepBanner, the delayed action is removed here and posted again by
            // showControlsDelayed in onResume.
            if (this.keepBanner) {
                this.delayHandler.removeCallbacks(this.pendingAction);
            }
            pauseAudio();
            cancelTimers();
            if (this.previewMode == 1) {
                ExoPlayer player = this.exoPlayer;
                if (player != null) {
                    player.pause();
                }
                PlayerView playerView = this.playerView;
                if (playerView != null) {
                    playerView.onPause();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // The raw progress is stored before clamping. onStart later uses it as an index into
            // imagePaths.
            this.pendingTasks = progress;
            if (this.isSeekingBar) {
                // While the bar is being dragged, progress cannot pass the secondary progress
                // mark. The setProgress call re-enters this method with the clamped value, which
                // no longer changes anything.
                int min = Math.min(progress, seekBar.getSecondaryProgress());
                seekBar.setProgress(min);
                syncPlaybackPosition();
                seekPlayer();
            }
        } catch (Exception e) {
            ToastUtil.showToast(getApplication(), getString(Strings.errorMessage) + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing happens on resume until textChanged has been set.
        if (this.textChanged) {
            if (!MyApplication.getInstance().hasPendingEffects) {
                // resumed tracks whether resumeExport already ran, so that a pending resume does
                // not call it a second time in the same onResume.
                boolean resumed = true;
                MyApplication.isPremium = true;
                AdBannerHelper adBannerHelper = this.adHelper;
                if (adBannerHelper != null) {
                    adBannerHelper.resume();
                }
                if (this.keepBanner) {
                    showControlsDelayed();
                }
                if (this.previewMode == 1) {
                    this.app.currentActivity = this;
                    // In mode 1, export resumes automatically only after a real pause, with
                    // autoApply on, the content visible, and at least one of startPosition or
                    // endPosition at 0 or seekOffset at -1.
                    if (this.autoApply && this.wasPaused && (this.startPosition == 0 || this.seekOffset == -1 || this.endPosition == 0) && this.contentView.getVisibility() == 0) {
                        resumeExport();
                    } else {
                        resumed = false;
                    }
                } else {
                    resumed = false;
                }
                if (this.resumePending) {
                    this.resumePending = false;
                    if (!resumed) {
                        resumeExport();
                    }
                }
            } else {
                ToastUtil.showToast(this, getString(Strings.sessionExpired));
                MyApplication.getInstance().handleAdCancelled();
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!MyApplication.getInstance().hasPendingEffects) {
            // Views are built on the first start. They are built again if the screen metrics were
            // reset to a screen height of 0 while content exists.
            if (!this.wasResumed || (this.contentView != null && ScreenMetrics.screenHeight == 0)) {
                this.wasResumed = true;
                DebugLog.log("onStart preview");
                initScreenMetrics(this);
                DebugLog.log("onStart CameraScreen.CAMERA_HEIGHT: " + ScreenMetrics.screenHeight);
                MyApplication.imagePaths.clear();
                MyApplication.isRestarting = false;
                initViews(false);
            }
            if (this.previewMode == 1) {
                if (MyApplication.isPreviewing) {
                    this.controlLayout.setVisibility(8);
                } else {
                    this.controlLayout.setVisibility(0);
                }
            } else {
                int size = MyApplication.imagePaths.size();
                int position = this.pendingTasks;
                // Only loads when the stored seek position is a valid index into imagePaths.
                // Otherwise the thumbnail and control visibility are left unchanged.
                if (size > position) {
                    ((RequestBuilder) this.glideRequests.load(MyApplication.imagePaths.get(position)).signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0)))
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            PreviewActivity.this.thumbnailView.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                    // Controls are hidden while previewing and shown otherwise. 8 is View.GONE and
                    // 0 is View.VISIBLE.
                    if (MyApplication.isPreviewing) {
                        this.controlLayout.setVisibility(8);
                    } else {
                        this.controlLayout.setVisibility(0);
                    }
                }
            }
        }
    }
}
