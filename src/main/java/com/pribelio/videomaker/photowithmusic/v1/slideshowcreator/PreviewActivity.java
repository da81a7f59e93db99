package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import okhttp3.MultipartBody;
import com.google.android.material.tabs.TabLayout;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.SoundFile;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.PhotoEditorView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.RoundFrameLayout;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.StrokeTextView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.ToggleImageButton;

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

import editor.model.Template;
import app.resources.ids.ViewIds;
import app.ads.AdBannerHelper;
import app.ads.DebugLog;
import selmetro.ApiParams;
import selmetro.SoundRepository;
import app.template.PhotoSizes;
import app.network.model.NamedItem;
import config.BuildInfo;
import app.media.MediaItem;
import ui.ListenerHolder;
import app.media2.OutputFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Preview and editing screen. The activity is its own click, seek-bar, waveform and item-select
 * listener.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, element.ItemStyle,
        ui.ListenerHolder.ItemSelectListener, preview.PreviewCallback {

    /**
     * Main-thread loop that calls updateFrame about every 30 ms until stopped. All scheduling goes
     * through playbackHandler.
     */
    class PositionTicker implements Runnable {
        boolean stopped = false;
        long startTime = 0L;

        public void requestStop() {
            stopped = true;
        }

        /**
         * Restarts from scratch: it clears the stop flag, takes a new start time for updateFrame
         * and resets frameCounter to 0.
         */
        public void start2() {
            stopped = false;
            startTime = System.currentTimeMillis();
            frameCounter = 0;
            // Posts the activity's frameTicker field rather than this. The loop only reschedules
            // itself when this ticker is that same instance. Math.round(30.0F) gives a 30 ms
            // period, about 33 ticks per second.
            playbackHandler.postDelayed(frameTicker, Math.round(30.0F));
        }

        /**
         * Stops the loop at once: it sets the flag and also removes any tick already waiting on
         * playbackHandler.
         */
        public void cancel2() {
            requestStop();
            playbackHandler.removeCallbacks(frameTicker);
        }

        @Override
        public void run() {
            // updateFrame runs before the stopped flag is checked, so a tick already queued still
            // updates the frame once after requestStop(). Only cancel2() also drops that queued
            // tick.
            updateFrame(startTime);
            if (!stopped) {
                playbackHandler.postDelayed(frameTicker, Math.round(30.0F));
            }
        }
    }

    private TextView alignLeftText;
    private WaveformView waveformView;
    private MediaPlayer mediaPlayer;
    private TextView alignCenterText;
    private boolean isTrimming;
    private ExoPlayer exoPlayer;
    private MediaPlayer musicPlayer;
    private TextView alignRightText;
    private float lastTouchX;
    private PlayerView playerView;
    private RecyclerView effectRecycler;
    private TextView italicLabel;
    private String colorHex;
    private RelativeLayout containerLayout;
    private RecyclerView transitionRecycler;
    private ImageView backgroundImage;
    private String fontName;
    private CardView previewCard;
    private RecyclerView recyclerViewFilter;
    private LinearLayout bottomRowOne;
    private String fileName;
    private CardView musicCard;
    public EditorController editorController;
    private RecyclerView musicRecycler;
    private ImageView thumbnailView;
    private File audioFile;
    private RelativeLayout adContainerParent;
    private PhotoEditorView photoEditorView;
    private RecyclerView recyclerViewColor;
    private LinearLayout playPauseLayout;
    SoundFile soundFile;
    public LinearLayout bottomLayout;
    private StrokeTextView strokeTextView;
    protected int selectedColorIndex;
    private RecyclerView recyclerViewFont;
    private LinearLayout bottomRowTwo;
    private int durationMs;
    private AdBannerHelper adHelper;
    private RoundFrameLayout roundFrameLayout;
    private int textAlpha;
    private RecyclerView recyclerViewFx;
    private LinearLayout fieldContainer;
    private LinearLayout textToolbar;
    private int strokeColor;
    private RecyclerView recyclerViewSticker;
    private View loadingView;
    private ImageView alignLeftButton;
    private int strokeWidth;
    private RecyclerView recyclerViewFrame;
    private EditText textEditInput;
    private boolean isPaused;
    private ImageView alignCenterButton;
    private int shadowColor;
    private RecyclerView recyclerViewOverlay;
    private RelativeLayout bottomPanel;
    private boolean isPreparing;
    private ImageView alignRightButton;
    private int shadowRadius;
    private RecyclerView recyclerViewShade;
    private SeekBar colorSeekBar;
    private boolean isSeekable;
    private LinearLayout alignLeftLayout;
    private int letterSpacing;
    private GridView fontGridView;
    private SeekBar progressSeekBar;
    private LinearLayout alignCenterLayout;
    private RelativeLayout controlLayout;
    private SeekBar alphaSeekBar;
    private boolean hasMusic;
    private LinearLayout alignRightLayout;
    private int lineSpacing;
    private RelativeLayout overlayPanel;
    private SeekBar letterSpacingSeekBar;
    private boolean isStopped;
    private TextView boldLabel;
    private boolean isFirstLoad;
    private RelativeLayout editPanel;
    private SeekBar lineSpacingSeekBar;
    private boolean isMuted;
    int thumbnailWidth;
    private TextView underlineLabel;
    private int currentPosition;
    private RelativeLayout audioPanel;
    private SeekBar durationSeekBar;
    private boolean isTextEditing;
    int thumbnailHeight;
    private TextView letterSpacingLabel;
    LayoutInflater inflater;
    public RelativeLayout playbackControls;
    private SeekBar opacitySeekBar;
    int thumbnailCount;
    private ToggleImageButton boldButton;
    private RelativeLayout toolPanel;
    private MusicAdapter audioController;
    private int trimOffset;
    private ToggleImageButton italicButton;
    private RelativeLayout mainToolPanel;
    private PreviewImageAdapter photoAdapter;
    private int cursorPosition;
    private ToggleImageButton underlineButton;
    private RelativeLayout textEditPanel;
    private TextView totalTimeText;
    private int audioDuration;
    private LinearLayout musicToolbar;
    private RelativeLayout filterPanel;
    private TextView durationText;
    private double seekPosition;
    private LinearLayout effectsContainer;
    private RelativeLayout colorPanel;
    private FrameLayout frameHolder;
    private double minOffset;
    private LinearLayout controlsLayout;
    private LinearLayout musicPanel;
    private FrameLayout previewFrame;
    private double endTime;
    private TextView lineSpacingLabel;
    private RelativeLayout aspectPanel;
    private FrameLayout ratioFrameFirst;
    private long lastTapTime;
    private TextView gradientButtonText;
    private RelativeLayout textPanel;
    private FrameLayout ratioFrameSecond;
    private int itemWidth;
    private TextView colorAlphaText;
    private boolean isWorkerRunning;
    private RelativeLayout musicSourcePanel;
    private FrameLayout ratioFrameThird;
    private float startX;
    private TextView hexText;
    private RelativeLayout gradientPanel;
    private FrameLayout ratioFrameFourth;
    private float startY;
    private TextView alphaValueText;
    private GridView colorGridView;
    private FrameLayout ratioFrameFifth;
    private int imageWidth;
    private TextView optionLabel;
    private RelativeLayout effectPanel;
    private FrameLayout ratioFrameSixth;
    private int imageHeight;
    private TextView hexAlphaText;
    private RelativeLayout fontPanel;
    private FrameLayout ratioFrameSeventh;
    private int textSizeIndex;
    private TextView emptyMessageView;
    private RelativeLayout stickerPanel;
    private int textColorIndex;
    public RelativeLayout adLayout;
    MyApplication application;
    private int cropPadding;
    private boolean isTextChanged;
    public LinearLayout tabPanelOne;
    private int eraseWidth;
    private int cachedPadding;
    public LinearLayout tabPanelTwo;
    private int currentTextIndex;
    public View contentView;
    private int contentHeight;
    public LinearLayout tabPanelThree;
    private int fontStyleIndex;
    public View hiddenView;
    private int overlayAlpha;
    public LinearLayout tabPanelFour;
    private int alignment;
    public TextView infoText;
    public LinearLayout tabPanelFive;
    private int rotation;
    ToolAdapter toolAdapter;
    public TextView titleText;
    private int spacing;
    private ThemePickerAdapter themePickerAdapter;
    private int colorValue;
    public LinearLayout toolsLayout;
    private FrameLayout bannerContainer;
    private long startTimeMillis;
    private FilterPreviewAdapter filterPreviewAdapter;
    public int gradientColorValue1;
    private LinearLayout colorControlsPanel;
    private View controlsDivider;
    private boolean isPlayerReady;
    private ThumbnailAdapter thumbnailAdapter;
    public int gradientColorValue2;
    private LinearLayout loadingOverlay;
    private EditText secondaryEditText;
    Handler mainHandler;
    private TagAdapter tagAdapter;
    private ImageView coverImage;
    private LinearLayout bottomToolbar;
    private RecyclerView templateView;
    public SlideshowImageAdapter slideAdapter;
    private ImageView imageViewUndo;
    private View separatorView;
    private int activeTextIndex;
    private LinearLayout imagesContainer;
    public PreviewAdapter presenter;
    private ImageView imageViewRedo;
    private LinearLayout editControlsLayout;
    private boolean isDownloading;
    FrameAdapter frameAdapter;
    private ImageView imageViewHelp;
    public ImageView backgroundIcon;
    private Template project;
    private EffectAdapter effectAdapter;
    private ImageView imageViewClose;
    private TabLayout tabLayout;
    private MediaItem audioTrack;
    private ListenerHolder categoryAdapter;
    private ImageView imageViewPlay;
    private TabLayout categoryTabs;
    private Dialog loadingDialog;
    private ListenerHolder colorAdapter;
    private ImageView frameImage;
    private TextView startLabel;
    private ProgressBar progressBar;
    private com.bumptech.glide.RequestManager glide;
    private LinearLayout bottomControls;
    private TextView endLabel;
    private ProgressDialog progressDialog;
    private final int requestCodeImage;
    private final int requestCodeMusic;
    private final int requestCodeCrop;
    private final int requestCodeText;
    private int screenWidth;
    private int screenHeight;
    private String languageCode;
    private String userId;
    private int[] sizeOptions;
    private Handler handler;
    public PositionTicker frameTicker;
    public Handler playbackHandler;
    public Handler delayHandler;
    public Handler uiHandler;
    public Handler sizeHandler;
    private boolean isSeekingBar;
    private int textColor;
    private int textOpacity;
    int stickerIndex;
    int frameCounter;
    private int bottomPanelHeight;
    boolean hasAudioOverride;
    boolean wasPlaying;
    boolean wasResumed;
    public boolean autoApplyFlag;
    public int modeValue;
    private int pendingLoads;
    private int loadedCount;
    private boolean isExporting;
    public boolean keepBanner;
    boolean isRendering;
    boolean waitingForLayout;
    boolean renderCancelled;
    boolean hasOutput;
    private boolean hasShownDiscardAd;
    private boolean isDownloadingFile;
    private boolean isRequestingPermission;
    private boolean boldChecked;
    private boolean italicChecked;
    private boolean underlineChecked;
    private boolean labelVisible;
    private boolean previewPlayerOnly;
    private boolean hasPendingText;
    private String outputDir;
    private LockRunnable exportTicker;
    private ArrayList<MediaItem> audioFiles;
    public ArrayList itemList;
    private List<NamedItem> allMusicItems;
    private List<NamedItem> filterList;
    int columnCount;
    public int selectedIndex;
    public int previewState;
    public String secondsText;
    private String recordType;
    private String soundType;
    private boolean isRecording;
    boolean recordSaved;
    private int selectedMusicIndex;
    private boolean isMusicSelected;
    private int pageNumber;
    private String musicPath;
    private String musicName;
    private Runnable layoutCheckRunnable;
    private Runnable resumeRunnable;
    private AppCompatActivity activityContext;
    private Runnable refreshMusicRunnable;
    private Handler exportCheckHandler;
    private Handler progressHandler;
    private Runnable progressUpdater;
    private Runnable exportCheckRunnable;
    public CGENativeLibrary.LoadImageCallback imageLoadCallback;
    ExecutorService executor;
    boolean isFirstRun;
    private final AdBannerHelper.AdCallback downloadCallback;
    ActivityResultLauncher<Intent> exportLauncher;

    public PreviewActivity() {
        requestCodeImage = 101;
        requestCodeMusic = 103;
        requestCodeCrop = 102;
        requestCodeText = 105;
        screenWidth = MyApplication.screenWidth;
        screenHeight = MyApplication.screenHeight;
        languageCode = MyApplication.languageCode;
        userId = MyApplication.userId;
        sizeOptions = new int[]{1, 2, 3, 4, 5};
        // These handlers are bound to the main looper because the runnables posted on them touch
        // views.
        handler = new Handler(Looper.getMainLooper());
        frameTicker = new PositionTicker();
        playbackHandler = new Handler(Looper.getMainLooper());
        delayHandler = new Handler(Looper.getMainLooper());
        uiHandler = new Handler(Looper.getMainLooper());
        sizeHandler = new Handler(Looper.getMainLooper());
        isSeekingBar = false;
        // Opaque black, with textOpacity 255 as full opacity.
        textColor = Color.parseColor("#000000");
        textOpacity = 255;
        stickerIndex = 0;
        frameCounter = 0;
        bottomPanelHeight = -1;
        hasAudioOverride = false;
        wasPlaying = false;
        wasResumed = false;
        autoApplyFlag = false;
        modeValue = 0;
        pendingLoads = 0;
        loadedCount = 0;
        isExporting = false;
        keepBanner = false;
        isRendering = false;
        waitingForLayout = false;
        renderCancelled = false;
        hasOutput = false;
        hasShownDiscardAd = false;
        isDownloadingFile = false;
        isRequestingPermission = false;
        boldChecked = false;
        italicChecked = false;
        underlineChecked = false;
        labelVisible = false;
        previewPlayerOnly = false;
        hasPendingText = false;
        outputDir = "";
        exportTicker = new LockRunnable();
        audioFiles = new ArrayList<>();
        itemList = new ArrayList<>();
        allMusicItems = new ArrayList<>();
        filterList = new ArrayList<>();
        columnCount = 4;
        selectedIndex = 0;
        previewState = 0;
        secondsText = "00";
        recordType = "record";
        soundType = "sound";
        isRecording = false;
        recordSaved = false;
        selectedMusicIndex = 0;
        isMusicSelected = false;
        pageNumber = 1;
        musicPath = null;
        // Field setup happens here, before onCreate, so views are still null. The runnables below
        // may only touch views when they run, not when they are built.
        musicName = null;
        // Polls until the preview layout has its final size, then shows the preview overlay
        layoutCheckRunnable = new Runnable() {
            @Override
            public void run() {
                boolean handled = true;
                DebugLog.log("allAPILoaded : 9bbc in 4  " + waitingForLayout + "  " + previewState + "      "
                        + (bannerContainer.getVisibility() == View.VISIBLE) + "     "
                        + (controlsDivider.getVisibility() == View.VISIBLE));
                if (!waitingForLayout) {
                    sizeHandler.removeCallbacks(layoutCheckRunnable);
                    handled = false;
                } else if (previewState == 0 && contentHeight != 0) {
                    int width = PhotoSizes.SIZES[currentPosition].getWidth();
                    if (width == MyApplication.previewWidth) {
                        int[] location = new int[2];
                        bannerContainer.getLocationOnScreen(location);
                        // cachedPadding holds the width that resizePreview stored, so this is half
                        // the height/width difference. For example, (1280 - 720) / 2 = 280. It is
                        // used only in the log line.
                        int offset = (contentHeight - cachedPadding) / 2;
                        DebugLog.log("allAPILoaded : 9bbq in 1  " + offset + "  " + location[0] + "      "
                                + (bannerContainer.getVisibility() == View.VISIBLE) + "     "
                                + (controlsDivider.getVisibility() == View.VISIBLE));
                        DebugLog.log("allAPILoaded : 9bb in 2 " + previewState);
                        if (waitingForLayout) {
                            DebugLog.log("allAPILoaded : 9bb in 3 " + previewState);
                            // Cleared before the callback so that onPreviewLayoutReady runs once
                            // per wait.
                            waitingForLayout = false;
                            onPreviewLayoutReady();
                        } else {
                            handled = false;
                        }
                    } else {
                        handled = false;
                    }
                } else {
                    handled = false;
                }
                // Every path except the one that calls onPreviewLayoutReady reposts this check
                // after 500 ms. That includes the case where waitingForLayout is false, so the
                // poll keeps running unless it is removed elsewhere.
                if (!handled) {
                    sizeHandler.postDelayed(layoutCheckRunnable, 500L);
                }
            }
        };
        // Stops the preview, restarts the music when there is a track, then replays a tap on
        // play/pause so its click handler resumes playback.
        resumeRunnable = new Runnable() {
            @Override
            public void run() {
                stopPreview();
                if (hasMusic) {
                    playMusic();
                }
                playPauseLayout.callOnClick();
            }
        };
        activityContext = this;
        refreshMusicRunnable = new Runnable() {
            @Override
            public void run() {
                refreshMusicList();
            }
        };
        exportCheckHandler = new Handler(Looper.getMainLooper());
        // Unlike the other handlers, this one binds to the looper of the thread that constructs
        // the activity.
        progressHandler = new Handler();
        // Reposts itself every 500 ms with no stop condition. Only removeCallbacks on
        // progressHandler ends it.
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                updateProgress();
                progressHandler.postDelayed(this, 500L);
            }
        };
        // Waits for the rendered video, then sets up the seek bar and total time from its duration
        exportCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // Polls every 500 ms until the marker file appears in outputDir. The video file is
                // opened only after that.
                if (new File(outputDir, OutputFiles.MARKER_FILE).exists()) {
                    File file = new File(outputDir, OutputFiles.VIDEO_FILE);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file.getAbsolutePath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The retriever reports duration in milliseconds as a string. When it has
                    // none, the player's own duration is used instead.
                    if (duration == null) {
                        progressSeekBar.setMax((int) exoPlayer.getDuration());
                    } else {
                        progressSeekBar.setMax(Integer.parseInt(duration));
                    }
                    long max = progressSeekBar.getMax();
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(max);
                    // Minutes are not capped at 59: 125400 ms shows as "02:05", and 3725 s shows
                    // as "62:05".
                    totalTimeText.setText(String.format("%02d:%02d", (int) (seconds / 60L), (int) (seconds % 60L)));
                    DebugLog.log("cjeckff : 5 : " + exoPlayer.isPlaying());
                    initVideoPlayer(0L);
                } else {
                    exportCheckHandler.postDelayed(this, 500L);
                }
            }
        };
        imageLoadCallback = new CGENativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String name, Object arg) {
                try {
                    // Loads the named file from the app's assets for the filter library. A missing
                    // or unreadable asset yields null.
                    return BitmapFactory.decodeStream(getAssets().open(name));
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public void loadImageOK(Bitmap bitmap, Object arg) {
                // The bitmap is recycled as soon as the library reports it loaded. A bitmap
                // returned from loadImage must not be used after that.
                bitmap.recycle();
            }
        };
        // A single worker thread, so submitted tasks run one at a time in submission order.
        executor = Executors.newSingleThreadExecutor();
        isFirstRun = true;
        downloadCallback = new AdBannerHelper.AdCallback() {
            @Override
            public void onAdDismissed() {
                // Export starts only after the ad closes, 100 ms later. onAdLoaded and onAdFailed do
                // nothing, so a failed ad never starts export through this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreviewActivity.this.startExport();
                    }
                }, 100L);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        };
        // Registered in the constructor because androidx requires result launchers to be
        // registered before the activity reaches STARTED.
        exportLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Ignored unless the result is RESULT_OK and BuildInfo.isPremium() holds.
                    if (result.getResultCode() == RESULT_OK && BuildInfo.isPremium()) {
                        MyApplication.isPreviewing = true;
                        bottomControls.setVisibility(View.GONE);
                        // The bottom panel collapses to 0x0 and GONE, and bottomPanelHeight
                        // becomes 0, before refreshPlayerLayout so the player can take the freed
                        // height.
                        bottomLayout.getLayoutParams().height = 0;
                        bottomLayout.getLayoutParams().width = 0;
                        bottomLayout.setVisibility(View.GONE);
                        bottomPanelHeight = 0;
                        refreshPlayerLayout(false);
                        Intent data = result.getData();
                        // Export starts only when the flag is present and true. A missing extra
                        // counts as false.
                        if (data != null && data.getBooleanExtra("extra_is_export_video", false)) {
                            startExport();
                        }
                    }
                });
    }

    private void resizePreview(int width, int height) {
        // The width and height are recorded only for the size whose width matches the global
        // preview width. layoutCheckRunnable waits for contentHeight to become non-zero through
        // this path.
        if (PhotoSizes.SIZES[currentPosition].getWidth() == MyApplication.previewWidth) {
            cachedPadding = width;
            contentHeight = height;
        }

        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(width, height);
        playerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        playerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        photoEditorView.getSource().setLayoutParams(playerParams);
        // The alpha byte is 0x01, so this grey is 1/255 opaque.
        photoEditorView.getSource().setBackgroundColor(0x01888888);
        DebugLog.log(width + "   TextResize    " + height);
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
        bannerParams.width = width;
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerContainer.setLayoutParams(bannerParams);

        // Setting the view's own params again forces a new layout pass with the sizes above.
        photoEditorView.setLayoutParams(photoEditorView.getLayoutParams());
        int[] location = new int[2];
        photoEditorView.getLocationOnScreen(location);
        DebugLog.log("allAPILoaded : 9wh " + bannerContainer.getLayoutParams().width + "   TextResize    " + bannerContainer.getLayoutParams().height + "      " + MyApplication.previewWidth + "       " + MyApplication.previewHeight);
        DebugLog.log("allAPILoaded : 9o1 " + location[0] + "   TextResize    " + location[1] + "      " + MyApplication.previewWidth + "       " + MyApplication.previewHeight);

        // Create layout params manually with exact dimensions
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        ImageView imageView = findViewById(ViewIds.previewOverlay);
        imageView.setVisibility(View.VISIBLE);
        imageView.setLayoutParams(params);
        // Grey at alpha 0x88, which is 136/255, about 53% opaque.
        imageView.setBackgroundColor(0x88888888);

        controlsDivider.setLayoutParams(params);

        new Handler().postDelayed(() -> {
        }, 100);
    }

    /**
     * true shows the banner inside bottomControls and false turns it off with no container. The
     * dialog is dismissed either way.
     */
    private void handleDialogChoice(boolean status, Dialog dialog, View view) {
        if (status) {
            adHelper.attachTo(bottomControls);
        } else {
            adHelper.destroy();
        }
        dialog.dismiss();
    }

    /**
     * indexOfType must return a valid index into PhotoSizes.SIZES. The chosen size becomes the
     * global preview width and height.
     */
    private void applyScreenRatio() {
        int x = indexOfType(MyApplication.defaultSpan);
        MyApplication.previewWidth = PhotoSizes.SIZES[x].getWidth();
        MyApplication.previewHeight = PhotoSizes.SIZES[x].getHeight();
    }

    /**
     * Does nothing when no template is loaded. The report is fire-and-forget: both result
     * callbacks are empty, so a failed request is silently ignored.
     */
    private void reportTemplateUsage() {
        if (project != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("userId", String.valueOf(MyApplication.pageCount));
            builder.addFormDataPart("templateId", String.valueOf(project.getTemplateId()));
            builder.addFormDataPart("type", ApiParams.ActivityType.EXPORT);
            builder.addFormDataPart("mobileType", String.valueOf(0));

            SoundRepository apiHelper = new SoundRepository();
            apiHelper.fetchTemplateUserActivity(builder.build(), new SoundRepository.ResultCallback() {
                @Override
                public void onSuccess(Object result, String method) {
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }
    }
}
