package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.frames.EffectAdapter;
import app.frames.FrameAdapter;
import app.frames.MusicAdapter;
import app.frames.TagAdapter;
import app.frames.ToolAdapter;
import preview.PreviewCallback;
import callbacks.MusicDataCallback;
import selmetro.Constants;
import app.ads.DebugLog;
import cache.CacheItem;
import effects.Effect;
import ui.filter.FilterAdapter;
import ui.filter.FilterHelper;
import element.ElementKind;
import element.ItemStyle;
import app.media.MediaItem;
import editor.model.ClipSettings;
import editor.model.Template;
import editor.model.TransformInfo;
import resources.AnimationIds;
import app.resources.ids.DrawableIds;
import app.resources.ids.StringIds;
import app.template.TemplateManager;
import ui.ListenerHolder;
import app.media2.ToastUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener,
        ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {

    private RecyclerView effectList2;
    private int cropPadding;
    private int maxAlpha;
    private int activeTextIndex;
    private TextView lineTop;
    private MediaPlayer mediaPlayer;
    private int cursorPosition;
    private RelativeLayout controlLayout;
    private int filterIndex;

    private int lastTouchX;
    private boolean playing;
    private boolean isPlayerReady;
    private TextView lineBottom;
    private Handler uiHandler;
    FrameAdapter editorController2;
    public View contentView;
    public View hiddenView;
    LayoutInflater inflater;
    private RelativeLayout editPanel;
    private SeekBar progressSeekBar;
    private double minOffset;
    private MusicAdapter audioController;
    private WaveformView waveformView;
    private ImageView backgroundImage2;
    public Handler playbackHandler;
    private int frameWidth;
    public PositionTicker frameTicker;
    boolean isSeekingBar;
    private double seekPosition;
    private double endTime;
    int currentPosition;
    private Runnable updateRunnable;
    MyApplication app;
    private boolean isPaused;
    private ToolAdapter tabAdapter;

    private LockRunnable exportTicker;
    public EditorController editorController;
    private MediaPlayer musicPlayer;
    private Handler mainHandler;
    private EffectAdapter adapter2;
    int cachedIndex;
    public int currentIndex;
    private TagAdapter colorPicker;
    private ImageView imageViewClose;
    private LinearLayout filterPanel3;

    private int indicatorPadding;
    private int edgeOffset;
    private int touchOffset;
    private float scrollOffset;
    public boolean autoApply;
    private long lastTapTime;
    public int imageCount;
    private ProgressDialog progressDialog2;
    private LinearLayout editorController3;
    private int exportMode;
    private ImageView coverImage;

    private Template project;
    boolean isTextChanged;
    boolean hasAudioOverride;

    private FrameLayout bannerContainer;
    public int mode;
    public boolean isExporting2;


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
        for (int i = 0; i < editorController.items.size(); i++) {
            if (id == editorController.items.get(i).getId()) {
                editorController.items.get(i).setScale(transformInfo.deltaScale);
                editorController.items.get(i).setPivotX(transformInfo.pivotX);
                editorController.items.get(i).setPivotY(transformInfo.pivotY);
                editorController.items.get(i).setTextSize(transformInfo.textSize);
                editorController.items.get(i).setRotation(transformInfo.rotation);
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

    public class PreloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread. AsyncTask makes this write visible to onPostExecute on the
            // UI thread.
            audioFiles = getMusicTracks();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            populateAudioList();
        }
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


    public class AlphaNumericInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dstart, int dend) {
            // Allows ASCII letters, digits, comma, period, hyphen and whitespace.
            String regex = "^[a-zA-Z0-9,.\\-\\s]*$";
            for (int i = start; i < end; i++) {
                if (!String.valueOf(cs.charAt(i)).matches(regex)) {
                    return "";
                }
            }
            return null;
        }
    }

    private ArrayList<MediaItem> audioFiles;
    private AppCompatActivity activityContext;
    int pendingTasks;


    public void addTextOnVideo() {
        loadAddedViews();
        bannerContainer.setVisibility(View.VISIBLE);
        DebugLog.log("addTextOnVideo " + currentIndex);
        if (currentIndex == 0) {
            // Default text is added only while currentIndex is 0. The increment stops repeated
            // calls from adding more.
            editorController.addText(getString(StringIds.add_your_text), -1);
            currentIndex++;
        }

    }



    private final int itemSpacing;
    private final int bottomLayoutHeight;
    boolean isDownloading;

    public void setControlsVisible(boolean visible) {
        if (visible) {
            filterPanel3.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the panel from layout, not only from view.
            filterPanel3.setVisibility(View.GONE);
        }
    }

    private LinearLayout bottomControls;
    private String lastName;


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

    /**
     * Ticks every 30 ms on playbackHandler while not stopped. Each tick passes the fixed startTime
     * so the position is measured from start(), not from the previous tick.
     */
    class PositionTicker implements Runnable {
        boolean stopped = false;
        long startTime = 0L;

        public void markStopped() {
            stopped = true;
        }

        /**
         * Resets the clock and currentPosition before the first post, so a restart never continues
         * from an old position.
         */
        public void start() {
            stopped = false;
            startTime = System.currentTimeMillis();
            currentPosition = 0;
            playbackHandler.postDelayed(frameTicker, Math.round(30.0f));
        }

        /**
         * Both steps are needed. The flag stops a tick that is already running from reposting, and
         * removeCallbacks drops a tick that is queued but not yet run.
         */
        public void stop() {
            markStopped();
            playbackHandler.removeCallbacks(frameTicker);
        }

        @Override
        public void run() {
            updatePosition(startTime);
            if (!stopped) {
                playbackHandler.postDelayed(frameTicker, Math.round(30.0f));
            }
        }
    }


    private LinearLayout adContainer;
    public Handler handler;
    private int frameCounter;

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

    ExecutorService executor;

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

    class GlideClearThread extends Thread {
        GlideClearThread() {
        }

        @Override
        public void run() {
            // Runs on its own thread, off the UI thread.
            Glide.get(PreviewActivity.this).clearDiskCache();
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

    public TextView infoText;

    public void openEditor(int index) {
        // The export flag is set before the clip list is built.
        MyApplication.isExporting = true;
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
                    MyApplication.getClips().get(i).getCroppedPath(), MyApplication.getClips().get(i).getDuration(), crop, MyApplication.getClips().get(i).getCropRect(), MyApplication.getClips().get(i).getCropRatio()));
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
        for (int i = 0; i < editorController.items.size(); i++) {
            if (id == editorController.items.get(i).getId()) {
                editorController.items.get(i).setPivotX(pair.first);
                editorController.items.get(i).setPivotY(pair.second);
                DebugLog.log("adjustTranslation 1viewUndo 8   onViewChangePositionListener : transformInfo.pivotX " + pair.first);
                DebugLog.log("adjustTranslation 1viewUndo 8   onViewChangePositionListener : transformInfo.pivotY " + pair.second);
                DebugLog.log("adjustTranslation 1viewUndo 8   onViewChangePositionListener : transformInfo.getTransformScaleDeltaScale " + editorController.items.get(i).getScale());
                break;
            }
        }

    }

    public void applyEffects(ArrayList<Effect> stickers, boolean load) {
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
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
        } catch (Exception e) {
            hiddenView.setVisibility(View.GONE);
        }
    }

    public ArrayList filterBitmaps;

    public void clearEffects() {
        if (app != null) {
            // The flag is set first so applyEffects() takes the reload path. With the list now
            // empty it reloads with code 16.
            MyApplication.isAdRequested = true;
            MyApplication.effectIndex = 0;
            app.effects.clear();
            applyEffects(app.effects, true);
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
        }
    }


    public void loadPreviewImage(String path, boolean isDelete) {
        try {
            if (isDelete) {
                if (editorController2 != null) {
                    editorController2.clearDownloading();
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
            filterEffectAdapter.setSelectedIndex(MyApplication.exportQuality);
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

    @Override
    public void onPlaybackUpdate() {
        // Posted to mainHandler so the update runs on that handler's thread whatever thread calls
        // this.
        mainHandler.post(updateRunnable);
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
                double offset = waveformView.pixelsToMillis((int) (scrollOffset + frameWidth));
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

}
