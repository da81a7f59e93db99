package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.FilterPreviewAdapter;
import app.frames.MusicAdapter;
import app.frames.TagAdapter;
import app.frames.ThumbnailAdapter;
import app.media.AudioTrackInfo;
import element.ElementKind;
import element.ItemStyle;
import preview.PreviewCallback;
import ui.filter.DensityUtil;
import ui.filter.FilterHelper;
import okhttp3.MultipartBody;
import app.editor.EditorItemSnapshot;
import app.editor.EditorPage;
import app.network.model.NamedItem;
import selmetro.SoundRepository;
import app.resources.ids.DrawableIds;
import app.resources.ids.LayoutRes;
import app.resources.ids.StringIds;
import res.StyleIds;
import app.resources.ids.ViewIds;
import seek.SeekSupportChecker;
import app.template.PhotoSizes;
import app.media2.AppCache;
import editor.model.Template;
import ui.ListenerHolder;
import app.ads.AdsConfigApi;
import app.ads.DebugLog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.SoundFile;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.RoundFrameLayout;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.StrokeTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {
    private WaveformView waveformView;
    private MediaPlayer mediaPlayer;
    private String subtitle;
    private ImageView imageViewPlay;
    private String fileName;
    private String title;
    public EditorController editorController;
    private RecyclerView musicRecyclerView;
    private File audioFile;
    SoundFile soundFile;
    private StrokeTextView strokeTextView;
    private int durationMs;
    private RoundFrameLayout editingLayout;
    private LinearLayout alignLeftLayout;
    private View loadingView;
    private int containerHeight;
    private boolean saveCancelled;
    private int bottomPanelHeight;
    private boolean canSeekSubset;
    private LinearLayout bottomControls;
    private int bottomLayoutHeight;
    private boolean waveformReady;
    private boolean isTextEditing;
    private int exportProgress;
    private int rightPadding;
    private LinearLayout boldLayout;
    private TextView boldLabel;
    private long startTimeMillis;
    private int audioDuration;
    private float density;
    private TextView alphaValueText;
    private TextView colorAlphaText;
    private int contentHeight;
    private TextView durationText2;
    private int frameWidth;
    MyApplication app;
    private int cropPadding;
    private int cachedPadding;
    public View contentView;
    private int canvasHeight;
    public View hiddenView;
    public TextView infoText;
    private int bottomHeight;
    private int markerInset;
    private FrameLayout bannerContainer;
    private View controlsDivider;
    private MusicAdapter audioController;
    Handler mainHandler2;
    private ThumbnailAdapter themeAdapter;
    private RecyclerView categoryRecyclerView;
    private int colorValue;
    FilterPreviewAdapter effectController;
    private ImageView backgroundImage2;
    private Template project;
    private TagAdapter colorPicker;
    private ListenerHolder colorAdapter;
    private TabLayout tabLayout2;
    private ListenerHolder fontAdapter;
    private LinearLayout alphaPanel;
    private ProgressDialog progressDialog2;
    private final int defaultAlpha;
    private final int maxAlpha;
    private final int itemSpacing;
    private String lastName;
    private String selectedFontName;
    private int[] colorPalette;
    private Handler uiHandler;
    public PositionTicker frameTicker;
    public Handler uiHandler2;
    public Handler playbackHandler;
    public Handler delayHandler;
    public Handler sizeHandler;
    private int alphaValue;
    private int colorAlphaValue;
    public int mode;
    private int mediaId;
    private int durationLimit;
    private List<NamedItem> allMusicItems;
    int pendingLoads;
    public String hexAlpha;
    private String selectedFilterName;
    private boolean categoriesLoaded;
    private int currentFrameIndex;
    private String categoryId;
    private String musicSearchQuery;

    private void loadAudioFile() {
        audioFile = new File(selectedFilterName);
        this.fileName = extractFileName(selectedFilterName);
        AudioTrackInfo AudioTrackInfo = new AudioTrackInfo(this, selectedFilterName);
        this.title = AudioTrackInfo.fileName;
        this.subtitle = AudioTrackInfo.artist;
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

    private void applyTemplateText() {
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
                            float _currentRatioHeight = canvasHeight * ((EditorItemSnapshot) ((EditorPage) app.getLayers().get(0)).getItems().get(k)).getPosY() / project.getBaseHeight();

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
        updateDisplay();
    }

    private void adjustPanelLayout() {
        View controlPanel = findViewById(ViewIds.controlPanel);
        ConstraintLayout.LayoutParams panelParams = (ConstraintLayout.LayoutParams) controlPanel.getLayoutParams();
        panelParams.matchConstraintMinHeight = (bottomLayoutHeight + bottomPanelHeight) - DensityUtil.dpToPx(this, 20.0f);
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
        if (activeTextIndex < editorController.items.size()) {
            editorController.items.get(activeTextIndex).setAlpha(alphaValue);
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
            soundRepository.fetchTabItems(String.valueOf(tabType), model.build(), new SoundRepository.ResultCallback() {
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
            soundRepository.fetchAlternateTabItems(String.valueOf(tabType), model.build(), new SoundRepository.ResultCallback() {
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

        if (activeTextIndex < editorController.items.size()) {
            editorController.items.get(activeTextIndex).setColorAlpha(value);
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
        if (activeTextIndex < editorController.items.size()) {
            editorController.items.get(activeTextIndex).setFontSize(fontSize);
        }
    }

    private void loadCategories() {
        SoundRepository repository = new SoundRepository();
        MultipartBody.Builder params = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        params.addFormDataPart("mobileType", String.valueOf(0));

        // Success and failure both mark categories as loaded and then load templates, so templates
        // load even without categories. On success, the first category becomes the selected one.
        repository.fetchCategories(params.build(), new SoundRepository.ResultCallback() {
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

}
