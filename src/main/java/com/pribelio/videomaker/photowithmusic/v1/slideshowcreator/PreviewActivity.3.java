package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.SoundFile;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
import app.frames.EffectAdapter;
import app.frames.FrameAdapter;
import app.frames.MusicAdapter;
import app.frames.PreviewImageAdapter;
import app.frames.SlideshowImageAdapter;
import app.ads.AdBannerHelper;
import app.ads.AdsConfigApi;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.resources.ids.ColorRes;
import app.template.PhotoSizes;
import app.template.TemplateManager;
import app.media2.AppCache;
import app.media.MediaItem;
import app.download.SlideshowAssetManager;
import ui.filter.DensityUtil;
import ui.filter.FilterHelper;
import editor.model.Template;
import cache.CacheItem;
import config.AudioConfig;
import preview.PreviewCallback;
import callbacks.MusicDataCallback;
import element.ItemStyle;
import ui.ListenerHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, WaveformView.WaveformListener, ItemStyle, ListenerHolder.ItemSelectListener, PreviewCallback {
    private TextView emptyMessageView;
    private WaveformView waveformView;
    private RecyclerView frameRecycler;
    private RecyclerView photoRecycler;
    private File audioFile;
    SoundFile soundFile;
    public LinearLayout bottomLayout;
    private int durationMs;
    private AdBannerHelper adHelper;
    private View loadingView;
    private RecyclerView effectRecycler;
    private boolean isPlayerReady;
    private int bottomPanelHeight;
    private int toolPanelHeight;
    private LinearLayout alignCenterLayout;
    private RelativeLayout filterPanel;
    private RelativeLayout mainToolPanel;
    private RelativeLayout audioPanel;
    private RelativeLayout controlLayout;
    private RelativeLayout colorPanel;
    private RelativeLayout effectPanel;
    private long startTimeMillis;
    private RelativeLayout textPanel;
    private int audioDuration;
    private float density;
    private int scrollStartX;
    private TextView lineSpacingLabel;
    private RelativeLayout framePanel;
    private int frameWidth;
    private int lastTouchX;
    private TextView durationText;
    private int frameHeight;
    public RelativeLayout bottomControls;
    MyApplication app;
    private int endPosition;
    private int playStartOffset;
    public View hiddenView;
    public TextView infoText;
    FrameAdapter frameAdapter;
    private PreviewImageAdapter photoAdapter;
    private EffectAdapter effectAdapter;
    private MusicAdapter audioController;
    public SlideshowImageAdapter slideAdapter;
    private ImageView backgroundImage;
    private Template project;
    private TabLayout tabLayout;
    private final int alphaValue;
    private final int itemHeight;
    private final int maxAlpha;
    private int itemSpacing;
    private String backgroundPath;
    private String lastName;
    private int[] colorPalette;
    private boolean isActive;
    private int index;
    private int adLayoutHeight;
    boolean hasAudioOverride;
    public boolean autoApply;
    public int mode;
    public boolean isExporting;
    boolean isWorkerRunning;
    boolean isDownloading;
    private ArrayList<MediaItem> audioFiles;
    public int pendingLoadCount;
    private boolean isSeekPending;
    private int filterIndex;
    private int currentPage;
    private Runnable pendingAction;
    private AppCompatActivity activityContext;
    private final AdBannerHelper.AdCallback adCallback;

    private void applyAdsPayload(Object data, String key) {
        // Only the page for the tab selected right now is applied. A result whose key belongs to
        // another tab is dropped and the loading view stays as it is.
        if (key.equals(String.valueOf(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText()))) {
            loadingView.setVisibility(View.GONE);
            Pair pair = new AdsConfigApi().buildAudioItems(data, key);
            // Page 1 replaces the list and rebuilds the adapter; later pages are appended to the
            // current list. The old list is emptied before the field is reassigned, so anything
            // still holding it sees it empty.
            if (currentPage == 1) {
                // Extract audio files
                audioFiles.clear();
                audioFiles = (ArrayList<MediaItem>) pair.first;
                if (audioFiles.size() > 0) {
                    emptyMessageView.setVisibility(View.GONE);
                    if (!isFinishing()) populateAudioList(audioFiles, (Boolean) pair.second);
                } else {
                    // Show an empty view
                    if (!isFinishing()) {
                        emptyMessageView.setVisibility(View.VISIBLE);
                        populateAudioList(new ArrayList<>(), (Boolean) pair.second);
                    }
                }
            } else {
                // If the adapter is already set, add new items to the existing list.
                if (audioController != null) {
                    audioFiles.addAll((Collection<? extends MediaItem>) pair.first);
                    audioController.clearLoadingMore();
                    // When the payload's second value is true, the footer is hidden; the same flag
                    // goes to populateAudioList on page 1.
                    if ((Boolean) pair.second) audioController.hideFooter();
                    audioController.notifyDataSetChanged();
                }

            }
        }
    }

    private void showStickerOverlay() {
        // The overlay is loaded into the background image only while MyApplication.isCancelled is
        // true.
        if (MyApplication.isCancelled)
            Glide.with(activityContext).asBitmap().load(AppCache.stickerOverlayFile.getAbsolutePath()).into(backgroundImage);
    }

    private void setupWaveform() {
        waveformView.setSoundFile(soundFile, durationMs);
        DebugLog.log(audioFile.getAbsolutePath() + " : =   duratuion " + soundFile.getDuration(this, audioFile.getAbsolutePath()));
        DebugLog.log(soundFile.getSampleRate() + " : =   duratuion " + soundFile.getDuration(this, audioFile.getAbsolutePath()));
        waveformView.setScale(density);
        audioDuration = waveformView.getCurrentFrameCount();
        isPlayerReady = false;

        frameWidth = 0;

        lastTouchX = 0;
        frameHeight = 0;
        updateWaveformPositions();
        initTimeSelection();
        if (endPosition > audioDuration) endPosition = audioDuration;

        // The play start sits 32% of the way across the waveform. For a view 1000 px wide that is
        // 320 px plus the pixel offset of 0 ms.
        playStartOffset = (int) (waveformView.getMeasuredWidth() / 100f * 32f) + waveformView.millisecsToPixels(0.0);
        // The end marker sits the default duration further on, measured in pixels from that same
        // 32% start.
        endPosition = (int) (waveformView.secondsToPixels(AudioConfig.defaultDuration / 1000) + waveformView.getMeasuredWidth() / 100f * 32f) + waveformView.millisecsToPixels(0.0);
        refreshPlaybackPosition();

        // A seek that was requested before the waveform was ready starts playback at the left
        // marker now.
        if (isSeekPending) {
            DebugLog.log("mPlayStartOffset Start startPosition 5 call " + playStartOffset);
            startPlaybackAt(playStartOffset);
        }
    }

    private void setupAdBanner() {
        adHelper = new AdBannerHelper(activityContext);
        // The rewarded ad loads when ads are on and either load flag is set. The interstitial and the
        // bottom-banner placement each check their own flags on their own.
        if (AdsManager.isAdsEnabled() && (AdsManager.AdsFlags.loadAdFlag || AdsManager.AdsFlags.loadAdAltFlag)) {
            adHelper.setRewardedCallback(adCallback);
            adHelper.loadRewarded();
        }
        if (AdsManager.isAdsEnabled() && (AdsManager.AdsFlags.preloadFlag || AdsManager.AdsFlags.preloadAltFlag))
            adHelper.loadInterstitial();
        if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.bottomBannerFlag) {
            bottomLayout.setPadding(0, DensityUtil.dpToPx(this, 8f), 0, DensityUtil.dpToPx(this, 8f));
            bottomLayout.setBackgroundColor(getColor(ColorRes.bannerBackground));
            adHelper.attachTo(bottomLayout);
        }
    }

    private void setupEffectList(String key) {
        effectAdapter = new EffectAdapter(this, key);
        // A one-row horizontal grid; the frame and photo lists use the same layout.
        GridLayoutManager layout = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(layout);
        effectRecycler.setItemAnimator(new DefaultItemAnimator());
        effectRecycler.setAdapter(effectAdapter);
    }

    /**
     * Steps run in a fixed chain: frame, then background (loadBackgroundFallback), then music
     * (loadMusicTracks). Each step either starts a worker thread with finishFlag or, when its
     * cache item is missing, calls the next step right away.
     */
    final void loadBackgroundTemplate(int position, boolean loadFlag, boolean finishFlag) {
        if (loadFlag) pendingLoadCount++;
        TemplateManager manager = new TemplateManager();
        isWorkerRunning = true;

        FilterHelper.FilterItem filter = manager.findTypeById(project.getFilter().getId());
        if (filter != null) {
            filterIndex = filter.getIndex();
        }

        // defaultSpan is changed only when the template's size id matches one of PhotoSizes.SIZES;
        // otherwise it keeps its previous value.
        for (int i = 0; i < PhotoSizes.SIZES.length; i++) {
            if (PhotoSizes.SIZES[i].getId() == project.getSize().getId()) {
                MyApplication.defaultSpan = project.getSize().getId();
                break;
            }
        }
        CacheItem cacheItem = manager.findBackgroundById(project.getFrame().getId());
        if (cacheItem != null) {
            String absolutePath = AppCache.tempResourceDir.getAbsolutePath();
            File file = new File(absolutePath, cacheItem.getName());
            Thread worker = new Thread(new FrameLoader(this, file, cacheItem, finishFlag));
            worker.start();
        } else {
            loadBackgroundFallback(finishFlag);
        }
    }

    // Collects the .mp3 files of the music folder in the background and shows them newest first.
    private void loadLocalMusic() {
        new AsyncTask<Void, Void, ArrayList<MediaItem>>() {
            @Override
            protected ArrayList<MediaItem> doInBackground(Void... params) {
                ArrayList<MediaItem> list = new ArrayList<>();
                String absolutePath = AppCache.musicDir.getAbsolutePath();
                File folder = new File(absolutePath);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                try {
                    // listFiles returns null when the folder cannot be listed. files.length then
                    // throws, the catch block handles it, and an empty list is returned.
                    File[] files = folder.listFiles();
                    int length = files.length;
                    int itemId = 1;
                    for (int i = 0; i < length; i++) {
                        File musicFile = files[i];
                        MediaItem item = new MediaItem();
                        String musicPath = musicFile.getAbsolutePath();
                        item.setArtist(musicPath);
                        item.setTitle(musicFile.getName());
                        item.setFileName(musicFile.getName());
                        // Ids count every file in the folder, so with non-mp3 files present the
                        // ids of the kept items have gaps.
                        item.setDuration(itemId);
                        item.setSelected(false);
                        item.setPlaying(false);
                        // The suffix check is case-sensitive, so "SONG.MP3" is skipped.
                        if (musicPath != null && musicPath.endsWith(".mp3")) {
                            list.add(item);
                        }
                        itemId++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<MediaItem> list) {
                super.onPostExecute(list);
                // Items are appended to audioFiles in reverse listing order, and the list is not
                // cleared first.
                for (int i = list.size() - 1; i >= 0; i--) {
                    audioFiles.add(list.get(i));
                }
                if (audioFiles.size() > 0) {
                    emptyMessageView.setVisibility(View.GONE);
                    populateAudioList(audioFiles, true);
                } else {
                    emptyMessageView.setVisibility(View.VISIBLE);
                    populateAudioList(new ArrayList<>(), true);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    final void loadBackgroundFallback(boolean finishFlag) {
        CacheItem cacheItem = new TemplateManager().findLayoutById(project.getBackground().getId());
        DebugLog.log("pathBackground id : " + project.getBackground().getId());
        if (cacheItem != null) {
            // A value of 0 leaves the app's current opacity unchanged.
            if (project.getBackground().getAlpha() != 0)
                app.opacity = project.getBackground().getAlpha();
            File dest = new File(AppCache.tempResourceDir, cacheItem.getName());
            Thread worker = new Thread(new BackgroundLoader(this, dest, cacheItem, finishFlag));
            worker.start();

        } else {
            loadMusicTracks(finishFlag);
            DebugLog.log("pathBackground :   null");
        }
    }

    // Panel heights are known only after layout, so each one is read in a posted runnable.
    private void setupBottomLayouts() {
        setupThemeList();
        setupTrackList();
        // INVISIBLE rather than GONE keeps the text panel in layout, so it gets a real height when
        // measured below; it is set to GONE only after that height has been read.
        textPanel.setVisibility(View.INVISIBLE);
        // The three posted runnables may run in any order. Each stores its own height and then
        // runs the same check, so the combined sizing and the mode 1 reload only happen once all
        // three heights are in. The numbers 7, 8 and 9 passed to reloadAllData tell apart which
        // runnable got there.
        bottomControls.post(new Runnable() {
            @Override
            public void run() {
                if (AdsManager.isAdsEnabled()) {
                    boolean bottomBanner = AdsManager.AdsFlags.bottomBannerFlag;
                }
                bottomPanelHeight = bottomControls.getHeight();
                DebugLog.log("bottomlayoutsize 1 : " + bottomControls.getHeight());
                if (bottomPanelHeight != 0 && adLayoutHeight != -1 && toolPanelHeight != 0) {
                    mainToolPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                    colorPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                    if (mode == 1 && autoApply) {
                        reloadAllData(7, false, false);
                    }
                }
            }
        });

        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.bottomBannerFlag) {
                    // With the bottom banner on, a fixed 66 dp is reserved instead of the measured
                    // height of bottomLayout.
                    adLayoutHeight = DensityUtil.dpToPx(PreviewActivity.this, 66f);
                } else {
                    adLayoutHeight = bottomLayout.getHeight();
                }
                DebugLog.log("bottomlayoutsize 2 : " + adLayoutHeight);
                if (bottomPanelHeight != 0 && adLayoutHeight != -1 && toolPanelHeight != 0) {
                    mainToolPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                    colorPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                    if (mode == 1 && autoApply) {
                        reloadAllData(8, false, false);
                    }
                }
            }
        });

        if (mode == 1) {
            // In mode 1 the control layout sets the tool panel height, and every other panel, the
            // text panel included, is given that height.
            controlLayout.post(new Runnable() {
                @Override
                public void run() {
                    toolPanelHeight = controlLayout.getHeight();
                    framePanel.getLayoutParams().height = toolPanelHeight;
                    textPanel.getLayoutParams().height = toolPanelHeight;
                    filterPanel.getLayoutParams().height = toolPanelHeight;
                    effectPanel.getLayoutParams().height = toolPanelHeight;
                    audioPanel.getLayoutParams().height = toolPanelHeight;
                    // colorPanel first gets the tool height here. The check below replaces it with
                    // the full bottom + ad + tool height once all three are known.
                    colorPanel.getLayoutParams().height = toolPanelHeight;
                    DebugLog.log("bottomlayoutsize 3 : " + controlLayout.getHeight());

                    if (AdsManager.isAdsEnabled()) {
                        boolean bottomBanner = AdsManager.AdsFlags.bottomBannerFlag;
                    }
                    if (bottomPanelHeight != 0 && adLayoutHeight != -1 && toolPanelHeight != 0) {
                        mainToolPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                        colorPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                        if (mode == 1 && autoApply) {
                            reloadAllData(9, false, false);
                        }
                    }
                    textPanel.setVisibility(View.GONE);
                }
            });
        } else {
            // In the other modes the text panel is measured and the control layout takes its
            // height instead.
            textPanel.post(new Runnable() {
                @Override
                public void run() {
                    toolPanelHeight = textPanel.getHeight();
                    framePanel.getLayoutParams().height = toolPanelHeight;
                    filterPanel.getLayoutParams().height = toolPanelHeight;
                    effectPanel.getLayoutParams().height = toolPanelHeight;
                    audioPanel.getLayoutParams().height = toolPanelHeight;
                    controlLayout.getLayoutParams().height = toolPanelHeight;
                    colorPanel.getLayoutParams().height = toolPanelHeight;
                    DebugLog.log("bottomlayoutsize 3 : " + textPanel.getHeight());

                    if (AdsManager.isAdsEnabled()) {
                        boolean bottomBanner = AdsManager.AdsFlags.bottomBannerFlag;
                    }
                    if (bottomPanelHeight != 0 && adLayoutHeight != -1 && toolPanelHeight != 0) {
                        mainToolPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                        colorPanel.getLayoutParams().height = bottomPanelHeight + adLayoutHeight + toolPanelHeight;
                        if (mode == 1 && autoApply) {
                            reloadAllData(9, false, false);
                        }
                    }
                    textPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setupFrameList(String key) {
        frameAdapter = new FrameAdapter(this, key);
        GridLayoutManager layout = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(layout);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
        frameRecycler.setAdapter(frameAdapter);
    }

    final void loadMusicTracks(boolean downloadFlag) {
        TemplateManager manager = new TemplateManager();
        float durationValue = -1F;
        // Only indexes present in both the clip list and the template timeline are updated.
        // Timeline times are in ms, so 2500 becomes 2.5 seconds.
        for (int i = 0; i < MyApplication.getClips().size(); i++) {
            if (project.getTimeline().size() > i) {
                durationValue = project.getTimeline().get(i).getTime().getValue() / 1000.0F;
                DebugLog.log("5 application.second : " + project.getTimeline().get(i).getTime().getValue() + "  " + durationValue);
                applyTimelineDuration(project, durationValue, i, false);
            }
        }
        CacheItem stickerItem = manager.findStickerById(project.getParticle().getId());
        if (stickerItem != null && downloadFlag) {
            MyApplication.effectIndex = stickerItem.getId();
            pendingLoadCount++;
            DebugLog.log("enqueueWork : 1 getDownloadPariticel " + pendingLoadCount);
            DebugLog.log("DownloadTask  " + stickerItem.getUrl());
            // The app-wide flag lets only one particle download start at a time. pendingLoadCount
            // and isDownloading are still set on every call that has a particle.
            if (!MyApplication.isParticleDownloading) {
                MyApplication.isParticleDownloading = true;
                SlideshowAssetManager manager1 = new SlideshowAssetManager(this);
                manager1.downloadItem(stickerItem, null);

            }
            isDownloading = true;
        }
        // durationValue stays at -1 when no timeline entry was applied, and the speed is then left
        // unchanged. Otherwise the last applied entry sets it.
        if (durationValue != -1F) app.setSpeed(durationValue);

        DebugLog.log("5 application.musicData : ");
        if (MyApplication.musicData != null) {
            // The reload is moved onto the UI thread once the music data is ready. Without music
            // data the reload runs at once.
            app.loadMusicTrack(new MusicDataCallback() {
                @Override
                public void onLoaded() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadAllData(2, false, false);

                        }
                    });
                }
            });
        } else {
            reloadAllData(2, false, false);
        }

        if (slideAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    slideAdapter.refreshItems();
                }
            });
        }

    }

    /**
     * Returns null when there is no project or no layout matches the background id.
     */
    final CacheItem findBackgroundCache() {
        TemplateManager manager = new TemplateManager();

        if (project != null) {
            CacheItem backgroundItem = manager.findLayoutById(project.getBackground().getId());

            if (backgroundItem != null) {

                DebugLog.log("enqueueWork : 1 getDownloadBackground " + pendingLoadCount);
                return backgroundItem;
            }
        }
        return null;

    }

    private void setupPhotoList(String key) {
        photoAdapter = new PreviewImageAdapter(this, key);
        // Choosing an image in the list adds it as a sticker, passing its path, id and type along.
        photoAdapter.setOnImageSelectedListener((stickerPath1, stickerId, stickerType) -> {
            addStickerFromFile(stickerPath1, stickerId, stickerType);
        });
        GridLayoutManager layout = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        photoRecycler.setLayoutManager(layout);
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        photoRecycler.setAdapter(photoAdapter);
    }

    private void applyTimelineDuration(Template template, float seconds, int index, boolean flag) {
        // Seconds are scaled by transitionDuration; if that were 1000, 2.5 seconds would give
        // 2500.
        int durationInMs = (int) (seconds * MyApplication.transitionDuration);
        MyApplication.getClips().get(index).setDuration(durationInMs);
        // While exporting, both flags for this clip are forced to false; otherwise they come from
        // the template's image and slide settings.
        if (isExporting) {
            // index must already be valid for the clip and pair lists. Only the photo clips and
            // the backup clips are bounds-checked below.
            app.getTransitionFlags().set(index, new Pair<>(false, false));
        } else {
            app.getTransitionFlags().set(index, new Pair<>(template.getTimeline().get(index).getImage().isEnabled(), template.getTimeline().get(index).getSlide().isLocked()));

        }
        if (index < app.getPhotoClips().size()) {
            applyTemplateTimeline(template, index, flag);

        }
        if (index < MyApplication.backupClips.size()) {
            MyApplication.backupClips.get(index).setDuration(durationInMs);
        }
    }

    // One flag per tab number (1 to 9), chosen by the current mode and template.
    private Map<Integer, Boolean> buildTabVisibility() {
        Map<Integer, Boolean> tabMap = new HashMap<>();

        // In this branch a tab is true when the template does not fix that feature. With no
        // project the map stays empty.
        if (mode == 0 && autoApply && !isExporting) {
            if (project != null) {
                tabMap.put(1, true);
                tabMap.put(2, true);
                tabMap.put(3, !project.getParticle().isLocked());
                tabMap.put(4, !project.getFilter().isLocked());
                tabMap.put(5, !project.getFrame().isLocked());
                tabMap.put(6, !project.getBackground().isLocked());

                // Only the first text and sticker entries decide the lock. A null or empty list
                // counts as unlocked.
                boolean textLocked = project.getTextList() != null && project.getTextList().size() > 0 ? project.getTextList().get(0).isLocked() : false;
                boolean stickerLocked = project.getStickerList() != null && project.getStickerList().size() > 0 ? project.getStickerList().get(0).isLocked() : false;
                tabMap.put(8, !textLocked);
                tabMap.put(9, !stickerLocked);
                tabMap.put(7, !project.getSize().isLocked());
                // This field is set as a side effect of building the map.
                hasAudioOverride = project.getSize().isLocked();
            }
        } else if (mode == 1) {
            tabMap.put(1, false);
            if (project != null) {
                if (project.isAudioLocked() && MyApplication.soundList.size() == 0) {
                    tabMap.put(2, true);
                } else {
                    tabMap.put(2, !project.isAudioLocked());

                }
            } else {
                tabMap.put(2, true);
            }

            tabMap.put(3, false);
            tabMap.put(4, false);
            tabMap.put(5, false);
            tabMap.put(6, false);
            boolean musicLocked = MyApplication.soundList.size() > 0 ? true : false;
            tabMap.put(8, musicLocked);
            tabMap.put(9, false);
            tabMap.put(7, false);
        } else {
            tabMap.put(1, true);
            tabMap.put(2, true);
            tabMap.put(3, true);
            tabMap.put(4, true);
            tabMap.put(5, true);
            tabMap.put(6, true);
            tabMap.put(8, true);
            tabMap.put(9, true);
            tabMap.put(7, true);
        }
        return tabMap;

    }

    private void resetMusicSelection() {
        if (app != null) {
            boolean found = false;
            for (int i = 0; i < MyApplication.getClips().size(); i++) {
                // If any clip is not ready, every clip's ready flag is cleared and the adapter
                // leaves select mode. If all clips are ready, nothing changes.
                if (!MyApplication.getClips().get(i).isSelected()) {
                    found = true;
                    break;
                }
            }
            if (found) {
                if (slideAdapter != null) {
                    for (int i = 0; i < MyApplication.getClips().size(); i++) {
                        MyApplication.getClips().get(i).setSelected(false);
                    }
                    slideAdapter.setSelectMode(false);
                    slideAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    // Returns the extension including its leading dot.
    private String getFileExtension(String url) {
        // "song.mp3" gives ".mp3". A string with no dot makes lastIndexOf return -1, and substring
        // then throws StringIndexOutOfBoundsException.
        return url.substring(url.lastIndexOf('.'), url.length());
    }
}
