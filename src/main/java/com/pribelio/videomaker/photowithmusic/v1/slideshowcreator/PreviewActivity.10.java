package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import element.ElementKind;
import element.ItemStyle;
import overlay.SaveCallback;

import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import app.frames.EffectAdapter;
import app.frames.ThemePickerAdapter;
import app.frames.ToolAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import config.AppConstants;
import app.ads.AdBannerHelper;
import app.ads.AdsManager;
import app.ads.DebugLog;
import preview.PreviewCallback;
import app.editor.EditorItemSnapshot;
import app.editor.EditorPage;
import app.media.MediaItem;
import editor.model.StickerItem2;
import editor.model.Template;
import editor.model.TextElement;
import editor.model.ThemeLayer;
import app.resources.ids.ColorRes;
import app.resources.ids.DimenIds;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutRes;
import app.resources.ids.StringIds;
import resources.StyleIds;
import app.resources.ids.ViewIds;
import app.media2.AppCache;
import ui.ListenerHolder;
import ui.filter.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {
    private MediaPlayer musicPlayer;
    private TextView labelOptionTwo;
    private ExoPlayer exoPlayer;
    private MediaPlayer mediaPlayer;
    private float pendingSeekValue;
    private RecyclerView effectList;
    public EditorController editorController;
    private AdBannerHelper adHelper;
    private RecyclerView recyclerViewFx;
    private int currentTextIndex;
    private int itemWidth;
    private boolean isExporting;
    private ThemePickerAdapter adapter;
    private LinearLayout fieldContainer;
    private long startTimeMillis;
    private TextView italicLabel;
    private TextView underlineLabel;
    private int previewWidth;
    private int previewHeight;
    MyApplication app;
    private int selectedPosition;
    private boolean isPrepared;
    public LinearLayout controlsLayout3;
    public View hiddenView;
    private FrameLayout bannerContainer;
    private ToolAdapter toolAdapter;
    public int textCount;
    private LinearLayout musicToolbar;
    private View controlsDivider;
    private EffectAdapter effectAdapter;
    public int imageCount;
    private LinearLayout bottomRowOne;
    private LinearLayout bottomRowTwo;
    private RecyclerView effectList3;
    private ImageView imageViewRedo;
    private View bottomDivider;
    private ImageView backgroundImage;
    private LinearLayout colorControlsPanel;
    private Template project;
    private MediaItem audioTrack;
    private ListenerHolder primaryListHolder;
    private ListenerHolder secondaryListHolder;
    private ProgressDialog progressDialog;
    private final int itemHeight;
    private final int itemSpacing;
    private final int maxAlpha;
    private final int defaultAlpha;
    private int currentTab;
    private String bannerId;
    private int[] colorPalette;
    public Handler uiHandler;
    private boolean isActive;
    int currentFrame;
    boolean wasResumed;
    public boolean autoApply;
    public int mode;
    public boolean isExporting2;
    private boolean hasShownDiscardAd;
    private String outputDir;
    private Runnable pendingAction;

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
                            PreviewActivity.this.saveTextOverlay();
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

    private void onDiscardClick(Dialog dialog, View view) {
        // The discard ad shows at most once per activity instance.
        if (AdsManager.isEnabled() && AdsManager.Settings.discardAdEnabled && !hasShownDiscardAd) {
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
        MyApplication.isExporting = true;
        ((NotificationManager) getSystemService("notification")).cancel(1001);
        finish();
    }

    private void syncMusicPosition() {
        MediaPlayer player = musicPlayer;
        if (player != null) {
            try {
                // The frame position becomes milliseconds and wraps around the track length, so a
                // preview longer than the music loops through it. Example: frame 60 at 30 gives
                // 2000 ms, and a 1500 ms track seeks to 500. The int cast is applied before the
                // modulo.
                player.seekTo((int) (currentFrame / MyApplication.transitionDuration * 1000.0F) % player.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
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
        updatePlayback(true);
        showControlsDelayed();
    }


    private void showExitDialog(boolean isNotification) {
        try {
            final Dialog dialog = new Dialog(this, StyleIds.dialogStyle);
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
                boolean alphaOn = this.project.getTextList() != null && this.project.getTextList().size() > 0 ? ((TextElement) this.project.getTextList().get(0)).isLocked() : false;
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
        // 6 = 180, then 162 px. This branch returns early, so isExporting stays true and the
        // posted re-measure never runs.
        if (c > 6) {
            this.itemWidth = (int) (totalWidht / 6 / 10.0f * 9.0f);
            this.isExporting = true;
            this.bottomRowOne.setVisibility(View.VISIBLE);
            this.bottomRowTwo.setVisibility(View.GONE);
            this.effectList.setPadding(DensityUtil.dpToPx(this, 8.0f), 0, 0, 0);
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
                // Key 9 is the duration in milliseconds as a string. A null value or a read
                // failure falls back to 10000 ms.
                _duration = retriever.extractMetadata(9);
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


}
