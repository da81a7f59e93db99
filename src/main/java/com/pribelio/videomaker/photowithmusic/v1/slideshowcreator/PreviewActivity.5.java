package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;


import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.StrokeTextView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.ToggleImageButton;

import androidx.media3.common.util.Util;
import app.frames.EffectAdapter;
import app.frames.MusicAdapter;
import adapters.StyleAdapter;
import app.ads.AdsConfigApi;
import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.SoundFile;
import config.AppConstants;
import app.media2.ToastUtil;
import ui.filter.DensityUtil;
import element.ItemStyle;
import app.network.model.NamedItem;
import preview.PreviewCallback;
import app.resources.ids.ColorRes;
import app.resources.ids.DimenIds;
import app.resources.ids.DrawableIds;
import app.resources.ids.StringIds;
import selmetro.Constants;
import selmetro.SoundRepository;
import stream.StreamConstants;
import ui.ListenerHolder;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * Preview screen that plays the rendered video, edits text overlays and picks an audio window on a
 * waveform matching the video duration.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, ItemStyle,
        ListenerHolder.ItemSelectListener, PreviewCallback {
    private WaveformView waveformView;
    private ExoPlayer exoPlayer;
    private MediaPlayer mPlayer;
    private ImageView imageViewPlay;
    public EditorController editorController;
    private File audioFile;
    private StrokeTextView textFieldMain;
    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;
    private boolean canSeekSubset;
    private SeekBar progressSeekBar;
    private SeekBar seekBarAlpha;
    private boolean playing;
    private SeekBar seekBarColor;
    private SeekBar seekBarAlpha2;
    private SeekBar seekBarLetterSpacing;
    private SeekBar seekBarLineSpacing;
    private ToggleImageButton boldToggleButton;
    private ToggleImageButton italicToggleButton;
    private ToggleImageButton underlineToggleButton;
    private double endTime;
    private double minOffset;
    private LinearLayout fieldContainer;
    private double seekPosition;
    private TextView boldLabel;
    private TextView italicLabel;
    private int audioDuration;
    private TextView underlineLabel;
    private int savedPosition;
    private TextView letterSpacingLabel;
    private TextView lineSpacingLabel;
    private int currentTab;
    private int playStartOffset;
    private int savedIndex;
    private int cursorPosition;
    private int savedOffset;
    private int adjustedStartPx;
    public View hiddenView;
    private int textOnVideoPosition;
    private int adjustedEndPx;
    private int savedState;
    private int fontStyleIndex;
    private EffectAdapter effectAdapter;
    private MusicAdapter audioController;
    private EditText textEditInput;
    private int colorValue;
    private StyleAdapter styleAdapter;
    private SoundFile soundFile;
    private ListenerHolder categoryAdapter;
    private ListenerHolder adapter2;
    private final int requestCodeFirst;
    private final int requestCodeSecond;
    private final int requestCodeThird;
    private int currentMode;
    private int[] colorArray;
    public Handler uiHandler;
    private int selectedTextColor;
    private int savedLevel;
    public boolean autoApply;
    private int mediaId;
    private boolean wasPlaying;
    private String outputDir;
    private List<NamedItem> filterList;
    private String videoFileName;
    boolean isTextChanged;
    private AppCompatActivity activityContext;

    /**
     * Toggles playback. If already playing it pauses; otherwise it needs a player and a
     * startPosition other than -1. The cursor sits at 32% of the waveform width: at 1000 px wide
     * that is 320 px, and with a scroll offset of 400 the visible cursor offset is -80, clamped to
     * 0.
     */
    private synchronized void onPlay(int startPosition) {
        double offsetPx = waveformView.getMeasuredWidth() / 100.0 * 32.0;
        double visibleOffsetPx = waveformView.getMeasuredWidth() / 100.0 * 32.0 - waveformView.getOffset();
        if (visibleOffsetPx < 0.0) {
            visibleOffsetPx = 0.0;
        }
        this.cursorPosition = (int) (waveformView.getMeasuredWidth() / 100.0F * 32.0F);
        if (playing) {
            handlePause();
        } else if (mPlayer != null && startPosition != -1) {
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
                // = videoDuration - 300.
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
                        mPlayer.reset();
                        mPlayer.setAudioStreamType(3);
                        mPlayer.setDataSource(new FileInputStream(audioFile.getAbsolutePath()).getFD());
                        mPlayer.prepare();
                        audioController.setPlaying(true);
                        seekPosition = minOffset;
                    } catch (Exception e) {
                        System.out.println("Exception trying to play file subset");
                        mPlayer.reset();
                        mPlayer.setAudioStreamType(3);
                        mPlayer.setDataSource(audioFile.getAbsolutePath());
                        mPlayer.prepare();
                        audioController.setPlaying(true);
                        seekPosition = 0.0;
                    }
                }
                // On completion the listener goes through handlePause so the playing flag and the
                // icon reset the same way as a manual pause.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public synchronized void onCompletion(MediaPlayer player) {
                        PreviewActivity.this.handlePause();
                    }
                });
                // Set before start so that the next call to onPlay takes the pause branch.
                playing = true;
                // The seek runs only while seekPosition is still 0. That happens when the subset
                // preparation was skipped or fell back to the path.
                if (seekPosition == 0.0) {
                    mPlayer.seekTo((int) minOffset);
                }
                mPlayer.start();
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
        textFieldMain.setLetterSpacing(letterSpace);
        DebugLog.log("1viewUndo : textOnVideoPosition " + textOnVideoPosition);
        // Only the raw progress is stored on the item, not the computed spacing. The index check
        // skips storing when textOnVideoPosition is past the end of the list.
        if (textOnVideoPosition < editorController.textItems.size())
            editorController.textItems.get(textOnVideoPosition).setLetterSpacingProgress(progress);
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
        MediaPlayer player = mPlayer;
        if (player != null) {
            int mp3Duration = player.getDuration();
            DebugLog.log("duration mp3: " + mp3Duration);
            DebugLog.log("duration Video: " + AppConstants.durationVideo);

            try {
                saveRingtone(videoFileName);
            } catch (Exception e) {
                if (mp3Duration >= AppConstants.durationVideo) {
                    saveRingtone(videoFileName);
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
        textFieldMain.setLineSpacing(DensityUtil.dpToPx(this, lineSpace), 1.0f);

        if (textOnVideoPosition < editorController.textItems.size())
            editorController.textItems.get(textOnVideoPosition).setLineSpacingProgress(progress);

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
            if (textFieldMain.getTag().equals(editorController.textItems.get(i).getTag())) {

                textOnVideoPosition = i;
                textEditInput.setText(textFieldMain.getText().toString());
                textEditInput.setSelection(textEditInput.getText().length());

                // Fill in defaults for values that were never set
                if (editorController.textItems.get(textOnVideoPosition).getBackgroundColor() == 0)
                    editorController.textItems.get(textOnVideoPosition).setBackgroundColor(getColor(ColorRes.defaultBackground));
                if (editorController.textItems.get(textOnVideoPosition).getTextColor() == 0)
                    editorController.textItems.get(textOnVideoPosition).setTextColor((Integer) categoryAdapter.getColors().get(0));
                if (editorController.textItems.get(textOnVideoPosition).getAlignment() == 0)
                    editorController.textItems.get(textOnVideoPosition).setAlignment(2);
                if (editorController.textItems.get(textOnVideoPosition).getFontStyle() == 0)
                    editorController.textItems.get(textOnVideoPosition).setFontStyle(1);
                if (editorController.textItems.get(textOnVideoPosition).getTextSize() == 0.0F)
                    editorController.textItems.get(textOnVideoPosition).setTextSize(textFieldMain.getTextSize());

                fontStyleIndex = editorController.textItems.get(i).getFontStyle();
                StyleAdapter adapter = styleAdapter;
                if (adapter != null)
                    adapter.selectItem(editorController.textItems.get(i).getFontGroup(), editorController.textItems.get(i).getFontIndex());
                selectedTextColor = editorController.textItems.get(i).getTextColor();
                categoryAdapter.setSelectedColor(selectedTextColor);
                seekBarAlpha.setProgress(editorController.textItems.get(i).getTextAlphaProgress());
                applyAlpha(editorController.textItems.get(i).getTextAlphaProgress());

                colorValue = editorController.textItems.get(i).getBackgroundColor();
                adapter2.setSelectedColor(colorValue);
                seekBarColor.setProgress(editorController.textItems.get(i).getBackgroundAlphaProgress());
                applyColorAlpha(editorController.textItems.get(i).getBackgroundAlphaProgress());

                seekBarAlpha2.setProgress(editorController.textItems.get(i).getFontSizeProgress());
                applyFontSize(editorController.textItems.get(i).getFontSizeProgress());

                // callOnClick runs the alignment button's own click handling, as if the user had
                // tapped it.
                if (editorController.textItems.get(i).getAlignment() == 1) alignLeftButton.callOnClick();
                else if (editorController.textItems.get(i).getAlignment() == 2) alignCenterButton.callOnClick();
                else if (editorController.textItems.get(i).getAlignment() == 3) alignRightButton.callOnClick();

                seekBarLetterSpacing.setProgress(editorController.textItems.get(i).getLetterSpacingProgress());
                applyLetterSpacing(editorController.textItems.get(i).getLetterSpacingProgress());

                seekBarLineSpacing.setProgress(editorController.textItems.get(i).getLineSpacingProgress());
                applyLineSpacing(editorController.textItems.get(i).getLineSpacingProgress());

                // Font style: 1 = normal, 3 = bold, 4 = italic, 6 = bold italic
                if (editorController.textItems.get(textOnVideoPosition).getFontStyle() == 1) {
                    if (boldToggleButton.isChecked()) {
                        boldToggleButton.setChecked(false, false);
                        boldLabel.setTextColor(getColor(ColorRes.labelInactive));
                    }
                    if (italicToggleButton.isChecked()) {
                        italicToggleButton.setChecked(false, false);
                        italicLabel.setTextColor(getColor(ColorRes.labelInactive));
                    }
                } else if (editorController.textItems.get(textOnVideoPosition).getFontStyle() == 3) {
                    if (!boldToggleButton.isChecked()) {
                        boldToggleButton.setChecked(true, false);
                        boldLabel.setTextColor(getColor(ColorRes.labelActive));
                    }
                    if (italicToggleButton.isChecked()) {
                        italicToggleButton.setChecked(false, false);
                        italicLabel.setTextColor(getColor(ColorRes.labelInactive));
                    }
                } else if (editorController.textItems.get(textOnVideoPosition).getFontStyle() == 4) {
                    if (boldToggleButton.isChecked()) {
                        boldToggleButton.setChecked(false, false);
                        boldLabel.setTextColor(getColor(ColorRes.labelInactive));
                    }
                    if (!italicToggleButton.isChecked()) {
                        italicToggleButton.setChecked(true, false);
                        italicLabel.setTextColor(getColor(ColorRes.labelActive));
                    }
                } else if (editorController.textItems.get(textOnVideoPosition).getFontStyle() == 6) {
                    if (!boldToggleButton.isChecked()) {
                        boldToggleButton.setChecked(true, false);
                        boldLabel.setTextColor(getColor(ColorRes.labelActive));
                    }
                    if (!italicToggleButton.isChecked()) {
                        italicToggleButton.setChecked(true, false);
                        italicLabel.setTextColor(getColor(ColorRes.labelActive));
                    }
                }

                if (editorController.textItems.get(textOnVideoPosition).isUnderline()) {
                    underlineToggleButton.setChecked(true, false);
                    underlineLabel.setTextColor(getColor(ColorRes.labelActive));
                    updateTextDecoration(5);
                } else {
                    underlineToggleButton.setChecked(false, false);
                    underlineLabel.setTextColor(getColor(ColorRes.labelInactive));
                    updateTextDecoration(2);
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
        if (MyApplication.lastSavedPath.equals(StreamConstants.playlistName)) {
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
        if (!MyApplication.lastSavedPath.equals(StreamConstants.playlistName)) {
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
            if (MyApplication.lastSavedPath.equals(StreamConstants.playlistName) && wasPlaying)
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
}
