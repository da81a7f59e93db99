package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.MusicAdapter;
import app.frames.PreviewAdapter;
import app.frames.TagAdapter;
import app.frames.ThumbnailAdapter;
import app.frames.ToolAdapter;
import cache.AdsCache;
import preview.PreviewCallback;
import callbacks.MusicDataCallback;
import androidx.appcompat.content.res.AppCompatResources;
import config.AppConstants;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import ui.filter.DensityUtil;
import app.template.InsetsHelper;
import element.ElementKind;
import element.ItemStyle;
import app.media.MediaItem;
import app.network.model.NamedItem;
import app.media2.AppCache;
import app.resources.ids.DimenIds;
import app.resources.ids.DrawableIds;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import selmetro.Constants;
import ui.ListenerHolder;

import com.google.android.material.tabs.TabLayout;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.PhotoEditorView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.RoundFrameLayout;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.ToggleImageButton;

import java.io.File;
import java.util.List;

/**
 * Preview screen for the slideshow. It sizes the player cards to the video's aspect ratio, drives
 * the ExoPlayer preview and the looping background music, and hosts the category and music tabs
 * with a search-filtered music list.
 */
public class PreviewActivity extends AppCompatActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        WaveformView.WaveformListener,
        ItemStyle,
        ListenerHolder.ItemSelectListener,
        PreviewCallback {

    private MediaPlayer musicPlayer;
    private ExoPlayer exoPlayer;
    private MediaPlayer mediaPlayer;
    private PlayerView playerView;
    private RelativeLayout playerContainer;
    private CardView cardViewOne;
    private CardView cardViewTwo;
    private RecyclerView musicRecyclerView;
    private RelativeLayout bottomPanel;
    private PhotoEditorView photoEditorView;
    private RecyclerView fontRecyclerView;
    private RoundFrameLayout editingLayout;
    private View loadingView;
    private int containerHeight;
    private EditText editTextAlt;
    private int currentTextIndex;
    private ImageView alignRightButton;
    private int bottomLayoutHeight;
    private int bottomHeight;
    private SeekBar progressSeekBar;
    private ToggleImageButton italicToggle;
    private LinearLayout controlsLayout;
    private long startTimeMillis;
    private int audioDuration;
    private TextView colorAlphaText;
    private int activeTextIndex;
    private int cachedPadding;
    private FrameLayout overlayFrame;
    MyApplication app;
    private int currentTab;
    private boolean boldChecked;
    private int alphaValue;
    private int defaultAlpha;
    private ThumbnailAdapter themeAdapter;
    public LinearLayout loadingOverlay;
    public int currentIndex;
    private MusicAdapter audioController;
    private TagAdapter colorPicker;
    public PreviewAdapter presenter;
    private ToolAdapter toolAdapter;
    private ImageView imageViewClose;
    private TabLayout tabLayout2;
    private ProgressDialog progressDialog2;
    private final int maxAlpha;
    private final int defaultDelay;
    private final int itemHeight;
    private final int itemSpacing;
    private String selectedName;
    private int[] colorPalette;
    public Handler uiHandler2;
    public Handler delayHandler;
    private int selectedPosition;
    private int bottomPanelHeight;
    public int mode;
    boolean isDownloading;
    private String outputDir;
    private List<NamedItem> allMusicItems;
    private List<NamedItem> filterList;
    private boolean categoriesLoaded;
    private int currentFrameIndex;
    private String categoryId;
    private Runnable progressUpdater;
    private Handler playbackHandler2;
    private Runnable playbackTicker;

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

    // Sizes the preview cards and the bottom panel from the measured layout heights and the video's aspect ratio.
    private void refreshPlayerLayout(boolean refreshLayers) {
        if (AdsManager.isAdsEnabled()) {
            boolean z = AdsManager.AdsFlags.adsFlagJ;
        }
        // Nothing is sized until all three bottom measurements are known. A zero height or a panel
        // height of -1 means layout has not reported yet, so this call returns and a later call
        // does the work.
        if (bottomLayoutHeight == 0 || bottomPanelHeight == -1 || bottomHeight == 0) {
            DebugLog.log("bottomlayoutsize check 1: " + bottomLayoutHeight + "  " + bottomHeight + "  " + bottomPanelHeight);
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
            subtractValue = (float) bottomLayoutHeight + (float) bottomPanelHeight
                    + (float) bottomHeight;
        } else {
            subtractValue = (float) bottomLayoutHeight + (float) bottomPanelHeight
                    + (float) bottomHeight - ((float) defaultLineSpacing / 2.0f);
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

                    playbackHandler2.post(playbackTicker);

                } else {
                    imageViewClose.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), DrawableIds.pauseIcon));

                    playbackHandler2.removeCallbacks(playbackTicker);
                    stopPlaybackTicker();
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
                    hideKeyboard(editTextAlt);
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

}
