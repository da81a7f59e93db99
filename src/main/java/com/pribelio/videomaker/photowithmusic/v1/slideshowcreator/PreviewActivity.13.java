package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import element.ElementKind;
import element.ItemStyle;

import app.media2.AppCache;
import ui.ListenerHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.libs.inappbilling.Subscriptions;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.photoeditor.EditorController;
import com.pribelio.videomaker.photowithmusic.v1.photoeditor.view.StrokeTextView;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.ImageCreatorService;
import app.media2.ToastUtil;
import app.ads.NetworkChecker;
import app.frames.MusicAdapter;
import app.frames.PreviewAdapter;
import app.frames.SlideshowImageAdapter;
import app.frames.TagAdapter;
import app.frames.ThemePickerAdapter;

import app.editor.EditorPage;
import preview.PreviewCallback;
import callbacks.MusicDataCallback;
import app.ads.DebugLog;
import editor.model.BannerItem;
import model.MediaItem;
import editor.model.Template;
import editor.model.ThemeLayer;
import app.resources.ids.DrawableIds;
import app.resources.ids.StringIds;
import app.template.InsetsHelper;
import app.network.model.NamedItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, ItemStyle,
        ListenerHolder.ItemSelectListener, PreviewCallback {

    private TextView emptyMessageView;
    private ExoPlayer player;
    public EditorController editorController;
    private RecyclerView fontRecyclerView;
    StrokeTextView textEditView;
    private RecyclerView effectList2;
    private View loadingView;
    private RecyclerView recyclerViewMusic;
    private RecyclerView musicRecyclerView2;
    private TextView alphaText;
    public RelativeLayout playbackControls;
    private ThemePickerAdapter adapter;
    private RelativeLayout editPanel;
    private TextView boldText;
    private int bottomPanelHeight;
    private TextView durationText2;
    private TextView lineSpacingLabel;
    public RelativeLayout adContainer2;
    MyApplication application;
    private int cropPadding;
    private boolean boldChecked;
    public LinearLayout tabPanelThree;
    private int activeTextIndex;
    private FrameLayout bannerContainer;
    private MusicAdapter audioPlayerHelper;
    Handler mainHandler2;
    private TagAdapter colorPicker;
    private RecyclerView recyclerViewColor;
    public PreviewAdapter presenter;
    private LinearLayout bottomControls;
    public SlideshowImageAdapter slideAdapter;
    private ImageView backgroundImage;
    private boolean colorTabActive;
    public ImageView backgroundIcon;
    private Template project;
    private TabLayout tabLayout;
    private TabLayout tabLayout2;
    private LinearLayout appBar;
    private final int defaultAlpha;
    private String backgroundPath;
    private String lastName;
    public Handler sizeHandler;
    public Handler uiHandler2;
    private boolean isExporting2;
    private int selectedTextColor;
    private int alphaValue;
    private int frameCounter;
    boolean wasResumed;
    public boolean isActive;
    public int mode;
    public boolean autoApply;
    boolean isWorkerRunning;
    boolean isRequestingPermission;
    private boolean saveThemes;
    private boolean resumeOnPlay;
    private PlaybackTicker exportTicker;
    private ArrayList<app.media.MediaItem> audioFiles;
    private List<NamedItem> originalList;
    private List<NamedItem> listFilter;
    int pendingLoads;
    public int pendingLoadCount;
    private int currentFrameIndex;
    private String categoryId;
    private String musicSearchQuery;
    private AppCompatActivity activityContext;
    private Runnable hideLoadingRunnable;
    ActivityResultLauncher<Intent> subscriptionLauncher;

    private void selectThemeByTag(View view) {
        // The view's tag must be an Integer or the cast throws.
        applyVideoSizeRatio((Integer) view.getTag(), false, true);
    }

    private void showTimePicker(Calendar calendar, int index) {
        // An index outside soundList does nothing. Otherwise the picker opens at the current time
        // in 12-hour mode.
        if (MyApplication.soundList.size() > index) {


            final SimpleDateFormat sdf = new SimpleDateFormat(MyApplication.soundList.get(index).getPattern(), Locale.getDefault());

            final Calendar sgt = Calendar.getInstance();
            int hour = sgt.get(Calendar.HOUR_OF_DAY);
            int minutes = sgt.get(Calendar.MINUTE);


            new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) ->
                    onTimeSet(calendar, index, sdf, timePicker, selectedHour, selectedMinute),
                    hour, minutes,
                    false).show();
        }
    }


    private void selectTrackByTag(View view) {
        applyVideoSizeRatio((Integer) view.getTag(), false, true);
    }

    private void handleImagePickResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            long imageId = data.getLongExtra(MyApplication.userToken, 0L);
            int imageIndex = data.getIntExtra(MyApplication.musicPath, 0);
            data.getBooleanExtra(backgroundPath, false);

            if (imageId == 0) {
                // Any value written as an empty JSON object is turned into the number 0 before
                // Gson parses the list, so those fields read as numeric zero.
                String jsonList = data.getStringExtra(lastName).replace(":{}", ":0");


                java.util.ArrayList<BannerItem> imageList = new Gson().fromJson(jsonList, new TypeToken<java.util.ArrayList<BannerItem>>() {
                }.getType());

                java.io.File cacheDir = getCacheDir();
                // Walks backwards because failed items are removed by index, and removing from the
                // end keeps the indices still to be visited valid.
                for (int i = imageList.size() - 1; i >= 0; i--) {
                    String fileName = "image_temp_" + i + new Date().getTime();
                    try {

                        if (!imageList.get(i).isLocal()) {
                            // Only non-local images are copied into the cache dir. An item whose
                            // copy throws is neither updated nor removed and keeps its previous
                            // path.
                            String resolvedPath = copyUriToFile(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageList.get(i).getId()), java.io.File.createTempFile(fileName, ".png", cacheDir));

                            if (resolvedPath != null) {
                                imageList.get(i).setPath(resolvedPath);
                            } else {
                                imageList.remove(i);
                            }
                        }
                    } catch (Exception e) {
                    }
                }


                // Use the first non-zero duration found as the default for the new clips
                int duration = 0;
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getDuration() != 0) {
                        duration = imageList.get(i).getDuration();
                        break;

                    }
                }

                // Set when no picked image carried a duration, so the clips also get the
                // transition-based frame duration further down.
                boolean useDefaultDuration = false;

                if (duration == 0) {

                    duration = new MediaItem().getDuration();

                    useDefaultDuration = true;
                }
                DebugLog.log("getSelectedImages: " + MyApplication.getClips().size());

                // Read before setSelectedClips replaces the list, so this is the clip count from
                // before the pick and is used to trim the template.
                int clipCount = MyApplication.getClips().size();

                java.util.ArrayList<MediaItem> hiveClips = new java.util.ArrayList<>();
                for (BannerItem item : imageList) {

                    MediaItem clip = new MediaItem();
                    clip.setPath(item.getPath());
                    clip.setTitle(item.getName());
                    clip.setUri(Uri.parse(item.getPath()));
                    clip.setId(item.getId());

                    clip.setEdited(item.isEdited());

                    clip.setCropRect(item.getCropRect());

                    clip.setCropRatio(item.getCropRatio());
                    if (item.getDuration() == 0) {
                        clip.setDuration(duration);
                    } else {
                        clip.setDuration(item.getDuration());
                    }

                    hiveClips.add(clip);
                }
                application.setSelectedClips(hiveClips);


                if (useDefaultDuration || (isActive && project != null)) {
                    // Truncated to int and clamped to at least 8. For example, speed 0.5 with
                    // transitionDuration 10 gives 5, which is raised to 8.
                    int frameDuration = (int) (application.getSpeed() * MyApplication.transitionDuration);
                    frameDuration = frameDuration < 8 ? 8 : frameDuration;
                    DebugLog.log("inputdata total frame: " + frameDuration);

                    if (isActive && project != null && project.getTimeline().size() > clipCount - 1) {
                        trimTemplateClips(project, clipCount - 1, true);
                    }


                    for (int i = 0; i < MyApplication.getClips().size(); i++) {
                        // Clips beyond the template timeline, or all clips when there is no active
                        // template, get the frame duration, and only when defaults were used. The
                        // others take the template timing.
                        if (!isActive || project == null || project.getTimeline().size() <= i) {

                            if (useDefaultDuration) {
                                ((MediaItem) MyApplication.getClips().get(i)).setDuration(frameDuration);
                                // backupClips may be shorter than the clip list, so only matching
                                // indices are updated.
                                if (i < MyApplication.backupClips.size()) {
                                    MyApplication.backupClips.get(i).setDuration(frameDuration);
                                }
                            }
                        } else {
                            // Template timing is in milliseconds and is passed as seconds, so 2500
                            // ms becomes 2.5F.
                            setTemplateClipDuration(project, project.getTimeline().get(i).getTime().getValue() / 1000.0F, i, true);
                        }
                    }
                }
            } else {
                String imagePath = data.getStringExtra(MyApplication.projectName);
                // In mode 1 the returned path replaces the clip as is. Other modes copy the image
                // into the cache first. An imageIndex outside the clip list is ignored in both
                // cases.
                if (mode == 1) {
                    if (imagePath != null) {

                        if (MyApplication.getClips().size() > imageIndex) {
                            ((MediaItem) MyApplication.getClips().get(imageIndex)).setId(imageId);
                            ((MediaItem) MyApplication.getClips().get(imageIndex)).setPath(imagePath);
                            ((MediaItem) MyApplication.getClips().get(imageIndex)).setUri(Uri.parse(imagePath));
                            ((MediaItem) MyApplication.getClips().get(imageIndex)).setEdited(false);
                        }

                    }
                } else {
                    java.io.File cacheDir = getCacheDir();
                    String fileName = "image_temp_0" + new Date().getTime();
                    try {
                        String resolvedPath = copyUriToFile(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId), java.io.File.createTempFile(fileName, ".png", cacheDir));

                        if (resolvedPath != null) {
                            if (MyApplication.getClips().size() > imageIndex) {
                                ((MediaItem) MyApplication.getClips().get(imageIndex)).setId(imageId);
                                ((MediaItem) MyApplication.getClips().get(imageIndex)).setPath(resolvedPath);
                                ((MediaItem) MyApplication.getClips().get(imageIndex)).setUri(Uri.parse(resolvedPath));
                                ((MediaItem) MyApplication.getClips().get(imageIndex)).setEdited(false);
                            }

                        }
                    } catch (Exception e) {
                    }

                }
            }
            if (MyApplication.backupClips.size() > 0) {
                isRequestingPermission = true;
            }
            // Runs for both the multi-image and single-image results, after the clip list has been
            // changed.
            reloadAllData(10, false, false);
            if (presenter != null) {
                presenter.refreshItems();
            }

            if (slideAdapter != null) {
                slideAdapter.refreshClips();
            }
        }
    }

    private void selectFilterByTag(View view) {
        applyVideoSizeRatio((Integer) view.getTag(), false, true);
    }

    private void setupMusicAdapter() {

        colorPicker = new TagAdapter(this, originalList);

        colorPicker.setSelectedTag(categoryId);

        colorPicker.setListener(new TagAdapter.OnTagSelectedListener() {

            @Override
            public void onTagSelected(String tag) {

                // Changing the category restarts paging at 1 before templates are reloaded.
                categoryId = tag;

                currentFrameIndex = 1;

                loadTemplates();
            }
        });

        fontRecyclerView.setAdapter(colorPicker);
    }

    /**
     * Returns the absolute path of outputFile, or null when the stream cannot be opened or any
     * read or write throws. Both streams are closed by try-with-resources.
     */
    private String copyUriToFile(Uri uri, java.io.File outputFile) {
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            if (inputStream == null) return null;

            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read() returns -1 at end of stream. With a non-empty buffer it does not return
                // 0, so the loop stops only at the end.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                return outputFile.getAbsolutePath();
            }
        } catch (Exception e) {

            return null;
        }
    }

    private void hidePlaybackControls(View v) {

        playbackControls.setVisibility(View.GONE);
    }

    /**
     * pendingLoadCount counts outstanding loads, and the image service starts once it reaches 0 or
     * below. Without an active template the service starts at once.
     */
    private void enqueueTemplateWork() {

        DebugLog.log(new String[]{"enqueueWork : allAPILoaded : " + this.pendingLoadCount + " 1c out " + this.pendingLoads});
        if (this.isActive) {
            DebugLog.log("enqueueWork : allAPILoaded : " + this.pendingLoadCount + " 1c  " + this.pendingLoads);
            boolean wasBlockedByLoad = false;

            // When this is the last load and no music data is present yet, the decrement moves
            // into the music callback. The service then waits for the track instead of starting
            // now.
            if (this.pendingLoadCount == 1 && MyApplication.musicData == null) {
                application.loadMusicTrack(new MusicDataCallback() {
                    @Override
                    public void onLoaded() {

                        PreviewActivity.this.pendingLoadCount = PreviewActivity.this.pendingLoadCount - 1;
                        if (PreviewActivity.this.pendingLoadCount <= 0) {

                            PreviewActivity.this.startImageCreatorService();
                        }
                    }
                });
                this.bannerContainer.setVisibility(View.GONE);
                wasBlockedByLoad = true;
            }
            if (!wasBlockedByLoad) {
                this.pendingLoadCount--;
                if (this.pendingLoadCount <= 0) {

                    startImageCreatorService();
                    return;
                }
                return;
            }
            return;
        }

        startImageCreatorService();
    }

    private void copyRawResourceToFile() {
        // Runs off the UI thread. Any failure is swallowed and leaves the destination file missing
        // or partial.
        new Thread(new Runnable() {
            @Override
            public void run() {

                java.io.File destFile = new java.io.File(new InsetsHelper().getLogoFilePath(PreviewActivity.this));
                try (InputStream inputStream = PreviewActivity.this.getResources().openRawResource(DrawableIds.rawAsset)) {
                    if (inputStream == null) return;


                    try (OutputStream outputStream = new FileOutputStream(destFile)) {
                        byte[] buffer = new byte[4096];
                        int length;
                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                        outputStream.flush();
                        destFile.getAbsolutePath();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private void openSubscriptionFromDialog(Dialog dialog, boolean isTextStyle, View v) {
        // Nothing happens, not even dismissing the dialog, unless the connection check passes.
        if (NetworkChecker.isConnected(this, true)) {

            boldChecked = false;
            dialog.dismiss();
            Intent intent = new Intent(this, Subscriptions.class);
            // The extra is true for the export case and false when opened for text style.
            intent.putExtra("extra_is_export_video", !isTextStyle);
            subscriptionLauncher.launch(intent);
        }
    }


    private void applyCanvasSize(int width, int height, boolean userOriginal) {

        // Stored before effects are reapplied or data reloaded, so both see the new preview size.
        MyApplication.previewHeight = height;
        MyApplication.previewWidth = width;

        if (application.effects.size() > 0) {
            // isWorkerRunning acts as a one-shot skip. The first resize after it is set only
            // clears it and does not reapply effects.
            if (isWorkerRunning) {
                isWorkerRunning = false;
            } else {
                MyApplication.isAdRequested = true;
                applyEffects(application.effects, false);
            }

        } else if (!userOriginal) {

            reloadAllData(6, true, false);
        }


    }

    private void startImageCreatorService() {
        // Cleared before enqueueing so a stop request left over from an earlier run does not
        // cancel the new job.
        ImageCreatorService.stopRequested = false;


        Intent intent = new Intent(activityContext, ImageCreatorService.class);

        ImageCreatorService.enqueueWork(activityContext, intent);
        DebugLog.log("enqueueWork :  1B");
        showExportProgress();


    }

    public void onThemeTabSelected(int themeType, int clipIndex) {
        if (themeType == 0) {
            // TabLayout reports select() on the tab that is already selected as a reselection, not
            // a selection. In that case the theme type is therefore set here directly.
            if (tabLayout.getSelectedTabPosition() == 0) {

                setThemeType(ThemeLayer.ThemeType.THEME_2D);
            } else {
                tabLayout.getTabAt(0).select();

            }
        } else if (themeType == 1) {
            if (tabLayout.getSelectedTabPosition() == 1) {

                setThemeType(ThemeLayer.ThemeType.THEME_3D);
            } else {
                tabLayout.getTabAt(1).select();

            }
        } else if (themeType == 2) {
            if (tabLayout.getSelectedTabPosition() == 2) {

                setThemeType(ThemeLayer.ThemeType.THEME_MIX);
            } else {
                tabLayout.getTabAt(2).select();

            }
        }
        // An out-of-range clipIndex skips the thumbnail but still shows the controls and previews
        // the theme.
        if (MyApplication.getClips().size() > clipIndex) {

            Glide.with(activityContext).load(((MediaItem) MyApplication.getClips().get(clipIndex)).getPath()).into(backgroundIcon);
        }
        playbackControls.setVisibility(View.VISIBLE);

        adContainer2.setVisibility(View.GONE);
        adapter.previewThemeAt(themeType);

    }


    public void scrollStickerTo(final int position) {


        final int x = position;
        // Posted so the scroll runs from the view's message queue rather than inside the current
        // call.
        effectList2.post(new Runnable() {
            @Override
            public void run() {

                effectList2.smoothScrollToPosition(x);
            }
        });

    }

    public void togglePlayback(Boolean videoOrMusicType) {


        if (mode == 1) {
            if (editPanel.getVisibility() == View.GONE) {
                if (player.isPlaying()) {


                    player.pause();
                } else if (resumeOnPlay) {
                    resumeOnPlay = false;
                    startRenderService();

                } else if (player.getPlaybackState() == 4) {
                    initVideoPlayer(0L);
                } else {

                    player.play();
                }
            }
        } else if (editPanel.getVisibility() == View.GONE || MyApplication.previewPlayer.getCurrentPosition() != -1L) {

            try {
                // A null argument toggles. true only pauses and false only starts, so repeated
                // calls with the same value do nothing further.
                if (videoOrMusicType == null) {

                    if (exportTicker.isRunning()) {
                        exportTicker.pause();
                    } else {
                        exportTicker.start();
                    }
                } else if (videoOrMusicType) {

                    if (exportTicker.isRunning()) {
                        exportTicker.pause();
                    }
                } else if (!exportTicker.isRunning()) {
                    exportTicker.start();

                }
            } catch (Exception e) {

                ToastUtil.showToast(getApplication(), getString(StringIds.errorMessage) + e);
            }
        }
    }

    @Override
    public void onStartViewChange(ElementKind brush) {
        DebugLog.log("onStartViewChangeListener");


    }

    void filterMusicList(String query, boolean shouldDelay) {
        musicSearchQuery = query;

        loadingView.setVisibility(View.VISIBLE);
        if (shouldDelay) {

            // Debounces input. The pending run is removed before posting, so three keystrokes
            // within 500 ms trigger a single refresh.
            sizeHandler.removeCallbacks(hideLoadingRunnable);
            sizeHandler.postDelayed(hideLoadingRunnable, 500);

        } else {

            refreshMusicList();
        }


    }

    public void setupThemeList() {



        presenter = new PreviewAdapter(this, isActive, autoApply);


        // A one-row grid laid out horizontally, so items scroll sideways.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);

        recyclerViewMusic.setLayoutManager(layoutManager);

        recyclerViewMusic.setItemAnimator(new DefaultItemAnimator());

        recyclerViewMusic.setAdapter(presenter);


    }

    @Override
    public void onColorSelected(int selectedColor) {

        selectedTextColor = selectedColor;

        // The shader is cleared first because a shader set on the paint would draw over the plain
        // color.
        textEditView.getPaint().setShader(null);
        textEditView.setTextColor(selectedColor);
        // Reapplies the current alpha, since setTextColor above replaced the color list with an
        // opaque one.
        textEditView.setTextColor(textEditView.getTextColors().withAlpha(alphaValue));

        // The color is stored on the text item only when activeTextIndex is within the list.
        if (activeTextIndex < editorController.textItems.size()) {
            editorController.textItems.get(activeTextIndex).setTextColor(selectedTextColor);
        }


    }

    void refreshMusicList() {
        // The tab tag must be an Integer. Tag 1 filters the local audio list, and any other tab
        // reloads templates from the first page.
        if (1 == (int) tabLayout2.getTabAt(tabLayout2.getSelectedTabPosition()).getTag()) {
            loadingView.setVisibility(View.GONE);
            java.util.ArrayList<app.media.MediaItem> filteredList = new java.util.ArrayList<>();

            if (musicSearchQuery == null) {
                filteredList = new java.util.ArrayList<>(audioFiles);

            } else {
                for (final app.media.MediaItem audioFile : audioFiles) {
                    // Matching is a case-insensitive substring test on the title. A null query
                    // shows the whole list.
                    if (audioFile.getTitle().toLowerCase().contains(musicSearchQuery.toLowerCase())) {
                        filteredList.add(audioFile);

                    }
                }
            }
            if (filteredList.size() == 0) {
                emptyMessageView.setVisibility(View.VISIBLE);
            } else {
                emptyMessageView.setVisibility(View.GONE);
            }
            if (audioPlayerHelper != null) {
                audioPlayerHelper.setItems(filteredList);

            }

        } else {
            currentFrameIndex = 1;
            loadTemplates();

        }
    }


    public void setupTrackList() {
        slideAdapter = new SlideshowImageAdapter(this, isActive, mode);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);

        musicRecyclerView2.setLayoutManager(layoutManager);

        musicRecyclerView2.setItemAnimator(new DefaultItemAnimator());

        musicRecyclerView2.setAdapter(slideAdapter);


    }

    public void renderStickerOverlay() {
        DebugLog.log("setDrawingCacheEnabled : setStickerOverlay");


        if (application.getLayers().size() > 0) {
            try {
                // createBitmap throws when either preview dimension is 0 or less. That exception
                // is caught below and shown as a toast.
                Bitmap bitmap = Bitmap.createBitmap(MyApplication.previewWidth, MyApplication.previewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint skip = new Paint();
                skip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, skip);


                // Layer backgrounds are drawn in list order, so later layers cover earlier ones.
                for (int i = 0; i < application.getLayers().size(); i++) {

                    if (((EditorPage) application.getLayers().get(i)).getBackground() != null) {
                        canvas.drawBitmap(((EditorPage) application.getLayers().get(i)).getBackground(), new Matrix(), null);
                    }


                }
                String file = AppCache.saveBitmap(bitmap, AppCache.stickerOverlayFile.getAbsolutePath());
                // An empty path from saveBitmap clears the overlay instead of loading it.
                if (Objects.equals(file, "")) {
                    backgroundImage.setImageDrawable(null);

                } else {

                    // Caching is off because the overlay is always written to the same file path,
                    // so a cached copy would show the previous overlay.
                    Glide.with(activityContext).asBitmap().load(file).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(backgroundImage);
                }


            } catch (Exception e) {
                ToastUtil.showToast(getApplication(), "Error:" + e);
            }

        } else {
            // With no layers the overlay is cleared rather than left showing an old render.
            backgroundImage.setImageDrawable(null);
        }


    }


}
