package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.EffectAdapter;
import app.frames.PreviewAdapter;
import app.frames.PreviewImageAdapter;
import app.frames.ThumbnailAdapter;
import preview.PreviewCallback;
import callbacks.MusicDataCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.tabs.TabLayout;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.PhotoEditorView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.StrokeTextView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.ToggleImageButton;
import app.ads.AdBannerHelper;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import config.AppConstants;
import element.ElementKind;
import element.ItemStyle;
import app.template.InsetsHelper;
import java.util.ArrayList;
import model.MediaItem;
import editor.model.ThemeLayer;
import org.wysaid.nativePort.CGENativeLibrary;
import app.resources.ids.DimenIds;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import ui.ListenerHolder;
import ui.filter.DensityUtil;

/**
 * Editor preview screen. The activity itself is the click, seek-bar and waveform listener, so
 * views registered with "this" are handled by its own callbacks.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {
    private TextView alignCenterText;
    private WaveformView waveformView;
    private TextView lineSpacingLabel;
    private boolean keyboardVisible;
    private MediaPlayer mediaPlayer;
    private TextView applyText;
    private float pendingSeekValue;
    private PlayerView playerView;
    private RecyclerView effectList;
    private TextView extraLabel;
    private RelativeLayout playerContainer;
    private RecyclerView effectRecycler;
    private ImageView imageViewPlay;
    private CardView cardViewOne;
    private RecyclerView recyclerViewFilter;
    private LinearLayout optionTextButton;
    private CardView cardViewTwo;
    public EditorController editorController;
    private ImageView imageViewPlayAlt;
    private RelativeLayout bottomPanel;
    private PhotoEditorView photoEditorView;
    private LinearLayout bottomLayout;
    public LinearLayout loadingOverlay;
    private StrokeTextView strokeTextView;
    private RecyclerView recyclerViewSticker;
    private LinearLayout bottomToolbar;
    private int currentTab;
    private AdBannerHelper adHelper;
    private RecyclerView recyclerViewFx;
    private LinearLayout bottomPanel2;
    private LinearLayout bottomPanel2Rel;
    private int frameWidth;
    private RecyclerView adjustRecyclerView;
    private View bottomDivider;
    private int containerHeight;
    private RecyclerView musicRCV;
    private EditText textEditInput;
    private int cursorPosition;
    private RecyclerView recyclerViewMusic;
    private RelativeLayout musicSourcePanel;
    private RecyclerView musicRecycler2;
    private SeekBar letterSpacingSeekBar;
    private boolean isPaused;
    private LinearLayout toolbarLayout;
    private GridView fontGridView;
    private SeekBar durationSeekBar;
    private LinearLayout menuLayout;
    private RelativeLayout overlayPanel;
    private SeekBar alphaSeekBar;
    private RelativeLayout filterPanel;
    private SeekBar colorSeekBar;
    private TextView titleText;
    private boolean isActive;
    private RelativeLayout textPanel;
    private SeekBar volumeSeekBar;
    private boolean isRequestingPermission;
    private TextView subtitleText;
    private RelativeLayout aspectPanel;
    private SeekBar volumeSeekBar2;
    LayoutInflater layoutInflater;
    public RelativeLayout playbackControls;
    private ToggleImageButton boldToggle;
    private RelativeLayout filterPanel2;
    private int fontIndex;
    private RelativeLayout controlLayout;
    private RelativeLayout mainToolPanel;
    private TextView durationText;
    private RelativeLayout editPanel;
    private TextView totalTimeText;
    private RelativeLayout textEditPanel;
    private LinearLayout fieldContainer;
    private RelativeLayout colorPanel;
    private long startTimeMillis;
    private RelativeLayout audioPanel;
    private RelativeLayout colorPanel2;
    private float scrollOffset;
    private RelativeLayout secondPanel;
    private float density;
    private GridView colorGridView;
    private FrameLayout bannerContainer;
    private RelativeLayout framePanel;
    private int adjustedStartPx;
    private RelativeLayout bottomPanelTwo;
    private FrameLayout overlayFrame;
    private TextView hiddenText;
    private RelativeLayout effectsContainer;
    private int adjustedEndPx;
    public RelativeLayout mainContent;
    MyApplication app;
    private int durationMs;
    private boolean boldChecked;
    public LinearLayout tabPanelOne;
    private int playStartOffset;
    public LinearLayout controlsLayout3;
    private int selectionStartPx;
    public View contentView;
    public LinearLayout tabPanelThree;
    private int selectionEndPx;
    public View hiddenView;
    private int activeTextIndex;
    public LinearLayout tabPanelFour;
    private int maxScrollPx;
    public TextView infoText;
    public LinearLayout tabPanelFive;
    private int touchStartX;
    public TextView gradientButtonText;
    private int scrollStartX;
    private ThumbnailAdapter thumbnailAdapter;
    public LinearLayout controlsContainer;
    private FrameLayout previewFrame;
    private long lastTapTime;
    private PreviewImageAdapter photoAdapter;
    public int currentIndex;
    private LinearLayout actionButton;
    private View controlsDivider;
    private boolean isTextEditing;
    private LinearLayout optionLayout;
    private EditText editTextAlt;
    Handler mainHandler;
    private ImageView imageViewRedo;
    private RecyclerView effectsRecyclerView;
    public PreviewAdapter previewAdapter;
    private ImageView backgroundImage;
    private View optionDivider;
    private ImageView backgroundImage2;
    private LinearLayout gradientButton;
    private ImageView thumbnailView;
    public ImageView coverImage2;
    private EffectAdapter effectAdapter;
    private ImageView imageViewBack;
    private ImageView coverImage;
    private TabLayout tabLayout;
    private ImageView imageViewHelp;
    private TextView durationValueText;
    private RequestManager glideRequests;
    private LinearLayout bottomControls;
    private TextView labelOne;
    private final int defaultAlpha;
    private final int maxAlpha;
    private boolean categoriesLoaded;
    public boolean autoApply;
    public int mode;
    public boolean fromVideoPreview;
    boolean isTextChanged;
    private ArrayList<app.media.MediaItem> audioFiles;
    private String selectedFilterName;
    boolean isMusicChanged;
    private boolean exportStarted;
    private int selectedPosition;
    private String categoryId;
    private String musicSearchQuery;
    private Runnable hideLoadingRunnable;
    private Handler loadingHandler;
    public CGENativeLibrary.LoadImageCallback imageLoadCallback;
    ActivityResultLauncher<Intent> exportLauncher;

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
        durationSeekBar = findViewById(ViewIds.duration_seek_bar);
        // The duration seek bar stays disabled until something else enables it; only its listener
        // and maximum are set here.
        durationSeekBar.setEnabled(false);
        durationText = findViewById(ViewIds.duration_text);
        totalTimeText = findViewById(ViewIds.total_time_text);
        imageViewBack = findViewById(ViewIds.image_back);
        ((LinearLayout) findViewById(ViewIds.action_layout)).setOnClickListener(this);

        bottomControls = findViewById(ViewIds.bottom_controls);
        bottomControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logVideoEvent("video_watermark_remove");
                // With ads enabled and adsFlagB set, the exit dialog is shown instead. Otherwise
                // the preview flag is set and the watermark control is hidden straight away.
                if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.adsFlagB) {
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
                    if (!((Boolean) ((Pair) app.getTransitionFlags().get(i)).first)) {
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
                    // editorController.items. In that case only the preview view changes.
                    if (activeTextIndex < editorController.items.size()) {
                        editorController.items.get(activeTextIndex).setText(strokeTextView.getText().toString());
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
        letterSpacingSeekBar = findViewById(ViewIds.letter_spacing_seek_bar);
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
        imageViewPlayAlt = findViewById(ViewIds.image_play_alt);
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
                    hideEditPanel();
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
                    hideEditPanel();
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
        durationSeekBar.setOnSeekBarChangeListener(this);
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
            setupEditorSideButtons();
            setupEditorItemListeners();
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
        letterSpacingSeekBar.setMax(30);
        letterSpacingSeekBar.setProgress((int) (app.getSpeed() / 0.5));
        labelOne.setText(app.getSpeed() + "s");
        letterSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                    letterSpacingSeekBar.setProgress(1);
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
                        if (!((Boolean) ((Pair) app.getTransitionFlags().get(i)).first)) {
                            ((MediaItem) MyApplication.getClips().get(i)).setDuration(frameCount);
                            if (i < MyApplication.backupClips.size()) {
                                MyApplication.backupClips.get(i).setDuration(frameCount);
                            }
                        }
                    } else {
                        ((MediaItem) MyApplication.getClips().get(i)).setDuration(frameCount);
                        if (i < MyApplication.backupClips.size()) {
                            MyApplication.backupClips.get(i).setDuration(frameCount);
                        }
                    }
                }
                // The order matters: the adapter refresh comes first, then the total is recomputed
                // from the clips, and then the data is reloaded from that new total.
                previewAdapter.refreshItems();
                app.extendEffects((int) app.getTotalDuration());
                reloadAllData(4, false, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        // In mode 1 the seek bar maximum is not set from the frame total.
        if (mode != 1) {
            durationSeekBar.setMax((int) app.getTotalDuration());
        }
        // Seconds are whole frames over frameRate, truncated: 3750 frames at 25 fps is 150 s and
        // prints "02:30". Minutes of 100 or more print with three digits.
        int totalSeconds = (int) (app.getTotalDuration() / MyApplication.transitionDuration);
        durationText.setText(String.format("%02d:%02d", Integer.valueOf(totalSeconds / 60), Integer.valueOf(totalSeconds % 60)));
        // In mode 1 the theme, transition, effect, sticker and filter lists are built only once,
        // on the first call.
        if (mode == 1) {
            if (isOnCreate) {
                setupAdapter(ThemeLayer.ThemeType.THEME_2D, true);
                setupEditorThemeTabs();
                setupTransitionList();
                setupEffectList();
                setupStickerList();
                loadFilters();
            }
        } else if (MyApplication.getClips().size() > 0) {
            glideRequests.load(((MediaItem) MyApplication.getClips().get(0)).getPath()).into(coverImage);
            glideRequests.load(((MediaItem) MyApplication.getClips().get(0)).getPath()).into(coverImage2);
            loadSlides(isOnCreate);
        } else {
            // With no clips and not in mode 1, there is nothing to preview, so the activity
            // closes.
            finish();
        }
    }
}
