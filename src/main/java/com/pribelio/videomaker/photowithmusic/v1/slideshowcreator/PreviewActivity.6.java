package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.PhotoEditorView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateTemplateVideoService;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateVideoService;

import app.frames.EffectAdapter;
import app.frames.FilterPreviewAdapter;
import app.frames.FrameAdapter;
import app.frames.MusicAdapter;
import app.frames.PreviewImageAdapter;
import app.frames.SlideshowImageAdapter;
import app.frames.TagAdapter;
import app.frames.ToolAdapter;

import app.network.model.UserProfile;
import app.media2.AppCache;
import element.ItemStyle;
import app.ads.AdsConfigApi;
import app.ads.DebugLog;
import selmetro.Constants;
import cache.AdsCache;
import cache.CacheItem;
import app.editor.EditorItem;
import app.editor.EditorPage;
import preview.PreviewCallback;
import callbacks.MusicDataCallback;
import app.media.MediaItem;
import editor.model.Template;
import editor.model.ThemeLayer;
import resources.Colors;
import resources.Drawables;
import resources.Ids;
import resources.Strings;
import helper.SharedPrefs;
import app.template.PhotoSizes;
import app.template.TemplateManager;
import ui.ListenerHolder;
import config.AppConstants;
import app.media2.ToastUtil;
import app.ads.NetworkChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener,
        ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {
    private WaveformView waveformView;
    private TextView labelOptionTwo;
    private MediaPlayer mediaPlayer;
    private TextView applyText;
    private TextView hiddenText;
    private ImageView imageViewPlay;
    private LinearLayout optionTextButton;
    public EditorController editorController;
    private RecyclerView musicRecyclerView;
    private PhotoEditorView photoEditorView;
    private LinearLayout bottomToolbar;
    private LinearLayout bottomPanel2;
    private LinearLayout alignCenterLayout;
    private int fontIndex;
    private ImageView alignLeftButton;
    private EditText editTextAlt;
    private LinearLayout labelOptionOne;
    private SeekBar progressSeekBar;
    private LinearLayout alignLeftLayout;
    private boolean playing;
    private boolean isActive;
    private int currentPosition;
    private long startTimeMillis;
    private boolean audioEnabled;
    private TextView lineSpacingLabel;
    private GridView colorGridView;
    private int itemIndex;
    private TextView alphaValueText;
    MyApplication app;
    private int gridPosition;
    private int playStartOffset;
    public View contentView;
    public View hiddenView;
    private int margin;
    FrameAdapter frameAdapter;
    private ToolAdapter toolAdapter;
    private EffectAdapter effectAdapter;
    public int playbackState;
    private boolean isPaused;
    private MusicAdapter audioController;
    private TagAdapter tagAdapter;
    private RecyclerView thumbnailList;
    public SlideshowImageAdapter slideAdapter;
    public PreviewImageAdapter photoAdapter;
    FilterPreviewAdapter effectController;
    private Template project;
    private MediaItem audioTrack;
    private TabLayout tabLayout2;
    private LinearLayout bottomControls;
    private final int maxAlpha;
    private final int defaultAlpha;
    private final int itemSpacing;
    private final int itemHeight;
    private String lastName;
    private String backgroundPath;
    private int[] colorPalette;
    public PositionTicker positionTicker;
    public Handler playbackHandler;
    public Handler uiHandler2;
    private boolean isReady;
    private int totalImages;
    int pendingIndex;
    boolean hasAudioOverride;
    public boolean autoApply;
    public int mode;
    private int mediaId;
    private int durationLimit;
    private boolean isPremium;
    public boolean isExporting2;
    boolean keepBanner;
    private boolean textChanged;
    private String outputDir;
    private ArrayList<MediaItem> audioFiles;
    int pendingLoads;
    public int pendingLoadCount;
    private boolean isSeekPending;
    private int currentFrameIndex;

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
            // If no size id matches defaultSpan, currentPosition keeps its previous value.
            for (int i = 0; i < PhotoSizes.SIZES.length; i++) {
                if (PhotoSizes.SIZES[i].getId() == MyApplication.defaultSpan) {
                    currentPosition = i;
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
                            // currentPosition stay unchanged.
                            if (PhotoSizes.SIZES[i1].getId() == project.getSize().getId()) {
                                MyApplication.defaultSpan = project.getSize().getId();
                                currentPosition = i1;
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
    private void setupMusicList(ArrayList<MediaItem> musicDatas, boolean fromHit) {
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
                    musicRecyclerView.post(() -> audioController.refresh());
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
                        ToastUtil.showToast(PreviewActivity.this, getString(Strings.invalidAudioMessage));
                        return false;
                    } else if (audioDuration < AppConstants.MIN_DURATION) {
                        ToastUtil.showToast(PreviewActivity.this, getString(Strings.durationTooShortMessage));
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public void onItemSelected(MediaItem item) {
                    if (mode != 1)
                        progressSeekBar.setMax((int) app.getTotalDuration());
                    hideKeyboardFor(editTextAlt);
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
    private synchronized void pausePlayback() {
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
    private void setupAllViews(boolean isViewUPdate) {

        effectController = new FilterPreviewAdapter(this, getFilterList(), fontIndex);
        // The filter grid shows 5 columns.
        colorGridView.setNumColumns(5);
        colorGridView.setAdapter(effectController);

        if (mode == 0 && autoApply && isViewUPdate) {
            new Thread(new LoadTemplateTask(PreviewActivity.this)).start();
        }

        setupMediaPlayer();


        setupPreviewThemeTabs();


        setupAdapter(ThemeLayer.ThemeType.THEME_2D, true);

        setupEditorThemeTabs();

        setupVolumeBar();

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

        MyApplication.isExporting = false;
        initViews(true);
        resetPreviewState();
        // Full data reload is done only for non-template previews; templates already loaded
        // theirs.
        if (!autoApply) {
            reloadAllData(1, false, false);
        }
        showTab(-1);


        copyRawResourceToFile();

        refreshThemes();

        loadCategories();


        fetchRemoteItems();
    }

    /**
     * Rebuilds the category tabs from AdsCache.frameKeys. With no categories, the tab bar is left
     * empty and nothing is shown.
     */
    private void setupCategoryTabs() {
        TabLayout categoryTabs = findViewById(Ids.categoryTabLayout);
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
    private void hideKeyboardFor(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
