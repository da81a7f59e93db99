package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import app.frames.ThumbnailAdapter;
import app.frames.ToolAdapter;

import cache.AdsCache;

import element.ElementKind;
import element.ItemStyle;

import preview.PreviewCallback;

import app.ads.DebugLog;

import editor.model.Template;
import editor.model.ThemeLayer;

import app.template.PhotoSizes;

import app.resources.ids.ColorRes;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.SoundFile;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.PhotoEditorView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.ToggleImageButton;

import ui.ListenerHolder;

import app.media2.ToastUtil;

import java.io.File;

/**
 * Slideshow preview and editor screen: it builds the ratio, theme, sticker, panel and size tabs,
 * maps the text style toggles to style modes, and crops the chosen sound range to a file.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        WaveformView.WaveformListener, ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {
    private WaveformView waveformView;
    private RecyclerView effectList;
    private String fileName;
    private PhotoEditorView photoEditorView;
    SoundFile soundFile;
    private int durationMs;
    private ImageView alignLeftButton;
    private boolean saveCancelled;
    private int itemWidth;
    private boolean isExporting;
    public RelativeLayout playbackControls;
    private ToggleImageButton boldToggle;
    private ToggleImageButton italicToggle;
    private ToolAdapter tabAdapter;
    private double endTime;
    private FrameLayout ratioFrameFirst;
    private double minOffset;
    private FrameLayout ratioFrameSecond;
    private TextView boldLabel;
    private FrameLayout ratioFrameThird;
    private long startTimeMillis;
    private TextView italicLabel;
    private FrameLayout ratioFrameFourth;
    private int audioDuration;
    private TextView underlineLabel;
    private RelativeLayout colorPanel2;
    private FrameLayout ratioFrameFifth;
    private RelativeLayout secondPanel;
    private FrameLayout ratioFrameSixth;
    private float currentRotation;
    private TextView colorAlphaText;
    private FrameLayout previewFrame;
    private int cropPadding;
    private FrameLayout ratioFrameEighth;
    private RelativeLayout bottomPanelTwo;
    private FrameLayout overlayFrame;
    private RelativeLayout effectsContainer;
    public RelativeLayout adContainer2;
    MyApplication app;
    private int currentTab;
    public LinearLayout tabPanelOne;
    private int playStartOffset;
    public LinearLayout controlsLayout3;
    public View contentView;
    private int itemHeight;
    public LinearLayout tabPanelThree;
    public LinearLayout tabPanelFour;
    public LinearLayout tabPanelFive;
    FilterPreviewAdapter filterPreviewAdapter;
    private int contentHeight;
    private EffectAdapter effectAdapter;
    private FrameLayout bannerContainer;
    private PreviewImageAdapter photoAdapter;
    public int imageCount;
    private View controlsDivider;
    private ThumbnailAdapter thumbnailAdapter;
    public int currentIndex;
    private MusicAdapter musicAdapter;
    private RecyclerView previewImageRecyclerView;
    public PreviewAdapter previewAdapter;
    public SlideshowImageAdapter slideAdapter;
    FrameAdapter frameAdapter;
    private Template project;
    private TagAdapter tagAdapter;
    private TabLayout tabLayout;
    private ListenerHolder colorAdapter;
    private ListenerHolder categoryAdapter;
    private com.bumptech.glide.RequestManager glideRequests;
    private ProgressDialog progressDialog;
    private final int itemSpacing;
    private String backgroundPath;
    private Handler playbackHandler;
    public PositionTicker frameTicker;
    public Handler uiHandler;
    public Handler sizeHandler;
    public Handler prepHandler;
    public Handler delayHandler;
    public boolean autoApply;
    public int mode;
    boolean isWorkerRunning;
    private Runnable pendingAction;
    private AppCompatActivity activityContext;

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
     * pendingAction again, 500 ms later.
     */
    private void showControlsDelayed() {
        if (mode == 0 && autoApply && project != null && app.getLayers().size() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            controlsDivider.setVisibility(View.VISIBLE);
            delayHandler.postDelayed(pendingAction, 500);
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
            progressDialog.setProgress((int) (progress * progressDialog.getMax()));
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
}
