package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.FrameAdapter;
import app.frames.MusicAdapter;
import app.frames.PreviewAdapter;
import app.frames.TagAdapter;
import app.frames.ThumbnailAdapter;
import app.ads.DebugLog;
import app.media2.AppCache;
import app.resources.ids.ColorRes;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.PhotoEditorView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.StrokeTextView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.ToggleImageButton;
import ui.ListenerHolder;
import element.ItemStyle;
import preview.PreviewCallback;
import cache.AdsCache;
import cache.CacheItem;
import app.media2.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Text-editing screen over the photo editor. It handles clicks, seek bars, waveform events and
 * item selection itself.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener,
        ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {

    public EditorController editorController;
    public int currentIndex = 0;
    public Handler uiHandler2;
    public ImageView backgroundIcon;
    int currentTab;
    int pendingLoads;
    public boolean autoApply;
    public int pendingCount;
    public TextView infoText;
    public int mode;
    PreviewAdapter presenter;
    private PhotoEditorView photoEditorView;
    private final int itemHeight;
    private final int defaultColorRes;
    private final int itemSpacing;
    private ThumbnailAdapter themeAdapter;
    private boolean boldChecked = false;
    private boolean textChanged = false;
    private RelativeLayout framePanel, audioPanel, colorPanel2, secondPanel, bottomPanelTwo;
    private GridView colorGridView, fontGridView;
    private ListenerHolder categoryAdapter, colorAdapter;
    private RecyclerView effectList2;
    private FrameAdapter frameAdapter;
    private int colorValue;
    private ToggleImageButton boldToggle, italicToggle, underlineToggle;
    private SeekBar alphaSeekBar, colorSeekBar, letterSpacingSeekBar, lineSpacingSeekBar, alphaSeekBar2;
    private TextView alphaValueText, colorAlphaText, boldLabel, italicLabel,
            underlineLabel, letterSpacingLabel, lineSpacingLabel, alphaValueText2;
    private MusicAdapter musicAdapter;
    public TagAdapter tagAdapter;
    private ImageView alignLeftButton, alignCenterButton, alignRightButton;
    private LinearLayout adContainer, fieldContainer, boldLayout,
            alignLeftLayout, alignCenterLayout, alignRightLayout, colorControlsPanel, controlsLayout2, controlsLayout;
    private boolean colorTabActive = false;
    private RelativeLayout bottomPanel;
    private StrokeTextView strokeTextView;
    private TextView alignLeftText, alignCenterText, alignRightText;
    private int fontStyleIndex = 0;
    private int activeTextIndex = 0;
    private int selectedIndex;
    private int savedIndex;
    public LinearLayout adLayout;
    public View contentView;
    private Runnable updateRunnable;

    /**
     * Builds the editor, then wires every text-styling control to the active text item. The font
     * grid is only filled when isMusicSelected is true.
     */
    private void initViews(boolean isMusicSelected) {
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
                public void onFontSelected(int position, String path) {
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
                        editorController.textItems.get(activeTextIndex).setFontIndex(position);
                    }
                }

                @Override
                public void onFontLoaded() {
                    // Every finished load lowers pendingLoads, but pendingCount and the
                    // loading-state update only move in mode 0 with autoApply set. The update
                    // fires on the load that brings pendingLoads to exactly 0. If the count hits 0
                    // in any other mode, nothing is refreshed.
                    pendingLoads--;
                    if (mode == 0 && autoApply) {
                        pendingCount--;
                        if (pendingLoads == 0) {
                            updateLoadingState(5, true, false);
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
                        DebugLog.log("color 3 after " + editorController.textItems.get(activeTextIndex).getBackgroundAlpha());

                        // A background alpha of 0 is raised to 255, so choosing a real color after
                        // "no color" shows a visible background instead of one that stays
                        // transparent.
                        if (editorController.textItems.get(activeTextIndex).getBackgroundAlpha() == 0) {
                            editorController.textItems.get(activeTextIndex).setBackgroundAlpha(255);
                        }
                        colorSeekBar.setProgress(editorController.textItems.get(activeTextIndex).getBackgroundAlpha());
                        applyColorAlpha(editorController.textItems.get(activeTextIndex).getBackgroundAlpha());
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
                    editorController.textItems.get(activeTextIndex).setAlignment(1);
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
                    editorController.textItems.get(activeTextIndex).setAlignment(2);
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
                    editorController.textItems.get(activeTextIndex).setAlignment(3);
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

}
