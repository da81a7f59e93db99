package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.ads.AdBannerHelper;
import app.ads.AdsConfigApi;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.ads.NetworkChecker;
import app.ads.ScreenMetrics;
import app.download.SlideshowAssetManager;
import app.editor.EditorItem;
import app.editor.EditorItemSnapshot;
import app.editor.EditorPage;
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
import app.media.AudioTrackInfo;
import app.media.MediaItem;
import app.media2.AppCache;
import app.media2.ToastUtil;
import app.network.model.NamedItem;
import app.network.model.UserProfile;
import app.overlay.Theme2D;
import app.overlay.Theme3D;
import app.overlay.TransitionEffect;
import app.resources.ids.ColorRes;
import app.resources.ids.DimenIds;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutRes;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import app.template.InsetsHelper;
import app.template.PhotoSizes;
import app.template.TemplateManager;
import cache.AdsCache;
import cache.CacheItem;
import callbacks.MusicDataCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pribelio.libs.inappbilling.Subscriptions;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.R;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.SoundFile;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.PhotoEditorView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.RoundFrameLayout;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.StrokeTextView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.ToggleImageButton;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateTemplateVideoService;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateVideoService;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.ImageCreatorService;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.MainProgressCreate;
import config.AppConstants;
import config.BuildInfo;
import editor.model.BannerItem;
import editor.model.ClipSettings;
import editor.model.Effect;
import editor.model.MusicTrack;
import editor.model.SlideTiming;
import editor.model.StickerItem2;
import editor.model.Template;
import editor.model.TextElement;
import editor.model.ThemeLayer;
import editor.model.TimelineItem;
import editor.model.TransformInfo;
import element.ElementKind;
import element.ItemStyle;
import helper.ContentDownloader;
import helper.SharedPrefs;
import okhttp3.MultipartBody;
import org.wysaid.nativePort.CGENativeLibrary;
import overlay.SaveCallback;
import preview.PreviewCallback;
import res.Ids;
import res.Layouts;
import res.Strings;
import res.StyleIds;
import resources.AnimationIds;
import resources.Colors;
import resources.Drawables;
import seek.SeekSupportChecker;
import selmetro.Constants;
import selmetro.SoundRepository;
import ui.ListenerHolder;
import ui.filter.DensityUtil;
import ui.filter.FilterAdapter;
import ui.filter.FilterHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Preview and editing screen. The activity is its own click, seek-bar, waveform and item-select
 * listener.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, element.ItemStyle,
        ui.ListenerHolder.ItemSelectListener, preview.PreviewCallback, export.ExportConfig {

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
        public void start() {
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
        public void cancel() {
            requestStop();
            playbackHandler.removeCallbacks(frameTicker);
        }

        @Override
        public void run() {
            // updateFrame runs before the stopped flag is checked, so a tick already queued still
            // updates the frame once after requestStop(). Only cancel() also drops that queued
            // tick.
            updateFrame(startTime);
            if (!stopped) {
                playbackHandler.postDelayed(frameTicker, Math.round(30.0F));
            }
        }
    }

    /**
     * Loads the music tracks off the UI thread. onMusicListLoaded runs on the UI thread after
     * audioFiles is set.
     */
    public class PreloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            audioFiles = getMusicTracks();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            onMusicListLoaded();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public class AlphaNumericInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
            while (i < i2) {
                // Each inserted character is checked on its own. One disallowed character rejects
                // the whole inserted chunk, e.g. pasting "ab#" inserts nothing.
                if (!String.valueOf(charSequence.charAt(i)).matches("^[a-zA-Z0-9,.\\-\\s]*$")) {
                    return "";
                }
                i++;
            }
            // Returning null keeps the input as typed.
            return null;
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
     * Self-rescheduling loop on uiHandler. The flag reads inverted: running == true means the loop
     * has been told to stop, and running == false means run() keeps reposting itself.
     */
    class LockRunnable implements Runnable {
        boolean running = false;

        public boolean isActive() {
            return running;
        }

        /**
         * Despite the name, this halts the loop. It sets running so the next run() does not
         * repost, shows the play icon and pauses audio.
         */
        public void startPlayback() {
            try {
                this.running = true;
                imageViewClose.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), DrawableIds.ic_play));
                pauseAudio();
            } catch (Exception e) {
                ToastUtil.showToast(getApplication(), getString(StringIds.activity_editor) + e);
            }


        }

        /**
         * Restarts the loop after a 31 ms delay. The executor is rebuilt here because
         * stopPlayback() shuts it down, and a shut-down ExecutorService cannot accept new tasks.
         */
        public void resumePlayback() {
            try {
                this.running = false;
                imageViewClose.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), DrawableIds.ic_pause));
                // The caches are cleared only when no task index is pending, so a resume after a
                // stop starts from empty caches.
                if (pendingTasks == 0) {
                    MyApplication.bitmapCache.clear();
                    MyApplication.thumbnailCache.clear();
                }
                if (executor.isShutdown() || executor.isTerminated()) {
                    executor = Executors.newSingleThreadExecutor();
                }
                // The field exportTicker is reposted, not this instance, so the loop only
                // continues if this object is the one stored in that field.
                uiHandler.postDelayed(exportTicker, Math.round(31.0f));
            } catch (Exception e) {
                ToastUtil.showToast(getApplication(), getString(StringIds.activity_editor) + e);
            }

        }

        /**
         * Order matters. Halting the loop first keeps run() from reposting while the caches are
         * cleared, the counter is reset to 0 and the executor is shut down.
         */
        public void stopPlayback() {
            try {
                startPlayback();
                MyApplication.bitmapCache.clear();
                MyApplication.thumbnailCache.clear();
                pendingTasks = 0;
                if (musicPlayer != null) {
                    musicPlayer.stop();
                }
                executor.shutdownNow();
                // The seek bar is set from pendingTasks when the callback fires, not from the 0
                // written above, so any change made in between is shown.
                restartMusic(new MusicDataCallback() {
                    @Override
                    public void onLoaded() {
                        progressSeekBar.setProgress(pendingTasks);
                    }
                });
            } catch (Exception e) {
                ToastUtil.showToast(getApplication(), getString(StringIds.activity_editor) + e);
            }

        }

        /**
         * The repost happens after refreshPlayback(). An exception from refreshPlayback() is
         * caught below and skips the repost, which ends the loop.
         */
        @Override
        public void run() {
            try {
                refreshPlayback();
                if (running) {
                } else {
                    uiHandler.postDelayed(exportTicker, Math.round(31.0f));
                }
            } catch (Exception e) {
                ToastUtil.showToast(getApplication(), getString(StringIds.activity_editor) + e);
            }

        }
    }

    class CacheBitmapTask implements Runnable {
        int startIndex = 0;


        /**
         * startIndex is captured from pendingTasks when the task is built, not when it runs, so
         * later changes to the counter do not move it.
         */
        CacheBitmapTask(int i) {
            startIndex = pendingTasks;
        }

        @Override
        public void run() {
            cachedIndex = startIndex;
            if (MyApplication.imagePaths.size() > startIndex) {
                // The newest bitmap goes to the front of the list. BitmapFactory.decodeFile
                // returns null for a file it cannot decode, so a null entry can be added.
                MyApplication.bitmapCache.add(0, BitmapFactory.decodeFile(MyApplication.imagePaths.get(startIndex)));
            }
            // A thumbnail is cached only when an effect is selected (effectIndex != 0) and the
            // effect list reaches startIndex.
            if (app != null && app.effects.size() > startIndex && MyApplication.effectIndex != 0) {
                MyApplication.thumbnailCache.add(0, BitmapFactory.decodeFile(app.effects.get(startIndex).getPath()));
            }

            // keep at most 10 bitmaps in each cache
            if (MyApplication.bitmapCache.size() > 10) {
                // Each run adds at most one entry per cache, so dropping the single oldest one at
                // the end keeps each list at 10 or fewer.
                MyApplication.bitmapCache.remove(MyApplication.bitmapCache.size() - 1);
            }

            if (MyApplication.thumbnailCache.size() > 10) {
                MyApplication.thumbnailCache.remove(MyApplication.thumbnailCache.size() - 1);
            }
        }
    }

    class FilterThumbnailTask extends AsyncTask<Bitmap, Void, Void> {
        FilterThumbnailTask() {

        }

        @Override
        protected void onPreExecute() {
            setControlsVisible(true);
        }

        @Override
        public Void doInBackground(Bitmap... bitmapArr) {
            // The shared list is cleared and refilled off the UI thread. The adapter only gets the
            // list in onPostExecute.
            filterBitmaps.clear();
            filterBitmaps.addAll(FilterHelper.applyAllFilters(bitmapArr[0]));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            filterPanel3.setVisibility(View.GONE);
            FilterAdapter filterEffectAdapter = new FilterAdapter(filterBitmaps, index -> {
                selectFilter(index);
            }, getApplicationContext(), Arrays.asList(FilterHelper.FILTERS));
            effectList2.setAdapter(filterEffectAdapter);
            filterEffectAdapter.setSelectedIndex(MyApplication.selectedFilter);
            setControlsVisible(false);
        }

        /**
         * Stores the chosen filter and reloads with code 5.
         */
        private void selectFilter(int index) {
            filterIndex = index;
            reloadAllData(5, false, false);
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
    // letter_spacing_seek_bar: the slide duration, not the text style's letter spacing.
    private SeekBar slideDurationSeekBar;
    private boolean isStopped;
    private TextView boldLabel;
    private boolean isFirstLoad;
    private RelativeLayout editPanel;
    private SeekBar lineSpacingSeekBar;
    private boolean isMuted;
    int thumbnailWidth;
    private TextView underlineLabel;
    private RelativeLayout audioPanel;
    private boolean isTextEditing;
    int thumbnailHeight;
    private TextView letterSpacingLabel;
    LayoutInflater inflater;
    public RelativeLayout playbackControls;
    private SeekBar opacitySeekBar;
    int thumbnailCount;
    private ToggleImageButton boldButton;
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
    MyApplication app;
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
    private TagAdapter tagAdapter;
    private ImageView coverImage;
    private LinearLayout bottomToolbar;
    private RecyclerView templateView;
    public SlideshowImageAdapter slideAdapter;
    private ImageView imageViewUndo;
    private View separatorView;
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
    private int requestCodeImage;
    private int requestCodeMusic;
    private int requestCodeCrop;
    private int requestCodeText;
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
    public boolean autoApply;
    public int mode;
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
    private boolean playing;
    int extraFrameCount;
    int extraFrameBase;
    int cachedIndex;
    private int viewWidth;
    private int itemSpacing;
    private int frameWidth;
    private int lastTouchX;
    private TextView tvMaxTime;
    private int frameHeight;
    private int currentTab;
    private int playStartOffset;
    private MusicAdapter musicAdapter;
    private RecyclerView effectList2;
    private ImageView backgroundImage2;
    private ThumbnailAdapter themeAdapter;
    private TabLayout tabLayout2;
    private TextView labelOne;
    private RequestManager glideRequests;
    private int requestCodeAudio;
    private String backgroundPath;
    int currentPosition;
    public boolean isExporting2;
    private boolean isTemplateChangeReady;
    private int currentFrameIndex;
    private int toolPanelHeight;
    private float density;
    private int scrollStartX;
    private RelativeLayout framePanel;
    private int endPosition;
    private int alphaValue;
    private int itemHeight;
    private int maxAlpha;
    private String lastName;
    private int[] colorPalette;
    private boolean isActive;
    private int index;
    private int adLayoutHeight;
    public int pendingLoadCount;
    private boolean isSeekPending;
    private int filterIndex;
    private int currentPage;
    private AdBannerHelper.AdCallback adCallback;
    private String subtitle;
    private String title;
    private RecyclerView musicRecyclerView;
    private RoundFrameLayout editingLayout;
    private int containerHeight;
    private boolean saveCancelled;
    private boolean canSeekSubset;
    private int bottomLayoutHeight;
    private boolean waveformReady;
    private int exportProgress;
    private int rightPadding;
    private LinearLayout boldLayout;
    private TextView durationText2;
    private int canvasHeight;
    private int bottomHeight;
    private int markerInset;
    Handler mainHandler2;
    private RecyclerView categoryRecyclerView;
    FilterPreviewAdapter effectController;
    private TagAdapter colorPicker;
    private ListenerHolder fontAdapter;
    private LinearLayout alphaPanel;
    private ProgressDialog progressDialog2;
    private int defaultAlpha;
    private String selectedFontName;
    private int colorAlphaValue;
    private int mediaId;
    private int durationLimit;
    public String hexAlpha;
    private String audioPath;
    private boolean categoriesLoaded;
    private String categoryId;
    private String musicSearchQuery;
    private SeekBar alphaSeekBar2;
    private ToggleImageButton boldToggle;
    private ToggleImageButton italicToggle;
    private ToggleImageButton underlineToggle;
    private int savedPosition;
    private int savedIndex;
    private int savedOffset;
    private int adjustedStartPx;
    private int textOnVideoPosition;
    private int adjustedEndPx;
    private int savedState;
    private int requestCodeFirst;
    private int requestCodeSecond;
    private int requestCodeThird;
    private int currentMode;
    private int[] colorArray;
    private int selectedTextColor;
    private int savedLevel;
    private String videoFileName;
    private TextView labelOptionTwo;
    private TextView applyText;
    private TextView hiddenText;
    private LinearLayout optionTextButton;
    private LinearLayout bottomPanel2;
    private int fontIndex;
    private EditText editTextAlt;
    private LinearLayout labelOptionOne;
    private int sizeIndex;
    private boolean audioEnabled;
    private int itemIndex;
    private int gridPosition;
    private int margin;
    public int playbackState;
    private RecyclerView thumbnailList;
    public PositionTicker positionTicker;
    private boolean isReady;
    private int totalImages;
    int pendingIndex;
    private boolean isPremium;
    private RelativeLayout playerContainer;
    private CardView cardViewOne;
    private CardView cardViewTwo;
    private RecyclerView fontRecyclerView;
    private FrameLayout overlayFrame;
    private int defaultDelay;
    private String selectedName;
    private int selectedPosition;
    public int currentIndex = 0;
    public int pendingCount;
    private int defaultColorRes;
    private boolean boldChecked = false;
    private boolean textChanged = false;
    private TextView alphaValueText2;
    private LinearLayout controlsLayout2;
    private boolean colorTabActive = false;
    private int fontStyleIndex = 0;
    private int activeTextIndex = 0;
    /** Shows the player's position and length once. */
    private Runnable updateRunnable = this::updatePlaybackTime;
    private RecyclerView effectList;
    private ToolAdapter tabAdapter;
    private RelativeLayout colorPanel2;
    private RelativeLayout secondPanel;
    private float currentRotation;
    private FrameLayout ratioFrameEighth;
    private RelativeLayout bottomPanelTwo;
    private RelativeLayout effectsContainer;
    public RelativeLayout adContainer2;
    public LinearLayout controlsLayout3;
    public int imageCount;
    private RecyclerView previewImageRecyclerView;
    public Handler prepHandler;
    private float pendingSeekValue;
    private ThemePickerAdapter adapter;
    private int previewWidth;
    private int previewHeight;
    private boolean isPrepared;
    public int textCount;
    private RecyclerView effectList3;
    private View bottomDivider;
    private ListenerHolder primaryListHolder;
    private ListenerHolder secondaryListHolder;
    private String bannerId;
    private LinearLayout musicListLayout;
    private Dialog renderDialog;
    private RelativeLayout filterPanel2;
    private boolean keyboardVisible;
    private TextView extraLabel;
    private LinearLayout bottomPanel2Rel;
    private RecyclerView adjustRecyclerView;
    private RecyclerView musicRCV;
    private RecyclerView recyclerViewMusic;
    private RecyclerView musicRecycler2;
    private LinearLayout toolbarLayout;
    private LinearLayout menuLayout;
    private SeekBar volumeSeekBar;
    private TextView subtitleText;
    private SeekBar volumeSeekBar2;
    LayoutInflater layoutInflater;
    private float scrollOffset;
    public RelativeLayout mainContent;
    private int selectionStartPx;
    private int selectionEndPx;
    private int maxScrollPx;
    private int touchStartX;
    public TextView gradientButtonText;
    public LinearLayout controlsContainer;
    private LinearLayout actionButton;
    private LinearLayout optionLayout;
    private RecyclerView effectsRecyclerView;
    private View optionDivider;
    private LinearLayout gradientButton;
    public ImageView coverImage2;
    private ImageView imageViewBack;
    private TextView durationValueText;
    public boolean fromVideoPreview;
    boolean isMusicChanged;
    private boolean exportStarted;
    private Handler loadingHandler;
    private TextView alphaText;
    private TextView boldText;
    private LinearLayout appBar;
    private boolean saveThemes;
    private boolean resumeOnPlay;
    private List<NamedItem> listFilter;
    protected int pendingViewId;
    private int selectionLimit;
    private ImageView previewImage;
    private int startPosition;
    private LinearLayout optionsLayout;
    private boolean toggleState;
    private SeekBar adjustSeekBar;
    private int selectedTab;
    private boolean sizeChanged;
    private int waveformWidth;
    private FrameLayout frameLayout;
    private TextView currentTimeText;
    private int fontPosition;
    private Template preparedData;
    private ListenerHolder listenerHolder;
    private int firstConstant;
    private int secondConstant;
    private int thirdConstant;
    private int fourthConstant;
    private int imageRequestCode;
    private String currentPath;
    private boolean exporting;
    private int totalScrolledX;
    int pendingTasks;
    private int seekOffset;
    private boolean interstitialFirst;
    private boolean resumePending;
    private boolean wasPaused;
    public ArrayList filterBitmaps;
    private TextView lineTop;
    private TextView lineBottom;
    private LinearLayout filterPanel3;
    private int indicatorPadding;
    private int edgeOffset;
    private int touchOffset;
    private LinearLayout editorController3;
    private int exportMode;
    private LinearLayout adContainer;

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
        adLayoutHeight = -1;
        hasAudioOverride = false;
        wasPlaying = false;
        wasResumed = false;
        autoApply = false;
        mode = 0;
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
        currentFrameIndex = 1;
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
                    int width = PhotoSizes.SIZES[sizeIndex].getWidth();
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
                updatePlaybackTime();
                progressHandler.postDelayed(this, 500L);
            }
        };
        // Waits for the rendered video, then sets up the seek bar and total time from its duration
        exportCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // Polls every 500 ms until the marker file appears in outputDir. The video file is
                // opened only after that.
                if (new File(outputDir, AppCache.playlistName).exists()) {
                    File file = new File(outputDir, AppCache.outputVideoName);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file.getAbsolutePath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    try {
                        retriever.release();
                    } catch (IOException ignored) {
                    }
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
                        // The bottom panel collapses to 0x0 and GONE, and adLayoutHeight
                        // becomes 0, before refreshPlayerLayout so the player can take the freed
                        // height.
                        bottomLayout.getLayoutParams().height = 0;
                        bottomLayout.getLayoutParams().width = 0;
                        bottomLayout.setVisibility(View.GONE);
                        adLayoutHeight = 0;
                        refreshPlayerLayout(false);
                        Intent data = result.getData();
                        // Export starts only when the flag is present and true. A missing extra
                        // counts as false.
                        if (data != null && data.getBooleanExtra("extra_is_export_video", false)) {
                            proceedToExport();
                        }
                    }
                });
    }

    private void resizePreview(int width, int height) {
        // The width and height are recorded only for the size whose width matches the global
        // preview width. layoutCheckRunnable waits for contentHeight to become non-zero through
        // this path.
        if (PhotoSizes.SIZES[sizeIndex].getWidth() == MyApplication.previewWidth) {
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
            builder.addFormDataPart("type", Constants.ActionKeys.exportAction);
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

    /**
     * Logs the export kind through app.setSessionId, then hands over to MainProgressCreate. When
     * mode is not 1 and MyApplication.musicTrack is null, nothing is launched and the activity
     * stays open.
     */
    private void proceedToExport() {

        JsonObject jsObj = new JsonObject();
        if (autoApply) {
            if (project != null) {
                jsObj.addProperty("method", "logTemplateVideoExport");
                jsObj.addProperty("templateId", String.valueOf(project.getTemplateId()));

                AdsConfigApi js = new AdsConfigApi();

                if (app != null)
                    app.setSessionId(js.toJson(jsObj));
            }
            // Called whenever autoApply is set, even when project is null and no template id was
            // logged.
            reportTemplateUsage();
        } else {
            jsObj.addProperty("method", "logNormalVideoExport");
            AdsConfigApi js = new AdsConfigApi();
            if (app != null)
                app.setSessionId(js.toJson(jsObj));
        }

        if (mode == 1) {
            // The video is paused before this screen finishes so it does not keep playing during
            // the handover.
            if (exoPlayer.isPlaying()) {
                exoPlayer.pause();
            }
            Intent intent = new Intent(this, MainProgressCreate.class);
            // CLEAR_TOP finishes any activities above an existing MainProgressCreate and brings
            // that instance forward instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("template_type", mode);
            intent.putExtra("isTemplateVideoChangeReadyToApply", isTemplateChangeReady);
            // The multi-process extra is sent only when hasOutput is set and one of the two
            // service flags is on. Otherwise it is absent and the receiver sees its default.
            if (CreateTemplateVideoService.isMergingAudio || CreateTemplateVideoService.useDefaultAudio) {
                if (hasOutput)
                    intent.putExtra("isTemplateVideoCreateMultiProcess", true);
            }
            startActivity(intent);
            finish();

        } else if (MyApplication.musicTrack != null) {
            if (app != null) {
                Template template = new Template();
                // Min and max are both the current clip count, so the saved template accepts
                // exactly this many photos.
                template.setMinImage(MyApplication.getClips().size());
                template.setMaxImage(MyApplication.getClips().size());
                template.setBaseWidth(cachedPadding);
                template.setBaseHeight(contentHeight);

                ArrayList<TimelineItem> listTimeline = new ArrayList<>();
                TemplateManager manager = new TemplateManager();
                ArrayList<TextElement> listText = new ArrayList<>();
                ArrayList<StickerItem2> listSticker = new ArrayList<>();
                if (isExporting2) {
                    if (project != null)
                        template.setTemplateId(project.getTemplateId());
                }

                for (int i = 0; i < MyApplication.getClips().size(); i++) {
                    TimelineItem timelineItem = new TimelineItem();

                    Effect effect = new Effect();
                    effect.setLocked(false);
                    effect.setEffectId(MyApplication.effectIndex);
                    timelineItem.setParticle(effect);

                    Effect top = new Effect();
                    top.setLocked(false);

                    // The photo clip list can be shorter than the clip list. Those slides keep the
                    // default effect id.
                    if (app.getPhotoClips().size() > i)
                        top.setEffectId(app.getPhotoClips().get(i).getLayerId());
                    timelineItem.setSlide(top);

                    SlideTiming currentSlideTime = new SlideTiming();
                    // A clip of 90 frames at 30 frames per second is stored as 3000.
                    currentSlideTime.setLocked(false);
                    // slide length in milliseconds, rounded to a tenth of a second
                    currentSlideTime.setImageIndex((int) ((float) ((double) Math.round(MyApplication.getClips().get(i).getDuration() / MyApplication.transitionDuration * 10.0F) / 10) * 1000));
                    timelineItem.setTime(currentSlideTime);

                    MusicTrack musicTrack = new MusicTrack();
                    musicTrack.setLocked(false);
                    timelineItem.setImage(musicTrack);

                    listTimeline.add(timelineItem);
                }


                // Only the first layer is exported. Text items take the touch_effect color, and
                // items of any other kind are dropped.
                if (app.getLayers().size() > 0 && app.getLayers().get(0).getItems() != null) {
                    for (int i = 0; i < app.getLayers().get(0).getItems().size(); i++) {
                        if (app.getLayers().get(0).getItems().get(i).getType() == ElementKind.TEXT) {
                            listText.add(new TextElement(app.getLayers().get(0).getItems().get(i), getColor(R.color.touch_effect)));
                        } else if (app.getLayers().get(0).getItems().get(i).getType() == ElementKind.IMAGE) {
                            listSticker.add(new StickerItem2(app.getLayers().get(0).getItems().get(i)));
                        }
                    }
                }

                template.setTextList(listText);
                template.setStickerList(listSticker);
                template.setTimeline(listTimeline);

                Effect effect = new Effect();
                effect.setLocked(false);
                effect.setEffectId(MyApplication.effectIndex);
                template.setParticle(effect);

                MusicTrack musicTrack = new MusicTrack();
                musicTrack.setLocked(false);

                template.setMusic(musicTrack);

                Effect effectF = new Effect();
                effectF.setLocked(false);
                effectF.setEffectId(MyApplication.selectedFilter);
                template.setFilter(effectF);

                Effect effectFr = new Effect();
                effectFr.setLocked(false);
                effectFr.setEffectId(MyApplication.frameIndex);

                template.setFrame(effectFr);


                Effect backEffect = new Effect();
                backEffect.setLocked(false);
                // Opacity is on the 0–255 scale set by the opacity seek bar.
                backEffect.setAlpha(app.opacity);
                backEffect.setEffectId(MyApplication.backgroundId);

                template.setBackground(backEffect);

                Effect effectSize = new Effect();
                effectSize.setLocked(false);
                effectSize.setEffectId(MyApplication.defaultSpan);

                template.setSize(effectSize);


                String json = manager.serializeTemplate(template);
                DebugLog.log("createImageSlideShowVideo: " + json);
                // The serialized template is saved under "template_post_key" before the progress
                // screen starts.
                manager.savePreference(PreviewActivity.this, "template_post_key", json);
                DebugLog.log("createImageSlideShowVideo trackdata: " + MyApplication.musicTrack
                        .artist);
                // Pending ticks are removed so no more frame updates are posted to uiHandler after
                // finish.
                uiHandler.removeCallbacks(exportTicker);

                // Reset before a new encode so an earlier success is not reported for this one.
                CreateVideoService.encodeSucceeded = false;
                pauseAudio();

                Intent intent = new Intent(this, MainProgressCreate.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("template_type", mode);
                intent.putExtra("isTemplateVideoChangeReadyToApply", isTemplateChangeReady);
                if (CreateTemplateVideoService.isMergingAudio || CreateTemplateVideoService.useDefaultAudio) {
                    if (hasOutput)
                        intent.putExtra("isTemplateVideoCreateMultiProcess", true);
                }
                startActivity(intent);
                finish();
            } else
                finish();
        }
    }

    private void onDialogClose(Dialog dialog, View view) {
        boldChecked = false;
        dialog.dismiss();
    }

    /**
     * Clamps to [0, audioDuration]: -5 gives 0 and audioDuration + 10 gives audioDuration.
     */
    private int clampPosition(int value) {
        if (value < 0) {
            return 0;
        }
        int max = audioDuration;
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Runs once per tick. It advances currentPosition, stops at the seek bar max, and pauses while
     * loaded frames or effect frames lag behind the playhead. Any exception only ends this tick.
     */
    private synchronized void refreshPlayback() {
        try {
            if (currentPosition * 14 >= progressSeekBar.getMax() * 14) {
                currentPosition = progressSeekBar.getMax();
                exportTicker.stopPlayback();
                DebugLog.log("Second selected: stop " + currentPosition);
            } else {
                // From the second position on, contentView is hidden once at least one preview
                // bitmap exists.
                if (currentPosition > 1) {
                    if (contentView.getVisibility() == 0 && MyApplication.bitmapCache.size() > 0) {
                        contentView.setVisibility(View.GONE);
                    }
                    if (hasMusic) {
                        // Music starts only when no buffering wait is active, the ticker is not
                        // running and at least two preview bitmaps exist.
                        if (musicPlayer != null && !musicPlayer.isPlaying() && !exportTicker.running && extraFrameCount == 0 && MyApplication.bitmapCache.size() > 1) {
                            musicPlayer.start();

                        }
                    } else {
                        if (contentView.getVisibility() == 0) {
                            contentView.setVisibility(View.GONE);
                        }
                        exportTicker.stopPlayback();
                    }
                }

                DebugLog.log("displayImage1 positonFrameCurrently: " + currentPosition + " seekBar.getMax: " + progressSeekBar.getMax() + " arrEffectData " + app.effects.size());
                // Position 1 is the first shown frame. Background, preview image, overlays and
                // control visibility are set up only here.
                if (currentPosition == 1) {
                    loadBackground(MyApplication.backgroundImagePath);

                    setFrame(MyApplication.selectedFramePath, false);
                    renderStickerOverlay();

                    if (MyApplication.isPreviewing) {
                        bottomControls.setVisibility(View.GONE);

                    } else {

                        bottomControls.setVisibility(View.VISIBLE);

                    }
                }

                progressSeekBar.setSecondaryProgress(MyApplication.imagePaths.size());
                // Playback runs only when the seek bar is not past the loaded frames and more than
                // 30 are loaded. During a wait it also needs the awaited source (imagePaths when
                // hasAudioOverride, effects otherwise) to reach extraFrameBase + extraFrameCount.
                if (progressSeekBar.getProgress() <= progressSeekBar.getSecondaryProgress() && MyApplication.imagePaths.size() > 30 && (extraFrameCount == 0
                        || hasAudioOverride && MyApplication.imagePaths.size() >= extraFrameBase + extraFrameCount || extraFrameCount == 0 || !hasAudioOverride && app.effects.size() >= extraFrameBase + extraFrameCount)) {
                    if (MyApplication.imagePaths.size() <= currentPosition) {
                        // frames are not ready yet: pause and wait for the next batch
                        if (extraFrameCount == 0) {
                            pauseAudio();
                            hasAudioOverride = true;
                            // Waits for at most 150 more frames. With max 1000 and 400 loaded it
                            // resumes at 550. With 950 loaded it waits for the last 50.
                            extraFrameCount = Math.min(progressSeekBar.getMax() - MyApplication.imagePaths.size(), 150);
                            extraFrameBase = MyApplication.imagePaths.size();
                            loadingOverlay.setVisibility(View.VISIBLE);
                            seekPlayer();
                        }
                    } else if (MyApplication.effectIndex != 0 && app.effects.size() <= currentPosition) {
                        // effect frames are not ready yet: pause and wait for the next batch
                        if (extraFrameCount == 0) {
                            pauseAudio();
                            hasAudioOverride = false;
                            extraFrameCount = Math.min(progressSeekBar.getMax() - app.effects.size(), 150);
                            extraFrameBase = app.effects.size();
                            loadingOverlay.setVisibility(View.VISIBLE);
                            seekPlayer();
                        }
                    } else {
                        // The awaited batch has arrived, so the wait state is cleared and the
                        // overlay hidden.
                        if (extraFrameCount != 0) {
                            extraFrameCount = 0;
                            extraFrameBase = 0;
                            loadingOverlay.setVisibility(View.GONE);
                        }

                        // The effect overlay is cleared when no particle effect is chosen or no
                        // effect frames exist yet.
                        if ((app.effects.size() <= currentPosition || MyApplication.effectIndex == 0) && (app.effects.size() == 0 || MyApplication.effectIndex == 0)) {
                            imageViewHelp.setImageBitmap(null);
                        }

                        if (MyApplication.imagePaths.size() > currentPosition) {
                            // Even positions decode on the executor, and odd positions reuse the
                            // last decoded bitmaps. When caching lags more than 5 positions
                            // behind, the executor is replaced so the current frame is not queued
                            // behind stale ones. shutdownNow also interrupts the running task.
                            if (currentPosition % 2 == 0) {
                                if (cachedIndex + 5 < currentPosition) {
                                    executor.shutdownNow();
                                    executor = Executors.newSingleThreadExecutor();
                                }
                                executor.submit(new CacheBitmapTask(currentPosition));
                            } else if (MyApplication.bitmapCache.size() > 0) {
                                thumbnailView.setImageBitmap(MyApplication.bitmapCache.get(MyApplication.bitmapCache.size() - 1));
                                if (MyApplication.thumbnailCache.size() > 0)
                                    imageViewHelp.setImageBitmap(MyApplication.thumbnailCache.get(MyApplication.thumbnailCache.size() - 1));

                            }
                            // The position stays put while waiting for frames.
                            if (extraFrameCount == 0) {
                                currentPosition++;
                            }
                        }
                        if (MyApplication.bitmapCache.size() > 0) {

                            // With a single preview bitmap, the position goes back to 0 on every
                            // tick.
                            if (MyApplication.bitmapCache.size() == 1) {
                                currentPosition = 0;
                            }


                            // The seek bar is left alone while the user drags it.
                            if (!isSeekingBar) {
                                progressSeekBar.setProgress(currentPosition);
                            }
                            // Position 250 at 25 frames per second shows "00:10".
                            int currentSecond = (int) ((float) (currentPosition / MyApplication.transitionDuration));
                            int currentMinute = currentSecond / 60;
                            currentSecond %= 60;

                            totalTimeText.setText(String.format("%02d:%02d", currentMinute, currentSecond));

                            // 4500 total frames at 30 frames per second shows "02:30".
                            int maxDuration = (int) (app.getTotalDuration() / MyApplication.transitionDuration);
                            int maxMinute = maxDuration / 60;
                            maxDuration %= 60;
                            durationText.setText(String.format("%02d:%02d", maxMinute, maxDuration));


                        } else if (currentPosition == 85) {
                            currentPosition = 0;

                        }
                    }
                } else if (currentPosition < 5 && extraFrameCount != 0) {
                    loadingOverlay.setVisibility(View.GONE);
                    extraFrameCount = 0;
                    extraFrameBase = 0;
                }
            }
        } catch (Exception e2) {
            DebugLog.log("displayImage1 positonFrameCurrently: " + currentPosition + " Exception: " + e2);
            glideRequests = Glide.with(this);
        }
    }

    /**
     * Calendar.getInstance keeps the current time of day. The date field is found by its index
     * tag, and a time picker follows when that field also takes a time.
     */
    private void onDateSelected(int index, SimpleDateFormat format, DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        EditText editText = fieldContainer.findViewWithTag(index);
        editText.setText(format.format(calendar.getTime()));
        if (MyApplication.soundList.get(index).isEnabled()) {
            showTimePicker(calendar, index);
        }
    }

    /**
     * Per-tick waveform update: it moves the playback marker, applies fling or easing to the
     * scroll offset frameWidth, and recomputes the selection.
     */
    private synchronized void redrawWaveform() {
        if (playing) {
            DebugLog.log("updateDisplay  mPlayStartMsec Start:  " + minOffset);
            DebugLog.log("updateDisplay  getCurrentPosition()  mPlayStartOffset Start:  " + mediaPlayer.getCurrentPosition());
            DebugLog.log("updateDisplay  getCurrentPosition()  mPlayEndMsec Start:  " + endTime);
            // 32% of the waveform width minus the scroll offset. A width of 1000 with offset 200
            // gives 120, and a negative result becomes 0.
            int i = (int) ((((float) waveformView.getMeasuredWidth()) / 100f) * 32f - (float) frameWidth);
            if (i < 0) {
                i = 0;
            }
            int currentPosition = mediaPlayer.getCurrentPosition();
            double millisecsToPixelsExact = waveformView.millisecsToPixelsExact(mediaPlayer.getCurrentPosition());
            if (i > 0) {
                if (this.currentTab >= this.audioDuration) {
                    DebugLog.log(currentTab - playStartOffset + "  updateDisplay  getCurrentPosition()  mPlayEndMsec diff:  mEndPos  " + currentTab + "  mStartPos  " + playStartOffset + "  mMaxPos  " + audioDuration + "  mStartPosDefault  " + cursorPosition);
                    if (cursorPosition == playStartOffset) {
                        waveformView.setPlayback((int) (millisecsToPixelsExact / 100.0d * 71.196d + ((double) waveformView.getStart()) - ((double) frameWidth)));
                    } else {
                        waveformView.setPlayback((int) (millisecsToPixelsExact - 150.0d + ((double) waveformView.getStart()) - ((double) frameWidth)));
                    }
                } else {
                    waveformView.setPlayback((int) ((millisecsToPixelsExact + ((double) waveformView.getStart())) - ((double) frameWidth)));
                }
            } else {
                waveformView.setPlayback((int) (millisecsToPixelsExact - 150.0d + ((double) waveformView.getStart()) - ((double) frameWidth)));
            }
            // endTime is in player milliseconds, and playback stops once the player reaches it.
            if (((double) currentPosition) >= endTime) {
                handlePause();
            }
        }
        if (!isPlayerReady) {
            if (frameHeight != 0) {
                // fling: move by a fraction of the remaining velocity
                int measuredWidth = frameHeight / 30;
                // A velocity of 400 moves 13 px and decays to 320. Anything within ±80 stops the
                // fling.
                if (frameHeight > 80) {
                    frameHeight = frameHeight - 80;
                } else if (frameHeight < -80) {
                    frameHeight = frameHeight + 80;
                } else {
                    frameHeight = 0;
                }
                frameWidth += measuredWidth;
                // The offset is kept so the view centre stays within audioDuration and the offset
                // never goes below 0. Hitting either bound ends the fling.
                if (frameWidth + (waveformWidth / 2) > audioDuration) {
                    frameWidth = audioDuration - (waveformWidth / 2);
                    frameHeight = 0;
                }
                if (frameWidth < 0) {
                    frameWidth = 0;
                    frameHeight = 0;
                }
                // Keeps the easing target on the offset so easing does not pull back after the
                // fling.
                lastTouchX = frameWidth;
            } else {
                // ease the offset towards the last touch position
                int measuredWidth;
                int i5 = lastTouchX - frameWidth;
                // A gap of 55 moves 5 px, a gap of 7 moves 1 px, -7 moves -1 and -55 moves -5, so
                // the offset always closes the gap.
                if (i5 > 10) {
                    measuredWidth = i5 / 10;
                } else if (i5 > 0) {
                    measuredWidth = 1;
                } else if (i5 < -10) {
                    measuredWidth = i5 / 10;
                } else if (i5 >= 0) {
                    measuredWidth = 0;
                } else {
                    measuredWidth = -1;
                }
                frameWidth += measuredWidth;
                DebugLog.log("WaveformView007  5 mTouchDragging   " + frameWidth);
            }
        }
        // The selection starts 32% into the view past the scroll offset and spans one
        // AppConstants.durationVideo. If that converts to 0 pixels, the previous selection is
        // kept.
        double halfWidth = waveformView.getMeasuredWidth() / 100.0d * 32.0d;
        double pixels = waveformView.secondsToPixels(AppConstants.durationVideo / 1000.0d);
        if (pixels > 0.0d) {
            playStartOffset = (int) (((double) frameWidth) + halfWidth);
            currentTab = (int) (((double) playStartOffset) + pixels);
        }

        waveformView.setSelection(playStartOffset, currentTab, frameWidth);
        waveformView.invalidate();
    }

    /**
     * Shows app.paths[frameCounter] for each tick until (clips - 1) ×
     * MyApplication.transitionDuration. Five clips at 25 frames per second stop at 100. The
     * argument is only logged.
     */
    private synchronized void updateFrame(long i) {

        try {
            int max = (int) ((app.getClipList().size() - 1) * MyApplication.transitionDuration);
            if (frameCounter >= max) {
                frameCounter = max;
                frameTicker.cancel();
            } else {

                DebugLog.log(i + "Max: " + max + "   i : " + frameCounter + " displayImage FILE:" + app.paths.get(frameCounter));
                ((RequestBuilder) glideRequests.load(app.paths.get(frameCounter)).signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        backgroundIcon.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });


                frameCounter++;

            }
        } catch (Exception e2) {

            glideRequests = Glide.with(this);
        }
    }

    /**
     * Adds the time to the calendar set in onDateSelected, so the field shows the date and time
     * together.
     */
    private void onTimeSet(Calendar calendar, int index, SimpleDateFormat format, TimePicker timePicker, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        ((EditText) fieldContainer.findViewWithTag(index)).setText(format.format(calendar.getTime()));
    }

    // Looks up the slide theme of the template entry among the 2D, then 3D, then mixed themes.
    private void applyTemplateTimeline(Template template, int index, boolean keepThemeName) {
        // -1 maps to the first timeline entry.
        if (index == -1) {
            index = 0;
        }
        for (Theme2D theme : Theme2D.values()) {
            // An index past the end of the timeline matches nothing. If no theme of any kind
            // matches, the photo clip is left unchanged.
            if (template.getTimeline().size() > index && template.getTimeline().get(index).getSlide().getId() == theme.getStyleId()) {
                ThemeLayer layer = new ThemeLayer();
                layer.setTheme(ThemeLayer.ThemeType.THEME_2D);
                layer.setLayerId(theme.getStyleId());
                layer.setAnimation(theme);
                layer.setLocked(template.getTimeline().get(index).getSlide().isLocked());
                // The index must also exist in the photo clip list, since set() replaces an
                // existing entry.
                app.getPhotoClips().set(index, layer);
                // When keepThemeName is set, the current theme name is kept.
                if (!keepThemeName) {
                    app.themeName = theme.getEffectList().toString();
                }
                return;
            }
        }
        for (Theme3D theme : Theme3D.values()) {
            if (template.getTimeline().size() > index && template.getTimeline().get(index).getSlide().getId() == theme.getStyleId()) {
                ThemeLayer layer = new ThemeLayer();
                layer.setTheme(ThemeLayer.ThemeType.THEME_3D);
                layer.setLayerId(theme.getStyleId());
                layer.setFilter(theme);
                layer.setLocked(template.getTimeline().get(index).getSlide().isLocked());
                app.getPhotoClips().set(index, layer);
                if (!keepThemeName) {
                    app.themeName = theme.getEffectList().toString();
                }
                return;
            }
        }
        for (TransitionEffect theme : TransitionEffect.values()) {
            if (template.getTimeline().size() > index && template.getTimeline().get(index).getSlide().getId() == theme.getStyleId()) {
                ThemeLayer layer = new ThemeLayer();
                layer.setTheme(ThemeLayer.ThemeType.THEME_MIX);
                layer.setLayerId(theme.getStyleId());
                layer.setMask(theme);
                layer.setLocked(template.getTimeline().get(index).getSlide().isLocked());
                app.getPhotoClips().set(index, layer);
                if (!keepThemeName) {
                    app.themeName = theme.getEffectList().toString();
                }
                return;
            }
        }
    }

    private void updatePlaybackTime() {
        // The seek bar is driven in milliseconds here, so its max must be in milliseconds too.
        // 125000 ms shows "02:05".
        long playerTime = exoPlayer.getCurrentPosition();
        progressSeekBar.setProgress((int) playerTime);

        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long seconds = timeUnit.toSeconds(playerTime);
        int minutes = (int) (seconds / 60);
        seconds = seconds % 60;

        totalTimeText.setText(String.format("%02d:%02d", minutes, (int) seconds));

        // The duration label is not updated while lastSavedPath equals the playlist name.
        if (!MyApplication.lastSavedPath.equals(AppCache.playlistName)) {
            seconds = timeUnit.toSeconds(exoPlayer.getDuration());

            durationText.setText(String.format("%02d:%02d", (int) (seconds / 60), (int) (seconds % 60)));
        }
    }

    private void setupAlphaSeekBar() {
        SeekBar sbAlpha = findViewById(R.id.seekBarOpacity);
        sbAlpha.setMax(255);
        sbAlpha.setProgress(app.opacity);

        // Opacity 128 gives alpha 0.502, shown as "50%".
        float fOpacity = (float) app.opacity / 255.0f;
        int percent = (int) (fOpacity * 100.0f);

        labelOne.setText(String.valueOf(percent) + "%");

        backgroundImage2.setAlpha(fOpacity);
        sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float alphaValue = (float) progress / 255.0f;

                DebugLog.log("alphaValue = " + alphaValue);

                backgroundImage2.setAlpha(alphaValue);
                // Written on every move, so exportVideo picks up the latest value for the
                // background alpha.
                app.opacity = progress;

                int percent = (int) (alphaValue * 100);
                labelOne.setText(String.valueOf(percent) + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DebugLog.log("onStopTrackingTouch -> save bitmap filter new");
            }
        });
    }

    private void onTemplatesFailed(String str) {
        // Acts only when str (the failed request's key) matches the selected music tab's tag, as in
        // onTemplatesLoaded. On frame index 1 the audio list is cleared and shown empty.
        if (str.equals(String.valueOf(tabLayout2.getTabAt(tabLayout2.getSelectedTabPosition()).getTag()))) {
            loadingView.setVisibility(View.GONE);
            if (currentFrameIndex == 1) {
                audioFiles.clear();
                populateAudioList(audioFiles, true);
            }
        }
    }

    private void onTemplatesLoaded(Object data, String key) {
        // Only the page for the tab selected right now is applied. A result whose key belongs to
        // another tab is dropped and the loading view stays as it is.
        if (key.equals(String.valueOf(tabLayout2.getTabAt(tabLayout2.getSelectedTabPosition()).getTag()))) {
            loadingView.setVisibility(View.GONE);
            Pair pair = new AdsConfigApi().buildAudioItems(data, key);
            // Page 1 replaces the list and rebuilds the adapter; later pages are appended to the
            // current list. The old list is emptied before the field is reassigned, so anything
            // still holding it sees it empty.
            if (currentFrameIndex == 1) {
                // Extract audio files
                audioFiles.clear();
                audioFiles = (ArrayList<MediaItem>) pair.first;
                if (audioFiles.size() > 0) {
                    emptyMessageView.setVisibility(View.GONE);
                    if (!isFinishing()) populateAudioList(audioFiles, (Boolean) pair.second);
                } else {
                    // Show an empty view
                    if (!isFinishing()) {
                        emptyMessageView.setVisibility(View.VISIBLE);
                        populateAudioList(new ArrayList<>(), (Boolean) pair.second);
                    }
                }
            } else {
                // If the adapter is already set, add new items to the existing list.
                if (audioController != null) {
                    audioFiles.addAll((Collection<? extends MediaItem>) pair.first);
                    audioController.clearLoadingMore();
                    // When the payload's second value is true, the footer is hidden; the same flag
                    // goes to populateAudioList on page 1.
                    if ((Boolean) pair.second) audioController.hideFooter();
                    audioController.notifyDataSetChanged();
                }

            }
        }
    }

    private void showStickerOverlay() {
        // The overlay is loaded into the background image only while MyApplication.isCancelled is
        // true.
        if (MyApplication.isCancelled)
            Glide.with(activityContext).asBitmap().load(AppCache.stickerOverlayFile.getAbsolutePath()).into(backgroundImage);
    }

    private void finishOpeningSoundFile() {
        initDuration();
        waveformView.setSoundFile(soundFile, durationMs);
        DebugLog.log(audioFile.getAbsolutePath() + " : =   duratuion " + soundFile.getDuration(this, audioFile.getAbsolutePath()));
        DebugLog.log(soundFile.getSampleRate() + " : =   duratuion " + soundFile.getDuration(this, audioFile.getAbsolutePath()));
        waveformView.setScale(density);
        audioDuration = waveformView.getCurrentFrameCount();
        isPlayerReady = false;

        frameWidth = 0;

        lastTouchX = 0;
        frameHeight = 0;
        updateWaveformPositions();
        initTimeSelection();
        if (endPosition > audioDuration) endPosition = audioDuration;

        // The play start sits 32% of the way across the waveform. For a view 1000 px wide that is
        // 320 px plus the pixel offset of 0 ms.
        playStartOffset = (int) (waveformView.getMeasuredWidth() / 100f * 32f) + waveformView.millisecsToPixels(0.0);
        // The end marker sits the default duration further on, measured in pixels from that same
        // 32% start.
        endPosition = (int) (waveformView.secondsToPixels(AppConstants.durationVideo / 1000) + waveformView.getMeasuredWidth() / 100f * 32f) + waveformView.millisecsToPixels(0.0);
        redrawWaveform();

        // A seek that was requested before the waveform was ready starts playback at the left
        // marker now.
        if (isSeekPending) {
            DebugLog.log("mPlayStartOffset Start startPosition 5 call " + playStartOffset);
            startPlaybackAt(playStartOffset);
        }
    }

    private void setupAdBanner() {
        adHelper = new AdBannerHelper(activityContext);
        // The rewarded ad loads when ads are on and either load flag is set. The interstitial and the
        // bottom-banner placement each check their own flags on their own.
        if (AdsManager.isAdsEnabled() && (AdsManager.AdsFlags.rewardAd || AdsManager.AdsFlags.rewardAdSelectImageScreen)) {
            adHelper.setRewardedCallback(adCallback);
            adHelper.loadRewarded();
        }
        if (AdsManager.isAdsEnabled() && (AdsManager.AdsFlags.interstitialAd || AdsManager.AdsFlags.interstitialAdExportVideo))
            adHelper.loadInterstitial();
        if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.bottomBanner.isPreviewScreen()) {
            bottomLayout.setPadding(0, DensityUtil.dpToPx(this, 8f), 0, DensityUtil.dpToPx(this, 8f));
            bottomLayout.setBackgroundColor(getColor(ColorRes.bannerBackground));
            adHelper.attachTo(bottomLayout);
        }
    }

    private void selectCategory(String key) {
        effectAdapter = new EffectAdapter(this, key);
        // A one-row horizontal grid; the frame and photo lists use the same layout.
        GridLayoutManager layout = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(layout);
        effectRecycler.setItemAnimator(new DefaultItemAnimator());
        effectRecycler.setAdapter(effectAdapter);
    }

    /**
     * Steps run in a fixed chain: frame, then background (loadBackgroundFallback), then music
     * (loadMusicTracks). Each step either starts a worker thread with finishFlag or, when its
     * cache item is missing, calls the next step right away.
     */
    final void loadBackgroundTemplate(int position, boolean loadFlag, boolean finishFlag) {
        if (loadFlag) pendingLoadCount++;
        TemplateManager manager = new TemplateManager();
        isWorkerRunning = true;

        FilterHelper.FilterItem filter = manager.findTypeById(project.getFilter().getId());
        if (filter != null) {
            filterIndex = filter.getIndex();
        }

        // defaultSpan is changed only when the template's size id matches one of PhotoSizes.SIZES;
        // otherwise it keeps its previous value.
        for (int i = 0; i < PhotoSizes.SIZES.length; i++) {
            if (PhotoSizes.SIZES[i].getId() == project.getSize().getId()) {
                MyApplication.defaultSpan = project.getSize().getId();
                break;
            }
        }
        CacheItem cacheItem = manager.findBackgroundById(project.getFrame().getId());
        if (cacheItem != null) {
            String absolutePath = AppCache.tempResourceDir.getAbsolutePath();
            File file = new File(absolutePath, cacheItem.getName());
            Thread worker = new Thread(new FrameLoader(this, file, cacheItem, finishFlag));
            worker.start();
        } else {
            loadBackgroundFallback(finishFlag);
        }
    }

    // Collects the .mp3 files of the music folder in the background and shows them newest first.
    private void loadLocalMusic() {
        new AsyncTask<Void, Void, ArrayList<MediaItem>>() {
            @Override
            protected ArrayList<MediaItem> doInBackground(Void... params) {
                return getMusicTracks();
            }

            @Override
            protected void onPostExecute(ArrayList<MediaItem> list) {
                super.onPostExecute(list);
                // Items are appended to audioFiles in reverse listing order, and the list is not
                // cleared first.
                for (int i = list.size() - 1; i >= 0; i--) {
                    audioFiles.add(list.get(i));
                }
                if (audioFiles.size() > 0) {
                    emptyMessageView.setVisibility(View.GONE);
                    populateAudioList(audioFiles, true);
                } else {
                    emptyMessageView.setVisibility(View.VISIBLE);
                    populateAudioList(new ArrayList<>(), true);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    final void loadBackgroundFallback(boolean finishFlag) {
        CacheItem cacheItem = new TemplateManager().findLayoutById(project.getBackground().getId());
        DebugLog.log("pathBackground id : " + project.getBackground().getId());
        if (cacheItem != null) {
            // A value of 0 leaves the app's current opacity unchanged.
            if (project.getBackground().getAlpha() != 0)
                app.opacity = project.getBackground().getAlpha();
            File dest = new File(AppCache.tempResourceDir, cacheItem.getName());
            Thread worker = new Thread(new BackgroundLoader(this, dest, cacheItem, finishFlag));
            worker.start();

        } else {
            loadMusicTracks(finishFlag);
            DebugLog.log("pathBackground :   null");
        }
    }

    // Panel heights are known only after layout, so each one is read in a posted runnable.
    private void setupBottomLayouts() {
        setupThemeList();
        setupTrackList();
        // INVISIBLE rather than GONE keeps the text panel in layout, so it gets a real height when
        // measured below; it is set to GONE only after that height has been read.
        textPanel.setVisibility(View.INVISIBLE);
        // The three posted runnables may run in any order. Each stores its own height and then
        // runs the same check, so the combined sizing and the mode 1 reload only happen once all
        // three heights are in. The numbers 7, 8 and 9 passed to reloadAllData tell apart which
        // runnable got there.
        bottomControls.post(new Runnable() {
            @Override
            public void run() {
                if (AdsManager.isAdsEnabled()) {
                    boolean bottomBanner = AdsManager.AdsFlags.bottomBanner.isPreviewScreen();
                }
                bottomPanelHeight = bottomControls.getHeight();
                DebugLog.log("bottomlayoutsize 1 : " + bottomControls.getHeight());
                if (bottomPanelHeight != 0 && adLayoutHeight != -1 && toolPanelHeight != 0) {
                    mainToolPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                    colorPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                    if (mode == 1 && autoApply) {
                        reloadAllData(7, false, false);
                    }
                }
            }
        });

        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.bottomBanner.isPreviewScreen()) {
                    // With the bottom banner on, a fixed 66 dp is reserved instead of the measured
                    // height of bottomLayout.
                    adLayoutHeight = DensityUtil.dpToPx(PreviewActivity.this, 66f);
                } else {
                    adLayoutHeight = bottomLayout.getHeight();
                }
                DebugLog.log("bottomlayoutsize 2 : " + adLayoutHeight);
                if (bottomPanelHeight != 0 && adLayoutHeight != -1 && toolPanelHeight != 0) {
                    mainToolPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                    colorPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                    if (mode == 1 && autoApply) {
                        reloadAllData(8, false, false);
                    }
                }
            }
        });

        if (mode == 1) {
            // In mode 1 the control layout sets the tool panel height, and every other panel, the
            // text panel included, is given that height.
            controlLayout.post(new Runnable() {
                @Override
                public void run() {
                    toolPanelHeight = controlLayout.getHeight();
                    framePanel.getLayoutParams().height = toolPanelHeight;
                    textPanel.getLayoutParams().height = toolPanelHeight;
                    filterPanel.getLayoutParams().height = toolPanelHeight;
                    effectPanel.getLayoutParams().height = toolPanelHeight;
                    audioPanel.getLayoutParams().height = toolPanelHeight;
                    // colorPanel first gets the tool height here. The check below replaces it with
                    // the full bottom + ad + tool height once all three are known.
                    colorPanel.getLayoutParams().height = toolPanelHeight;
                    DebugLog.log("bottomlayoutsize 3 : " + controlLayout.getHeight());

                    if (AdsManager.isAdsEnabled()) {
                        boolean bottomBanner = AdsManager.AdsFlags.bottomBanner.isPreviewScreen();
                    }
                    if (bottomPanelHeight != 0 && adLayoutHeight != -1 && toolPanelHeight != 0) {
                        mainToolPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                        colorPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                        if (mode == 1 && autoApply) {
                            reloadAllData(9, false, false);
                        }
                    }
                    textPanel.setVisibility(View.GONE);
                }
            });
        } else {
            // In the other modes the text panel is measured and the control layout takes its
            // height instead.
            textPanel.post(new Runnable() {
                @Override
                public void run() {
                    toolPanelHeight = textPanel.getHeight();
                    framePanel.getLayoutParams().height = toolPanelHeight;
                    filterPanel.getLayoutParams().height = toolPanelHeight;
                    effectPanel.getLayoutParams().height = toolPanelHeight;
                    audioPanel.getLayoutParams().height = toolPanelHeight;
                    controlLayout.getLayoutParams().height = toolPanelHeight;
                    colorPanel.getLayoutParams().height = toolPanelHeight;
                    DebugLog.log("bottomlayoutsize 3 : " + textPanel.getHeight());

                    if (AdsManager.isAdsEnabled()) {
                        boolean bottomBanner = AdsManager.AdsFlags.bottomBanner.isPreviewScreen();
                    }
                    if (bottomPanelHeight != 0 && adLayoutHeight != -1 && toolPanelHeight != 0) {
                        mainToolPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                        colorPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                        if (mode == 1 && autoApply) {
                            reloadAllData(9, false, false);
                        }
                    }
                    textPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showCategory(String key) {
        frameAdapter = new FrameAdapter(this, key);
        GridLayoutManager layout = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerViewFilter.setLayoutManager(layout);
        recyclerViewFilter.setItemAnimator(new DefaultItemAnimator());
        recyclerViewFilter.setAdapter(frameAdapter);
    }

    final void loadMusicTracks(boolean downloadFlag) {
        TemplateManager manager = new TemplateManager();
        float durationValue = -1F;
        // Only indexes present in both the clip list and the template timeline are updated.
        // Timeline times are in ms, so 2500 becomes 2.5 seconds.
        for (int i = 0; i < MyApplication.getClips().size(); i++) {
            if (project.getTimeline().size() > i) {
                durationValue = project.getTimeline().get(i).getTime().getValue() / 1000.0F;
                DebugLog.log("5 application.second : " + project.getTimeline().get(i).getTime().getValue() + "  " + durationValue);
                applyTimelineDuration(project, durationValue, i, false);
            }
        }
        CacheItem stickerItem = manager.findStickerById(project.getParticle().getId());
        if (stickerItem != null && downloadFlag) {
            MyApplication.effectIndex = stickerItem.getId();
            pendingLoadCount++;
            DebugLog.log("enqueueWork : 1 getDownloadPariticel " + pendingLoadCount);
            DebugLog.log("DownloadTask  " + stickerItem.getUrl());
            // The app-wide flag lets only one particle download start at a time. pendingLoadCount
            // and isDownloading are still set on every call that has a particle.
            if (!MyApplication.isParticleDownloading) {
                MyApplication.isParticleDownloading = true;
                SlideshowAssetManager manager1 = new SlideshowAssetManager(this);
                manager1.downloadItem(stickerItem, null);

            }
            isDownloading = true;
        }
        // durationValue stays at -1 when no timeline entry was applied, and the speed is then left
        // unchanged. Otherwise the last applied entry sets it.
        if (durationValue != -1F) app.setSpeed(durationValue);

        DebugLog.log("5 application.musicData : ");
        if (MyApplication.musicData != null) {
            // The reload is moved onto the UI thread once the music data is ready. Without music
            // data the reload runs at once.
            app.loadMusicTrack(new MusicDataCallback() {
                @Override
                public void onLoaded() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadAllData(2, false, false);

                        }
                    });
                }
            });
        } else {
            reloadAllData(2, false, false);
        }

        if (slideAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    slideAdapter.refreshItems();
                }
            });
        }

    }

    /**
     * Returns null when there is no project or no layout matches the background id.
     */
    final CacheItem findBackgroundCache() {
        TemplateManager manager = new TemplateManager();

        if (project != null) {
            CacheItem backgroundItem = manager.findLayoutById(project.getBackground().getId());

            if (backgroundItem != null) {

                DebugLog.log("enqueueWork : 1 getDownloadBackground " + pendingLoadCount);
                return backgroundItem;
            }
        }
        return null;

    }

    private void selectStickerCategory(String key) {
        photoAdapter = new PreviewImageAdapter(this, key);
        // Choosing an image in the list adds it as a sticker, passing its path, id and type along.
        photoAdapter.setOnImageSelectedListener((stickerPath1, stickerId, stickerType) -> {
            addStickerFromFile(stickerPath1, stickerId, stickerType);
        });
        GridLayoutManager layout = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerViewSticker.setLayoutManager(layout);
        recyclerViewSticker.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSticker.setAdapter(photoAdapter);
    }

    private void applyTimelineDuration(Template template, float seconds, int index, boolean flag) {
        // Seconds are scaled by transitionDuration; if that were 1000, 2.5 seconds would give
        // 2500.
        int durationInMs = (int) (seconds * MyApplication.transitionDuration);
        MyApplication.getClips().get(index).setDuration(durationInMs);
        // While exporting, both flags for this clip are forced to false; otherwise they come from
        // the template's image and slide settings.
        if (isExporting) {
            // index must already be valid for the clip and pair lists. Only the photo clips and
            // the backup clips are bounds-checked below.
            app.getTransitionFlags().set(index, new Pair<>(false, false));
        } else {
            app.getTransitionFlags().set(index, new Pair<>(template.getTimeline().get(index).getImage().isEnabled(), template.getTimeline().get(index).getSlide().isLocked()));

        }
        if (index < app.getPhotoClips().size()) {
            applyTemplateTimeline(template, index, flag);

        }
        if (index < MyApplication.backupClips.size()) {
            MyApplication.backupClips.get(index).setDuration(durationInMs);
        }
    }

    // One flag per tab number (1 to 9), chosen by the current mode and template.
    private Map<Integer, Boolean> getToolVisibility() {
        Map<Integer, Boolean> tabMap = new HashMap<>();

        // In this branch a tab is true when the template does not fix that feature. With no
        // project the map stays empty.
        if (mode == 0 && autoApply && !isExporting) {
            if (project != null) {
                tabMap.put(1, true);
                tabMap.put(2, true);
                tabMap.put(3, !project.getParticle().isLocked());
                tabMap.put(4, !project.getFilter().isLocked());
                tabMap.put(5, !project.getFrame().isLocked());
                tabMap.put(6, !project.getBackground().isLocked());

                // Only the first text and sticker entries decide the lock. A null or empty list
                // counts as unlocked.
                boolean textLocked = project.getTextList() != null && project.getTextList().size() > 0 ? project.getTextList().get(0).isLocked() : false;
                boolean stickerLocked = project.getStickerList() != null && project.getStickerList().size() > 0 ? project.getStickerList().get(0).isLocked() : false;
                tabMap.put(8, !textLocked);
                tabMap.put(9, !stickerLocked);
                tabMap.put(7, !project.getSize().isLocked());
                // This field is set as a side effect of building the map.
                hasAudioOverride = project.getSize().isLocked();
            }
        } else if (mode == 1) {
            tabMap.put(1, false);
            if (project != null) {
                if (project.isAudioLocked() && MyApplication.soundList.size() == 0) {
                    tabMap.put(2, true);
                } else {
                    tabMap.put(2, !project.isAudioLocked());

                }
            } else {
                tabMap.put(2, true);
            }

            tabMap.put(3, false);
            tabMap.put(4, false);
            tabMap.put(5, false);
            tabMap.put(6, false);
            boolean musicLocked = MyApplication.soundList.size() > 0 ? true : false;
            tabMap.put(8, musicLocked);
            tabMap.put(9, false);
            tabMap.put(7, false);
        } else {
            tabMap.put(1, true);
            tabMap.put(2, true);
            tabMap.put(3, true);
            tabMap.put(4, true);
            tabMap.put(5, true);
            tabMap.put(6, true);
            tabMap.put(8, true);
            tabMap.put(9, true);
            tabMap.put(7, true);
        }
        return tabMap;

    }

    private void resetMusicSelection() {
        if (app != null) {
            boolean found = false;
            for (int i = 0; i < MyApplication.getClips().size(); i++) {
                // If any clip is not ready, every clip's ready flag is cleared and the adapter
                // leaves select mode. If all clips are ready, nothing changes.
                if (!MyApplication.getClips().get(i).isSelected()) {
                    found = true;
                    break;
                }
            }
            if (found) {
                if (slideAdapter != null) {
                    for (int i = 0; i < MyApplication.getClips().size(); i++) {
                        MyApplication.getClips().get(i).setSelected(false);
                    }
                    slideAdapter.setSelectMode(false);
                    slideAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    // Returns the extension including its leading dot.
    private String getFileExtension(String url) {
        // "song.mp3" gives ".mp3". A string with no dot makes lastIndexOf return -1, and substring
        // then throws StringIndexOutOfBoundsException.
        return url.substring(url.lastIndexOf('.'), url.length());
    }

    private void loadAudioFile() {
        audioFile = new File(audioPath);
        this.fileName = extractFileName(audioPath);
        AudioTrackInfo trackInfo = new AudioTrackInfo(this, audioPath);
        this.title = trackInfo.fileName;
        this.subtitle = trackInfo.artist;
        // The artist is appended only when it is non-empty.
        if (subtitle == null || subtitle.length() <= 0) {
            setTitle(this.title);
        } else {
            setTitle(this.title + " - " + this.subtitle);
        }
        this.startTimeMillis = System.currentTimeMillis();
        // The decoder thread opens the editor only while this is true; if it is false when
        // decoding ends, the activity finishes instead.
        this.saveCancelled = true;
        this.progressDialog2 = new ProgressDialog(this, StyleIds.progressDialogTheme);
        this.progressDialog2.setProgressStyle(1);
        this.progressDialog2.setTitle(StringIds.loadingProgressTitle);
        this.progressDialog2.setCancelable(true);
        this.progressDialog2.setOnCancelListener(di -> onCancelDialogDismissed(di));
        this.progressDialog2.show();
        SoundFile.ProgressListener progressListener = progress -> PreviewActivity.this.onSaveProgress(progress);
        this.canSeekSubset = false;
        // This thread and the next one run in parallel: one prepares playback, the other decodes
        // the waveform. mediaPlayer is assigned only after prepare() returns, so it stays unset if
        // opening fails.
        new Thread() {
            public void run() {
                canSeekSubset = SeekSupportChecker.isSeekSupported(PreviewActivity.this.getPreferences(0));
                System.out.println("Seek test done, creating media player.");
                try {
                    MediaPlayer tmpPlayer = new MediaPlayer();
                    tmpPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            DebugLog.log("player.setOnErrorListener : " + what + " and   " + extra);
                            // Returning false means the player treats the error as unhandled and
                            // goes on to its completion listener.
                            return false;
                        }
                    });
                    tmpPlayer.setDataSource(audioFile.getAbsolutePath());
                    AudioAttributes.Builder audioAttr = new AudioAttributes.Builder();
                    audioAttr.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                    tmpPlayer.setAudioAttributes(audioAttr.build());
                    tmpPlayer.prepare();
                    mediaPlayer = tmpPlayer;
                    imageViewPlay.post(new Runnable() {
                        @Override
                        public void run() {
                            imageViewPlay.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), DrawableIds.playIcon));
                        }
                    });
                    musicRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            audioController.setPlaying(true);
                        }
                    });
                } catch (IOException e) {
                    mainHandler2.post(() -> reportReadError(e));
                }
            }

            private void reportReadError(IOException e) {
                handleFatalError("ReadError", getResources().getText(StringIds.readErrorMessage), e);
            }
        }.start();
        new Thread() {
            public void run() {
                try {
                    // SoundFile.create returns null when it cannot handle the file; that case ends
                    // here, before durationMs is read.
                    soundFile = SoundFile.create(audioFile.getAbsolutePath(), progressListener);
                    if (soundFile == null) {
                        progressDialog2.dismiss();
                        // The name is lowercased and split on dots. For example, "Song.MP3" gives
                        // ["song", "mp3"], and the error names "mp3". A name with no dot gives one
                        // part and gets the no-extension message. So does "song.", because split
                        // drops trailing empty strings.
                        String[] components = audioFile.getName().toLowerCase().split("\\.");
                        String err = components.length < 2 ? getResources().getString(StringIds.noExtensionError) : getResources().getString(StringIds.unsupportedExtensionPrefix) + " " + components[components.length - 1];
                        mainHandler2.post(new Runnable() {
                            public void run() {
                                handleFatalError("UnsupportedExtension", err, new Exception());
                            }
                        });
                        return;
                    }
                    // durationMs must be set before finishOpeningSoundFile is posted, because
                    // initWaveform passes it to the waveform view.
                    durationMs = soundFile.getDuration(PreviewActivity.this, audioFile.getAbsolutePath());
                    progressDialog2.dismiss();
                    if (saveCancelled) {
                        mainHandler2.post(() -> runFinishOpening());
                    } else {
                        finish();
                    }

                } catch (Exception e) {
                    progressDialog2.dismiss();
                    e.printStackTrace();
                    mainHandler2.post(new Runnable() {
                        public void run() {
                            handleFatalError("ReadError", getResources().getText(StringIds.readErrorMessage), e);
                        }
                    });
                }

            }

            private void runFinishOpening() {
                finishOpeningSoundFile();
            }
        }.start();
    }

    private void onPreviewLayoutReady() {
        DebugLog.log("enqueueWork :  setTemplateText out  " + pendingLoads + "    check : ");
        if (project != null && (project.getTextList().size() > 0 || project.getStickerList().size() > 0)) {
            bannerContainer.setVisibility(View.VISIBLE);
            controlsDivider.setVisibility(View.VISIBLE);

            // The 1 ms delay moves this work to a later pass of the main looper, after the current
            // message has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log("enqueueWork :  setTemplateText in  " + pendingLoads);
                    bannerContainer.setVisibility(View.VISIBLE);
                    controlsDivider.setVisibility(View.VISIBLE);
                    // Scale the template's items from its base size to the canvas size
                    if (project.getBaseWidth() > 0 && app.getLayers().size() > 0) {
                        for (int k = 0; k < ((EditorPage) app.getLayers().get(0)).getItems().size(); k++) {
                            // These values replace the item fields in place, so each run scales
                            // from whatever the items hold at that moment.
                            float currentStack2ScaledHeight = cachedPadding * ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).getScale() / project.getBaseWidth();
                            float _currentRatioWidth = cachedPadding * ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).getPosX() / project.getBaseWidth();
                            float _currentRatioHeight = contentHeight * ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).getPosY() / project.getBaseHeight();

                            float xOffset = (((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).getScale() - currentStack2ScaledHeight) * _currentRatioWidth;

                            // Text items keep their scale and get a skew from the measured text.
                            // Other items take the new scale, and both axes are shifted back by
                            // xOffset.
                            if (((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).getType() == ElementKind.TEXT) {

                                ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).setSkew(DensityUtil.measureText(PreviewActivity.this, ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).getText()));
                                ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).setPosX(_currentRatioWidth);
                                ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).setPosY(_currentRatioHeight);
                            } else {

                                ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).setPosX(_currentRatioWidth - xOffset);
                                ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).setPosY(_currentRatioHeight - xOffset);
                                ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).setScale(currentStack2ScaledHeight);
                            }
                        }
                    }
                    loadAddedViews();


                    // Overlays are cleared 1500 ms after the layout loads, and only for premium
                    // users.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MyApplication.isPremium) {
                                bannerContainer.setVisibility(View.VISIBLE);
                                controlsDivider.setVisibility(View.VISIBLE);
                                clearTextOverlays();
                            }
                        }
                    }, 1500);

                }
            }, 1);
        }
    }

    /**
     * When no filter matches the index, the first filter's config is returned.
     */
    private String findRatioName(int ratio) {
        for (int i = 0; i < FilterHelper.FILTERS.length; i++) {
            if (ratio == FilterHelper.FILTERS[i].getIndex()) {
                return FilterHelper.FILTERS[i].getConfig();
            }
        }
        return FilterHelper.FILTERS[0].getConfig();
    }

    private void initWaveform() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.density = displayMetrics.density;
        // The dp values are turned into pixels; for example, at density 2.0, 14.5 becomes 29 px
        // and 10 becomes 20 px.
        markerInset = (int) (density * 14.5f);
        bottomHeight = (int) (14.5f * density);
        exportProgress = (int) (density * 10.0f);
        rightPadding = (int) (density * 10.0f);
        this.waveformView = findViewById(ViewIds.waveform);
        this.waveformView.setListener(this);
        // audioDuration stays 0 when no sound file has been decoded.
        this.audioDuration = 0;
        if (soundFile != null) {
            this.waveformView.setSoundFile(this.soundFile, durationMs);
            DebugLog.log(" 007check " + audioFile.getAbsolutePath() + " : =   duratuion " + soundFile.getDuration(this, audioFile.getAbsolutePath()));
            this.waveformView.setScale(this.density);
            this.audioDuration = this.waveformView.getCurrentFrameCount();
        }
        waveformReady = true;
        this.isTextEditing = true;
        redrawWaveform();
    }

    private void adjustPanelLayout() {
        View controlPanel = findViewById(ViewIds.controlPanel);
        ConstraintLayout.LayoutParams panelParams = (ConstraintLayout.LayoutParams) controlPanel.getLayoutParams();
        panelParams.matchConstraintMinHeight = (bottomPanelHeight + adLayoutHeight) - DensityUtil.dpToPx(this, 20.0f);
        // The division comes first, so the height is floored to a fifth before it is tripled. For
        // example, 1000 and 1001 both give 600.
        panelParams.matchConstraintMaxHeight = (containerHeight / 5) * 3;
        controlPanel.setLayoutParams(panelParams);
    }

    private void setPanelVisible(boolean visible) {
        if (visible) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * The value is read as 0–255; for example, 128 shows as "50%", because 128/255 is about 0.502
     * and the cast truncates. The active item is written only while activeTextIndex is inside the
     * list.
     */
    private void applyAlpha(int value) {
        float alpha = value / 255.0f;
        DebugLog.log("alphaValue = " + alpha);
        alphaValueText.setText((int) (alpha * 100.0f) + "%");
        alphaValue = value;
        strokeTextView.setTextColor(strokeTextView.getTextColors().withAlpha(value));
        if (activeTextIndex < editorController.textItems.size()) {
            editorController.textItems.get(activeTextIndex).setAlpha(alphaValue);
        }
    }

    private void loadTemplates() {
        loadingView.setVisibility(View.VISIBLE);
        MultipartBody.Builder model = (new MultipartBody.Builder()).setType(MultipartBody.FORM);
        model.addFormDataPart("page", String.valueOf(currentFrameIndex));
        model.addFormDataPart("limit", String.valueOf(50));
        model.addFormDataPart("mobileType", String.valueOf(0));

        if (mediaId != 0) {
            model.addFormDataPart("templateId", String.valueOf(mediaId));
        }

        if (mode == 1) {
            model.addFormDataPart("duration", String.valueOf(durationLimit));
        } else {
            // Outside mode 1, the duration sent is the total duration divided by the transition
            // length, truncated. For example, 15000 / 3000 gives 5.
            model.addFormDataPart("duration", String.valueOf((int) (MyApplication.getInstance().getTotalDuration() / MyApplication.transitionDuration)));
        }
        if (!TextUtils.isEmpty(musicSearchQuery)) {
            model.addFormDataPart("search", musicSearchQuery);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            int categoryId2 = 0;
            try {
                // The id is parsed as a float and then truncated, so "12.0" becomes 12. Text that
                // cannot be parsed sends categoryId 0.
                categoryId2 = (int) Float.parseFloat(categoryId);
                DebugLog.log("onResponseAPI 1: cat " + categoryId2);
            } catch (Exception ignored) {
            }
            model.addFormDataPart("categoryId", String.valueOf(categoryId2));
        }

        DebugLog.log("onResponseAPI 2: cat " + categoryId);
        // The tag of the selected tab must be a non-null Integer. Only tags 2 and 3 send a
        // request; any other tag leaves the loading view shown.
        int tabType = (Integer) tabLayout2.getTabAt(tabLayout2.getSelectedTabPosition()).getTag();

        SoundRepository soundRepository = new SoundRepository();
        if (tabType == 2) {
            soundRepository.fetchSoundList(String.valueOf(tabType), model.build(), new SoundRepository.ResultCallback() {
                @Override
                public void onSuccess(Object data, String source) {
                    onTemplatesLoaded(data, source);
                }

                @Override
                public void onFailure(String message) {
                    onTemplatesFailed(message);
                }
            });
        } else if (tabType == 3) {
            soundRepository.fetchSoundListFromTemplates(String.valueOf(tabType), model.build(), new SoundRepository.ResultCallback() {
                @Override
                public void onSuccess(Object data, String source) {
                    onTemplatesLoaded(data, source);
                }

                @Override
                public void onFailure(String message) {
                    onTemplatesFailed(message);
                }
            });
        }
    }

    private void logVideoEvent(String event) {
        // Nothing is sent while app is null. templateId is added only when mediaId is nonzero.
        if (app != null) {
            JsonObject eventJson = new JsonObject();
            eventJson.addProperty("method", "videoCreateFlowEvent");
            eventJson.addProperty("event", event);
            if (mediaId != 0) {
                eventJson.addProperty("templateId", String.valueOf(mediaId));
            }

            AdsConfigApi api = new AdsConfigApi();
            String eventData = api.toJson(eventJson);
            app.setSessionId(eventData);
        }
    }

    private void applyTextColor() {
        // Only the RGB bits are kept and set as six hex digits after the alpha pair. For example,
        // colorValue 0xFF3366CC with hexAlpha "80" gives "#803366CC".
        String hexColor = String.format("%06X", (Object) Integer.valueOf(colorValue & 16777215));
        editingLayout.getDelegate().setBackgroundColor(Color.parseColor("#" + hexAlpha + hexColor));
    }

    private File createImageFile() {
        File baseDir = new File(AppCache.tempDir + "/.PhotoEditorForVideo");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        // The timestamp has one-second resolution, so two calls within the same second return the
        // same path.
        String timestamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        return new File(baseDir.getPath() + File.separator + "MI_" + timestamp + ".jpg");
    }

    private File createRingtoneFile(CharSequence sourceName, String extension) {
        // Every ".mp3" in the name is removed, matching case exactly. For example, "song.mp3"
        // becomes "song_Cutter_<millis>.mp3", while "SONG.MP3" keeps its suffix before "_Cutter".
        File file = new File(AppCache.tempRootDir, sourceName.toString().replace(".mp3", "") + "_Cutter" + "_" + System.currentTimeMillis() + ".mp3");
        DebugLog.log("makeRingtone filename: " + sourceName.toString().replace(".mp3", ""), "  " + file.getName() + "    filename final: " + file.getAbsolutePath());
        return file;
    }

    /**
     * The value is read as 0–255 and shown as a truncated percentage; for example, 200 shows as
     * "78%".
     */
    private void applyColorAlpha(int value) {
        float alpha = value / 255.0f;
        DebugLog.log("alphaValue = " + alpha);
        colorAlphaText.setText((int) (alpha * 100.0f) + "%");

        // Below 0x10, toHexString gives a single digit, for example 10 gives "a". Those values go
        // through toHexPair instead, so the #AARRGGBB string keeps its length.
        if (value < 0x10) {
            hexAlpha = toHexPair(value);
        } else {
            hexAlpha = Integer.toHexString(value);
        }

        if (activeTextIndex < editorController.textItems.size()) {
            editorController.textItems.get(activeTextIndex).setStrokeColor(value);
        }
        applyTextColor();
    }

    /**
     * When nothing matches, this returns 0, which cannot be told apart from a match at index 0.
     */
    private int indexOfType(int type) {
        for (int i = 0; i < PhotoSizes.SIZES.length; i++) {
            if (PhotoSizes.SIZES[i].getId() == type) {
                return i;
            }
        }
        return 0;
    }

    private void showExitDialog() {
        try {
            Dialog exitDialog = new Dialog(this, StyleIds.dialogTheme);
            exitDialog.setContentView(LayoutRes.confirmDialog);
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            exitDialog.getWindow().getDecorView().setSystemUiVisibility(4866);
            exitDialog.setCancelable(true);
            TextView title2 = exitDialog.findViewById(ViewIds.dialogTitle);
            title2.setText(getString(StringIds.exitDialogTitle));
            TextView message2 = exitDialog.findViewById(ViewIds.dialogMessage);
            message2.setText(getString(StringIds.exitDialogMessage));
            exitDialog.findViewById(ViewIds.dialogCancelButton).setOnClickListener(view -> onBackDialogCancel(exitDialog, view));
            exitDialog.findViewById(ViewIds.dialogCloseButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logVideoEvent("video_create_back_dialog_close");
                    exitDialog.dismiss();
                }
            });
            exitDialog.findViewById(ViewIds.dialogConfirmButton).setOnClickListener(view -> discardAndExit(exitDialog, view));
            exitDialog.show();
        } catch (Exception e) {
            Toast.makeText(getApplication(), getString(StringIds.errorPrefix) + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same number sets the label, the corner radius of the editing layout, and the font size
     * of the active item. The item is written only while activeTextIndex is inside the list.
     */
    private void applyFontSize(int fontSize) {
        durationText2.setText(String.valueOf(fontSize));
        editingLayout.getDelegate().setCornerRadius(fontSize);
        if (activeTextIndex < editorController.textItems.size()) {
            editorController.textItems.get(activeTextIndex).setShadowRadius(fontSize);
        }
    }

    private void loadCategories() {
        SoundRepository repository = new SoundRepository();
        MultipartBody.Builder params = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        params.addFormDataPart("mobileType", String.valueOf(0));

        // Success and failure both mark categories as loaded and then load templates, so templates
        // load even without categories. On success, the first category becomes the selected one.
        repository.fetchSoundCategories(params.build(), new SoundRepository.ResultCallback() {
            @Override
            public void onSuccess(Object data, String source) {
                AdsConfigApi adsConfigApi = new AdsConfigApi();
                List<NamedItem> categories =
                        adsConfigApi.loadKeyValueItems(data);

                allMusicItems = categories;
                categoriesLoaded = true;

                if (allMusicItems.size() > 0) {
                    categoryId = allMusicItems.get(0).getId();
                }

                setupMusicAdapter();
                loadTemplates();
            }

            @Override
            public void onFailure(String message) {
                categoriesLoaded = true;
                setupMusicAdapter();
                loadTemplates();
            }
        });
    }

    /**
     * Toggles playback. If already playing it pauses; otherwise it needs a player and a
     * startPosition other than -1. The cursor sits at 32% of the waveform width: at 1000 px wide
     * that is 320 px, and with a scroll offset of 400 the visible cursor offset is -80, clamped to
     * 0.
     */
    private synchronized void startPlaybackAt(int startPosition) {
        double offsetPx = waveformView.getMeasuredWidth() / 100.0 * 32.0;
        double visibleOffsetPx = waveformView.getMeasuredWidth() / 100.0 * 32.0 - waveformView.getOffset();
        if (visibleOffsetPx < 0.0) {
            visibleOffsetPx = 0.0;
        }
        this.cursorPosition = (int) (waveformView.getMeasuredWidth() / 100.0F * 32.0F);
        if (playing) {
            handlePause();
        } else if (mediaPlayer != null && startPosition != -1) {
            try {
                waveformView.framesToMillisecs(visibleOffsetPx);
                double offsetMs = waveformView.framesToMillisecs(offsetPx);
                minOffset = waveformView.framesToMillisecs(startPosition) + offsetMs;
                // Shift the selection by 150 px depending on where the cursor sits
                if (visibleOffsetPx > 0.0) {
                    int endPx = this.currentTab;
                    // When the selection end has reached audioDuration and the cursor equals the
                    // selection start, the window moves 150 px back. In every other case it moves
                    // 150 px forward. endTime is later extended by 150 px worth of milliseconds
                    // only in that backward case.
                    if (endPx >= audioDuration) {
                        int cursor = this.cursorPosition;
                        int startPx = this.playStartOffset;
                        if (cursor == startPx) {
                            adjustedStartPx = startPx - 150;
                            endPx -= 150;
                            this.adjustedEndPx = endPx;
                            WaveformView view = waveformView;
                            startPx -= 150;
                            minOffset = view.framesToMillisecs(startPx);
                            DebugLog.log("mPlayStartOffsetqwe 1 Start 2 getOffset " + this.currentTab + "   " + audioDuration);
                        } else {
                            DebugLog.log("mPlayStartOffsetqwe 2 Start 2 getOffset " + this.currentTab + "   " + audioDuration);
                            minOffset = waveformView.framesToMillisecs(this.playStartOffset + 150);
                            adjustedStartPx = this.playStartOffset + 150;
                            this.adjustedEndPx = this.currentTab + 150;
                        }
                    } else {
                        minOffset = waveformView.framesToMillisecs(this.playStartOffset);
                        adjustedStartPx = this.playStartOffset;
                        this.adjustedEndPx = this.currentTab;
                    }
                } else {
                    minOffset = waveformView.framesToMillisecs(this.playStartOffset + 150);
                    adjustedStartPx = this.playStartOffset + 150;
                    this.adjustedEndPx = this.currentTab + 150;
                }
                double shiftMs = waveformView.framesToMillisecs(150.0);
                // Removes the cursor offset again, so the window is measured from the selection
                // start. Example: minOffset 500 ms and offsetMs 800 give startMs -300 and endTime
                // = AppConstants.durationVideo - 300.
                double startMs = minOffset - offsetMs;
                minOffset = startMs;
                double end = endTime = AppConstants.durationVideo + startMs;
                if (visibleOffsetPx > 0.0 && this.currentTab >= audioDuration && this.cursorPosition == this.playStartOffset) {
                    endTime = end + shiftMs;
                }
                // Only the start is clamped to 0. endTime keeps the value computed from the
                // unclamped start.
                if (startMs < 0.0) {
                    minOffset = 0.0;
                }
                seekPosition = 0.0;
                // The player is rebuilt only when canSeekSubset is set and both bounds are
                // non-negative. On success seekPosition becomes minOffset. If preparing from the
                // file descriptor throws, it retries with the path and leaves seekPosition at 0.
                if (canSeekSubset && minOffset >= 0.0 && endTime >= 0.0) {
                    try {
                        // setDataSource is only valid in the Idle state, and reset() returns the
                        // player to Idle from any earlier state.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(3);
                        mediaPlayer.setDataSource(new FileInputStream(audioFile.getAbsolutePath()).getFD());
                        mediaPlayer.prepare();
                        audioController.setPlaying(true);
                        seekPosition = minOffset;
                    } catch (Exception e) {
                        System.out.println("Exception trying to play file subset");
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(3);
                        mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        audioController.setPlaying(true);
                        seekPosition = 0.0;
                    }
                }
                // On completion the listener goes through handlePause so the playing flag and the
                // icon reset the same way as a manual pause.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer player) {
                        PreviewActivity.this.handlePause();
                    }
                });
                // Set before start so that the next call to startPlaybackAt takes the pause
                // branch.
                playing = true;
                // The seek runs only while seekPosition is still 0. That happens when the subset
                // preparation was skipped or fell back to the path.
                if (seekPosition == 0.0) {
                    mediaPlayer.seekTo((int) minOffset);
                }
                mediaPlayer.start();
                audioController.setPlaying(true);
                imageViewPlay.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), DrawableIds.icPause));
                startPlaybackUpdates();
            } catch (Exception e) {
                logError(e, StringIds.playError);
            }
        }
    }

    /**
     * Maps progress to letter spacing in em. Progress 0, 1 and 2 give -0.3, -0.2 and -0.1. From 3
     * upward it is (progress - 3) * 0.1, so 3 gives 0 and 8 gives 0.5.
     */
    private void applyLetterSpacing(int progress) {
        float letterSpace = 0;
        if (progress <= 2) {
            letterSpace = progress == 0 ? 3 : progress == 1 ? 2 : 1;
            letterSpace = (float) Math.abs(letterSpace * 0.1) * -1;
        } else {
            letterSpace = (float) ((progress - 3) * 0.1);
        }
        letterSpacingLabel.setText(String.valueOf(letterSpace));
        strokeTextView.setLetterSpacing(letterSpace);
        DebugLog.log("1viewUndo : textOnVideoPosition " + textOnVideoPosition);
        // Only the raw progress is stored on the item, not the computed spacing. The index check
        // skips storing when textOnVideoPosition is past the end of the list.
        if (textOnVideoPosition < editorController.textItems.size())
            editorController.textItems.get(textOnVideoPosition).setBorderWidth(progress);
    }

    /**
     * Looks up the platform dimension by name. Returns 0 when the resource is not found.
     */
    private int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Pauses first. A second save is attempted only after the first one throws, and only when the
     * track is at least as long as the video. Otherwise a too-short message is shown. With no
     * player, nothing happens.
     */
    private void startMusicPlayback() {
        handlePause();
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            int mp3Duration = player.getDuration();
            DebugLog.log("duration mp3: " + mp3Duration);
            DebugLog.log("duration Video: " + AppConstants.durationVideo);

            try {
                saveRingtone(title);
            } catch (Exception e) {
                if (mp3Duration >= AppConstants.durationVideo) {
                    saveRingtone(title);
                } else {
                    ToastUtil.showToast(activityContext, getString(StringIds.audioTooShort));
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Both branches produce progress - 10: 0 gives -10, 9 gives -1 and 15 gives 5. The value is in
     * dp, is converted to px and is added as extra spacing with a multiplier of 1.0.
     */
    private void applyLineSpacing(int progress) {
        int lineSpace = 0;
        if (progress <= 9) {
            lineSpace = progress == 0 ? 10 : progress == 1 ? 9 : progress == 2 ? 8 : progress == 3 ? 7 : progress == 4 ? 6 : progress == 5 ? 5 : progress == 6 ? 4 : progress == 7 ? 3 : progress == 8 ? 2 : 1;
            lineSpace = lineSpace * -1;

        } else {
            lineSpace = progress - 10;
        }
        lineSpacingLabel.setText(String.valueOf(lineSpace));
        strokeTextView.setLineSpacing(DensityUtil.dpToPx(this, lineSpace), 1.0f);

        if (textOnVideoPosition < editorController.textItems.size())
            editorController.textItems.get(textOnVideoPosition).setCornerRadius(progress);

    }

    private void fetchRemoteItems() {
        SoundRepository fetcher = new SoundRepository();
        // filterList is replaced only on success. A failure keeps the previous list, which may
        // still be null.
        fetcher.fetchCategoriesTags(Constants.TagKeys.categoriesKey, "0", new SoundRepository.ResultCallback() {
            @Override
            public void onSuccess(Object loadedJsonRoot, String soundMapKey) {
                AdsConfigApi mapper = new AdsConfigApi();
                PreviewActivity.this.filterList = mapper.loadKeyValueItemsFromRoot(loadedJsonRoot);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    private void saveTextEdits() {
        // Each EditText is found by an Integer tag equal to its list index. Entries without a
        // matching view keep their old text.
        for (int i = 0; i < MyApplication.soundList.size(); i++) {
            EditText et = (EditText) fieldContainer.findViewWithTag(i);
            if (et != null) {
                MyApplication.soundList.get(i).setDirectory(et.getText().toString().trim());
            }
        }
    }

    private void loadSelectedText() {
        if (editorController == null || editorController.textItems == null) return;

        for (int i = 0; i < editorController.textItems.size(); i++) {
            // The first item whose tag equals the main text field's tag wins, and the loop stops.
            // With no match nothing is loaded and textOnVideoPosition keeps its old value.
            if (strokeTextView.getTag().equals(editorController.textItems.get(i).getId())) {

                textOnVideoPosition = i;
                textEditInput.setText(strokeTextView.getText().toString());
                textEditInput.setSelection(textEditInput.getText().length());

                // Fill in defaults for values that were never set
                if (editorController.textItems.get(textOnVideoPosition).getBackgroundColor() == 0)
                    editorController.textItems.get(textOnVideoPosition).setBackgroundColor(getColor(ColorRes.defaultBackground));
                if (editorController.textItems.get(textOnVideoPosition).getTextColor() == 0)
                    editorController.textItems.get(textOnVideoPosition).setTextColor((Integer) categoryAdapter.getColors().get(0));
                if (editorController.textItems.get(textOnVideoPosition).getTextAlign() == 0)
                    editorController.textItems.get(textOnVideoPosition).setTextAlign(2);
                if (editorController.textItems.get(textOnVideoPosition).getPadding() == 0)
                    editorController.textItems.get(textOnVideoPosition).setPadding(1);
                if (editorController.textItems.get(textOnVideoPosition).getSkew() == 0.0F)
                    editorController.textItems.get(textOnVideoPosition).setSkew(strokeTextView.getTextSize());

                fontStyleIndex = editorController.textItems.get(i).getPadding();
                ThumbnailAdapter adapter = themeAdapter;
                if (adapter != null)
                    adapter.selectItem(editorController.textItems.get(i).getTextSize(), editorController.textItems.get(i).getFontName());
                selectedTextColor = editorController.textItems.get(i).getTextColor();
                categoryAdapter.setSelectedColor(selectedTextColor);
                alphaSeekBar.setProgress(editorController.textItems.get(i).getAlpha());
                applyAlpha(editorController.textItems.get(i).getAlpha());

                colorValue = editorController.textItems.get(i).getBackgroundColor();
                colorAdapter.setSelectedColor(colorValue);
                colorSeekBar.setProgress(editorController.textItems.get(i).getStrokeColor());
                applyColorAlpha(editorController.textItems.get(i).getStrokeColor());

                alphaSeekBar2.setProgress(editorController.textItems.get(i).getShadowRadius());
                applyFontSize(editorController.textItems.get(i).getShadowRadius());

                // callOnClick runs the alignment button's own click handling, as if the user had
                // tapped it.
                if (editorController.textItems.get(i).getTextAlign() == 1) alignLeftButton.callOnClick();
                else if (editorController.textItems.get(i).getTextAlign() == 2) alignCenterButton.callOnClick();
                else if (editorController.textItems.get(i).getTextAlign() == 3) alignRightButton.callOnClick();

                letterSpacingSeekBar.setProgress(editorController.textItems.get(i).getBorderWidth());
                applyLetterSpacing(editorController.textItems.get(i).getBorderWidth());

                lineSpacingSeekBar.setProgress(editorController.textItems.get(i).getCornerRadius());
                applyLineSpacing(editorController.textItems.get(i).getCornerRadius());

                // Font style: 1 = normal, 3 = bold, 4 = italic, 6 = bold italic
                if (editorController.textItems.get(textOnVideoPosition).getPadding() == 1) {
                    if (boldToggle.isChecked()) {
                        boldToggle.setChecked(false, false);
                        boldLabel.setTextColor(getColor(ColorRes.labelInactive));
                    }
                    if (italicToggle.isChecked()) {
                        italicToggle.setChecked(false, false);
                        italicLabel.setTextColor(getColor(ColorRes.labelInactive));
                    }
                } else if (editorController.textItems.get(textOnVideoPosition).getPadding() == 3) {
                    if (!boldToggle.isChecked()) {
                        boldToggle.setChecked(true, false);
                        boldLabel.setTextColor(getColor(ColorRes.labelActive));
                    }
                    if (italicToggle.isChecked()) {
                        italicToggle.setChecked(false, false);
                        italicLabel.setTextColor(getColor(ColorRes.labelInactive));
                    }
                } else if (editorController.textItems.get(textOnVideoPosition).getPadding() == 4) {
                    if (boldToggle.isChecked()) {
                        boldToggle.setChecked(false, false);
                        boldLabel.setTextColor(getColor(ColorRes.labelInactive));
                    }
                    if (!italicToggle.isChecked()) {
                        italicToggle.setChecked(true, false);
                        italicLabel.setTextColor(getColor(ColorRes.labelActive));
                    }
                } else if (editorController.textItems.get(textOnVideoPosition).getPadding() == 6) {
                    if (!boldToggle.isChecked()) {
                        boldToggle.setChecked(true, false);
                        boldLabel.setTextColor(getColor(ColorRes.labelActive));
                    }
                    if (!italicToggle.isChecked()) {
                        italicToggle.setChecked(true, false);
                        italicLabel.setTextColor(getColor(ColorRes.labelActive));
                    }
                }

                if (editorController.textItems.get(textOnVideoPosition).isEditable()) {
                    underlineToggle.setChecked(true, false);
                    underlineLabel.setTextColor(getColor(ColorRes.labelActive));
                    applyMode(5);
                } else {
                    underlineToggle.setChecked(false, false);
                    underlineLabel.setTextColor(getColor(ColorRes.labelInactive));
                    applyMode(2);
                }
                break;
            }
        }
    }

    /**
     * Converts the dimension to dp (truncated), doubles it and converts back. Example: 8 dp at
     * density 2 is 16 px, giving 16 dp, which is 32 px.
     */
    private int getDefaultLineSpacing() {
        int defaultLineSpacingDp = (int) (getResources().getDimension(DimenIds.defaultLineSpacing) / getResources().getDisplayMetrics().density);
        return DensityUtil.dpToPx(this, defaultLineSpacingDp * 2);
    }

    // media3
    private void initVideoPlayer(long seekTime) {
        // A single file uses the non-HLS source built from the same factory. Only the playlist
        // name selects the HLS source.
        androidx.media3.datasource.DefaultHttpDataSource.Factory dataSourceFactory = new androidx.media3.datasource.DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(this, getString(StringIds.appName)));

        exoPlayer.stop();

        // The video is served by a local HTTP server
        Uri videoUri = Uri.parse("http://localhost:8080/" + mediaId + File.separator + MyApplication.lastSavedPath);
        if (MyApplication.lastSavedPath.equals(AppCache.playlistName)) {
            HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(androidx.media3.common.MediaItem.fromUri(videoUri));
            exoPlayer.setMediaSource(mediaSource);
        } else {
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(androidx.media3.common.MediaItem.fromUri(videoUri));
            exoPlayer.setMediaSource(mediaSource);
        }
        exoPlayer.prepare();
        exoPlayer.seekTo(seekTime);

        exoPlayer.setPlayWhenReady(false);

        DebugLog.log("cjeckff : 6 : " + MyApplication.lastSavedPath + "  " + exoPlayer.isPlaying());
        if (!MyApplication.lastSavedPath.equals(AppCache.playlistName)) {
            // The duration is read off the UI thread because MediaMetadataRetriever opens the
            // file. The seek bar max is then set back on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String durationStr = null;
                    try {
                        File file = new File(PreviewActivity.this.outputDir, MyApplication.lastSavedPath);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(file.getAbsolutePath());
                        durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        retriever.release();
                    } catch (Exception e) {
                    }
                    final String finalDuration = durationStr;
                    PreviewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the file's metadata yields no duration, the player's own
                            // duration is used as the seek bar max.
                            if (finalDuration == null) {
                                PreviewActivity.this.progressSeekBar.setMax((int) PreviewActivity.this.exoPlayer.getDuration());
                            } else {
                                PreviewActivity.this.progressSeekBar.setMax(Integer.parseInt(finalDuration));
                            }
                            DebugLog.log("cjeckff : 8 " + MyApplication.lastSavedPath + "  " + PreviewActivity.this.exoPlayer.isPlaying());
                            PreviewActivity.this.exoPlayer.play();
                        }
                    });
                }
            }).start();
        } else {
            // For the playlist, this call runs only when wasPlaying is set. For a single file it
            // runs once the duration has been applied.
            if (MyApplication.lastSavedPath.equals(AppCache.playlistName) && wasPlaying)
                exoPlayer.play();
        }
    }

    private void initScreenMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ScreenMetrics.screenWidth = displayMetrics.widthPixels;
        // The stored height excludes the status bar, so it is 0 less when that resource is
        // missing.
        ScreenMetrics.screenHeight = displayMetrics.heightPixels - getStatusBarHeight(activity);
    }

    private void initTimeSelection() {
        DebugLog.log("setTimeSelectionMusic Start");

        // Skipped once text has changed, so an existing selection is kept. Otherwise the selection
        // spans 0 to the video duration in pixels.
        if (!isTextChanged) {
            playStartOffset = waveformView.millisecsToPixels(0.0);
            currentTab = waveformView.millisecsToPixels(AppConstants.durationVideo);
        }
    }

    /**
     * Only logs the exception. Nothing is shown to the user, and playback state is unchanged.
     */
    final void handleFatalError(
            final CharSequence errorMessage,
            final CharSequence innerErrorMessage,
            final Exception e) {
        e.printStackTrace();
        DebugLog.log("Ringdroid", "handleFatalError: " + e);
    }

    /**
     * Rebuilds preview state. Without a project, clip frame counts can be reset and the size comes
     * from defaultSpan; with a project, the template drives the setup. Every path ends by setting
     * textChanged, calling onResume() and then prepareAndRefresh(), on the UI thread.
     */
    private void prepareData(boolean reset) {
        TemplateManager templateManager = new TemplateManager();
        if (project == null) {
            if (reset) {
                int totalDraV;
                // Frame count per clip is speed times transition duration, truncated, with a floor
                // of 8. For example 1.5 * 4 = 6 becomes 8, and 2 * 5 = 10 stays 10.
                int totalFrames = (int) (app.getSpeed() * MyApplication.transitionDuration);
                totalDraV = totalFrames >= 8 ? totalFrames : 8;

                DebugLog.log("inputdata total frame: " + totalDraV);
                for (int l = 0; l < MyApplication.getClips().size(); l++) {
                    MyApplication.getClips().get(l).setDuration(totalDraV);
                    // backupClips can be shorter than the clip list, so only indices it actually
                    // holds are updated.
                    if (MyApplication.backupClips.size() > l)
                        MyApplication.backupClips.get(l).setDuration(totalDraV);

                }
            }
            // If no size id matches defaultSpan, sizeIndex keeps its previous value.
            for (int i = 0; i < PhotoSizes.SIZES.length; i++) {
                if (PhotoSizes.SIZES[i].getId() == MyApplication.defaultSpan) {
                    sizeIndex = i;
                    break;
                }
            }

            textChanged = true;
            // onResume() is called directly so it sees textChanged as true before
            // prepareAndRefresh() starts.
            onResume();
            prepareAndRefresh();
        } else {
            app.handleAdCancelled();
            mode = project.getTemplateType();

            autoApply = true;
            mediaId = project.getTemplateId();
            isPremium = project.isPremium();
            // Type 0 templates read saved user data asynchronously, and all remaining setup runs
            // inside that callback.
            if (mode == 0) {
                SharedPrefs prefs = new SharedPrefs();
                prefs.readPrefAsync(PreviewActivity.this, "userData", new SharedPrefs.ResultCallback() {
                    @Override
                    public void onResult(String userData) {
                        if (userData != null) {
                            AdsConfigApi adsConfigApi = new AdsConfigApi();
                            UserProfile defaultProfile = adsConfigApi.parseAdsMeta(userData);
                            // isExporting2 becomes true only when the profile parses, the project
                            // is editable, the user ids match and the role equals the creator tag,
                            // ignoring case.
                            if (defaultProfile != null && project.isEditable()) {
                                if (project.getUserId() == defaultProfile.getUserId()) {
                                    if (Constants.CreatorKeys.creatorTag.equalsIgnoreCase(defaultProfile.getRole())) {
                                        isExporting2 = true;
                                    }
                                }
                            }
                        }

                        // Find the size that matches the template's size
                        for (int i1 = 0; i1 < PhotoSizes.SIZES.length; i1++) {
                            // If the template size matches no entry, defaultSpan and
                            // sizeIndex stay unchanged.
                            if (PhotoSizes.SIZES[i1].getId() == project.getSize().getId()) {
                                MyApplication.defaultSpan = project.getSize().getId();
                                sizeIndex = i1;
                                break;
                            }
                        }
                        // Layers are cleared first so that a repeated call does not stack template
                        // pages.
                        app.getLayers().clear();
                        ArrayList<EditorItem> subLabelTemList = new ArrayList<>();
                        if (project.getTextList().size() > 0) {
                            for (int i = 0; i < project.getTextList().size(); i++) {
                                DebugLog.log("cjeck007 TextSize px  :- " + project.getTextList().get(i).getTextPxSize());
                                DebugLog.log("cjeck007 TextSize size  :- " + project.getTextList().get(i).getTextSize());
                                subLabelTemList.add(new EditorItem(project.getTextList().get(i), getColor(Colors.textColor)));
                            }
                        }
                        if (project.getStickerList().size() > 0) {
                            // Sticker layers are built only in the isExporting2 case. Otherwise
                            // the template's stickers are only checked, and a positive check sets
                            // the global cancel flag.
                            if (isExporting2) {
                                for (int i = 0; i < project.getStickerList().size(); i++) {
                                    CacheItem frame = templateManager.findFrameById(project.getStickerList().get(i).getStickerId());
                                    // A sticker whose frame id is not found is still added, with
                                    // an empty path.
                                    String stickerPath = "";
                                    if (frame != null) {
                                        stickerPath = frame.getPath();
                                    }
                                    subLabelTemList.add(new EditorItem(project.getStickerList().get(i), stickerPath));
                                }
                            } else {
                                Pair<String, Boolean> checkSticker = AppCache.checkTemplateSticker(project.getTemplateId());
                                if (checkSticker.second) {
                                    MyApplication.isCancelled = true;
                                }
                            }
                        }
                        // All texts and stickers go into a single page with no background, and
                        // that page counts as one pending load.
                        if (subLabelTemList.size() > 0) {
                            EditorPage layer = new EditorPage();
                            layer.setBackground(null);
                            layer.setItems(new ArrayList<>(subLabelTemList));
                            app.getLayers().add(layer);
                            keepBanner = true;
                            pendingLoadCount++;
                            DebugLog.log("enqueueWork : 1 subLabelTemList " + pendingLoadCount);

                        }

                        // File existence is checked off the UI thread, and the result is handed
                        // back to the UI thread for the music decision.
                        File file = AppCache.templateMusicFile(mediaId);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Pair<String, Boolean> musicFile = file.exists() ? new Pair<>(file.getAbsolutePath(), true) : new Pair<>(file.getAbsolutePath(), false);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Template music is used only when it is enabled and the
                                        // network is available. Otherwise musicData is cleared,
                                        // even if the file already exists locally.
                                        if (project.getMusic().isEnabled() && NetworkChecker.isConnected(PreviewActivity.this, false)) {
                                            if (musicFile.second) {
                                                DebugLog.log("2 enqueueWork : music downlaod " + musicFile.first);
                                                MyApplication.musicData = musicFile.first;
                                            } else {
                                                boolean isMusicAvailable = false;
                                                // Only URLs ending in ".mp3" count, and the check is
                                                // case-sensitive, so ".MP3" is rejected.
                                                if (!TextUtils.isEmpty(project.getMusic().getUrl()) && project.getMusic().getUrl().endsWith(".mp3")) {
                                                    isMusicAvailable = true;
                                                }
                                                if (isMusicAvailable) {
                                                    // Both counters go up together for a pending music
                                                    // download.
                                                    pendingLoads++;
                                                    pendingLoadCount++;
                                                    DebugLog.log("enqueueWork : 1 isMusicAvailable " + pendingLoadCount);
                                                }
                                                DebugLog.log("enqueueWork : 1 music downlaod " + pendingLoadCount + " getMusic  " + project.getMusic().getUrl());
                                            }
                                        } else {
                                            MyApplication.musicData = null;
                                        }

                                        DebugLog.log("check007 : prepareData2 before");

                                        textChanged = true;
                                        onResume();
                                        prepareAndRefresh();
                                    }
                                });
                            }
                        }).start();
                    }
                });

            } else {
                // Non-type-0 templates hide the bottom controls while previewing.
                if (MyApplication.isPreviewing) {
                    bottomControls.setVisibility(View.GONE);
                } else  {
                    bottomControls.setVisibility(View.VISIBLE);
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reading the output video's duration and resetting static service state
                        // are kept off the UI thread.
                        outputDir = AppCache.hlsTemplateDir + File.separator + mediaId;
                        String durationStr = null;
                        // If the file is missing or unreadable, durationStr stays null and
                        // durationLimit keeps its old value.
                        try {
                            File file = new File(outputDir, AppCache.outputVideoName);
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(file.getAbsolutePath());
                            durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (durationStr != null) {
                            int durationMillis = Integer.parseInt(durationStr);

                            // Convert duration to seconds
                            durationLimit = (int) TimeUnit.MILLISECONDS.toSeconds(durationMillis);
                        }

                        audioEnabled = project.isAudioEnabled();
                        // Templates without their own audio fall back to music copied from raw
                        // resources.
                        if (!project.isAudioEnabled()) {
                            app.copyMusicFromRaw();
                        }
                        // Static service flags are reset before the template JSON is applied, so
                        // that a previous run's state does not leak into this one.
                        CreateTemplateVideoService.folderPath = outputDir;
                        CreateTemplateVideoService.hasNewAudio = false;
                        CreateTemplateVideoService.isMergingAudio = false;
                        CreateTemplateVideoService.useDefaultAudio = false;
                        CreateTemplateVideoService.isProcessing = false;
                        CreateTemplateVideoService.isCancelled = false;

                        hasAudioOverride = true;
                        templateManager.applyTemplateJson(outputDir);
                        // Old playlist segments are deleted only after applyTemplateJson has read
                        // the directory.
                        AppCache.deleteHlsSegments(outputDir, "playlist");
                        CreateVideoService.encodeSucceeded = false;


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textChanged = true;
                                onResume();
                                prepareAndRefresh();
                            }
                        });
                    }
                }).start();
            }

        }

    }

    /**
     * Builds the music adapter for the selected tab. The tab tag must be an Integer. Tab 1 starts
     * from an empty list and is filled by filterMusicList at the end.
     */
    private void populateAudioList(ArrayList<MediaItem> musicDatas, boolean fromHit) {
        int i = (Integer) tabLayout2.getTabAt(tabLayout2.getSelectedTabPosition()).getTag();
        if (musicDatas.size() > 0) {
            if (i == 1) {
                audioController = new MusicAdapter(this, new ArrayList<>(), i, musicRecyclerView);
            } else {
                audioController = new MusicAdapter(this, musicDatas, i, musicRecyclerView);
            }
            audioController.setListener(new MusicAdapter.Listener() {
                @Override
                public void onLoadMore() {
                    // The adapter refresh is posted so that it runs after the current callback
                    // returns, not while the list is mid-scroll.
                    musicRecyclerView.post(() -> audioController.notifyDataSetChanged());
                    currentFrameIndex++;
                    loadTemplates();
                }

                @Override
                public void onPlayToggled(int position, boolean pause) {
                    DebugLog.log("mPlayStartOffset Start startPosition 3 call " + playStartOffset);
                    startPlaybackAt(playStartOffset);
                }

                @Override
                public void onDownloadRequested(MediaItem item) {
                    // In mode 1 the seek bar maximum is left as it is rather than reset to the
                    // total slide duration.
                    if (mode != 1)
                        progressSeekBar.setMax((int) app.getTotalDuration());
                    DebugLog.log("mPlayStartOffset Start startPosition 2 call -1");
                    startPlaybackAt(-1);
                    setAudioTrack(item, true);
                    isSeekPending = true;
                }

                @Override
                public boolean canSelect(MediaItem item) {
                    prepareAudioCheck();
                    int audioDuration = getAudioDuration(PreviewActivity.this, item.artist);
                    DebugLog.log("mPlayStartOffset Start startPosition a4 call " + audioDuration + "   " + AppConstants.MIN_DURATION);
                    // The invalid-duration value is tested first so that it is never reported as
                    // "too short".
                    if (audioDuration == AppConstants.INVALID_DURATION) {
                        ToastUtil.showToast(PreviewActivity.this, getString(resources.Strings.invalidAudioMessage));
                        return false;
                    } else if (audioDuration < AppConstants.MIN_DURATION) {
                        ToastUtil.showToast(PreviewActivity.this, getString(resources.Strings.durationTooShortMessage));
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public void onItemSelected(MediaItem item) {
                    if (mode != 1)
                        progressSeekBar.setMax((int) app.getTotalDuration());
                    focusTextInput(editTextAlt);
                    DebugLog.log("mPlayStartOffset Start startPosition 4 call -1");
                    startPlaybackAt(-1);
                    setAudioTrack(item, false);
                    isSeekPending = true;
                    tabLayout2.setVisibility(View.GONE);
                    labelOptionTwo.setText(audioTrack.getTitle());
                    applyText.setVisibility(View.GONE);
                    bottomToolbar.setVisibility(View.VISIBLE);
                    hiddenText.setVisibility(View.VISIBLE);
                    optionTextButton.setVisibility(View.VISIBLE);
                    bottomPanel2.setVisibility(View.GONE);
                    alignCenterLayout.setVisibility(View.VISIBLE);

                    // On the first selection, playback is restarted with the same track after 750
                    // ms. isPaused is then set, so later selections skip this second pass.
                    if (!isPaused) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isPaused = true;
                                if (mode != 1)
                                    progressSeekBar.setMax((int) app.getTotalDuration());
                                DebugLog.log("mPlayStartOffset Start startPosition 4 call -1");
                                startPlaybackAt(-1);
                                setAudioTrack(item, false);
                            }
                        }, 750);
                    }
                }
            });
            musicRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            musicRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            audioController = new MusicAdapter(this, musicDatas, i, musicRecyclerView);
        }
        if (fromHit) {
            audioController.hideFooter();
        }
        musicRecyclerView.setAdapter(audioController);

        DebugLog.log("  music size  "+musicDatas.size()+" mMusicDatas "+audioFiles.size());
        // The search text filters the list only when it has at least 3 characters; shorter text
        // shows the unfiltered list.
        if (i == 1) {
            if (editTextAlt.getText().toString().length() > 2) {
                filterMusicList(editTextAlt.getText().toString(), false);
            } else {
                filterMusicList(null, false);
            }
        }
    }

    /**
     * Synchronized so that pause requests from different callers do not interleave. The adapter
     * and the play icon are touched only when a player exists, but playing is always cleared.
     */
    private synchronized void handlePause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            audioController.setPlaying(false);
            imageViewPlay.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), Drawables.icPlay));
        }
        if (waveformView != null) {
            waveformView.setPlayback(-1);
        }
        playing = false;
    }

    /**
     * Both branches delete theme files off the UI thread and then run refreshAfterPrepare() on it.
     * Without autoApply, this waits for the music track to load first.
     */
    private void prepareAndRefresh() {


        if (!autoApply) {
            app.loadMusicTrack(new MusicDataCallback() {
                @Override
                public void onLoaded() {
                    AppCache.deleteThemeFilesAsync();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAfterPrepare();
                        }
                    });
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppCache.deleteThemeFilesAsync();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAfterPrepare();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Wires all panels in a fixed order. The template load task starts only for type 0 with
     * autoApply on an update pass. refreshPreview and setupRatioButtons run only on an update
     * pass.
     */
    private void loadSlides(boolean isViewUPdate) {

        loadFilters();

        if (mode == 0 && autoApply && isViewUPdate) {
            new Thread(new LoadTemplateTask(PreviewActivity.this)).start();
        }

        setupMediaPlayer();


        setupPreviewThemeTabs();


        setupAdapter(ThemeLayer.ThemeType.THEME_2D, true);

        setupEditorThemeTabs();

        setupVolumeBar();
        setupAlphaSeekBar();

        setupTabLayout();


        setupStickerTabs();

        setupSizeTabs();

        initViews();

        setupPanelTabs();


        setupCategoryTabs();


        if (isViewUPdate) {
            refreshPreview();

            setupRatioButtons();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void refreshAfterPrepare() {

        // Image paths and the export flag are reset before the views are rebuilt for the new
        // preview.
        MyApplication.imagePaths.clear();

        MyApplication.exportCancelled = false;
        initViews(true);
        resetPreviewState(false);
        // Full data reload is done only for non-template previews; templates already loaded
        // theirs.
        if (!autoApply) {
            reloadAllData(1, false, false);
        }
        showTab(-1);


        copyRawResourceToFile();

        refreshTimeline();

        loadCategories();


        fetchRemoteItems();
    }

    /**
     * Rebuilds the category tabs from AdsCache.frameKeys. With no categories, the tab bar is left
     * empty and nothing is shown.
     */
    private void setupCategoryTabs() {
        TabLayout categoryTabs = findViewById(resources.Ids.categoryTabLayout);
        categoryTabs.removeAllTabs();
        for (Pair<String, String> category : AdsCache.frameKeys) {
            TabLayout.Tab tab = categoryTabs.newTab();
            tab.setTag(category.first);
            tab.setText(category.second);
            categoryTabs.addTab(tab);
        }
        // The first tab is selected while being added, before the listener exists, so its category
        // is shown explicitly here.
        if (AdsCache.frameKeys.size() > 0) {
            showCategory(AdsCache.frameKeys.get(0).first);
        }
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showCategory((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Uses the given field's window token, so the keyboard is hidden even when that field does not
     * hold focus.
     */
    private void focusTextInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // Sizes the preview cards and the bottom panel from the measured layout heights and the video's aspect ratio.
    private void refreshPlayerLayout(boolean refreshLayers) {
        if (AdsManager.isAdsEnabled()) {
            boolean z = AdsManager.AdsFlags.bannerAd;
        }
        // Nothing is sized until all three bottom measurements are known. A zero height or a panel
        // height of -1 means layout has not reported yet, so this call returns and a later call
        // does the work.
        if (bottomPanelHeight == 0 || adLayoutHeight == -1 || toolPanelHeight == 0) {
            DebugLog.log("bottomlayoutsize check 1: " + bottomPanelHeight + "  " + toolPanelHeight + "  " + adLayoutHeight);
            return;
        }
        DebugLog.log("bottomlayoutsize check 2: ");
        DebugLog.log("enqueueWork refreshPlayerUI " + refreshLayers);

        int defaultLineSpacing = getDefaultLineSpacing();

        // Converts the padding to whole dp and back to pixels, so any fractional dp is dropped
        // before it reaches the panel height.
        int dimensionPixelSize = (int) (getResources().getDimension(DimenIds.dimenBottomPadding)
                / getResources().getDisplayMetrics().density);
        int displayHeight = DensityUtil.dpToPx(this, dimensionPixelSize);

        InsetsHelper insetsHelper = new InsetsHelper();

        int insetsMode = insetsHelper.getInsetsMode(this);

        float densityDpi = getResources().getDisplayMetrics().density;

        DebugLog.log("bottomlayoutsize edgeToEdgeEnabled t1 " +
                defaultLineSpacing + "  " +
                containerHeight
                + "  " + currentTextIndex);
        DebugLog.log("bottomlayoutsize edgeToEdgeEnabled t01 " +
                defaultLineSpacing + "  " +
                ScreenMetrics.screenWidth
                + "  " + ScreenMetrics.screenHeight);
        DebugLog.log("bottomlayoutsize edgeToEdgeEnabled "    + insetsMode +  "     " + insetsHelper.getInsetsInfo(this));

        float subtractValue;
        if (insetsMode == 2) {
            subtractValue = (float) bottomPanelHeight + (float) adLayoutHeight
                    + (float) toolPanelHeight;
        } else {
            subtractValue = (float) bottomPanelHeight + (float) adLayoutHeight
                    + (float) toolPanelHeight - ((float) defaultLineSpacing / 2.0f);
        }

        // Height left for the preview after the bottom areas are taken out. With container 2000,
        // bottom layout 300, panel 100, bottom 150 and line spacing 40, insets mode 2 gives 2000 -
        // 550 = 1450. Any other mode adds back half the spacing and gives 1470.
        int newBottomHeight = (int) ((float) containerHeight - subtractValue);

        DebugLog.log("bottomlayoutsize edgeToEdgeEnabled t2 " + newBottomHeight);

        // Never less than the screen width. The portrait branch below uses this value as the card
        // height.
        int maxWidth = ScreenMetrics.screenWidth > newBottomHeight ?
                ScreenMetrics.screenWidth : newBottomHeight;

        // Portrait and square previews, or a currentTextIndex taller than the space left, take
        // currentTextIndex as the available height.
        if (MyApplication.previewWidth <= MyApplication.previewHeight || currentTextIndex > newBottomHeight) {
            newBottomHeight = currentTextIndex;
        }

        int resultWidth;
        int resultHeight;
        float div;

        // The square and landscape branches do the same math. The card fills the screen width and
        // the height follows the ratio. A 1920x1080 preview on a 1080 px screen gives div 0.5625,
        // a 1080x607 card and scaleFactor 1920/1080 ≈ 1.78.
        if (isSquareRatio()) {
            MyApplication.scaleFactor = ((float) MyApplication.previewWidth) / ((float) ScreenMetrics.screenWidth);

            div = (float) MyApplication.previewHeight / (float) MyApplication.previewWidth;

            DebugLog.log("width > hight => div = " + div);
            resultWidth = ScreenMetrics.screenWidth;
            resultHeight = (int) (div * (float) ScreenMetrics.screenWidth);

            DebugLog.log("width > hight q1 " + MyApplication.previewWidth
                    + "  " + (float) ScreenMetrics.screenWidth + "   " + MyApplication.scaleFactor);
        } else if (MyApplication.previewWidth >= MyApplication.previewHeight) {
            MyApplication.scaleFactor = ((float) MyApplication.previewWidth) / ((float) ScreenMetrics.screenWidth);
            div = (float) MyApplication.previewHeight / MyApplication.previewWidth;
            DebugLog.log("width > hight => div = " + div);
            resultWidth = ScreenMetrics.screenWidth;
            resultHeight = (int) (div * (float) ScreenMetrics.screenWidth);
            DebugLog.log("width > hight q1 " + MyApplication.previewWidth
                    + "  " + (float) ScreenMetrics.screenWidth + "   " + MyApplication.scaleFactor);
        } else {
            // Portrait previews are fitted to maxWidth as the height. For a 1080x1920 preview with
            // maxWidth 1080, scaleFactor is 1920/1080 ≈ 1.78, div 0.5625, and the card is
            // 607x1080.
            MyApplication.scaleFactor = ((float) MyApplication.previewHeight) / ((float) maxWidth);
            DebugLog.log("width > hight q2 "
                    + MyApplication.previewHeight + "  " + (float) maxWidth + "   " + MyApplication.scaleFactor);
            div = (float) MyApplication.previewWidth / MyApplication.previewHeight;
            resultWidth = (int) ((float) maxWidth * div);
            resultHeight = maxWidth;
        }

        if (currentTextIndex > newBottomHeight) {
            float scale = (float) newBottomHeight / currentTextIndex;
            DebugLog.log("width > hight => div = " + scale);
            maxWidth = (int) (scale * ScreenMetrics.screenWidth);
        }

        DebugLog.log("SIZECHECK sizeWidth: " + resultWidth);
        DebugLog.log("SIZECHECK sizeHight: " + resultHeight);
        DebugLog.log("SIZECHECK div: " + div);
        DebugLog.log("SIZECHECK =>sizeWidth * div = " + (resultWidth * div));
        DebugLog.log("SIZECHECK =>sizeHight * div = " + (resultHeight * div));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(resultWidth, resultHeight + 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

        // cardViewOne, playerContainer and, in mode 1, playerView all share this one LayoutParams
        // object, so it stays centered horizontally. cardViewTwo gets its own params centered in
        // the parent.
        cardViewOne.setLayoutParams(params);
        playerContainer.setLayoutParams(params);

        if (mode == 1) {
            playerView.setLayoutParams(params);
        }

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(resultWidth, resultHeight);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        cardViewTwo.setLayoutParams(params2);

        // Changes the panel's existing params in place rather than setting new ones.
        bottomPanel.getLayoutParams().height = maxWidth + displayHeight + defaultLineSpacing;

        DebugLog.log(resultWidth + "   refreshPlayerUI    " + resultHeight);

        // Text layers are redrawn only on request and only when the app holds at least one layer.
        if (refreshLayers) {
            if (app.getLayers().size() > 0) {
                renderLayer(true, ElementKind.TEXT);
            }
        }

        // The preview is resized last, after every container has its new size.
        resizePreview(resultWidth, resultHeight);
    }

    private void setupTabLayout() {
        TabLayout tabLayout = findViewById(ViewIds.categoryTabs);
        tabLayout.removeAllTabs();
        for (Pair<String, String> category : AdsCache.effectKeys) {
            TabLayout.Tab tab = tabLayout.newTab();
            // The tag holds the category id (first), which selectCategory receives. The visible
            // text is the second value.
            tab.setTag(category.first);
            tab.setText(category.second);
            tabLayout.addTab(tab);
        }
        // The listener is attached only after the tabs are added, so the first tab's automatic
        // selection fires no callback. The first category is loaded here instead. With no entries,
        // nothing is selected.
        if (AdsCache.effectKeys.size() > 0) {
            selectCategory(AdsCache.effectKeys.get(0).first);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectCategory((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void initPlayer() {
        playerView = findViewById(ViewIds.playerView);

        // The buffer is a fixed 50 s (minimum and maximum are equal). Playback starts once 1 s is
        // buffered, or 3 s after a rebuffer.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(
                50000,
                50000,
                1000,
                3000
        ).build();

        exoPlayer = new ExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .build();

        playerView.setPlayer(exoPlayer);

        exoPlayer.addListener(new Player.Listener() {

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);

                DebugLog.log("cjeckff : 11 : " + playbackState + "   " +
                        exoPlayer.isPlaying());

                // The loading overlay is shown only while buffering. Every other state, including
                // idle and ended, hides it.
                if (playbackState == Player.STATE_BUFFERING) {
                    loadingOverlay.setVisibility(View.VISIBLE);
                } else {
                    loadingOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);

                // A retry happens only when the saved path matches the current playlist name and
                // playback stopped before the seek bar's end. Each error schedules a new
                // prepare-and-play 500 ms later.
                if (MyApplication.lastSavedPath.equals(AppCache.playlistName)) {
                    if (exoPlayer.getCurrentPosition() < progressSeekBar.getMax()) {
                        // retry playback shortly after the error
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exoPlayer.prepare();
                                exoPlayer.play();
                            }
                        }, 500L);
                    }
                }

                DebugLog.log("cjeckff : er 11 : ", "Error: " + error.getMessage());

                File fileToCheck = new File(outputDir, AppCache.playlistName);
                File fileToCheck2 = new File(outputDir, MyApplication.lastSavedPath);
                boolean exists = fileToCheck.exists();

                DebugLog.log("cjeckff : er 11 : ", "fileexist: " + exists + "   " + fileToCheck2.getAbsolutePath());
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
                DebugLog.log("cjeckff : 10 : " + isPlaying + "   " +
                        exoPlayer.isPlaying());

                // The progress ticker runs only while the player is actually playing. It is
                // stopped whenever playback pauses, ends or fails.
                if (isPlaying) {
                    imageViewClose.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), DrawableIds.playIcon));

                    progressHandler.post(progressUpdater);

                } else {
                    imageViewClose.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), DrawableIds.pauseIcon));

                    progressHandler.removeCallbacks(progressUpdater);
                    updatePlaybackTime();
                }
            }

        });
    }

    /**
     * Builds the looping music player on a worker thread. The callback always runs on the UI
     * thread once that attempt ends, even if it threw. With no music track, it runs at once on the
     * caller's thread.
     */
    private void restartMusic(MusicDataCallback musicDataCallback) {
        DebugLog.log("reinitMusic 1");
        MediaItem mediaItem;
        if ((mediaItem = MyApplication.musicTrack) != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The track's URI is read from mediaItem.artist.
                        musicPlayer = MediaPlayer.create(PreviewActivity.this,
                                Uri.parse(mediaItem.artist));

                        musicPlayer.setVolume(AppConstants.musicVolume, AppConstants.musicVolume);

                        musicPlayer.setLooping(true);

                        if (musicPlayer != null) {
                            musicPlayer.prepare();
                        }

                        DebugLog.log("reinitMusic - run");
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.log("reinitMusic - BUG1: " + e);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            musicDataCallback.onLoaded();
                        }
                    });

                }
            }).start();
        } else {
            musicDataCallback.onLoaded();
            DebugLog.log("reinitMusic - NULL: ");
        }
    }

    private void initViews() {
        fontRecyclerView = findViewById(ViewIds.fontList);
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        fontRecyclerView.setItemAnimator(new DefaultItemAnimator());
        musicRecyclerView = findViewById(ViewIds.musicList);

        final ImageView clearButton = (ImageView) findViewById(ViewIds.searchClear);
        editTextAlt = (EditText) findViewById(ViewIds.searchInput);


        editTextAlt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed. An empty query passes null to restore the
                // full list, and the keyboard is hidden either way.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(editTextAlt.getText().toString())) {

                        filterMusicList(null, true);

                    } else if (editTextAlt.getText().toString().length() == 0) {

                        filterMusicList(null, true);

                    } else {
                        filterMusicList(editTextAlt.getText().toString(), true);

                    }
                    focusTextInput(editTextAlt);
                    return true;
                }
                return false;
            }
        });

        editTextAlt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // Whitespace-only text still counts as empty for the clear button, but not for
                // filtering.
                if (charSequence.toString().trim().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Filtering starts at three characters. One or two characters show the unfiltered
                // list, the same as empty text.
                if (TextUtils.isEmpty(charSequence)) {
                    filterMusicList(null, true);
                } else if (charSequence.length() > 2) {

                    filterMusicList(String.valueOf(charSequence), true);
                } else {
                    filterMusicList(null, true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text goes through the watcher above, which resets the list to
                // unfiltered.
                editTextAlt.setText((CharSequence) null);
            }
        });

        tabLayout2 = findViewById(ViewIds.musicTabs);
        tabLayout2.removeAllTabs();


        // Tab tags are Integers: 2 is audio, 1 is video, 3 is all. The listener unboxes them, so
        // every tab added here needs an integer tag. Audio appears only in trial mode or when
        // Constants.enabled is set, video always appears, and all appears only in trial mode.
        if (MyApplication.isTrial || Constants.enabled) {
            TabLayout.Tab newTab = tabLayout2.newTab();
            newTab.setText(getString(StringIds.stringTabAudio));
            newTab.setTag(2);
            tabLayout2.addTab(newTab);

            fontRecyclerView.setVisibility(View.VISIBLE);
        } else {
            fontRecyclerView.setVisibility(View.GONE);
        }

        TabLayout.Tab newTab2 = tabLayout2.newTab();
        newTab2.setText(getString(StringIds.stringTabVideo));
        newTab2.setTag(1);
        tabLayout2.addTab(newTab2);

        if (MyApplication.isTrial) {

            TabLayout.Tab newTab3 = tabLayout2.newTab();
            newTab3.setText(getString(StringIds.stringTabAll));
            newTab3.setTag(3);
            tabLayout2.addTab(newTab3);

        }

        // The music list starts loading right away. Selecting the video tab loads it again.
        new PreloadTask().execute();

        tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int comingTab = (int) tab.getTag();


                int position = comingTab;

                // Switching tabs pauses any preview playing from mediaPlayer and clears the
                // adapter's playing state, so no track keeps sounding in the background.
                if (1 == position) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        audioController.setPlaying(false);
                    }

                    loadingView.setVisibility(View.VISIBLE);
                    fontRecyclerView.setVisibility(View.GONE);

                    new PreloadTask().execute();

                } else if (2 == position
                        || 3 == position) {

                    // isPlaying can throw when the player is in a bad state. Any failure here is
                    // ignored so the tab switch still goes ahead.
                    try {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            audioController.setPlaying(false);
                        }
                    } catch (Exception e) {
                    }

                    if (colorPicker != null) {
                        // In trial mode the category filter is dropped. Tab 2 shows allMusicItems
                        // and tab 3 shows filterList.
                        if (MyApplication.isTrial) {
                            categoryId = null;
                        }

                        if (2 == position) {
                            colorPicker.setTags(allMusicItems,
                                    categoryId);
                        } else {
                            colorPicker.setTags(filterList,
                                    categoryId);
                        }
                    }
                    fontRecyclerView.setVisibility(View.VISIBLE);

                    // Templates restart from index 1. They are fetched only once categories have
                    // loaded, so an early tab switch loads nothing.
                    currentFrameIndex = 1;
                    if (categoriesLoaded) {
                        loadTemplates();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Builds the editor, then wires every text-styling control to the active text item. The font
     * grid is only filled when isMusicSelected is true.
     */
    private void updateEditorMode(boolean isMusicSelected) {
        DebugLog.log("7 application.musicData : " + isMusicSelected);

        photoEditorView = findViewById(ViewIds.photoEditorView);
        adContainer = findViewById(ViewIds.addTextLayout);

        DebugLog.log("PhotoEditor.Builder    out");
        editorController = new EditorController.Builder(this, photoEditorView)
                .setTextScalable(true)
                .setDefaultTypeface(Typeface.createFromAsset(getAssets(), "fonts/san_regular.ttf"))
                .build();

        // Editor events are delivered to this activity.
        editorController.setEditorListener(this);

        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.log("txtAddText    " + currentIndex);
                // At most 6 texts can be added through this button. currentIndex counts additions
                // and is not lowered in this method.
                if (currentIndex < 6) {
                    String defaultText = getString(StringIds.defaultText);
                    editorController.addText(defaultText, -1);
                    // Typing then edits the added text's own view (the one the layer is drawn from).
                    activeTextIndex = editorController.textItems.size() - 1;
                    strokeTextView = (StrokeTextView) editorController.textItems.get(activeTextIndex).getViews().get(0);
                    currentIndex++;
                } else {
                    ToastUtil.showToast(PreviewActivity.this, getString(StringIds.textLimitReached));
                }

            }
        });

        if (isMusicSelected) {
            // The font list always starts with a "Normal" entry ahead of the cached fonts, so
            // listener positions are one higher than indexes into AdsCache.templates.
            ArrayList<CacheItem> fontList = new ArrayList<>();
            CacheItem defaultFont = new CacheItem();
            defaultFont.setName("Normal");
            defaultFont.setFileName("");
            defaultFont.setThumbnailUrl("");
            fontList.add(defaultFont);
            for (CacheItem font : AdsCache.templates) {
                fontList.add(font);
            }


            themeAdapter = new ThumbnailAdapter(this, fontList);
            themeAdapter.setListener(new ThumbnailAdapter.ThumbnailListener() {
                @Override
                public void onItemSelected(int position, String path) {
                    Typeface typeface = null;
                    // Position 0 is the "Normal" entry added first to fontList. Its file name is
                    // never read, and it keeps a null typeface, which gives the platform default.
                    if (position != 0) {
                        File fontFile = new File(AppCache.tempFontDir, path);
                        // A font file that fails to load is swallowed here, so typeface stays null
                        // and the text falls back to the default face with the chosen style.
                        try {
                            typeface = Typeface.createFromFile(fontFile.getAbsolutePath());
                        } catch (Exception ignored) {
                        }
                    }
                    // fontStyleIndex maps 1 to normal, 3 to bold, 4 to italic and 6 to
                    // bold-italic. Any other value, including the initial 0, gets normal.
                    if (fontStyleIndex == 1) {
                        strokeTextView.setTypeface(typeface, Typeface.NORMAL);
                    } else if (fontStyleIndex == 3) {
                        strokeTextView.setTypeface(typeface, Typeface.BOLD);
                    } else if (fontStyleIndex == 4) {
                        strokeTextView.setTypeface(typeface, Typeface.ITALIC);
                    } else if (fontStyleIndex == 6) {
                        strokeTextView.setTypeface(typeface, Typeface.BOLD_ITALIC);
                    } else {
                        strokeTextView.setTypeface(typeface, Typeface.NORMAL);
                    }

                    // Font path and list position are saved only when activeTextIndex points at an
                    // existing text item. With no items, only the preview view changes.
                    if (editorController != null && activeTextIndex < editorController.textItems.size()) {
                        editorController.textItems.get(activeTextIndex).setFontName(path);
                        editorController.textItems.get(activeTextIndex).setTextSize(position);
                    }
                }

                @Override
                public void onNoSelection() {
                    // Every finished load lowers pendingLoads, but pendingCount and the
                    // loading-state update only move in mode 0 with autoApply set. The update
                    // fires on the load that brings pendingLoads to exactly 0. If the count hits 0
                    // in any other mode, nothing is refreshed.
                    pendingLoads--;
                    if (mode == 0 && autoApply) {
                        pendingCount--;
                        if (pendingLoads == 0) {
                            reloadAllData(5, true, false);
                        }
                    }
                }
            });
            // fontGridView and strokeTextView are read but not assigned in this method, so both
            // must be set before this branch runs and before a font is picked.
            fontGridView.setNumColumns(3);
            fontGridView.setAdapter(themeAdapter);
        }


        RecyclerView categoryList = findViewById(ViewIds.textColorList);
        categoryList.setHasFixedSize(true);
        LinearLayoutManager categoryLayout = new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(categoryLayout);
        // The activity itself receives selections from this list, as it implements
        // ItemSelectListener.
        categoryAdapter = new ListenerHolder(PreviewActivity.this, PreviewActivity.this);
        categoryList.setAdapter(categoryAdapter);

        alphaSeekBar = findViewById(ViewIds.alphaSeekBar);
        alphaValueText = findViewById(ViewIds.alphaValueText);
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(255);
        // Alpha 0–255 is shown as a truncated percentage. For example, 255 gives 100% and 128
        // gives (128/255)*100 = 50.19, shown as 50%.
        alphaValueText.setText((int) ((alphaSeekBar.getProgress() / (float) 255) * 100) + "%");
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touch changes are applied, so setting progress from code to restore a saved
                // value never writes back into the text item.
                if (fromUser) {
                    applyAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        colorSeekBar = findViewById(ViewIds.colorSeekBar);
        colorAlphaText = findViewById(ViewIds.colorAlphaText);
        TextView svColorText = findViewById(ViewIds.colorLabel);
        LinearLayout controlLayoutAlpha = findViewById(ViewIds.colorAlphaDisabledLayout);
        alphaSeekBar2 = findViewById(ViewIds.alphaSeekBar2);
        LinearLayout layoutColorAlpha = findViewById(ViewIds.alphaDisabledLayout2);
        alphaValueText2 = findViewById(ViewIds.alphaValueText2);
        TextView alphaTxtSV = findViewById(ViewIds.alphaLabel2);
        RecyclerView colorListAlpha = findViewById(ViewIds.colorList);
        colorListAlpha.setHasFixedSize(true);
        LinearLayoutManager colorLayoutManagerAlpha = new LinearLayoutManager(PreviewActivity.this, RecyclerView.HORIZONTAL, false);
        colorListAlpha.setLayoutManager(colorLayoutManagerAlpha);
        // Background color picks go to this listener, which also switches the alpha controls
        // between enabled and greyed out.
        colorAdapter = new ListenerHolder(PreviewActivity.this, new ListenerHolder.ItemSelectListener() {
            @Override
            public void onColorSelected(int color) {
                // The "no color" choice greys out and resets the alpha controls.
                if (getColor(ColorRes.colorNone) == color) {
                    colorTabActive = false;
                    colorAlphaText.setTextColor(getColor(ColorRes.colorNormal));
                    svColorText.setTextColor(getColor(ColorRes.colorNormal));
                    controlLayoutAlpha.setVisibility(View.VISIBLE);
                    colorSeekBar.setVisibility(View.GONE);
                    alphaTxtSV.setTextColor(getColor(ColorRes.colorNormal));
                    alphaValueText2.setTextColor(getColor(ColorRes.colorNormal));
                    alphaSeekBar2.setVisibility(View.GONE);
                    layoutColorAlpha.setVisibility(View.VISIBLE);
                    // These setProgress calls are programmatic, so the listeners below skip them
                    // because of their fromUser check. That is why applyColorAlpha and
                    // applyFontSize are called directly with 0 to reset the text item.
                    colorSeekBar.setProgress(0);
                    alphaSeekBar2.setProgress(0);
                    applyColorAlpha(0);
                    applyFontSize(0);
                } else {
                    colorAlphaText.setTextColor(getColor(ColorRes.colorSelected));
                    svColorText.setTextColor(getColor(ColorRes.colorSelected));
                    controlLayoutAlpha.setVisibility(View.GONE);
                    colorSeekBar.setVisibility(View.VISIBLE);
                    alphaTxtSV.setTextColor(getColor(ColorRes.colorSelected));
                    alphaValueText2.setTextColor(getColor(ColorRes.colorSelected));
                    alphaSeekBar2.setVisibility(View.VISIBLE);
                    layoutColorAlpha.setVisibility(View.GONE);
                    // Only an existing text item is updated; its saved background alpha drives the
                    // seek bar and preview.
                    if (activeTextIndex < editorController.textItems.size()) {
                        DebugLog.log("color 3 after " + editorController.textItems.get(activeTextIndex).getStrokeColor());

                        // A background alpha of 0 is raised to 255, so choosing a real color after
                        // "no color" shows a visible background instead of one that stays
                        // transparent.
                        if (editorController.textItems.get(activeTextIndex).getStrokeColor() == 0) {
                            editorController.textItems.get(activeTextIndex).setStrokeColor(255);
                        }
                        colorSeekBar.setProgress(editorController.textItems.get(activeTextIndex).getStrokeColor());
                        applyColorAlpha(editorController.textItems.get(activeTextIndex).getStrokeColor());
                    }
                    colorTabActive = true;
                }

                // The chosen color is stored and applied even for the "no color" choice, so the
                // text item's background color always matches the last pick.
                colorValue = color;
                if (activeTextIndex < editorController.textItems.size()) {
                    editorController.textItems.get(activeTextIndex).setBackgroundColor(colorValue);
                }
                applyTextColor();
            }
        });
        // Turns on the "no color" entry that the listener above checks against ColorRes.colorNone.
        colorAdapter.setNoneColorEnabled(true);
        colorListAlpha.setAdapter(colorAdapter);
        // The starting state matches the "no color" branch above: background controls greyed out,
        // color seek bar hidden and its alpha at 0.
        colorAlphaText.setTextColor(getColor(ColorRes.colorNormal));
        svColorText.setTextColor(getColor(ColorRes.colorNormal));
        controlLayoutAlpha.setVisibility(View.VISIBLE);
        colorSeekBar.setVisibility(View.GONE);
        colorSeekBar.setMax(255);
        colorSeekBar.setProgress(0);
        colorAlphaText.setText("0%");
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    applyColorAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        alphaTxtSV.setTextColor(getColor(ColorRes.colorNormal));
        alphaValueText2.setTextColor(getColor(ColorRes.colorNormal));
        alphaSeekBar2.setVisibility(View.GONE);
        layoutColorAlpha.setVisibility(View.VISIBLE);
        // This bar runs 0–100 and its label shows the raw progress, not a percentage. User changes
        // go to applyFontSize.
        alphaSeekBar2.setMax(100);
        alphaSeekBar2.setProgress(0);
        alphaValueText2.setText(String.valueOf((alphaSeekBar2.getProgress())));
        alphaSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    applyFontSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        letterSpacingSeekBar = findViewById(ViewIds.letterSpacingSeekBar);
        letterSpacingLabel = findViewById(ViewIds.letterSpacingLabel);
        // Range is 0–18 and progress starts at 3. The label starts at 0 and is not computed from
        // the progress here.
        letterSpacingSeekBar.setMax(18);
        letterSpacingSeekBar.setProgress((20 - 17));
        letterSpacingLabel.setText(String.valueOf((15) - 15));
        letterSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    applyLetterSpacing(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        lineSpacingSeekBar = findViewById(ViewIds.lineSpacingSeekBar);
        lineSpacingLabel = findViewById(ViewIds.lineSpacingLabel);
        // Range is 0–30 and progress starts at 10. The label starts at 0 and is not computed from
        // the progress here.
        lineSpacingSeekBar.setMax(30);
        lineSpacingSeekBar.setProgress((20 - 10));
        lineSpacingLabel.setText(String.valueOf(30 - 30));
        lineSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    applyLineSpacing(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        alignLeftLayout = findViewById(ViewIds.alignLeftLayout);
        alignCenterLayout = findViewById(ViewIds.alignCenterLayout);
        alignRightLayout = findViewById(ViewIds.alignRightLayout);
        alignLeftText = findViewById(ViewIds.alignLeftText);
        alignCenterText = findViewById(ViewIds.alignCenterText);
        alignRightText = findViewById(ViewIds.alignRightText);
        alignLeftButton = findViewById(ViewIds.alignLeftButton);
        // Center is the alignment highlighted at start, so only its button gets the selected tint.
        alignLeftButton.setColorFilter(ContextCompat.getColor(this, ColorRes.colorNormal), PorterDuff.Mode.SRC_IN);

        alignCenterButton = findViewById(ViewIds.alignCenterButton);
        alignCenterButton.setColorFilter(ContextCompat.getColor(this, ColorRes.colorSelected), PorterDuff.Mode.SRC_IN);

        alignRightButton = findViewById(ViewIds.alignRightButton);
        alignRightButton.setColorFilter(ContextCompat.getColor(this, ColorRes.colorNormal), PorterDuff.Mode.SRC_IN);

        alignLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alignment is stored as 1 for start, 2 for center and 3 for end. START and END
                // follow layout direction, so they mirror in right-to-left locales.
                strokeTextView.setGravity(Gravity.START);
                if (activeTextIndex < editorController.textItems.size()) {
                    editorController.textItems.get(activeTextIndex).setTextAlign(1);
                }
                alignLeftButton.setColorFilter(ContextCompat.getColor(PreviewActivity.this, ColorRes.colorSelected), PorterDuff.Mode.SRC_IN);
                alignCenterButton.setColorFilter(ContextCompat.getColor(PreviewActivity.this, ColorRes.colorNormal), PorterDuff.Mode.SRC_IN);
                alignRightButton.setColorFilter(ContextCompat.getColor(PreviewActivity.this, ColorRes.colorNormal), PorterDuff.Mode.SRC_IN);

                alignLeftText.setTextColor(getColor(ColorRes.colorSelected));
                alignCenterText.setTextColor(getColor(ColorRes.colorNormal));
                alignRightText.setTextColor(getColor(ColorRes.colorNormal));
            }
        });

        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strokeTextView.setGravity(Gravity.CENTER);
                if (activeTextIndex < editorController.textItems.size()) {
                    editorController.textItems.get(activeTextIndex).setTextAlign(2);
                }
                alignLeftButton.setColorFilter(ContextCompat.getColor(PreviewActivity.this, ColorRes.colorNormal), PorterDuff.Mode.SRC_IN);
                alignCenterButton.setColorFilter(ContextCompat.getColor(PreviewActivity.this, ColorRes.colorSelected), PorterDuff.Mode.SRC_IN);
                alignRightButton.setColorFilter(ContextCompat.getColor(PreviewActivity.this, ColorRes.colorNormal), PorterDuff.Mode.SRC_IN);

                alignLeftText.setTextColor(getColor(ColorRes.colorNormal));
                alignCenterText.setTextColor(getColor(ColorRes.colorSelected));
                alignRightText.setTextColor(getColor(ColorRes.colorNormal));
            }
        });

        alignRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strokeTextView.setGravity(Gravity.END);
                if (activeTextIndex < editorController.textItems.size()) {
                    editorController.textItems.get(activeTextIndex).setTextAlign(3);
                }
                alignLeftButton.setColorFilter(ContextCompat.getColor(PreviewActivity.this, ColorRes.colorNormal), PorterDuff.Mode.SRC_IN);
                alignCenterButton.setColorFilter(ContextCompat.getColor(PreviewActivity.this, ColorRes.colorNormal), PorterDuff.Mode.SRC_IN);
                alignRightButton.setColorFilter(ContextCompat.getColor(PreviewActivity.this, ColorRes.colorSelected), PorterDuff.Mode.SRC_IN);

                alignLeftText.setTextColor(getColor(ColorRes.colorNormal));
                alignCenterText.setTextColor(getColor(ColorRes.colorNormal));
                alignRightText.setTextColor(getColor(ColorRes.colorSelected));
            }
        });

        // Each row forwards to its button through callOnClick, so row and button run the same
        // handler and keep tints in step.
        alignLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignLeftButton.callOnClick();
            }
        });

        alignCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignCenterButton.callOnClick();
            }
        });

        alignRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignRightButton.callOnClick();
            }
        });

        boldLayout = findViewById(ViewIds.boldLayout);
        controlsLayout = findViewById(ViewIds.italicLayout);
        controlsLayout2 = findViewById(ViewIds.underlineLayout);
        boldLabel = findViewById(ViewIds.boldText);
        italicLabel = findViewById(ViewIds.italicText);
        underlineLabel = findViewById(ViewIds.underlineText);
        boldToggle = findViewById(ViewIds.boldToggle);
        italicToggle = findViewById(ViewIds.italicToggle);
        underlineToggle = findViewById(ViewIds.underlineToggle);


        // Bold goes to onSecondToggleChanged, italic to onFirstToggleChanged and underline to
        // onThirdToggleChanged.
        boldToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onSecondToggleChanged(buttonView, isChecked));
        italicToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onFirstToggleChanged(buttonView, isChecked));
        underlineToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onThirdToggleChanged(buttonView, isChecked));

        // Tapping the row performs a click on the toggle, so the row and the toggle share the same
        // handling.
        boldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boldToggle.performClick();
            }
        });

        controlsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                italicToggle.performClick();
            }
        });

        controlsLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                underlineToggle.performClick();
            }
        });

    }

    /**
     * Tags the ratio frames and cards with size ids and wires each card to its handler. This must
     * run before applyVideoSizeRatio, which reads these tags and would fail on an untagged frame.
     */
    private void setupRatioButtons() {
        ratioFrameFirst = (FrameLayout) findViewById(ViewIds.ratioFrameFirst);
        ratioFrameSecond = (FrameLayout) findViewById(ViewIds.ratioFrameSecond);
        ratioFrameThird = (FrameLayout) findViewById(ViewIds.ratioFrameThird);

        ratioFrameFifth = (FrameLayout) findViewById(ViewIds.ratioFrameFifth);
        ratioFrameFourth = (FrameLayout) findViewById(ViewIds.ratioFrameFourth);
        ratioFrameSixth = (FrameLayout) findViewById(ViewIds.ratioFrameSixth);
        previewFrame = (FrameLayout) findViewById(ViewIds.previewFrame);
        ratioFrameEighth = (FrameLayout) findViewById(ViewIds.ratioFrameEighth);

        overlayFrame = (FrameLayout) findViewById(ViewIds.overlayFrame);
        CardView cardView1 = (CardView) findViewById(ViewIds.ratioCard1);
        CardView cardView2 = (CardView) findViewById(ViewIds.ratioCard2);
        CardView cardView3 = (CardView) findViewById(ViewIds.ratioCard3);
        CardView cardView4 = (CardView) findViewById(ViewIds.ratioCard4);
        CardView cardView5 = (CardView) findViewById(ViewIds.ratioCard5);
        CardView cardView6 = (CardView) findViewById(ViewIds.ratioCard6);
        CardView cardView7 = (CardView) findViewById(ViewIds.ratioCard7);
        CardView cardView8 = (CardView) findViewById(ViewIds.ratioCard8);
        CardView cardView9 = (CardView) findViewById(ViewIds.ratioCard9);

        // This order is not the order of the fields. Each frame's tag comes from its position
        // here, so reordering this array changes which size id each frame shows for.
        FrameLayout[] frames = new FrameLayout[]{ratioFrameFirst, ratioFrameSecond, ratioFrameSixth, overlayFrame, ratioFrameFifth, ratioFrameEighth, previewFrame, ratioFrameFourth, ratioFrameThird};

        int index;
        // Both loops read PhotoSizes.SIZES[0..8], so SIZES must hold at least nine entries.
        for(index = 0; index < 9; ++index) {
            frames[index].setTag(PhotoSizes.SIZES[index].getId());
        }

        CardView[] cards = new CardView[]{cardView1, cardView2, cardView3, cardView4, cardView5, cardView6, cardView7, cardView8, cardView9};

        for(index = 0; index < 9; ++index) {
            cards[index].setTag(PhotoSizes.SIZES[index].getId());
        }

        // Runs after the tags are set, so the stored span picks its matching frame.
        applyVideoSizeRatio(MyApplication.defaultSpan, true, false);
        PreviewActivity activity = this;
        // Card listeners do not follow card order; each card's handler is fixed here, apart from
        // its tag.
        cardView1.setOnClickListener((view) -> {
            activity.selectThemeByTag(view);
        });
        cardView2.setOnClickListener(view -> {
            activity.selectTrackByTag(view);
        });
        cardView5.setOnClickListener(view -> {
            activity.selectFilterByTag(view);
        });
        cardView8.setOnClickListener(view -> {
            activity.onFirstOptionClick(view);
        });
        cardView9.setOnClickListener(view -> {
            activity.onSecondOptionClick(view);
        });
        cardView6.setOnClickListener(view -> {
            activity.onThirdOptionClick(view);
        });
        cardView4.setOnClickListener(view -> {
            activity.onFourthOptionClick(view);
        });
        cardView7.setOnClickListener(view -> {
            activity.onFifthOptionClick(view);
        });
        cardView3.setOnClickListener(view -> {
            activity.onTabTagClick(view);
        });
    }

    private boolean isSquareRatio() {
        return MyApplication.defaultSpan == 2;
    }

    private void setupPreviewThemeTabs() {
        // The controls start hidden and can be hidden again by tapping them.
        this.playbackControls.setVisibility(View.GONE);
        this.adContainer2.setVisibility(View.VISIBLE);

        PreviewActivity activity = this;
        this.playbackControls.setOnClickListener(v -> {
            activity.hidePlaybackControls(v);
        });

        ThemeLayer.ThemeType themeType2D = ThemeLayer.ThemeType.THEME_2D;
        ThemeLayer.ThemeType themeType3D = ThemeLayer.ThemeType.THEME_3D;
        ThemeLayer.ThemeType themeTypeMix = ThemeLayer.ThemeType.THEME_MIX;

        // The 3D theme is applied before any tab exists. The listener is attached only after the
        // tabs are added, so adding them fires no applyThemeType call.
        applyThemeType(themeType3D);

        tabLayout = (TabLayout) findViewById(ViewIds.themeTabs);
        // Clearing first lets this method run again without duplicate tabs.
        tabLayout.removeAllTabs();

        TabLayout.Tab tab2D = tabLayout.newTab();
        tab2D.setText(getString(StringIds.theme2d));
        tab2D.setTag(themeType2D);
        tabLayout.addTab(tab2D);

        TabLayout.Tab tab3D = tabLayout.newTab();
        tab3D.setText(getString(StringIds.theme3d));
        tab3D.setTag(themeType3D);
        tabLayout.addTab(tab3D);

        TabLayout.Tab tabMix = tabLayout.newTab();
        tabMix.setText(getString(StringIds.themeMix));
        tabMix.setTag(themeTypeMix);
        tabLayout.addTab(tabMix);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag().equals(themeType2D)) {
                    applyThemeType(themeType2D);
                } else if (tab.getTag().equals(themeType3D)) {
                    applyThemeType(themeType3D);
                } else if (tab.getTag().equals(themeTypeMix)) {
                    applyThemeType(themeTypeMix);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void setupStickerTabs() {
        TabLayout stickerTabLayout = (TabLayout) findViewById(ViewIds.stickerTabs);
        stickerTabLayout.removeAllTabs();

        // Each tag holds the category key (first) and the tab shows its label (second).
        // selectStickerCategory receives the key.
        for (Pair<String, String> pair : AdsCache.stickerKeys) {
            TabLayout.Tab tab = stickerTabLayout.newTab();
            tab.setTag(pair.first);
            tab.setText(pair.second);
            stickerTabLayout.addTab(tab);
        }

        DebugLog.log(" setUpViewStickerData ", "" + AdsCache.stickerKeys.size());
        // The listener is attached after the tabs, so the first category is selected by hand. An
        // empty category list leaves nothing selected.
        if (AdsCache.stickerKeys.size() > 0) {
            selectStickerCategory(AdsCache.stickerKeys.get(0).first);
        }

        stickerTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectStickerCategory((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Bold toggle handler. The italic state is read from the other toggle so both handlers produce
     * the same combined mode.
     */
    private void onSecondToggleChanged(CompoundButton buttonView, boolean isChecked) {
        // Mode 3: bold only, 4: italic only, 6: both, 1: neither
        if (isChecked) {
            boldLabel.setTextColor(getColor(ColorRes.toggleOn));
            if (italicToggle.isChecked()) {
                applyMode(6);
            } else {
                applyMode(3);
            }
        } else {
            boldLabel.setTextColor(getColor(ColorRes.toggleOff));
            if (italicToggle.isChecked()) {
                applyMode(4);
            } else {
                applyMode(1);
            }
        }
    }

    /**
     * All four conditions must hold; otherwise nothing is shown or posted. Each passing call posts
     * layoutCheckRunnable again, 500 ms later.
     */
    private void showControlsDelayed() {
        if (mode == 0 && autoApply && project != null && app.getLayers().size() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            controlsDivider.setVisibility(View.VISIBLE);
            delayHandler.postDelayed(layoutCheckRunnable, 500);
        }
    }

    private void setupPanelTabs() {
        TabLayout tabLayoutOne = (TabLayout) findViewById(ViewIds.panelTabs);
        tabLayoutOne.removeAllTabs();

        TabLayout.Tab tab1 = tabLayoutOne.newTab();
        tab1.setText(getString(StringIds.tabBottomPanel));
        tab1.setTag(getString(StringIds.tabBottomPanel));
        tabLayoutOne.addTab(tab1);

        TabLayout.Tab tab2 = tabLayoutOne.newTab();
        tab2.setText(getString(StringIds.tabEffects));
        tab2.setTag(getString(StringIds.tabEffects));
        tabLayoutOne.addTab(tab2);

        bottomPanelTwo.setVisibility(View.VISIBLE);
        effectsContainer.setVisibility(View.GONE);

        tabLayoutOne.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags are the localised labels and are matched by string, so two tabs with the
                // same label could not be told apart.
                if (tab.getTag().equals(getString(StringIds.tabBottomPanel))) {
                    bottomPanelTwo.setVisibility(View.VISIBLE);
                    effectsContainer.setVisibility(View.GONE);
                } else if (tab.getTag().equals(getString(StringIds.tabEffects))) {
                    bottomPanelTwo.setVisibility(View.GONE);
                    effectsContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        TabLayout tabLayoutTwo = (TabLayout) findViewById(ViewIds.panelDetailTabs);
        tabLayoutTwo.removeAllTabs();

        int[] tabLabels = {StringIds.tabPanelOne, StringIds.tabPanelTwo, StringIds.tabPanelThree, StringIds.tabPanelFour};
        for (int labelRes : tabLabels) {
            TabLayout.Tab tab = tabLayoutTwo.newTab();
            tab.setText(getString(labelRes));
            tab.setTag(getString(labelRes));
            tabLayoutTwo.addTab(tab);
        }

        // Starting visibility matches the first tab, which TabLayout selects when it is added.
        tabPanelOne.setVisibility(View.VISIBLE);
        controlsLayout3.setVisibility(View.GONE);
        tabPanelThree.setVisibility(View.GONE);
        tabPanelFour.setVisibility(View.GONE);
        tabPanelFive.setVisibility(View.GONE);

        tabLayoutTwo.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag().equals(getString(StringIds.tabPanelOne))) {
                    tabPanelOne.setVisibility(View.VISIBLE);
                    controlsLayout3.setVisibility(View.GONE);
                    tabPanelThree.setVisibility(View.GONE);
                    tabPanelFour.setVisibility(View.GONE);
                    tabPanelFive.setVisibility(View.GONE);
                } else if (tab.getTag().equals(getString(StringIds.tabPanelTwo))) {
                    tabPanelOne.setVisibility(View.GONE);
                    controlsLayout3.setVisibility(View.VISIBLE);
                    tabPanelThree.setVisibility(View.GONE);
                    tabPanelFour.setVisibility(View.GONE);
                    tabPanelFive.setVisibility(View.GONE);
                } else if (tab.getTag().equals(getString(StringIds.tabPanelThree))) {
                    tabPanelOne.setVisibility(View.GONE);
                    controlsLayout3.setVisibility(View.GONE);
                    tabPanelThree.setVisibility(View.VISIBLE);
                    tabPanelFour.setVisibility(View.GONE);
                    tabPanelFive.setVisibility(View.GONE);
                } else if (tab.getTag().equals(getString(StringIds.tabPanelFour))) {
                    tabPanelOne.setVisibility(View.GONE);
                    controlsLayout3.setVisibility(View.GONE);
                    tabPanelThree.setVisibility(View.GONE);
                    tabPanelFour.setVisibility(View.VISIBLE);
                    tabPanelFive.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Italic toggle handler, the mirror of onSecondToggleChanged, using the same mode codes (3, 4,
     * 6, 1).
     */
    private void onFirstToggleChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            italicLabel.setTextColor(getColor(ColorRes.toggleOn));
            if (boldToggle.isChecked()) {
                applyMode(6);
            } else {
                applyMode(4);
            }
        } else {
            italicLabel.setTextColor(getColor(ColorRes.toggleOff));
            if (boldToggle.isChecked()) {
                applyMode(3);
            } else {
                applyMode(1);
            }
        }
    }

    /**
     * audioDuration is passed as seconds. playStartOffset becomes the pixel at 0 s and currentTab
     * the pixel at the end of the audio.
     */
    private void updateWaveformPositions() {
        this.playStartOffset = this.waveformView.secondsToPixels(0.0);
        this.currentTab = this.waveformView.secondsToPixels((double)this.audioDuration);
    }

    private void setupSizeTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(ViewIds.sizeTabs);
        tabLayout.removeAllTabs();

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(getString(StringIds.tabColor));
        tab1.setTag(getString(StringIds.tabColor));
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getString(StringIds.tabSecondPanel));
        tab2.setTag(getString(StringIds.tabSecondPanel));
        tabLayout.addTab(tab2);

        colorPanel2.setVisibility(View.VISIBLE);
        secondPanel.setVisibility(View.GONE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag().equals(getString(StringIds.tabColor))) {
                    colorPanel2.setVisibility(View.VISIBLE);
                    secondPanel.setVisibility(View.GONE);
                } else if (tab.getTag().equals(getString(StringIds.tabSecondPanel))) {
                    // INVISIBLE, not GONE, so the color panel keeps its layout space while the
                    // second panel shows.
                    colorPanel2.setVisibility(View.INVISIBLE);
                    secondPanel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Underline is set on its own: 5 when checked, 2 when not, with no mix of bold or italic.
     */
    private void onThirdToggleChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            underlineLabel.setTextColor(getColor(ColorRes.toggleOn));
            applyMode(5);
        } else {
            underlineLabel.setTextColor(getColor(ColorRes.toggleOff));
            applyMode(2);
        }
    }

    /**
     * Shows only the frame tagged with sizeRatio and stores it as the global default. The
     * restartWorker flag only clears isWorkerRunning here.
     */
    private void applyVideoSizeRatio(int sizeRatio, boolean animated, boolean restartWorker) {
        if (restartWorker && this.isWorkerRunning) {
            this.isWorkerRunning = false;
        }
        DebugLog.log("enqueueWork setVideoSizeRatio " + sizeRatio );
        int sizeIndex = indexOfType(sizeRatio);
        // In mode 1 the canvas keeps its size, but the span and frame visibility still update.
        if (this.mode != 1) {
            applyCanvasSize(PhotoSizes.SIZES[sizeIndex].getWidth(), PhotoSizes.SIZES[sizeIndex].getHeight(), animated);
        }

        MyApplication.defaultSpan = sizeRatio;

        FrameLayout[] frames = new FrameLayout[]{
                ratioFrameFirst, ratioFrameSixth, previewFrame,
                ratioFrameEighth, overlayFrame, ratioFrameSecond, ratioFrameFifth, ratioFrameFourth, ratioFrameThird
        };

        // The match is by tag, so this array's order does not matter. Frames whose tag differs are
        // GONE; if none matches, all are hidden.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].getTag().equals(sizeRatio))
                frames[i].setVisibility(View.VISIBLE);
            else
                frames[i].setVisibility(View.GONE);
        }
    }

    /**
     * Clears the cancel flag so the next save is not stopped at its first progress check.
     */
    private void onCancelDialogDismissed(DialogInterface dialog) {
        saveCancelled = false;
    }

    private void saveRingtone(CharSequence title) {
        try {
            File output = createRingtoneFile(title, fileName);
            String path = output.getAbsolutePath();
            String name = output.getName().replace(".mp3", "");

            if (path == null) {
                logError(new Exception(), StringIds.saveError);
                return;
            }

            // minOffset and endTime are in milliseconds; only the end is clamped to durationMs.
            double startMs = minOffset;
            double endMs = endTime;
            if (endMs > durationMs) {
                endMs = durationMs;
            }

            // Frames per second of the sound file, used to turn the millisecond range into frames
            double durationSec = (double) durationMs / 1000.0;
            // durationMs must be above 0 for a finite rate. Example: 1200 frames over 30000 ms
            // gives 40 frames per second.
            double pixels = (double) soundFile.getNumFrames() / durationSec;

            // Continuing the example, a range from 5000 to 12500 ms gives cropStart 200, cropEnd
            // 500 and cropDuration 7500 ms. Adding 0.5 rounds the duration to the nearest
            // millisecond.
            int cropStart = (int) (startMs / 1000.0 * pixels);
            int cropEnd = (int) ((endMs / 1000.0) * pixels);
            int cropDuration = (int) (endMs - startMs + 0.5);

            DebugLog.log("saveRingtone duration: " + cropDuration);

            TextView progressText = (TextView) findViewById(ViewIds.progressText);
            progressText.setText(StringIds.saving);
            // Shows the progress overlay before the crop runs on its own thread.
            contentView.setVisibility(View.VISIBLE);
            new SaveRingtoneThread(this, path, cropStart, cropEnd, progressText, name, cropDuration).start();

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(activityContext, "Opps: " + e);
        }
    }

    private void setupThemeAdapter() {
        tabAdapter = new ToolAdapter(this, itemWidth, isExporting, getToolVisibility());
        // A one-span horizontal grid lays the tools out as a single scrolling row.
        GridLayoutManager lm = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        effectList.setLayoutManager(lm);
        effectList.setItemAnimator(new DefaultItemAnimator());
        effectList.setAdapter(tabAdapter);
    }

    private boolean onSaveProgress(double progress) {
        long currentTime = System.currentTimeMillis();
        // Progress is drawn at most once per 100 ms. progress is a fraction: 0.42 with max 100
        // sets 42.
        if (currentTime - startTimeMillis > 100) {
            progressDialog2.setProgress((int) (progress * progressDialog2.getMax()));
            startTimeMillis = currentTime;
        }
        // Returning true tells the caller to stop the save.
        return saveCancelled;
    }

    private void clearTextOverlays() {
        // Runs when either text or stickers exist, though it always passes ElementKind.TEXT.
        if (project != null && (project.getTextList().size() > 0 || project.getStickerList().size() > 0)) {
            renderLayer(false, ElementKind.TEXT);
        }
    }

    /**
     * Unlike setupPreviewThemeTabs, nothing is applied up front; the adapter is rebuilt only when
     * the selected tab changes, and reselecting does nothing.
     */
    private void setupEditorThemeTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(ViewIds.editorThemeTabs);
        tabLayout.removeAllTabs();

        TabLayout.Tab tab2D = tabLayout.newTab();
        tab2D.setText(getString(StringIds.theme2d));
        tab2D.setTag(ThemeLayer.ThemeType.THEME_2D);
        tabLayout.addTab(tab2D);

        TabLayout.Tab tab3D = tabLayout.newTab();
        tab3D.setText(getString(StringIds.theme3d));
        tab3D.setTag(ThemeLayer.ThemeType.THEME_3D);
        tabLayout.addTab(tab3D);

        TabLayout.Tab tabMix = tabLayout.newTab();
        tabMix.setText(getString(StringIds.themeMix));
        tabMix.setTag(ThemeLayer.ThemeType.THEME_MIX);
        tabLayout.addTab(tabMix);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag().equals(ThemeLayer.ThemeType.THEME_2D)) {
                    setupAdapter(ThemeLayer.ThemeType.THEME_2D, true);
                } else if (tab.getTag().equals(ThemeLayer.ThemeType.THEME_3D)) {
                    setupAdapter(ThemeLayer.ThemeType.THEME_3D, true);
                } else if (tab.getTag().equals(ThemeLayer.ThemeType.THEME_MIX)) {
                    setupAdapter(ThemeLayer.ThemeType.THEME_MIX, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void onBackDialogCancel(Dialog dialog, View view) {
        // The event is logged before the dialog closes.
        logVideoEvent("video_create_back_dialog_close");
        dialog.dismiss();
    }

    private void renderLayer(final boolean z, final ElementKind drawElementType) {
        if (editorController != null) {
            DebugLog.log("save fail 2: ");
            if (drawElementType == ElementKind.TEXT && !z) {
                setPanelVisible(true);
            }
            File file = createImageFile();
            try {
                file.createNewFile();
                DebugLog.log("allAPILoaded : 9AB " + (bannerContainer.getVisibility() == View.VISIBLE) + "    " + (controlsDivider.getVisibility() == View.VISIBLE));
                // Banner and divider stay visible while the save runs. Every end path hides them
                // again, including a failure to create the file.
                bannerContainer.setVisibility(View.VISIBLE);
                controlsDivider.setVisibility(View.VISIBLE);
                editorController.saveLayer(new SaveCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Text is saved first. Its success and its failure both chain into a
                        // second pass for IMAGE, so one call always ends in the IMAGE branch.
                        if (drawElementType == ElementKind.TEXT) {
                            // isActive marks that the text pass succeeded. The IMAGE failure
                            // branch reads it to choose between reloading data and hiding the
                            // panel, and every IMAGE outcome resets it to false.
                            PreviewActivity.this.isActive = true;
                            PreviewActivity.this.saveTextOverlay(bitmap);
                            PreviewActivity.this.renderLayer(z, ElementKind.IMAGE);
                            return;
                        }
                        PreviewActivity.this.bannerContainer.setVisibility(View.GONE);
                        PreviewActivity.this.controlsDivider.setVisibility(View.GONE);
                        // With autoApply set, the sticker overlay is drawn only while the overlay
                        // is not hidden. Without autoApply it is always drawn.
                        if (PreviewActivity.this.autoApply) {
                            if (!MyApplication.isCancelled) {
                                PreviewActivity.this.renderStickerOverlay();
                            }
                        } else {
                            PreviewActivity.this.renderStickerOverlay();
                        }
                        PreviewActivity.this.isActive = false;
                        // Passing true for z skips the data reload after rendering.
                        if (!z) {
                            PreviewActivity.this.reloadAllData(18, false, true);
                        }
                    }

                    @Override
                    public void onFailure(Exception exc) {
                        if (drawElementType == ElementKind.TEXT) {
                            PreviewActivity.this.imageViewRedo.setImageDrawable(null);
                            PreviewActivity.this.renderLayer(z, ElementKind.IMAGE);
                        } else {
                            if (PreviewActivity.this.autoApply) {
                                if (!MyApplication.isCancelled) {
                                    PreviewActivity.this.backgroundImage.setImageDrawable(null);
                                }
                            } else {
                                PreviewActivity.this.backgroundImage.setImageDrawable(null);
                            }
                            if (PreviewActivity.this.isActive) {
                                if (!z) {
                                    PreviewActivity.this.reloadAllData(19, false, true);
                                }
                            } else {
                                if (!z) {
                                    PreviewActivity.this.setPanelVisible(false);
                                }
                                DebugLog.log("save fail: " + exc);
                            }
                            PreviewActivity.this.bannerContainer.setVisibility(View.GONE);
                            PreviewActivity.this.controlsDivider.setVisibility(View.GONE);
                            PreviewActivity.this.isActive = false;
                        }
                    }
                }, drawElementType);
            } catch (IOException e) {
                DebugLog.log("save fail 1 : " + e);
                this.bannerContainer.setVisibility(View.GONE);
                this.controlsDivider.setVisibility(View.GONE);
                this.isActive = false;
                e.printStackTrace();
            }
        }
    }

    private void setupAdapter(ThemeLayer.ThemeType eVar, boolean z) {
        adapter = new ThemePickerAdapter(this, eVar, z);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
                1, RecyclerView.HORIZONTAL, false);
        recyclerViewFx.setLayoutManager(gridLayoutManager);
        recyclerViewFx.setItemAnimator(new DefaultItemAnimator());
        recyclerViewFx.setAdapter(adapter);
    }

    private void discardAndExit(Dialog dialog, View view) {
        // The discard ad shows at most once per activity instance.
        if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.backPress && !hasShownDiscardAd) {
            hasShownDiscardAd = true;
            AdBannerHelper helper = adHelper;
            if (helper != null) {
                helper.showInterstitial(null, null, null, null);
            }
        }
        logVideoEvent("video_create_back_dialog_discard");
        dialog.dismiss();
        // Shared selection is cleared and the discard flag set before finish, so this state is
        // reset before the screen closes.
        MyApplication.selectedClips.clear();
        MyApplication.exportCancelled = true;
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
        finish();
    }

    private void syncPlaybackPosition() {
        MediaPlayer player = musicPlayer;
        if (player != null) {
            try {
                // The frame position becomes milliseconds and wraps around the track length, so a
                // preview longer than the music loops through it. Example: frame 60 at 30 gives
                // 2000 ms, and a 1500 ms track seeks to 500. The int cast is applied before the
                // modulo.
                player.seekTo((int) (currentPosition / MyApplication.transitionDuration * 1000.0F) % player.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private static WindowInsetsCompat applyInsetPadding(View view, WindowInsetsCompat insets) {
        Insets firstInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets secondInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Bottom padding takes the larger of the two inset kinds so content clears whichever is
        // taller. Top padding comes only from the second kind.
        int bottom = Math.max(secondInsets.bottom, firstInsets.bottom);
        int top = secondInsets.top;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), bottom);
        // Returning CONSUMED stops the insets from reaching child views, so they are not padded
        // twice.
        return WindowInsetsCompat.CONSUMED;
    }

    private void loadAddedViews() {
        // Only the first page's items are ever loaded. With no layers the index is -1, and the
        // editor ends up empty with both counts at zero.
        if (app.getLayers().size() == 0) {
            MyApplication.selectedPageIndex = -1;
        } else {
            MyApplication.selectedPageIndex = 0;
        }
        editorController.clearAddedViews();
        textCount = 0;
        imageCount = 0;
        if (MyApplication.selectedPageIndex != -1 && app.getLayers().size() > 0) {
            int index = MyApplication.selectedPageIndex;
            if (app.getLayers().get(index) != null && ((EditorPage) app.getLayers().get(index)).getItems().size() > 0) {
                // The editor gets its own copy of the list. Items of kinds other than TEXT and
                // IMAGE are added but not counted.
                editorController.setAddedViews(new ArrayList<>(((EditorPage) app.getLayers().get(index)).getItems()));
                for (EditorItemSnapshot item : ((EditorPage) app.getLayers().get(index)).getItems()) {
                    if (item.getType() == ElementKind.TEXT) {
                        textCount++;
                    } else if (item.getType() == ElementKind.IMAGE) {
                        imageCount++;
                    }
                }
            } else {
                DebugLog.log("AddedView getAddedViews: NULL");
            }
        }
    }

    private void setupVolumeBar() {
        final TextView label = findViewById(ViewIds.volumeLabel);
        final SeekBar bar = findViewById(ViewIds.volumeSeekBar);
        bar.setMax(100);
        pendingSeekValue = AppConstants.musicVolume;
        bar.setProgress((int) (pendingSeekValue * 100));
        label.setText((int) (pendingSeekValue * 100) + "%");
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0..100 maps to volume 0.0..1.0, e.g. 35 gives 0.35.
                PreviewActivity.this.pendingSeekValue = i / 100.0f;
                // In mode 1, or with a track id of -1, the change goes to mediaPlayer only and is
                // not stored. Otherwise it is stored in AppConstants.musicVolume and applied to
                // musicPlayer.
                if (PreviewActivity.this.mode == 1) {
                    if (PreviewActivity.this.mediaPlayer != null) {
                        PreviewActivity.this.mediaPlayer.setVolume(PreviewActivity.this.pendingSeekValue, PreviewActivity.this.pendingSeekValue);
                    }
                } else if (MyApplication.musicTrack.getDuration() == -1L) {
                    if (PreviewActivity.this.mediaPlayer != null) {
                        PreviewActivity.this.mediaPlayer.setVolume(PreviewActivity.this.pendingSeekValue, PreviewActivity.this.pendingSeekValue);
                    }
                } else {
                    AppConstants.musicVolume = PreviewActivity.this.pendingSeekValue;
                    if (PreviewActivity.this.musicPlayer != null) {
                        PreviewActivity.this.musicPlayer.setVolume(AppConstants.musicVolume, AppConstants.musicVolume);
                    }
                }
                label.setText(i + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void onFirstOptionClick(View _rl_change_on) {
        // The view tag must be an Integer; anything else throws ClassCastException.
        applyVideoSizeRatio((Integer) _rl_change_on.getTag(), false, true);
    }

    private void refreshPreview() {
        togglePlayback(false);
        showControlsDelayed();
    }

    private void showExitDialog(boolean isNotification) {
        try {
            final Dialog dialog = new Dialog(this, resources.StyleIds.dialogStyle);
            dialog.setContentView(LayoutRes.exitDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getDecorView().setSystemUiVisibility(4866);
            // The dialog is not cancelable, so it closes only through its buttons.
            dialog.setCancelable(false);
            TextView txtTitle = dialog.findViewById(ViewIds.dialogTitle);
            if (isNotification) {
                txtTitle.setText(getString(StringIds.titleNotification));
            } else {
                txtTitle.setText(getString(StringIds.titleDefault));
            }

            TextView txtMessage = dialog.findViewById(ViewIds.dialogMessage);
            if (isNotification) {
                txtMessage.setText(getString(StringIds.messageNotification));
            } else {
                txtMessage.setText(getString(StringIds.messageDefault));
            }
            TextView txt_Cancel = dialog.findViewById(ViewIds.dialogCancelButton);
            TextView txt_Save = dialog.findViewById(ViewIds.dialogSaveButton);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FFAB17"), Color.parseColor("#FC3A54"),
                    Color.parseColor("#BE279A"), Color.parseColor("#702E8E")});
            gradientDrawable.setCornerRadius(DensityUtil.dpToPx(this, 23.0f));
            txt_Save.setBackground(gradientDrawable);
            txt_Cancel.setBackground(gradientDrawable);
            final boolean finalIsNotification = isNotification;
            dialog.findViewById(ViewIds.dialogCancelButton).setOnClickListener(view -> openSubscriptionFromDialog(dialog, finalIsNotification, view));
            dialog.findViewById(ViewIds.dialogSaveButton).setOnClickListener(view -> handleDialogChoice(finalIsNotification, dialog, view));
            dialog.findViewById(ViewIds.dialogCloseButton).setOnClickListener(view -> onDialogClose(dialog, view));
            dialog.show();


        } catch (Exception e) {
            // Any failure while building the dialog is shown as a toast instead of propagating.
            Toast.makeText(getApplication(), getString(StringIds.errorPrefix) + e, 0).show();
        }

    }

    private void onSecondOptionClick(View _rl_change_on) {
        applyVideoSizeRatio((Integer) _rl_change_on.getTag(), false, true);
    }

    private void layoutToolbar() {
        // number of tool buttons the bottom toolbar has to fit
        int c;
        // The count starts at 3 with an unlocked particle, else 2, and adds one per unlocked
        // filter, frame, background, text, sticker and size. Text and sticker locks are read only
        // from the first list element, and an empty or null list counts as unlocked.
        if (this.mode == 0 && this.autoApply && !this.isExporting2) {
            if (this.project != null) {
                if (!this.project.getParticle().isLocked()) {
                    c = 3;
                } else {
                    c = 2;
                }
                if (!this.project.getFilter().isLocked()) {
                    c++;
                }
                if (!this.project.getFrame().isLocked()) {
                    c++;
                }
                if (!this.project.getBackground().isLocked()) {
                    c++;
                }
                boolean alphaOn = this.project.getTextList() != null && this.project.getTextList().size() > 0 ? this.project.getTextList().get(0).isLocked() : false;
                boolean z = this.project.getStickerList() != null && this.project.getStickerList().size() > 0 ? ((StickerItem2) this.project.getStickerList().get(0)).isLocked() : false;
                if (!alphaOn) {
                    c++;
                }
                if (!z) {
                    c++;
                }
                if (!this.project.getSize().isLocked()) {
                    c++;
                }
            } else {
                c = 1;
            }
        } else if (this.mode != 1) {
            // Any mode other than 0-with-autoApply and 1 always reserves 8 slots.
            c = 8;
        } else if (this.project != null) {
            if (MyApplication.soundList.size() <= 0 || !this.project.isAudioLocked()) {
                if (MyApplication.soundList.size() > 0 && !this.project.isAudioLocked()) {
                    c = 2;
                } else {
                    if ((MyApplication.soundList.size() != 0 || this.project.isAudioLocked()) && MyApplication.soundList.size() == 0) {
                        this.project.isAudioLocked();
                    }
                    c = 1;
                }
            } else {
                c = 1;
            }
            // With no sounds and audio locked, the effect list is collapsed to 1 px wide instead
            // of removed, so it keeps its place in the layout.
            if (MyApplication.soundList.size() == 0 && this.project.isAudioLocked()) {
                this.effectList.setVisibility(View.INVISIBLE);
                this.effectList.getLayoutParams().width = 1;
                this.bottomDivider.setVisibility(View.GONE);
            }
        } else {
            c = 1;
        }
        // getDimension returns pixels. Dividing by density gives dp, so dpToPx can turn the sum
        // back into pixels once.
        int _elementHeight = (int) (getResources().getDimension(DimenIds.toolbarStartSize) / getResources().getDisplayMetrics().density);

        int _imgHeight = (int) (getResources().getDimension(DimenIds.toolbarMargin) / getResources().getDisplayMetrics().density) * 2;
        int totalWidht = this.currentTextIndex - DensityUtil.dpToPx(this, _elementHeight + _imgHeight);

        // More than six tools keep one row with items at 90% of a sixth of the width, e.g. 1080 /
        // 6 = 180, then 162 px. This branch builds the tool list at that width and returns, so
        // isExporting stays true and the posted re-measure never runs.
        if (c > 6) {
            this.itemWidth = (int) (totalWidht / 6 / 10.0f * 9.0f);
            this.isExporting = true;
            this.bottomRowOne.setVisibility(View.VISIBLE);
            this.bottomRowTwo.setVisibility(View.GONE);
            this.effectList.setPadding(DensityUtil.dpToPx(this, 8.0f), 0, 0, 0);
            setupThemeAdapter();
            return;
        }

        this.bottomDivider.getLayoutParams().width = DensityUtil.dpToPx(this, 2.0f);
        this.bottomDivider.setBackgroundColor(getColor(ColorRes.dividerColor));

        this.effectList.setPadding(0, 0, 0, 0);
        // Five or fewer tools use the second row with padded color controls; exactly six use the
        // first row.
        if (c <= 5) {
            this.bottomRowOne.setVisibility(View.GONE);
            this.bottomRowTwo.setVisibility(View.VISIBLE);
            this.colorControlsPanel.setPadding(DensityUtil.dpToPx(this, 18.0f), DensityUtil.dpToPx(this, 12.0f), DensityUtil.dpToPx(this, 18.0f), DensityUtil.dpToPx(this, 12.0f));
        } else {

            this.bottomRowOne.setVisibility(View.VISIBLE);
            this.bottomRowTwo.setVisibility(View.GONE);

        }
        int availableWidth = totalWidht - DensityUtil.dpToPx(this, _imgHeight / 2.0f);
        float itemWidth;
        // Zero tools would divide by zero, so the width is set to 1 instead.
        if (c == 0) {
            itemWidth = 1.0f;
        } else {
            // availableWidth / c is integer division before widening to float, so the fraction is
            // dropped.
            itemWidth = availableWidth / c;
        }
        DebugLog.log("tool007 1 : " + availableWidth + "   " + c + "  " + itemWidth);
        this.itemWidth = (int) itemWidth;
        final int c2 = c;
        final float f = itemWidth;
        this.musicToolbar.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, so the real toolbar width replaces the estimate built
                // from resource dimensions. setupThemeAdapter is called only once this final
                // itemWidth is set.
                float _currentTxt = PreviewActivity.this.currentTextIndex - PreviewActivity.this.musicToolbar.getWidth();
                int itemWidth = 0;
                if (c2 == 0) {
                    PreviewActivity.this.itemWidth = 1;
                } else {
                    float _currentTextIndex = _currentTxt / c2;
                    // With four or fewer tools, half a slot is held back and split into extra side
                    // padding. Example: 1000 px free and 4 tools gives 250, a half slot of 125 and
                    // 62 px more padding per side, then (1000 - 125) / 4 = 218 px per item.
                    if (c2 <= 4) {
                        itemWidth = ((int) _currentTextIndex) / 2;
                        colorControlsPanel.setPadding(DensityUtil.dpToPx(PreviewActivity.this, 18.0f) + (itemWidth / 2), DensityUtil.dpToPx(PreviewActivity.this, 12.0f), DensityUtil.dpToPx(PreviewActivity.this, 18.0f) + (itemWidth / 2), DensityUtil.dpToPx(PreviewActivity.this, 12.0f));
                        _currentTextIndex = (_currentTxt - itemWidth) / c2;
                    }
                    PreviewActivity.this.itemWidth = (int) _currentTextIndex;
                }
                PreviewActivity.this.setupThemeAdapter();
                DebugLog.log("tool007 2 : " + _currentTxt + "   " + c2 + "  " + f + "   " + itemWidth);
            }
        });

        this.isExporting = false;
    }

    private void showDatePicker(final int index) {
        // Indices outside soundList are ignored.
        if (MyApplication.soundList.size() > index) {
            final SimpleDateFormat sdf = new SimpleDateFormat(MyApplication.soundList.get(index).getPattern(), Locale.getDefault());
            final Calendar myCalendar = Calendar.getInstance();
            // The picker opens on today's date. Calendar fields 1, 2 and 5 are year, zero-based
            // month and day of month.
            new DatePickerDialog(this, (datePicker, year, month, day) -> onDateSelected(index, sdf, datePicker, year, month, day),
                    myCalendar.get(1), myCalendar.get(2), myCalendar.get(5)).show();
        }
    }

    private void buildTextFields() {
        this.fieldContainer.removeAllViews();

        int i = 0;
        while (i < MyApplication.soundList.size()) {
            EditText editText = new EditText(this);
            editText.setHint(MyApplication.soundList.get(i).getHint());
            editText.setText(MyApplication.soundList.get(i).getValue());
            // The tag holds the list index so the date click can find its entry.
            editText.setTag(Integer.valueOf(i));
            editText.setIncludeFontPadding(false);
            editText.setTextColor(getColor(ColorRes.textColor));
            editText.setHintTextColor(getColor(ColorRes.hintColor));
            editText.setBackground(AppCompatResources.getDrawable(getBaseContext(), DrawableIds.textFieldBackground));
            int dp10 = DensityUtil.dpToPx(this, 10.0f);
            editText.setPadding(dp10, dp10, dp10, dp10);
            if (MyApplication.soundList.get(i).getType().equals("text")) {
                // Input type 1 is plain text and 2 is numeric; other types keep the EditText
                // defaults.
                editText.setInputType(1);
                editText.setFilters(new InputFilter[]{new AlphaNumericInputFilter()});
            } else if (MyApplication.soundList.get(i).getType().equals("counter")) {
                editText.setInputType(2);
            } else if (MyApplication.soundList.get(i).getType().equals("date")) {
                // Date fields take no focus, so no keyboard opens and a tap shows the picker
                // instead.
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePicker(((Integer) view.getTag()));
                    }
                });
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            // The last field gets a 32 dp bottom margin instead of 15 dp.
            if (i == MyApplication.soundList.size() - 1) {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 32.0f));
            } else {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 15.0f));
            }
            editText.setLayoutParams(layoutParams);
            this.fieldContainer.addView(editText);
            i++;
        }
    }

    private void onThirdOptionClick(View _rl_change_on) {
        applyVideoSizeRatio((Integer) _rl_change_on.getTag(), false, true);
    }

    private void logError(Exception exc, int i) {
        // The exception is not used; only string resource i is logged.
        DebugLog.log((String) getResources().getText(i));
    }

    private void onFourthOptionClick(View _rl_change_on) {
        applyVideoSizeRatio((Integer) _rl_change_on.getTag(), false, true);
    }

    private void initDuration() {
        if (this.mode == 1) {
            String _duration = null;
            try {
                File _tempFile = new File(this.outputDir, AppCache.outputVideoName);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(_tempFile.getAbsolutePath());
                // The duration is in milliseconds as a string. A null value or a read failure
                // falls back to 10000 ms.
                _duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
            } catch (Exception e) {
                // unreadable file: the default duration below is used
            }
            if (_duration == null) {
                AppConstants.durationVideo = 10000;
            } else {
                AppConstants.durationVideo = Integer.parseInt(_duration);
            }
        } else {
            int _transitionDuration;
            if (this.mode == 1) {
                _transitionDuration = (int) TimeUnit.MILLISECONDS.toSeconds(this.exoPlayer.getDuration());
            } else {
                _transitionDuration = (int) (this.app.getTotalDuration() / MyApplication.transitionDuration);
            }
            // Minutes and seconds are split and recombined, which gives seconds times 1000.
            // Example: 125 s gives (120 + 5) * 1000 = 125000 ms.
            AppConstants.durationVideo = (_transitionDuration / 60 * 60 + _transitionDuration % 60) * 1000;
            DebugLog.log("Constant.durationVideo: " + AppConstants.durationVideo);
        }
    }

    final void onFileSaved(String title, String artist, File file, int dt) {
        // Files of 512 bytes or less are deleted and the current track is left unchanged.
        if (file.length() <= 512L) {
            file.delete();
            return;
        }
        // audioTrack is changed in place and the same object becomes the global track. dt is taken
        // as seconds and stored as milliseconds.
        MediaItem songMetadata = this.audioTrack;
        songMetadata.artist = artist;
        songMetadata.size = dt * 1000;
        songMetadata.title = title;
        MyApplication.musicTrack = songMetadata;
        this.labelOptionTwo.setText(songMetadata.getTitle());
        reloadAllData(17, false, true);
    }

    private void onFifthOptionClick(View _rl_change_on) {
        applyVideoSizeRatio((Integer) _rl_change_on.getTag(), false, true);
    }

    /**
     * Opens the tool panel for a tab number. Each case hides every other panel (8 is View.GONE, 0
     * is View.VISIBLE). The tab's own panel goes to closeTabWithContext only while that panel is
     * GONE, so tapping an already open tab changes nothing. Any number outside 1 to 9 hides every
     * panel and opens none.
     */
    private void showTab(int tab) {
        switch (tab) {
            case 1:
                this.logVideoEvent("transition_tab_open");
                setupThemeList();
                this.filterPanel.setVisibility(View.GONE);
                this.textPanel.setVisibility(View.GONE);
                // The banner stays on screen across tab changes while keepBanner is set. Tabs 8
                // and 9 never touch it and hide adContainer2 and bottomLayout instead.
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(View.GONE);
                }
                this.filterPanel2.setVisibility(View.GONE);
                this.mainToolPanel.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.editPanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.overlayPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.GONE);
                // audioPanel is not hidden above because it is this tab's own panel.
                if (this.audioPanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.audioPanel, tab);
                }
                break;
            case 2:
                this.logVideoEvent("music_tab_open");
                this.filterPanel.setVisibility(View.GONE);
                this.textPanel.setVisibility(View.GONE);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(View.GONE);
                }
                this.filterPanel2.setVisibility(View.GONE);
                this.mainToolPanel.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.overlayPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.GONE);
                this.audioPanel.setVisibility(View.GONE);
                if (this.editPanel.getVisibility() == 8) {
                    // A null track or a duration of -1 both count as "no music chosen". In that
                    // case the source picker is shown instead of the chosen-track controls.
                    if (MyApplication.musicTrack == null
                            || (MyApplication.musicTrack != null && MyApplication.musicTrack.getDuration() == -1)) {
                        // In mode 1 the preview runs on exoPlayer, so exoPlayer must be non-null
                        // here. It is paused so it does not play over track previews.
                        if ((this.mode == 1) && (this.exoPlayer.isPlaying())) {
                            this.exoPlayer.pause();
                        }
                        this.tabLayout2.setVisibility(View.VISIBLE);
                        this.bottomToolbar.setVisibility(View.VISIBLE);
                        this.bottomPanel2.setVisibility(View.GONE);
                        this.hiddenText.setVisibility(View.GONE);
                        this.musicSourcePanel.setVisibility(View.VISIBLE);
                        // Pausing the track preview also clears the adapter's playing flag, so the
                        // list does not keep showing a playing state.
                        if (this.mediaPlayer != null && (this.mediaPlayer.isPlaying())) {
                            this.mediaPlayer.pause();
                            this.audioController.setPlaying(false);
                        }
                        // The selected tab's tag tells which music source it shows
                        if(1 == ((Integer) this.tabLayout2.getTabAt(this.tabLayout2.getSelectedTabPosition()).getTag()).intValue()) {
                            this.loadingView.setVisibility(View.VISIBLE);
                            new PreloadTask().execute(new Void[0]);
                        }
                    }
                    else {
                        this.tabLayout2.setVisibility(View.GONE);
                        this.bottomToolbar.setVisibility(View.GONE);
                        this.musicListLayout.setVisibility(View.GONE);
                        this.bottomPanel2.setVisibility(View.VISIBLE);
                        this.applyText.setVisibility(View.VISIBLE);
                        this.hiddenText.setVisibility(View.VISIBLE);
                        this.musicSourcePanel.setVisibility(View.GONE);
                        // musicTrack is non-null on this branch because the first condition was
                        // false.
                        this.labelOptionTwo.setText(MyApplication.musicTrack.getTitle());
                    }
                    this.optionTextButton.setVisibility(View.GONE);
                    this.closeTabWithContext(this, this.editPanel, tab);
                }
                break;
            case 3:
                this.logVideoEvent("effect_tab_open");
                this.filterPanel.setVisibility(View.GONE);
                this.textPanel.setVisibility(View.GONE);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(View.GONE);
                }
                this.filterPanel2.setVisibility(View.GONE);
                this.mainToolPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.editPanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.overlayPanel.setVisibility(View.GONE);
                this.audioPanel.setVisibility(View.GONE);
                if (this.colorPanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.colorPanel, tab);
                }
                break;
            case 4:
                this.logVideoEvent("filter_tab_open");
                this.textPanel.setVisibility(View.GONE);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(View.GONE);
                }
                this.filterPanel2.setVisibility(View.GONE);
                this.mainToolPanel.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.audioPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.editPanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.overlayPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.GONE);
                if (this.filterPanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.filterPanel, tab);
                }
                break;
            case 5:
                this.logVideoEvent("frame_tab_open");
                this.filterPanel.setVisibility(View.GONE);
                this.textPanel.setVisibility(View.GONE);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(View.GONE);
                }
                this.mainToolPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.editPanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.overlayPanel.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.GONE);
                this.audioPanel.setVisibility(View.GONE);
                // filterPanel2 is this tab's own panel, so it is not hidden above.
                if (this.filterPanel2.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.filterPanel2, tab);
                }
                break;
            case 6:
                this.logVideoEvent("overlay_tab_open");
                this.filterPanel.setVisibility(View.GONE);
                this.textPanel.setVisibility(View.GONE);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(View.GONE);
                }
                this.filterPanel2.setVisibility(View.GONE);
                this.mainToolPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.editPanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.GONE);
                this.audioPanel.setVisibility(View.GONE);
                if (this.overlayPanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.overlayPanel, tab);
                }
                break;
            case 7:
                this.logVideoEvent("size_tab_open");
                this.hasAudioOverride = true;
                this.filterPanel.setVisibility(View.GONE);
                this.textPanel.setVisibility(View.GONE);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(View.GONE);
                }
                this.filterPanel2.setVisibility(View.GONE);
                this.mainToolPanel.setVisibility(View.GONE);
                this.editPanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.overlayPanel.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.GONE);
                this.audioPanel.setVisibility(View.GONE);
                if (this.framePanel.getVisibility() == 8) {
                    this.closeTabWithContext(this, this.framePanel, tab);
                }
                break;
            case 8:
                this.logVideoEvent("text_tab_open");
                this.filterPanel.setVisibility(View.GONE);
                this.filterPanel2.setVisibility(View.GONE);
                this.mainToolPanel.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.audioPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.editPanel.setVisibility(View.GONE);
                this.overlayPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.GONE);
                // Text editing has two forms. Mode 1 uses textEditPanel, filled by
                // buildTextFields. Any other mode uses textPanel, after addTextOnVideo runs. The
                // panel of the other form is always hidden.
                if (this.mode == 1) {
                    this.textPanel.setVisibility(View.GONE);
                    if (this.textEditPanel.getVisibility() == 8) {
                        this.buildTextFields();
                        this.closeTabWithContext(this, this.textEditPanel, tab);
                    }
                }
                else {
                    this.textEditPanel.setVisibility(View.GONE);
                    if (this.textPanel.getVisibility() == 8) {
                        this.addTextOnVideo();
                        this.closeTabWithContext(this, this.textPanel, tab);
                        this.adContainer2.setVisibility(View.GONE);
                        this.bottomLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 9:
                this.logVideoEvent("sticker_tab_open");
                this.filterPanel.setVisibility(View.GONE);
                this.filterPanel2.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.audioPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.editPanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.overlayPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.GONE);
                // The preview is set up before mainToolPanel is opened, and the ad and bottom bars
                // are hidden while it is open.
                if (this.mainToolPanel.getVisibility() == 8) {
                    this.showPreview();
                    this.closeTabWithContext(this, this.mainToolPanel, tab);
                    this.adContainer2.setVisibility(View.GONE);
                    this.bottomLayout.setVisibility(View.GONE);
                }
                break;
            default:
                this.textPanel.setVisibility(View.GONE);
                if (!this.keepBanner) {
                    this.bannerContainer.setVisibility(View.GONE);
                }
                this.filterPanel.setVisibility(View.GONE);
                this.filterPanel2.setVisibility(View.GONE);
                this.mainToolPanel.setVisibility(View.GONE);
                this.aspectPanel.setVisibility(View.GONE);
                this.framePanel.setVisibility(View.GONE);
                this.editPanel.setVisibility(View.GONE);
                this.textEditPanel.setVisibility(View.GONE);
                this.overlayPanel.setVisibility(View.GONE);
                this.audioPanel.setVisibility(View.GONE);
                this.colorPanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The progress dialog is shown before the cancel check, so it appears even when no render
     * starts.
     */
    private void startRenderService() {
        this.showProgressDialog();
        DebugLog.log("videochecjk : 1");

        if(!this.renderCancelled) {
            DebugLog.log("videochecjk : 2");
            int action;
            // Any earlier first segment is removed before a new render starts. The result of
            // delete is not checked, so a missing file is fine.
            if(this.hasOutput) {
                DebugLog.log("videochecjk : 2a");
                new File(this.outputDir, AppCache.firstSegmentName).delete();
            }

            DebugLog.log("videochecjk : 3  " + CreateTemplateVideoService.isMergingAudio + "  :  " + CreateTemplateVideoService.useDefaultAudio + "  :  " + this.hasOutput);
            // Action 6 is picked only when there is earlier output and at least one of the
            // service's isMergingAudio or useDefaultAudio flags is set. Any other case, including
            // no earlier output, sends action 3.
            if((!CreateTemplateVideoService.isMergingAudio && !CreateTemplateVideoService.useDefaultAudio) || !this.hasOutput) {
                DebugLog.log("videochecjk : 5");
                action = 3;
            }
            else {
                DebugLog.log("videochecjk : 4");
                action = 6;
            }
            Intent intent = new Intent(this.activityContext, CreateTemplateVideoService.class);
            // The render reports to this screen, which plays its result.
            app.setExportConfig(this);
            CreateTemplateVideoService.startVideoProcessing(this.activityContext, action, intent);
            DebugLog.log("videochecjk : 5");
        }
    }

    /**
     * The clicked view's tag must be an Integer. It is passed on as the size-ratio value.
     */
    private void onTabTagClick(View view) {
          this.applyVideoSizeRatio(((Integer) (view.getTag())).intValue(), false, true);
    }

    /**
     * Builds a new progress dialog on each call and replaces the field. Only the newest dialog
     * stays reachable through renderDialog and progressBar.
     */
    private void showProgressDialog() {
        this.renderDialog = new Dialog(this, StyleIds.progressDialogStyle);
        this.renderDialog.setContentView(LayoutRes.progressDialog);
        // Transparent window background, so only the dialog layout's own shapes are drawn.
        this.renderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.renderDialog.getWindow().getDecorView().setSystemUiVisibility(4866);
        // Back press and outside taps cannot close the dialog, so it stays until code dismisses
        // it.
        this.renderDialog.setCancelable(false);
        this.progressBar = (ProgressBar) this.renderDialog.findViewById(ViewIds.progressBar);
        FrameLayout adFrame = (FrameLayout)this.renderDialog.findViewById(ViewIds.nativeAdFrame);
        RelativeLayout addContainer = (RelativeLayout)this.renderDialog.findViewById(ViewIds.nativeAdContainer);
        // The native ad loads only when ads are on overall and the progress-native flag is set.
        // Otherwise its container is GONE so it takes no space.
        if (AdsManager.isAdsEnabled()) {
            if (AdsManager.AdsFlags.nativeAd) {
                addContainer.setVisibility(View.VISIBLE);
                this.adHelper.loadNativeAd(this.activityContext, adFrame);
            } else {
                addContainer.setVisibility(View.GONE);
               }
        } else {
            addContainer.setVisibility(View.GONE);

        }



        this.renderDialog.show();
        this.renderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Finds views and binds their listeners. isOnCreate true also does the one-time work: the
     * keyboard listener, the player, the editor setup and the list building. Later calls only
     * rebind views and refresh the layout.
     */
    private void initViews(boolean isOnCreate) {
        mainContent = findViewById(ViewIds.main_content);

        if (isOnCreate) {
            loadingOverlay = findViewById(ViewIds.loading_overlay);
            initWaveform();
            final View rootView = findViewById(android.R.id.content);
            // This listener is added only on the first call, so later calls with isOnCreate false
            // do not stack further listeners on the root view.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A large gap between the root height and the content height means the soft keyboard is shown
                    int screenHeight = rootView.getRootView().getHeight();
                    int keypadHeight = screenHeight - rootView.getHeight();
                    // The keyboard counts as shown only when the height gap exceeds 200 dp (600 px
                    // at density 3). The keyboardVisible flag makes each branch act once per
                    // change, not on every layout pass.
                    if (keypadHeight > DensityUtil.dpToPx(PreviewActivity.this, 200f)) {
                        if (!keyboardVisible) {
                            keyboardVisible = true;

                            if (bottomPanel2Rel != null)
                                bottomPanel2Rel.setVisibility(View.GONE);
                        }
                    } else {
                        if (keyboardVisible) {
                            keyboardVisible = false;
                            // The panel returns 100 ms after the keyboard goes, not during the
                            // same layout pass that detected the change.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (bottomPanel2Rel != null)
                                        bottomPanel2Rel.setVisibility(View.VISIBLE);
                                }
                            }, 100);
                        }
                    }
                }
            });
            // The player is set up only on the first call; later calls in mode 1 rely on that
            // earlier run, because playerView is used below without being assigned here.
            if (mode == 1) {
                initPlayer();
            }
        }
        contentView = findViewById(ViewIds.content_view);

        hiddenView = findViewById(ViewIds.hidden_view);
        infoText = findViewById(ViewIds.info_text);
        hiddenView.setVisibility(View.GONE);
        playerContainer = findViewById(ViewIds.player_container);
        cardViewOne = findViewById(ViewIds.card_view_one);
        cardViewTwo = findViewById(ViewIds.card_view_two);
        bottomPanel = findViewById(ViewIds.bottom_panel);
        if (mode == 1) {
            cardViewOne.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        } else {
            cardViewOne.setVisibility(View.VISIBLE);
            findViewById(ViewIds.img_slide_show_player).setVisibility(View.GONE);
        }

        bottomPanel.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                InsetsHelper insetsHelper = new InsetsHelper();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                mlp.topMargin = insetsHelper.getTopInset(PreviewActivity.this);
                // The system window insets are consumed here, so this view keeps the top-inset
                // margin and they are not passed on.
                return insets.consumeSystemWindowInsets();
            }
        });

        coverImage = findViewById(ViewIds.cover_image);
        imageViewHelp = findViewById(ViewIds.image_help);
        controlsContainer = findViewById(ViewIds.controls_container);

        imageViewRedo = findViewById(ViewIds.image_redo);
        backgroundImage = findViewById(ViewIds.background_image);
        backgroundImage2 = findViewById(ViewIds.background_image2);
        thumbnailView = findViewById(ViewIds.thumbnail_view);
        loadingView = findViewById(ViewIds.loading_view);
        emptyMessageView = findViewById(ViewIds.empty_message_view);
        textEditInput = findViewById(ViewIds.text_edit_input);
        musicToolbar = findViewById(ViewIds.music_toolbar);
        effectPanel = findViewById(ViewIds.effect_panel);
        colorControlsPanel = findViewById(ViewIds.color_controls_panel);
        backgroundIcon = findViewById(ViewIds.background_icon);
        effectList2 = findViewById(ViewIds.effect_list2);
        editingLayout = findViewById(ViewIds.editing_layout);
        strokeTextView = findViewById(ViewIds.stroke_text_view);
        durationText2 = findViewById(ViewIds.duration_text2);
        labelOptionTwo = findViewById(ViewIds.label_option_two);
        hiddenText = findViewById(ViewIds.hidden_text);
        adContainer2 = findViewById(ViewIds.ad_container2);
        musicListLayout = findViewById(ViewIds.music_list_layout);
        bottomPanel2Rel = findViewById(ViewIds.bottom_panel2_rel);
        filterPanel3 = findViewById(ViewIds.filter_panel3);
        editorController3 = findViewById(ViewIds.editor_controller3);
        bottomRowOne = findViewById(ViewIds.bottom_row_one);
        bottomRowTwo = findViewById(ViewIds.bottom_row_two);
        bannerContainer = findViewById(ViewIds.banner_container);
        playPauseLayout = findViewById(ViewIds.play_pause_layout);
        // Play, the tap on the preview, back and export are handled by onClick.
        for (int clickId : new int[]{Ids.playButton, Ids.playOverlay, Ids.backButton, Ids.exportButton, Ids.exportLayout}) {
            findViewById(clickId).setOnClickListener(this);
        }
        progressSeekBar = findViewById(ViewIds.duration_seek_bar);
        // The duration seek bar stays disabled until something else enables it; only its listener
        // and maximum are set here.
        progressSeekBar.setEnabled(false);
        durationText = findViewById(ViewIds.duration_text);
        totalTimeText = findViewById(ViewIds.total_time_text);
        imageViewBack = findViewById(ViewIds.image_back);
        ((LinearLayout) findViewById(ViewIds.action_layout)).setOnClickListener(this);

        bottomControls = findViewById(ViewIds.bottom_controls);
        bottomControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logVideoEvent("video_watermark_remove");
                // With ads enabled and AdsFlags.rewardAd set, the exit dialog is shown instead.
                // Otherwise the preview flag is set and the watermark control is hidden straight
                // away.
                if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.rewardAd) {
                    showExitDialog(true);

                } else {
                    MyApplication.isPreviewing = true;
                    bottomControls.setVisibility(View.GONE);

                }
            }
        });

        effectList = findViewById(ViewIds.effect_list);
        recyclerViewFx = findViewById(ViewIds.recycler_view_fx);
        musicRCV = findViewById(ViewIds.music_rcv);
        recyclerViewMusic = findViewById(ViewIds.recycler_view_music);
        musicRecycler2 = findViewById(ViewIds.music_recycler2);
        colorGridView = findViewById(ViewIds.color_grid_view);
        fontGridView = findViewById(ViewIds.font_grid_view);
        overlayPanel = findViewById(ViewIds.overlay_panel);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((RelativeLayout) findViewById(ViewIds.edit_layout)).getLayoutParams();
        // Integer division runs before the multiply, so the cap is three fifths of containerHeight
        // rounded down to a multiple of 3: 1000 gives 200 * 3 = 600, and 1004 also gives 600.
        int videoplayerwidth = containerHeight / 5 * 3;
        params.matchConstraintMaxHeight = videoplayerwidth;

        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) ((RelativeLayout) findViewById(ViewIds.imageview_container)).getLayoutParams();
        int videoplayerwidth2 = containerHeight / 5 * 3;
        params2.matchConstraintMaxHeight = videoplayerwidth2;

        TextView replaceButton = findViewById(ViewIds.btn_replace);
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(0);
            }
        });
        TextView exchangeVideo = findViewById(ViewIds.exchange_video);
        if (mode == 1) {
            replaceButton.setVisibility(View.GONE);
            exchangeVideo.setVisibility(View.GONE);
        } else {
            // A clip counts as unlocked when it has no state entry yet, or when the first value of
            // its state pair is false. With no clips at all, the loop leaves this false and both
            // buttons are hidden.
            boolean isAnyItemUnlocked = false;
            for (int i = 0; i < MyApplication.getClips().size(); i++) {
                if (app.getTransitionFlags().size() > i) {
                    if (!app.getTransitionFlags().get(i).first) {
                        isAnyItemUnlocked = true;
                    }
                } else {
                    isAnyItemUnlocked = true;
                }
            }
            if (isAnyItemUnlocked) {
                replaceButton.setVisibility(View.VISIBLE);
                exchangeVideo.setVisibility(View.VISIBLE);
            } else {
                replaceButton.setVisibility(View.GONE);
                exchangeVideo.setVisibility(View.GONE);
            }

        }

        filterPanel = findViewById(ViewIds.filter_panel);
        filterPanel.setVisibility(View.GONE);

        textPanel = findViewById(ViewIds.text_panel);
        previewFrame = findViewById(ViewIds.preview_frame);
        previewFrame.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                InsetsHelper insetsHelper = new InsetsHelper();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                mlp.topMargin = insetsHelper.getTopInset(PreviewActivity.this);
                return insets.consumeSystemWindowInsets();
            }
        });
        controlsDivider = findViewById(ViewIds.controls_divider);

        editTextAlt = findViewById(ViewIds.edit_text_alt);
        editTextAlt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (strokeTextView != null) {
                    // An empty input shows a placeholder label, and because the item is updated
                    // from strokeTextView, the placeholder text is stored in the item as well.
                    if (TextUtils.isEmpty(charSequence)) {
                        strokeTextView.setText(getString(StringIds.noTextLabel));
                    } else {
                        strokeTextView.setText(charSequence);
                    }
                    // The index is checked because activeTextIndex can point past the end of
                    // editorController.textItems. In that case only the preview view changes.
                    if (activeTextIndex < editorController.textItems.size()) {
                        editorController.textItems.get(activeTextIndex).setText(strokeTextView.getText().toString());
                    }
                }
            }
        });
        ((ImageView) findViewById(ViewIds.clear_text_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing to null fires onTextChanged with empty text, so the placeholder label
                // appears.
                editTextAlt.setText(null);
            }
        });


        textPanel.setVisibility(View.GONE);
        previewFrame.setVisibility(View.GONE);
        aspectPanel = findViewById(ViewIds.aspect_panel);
        aspectPanel.setVisibility(View.GONE);

        playbackControls = findViewById(ViewIds.playback_controls);
        playbackControls.setVisibility(View.GONE);
        playbackControls.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                InsetsHelper insetsHelper = new InsetsHelper();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                mlp.topMargin = insetsHelper.getTopInset(PreviewActivity.this);
                return insets.consumeSystemWindowInsets();
            }
        });
        filterPanel2 = findViewById(ViewIds.filter_panel2);
        controlLayout = findViewById(ViewIds.control_layout);
        mainToolPanel = findViewById(ViewIds.main_tool_panel);
        editPanel = findViewById(ViewIds.edit_panel);
        textEditPanel = findViewById(ViewIds.text_edit_panel);
        fieldContainer = findViewById(ViewIds.field_container);


        colorPanel = findViewById(ViewIds.color_panel);
        audioPanel = findViewById(ViewIds.audio_panel);
        secondPanel = findViewById(ViewIds.second_panel);
        colorPanel2 = findViewById(ViewIds.color_panel2);
        slideDurationSeekBar = findViewById(ViewIds.letter_spacing_seek_bar);
        durationValueText = findViewById(ViewIds.duration_value_text);
        labelOne = findViewById(ViewIds.label_one);
        alignCenterText = findViewById(ViewIds.align_center_text);
        lineSpacingLabel = findViewById(ViewIds.line_spacing_label);
        applyText = findViewById(ViewIds.apply_text);
        applyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.musicTrack = null;

                // musicTrack is cleared before the reload starts. The reload is posted back to the
                // UI thread because reloadAllData touches views, and onLoaded is not assumed to
                // arrive on that thread.
                app.loadMusicTrack(new MusicDataCallback() {
                    @Override
                    public void onLoaded() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reloadAllData(3, false, true);
                            }
                        });
                    }
                });

                // The panel closes at once; it does not wait for the music to finish loading.
                closeTab(editPanel, 2);

            }
        });

        extraLabel = findViewById(ViewIds.extra_label);
        extraLabel.setVisibility(View.GONE);

        imageViewPlay = findViewById(ViewIds.image_play);
        imageViewClose = findViewById(ViewIds.image_play_alt);
        bottomLayout = findViewById(ViewIds.bottom_layout);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("mPlayStartOffset Start startPosition 1 call " + playStartOffset);
                int startPosition = playStartOffset;

                int endXPosition = waveformView.getMeasuredWidth();
                startPlaybackAt(playStartOffset);
            }
        });
        bottomToolbar = findViewById(ViewIds.bottom_toolbar);
        bottomPanel2 = findViewById(ViewIds.bottom_panel2);
        bottomDivider = findViewById(ViewIds.bottom_divider);

        musicSourcePanel = findViewById(ViewIds.music_source_panel);
        LinearLayout breadcrumbContainer = (LinearLayout) findViewById(ViewIds.breadcrumb_container);
        // The width is 36 percent of the screen, truncated: 1080 px gives 388.8, stored as 388.
        breadcrumbContainer.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 100.0f * 36.0f);

        framePanel = findViewById(ViewIds.frame_panel);
        bottomPanelTwo = findViewById(ViewIds.bottom_panel_two);
        effectsContainer = findViewById(ViewIds.effects_container);
        tabPanelOne = findViewById(ViewIds.tab_panel_one);
        controlsLayout3 = findViewById(ViewIds.controls_layout3);
        tabPanelThree = findViewById(ViewIds.tab_panel_three);
        tabPanelFour = findViewById(ViewIds.tab_panel_four);
        tabPanelFive = findViewById(ViewIds.tab_panel_five);
        effectRecycler = findViewById(ViewIds.effect_recycler);
        recyclerViewFilter = findViewById(ViewIds.recycler_view_filter);
        recyclerViewSticker = findViewById(ViewIds.recycler_view_sticker);
        ((LinearLayout) findViewById(ViewIds.audio_panel_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPanel.getVisibility() == View.VISIBLE) {
                    closeTab(audioPanel, 1);
                }
            }
        });
        ((LinearLayout) findViewById(ViewIds.audio_panel_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPanel.getVisibility() == View.VISIBLE) {
                    closeTab(audioPanel, 1);
                }
            }
        });
        ((LinearLayout) findViewById(ViewIds.edit_panel_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPanel.getVisibility() == View.VISIBLE) {
                    focusTextInput(textEditInput);
                    closeTab(editPanel, 2);
                }
            }
        });
        optionTextButton = findViewById(ViewIds.option_text_button);
        optionTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editPanel.getVisibility() == View.VISIBLE) {
                    // The pending volume is committed to the shared music volume before playback
                    // starts, so the playback uses the new value.
                    AppConstants.musicVolume = pendingSeekValue;
                    startMusicPlayback();
                    closeTab(editPanel, 2);
                }
            }
        });
        ((LinearLayout) findViewById(ViewIds.color_panel_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    closeTab(colorPanel, 3);
                }
            }
        });
        ((LinearLayout) findViewById(ViewIds.filter_panel_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    closeTab(filterPanel, 4);
                }
            }
        });
        ((LinearLayout) findViewById(ViewIds.filter_panel2_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPanel2.getVisibility() == View.VISIBLE) {
                    closeTab(filterPanel2, 5);
                }
            }
        });
        ((LinearLayout) findViewById(ViewIds.text_edit_panel_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Cancel hides and closes the panel without calling saveTextEdits, so any unsaved
                // edits are dropped.
                if (textEditPanel.getVisibility() == View.VISIBLE) {
                    hideKeyboard();
                    // The text panel and this edit panel both close with tab id 8.
                    closeTab(textEditPanel, 8);
                }

            }
        });
        ((LinearLayout) findViewById(ViewIds.text_edit_panel_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Order on done: the edit panel is hidden, the edits are saved, the tab is closed,
                // and then everything is rebuilt from the saved text.
                if (textEditPanel.getVisibility() == View.VISIBLE) {
                    hideKeyboard();
                    saveTextEdits();
                    closeTab(textEditPanel, 8);
                    reloadAllData(34, false, false);
                }

            }
        });
        ((LinearLayout) findViewById(ViewIds.main_tool_panel_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mainToolPanel.getVisibility() == View.VISIBLE) {
                    closeTab(mainToolPanel, 9);
                    mainContent.setVisibility(View.VISIBLE);
                    // loadingOverlay is only looked up on the first call, so this depends on
                    // initViews having run with isOnCreate true.
                    loadingOverlay.setVisibility(View.VISIBLE);

                }

            }
        });
        ((LinearLayout) findViewById(ViewIds.main_tool_panel_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // renderLayer runs while previewFrame is still visible; the frame is hidden and
                // the tab closed 110 ms later.
                if (mainToolPanel.getVisibility() == View.VISIBLE) {
                    renderLayer(false, ElementKind.TEXT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            previewFrame.setVisibility(View.GONE);
                            closeTab(mainToolPanel, 9);
                            mainContent.setVisibility(View.VISIBLE);
                            loadingOverlay.setVisibility(View.VISIBLE);
                        }
                    }, 110);

                }

            }
        });
        ((LinearLayout) findViewById(ViewIds.overlay_panel_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overlayPanel.getVisibility() == View.VISIBLE) {
                    closeTab(overlayPanel, 6);
                }
            }
        });
        ((LinearLayout) findViewById(ViewIds.text_panel_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textPanel.getVisibility() == View.VISIBLE) {

                    focusTextInput(editTextAlt);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            previewFrame.setVisibility(View.GONE);
                            closeTab(textPanel, 8);
                            mainContent.setVisibility(View.VISIBLE);
                            loadingOverlay.setVisibility(View.VISIBLE);
                        }
                    }, 110);

                }
            }
        });
        ((LinearLayout) findViewById(ViewIds.text_panel_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done renders the text layer before teardown; cancel above runs the same teardown
                // without rendering.
                if (textPanel.getVisibility() == View.VISIBLE) {
                    focusTextInput(editTextAlt);
                    renderLayer(false, ElementKind.TEXT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            previewFrame.setVisibility(View.GONE);
                            closeTab(textPanel, 8);
                            mainContent.setVisibility(View.VISIBLE);
                            loadingOverlay.setVisibility(View.VISIBLE);
                        }
                    }, 110);

                }
            }
        });
        ((LinearLayout) findViewById(ViewIds.frame_panel_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (framePanel.getVisibility() == View.VISIBLE) {
                    closeTab(framePanel, 7);
                }
            }
        });

        gradientButtonText = findViewById(ViewIds.gradient_button_text);
        coverImage2 = findViewById(ViewIds.cover_image2);
        // Clicks on this area, the action button and the main action button go to this activity's
        // onClick.
        findViewById(ViewIds.action_area).setOnClickListener(this);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FFAB17"), Color.parseColor("#FC3A54"), Color.parseColor("#BE279A"),
                        Color.parseColor("#702E8E")});
        drawable.setCornerRadius(DensityUtil.dpToPx(this, 23.0f));
        gradientButtonText.setBackground(drawable);
        progressSeekBar.setOnSeekBarChangeListener(this);
        actionButton = findViewById(ViewIds.action_button);
        actionButton.setOnClickListener(this);
        optionLayout = findViewById(ViewIds.option_layout);
        optionLayout2 = findViewById(ViewIds.option_layout2);
        optionDivider = findViewById(ViewIds.option_divider);
        LinearLayout gradientLayout = findViewById(ViewIds.gradient_layout);
        GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FFAB17"), Color.parseColor("#FC3A54"), Color.parseColor("#BE279A"),
                        Color.parseColor("#702E8E")});
        // Half of the button height in dp, so the ends are fully rounded
        drawable1.setCornerRadius(DensityUtil.dpToPx(this,
                (int) (getResources().getDimension(DimenIds.button_height) / getResources().getDisplayMetrics().density) / 2));
        gradientLayout.setBackground(drawable1);
        gradientButton = findViewById(ViewIds.gradient_button);
        GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FFAB17"), Color.parseColor("#FC3A54"), Color.parseColor("#BE279A"),
                        Color.parseColor("#702E8E")});
        drawable2.setCornerRadius(DensityUtil.dpToPx(this, 23.0f));
        gradientButton.setBackground(drawable2);
        // The side buttons, item listeners, editor mode and volume bar are set up only once.
        // refreshPlayerLayout below runs on every call.
        if (isOnCreate) {
            setupAdBanner();
            layoutToolbar();
            setupBottomLayouts();
            updateEditorMode(false);
            setupVolumeBar();
        }
        ((LinearLayout) findViewById(ViewIds.main_action_button)).setOnClickListener(this);
        refreshPlayerLayout(false);
        layoutInflater = LayoutInflater.from(this);
        glideRequests = Glide.with(this);
        LinearLayout themeOptionLayout = findViewById(ViewIds.theme_option_layout);
        // The theme option is hidden only when both conditions hold: autoApply is on and the
        // screen was not reached from video preview.
        if (autoApply && !fromVideoPreview) {
            themeOptionLayout.setVisibility(View.GONE);
        } else {
            themeOptionLayout.setVisibility(View.VISIBLE);
        }
        // Thirty half-second steps cover 0 to 15 s; the starting step is the duration divided by
        // 0.5, so 2.5 s starts at step 5.
        slideDurationSeekBar.setMax(30);
        slideDurationSeekBar.setProgress((int) (app.getSpeed() / 0.5));
        labelOne.setText(app.getSpeed() + "s");
        slideDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, step 0 is shown as 0.5 s to match the value that is stored on
                // release.
                float seconds = progress == 0 ? 0.5f : (float) (progress * 0.5);
                labelOne.setText(seconds + "s");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress bar allows 0, but on release 0 snaps to step 1, so the stored slide
                // duration is never below 0.5 s.
                float seconds = (float) (seekBar.getProgress() * 0.5);
                if (seekBar.getProgress() == 0) {
                    slideDurationSeekBar.setProgress(1);
                    seconds = 0.5f;
                }
                app.setSpeed(seconds);
                labelOne.setText(app.getSpeed() + "s");
                // The frame count is truncated and never below 8: 0.5 s at 30 fps gives 15 frames,
                // while any product under 8 is raised to 8.
                int frameCount = (int) (seconds * MyApplication.transitionDuration);
                if (frameCount < 8) {
                    frameCount = 8;
                }
                DebugLog.log("inputdata total frame: " + frameCount);
                // Only unlocked clips get the new frame count, using the same rule as the
                // replace-button check. backupClips is touched only at indexes it actually has,
                // since it may be shorter than the clip list.
                for (int i = 0; i < MyApplication.getClips().size(); i++) {
                    if (app.getTransitionFlags().size() > i) {
                        if (!app.getTransitionFlags().get(i).first) {
                            MyApplication.getClips().get(i).setDuration(frameCount);
                            if (i < MyApplication.backupClips.size()) {
                                MyApplication.backupClips.get(i).setDuration(frameCount);
                            }
                        }
                    } else {
                        MyApplication.getClips().get(i).setDuration(frameCount);
                        if (i < MyApplication.backupClips.size()) {
                            MyApplication.backupClips.get(i).setDuration(frameCount);
                        }
                    }
                }
                // The order matters: the adapter refresh comes first, then the total is recomputed
                // from the clips, and then the data is reloaded from that new total.
                presenter.refreshItems();
                app.extendEffects((int) app.getTotalDuration());
                reloadAllData(4, false, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        // In mode 1 the seek bar maximum is not set from the frame total.
        if (mode != 1) {
            progressSeekBar.setMax((int) app.getTotalDuration());
        }
        // Seconds are whole frames over MyApplication.transitionDuration, truncated: 3750
        // frames at 25 fps is 150 s and prints "02:30". Minutes of 100 or more print with three
        // digits.
        int totalSeconds = (int) (app.getTotalDuration() / MyApplication.transitionDuration);
        durationText.setText(String.format("%02d:%02d", Integer.valueOf(totalSeconds / 60), Integer.valueOf(totalSeconds % 60)));
        // In mode 1 the theme, transition, effect, sticker and filter lists are built only once,
        // on the first call.
        if (mode == 1) {
            if (isOnCreate) {
                setupAdapter(ThemeLayer.ThemeType.THEME_2D, true);
                setupEditorThemeTabs();
                setupThemeList();
                setupTabLayout();
                setupStickerTabs();
                loadFilters();
            }
        } else if (MyApplication.getClips().size() > 0) {
            glideRequests.load(MyApplication.getClips().get(0).getPath()).into(coverImage);
            glideRequests.load(MyApplication.getClips().get(0).getPath()).into(coverImage2);
            loadSlides(isOnCreate);
        } else {
            // With no clips and not in mode 1, there is nothing to preview, so the activity
            // closes.
            finish();
        }
    }

    private void selectThemeByTag(View view) {
        // The view's tag must be an Integer or the cast throws.
        applyVideoSizeRatio((Integer) view.getTag(), false, true);
    }

    private void showTimePicker(Calendar calendar, int index) {
        // An index outside soundList does nothing. Otherwise the picker opens at the current time
        // in 12-hour mode.
        if (MyApplication.soundList.size() > index) {


            final SimpleDateFormat sdf = new SimpleDateFormat(MyApplication.soundList.get(index).getPattern(), Locale.getDefault());

            final Calendar sgt = Calendar.getInstance();
            int hour = sgt.get(Calendar.HOUR_OF_DAY);
            int minutes = sgt.get(Calendar.MINUTE);


            new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) ->
                    onTimeSet(calendar, index, sdf, timePicker, selectedHour, selectedMinute),
                    hour, minutes,
                    false).show();
        }
    }

    private void selectTrackByTag(View view) {
        applyVideoSizeRatio((Integer) view.getTag(), false, true);
    }

    private void handleImagePickResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            long imageId = data.getLongExtra(MyApplication.userToken, 0L);
            int imageIndex = data.getIntExtra(MyApplication.musicPath, 0);
            data.getBooleanExtra(languageCode, false);

            if (imageId == 0) {
                // Any value written as an empty JSON object is turned into the number 0 before
                // Gson parses the list, so those fields read as numeric zero.
                String jsonList = data.getStringExtra(userId).replace(":{}", ":0");


                java.util.ArrayList<BannerItem> imageList = new Gson().fromJson(jsonList, new TypeToken<java.util.ArrayList<BannerItem>>() {
                }.getType());

                java.io.File cacheDir = getCacheDir();
                // Walks backwards because failed items are removed by index, and removing from the
                // end keeps the indices still to be visited valid.
                for (int i = imageList.size() - 1; i >= 0; i--) {
                    String fileName = "image_temp_" + i + new Date().getTime();
                    try {

                        if (!imageList.get(i).isLocal()) {
                            // Only non-local images are copied into the cache dir. An item whose
                            // copy throws is neither updated nor removed and keeps its previous
                            // path.
                            String resolvedPath = copyUriToFile(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageList.get(i).getId()), java.io.File.createTempFile(fileName, ".png", cacheDir));

                            if (resolvedPath != null) {
                                imageList.get(i).setPath(resolvedPath);
                            } else {
                                imageList.remove(i);
                            }
                        }
                    } catch (Exception e) {
                    }
                }


                // Use the first non-zero duration found as the default for the new clips
                int duration = 0;
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getDuration() != 0) {
                        duration = imageList.get(i).getDuration();
                        break;

                    }
                }

                // Set when no picked image carried a duration, so the clips also get the
                // transition-based frame duration further down.
                boolean useDefaultDuration = false;

                if (duration == 0) {

                    duration = new model.MediaItem().getDuration();

                    useDefaultDuration = true;
                }
                DebugLog.log("getSelectedImages: " + MyApplication.getClips().size());

                // Read before setSelectedClips replaces the list, so this is the clip count from
                // before the pick and is used to trim the template.
                int clipCount = MyApplication.getClips().size();

                java.util.ArrayList<model.MediaItem> hiveClips = new java.util.ArrayList<>();
                for (BannerItem item : imageList) {

                    model.MediaItem clip = new model.MediaItem();
                    clip.setPath(item.getPath());
                    clip.setTitle(item.getName());
                    clip.setUri(Uri.parse(item.getPath()));
                    clip.setId(item.getId());

                    clip.setEdited(item.isEdited());

                    clip.setCropRect(item.getCropRect());

                    clip.setCropRatio(item.getCropRatio());
                    clip.setWidth(item.getWidth());
                    clip.setHeight(item.getHeight());
                    if (item.getDuration() == 0) {
                        clip.setDuration(duration);
                    } else {
                        clip.setDuration(item.getDuration());
                    }

                    hiveClips.add(clip);
                }
                app.setSelectedClips(hiveClips);


                if (useDefaultDuration || (isActive && project != null)) {
                    // Truncated to int and clamped to at least 8. For example, speed 0.5 with
                    // transitionDuration 10 gives 5, which is raised to 8.
                    int frameDuration = (int) (app.getSpeed() * MyApplication.transitionDuration);
                    frameDuration = frameDuration < 8 ? 8 : frameDuration;
                    DebugLog.log("inputdata total frame: " + frameDuration);

                    if (isActive && project != null && project.getTimeline().size() > clipCount - 1) {
                        applyTemplateTimeline(project, clipCount - 1, true);
                    }


                    for (int i = 0; i < MyApplication.getClips().size(); i++) {
                        // Clips beyond the template timeline, or all clips when there is no active
                        // template, get the frame duration, and only when defaults were used. The
                        // others take the template timing.
                        if (!isActive || project == null || project.getTimeline().size() <= i) {

                            if (useDefaultDuration) {
                                MyApplication.getClips().get(i).setDuration(frameDuration);
                                // backupClips may be shorter than the clip list, so only matching
                                // indices are updated.
                                if (i < MyApplication.backupClips.size()) {
                                    MyApplication.backupClips.get(i).setDuration(frameDuration);
                                }
                            }
                        } else {
                            // Template timing is in milliseconds and is passed as seconds, so 2500
                            // ms becomes 2.5F.
                            applyTimelineDuration(project, project.getTimeline().get(i).getTime().getValue() / 1000.0F, i, true);
                        }
                    }
                }
            } else {
                String imagePath = data.getStringExtra(MyApplication.projectName);
                // In mode 1 the returned path replaces the clip as is. Other modes copy the image
                // into the cache first. An imageIndex outside the clip list is ignored in both
                // cases.
                if (mode == 1) {
                    if (imagePath != null) {

                        if (MyApplication.getClips().size() > imageIndex) {
                            MyApplication.getClips().get(imageIndex).setId(imageId);
                            MyApplication.getClips().get(imageIndex).setPath(imagePath);
                            MyApplication.getClips().get(imageIndex).setUri(Uri.parse(imagePath));
                            MyApplication.getClips().get(imageIndex).setEdited(false);
                        }

                    }
                } else {
                    java.io.File cacheDir = getCacheDir();
                    String fileName = "image_temp_0" + new Date().getTime();
                    try {
                        String resolvedPath = copyUriToFile(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId), java.io.File.createTempFile(fileName, ".png", cacheDir));

                        if (resolvedPath != null) {
                            if (MyApplication.getClips().size() > imageIndex) {
                                MyApplication.getClips().get(imageIndex).setId(imageId);
                                MyApplication.getClips().get(imageIndex).setPath(resolvedPath);
                                MyApplication.getClips().get(imageIndex).setUri(Uri.parse(resolvedPath));
                                MyApplication.getClips().get(imageIndex).setEdited(false);
                            }

                        }
                    } catch (Exception e) {
                    }

                }
            }
            if (MyApplication.backupClips.size() > 0) {
                isRequestingPermission = true;
            }
            // Runs for both the multi-image and single-image results, after the clip list has been
            // changed.
            reloadAllData(10, false, false);
            if (presenter != null) {
                presenter.refreshItems();
            }

            if (slideAdapter != null) {
                slideAdapter.refreshItems();
            }
        }
    }

    private void selectFilterByTag(View view) {
        applyVideoSizeRatio((Integer) view.getTag(), false, true);
    }

    private void setupMusicAdapter() {

        colorPicker = new TagAdapter(this, allMusicItems);

        colorPicker.setSelectedTag(categoryId);

        colorPicker.setListener(new TagAdapter.OnTagSelectedListener() {

            @Override
            public void onTagSelected(String tag) {

                // Changing the category restarts paging at 1 before templates are reloaded.
                categoryId = tag;

                currentFrameIndex = 1;

                loadTemplates();
            }
        });

        fontRecyclerView.setAdapter(colorPicker);
    }

    /**
     * Returns the absolute path of outputFile, or null when the stream cannot be opened or any
     * read or write throws. Both streams are closed by try-with-resources.
     */
    private String copyUriToFile(Uri uri, java.io.File outputFile) {
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            if (inputStream == null) return null;

            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read() returns -1 at end of stream. With a non-empty buffer it does not return
                // 0, so the loop stops only at the end.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                return outputFile.getAbsolutePath();
            }
        } catch (Exception e) {

            return null;
        }
    }

    private void hidePlaybackControls(View v) {

        playbackControls.setVisibility(View.GONE);
    }

    /**
     * pendingLoadCount counts outstanding loads, and the image service starts once it reaches 0 or
     * below. Without an active template the service starts at once.
     */
    private void enqueueTemplateWork() {

        DebugLog.log(new String[]{"enqueueWork : allAPILoaded : " + this.pendingLoadCount + " 1c out " + this.pendingLoads});
        if (this.isActive) {
            DebugLog.log("enqueueWork : allAPILoaded : " + this.pendingLoadCount + " 1c  " + this.pendingLoads);
            boolean wasBlockedByLoad = false;

            // When this is the last load and no music data is present yet, the decrement moves
            // into the music callback. The service then waits for the track instead of starting
            // now.
            if (this.pendingLoadCount == 1 && MyApplication.musicData == null) {
                app.loadMusicTrack(new MusicDataCallback() {
                    @Override
                    public void onLoaded() {

                        PreviewActivity.this.pendingLoadCount = PreviewActivity.this.pendingLoadCount - 1;
                        if (PreviewActivity.this.pendingLoadCount <= 0) {

                            PreviewActivity.this.startImageCreatorService();
                        }
                    }
                });
                this.bannerContainer.setVisibility(View.GONE);
                wasBlockedByLoad = true;
            }
            if (!wasBlockedByLoad) {
                this.pendingLoadCount--;
                if (this.pendingLoadCount <= 0) {

                    startImageCreatorService();
                    return;
                }
                return;
            }
            return;
        }

        startImageCreatorService();
    }

    private void copyRawResourceToFile() {
        // Runs off the UI thread. Any failure is swallowed and leaves the destination file missing
        // or partial.
        new Thread(new Runnable() {
            @Override
            public void run() {

                java.io.File destFile = new java.io.File(new InsetsHelper().getLogoFilePath(PreviewActivity.this));
                try (InputStream inputStream = PreviewActivity.this.getResources().openRawResource(DrawableIds.rawAsset)) {
                    if (inputStream == null) return;


                    try (OutputStream outputStream = new FileOutputStream(destFile)) {
                        byte[] buffer = new byte[4096];
                        int length;
                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                        outputStream.flush();
                        destFile.getAbsolutePath();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private void openSubscriptionFromDialog(Dialog dialog, boolean isTextStyle, View v) {
        // Nothing happens, not even dismissing the dialog, unless the connection check passes.
        if (NetworkChecker.isConnected(this, true)) {

            boldChecked = false;
            dialog.dismiss();
            Intent intent = new Intent(this, Subscriptions.class);
            // The extra is true for the export case and false when opened for text style.
            intent.putExtra("extra_is_export_video", !isTextStyle);
            exportLauncher.launch(intent);
        }
    }

    private void applyCanvasSize(int width, int height, boolean userOriginal) {

        // Stored before effects are reapplied or data reloaded, so both see the new preview size.
        MyApplication.previewHeight = height;
        MyApplication.previewWidth = width;

        if (app.effects.size() > 0) {
            // isWorkerRunning acts as a one-shot skip. The first resize after it is set only
            // clears it and does not reapply effects.
            if (isWorkerRunning) {
                isWorkerRunning = false;
            } else {
                MyApplication.isAdRequested = true;
                applyEffects(app.effects, false);
            }

        } else if (!userOriginal) {

            reloadAllData(6, true, false);
        }


    }

    private void startImageCreatorService() {
        // Cleared before enqueueing so a stop request left over from an earlier run does not
        // cancel the new job.
        ImageCreatorService.isVideoSent = false;


        Intent intent = new Intent(activityContext, ImageCreatorService.class);

        ImageCreatorService.startCreation(activityContext, intent);
        DebugLog.log("enqueueWork :  1B");
        updateProgress(0, 0);


    }

    public void onThemeTabSelected(int themeType, int clipIndex) {
        if (themeType == 0) {
            // TabLayout reports select() on the tab that is already selected as a reselection, not
            // a selection. In that case the theme type is therefore set here directly.
            if (tabLayout.getSelectedTabPosition() == 0) {

                applyThemeType(ThemeLayer.ThemeType.THEME_2D);
            } else {
                tabLayout.getTabAt(0).select();

            }
        } else if (themeType == 1) {
            if (tabLayout.getSelectedTabPosition() == 1) {

                applyThemeType(ThemeLayer.ThemeType.THEME_3D);
            } else {
                tabLayout.getTabAt(1).select();

            }
        } else if (themeType == 2) {
            if (tabLayout.getSelectedTabPosition() == 2) {

                applyThemeType(ThemeLayer.ThemeType.THEME_MIX);
            } else {
                tabLayout.getTabAt(2).select();

            }
        }
        // An out-of-range clipIndex skips the thumbnail but still shows the controls and previews
        // the theme.
        if (MyApplication.getClips().size() > clipIndex) {

            Glide.with(activityContext).load(MyApplication.getClips().get(clipIndex).getPath()).into(backgroundIcon);
        }
        playbackControls.setVisibility(View.VISIBLE);

        adContainer2.setVisibility(View.GONE);
        adapter.previewThemeAt(themeType);

    }

    public void scrollStickerTo(final int position) {


        final int x = position;
        // Posted so the scroll runs from the view's message queue rather than inside the current
        // call.
        effectList2.post(new Runnable() {
            @Override
            public void run() {

                effectList2.smoothScrollToPosition(x);
            }
        });

    }

    public void togglePlayback(Boolean videoOrMusicType) {


        if (mode == 1) {
            if (editPanel.getVisibility() == View.GONE) {
                if (exoPlayer.isPlaying()) {


                    exoPlayer.pause();
                } else if (resumeOnPlay) {
                    resumeOnPlay = false;
                    startRenderService();

                } else if (exoPlayer.getPlaybackState() == 4) {
                    initVideoPlayer(0L);
                } else {

                    exoPlayer.play();
                }
            }
        } else if (editPanel.getVisibility() == View.GONE || (musicPlayer != null && musicPlayer.getCurrentPosition() != -1L)) {

            try {
                // A null argument toggles. true only pauses and false only starts, so repeated
                // calls with the same value do nothing further.
                if (videoOrMusicType == null) {

                    if (!exportTicker.isActive()) {
                        exportTicker.startPlayback();
                    } else {
                        exportTicker.resumePlayback();
                    }
                } else if (videoOrMusicType) {

                    if (!exportTicker.isActive()) {
                        exportTicker.startPlayback();
                    }
                } else if (exportTicker.isActive()) {
                    exportTicker.resumePlayback();

                }
            } catch (Exception e) {

                ToastUtil.showToast(getApplication(), getString(StringIds.errorMessage) + e);
            }
        }
    }

    @Override
    public void onStartViewChange(ElementKind brush) {
        DebugLog.log("onStartViewChangeListener");


    }

    void filterMusicList(String query, boolean shouldDelay) {
        musicSearchQuery = query;

        loadingView.setVisibility(View.VISIBLE);
        if (shouldDelay) {

            // Debounces input. The pending run is removed before posting, so three keystrokes
            // within 500 ms trigger a single refresh.
            sizeHandler.removeCallbacks(refreshMusicRunnable);
            sizeHandler.postDelayed(refreshMusicRunnable, 500);

        } else {

            refreshMusicList();
        }


    }

    public void setupThemeList() {



        presenter = new PreviewAdapter(this, isActive, autoApply);


        // A one-row grid laid out horizontally, so items scroll sideways.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);

        recyclerViewMusic.setLayoutManager(layoutManager);

        recyclerViewMusic.setItemAnimator(new DefaultItemAnimator());

        recyclerViewMusic.setAdapter(presenter);


    }

    @Override
    public void onColorSelected(int selectedColor) {

        selectedTextColor = selectedColor;

        // The shader is cleared first because a shader set on the paint would draw over the plain
        // color.
        strokeTextView.getPaint().setShader(null);
        strokeTextView.setTextColor(selectedColor);
        // Reapplies the current alpha, since setTextColor above replaced the color list with an
        // opaque one.
        strokeTextView.setTextColor(strokeTextView.getTextColors().withAlpha(alphaValue));

        // The color is stored on the text item only when activeTextIndex is within the list.
        if (activeTextIndex < editorController.textItems.size()) {
            editorController.textItems.get(activeTextIndex).setTextColor(selectedTextColor);
        }


    }

    void refreshMusicList() {
        // The tab tag must be an Integer. Tag 1 filters the local audio list, and any other tab
        // reloads templates from the first page.
        if (1 == (int) tabLayout2.getTabAt(tabLayout2.getSelectedTabPosition()).getTag()) {
            loadingView.setVisibility(View.GONE);
            java.util.ArrayList<app.media.MediaItem> filteredList = new java.util.ArrayList<>();

            if (musicSearchQuery == null) {
                filteredList = new java.util.ArrayList<>(audioFiles);

            } else {
                for (final app.media.MediaItem audioFile : audioFiles) {
                    // Matching is a case-insensitive substring test on the title. A null query
                    // shows the whole list.
                    if (audioFile.getTitle().toLowerCase().contains(musicSearchQuery.toLowerCase())) {
                        filteredList.add(audioFile);

                    }
                }
            }
            if (filteredList.size() == 0) {
                emptyMessageView.setVisibility(View.VISIBLE);
            } else {
                emptyMessageView.setVisibility(View.GONE);
            }
            if (audioController != null) {
                audioController.setItems(filteredList);

            }

        } else {
            currentFrameIndex = 1;
            loadTemplates();

        }
    }

    public void setupTrackList() {
        slideAdapter = new SlideshowImageAdapter(this, isActive, mode);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);

        musicRecycler2.setLayoutManager(layoutManager);

        musicRecycler2.setItemAnimator(new DefaultItemAnimator());

        musicRecycler2.setAdapter(slideAdapter);


    }

    public void renderStickerOverlay() {
        DebugLog.log("setDrawingCacheEnabled : setStickerOverlay");


        if (app.getLayers().size() > 0) {
            try {
                // createBitmap throws when either preview dimension is 0 or less. That exception
                // is caught below and shown as a toast.
                Bitmap bitmap = Bitmap.createBitmap(MyApplication.previewWidth, MyApplication.previewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint skip = new Paint();
                skip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, skip);


                // Layer backgrounds are drawn in list order, so later layers cover earlier ones.
                for (int i = 0; i < app.getLayers().size(); i++) {

                    if (((EditorPage) app.getLayers().get(i)).getBackground() != null) {
                        canvas.drawBitmap(((EditorPage) app.getLayers().get(i)).getBackground(), new Matrix(), null);
                    }


                }
                String file = AppCache.saveBitmap(bitmap, AppCache.stickerOverlayFile.getAbsolutePath());
                // An empty path from saveBitmap clears the overlay instead of loading it.
                if (Objects.equals(file, "")) {
                    backgroundImage.setImageDrawable(null);

                } else {

                    // Caching is off because the overlay is always written to the same file path,
                    // so a cached copy would show the previous overlay.
                    Glide.with(activityContext).asBitmap().load(file).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(backgroundImage);
                }


            } catch (Exception e) {
                ToastUtil.showToast(getApplication(), "Error:" + e);
            }

        } else {
            // With no layers the overlay is cleared rather than left showing an old render.
            backgroundImage.setImageDrawable(null);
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
                reloadAllData(1, false, false);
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
                reloadAllData(2, true, true);
                return;
            }
            return;
        }
        if (type.equals(ContentDownloader.DownloadTypes.effectType)) {
            new SlideshowAssetManager(this).startExport(item, path);
        } else if (type.equals(ContentDownloader.DownloadTypes.textType)) {
            reloadAllData(3, true, false);
        }
    }

    /**
     * Styles 1, 3, 4 and 6 replace the typeface style and are stored in fontStyleIndex. Styles 2
     * and 5 only clear or set underline and leave fontStyleIndex as it was. Any other value is
     * ignored.
     */
    public void applyMode(int style) {
        DebugLog.log("setTextVideo onTextStyle " + style);
        switch (style) {
            case 1:
                StrokeTextView strokeTextView = this.strokeTextView;
                if (strokeTextView != null) {
                    strokeTextView.setTypeface(Typeface.create(strokeTextView.getTypeface(), Typeface.NORMAL));
                }
                // Only the upper bound is checked, so activeTextIndex must not be negative. The
                // model is updated even when no StrokeTextView is attached.
                if (this.activeTextIndex < this.editorController.textItems.size()) {
                    EditorController item = this.editorController;
                    item.textItems.get(this.activeTextIndex).setPadding(style);
                }
                this.fontStyleIndex = style;
                return;
            case 2:
                StrokeTextView strokeTextView2 = this.strokeTextView;
                if (strokeTextView2 != null) {
                    // Clears the same paint flag bit that case 5 sets.
                    strokeTextView2.setPaintFlags(strokeTextView2.getPaintFlags() & (-9));
                }
                if (this.activeTextIndex < this.editorController.textItems.size()) {
                    EditorController item2 = this.editorController;
                    item2.textItems.get(this.activeTextIndex).setEditable(false);
                }
                return;
            case 3:
                StrokeTextView strokeTextView3 = this.strokeTextView;
                if (strokeTextView3 != null) {
                    strokeTextView3.setTypeface(strokeTextView3.getTypeface(), 1);
                }
                if (this.activeTextIndex < this.editorController.textItems.size()) {
                    EditorController item3 = this.editorController;
                    item3.textItems.get(this.activeTextIndex).setPadding(style);
                }
                this.fontStyleIndex = style;
                return;
            case 4:
                StrokeTextView strokeTextView4 = this.strokeTextView;
                if (strokeTextView4 != null) {
                    strokeTextView4.setTypeface(strokeTextView4.getTypeface(), 2);
                }
                if (this.activeTextIndex < this.editorController.textItems.size()) {
                    EditorController item4 = this.editorController;
                    item4.textItems.get(this.activeTextIndex).setPadding(style);
                }
                this.fontStyleIndex = style;
                return;
            case 5:
                StrokeTextView strokeTextView5 = this.strokeTextView;
                if (strokeTextView5 != null) {
                    strokeTextView5.setPaintFlags(strokeTextView5.getPaintFlags() | 8);
                }
                if (this.activeTextIndex < this.editorController.textItems.size()) {
                    EditorController item5 = this.editorController;
                    item5.textItems.get(this.activeTextIndex).setEditable(true);
                }
                return;
            case 6:
                StrokeTextView strokeTextView6 = this.strokeTextView;
                if (strokeTextView6 != null) {
                    strokeTextView6.setTypeface(strokeTextView6.getTypeface(), 3);
                }
                if (this.activeTextIndex < this.editorController.textItems.size()) {
                    EditorController item6 = this.editorController;
                    item6.textItems.get(this.activeTextIndex).setPadding(style);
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

    public void applyThemeType(ThemeLayer.ThemeType themeType) {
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
        this.progressHandler.removeCallbacks(this.progressUpdater);
        this.progressHandler.postDelayed(this.progressUpdater, 500L);
        redrawWaveform();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order matters. If screenWidth and screenHeight (the picker's and the cropper's request
        // codes) ever held the same value, the image-pick branch would win.
        if (this.screenWidth == requestCode) {
            handleImagePickResult(resultCode, data);
            return;
        }
        if (this.screenHeight != requestCode) {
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
                            // Export goes straight ahead unless interstitialAdExportVideo is set
                            // with interstitialFirst, or exportVideo is set without it. For
                            // example, interstitialAdExportVideo true and interstitialFirst true
                            // leads to the ad branch and an interstitial before export.
                            int directExport = AdsManager.AdsFlags.interstitialAdExportVideo && this.interstitialFirst ? 0 : 1;
                            if ((AdsManager.AdsFlags.exportVideo && !this.interstitialFirst ? 0 : directExport) != 0) {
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
                    this.framePanel.setVisibility(View.GONE);
                    this.effectList.post(new Runnable() {
                        @Override
                        public void run() {
                            PreviewActivity.this.effectList.smoothScrollToPosition(PreviewActivity.this.tabAdapter.getItemCount() - 1);
                        }
                    });
                    this.tabAdapter.selectTool(7);
                    closeTabWithContext(this, this.framePanel, 7);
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
        // If no clip carries a theme, the default model.MediaItem theme is used and the template is told
        // so through useDefaultTheme.
        if (themeId == 0) {
            themeId = new model.MediaItem().getThemeId();
            useDefaultTheme = true;
        } else {
            useDefaultTheme = false;
        }
        ArrayList<model.MediaItem> arrayList = new ArrayList<>();
        for (ClipSettings clip : (ArrayList<ClipSettings>) selectedImages) {
            model.MediaItem video = new model.MediaItem();
            video.setPath(clip.getPath());
            video.setTitle(clip.getName());
            video.setUri(Uri.parse(clip.getPath()));
            video.setStartTime(clip.getStartTime());
            video.setDuration(clip.getDuration());
            video.setCropRect(clip.getCropRect());
            video.setCropRatio(clip.getCropRatio());
            video.setWidth(clip.getWidth());
            video.setHeight(clip.getHeight());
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
        MyApplication.selectedFilter = 0;
        MyApplication.overlayPath = null;
        MyApplication.overlayId = 0;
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
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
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
        this.delayHandler.removeCallbacks(this.layoutCheckRunnable);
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
        if (this.mode == 1) {
            this.progressHandler.removeCallbacks(this.progressUpdater);
            this.progressHandler.removeCallbacks(this.updateRunnable);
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
                ticker.cancel();
                DebugLog.log("lockRunnableThemePreview destroy");
            }
        }
        FrameAdapter frameAdapter = this.frameAdapter;
        if (frameAdapter != null) {
            frameAdapter.release();
            this.frameAdapter = null;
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
        EffectAdapter effectAdapter = this.effectAdapter;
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
                this.delayHandler.removeCallbacks(this.layoutCheckRunnable);
            }
            pauseAudio();
            cancelTimers();
            if (this.mode == 1) {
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
                if (this.mode == 1) {
                    this.app.currentActivity = this;
                    // In mode 1, export resumes automatically only after a real pause, with
                    // autoApply on, the content visible, and at least one of the bottom heights
                    // that setupBottomLayouts measures still unknown (0, or -1 for adLayoutHeight).
                    if (this.autoApply && this.wasPaused && (this.bottomPanelHeight == 0 || this.adLayoutHeight == -1 || this.toolPanelHeight == 0) && this.contentView.getVisibility() == 0) {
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
            if (this.mode == 1) {
                if (MyApplication.isPreviewing) {
                    this.controlLayout.setVisibility(View.GONE);
                } else {
                    this.controlLayout.setVisibility(View.VISIBLE);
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
                        this.controlLayout.setVisibility(View.GONE);
                    } else {
                        this.controlLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // This stays true only between the start and the end of a user drag.
        isSeekingBar = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The panel stays visible while effects are still pending.
        if (!MyApplication.getInstance().hasPendingEffects) {
            editorController3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekingBar = false;
    }

    @Override
    public void onTransformScale(long id, TransformInfo transformInfo) {
        // Only the first item with a matching id is updated.
        for (int i = 0; i < editorController.textItems.size(); i++) {
            if (id == editorController.textItems.get(i).getId()) {
                editorController.textItems.get(i).setScale(transformInfo.deltaScale);
                editorController.textItems.get(i).setPosX(transformInfo.pivotX);
                editorController.textItems.get(i).setPosY(transformInfo.pivotY);
                editorController.textItems.get(i).setSkew(transformInfo.textSize);
                editorController.textItems.get(i).setRotation(transformInfo.rotation);
                DebugLog.log("adjustTranslation 1viewUndo 8   onTransformScaleListener : transformInfo.pivotX " + transformInfo.pivotX);
                DebugLog.log("adjustTranslation 1viewUndo 8   onTransformScaleListener : transformInfo.pivotY " + transformInfo.pivotY);
                break;
            }
        }
    }

    @Override
    public double getPlaybackStart() {
        // The int cursor position is returned widened to double.
        return cursorPosition;
    }

    /**
     * Maps 0..15 to a two-character uppercase hex string, for example 10 gives "0A". Any other
     * value, including a negative one, returns null.
     */
    public String toHexPair(int i) {
        switch (i) {
            case 0:
                return "00";
            case 1:
                return "01";
            case 2:
                return "02";
            case 3:
                return "03";
            case 4:
                return "04";
            case 5:
                return "05";
            case 6:
                return "06";
            case 7:
                return "07";
            case 8:
                return "08";
            case 9:
                return "09";
            case 10:
                return "0A";
            case 11:
                return "0B";
            case 12:
                return "0C";
            case 13:
                return "0D";
            case 14:
                return "0E";
            case 15:
                return "0F";
        }
        return null;
    }

    public void addTextOnVideo() {
        loadAddedViews();
        bannerContainer.setVisibility(View.VISIBLE);
        DebugLog.log("addTextOnVideo " + currentIndex);
        if (currentIndex == 0) {
            // Default text is added only while currentIndex is 0. The increment stops repeated
            // calls from adding more.
            editorController.addText(getString(StringIds.add_your_text), -1);
            activeTextIndex = editorController.textItems.size() - 1;
            strokeTextView = (StrokeTextView) editorController.textItems.get(activeTextIndex).getViews().get(0);
            currentIndex++;
        }

    }

    public void setControlsVisible(boolean visible) {
        if (visible) {
            filterPanel3.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the panel from layout, not only from view.
            filterPanel3.setVisibility(View.GONE);
        }
    }

    public void showPreview() {
        loadAddedViews();
        bannerContainer.setVisibility(View.VISIBLE);
    }

    public void loadBackground(String path) {
        try {
            // An empty path clears the image instead of loading it.
            if (Objects.equals(path, "")) {
                backgroundImage2.setImageDrawable(null);
            } else {
                Glide.with(activityContext)
                        .asBitmap()
                        .load(path)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(backgroundImage2);
            }
        } catch (Exception e) {
            ToastUtil.showToast(getApplication(), "Error:" + e);
        }
    }

    public void closeTab(View view, int type) {
        view.startAnimation(AnimationUtils.loadAnimation(this, AnimationIds.slide_out_bottom));
        view.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        // Types 1..9 log a named close event. Any other value closes the tab without logging.
        switch (type) {
            case 1:
                logVideoEvent("transition_tab_close");
                break;
            case 2:
                logVideoEvent("music_tab_close");
                break;
            case 3:
                logVideoEvent("effect_tab_close");
                break;
            case 4:
                logVideoEvent("filter_tab_close");
                break;
            case 5:
                logVideoEvent("frame_tab_close");
                break;
            case 6:
                logVideoEvent("overlay_tab_close");
                break;
            case 7:
                logVideoEvent("size_tab_close");
                break;
            case 8:
                logVideoEvent("text_tab_close");
                break;
            case 9:
                logVideoEvent("sticker_tab_close");
                break;
            default:
                break;
        }

        // -1 clears the tool selection.
        tabAdapter.selectTool(-1);
        // With the edit panel shown, the preview loop is halted. Otherwise the music list playback
        // is paused and its selection cleared.
        if (editPanel.getVisibility() == View.VISIBLE) {
            if (exportTicker != null) {
                try {
                    // isActive() is false while the loop is ticking, so only a ticking loop is
                    // halted.
                    if (!exportTicker.isActive()) {
                        exportTicker.startPlayback();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                audioController.resetSelection(-1);
                audioController.setPlaying(false);
            }
        }
    }

    /**
     * openTab only forwards to showTab(). Closing goes through closeTab().
     */
    public void openTab(int type) {
        showTab(type);
    }

    /**
     * Despite the name, this slides the view in and hides the main controls.
     */
    public void closeTabWithContext(Context context, View view, int type) {
        view.startAnimation(AnimationUtils.loadAnimation(context, AnimationIds.slide_in_bottom));
        view.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);

        // The pause logic below runs only when mode is not 1, app and musicTrack are set, and the
        // track duration is -1. Any other case returns after showing the view.
        if (mode == 1) return;
        if (app == null) return;
        DebugLog.log("1 application.musicData : " + MyApplication.musicTrack);
        if (MyApplication.musicTrack == null) return;
        DebugLog.log("2 application.musicData : " + MyApplication.musicTrack.getDuration());
        if (MyApplication.musicTrack.getDuration() != -1L) return;

        if (editPanel.getVisibility() == View.VISIBLE) {
            if (exportTicker != null) {
                try {
                    if (!exportTicker.isActive()) {
                        exportTicker.startPlayback();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                audioController.resetSelection(-1);
                audioController.setPlaying(false);
            }
        }
    }

    public void updateProgress(int progress, int total) {
        // The progress overlay is shown only when neither view is already visible.
        if (hiddenView.getVisibility() == View.GONE
                && contentView.getVisibility() == View.GONE)
            hiddenView.setVisibility(View.VISIBLE);
        if (contentView.getVisibility() == View.GONE) {
            // progress is shown as a percentage as given, for example progress 40 shows the export
            // label followed by " 40%". With total 0 only the label is shown.
            if (total > 0) {

                infoText.setText(getString(StringIds.export_cap) + " " + progress + "%");
            } else {
                infoText.setText(getString(StringIds.export_cap));
            }

        } else {
            infoText.setText("");
        }
    }

    public void openEditor(int index) {
        // The export flag is set before the clip list is built.
        MyApplication.exportCancelled = true;
        ArrayList<ClipSettings> clips = new ArrayList<>();
        for (int i = 0; i < MyApplication.getClips().size(); i++) {
            boolean crop = false;
            // Clips without a matching crop entry default to not cropped.
            if (app.getTransitionFlags().size() > i) {
                crop = app.getTransitionFlags().get(i).first;
            }
            DebugLog.log("cropImage : 38 : " + MyApplication.getClips().get(i).getCropRect() + "     " + MyApplication.getClips().get(i).getCropRatio());
            clips.add(new ClipSettings(MyApplication.getClips().get(i).getTitle(),
                    MyApplication.getClips().get(i).getPath(), MyApplication.getClips().get(i).getOriginalPath(),
                    MyApplication.getClips().get(i).getCroppedPath(), MyApplication.getClips().get(i).getDuration(), crop, MyApplication.getClips().get(i).getCropRect(), MyApplication.getClips().get(i).getCropRatio(),
                    MyApplication.getClips().get(i).getWidth(), MyApplication.getClips().get(i).getHeight()));
        }

        Gson gson = new Gson();
        // The template is passed to the export as a Gson JSON string, not as an object.
        String pe = gson.toJson(project);
        app.startExport(this, clips, autoApply, isExporting2, mode, pe, false, 0, 0, 0, index);
    }

    public void addStickerFromFile(String path, int scale, String type) {
        DebugLog.log("addNewStickerOnVideo : " + path + " " + scale + "  " + type);
        if (path == null) return;
        final String stickerType = type;
        final int stickerScale = scale;
        DebugLog.log("txtAddText    " + imageCount);
        // At most 5 stickers. The count also goes up when the file fails to decode, so failed
        // attempts use up the limit.
        if (imageCount < 5) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                // Decoding happens on the calling thread. Only adding the sticker to the view is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (editorController != null) {
                            editorController.addSticker(bitmap, stickerScale, stickerType);
                        }
                    }
                });
            }

            imageCount++;
        } else {
            ToastUtil.showToast(this, getString(StringIds.open_file_error));
        }

    }

    @Override
    public void onClickGetGraphicView(ImageView imageView, View rotateView, View closeView) {
        DebugLog.log("onClickGetGraphicViewListener");
    }

    @Override
    public void onViewChangePosition(ElementKind elementKind, long id, Pair<Float, Float> pair) {
        // Only the first item with a matching id is updated.
        for (int i = 0; i < editorController.textItems.size(); i++) {
            if (id == editorController.textItems.get(i).getId()) {
                editorController.textItems.get(i).setPosX(pair.first);
                editorController.textItems.get(i).setPosY(pair.second);
                DebugLog.log("adjustTranslation 1viewUndo 8   onViewChangePositionListener : transformInfo.pivotX " + pair.first);
                DebugLog.log("adjustTranslation 1viewUndo 8   onViewChangePositionListener : transformInfo.pivotY " + pair.second);
                DebugLog.log("adjustTranslation 1viewUndo 8   onViewChangePositionListener : transformInfo.getTransformScaleDeltaScale " + editorController.textItems.get(i).getScale());
                break;
            }
        }

    }

    public void applyEffects(ArrayList<effects.Effect> stickers, boolean load) {
        try {
            // Work is done only when isAdRequested is set. Both paths that reload data clear the
            // flag again.
            if (MyApplication.isAdRequested) {
                if (stickers.size() > 0) {
                    TemplateManager templateManager = new TemplateManager();
                    CacheItem stickerItem = templateManager.findStickerById(MyApplication.effectIndex);
                    // Stickers of type mp4 or webm extend the effects to a fixed 150. Other types
                    // use the total duration truncated to int.
                    if (Constants.ExportFormat.mp4.ordinal() == stickerItem.getType()
                            || Constants.ExportFormat.webm.ordinal() == stickerItem.getType()) {

                        app.extendEffects(150);
                    } else {
                        app.extendEffects((int) app.getTotalDuration());
                    }

                    AsyncTask<Void, Integer, Void> asyncTask = new AsyncTask<Void, Integer, Void>() {

                        @Override
                        protected void onProgressUpdate(Integer... values) {
                            updateProgress(values[0], stickers.size());
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (app != null) {
                                DebugLog.log("done ");
                                MyApplication.isAdRequested = false;
                                hiddenView.setVisibility(View.GONE);
                                reloadAllData(15, false, load);
                                if (isDownloading) {
                                    isDownloading = false;
                                }
                            }
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            DebugLog.log("start ");
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {

                            return null;
                        }
                    };
                    asyncTask.execute();

                } else {
                    MyApplication.isAdRequested = false;
                    hiddenView.setVisibility(View.GONE);
                    reloadAllData(16, false, load);

                }
            } else {
                hiddenView.setVisibility(View.GONE);
                DebugLog.log("application.isSelectingEffect = " + MyApplication.isAdRequested);
            }
            if (effectAdapter != null) {
                effectAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            hiddenView.setVisibility(View.GONE);
        }
    }

    public void clearEffects() {
        if (app != null) {
            // The flag is set first so applyEffects() takes the reload path. With the list now
            // empty it reloads with code 16.
            MyApplication.isAdRequested = true;
            MyApplication.effectIndex = 0;
            app.effects.clear();
            applyEffects(app.effects, true);
            if (effectAdapter != null) {
                effectAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setFrame(String path, boolean isDelete) {
        try {
            if (isDelete) {
                if (frameAdapter != null) {
                    frameAdapter.clearDownloading();
                    reloadAllData(14, false, true);
                }

            } else {
                // An empty path clears the cover instead of loading it.
                if (Objects.equals(path, "")) {
                    coverImage.setImageDrawable(null);
                } else {
                    Glide.with(activityContext)
                            .asBitmap()
                            .load(path)
                            .into(coverImage);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(getApplication(), "Error:" + e);
        }
    }

    @Override
    public void onProcessStart() {
    }

    @Override
    public void onVideoProgressUpdate(float progress) {
        if (progressBar != null) progressBar.setProgress((int) progress);
    }

    /**
     * The template's render is done: exportCheckRunnable sets the seek bar from the template's
     * video and the player streams the render from the local server (MyApplication.lastSavedPath
     * under mediaId). "removeAudio" marks a pass that another follows.
     */
    @Override
    public void onProgressFinish(String outputFilePath) {
        if ("removeAudio".equals(outputFilePath)) return;
        if (renderDialog != null) renderDialog.dismiss();
        hasOutput = outputFilePath != null;
        exportCheckHandler.post(exportCheckRunnable);
    }

    @Override
    public void onPlaybackUpdate() {
        // Posted to progressHandler so the update runs on that handler's thread whatever thread
        // calls this.
        progressHandler.post(updateRunnable);
    }

    @Override
    public void onUp(float x) {
        DebugLog.log("WaveformView007  waveformTouchEnd " + frameWidth);
        if (isTextChanged) {
            isPlayerReady = false;
            lastTouchX = frameWidth;
            // A release counts as a tap only within 300 ms of lastTapTime. Slower releases end the
            // drag without seeking.
            if (System.currentTimeMillis() - lastTapTime >= 300) return;
            if (playing) {
                double offset = waveformView.pixelsToMillisecs((int) (scrollOffset + frameWidth));
                // An offset outside [minOffset, endTime) resets playback. Inside it, the seek
                // target is made relative to seekPosition.
                if (offset < minOffset || offset >= endTime) {
                    resetSeekPlayback();
                } else {
                    musicPlayer.seekTo((int) (offset - seekPosition));
                }
            } else {
                DebugLog.log("mPlayStartOffset Start startPosition 6 call ");
                startPlaybackAt((int) (scrollOffset + frameWidth));
            }
        } else {
            isPlayerReady = false;
            float f = x / 100.0f;
            // Example: x = 500 gives 5.0 * 32 = 160. If 160 is past scrollOffset + frameWidth, the
            // release is ignored.
            if (f * 32.0f > scrollOffset + frameWidth) return;
            lastTouchX = frameWidth;
            restartPlayback();
        }
    }

    /** The .mp3 files of the music folder (AppCache.musicDir), in listing order. */
    private ArrayList<MediaItem> getMusicTracks() {
        ArrayList<MediaItem> list = new ArrayList<>();
        String absolutePath = AppCache.musicDir.getAbsolutePath();
        File folder = new File(absolutePath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        try {
            // listFiles returns null when the folder cannot be listed. files.length then
            // throws, the catch block handles it, and an empty list is returned.
            File[] files = folder.listFiles();
            int length = files.length;
            int itemId = 1;
            for (int i = 0; i < length; i++) {
                File musicFile = files[i];
                MediaItem item = new MediaItem();
                String musicPath = musicFile.getAbsolutePath();
                item.setArtist(musicPath);
                item.setTitle(musicFile.getName());
                item.setFileName(musicFile.getName());
                // Ids count every file in the folder, so with non-mp3 files present the
                // ids of the kept items have gaps.
                item.setDuration(itemId);
                item.setSelected(false);
                item.setPlaying(false);
                // The suffix check is case-sensitive, so "SONG.MP3" is skipped.
                if (musicPath != null && musicPath.endsWith(".mp3")) {
                    list.add(item);
                }
                itemId++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private LinearLayout optionLayout2;

    /**
     * Renders the preview again after an edit; stage only names the caller in the log. The running
     * preview stops first. In template video mode (1) the render service makes the video again.
     * Otherwise ImageCreatorService renders the slide frames again, through the template load
     * counter (enqueueTemplateWork) when waitForLoads is set, and playback restarts from the first
     * frame. keepFrames keeps the shared frame list and theme files (resetPreviewState).
     */
    public void reloadAllData(int stage, boolean waitForLoads, boolean keepFrames) {
        DebugLog.log("reloadAllData : " + stage + "  " + waitForLoads + "  " + keepFrames);
        frameTicker.cancel();
        resetPreviewState(keepFrames);
        // The whole project again, after a transition's two-slide demo (PreviewController).
        MyApplication.isLoadingMusic = false;
        hasMusic = MyApplication.musicTrack != null;
        currentPosition = 0;
        pendingTasks = 0;
        if (mode == 1) {
            startRenderService();
            return;
        }
        if (waitForLoads) {
            enqueueTemplateWork();
        } else {
            startImageCreatorService();
        }
        exportTicker.resumePlayback();
    }

    /**
     * Halts the slide preview loop and its music; the frame shown stays.
     */
    public void stopPreview() {
        uiHandler.removeCallbacks(exportTicker);
        exportTicker.startPlayback();
    }

    /**
     * Shows the slides' transition themes again after they changed.
     */
    public void refreshTimeline() {
        if (presenter != null) {
            presenter.refreshItems();
        }
        if (slideAdapter != null) {
            slideAdapter.refreshItems();
        }
    }

    /**
     * True when the active template does not let the user change its filter.
     */
    public boolean isTemplateLocked() {
        return autoApply && project != null && project.getFilter() != null && project.getFilter().isLocked();
    }

    /**
     * The template read at start becomes the project, and the screen is set up from it (or, with
     * no template, from the picked clips alone).
     */
    private void applyTemplateData(boolean useDefaultTheme) {
        project = preparedData;
        prepareData(useDefaultTheme);
    }

    /**
     * Pauses the preview's background music.
     */
    private void pauseAudio() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * Starts the preview's background music at the frame being shown.
     */
    private void playMusic() {
        if (musicPlayer != null) {
            syncPlaybackPosition();
            musicPlayer.start();
        }
    }

    /**
     * Moves the slide playhead to the seek bar's position and shows the frame there.
     */
    private void seekPlayer() {
        currentPosition = progressSeekBar.getProgress();
        pendingTasks = currentPosition;
        if (currentPosition < MyApplication.imagePaths.size()) {
            glideRequests.load(MyApplication.imagePaths.get(currentPosition)).into(thumbnailView);
        }
    }

    /**
     * Stops the timers of the theme preview and of the player's seek bar.
     */
    private void cancelTimers() {
        frameTicker.cancel();
        progressHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Starts again the render that a pause interrupted: the template video in mode 1, else the
     * slide frames.
     */
    private void resumeExport() {
        if (mode == 1) {
            startRenderService();
        } else {
            reloadAllData(35, false, false);
        }
    }

    /**
     * Shows the export interstitial when one is ready; export then starts when it closes
     * (downloadCallback). With no ad to show, export starts at once.
     */
    private void requestAdThenExport(boolean loadNext) {
        AdBannerHelper helper = adHelper;
        if (helper != null && helper.isInterstitialReady()) {
            helper.showInterstitial(this, null, null, downloadCallback);
            return;
        }
        proceedToExport();
    }

    /**
     * Prepares the looping music of the slide preview: the chosen track, or the default one when
     * none was chosen (MyApplication.loadMusicTrack). The template video (mode 1) has its own
     * sound.
     */
    private void setupMediaPlayer() {
        if (mode == 1) {
            return;
        }
        app.loadMusicTrack(new MusicDataCallback() {
            @Override
            public void onLoaded() {
                runOnUiThread(() -> {
                    hasMusic = MyApplication.musicTrack != null;
                    restartMusic(new MusicDataCallback() {
                        @Override
                        public void onLoaded() {
                            syncPlaybackPosition();
                        }
                    });
                });
            }
        });
    }

    /**
     * Fills the filter grid, five to a row.
     */
    private void loadFilters() {
        effectController = new FilterPreviewAdapter(this, getFilterList(), fontIndex);
        // The filter grid shows 5 columns.
        colorGridView.setNumColumns(5);
        colorGridView.setAdapter(effectController);
    }

    /**
     * The overlay pictures of the catalogue that JavaScript hands over (setAppResource, kept in
     * AdsCache.backgroundItems, each with its URL and file), after the entry at position 0 that
     * clears the filter.
     */
    private ArrayList<CacheItem> getFilterList() {
        ArrayList<CacheItem> list = new ArrayList<>();
        CacheItem none = new CacheItem();
        none.setFileName("");
        list.add(none);
        list.addAll(AdsCache.backgroundItems);
        return list;
    }

    /**
     * Shows the music list of the local tab once PreloadTask has read it.
     */
    private void onMusicListLoaded() {
        loadingView.setVisibility(View.GONE);
        populateAudioList(audioFiles, true);
    }

    /**
     * Makes item the track under edit and opens its file (item.artist) for the waveform and the
     * track preview. A row tap always opens it again; a selection opens it only when another file
     * is loaded.
     */
    private void setAudioTrack(MediaItem item, boolean fromRowTap) {
        audioTrack = item;
        boolean loaded = audioFile != null && audioFile.getAbsolutePath().equals(item.artist) && mediaPlayer != null;
        if (fromRowTap || !loaded) {
            audioPath = item.artist;
            loadAudioFile();
        }
    }

    /**
     * Pauses the track preview before another track is checked.
     */
    private void prepareAudioCheck() {
        if (playing) {
            handlePause();
        }
    }

    /**
     * Length in ms of the audio file at path, or AppConstants.INVALID_DURATION when it cannot be
     * read.
     */
    private int getAudioDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? AppConstants.INVALID_DURATION : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return AppConstants.INVALID_DURATION;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The file name of path without its extension.
     */
    private String extractFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Starts the waveform's redraw loop (redrawWaveform invalidates the view, and each drawn frame
     * calls onWaveformDrawn, which redraws again), so its marker follows the music.
     */
    private void startPlaybackUpdates() {
        redrawWaveform();
    }

    /**
     * The rendered text layer is kept in AppCache.textOverlayFile and shown over the preview.
     */
    private void saveTextOverlay(Bitmap bitmap) {
        AppCache.saveBitmap(bitmap, AppCache.textOverlayFile.getAbsolutePath());
        imageViewRedo.setImageBitmap(bitmap);
    }

    /**
     * A tap outside the played window plays it again from its start.
     */
    private void resetSeekPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) minOffset);
        }
    }

    /**
     * Plays the track preview again from the start of the selection.
     */
    private void restartPlayback() {
        if (playing) {
            handlePause();
        }
        startPlaybackAt(playStartOffset);
    }

    /**
     * A touch on the waveform starts a drag: the touch x and the scroll offset are kept for onMove,
     * a fling stops, and the time is kept to tell a tap in onUp.
     */
    @Override
    public void onDown(float x) {
        isPlayerReady = true;
        scrollOffset = x;
        cropPadding = frameWidth;
        frameHeight = 0;
        lastTapTime = System.currentTimeMillis();
    }

    /**
     * A fling scrolls the waveform on with the release velocity; redrawWaveform slows it down.
     */
    @Override
    public void onFling2(float velocityX) {
        isPlayerReady = false;
        lastTouchX = frameWidth;
        frameHeight = (int) -velocityX;
        redrawWaveform();
    }

    /**
     * Cuts frames startFrame to endFrame of the track under edit (frames of its SoundFile) into an
     * mp3 at path with FFmpeg, then hands the file to onFileSaved on the UI thread.
     */
    static class SaveRingtoneThread extends Thread {
        private final PreviewActivity activity;
        private final String path;
        private final int startFrame;
        private final int endFrame;
        private final TextView progressText;
        private final String name;
        private final int durationMs;

        SaveRingtoneThread(PreviewActivity activity, String path, int startFrame, int endFrame, TextView progressText, String name, int durationMs) {
            this.activity = activity;
            this.path = path;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.progressText = progressText;
            this.name = name;
            this.durationMs = durationMs;
        }

        @Override
        public void run() {
            double frameSeconds = (double) activity.soundFile.getSamplesPerFrame() / activity.soundFile.getSampleRate();
            String command = String.format(java.util.Locale.US, "-y -ss %.3f -t %.3f -i \"%s\" -vn -acodec libmp3lame \"%s\"",
                    startFrame * frameSeconds, (endFrame - startFrame) * frameSeconds, activity.audioFile.getAbsolutePath(), path);
            com.arthenica.ffmpegkit.FFmpegKit.executeAsync(command, session -> activity.runOnUiThread(() -> {
                activity.contentView.setVisibility(View.GONE);
                if (session.getReturnCode().isValueSuccess()) {
                    activity.onFileSaved(name, path, new File(path), durationMs / 1000);
                } else {
                    progressText.setText(StringIds.saveError);
                }
            }));
        }
    }

    /**
     * Fetches the template's frame into file (unless it is there already), makes it the preview's
     * frame and goes on with the background step.
     */
    static class FrameLoader implements Runnable {
        private final PreviewActivity activity;
        private final File file;
        private final CacheItem item;
        private final boolean finishFlag;

        FrameLoader(PreviewActivity activity, File file, CacheItem item, boolean finishFlag) {
            this.activity = activity;
            this.file = file;
            this.item = item;
            this.finishFlag = finishFlag;
        }

        @Override
        public void run() {
            if (fetch(item.getUrl(), file)) {
                MyApplication.selectedFramePath = file.getAbsolutePath();
                MyApplication.frameIndex = item.getId();
            }
            activity.runOnUiThread(() -> activity.loadBackgroundFallback(finishFlag));
        }

        /**
         * Copies url into file unless file exists; false when that fails.
         */
        static boolean fetch(String url, File file) {
            if (file.exists()) {
                return true;
            }
            file.getParentFile().mkdirs();
            try {
                util.file.FileUtils.copyStream(new java.net.URL(url).openStream(), file);
                return true;
            } catch (IOException e) {
                file.delete();
                return false;
            }
        }
    }

    /**
     * Fetches the template's background into file (unless it is there already), makes it the
     * preview's background and goes on with the music step.
     */
    static class BackgroundLoader implements Runnable {
        private final PreviewActivity activity;
        private final File file;
        private final CacheItem item;
        private final boolean finishFlag;

        BackgroundLoader(PreviewActivity activity, File file, CacheItem item, boolean finishFlag) {
            this.activity = activity;
            this.file = file;
            this.item = item;
            this.finishFlag = finishFlag;
        }

        @Override
        public void run() {
            if (FrameLoader.fetch(item.getUrl(), file)) {
                MyApplication.backgroundImagePath = file.getAbsolutePath();
                MyApplication.backgroundId = item.getId();
            }
            activity.runOnUiThread(() -> activity.loadMusicTracks(finishFlag));
        }
    }

    /**
     * Starts the template's asset chain (frame, background, music) for the first slide.
     */
    static class LoadTemplateTask implements Runnable {
        private final PreviewActivity activity;

        LoadTemplateTask(PreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(() -> activity.loadBackgroundTemplate(0, true, true));
        }
    }
}
