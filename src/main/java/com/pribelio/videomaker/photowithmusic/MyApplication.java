/*
 * Holds app-wide state for building a video from clips, music and transitions in static and
 * instance fields, and routes ad, export and event calls to receivers set from outside. onCreate
 * records the singleton, reads the policy links and calls launchScreenAd, which prepares storage
 * folders and the ad SDK on a background thread and creates the app-open ad manager on the calling
 * thread. When MainActivity is created, the activity callbacks load an app-open ad, and the load
 * callback passes through handleAdOnResume. handleAdOnResume shows the ad full screen or shows the
 * overlay, gated by the canShowAd flag and a 20-second reset. The forwarders to AdsProvider,
 * AdController and AdEventListener drop calls silently while no receiver has been set, and the
 * music, clip, layer and effect lists are shared state rewritten by the helpers below.
 */
package com.pribelio.videomaker.photowithmusic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;

import editor.model.ClipSettings;
import model.MediaItem;
import editor.model.ProjectSettings;
import editor.model.StickerItem;
import editor.model.TextOverlay;
import editor.model.ThemeLayer;
import editor.model.ProjectInfo;

import app.ads.AdsConfigApi;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.ads.NetworkChecker;
import app.editor.EditorPage;
import gallery.GalleryItem;
import app.media2.AppCache;
import app.overlay.Theme2D;
import app.resources.ids.ResourceIdsI;
import app.resources.ids.StringIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import export.ExportConfig;
import export.ExportSettings;
import callbacks.MusicDataCallback;


import cache.CacheItem;
import effects.Effect;

