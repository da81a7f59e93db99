package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.R;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateTemplateVideoService;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateVideoService;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.MainProgressCreate;
import app.ads.AdsConfigApi;
import app.ads.DebugLog;
import app.media2.AppCache;
import config.AudioConfig;
import app.editor.EditorItem;
import app.editor.EditorPage;
import preview.PreviewCallback;
import app.frames.MusicAdapter;
import app.frames.PreviewAdapter;
import app.frames.ThumbnailAdapter;
import ui.ListenerHolder;
import app.media.MediaItem;
import editor.model.Effect;
import editor.model.MusicTrack;
import editor.model.SlideTiming;
import editor.model.StickerItem2;
import editor.model.Template;
import editor.model.TextElement;
import editor.model.ThemeLayer;
import editor.model.TimelineItem;
import element.ElementKind;
import element.ItemStyle;
import app.template.TemplateManager;
import app.overlay.Theme2D;
import app.overlay.Theme3D;
import app.overlay.TransitionEffect;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Preview screen: it steps slide frames on a ticker or plays a video through ExoPlayer, edits an
 * audio selection on a waveform and starts the export.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {
    private WaveformView waveformView;
    private MediaPlayer musicPlayer;
    private ExoPlayer exoPlayer;
    private MediaPlayer mediaPlayer;
    private View loadingView;
    private boolean isPlayerReady;
    private LinearLayout alignLeftLayout;
    private SeekBar progressSeekBar;
    private boolean playing;
    private LinearLayout alignRightLayout;
    int extraFrameCount;
    int extraFrameBase;
    int cachedIndex;
    private TextView durationText;
    private int viewWidth;
    private TextView totalTimeText;
    private double endTime;
    private double minOffset;
    private LinearLayout fieldContainer;
    private int audioDuration;
    private int itemSpacing;
    private int frameWidth;
    private int lastTouchX;
    private TextView tvMaxTime;
    private int frameHeight;
    MyApplication app;
    private int currentTab;
    private boolean boldChecked;
    private int playStartOffset;
    private int cachedPadding;
    private int cursorPosition;
    public View contentView;
    private int contentHeight;
    public LinearLayout tabPanelThree;
    public LinearLayout loadingOverlay;
    private MusicAdapter musicAdapter;
    private RecyclerView effectList2;
    public PreviewAdapter presenter;
    private ImageView backgroundImage2;
    public ImageView backgroundIcon;
    private Template project;
    private ThumbnailAdapter themeAdapter;
    private ImageView thumbnailView;
    private TabLayout tabLayout2;
    private ImageView imageViewHelp;
    private TextView labelOne;
    private RequestManager glideRequests;
    private LinearLayout bottomControls;
    private final int requestCodeImage;
    private final int requestCodeAudio;
    private String backgroundPath;
    private Handler uiHandler;
    public PositionTicker frameTicker;
    int currentPosition;
    int frameCounter;
    boolean isSeekingBar;
    public boolean autoApply;
    public int mode;
    public boolean isExporting2;
    private boolean hasOutput;
    private boolean isTemplateChangeReady;
    private LockRunnable exportTicker;
    private ArrayList<MediaItem> audioFiles;
    private int currentFrameIndex;
    ExecutorService executor;
    boolean hasAudioOverride;

    /**
     * Logs the export kind through app.setSessionId, then hands over to MainProgressCreate. When
     * mode is not 1 and MyApplication.musicTrack is null, nothing is launched and the activity
     * stays open.
     */
    private void exportVideo() {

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
                effectF.setEffectId(MyApplication.exportQuality);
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

    private void dismissDialog(Dialog dialog, View view) {
        boldChecked = false;
        dialog.dismiss();
    }

    /**
     * Clamps to [0, audioDuration]: -5 gives 0 and audioDuration + 10 gives audioDuration.
     */
    private int clampIndex(int value) {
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
    private synchronized void updateFrameDisplay() {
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
                        contentView.setVisibility(8);
                    }
                    if (hasMusic) {
                        // Music starts only when no buffering wait is active, the ticker is not
                        // running and at least two preview bitmaps exist.
                        if (musicPlayer != null && !musicPlayer.isPlaying() && !exportTicker.running && extraFrameCount == 0 && MyApplication.bitmapCache.size() > 1) {
                            musicPlayer.start();

                        }
                    } else {
                        if (contentView.getVisibility() == 0) {
                            contentView.setVisibility(8);
                        }
                        exportTicker.stopPlayback();
                    }
                }

                DebugLog.log("displayImage1 positonFrameCurrently: " + currentPosition + " seekBar.getMax: " + progressSeekBar.getMax() + " arrEffectData " + app.effects.size());
                // Position 1 is the first shown frame. Background, preview image, overlays and
                // control visibility are set up only here.
                if (currentPosition == 1) {
                    loadBackground(MyApplication.backgroundImagePath);

                    loadPreviewImage(MyApplication.selectedFramePath, false);
                    refreshOverlays();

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
    private void onDateSet(int index, SimpleDateFormat format, DatePicker datePicker, int year, int month, int dayOfMonth) {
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
    private synchronized void updateDisplay() {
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
                stopWaveformPlayback();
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
                if (frameWidth + (viewWidth / 2) > audioDuration) {
                    frameWidth = audioDuration - (viewWidth / 2);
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
        // AudioConfig.frameDurationMs. If that converts to 0 pixels, the previous selection is
        // kept.
        double halfWidth = waveformView.getMeasuredWidth() / 100.0d * 32.0d;
        double pixels = waveformView.secondsToPixels(AudioConfig.frameDurationMs / 1000.0d);
        if (pixels > 0.0d) {
            playStartOffset = (int) (((double) frameWidth) + halfWidth);
            currentTab = (int) (((double) playStartOffset) + pixels);
        }

        waveformView.setSelection(playStartOffset, currentTab, frameWidth);
        waveformView.invalidate();
    }

    /**
     * Shows app.paths[frameCounter] for each tick until (clips - 1) × frameRate. Five clips at 25
     * frames per second stop at 100. The argument is only logged.
     */
    private synchronized void displayFrame(long i) {

        try {
            int max = (int) ((app.getClipList().size() - 1) * MyApplication.transitionDuration);
            if (frameCounter >= max) {
                frameCounter = max;
                frameTicker.cancel2();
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
     * Adds the time to the calendar set in onDateSet, so the field shows the date and time
     * together.
     */
    private void onTimeSet(Calendar calendar, int index, SimpleDateFormat format, TimePicker timePicker, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        ((EditText) fieldContainer.findViewWithTag(index)).setText(format.format(calendar.getTime()));
    }

    // Looks up the slide theme of the template entry among the 2D, then 3D, then mixed themes.
    private void applyTemplateTheme(Template template, int index, boolean keepThemeName) {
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

    private void updateTabState(String str) {
        // Acts only when str matches the text of the selected tab. On frame index 1 the audio list
        // is cleared and shown empty.
        if (str.equals(String.valueOf(tabLayout2.getTabAt(tabLayout2.getSelectedTabPosition()).getText()))) {
            loadingView.setVisibility(View.GONE);
            if (currentFrameIndex == 1) {
                audioFiles.clear();
                showAudioList(audioFiles, true);
            }
        }
    }

}