/**
 * Registered as activity lifecycle callbacks inside initFolders and as a process lifecycle
 * observer in onCreate; its ON_START handler is empty.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static int screenWidth;
    public static int screenHeight;
    public static String languageCode;
    public static String userToken;
    public static String userId;
    public static ExportConfig exportConfig;
    public static String deviceId;
    public static ExportSettings exportSettings;
    public static String appVersion;
    public static int pageCount;
    public static String exportPath;
    public static int selectedQuality = 3;
    public static String exportName;
    public static boolean exportCancelled;
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static MyApplication instance;
    /**
     * Cached track built by loadMusicTrack; while it is non-null, later loads skip straight to the
     * callback.
     */
    public static app.media.MediaItem musicTrack;
    public static int selectedMusicIndex;
    public static ArrayList<Object> pendingObjects = new ArrayList<>();
    public static ArrayList<app.media.MediaItem> musicTracks = new ArrayList<>();
    /**
     * Added once per gap between clips in getTotalDuration, in the same units as the clip
     * durations.
     */
    public static float transitionDuration = 30.0F;
    public static String selectedTitle = "";
    public static String buildType = "";
    public static String backIconPath = "";
    public static String rotateIconPath = "";
    public static String deleteIconPath = "";
    public static String fontName = "";
    public static String serverKey = "";
    public static boolean isFirstRun = true;
    public static boolean isPremium = false;
    public static boolean hasPendingEffects = false;
    public static int selectedPosition = -1;
    public static int previewWidth = 480;
    public static int previewHeight = 850;
    public static float scaleFactor = 1.0F;
    public static boolean isInBackground = false;
    public static boolean isExportCancelled = false;
    /**
     * Gate for the app-open ad: handleAdOnResume acts only while it is false and sets it back to
     * true, and so does the 20-second timer from scheduleAdReset.
     */
    public static boolean canShowAd = true;
    public static boolean isAdEnabled = true;
    /**
     * Path of the chosen music file; null makes loadMusicTrack copy the bundled default track
     * instead.
     */
    public static String musicData = null;
    public static String musicName = "";
    public static String musicArtist = "";
    public static String musicPath = "";
    public static String themeId = null;
    public static boolean isMusicChanged = false;
    public static boolean isThemeChanged = false;
    public static boolean isTextChanged = false;
    public static boolean isFrameChanged = false;
    public static int effectIndex = 0;
    public static int selectedFrameIndex = 0;
    public static int selectedStickerIndex = 0;
    public static Pair<String, Long> pendingTimestamp = null;
    public static ArrayList<MediaItem> selectedClips = new ArrayList<>();
    public static ArrayList<MediaItem> originalClips = new ArrayList<>();
    public static ArrayList<String> selectedImagePaths = new ArrayList<>();
    public static ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public static ArrayList<Bitmap> blurredBitmaps = new ArrayList<>();
    public static ArrayList<TextOverlay> textOverlays = new ArrayList<>();
    public static ArrayList<StickerItem> stickers = new ArrayList<>();
    public static ArrayList<GalleryItem> galleryItems = new ArrayList<>();
    public static ArrayList<ProjectInfo> soundList = new ArrayList<>();
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<MediaItem> backupClips = new ArrayList<>();
    public static ArrayList<Bitmap> bitmapCache = new ArrayList<>();
    public static ArrayList<Bitmap> thumbnailCache = new ArrayList<>();
    public static String lastSavedPath = "";
    public static String accessToken;
    public static String overlayPath;
    public static String selectedFramePath;
    public static String backgroundImagePath;
    public static String projectName;
    public static String privacyUrl;
    public static String termsUrl;
    public static String tempText;
    public static String filterName;
    public static String deepLinkParam;
    public static String currentTheme;
    public static boolean isPreviewing;
    public static boolean isAdRequested;
    public static boolean isMusicReady;
    public static boolean isLoadingMusic;
    public static boolean isAdShown;
    public static boolean isCancelled;
    public static boolean isRestarting;
    public static boolean isParticleDownloading;
    public static boolean isDebug;
    public static boolean isTrial;
    public static int selectedFilter = 0;
    public static int defaultSpan = 3;
    public static int backgroundId;
    public static int selectedPageIndex;
    /**
     * The folder fields below are set by initFolders on a background thread and stay null until it
     * has run.
     */
    private static File rootFile = null;
    private static File audioFolder = null;
    private static File ringtoneFolder = null;
    private static File cacheFolder = null;
    /**
     * Path of the audio folder relative to its storage root: the Movies directory name, a
     * separator, then the configured folder name.
     */
    private static String audioFolderName = null;

    /**
     * Receivers set by host code through the setters; each forwarding method below does nothing
     * while its receiver is null.
     */
    public AdEventListener errorListener;
    private AdController adController;
    private AdsProvider adsProvider;
    public String title;
    public ProjectSettings projectSettings;
    public int clipCount;
    public Activity currentActivity;
    /**
     * Created by launchScreenAd from onCreate; showFullScreenAd, handleAdOnResume and
     * onActivityCreated dereference it, so onCreate must have run first.
     */
    private AppOpenAdManager appOpenAdManager;
    public String primaryPath = "";
    public String secondaryPath = "";
    public static int frameIndex = 0;
    public static int overlayId = 0;
    private float speed = 1.0F;
    public int opacity = 255;
    /**
     * Set once an app-open ad has been requested, so handleAdOnResume requests a load on its own
     * at most once.
     */
    public boolean isAdRequestedOnce = false;
    private List<EditorPage> layers = new ArrayList<>();
    private String selectedMusicName = "";
    public ArrayList<Effect> effects = new ArrayList<>();
    public boolean isEffectApplied = false;
    public Map<String, Boolean> downloadStates = new HashMap<>();
    /**
     * Kept the same length as photoClips by resetClips, with one (false, false) pair per slot.
     */
    public ArrayList<Pair<Boolean, Boolean>> transitionFlags = new ArrayList<>();
    /**
     * Filled by addTransitionClips with exactly two entries for a single transition preview.
     */
    private ArrayList<MediaItem> clipList = new ArrayList<>();
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public Theme2D transitionType = Theme2D.CIRCLE_IN;
    /**
     * Listener from the last showFullScreenAd call, told when that ad is dismissed or fails to
     * show.
     */
    private AdDismissListener adDismissListener = null;
    public ArrayList<ThemeLayer> photoClips = new ArrayList<>();
    public ArrayList<ThemeLayer> photoClipsBackup = new ArrayList<>();
    public String themeName = "NO_THEME";
    public String singleThemeName = "NO_THEME_SINGLE";
    public ArrayList<String> paths = new ArrayList<>();
    public int selectedSubPosition;

    /**
     * Returns the folder chosen by initFolders, or null before that has run.
     */
    public static File getAudioFolder() {
        DebugLog.log("checkappAudioFolder : 5");
        return audioFolder;
    }

    public static String getAudioFolderName() {
        return audioFolderName;
    }

    public static ArrayList<app.media.MediaItem> getMusicTracks() {
        return musicTracks;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Must not be called before initFolders has set rootFile: the log line dereferences it and
     * would throw a NullPointerException.
     */
    public static File getRootFile() {
        DebugLog.log("MainHomeApplication", "rootFile: " + rootFile.getAbsolutePath());
        return rootFile;
    }

    public static ArrayList<MediaItem> getClips() {
        return selectedClips;
    }

    /**
     * Returns true on the first running service whose class name equals the full name of cls, and
     * false when none matches.
     */
    public static boolean isServiceRunning(Context context, Class<?> cls) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the thread started by launchScreenAd. It picks the video and ringtone folders and
     * creates any that are missing, then prepares the AppCache directories and the frame and
     * overlay files. After that it registers the activity callbacks and starts the ad SDK. An
     * exception at any step skips every later step, including callback registration and
     * MobileAds.initialize, and is only logged.
     */
    private void initFolders() {
        try {
            // An empty array makes this index throw, and the catch below handles that like any
            // other failure.
            File[] externalMediaDirs = getExternalMediaDirs();
            File externalMediaDir = externalMediaDirs[0];
            MyApplication.rootFile = getDataDir();
            MyApplication.cacheFolder = getCacheDir();
            // On API 29 only, both folders go under the app's own external media directory; every
            // other API level uses the shared public Movies and Ringtones directories.
            if (Build.VERSION.SDK_INT == 29) {
                File videoFolder = new File(externalMediaDir, "Movies");
                File ringtoneParent = new File(externalMediaDir, "Ringtones");
                MyApplication.audioFolder = new File(videoFolder.getAbsolutePath() + File.separator + getBaseContext().getString(StringIds.folderName));
                MyApplication.audioFolderName = videoFolder.getName() + File.separator + getBaseContext().getString(StringIds.folderName);
                DebugLog.log("checkappAudioFolder : 1");
                MyApplication.ringtoneFolder = new File(ringtoneParent.getAbsolutePath() + File.separator + getBaseContext().getString(StringIds.folderName));
                DebugLog.log("checkappAudioFolder : 2");
            } else {
                File videoFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                File ringtoneParent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
                MyApplication.audioFolder = new File(videoFolder.getAbsolutePath() + File.separator + getBaseContext().getString(StringIds.folderName));
                MyApplication.audioFolderName = videoFolder.getName() + File.separator + getBaseContext().getString(StringIds.folderName);
                DebugLog.log("checkappAudioFolder : 1");
                MyApplication.ringtoneFolder = new File(ringtoneParent.getAbsolutePath() + File.separator + getBaseContext().getString(StringIds.folderName));
                DebugLog.log("checkappAudioFolder : 2");
            }
            if (!MyApplication.audioFolder.exists()) {
                DebugLog.log("checkappAudioFolder : 3");
                MyApplication.audioFolder.mkdirs();
            }
            DebugLog.log("checkappAudioFolder : 4");

            if (!MyApplication.ringtoneFolder.exists()) {
                MyApplication.ringtoneFolder.mkdirs();
            }
            // AppCache.frameImageFile and overlayFile are read only after initDirectories has run
            // on the external media directory; the paths that writeRawResource returns are kept in
            // primaryPath and secondaryPath.
            AppCache.clearCache();
            AppCache.initDirectories(externalMediaDir.getAbsolutePath());
            primaryPath = AppCache.writeRawResource(this, AppCache.frameImageFile.getAbsolutePath());
            secondaryPath = AppCache.writeRawResource(this, AppCache.overlayFile.getAbsolutePath());
            // The lifecycle callbacks are registered only here, so no activity event reaches this
            // class until the folder setup above has succeeded.
            registerActivityLifecycleCallbacks(this);
            MobileAds.initialize(this, new InitializationListener(this));
        } catch (Exception e) {
            DebugLog.log("onCreateStep2  Error: " + e.getMessage());
        }
    }

    public static File getRingtoneFolder() {
        return ringtoneFolder;
    }

    /**
     * Same precondition as getRootFile: cacheFolder is dereferenced for logging, so initFolders
     * must have run.
     */
    public static File getCacheFolder() {
        DebugLog.log("MainHomeApplication", "appCacheFolder: " + cacheFolder.getAbsolutePath());
        return cacheFolder;
    }

    public ArrayList<ThemeLayer> getPhotoClips() {
        return photoClips;
    }

    public ArrayList<ThemeLayer> getPhotoClipsBackup() {
        return photoClipsBackup;
    }

    public ArrayList<GalleryItem> getMediaItems() {
        return galleryItems;
    }

    public List<EditorPage> getLayers() {
        return layers;
    }

    /**
     * Throws when no string resource exists for the current serverKey (see getSetting).
     */
    public String getBaseUrl() {
        // The URL is the setting of serverKey.
        return getBaseUrlString(serverKey);
    }

    /**
     * Returns an empty string while no AdsProvider is set.
     */
    public String getSessionId() {
        if (adsProvider != null) {
            return adsProvider.getSessionId();
        } else {
            return "";
        }
    }

    public ExportConfig getExportConfig() {
        return exportConfig;
    }

    public ExportSettings getExportSettings() {
        return exportSettings;
    }

    /**
     * Like getBaseUrl, this throws when serverKey has no matching resource.
     */
    public String getAuthSecret() {
        return getReqAuthSecret(serverKey);
    }

    public float getSpeed() {
        return this.speed;
    }

    public ArrayList<MediaItem> getClipList() {
        return clipList;
    }

    public ArrayList<Pair<Boolean, Boolean>> getTransitionFlags() {
        return transitionFlags;
    }

    /**
     * Dropped while no AdsProvider is set; the id is not stored in this class.
     */
    public void setSessionId(String sessionId) {
        if (adsProvider != null) {
            adsProvider.setSessionId(sessionId);
        }
    }

    /**
     * Does nothing before launchScreenAd has created the manager.
     */
    public void loadAppOpenAd() {
        if (appOpenAdManager != null) {
            DebugLog.log("appOpenAdManager load 2");
            appOpenAdManager.loadAd(this);
        }
    }

    /**
     * Sends only while NetworkChecker reports a connection, and calls made offline are dropped,
     * not queued. Each call builds a fresh AdsManager.
     */
    public void reportIssue(String eventName, String requestName, String responseName, String data, String message) {
        if (NetworkChecker.isConnected(this, false)) {
            new AdsManager(this).startAdsRequest(eventName, requestName, responseName, data, message);
        }
    }

    public void showAdOverlay() {
        if (adController != null) {
            adController.showAdOverlay();
        }
    }

    /**
     * The folder and SDK setup runs at the same time as the rest of onCreate, and the ad manager
     * is created right after the thread starts, on the calling thread.
     */
    public void launchScreenAd() {
        Thread thread = new Thread(() -> initFolders());
        thread.start();
        appOpenAdManager = new AppOpenAdManager();
        DebugLog.log("launchScreenAd  " + appOpenAdManager);
    }

    public void resumeAdOverlay() {
        if (adController != null) {
            adController.resumeAdOverlay();
        }
    }

    public void hideAdOverlay() {
        if (adController != null) {
            adController.hideAdOverlay();
        }
    }

    /**
     * Uses the singleton's currentActivity rather than this, and forwards only when that activity
     * is a PreviewActivity; otherwise the output is dropped. handleOutputStream is run on the UI
     * thread through runOnUiThread.
     */
    public void sendPreviewOutput(String key, String value, int position, CacheItem cacheItem) {
        final MyApplication application = MyApplication.getInstance();
        final Activity activity = application.currentActivity;
        if (activity != null && activity instanceof PreviewActivity) {
            DebugLog.log(key + " outputStream in PreviewActivity");
            application.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((PreviewActivity) application.currentActivity).handleOutputStream(key, value, position, cacheItem);
                }
            });
        }
    }

    public void setAdsProvider(AdsProvider provider) {
        adsProvider = provider;
    }

    public void setErrorListener(AdEventListener adEventListener) {
        errorListener = adEventListener;
    }

    public void setAdController(AdController controller) {
        adController = controller;
    }

    public void setExportConfig(ExportConfig exportConfigInstance) {
        exportConfig = exportConfigInstance;
    }

    public void setExportSettings(ExportSettings exportSettingsInstance) {
        exportSettings = exportSettingsInstance;
    }

    public interface AdCallback {
        void onDismissed();
        void onFailed();
    }

    /**
     * Runs on a new thread and calls callback.onLoaded on that thread, not on the UI thread. The
     * callback fires in every case: after a successful load, when a track is already cached, and
     * after a failure, which leaves musicTrack null.
     */
    public void loadMusicTrack(MusicDataCallback callback) {
        DebugLog.log("4 application.musicData : " + musicData);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.musicTrack == null) {
                    InputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        DebugLog.log("3 application.musicData : " + MyApplication.musicData);
                        String path = MyApplication.musicData;
                        if (path == null) {
                            // No music chosen: copy the bundled default track to a temp file
                            AppCache.tempAudioDir.mkdirs();
                            File file = new File(AppCache.tempAudioDir, "temp.mp3");
                            // Removes any earlier temp.mp3 before the copy is written.
                            AppCache.deleteRecursive(file);
                            inputStream = getResources().openRawResource(ResourceIdsI.dimenIdA);
                            outputStream = new FileOutputStream(file);
                            // Copies in 1024-byte chunks; read returns -1 at the end of the
                            // stream, which ends the loop.
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = inputStream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, read);
                            }
                            path = file.getAbsolutePath();
                        }

                        app.media.MediaItem track = new app.media.MediaItem();
                        // The fields carry data other than their names suggest: artist holds the
                        // file path, and size receives the duration in milliseconds below.
                        track.artist = path;
                        track.setDuration(-1L);
                        DebugLog.log("musicData.track_data: " + track.artist);
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(path);
                        // The duration is a millisecond count as text. A null result makes
                        // parseLong throw, and the catch leaves musicTrack null.
                        String extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // Released before parsing, so the retriever is freed even when the parse
                        // below throws.
                        mediaMetadataRetriever.release();
                        DebugLog.log("time", extractMetadata);
                        track.size = Long.parseLong(extractMetadata);
                        DebugLog.log("track_duration: " + track.size);
                        track.title = "temp";
                        // Set only after every step has succeeded, so a failure leaves the cache
                        // empty and the next call tries again.
                        MyApplication.musicTrack = track;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Both streams are closed here whether the copy finished, failed or never
                        // started.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                callback.onLoaded();
            }
        });
        thread.start();
    }

    public void setSpeed(float speed) {
        DebugLog.log("SecondCheck set " + speed);
        this.speed = speed;
    }

    public interface AdEventListener {
        void onError(Exception exception, List<Pair<String, String>> list);

        void onEvent(String eventName, List<Pair<String, String>> list);
    }

    public interface AdController {
        void hideAdOverlay();

        void showAdOverlay();

        void resumeAdOverlay();

        Activity getCurrentActivity();
    }

    public interface AdsProvider {
        void startExport(Activity activity, ArrayList<ClipSettings> clipSettings, boolean hideText, boolean isSlideshow, int quality, String outputName, boolean useMusic, int width, int height, int frameRate, int nextInt);

        String getSessionId();
        void setSessionId(String sessionId);
        void showBanner(Activity activity, String adUnitId);
        void onAdCompleted();
        void onAdCancelled();
        void onAppStart();
    }

    public void resetAds() {
    }

    /**
     * Ignores the call while an ad is already on screen, keeping the earlier listener in place.
     * The listener may be null, since showAd checks it before use.
     */
    public void showFullScreenAd(Activity activity, AdDismissListener listener) {
        DebugLog.log("MyAPPTEST   showFullScreenAd");
        if (appOpenAdManager.isShowing) {
            return;
        }
        adDismissListener = listener;
        appOpenAdManager.showAd(activity);
    }

    public interface AdDismissListener {
        void onAdDismissed();
    }

    /**
     * Forwards every argument unchanged; nothing happens while no AdsProvider is set.
     */
    public void startExport(Activity activity, ArrayList<ClipSettings> clipSettings, boolean hideText, boolean isSlideshow, int quality, String outputName, boolean useMusic, int width, int height, int frameRate, int nextInt) {
        if (adsProvider != null) {
            adsProvider.startExport(activity, clipSettings, hideText, isSlideshow, quality, outputName, useMusic, width, height, frameRate, nextInt);
        }
    }

    /**
     * Called with 2 from the ad-load callback. With an ad loaded, it acts only while canShowAd is
     * false: it sets the flag back to true, then shows the ad full screen when ads and app-open
     * ads are enabled and the current activity is MainActivity, and otherwise shows the overlay.
     * With no ad loaded, it requests one only the first time.
     */
    public void handleAdOnResume(int source) {
        if (appOpenAdManager.ad != null) {
            if (!canShowAd) {
                canShowAd = true;
                if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.appOpenAd) {
                    Activity activity;
                    if (adController != null) {
                        activity = adController.getCurrentActivity();
                    } else {
                        activity = null;
                    }
                    // getLocalClassName drops the package prefix, so only a MainActivity placed
                    // directly in the app package matches.
                    if (activity != null && activity.getLocalClassName().equals("MainActivity")) {
                        showFullScreenAd(activity, null);
                    } else {
                        showAdOverlay();
                    }
                } else {
                    showAdOverlay();
                }
            }
        } else if (!isAdRequestedOnce) {
            isAdRequestedOnce = true;
            appOpenAdManager.loadAd(this);
        }
    }

    /**
     * Every app-open load schedules this. After 20 seconds, if canShowAd is still false, it sets
     * the flag to true and calls showAdOverlay, the same end state that handleAdOnResume reaches.
     * new Handler() binds to the calling thread's Looper, so the caller's thread must have one.
     */
    public void scheduleAdReset() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MyApplication.canShowAd) {
                    MyApplication.canShowAd = true;
                    showAdOverlay();
                }
            }
        }, 20000L);
    }

    /**
     * Clears the old list before replacing the reference, so anyone still holding the old list
     * sees it empty; passing selectedClips itself leaves it empty.
     */
    public void setSelectedClips(ArrayList<MediaItem> clips) {
        selectedClips.clear();
        selectedClips = clips;
    }

    /**
     * Owns the one app-open ad: it loads the ad, tracks whether it is on screen and how old it is,
     * and shows it through a callback that clears it afterwards, so every show needs a new load.
     */
    private class AppOpenAdManager {
        private AppOpenAd ad = null;
        private boolean isLoading = false;
        private boolean isShowing = false;
        /**
         * Wall-clock time of the last successful load, read by isAdFresh.
         */
        private long loadedTimeMillis = 0L;

        public AppOpenAdManager() {
        }

        /**
         * Only an ad loaded less than 4 hours ago counts as available.
         */
        private boolean isAdAvailable() {
            return ad != null && isAdFresh(4L);
        }

        /**
         * A null ad unit id means nothing is requested and no reset is scheduled. Otherwise every
         * call schedules the 20-second reset and starts a new load.
         */
        private void loadAd(Context context) {
            String id = AdsManager.getReopenAdmobId(context);
            DebugLog.log("AppOpenAdManager", "launchScreenAd: id:  " + id);
            if (id != null) {
                DebugLog.log("AppOpenAdManager", "launchScreenAd: loadAd");
                isLoading = true;
                AdRequest request = new AdRequest.Builder().build();
                AdsConfigApi builder = new AdsConfigApi();
                DebugLog.log("appOpenAdManager load 3");
                DebugLog.log("AppOpenAdManager", "launchScreenAd: AdRequest : " + builder.toJson(request));
                scheduleAdReset();
                AppOpenAd.load(context, id, request, 1,
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd appOpenAd) {
                                // The load time starts the freshness clock, then handleAdOnResume
                                // decides whether to show the ad right away.
                                ad = appOpenAd;
                                isLoading = false;
                                loadedTimeMillis = (new Date()).getTime();
                                DebugLog.log("MyAPPTEST    onAdLoaded.   " + canShowAd);

                                handleAdOnResume(2);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load is reported through reportEvent, and the overlay
                                // is shown again.
                                isLoading = false;
                                MyApplication application = MyApplication.getInstance();
                                List<Pair<String, String>> list = new ArrayList<>();
                                list.add(new Pair<>("Error", loadAdError.getMessage()));
                                application.reportEvent("AppOpenAd onAdFailedToLoad", list);
                                DebugLog.log("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                                showAdOverlay();
                            }
                        });
            }
        }

        /**
         * Both outcomes notify adDismissListener, if one is set, and then show the overlay, so
         * callers see a failed show the same way as a dismissal.
         */
        private void showAd(Activity activity) {
            showAdWithCallback(activity, new AdCallback() {
                @Override
                public void onDismissed() {
                    if (adDismissListener != null) {
                        adDismissListener.onAdDismissed();
                    }
                    showAdOverlay();
                }

                @Override
                public void onFailed() {
                    MyApplication application = MyApplication.getInstance();
                    List<Pair<String, String>> list = new ArrayList<>();
                    list.add(new Pair<>("Error", "onShowAdFaild"));
                    application.reportEvent("AppOpenAd onShowAdFaild", list);
                    if (adDismissListener != null) {
                        adDismissListener.onAdDismissed();
                    }
                    showAdOverlay();
                }
            });
        }

        /**
         * While an ad is showing, the call is ignored and neither callback fires. A missing or
         * stale ad fails at once through onFailed.
         */
        private void showAdWithCallback(Activity activity, final AdCallback callback) {
            if (isShowing) {
                DebugLog.log("AppOpenAdManager", "The app open ad is already showing.");
            } else if (!isAdAvailable()) {
                DebugLog.log("AppOpenAdManager", "The app open ad is not ready yet.");
                callback.onFailed();
            } else {
                DebugLog.log("AppOpenAdManager", "Will show ad.");
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The ad object is single-use; clearing it means the next show must wait
                        // for a new load.
                        ad = null;
                        isShowing = false;
                        DebugLog.log("AppOpenAdManager", "appOpenAd onAdDismissedFullScreenContent.");

                        callback.onDismissed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        ad = null;
                        isShowing = false;
                        MyApplication application = MyApplication.getInstance();
                        List<Pair<String, String>> list = new ArrayList<>();
                        list.add(new Pair<>("Error", error.getMessage()));
                        application.reportEvent("AppOpenAd onAdFailedToShowFullScreenContent", list);
                        DebugLog.log("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + error.getMessage());
                        callback.onFailed();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        DebugLog.log("AppOpenAdManager", "onAdShowedFullScreenContent.");
                    }
                });
                // Set before show, so a second call made while the ad is on screen is ignored.
                isShowing = true;
                ad.show(activity);
            }
        }

        // An loaded ad is considered usable for the given number of hours
        private boolean isAdFresh(long hours) {
            // Example: hours 4 gives a limit of 4 * 3,600,000 = 14,400,000 ms since the last load.
            return (new Date()).getTime() - loadedTimeMillis < hours * 3600000L;
        }

    }

    /**
     * Dropped while no AdEventListener is set; the ad manager reports its load and show failures
     * through here.
     */
    public void reportEvent(String eventName, List<Pair<String, String>> list) {
        if (errorListener != null) {
            errorListener.onEvent(eventName, list);
        }
    }

    /**
     * Dropped while no AdEventListener is set.
     */
    public void reportError(Exception exception, List<Pair<String, String>> list) {
        if (errorListener != null) {
            errorListener.onError(exception, list);
        }
    }

    /**
     * Forwarded to AdsProvider; nothing happens while it is unset.
     */
    public void showBanner(Activity activity, String adUnitId) {
        if (adsProvider != null) {
            adsProvider.showBanner(activity, adUnitId);
        }
    }

    /**
     * This and the completion forwarder below do nothing without an AdsProvider.
     */
    public void handleAdCancelled() {
        if (adsProvider != null) {
            adsProvider.onAdCancelled();
        }
    }

    public void handleAdCompleted() {
        if (adsProvider != null) {
            adsProvider.onAdCompleted();
        }
    }

    /**
     * Sums every clip duration plus one transition per gap. Example: three clips of 100 with
     * transitionDuration 30 give 300 + 2 * 30 = 360. A lone clip gives its own duration, and no
     * clip gives 0.
     */
    public float getTotalDuration() {
        // A single clip has no gap, so the loop below does not run and this start value is the
        // whole result.
        float total = getClips().size() == 1 ? getClips().get(0).getDuration() : 0.0F;
        for (int index = 0; index < getClips().size() - 1; index++) {
            int duration = getClips().get(index).getDuration();
            // The loop stops before the last clip, so that clip's duration is added on the
            // last-but-one pass.
            if (index == getClips().size() - 2) {
                total += (float) getClips().get(index + 1).getDuration();
            }
            total = total + transitionDuration + duration;
        }
        DebugLog.log("Total Time: " + total);
        return total;
    }

    /**
     * Every slot the template does not lock gets the same ThemeLayer instance.
     */
    public void replaceUnselectedPhotoClips(ThemeLayer themeLayer) {
        for (int index = 0; index < getPhotoClips().size(); index++) {
            if (!getPhotoClips().get(index).isLocked()) {
                getPhotoClips().set(index, themeLayer);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Only the creation of MainActivity starts a load, and only when online; isAdRequestedOnce
        // then stops handleAdOnResume from requesting again.
        if (activity.getLocalClassName().equals("MainActivity")) {
            DebugLog.log("appOpenAdManager load 1");
            if (NetworkChecker.isConnected(this, false)) {
                appOpenAdManager.loadAd(activity);
                isAdRequestedOnce = true;
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        DebugLog.log("MyAPPTEST   onActivityDestroyed " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DebugLog.log("MyAPPTEST   onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        DebugLog.log("MyAPPTEST   onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        DebugLog.log("MyAPPTEST   onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each start of MainActivity, including a return from the background, reaches the
        // AdsProvider through onAppStart.
        if (activity.getLocalClassName().equals("MainActivity")) {
            DebugLog.log("MyAPPTEST   onActivityStarted  callback out ");
            if (adsProvider != null) {
                DebugLog.log("MyAPPTEST   onActivityStarted  callback in ");
                adsProvider.onAppStart();
            }
        }
        DebugLog.log("MyAPPTEST   onActivityStarted   " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        DebugLog.log("MyAPPTEST   onActivityStopped");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works in everything that follows, including the background
        // setup.
        instance = this;
        // The paywall's links are settings (res/values/settings.xml), as the backend's URL is.
        privacyUrl = getString(R.string.privacy_url);
        termsUrl = getString(R.string.terms_url);
        // Starts the folder and ad setup; the process lifecycle observer is added after it.
        launchScreenAd();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
    }

    /**
     * Appends copies of the original effects in blocks of the original size until the list holds
     * at least maxFrame entries, so it can overshoot. Example: 3 effects with maxFrame 10 give
     * repeatCount 3, and the passes grow the list to 6, 9, then 12; the last pass adds nothing
     * because 12 is not below 10. An empty list is left unchanged.
     */
    public void extendEffects(int maxFrame) {
        if (effects.size() > 0) {
            int size = effects.size();
            DebugLog.log("Total effect 1 : " + effects.size());
            int repeatCount = maxFrame / effects.size();
            for (int repeat = 0; repeat <= repeatCount; repeat++) {
                DebugLog.log("Total effect 2 : " + effects.size());
                if (effects.size() < maxFrame) {
                    for (int index = 0; index < size; index++) {
                        ArrayList<Effect> arrayList = effects;
                        // Indexes run only up to the original size, so copies added in this pass
                        // are not copied again within the same block.
                        arrayList.add(arrayList.get(index));
                    }
                }
            }
            DebugLog.log("Total effect: " + effects.size());
            DebugLog.log("Total maxFrame: " + maxFrame);
        } else {
            DebugLog.log("Total NOT USE EFFECT!");
        }
    }

    /**
     * Always leaves exactly two entries, the slides at index1 and index2 (their pictures and
     * durations), for the preview of one transition. Both indexes must be valid in selectedClips.
     */
    public void addTransitionClips(int index1, int index2) {
        getClipList().clear();
        // New MediaItems are built with start times of 0, so changing these entries does not alter
        // the ones in selectedClips.
        MediaItem mediaClipBinItem = new MediaItem();
        mediaClipBinItem.setStartTime(0);
        mediaClipBinItem.setEndTime(getClips().get(index1).getEndTime());
        mediaClipBinItem.setPath(getClips().get(index1).getPath());
        mediaClipBinItem.setDuration(getClips().get(index1).getDuration());
        getClipList().add(mediaClipBinItem);
        MediaItem mediaClipBinItem2 = new MediaItem();
        mediaClipBinItem2.setStartTime(0);
        mediaClipBinItem2.setEndTime(getClips().get(index2).getEndTime());
        mediaClipBinItem2.setPath(getClips().get(index2).getPath());
        mediaClipBinItem2.setDuration(getClips().get(index2).getDuration());
        getClipList().add(mediaClipBinItem2);
    }

    /**
     * Fills the backup with one reference to themeClipBinItem per clipList entry; after
     * addTransitionClips this gives two slots, and an empty clipList leaves the backup empty.
     */
    public void fillVideoClips(ThemeLayer themeClipBinItem) {
        getPhotoClipsBackup().clear();
        int size = getClipList().size();
        for (int index = 0; index < size; index++) {
            getPhotoClipsBackup().add(themeClipBinItem);
        }
    }

    /**
     * Rebuilds photoClips and transitionFlags together from the clipCount field so that both stay
     * the same length, and every slot gets the same themeClipBinItem instance. A clipCount of 0 or
     * less leaves both lists empty.
     */
    public void resetClips(ThemeLayer themeClipBinItem) {
        getPhotoClips().clear();
        getTransitionFlags().clear();
        int clipCount = this.clipCount;
        for (int index = 0; index < clipCount; index++) {
            getPhotoClips().add(themeClipBinItem);
            getTransitionFlags().add(new Pair<>(false, false));
        }
    }

    /**
     * Synchronous form of the default-track copy in loadMusicTrack, writing the same temp.mp3. It
     * returns once read reports the end of the stream, and any failure, such as a missing
     * tempAudioDir, is swallowed without a trace.
     */
    public void copyMusicFromRaw() {
        File file = new File(AppCache.tempAudioDir, "temp.mp3");
        AppCache.deleteRecursive(file);
        try {
            InputStream openRawResource = getResources().openRawResource(ResourceIdsI.dimenIdA);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = openRawResource.read(buffer);
                if (read <= 0) {
                    return;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
        }
    }

    // The base URL and the request secret of each server key are settings: the string resources
    // base_url_<key> and req_auth_secret_<key> (res/values/settings.xml).
    private String getBaseUrlString(String serverKey) {
        return getSetting("base_url_", serverKey);
    }

    private String getReqAuthSecret(String serverKey) {
        return getSetting("req_auth_secret_", serverKey);
    }

    /**
     * getIdentifier returns 0 when no such string exists, and getString(0) then throws
     * Resources.NotFoundException, so an unknown key fails with an exception rather than returning
     * an empty value.
     */
    private String getSetting(String prefix, String serverKey) {
        return getString(getResources().getIdentifier(prefix + serverKey, "string", getPackageName()));
    }
}
