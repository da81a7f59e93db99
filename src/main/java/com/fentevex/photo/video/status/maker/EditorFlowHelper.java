/*
 * Connects the editor screens to crash reporting, signed tokens, preferences and the app-wide ads
 * provider. openPreview first calls registerEditorCallbacks, which installs an AdsProvider on
 * MyApplication. That provider mints tokens through getUdidToken, forwards events to the activity
 * held by AdController.instance, opens the single-image editor through ImageCropLauncher, and
 * starts image selection through ImageSelectFlow. openPreview then turns parsed banner entries
 * into ClipSettings and starts PreviewActivity with them. The other methods hand JSON strings to
 * AdsConfigApi or SharedPrefs, or attach key/value pairs to a Crashlytics report.
 */
package com.fentevex.photo.video.status.maker;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;

import app.ads.AdsConfigApi;
import app.ads.DebugLog;
import config.BuildInfo;
import editor.model.BannerItem;
import editor.model.ClipSettings;
import helper.SharedPrefs;
import selmetro.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own; each method builds the helpers it needs, and shared state lives in
 * MyApplication, MyNativeModule and AdController.
 */
public class EditorFlowHelper {


    /**
     * Keys are set on the shared Crashlytics instance before the exception is recorded, so they
     * are attached to this report. A null list records the exception with no new keys. Keys stay
     * set after the call and also appear on later reports.
     */
    public void recordExceptionWithKeys(Exception ex, List<Pair<String, String>> keyValues) {
        if (keyValues != null) {
            for (Pair<String, String> item : keyValues) {
                FirebaseCrashlytics.getInstance().setCustomKey(item.first, item.second);
            }
        }
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    public void logErrorWithKeys(String message, List<Pair<String, String>> keyValues) {
        if (keyValues != null) {
            for (Pair<String, String> item : keyValues) {
                FirebaseCrashlytics.getInstance().setCustomKey(item.first, item.second);
            }
        }
        // The message is wrapped in a new Exception so it reaches Crashlytics as a non-fatal
        // report, and its stack trace starts in this method.
        Exception ex = new Exception(message);
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    /**
     * Signed with the app's auth secret and carries "udid" = deviceId. The two dates are now
     * − 2000 ms and now + 60000 ms.
     */
    public String getUdidToken() {
        // The HMAC key is read from MyApplication on every call, and each call signs a new token,
        // so nothing is cached here.
        com.auth0.jwt.algorithms.Algorithm algorithm = com.auth0.jwt.algorithms.Algorithm.HMAC256(MyApplication.getInstance().getAuthSecret());
        String body = com.auth0.jwt.JWT.create().withClaim("udid", MyApplication.deviceId).withIssuedAt(new Date(System.currentTimeMillis() - 2 * 1000)).withExpiresAt(new Date(System.currentTimeMillis() + 60 * 1000)).sign(algorithm);
        return body;
    }

    public Pair<Integer, String> checkIsCreator(String product) {
        SharedPrefs prefs = new SharedPrefs();
        // The stored subscription state for product is logged and then returned as
        // parseSubscription built it.
        Pair<Integer, String> response = prefs.parseSubscription(product);
        DebugLog.log("isCreator 3 :-  " + response.first);
        return response;
    }

    public void openPreview(Activity activity, int mode, String todo, boolean resultSkip) {
        // A null activity returns before any global state changes.
        if (activity == null) {
            return;
        }
        // MyApplication.isPreviewing follows BuildInfo.isPremium() on every call, so a non-premium
        // build resets it to false even if it was set earlier.
        if (BuildInfo.isPremium()) {
            MyApplication.isPreviewing = true;
        } else {
            MyApplication.isPreviewing = false;
        }
        // Each call replaces the app-wide provider before PreviewActivity starts.
        registerEditorCallbacks(activity);
        ArrayList<ClipSettings> clips = new ArrayList<>();
        List<BannerItem> source = new AdsConfigApi().parseBannerList(todo);
        for (int i = 0; i < source.size(); i++) {
            DebugLog.log("cropImage 2 : " + source.get(i).getCropRect() + "    " + source.get(i).getCropRatio());
            clips.add(new ClipSettings(source.get(i).getName(), source.get(i).getPath(), source.get(i).getOriginalPath(), source.get(i).getCroppedPath(), source.get(i).getDuration(), false, source.get(i).getCropRect(), source.get(i).getCropRatio(), source.get(i).getWidth(), source.get(i).getHeight()));
        }
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putParcelableArrayListExtra("extra_selected_images", clips);
        // extra_limit carries the current MyNativeModule.selectionMaximumLimitImage, which the
        // picker's notifyProgress callback overwrites.
        intent.putExtra("extra_limit", MyNativeModule.selectionMaximumLimitImage);
        // The result comes back to activity.onActivityResult with request code 1000003.
        activity.startActivityForResult(intent, 1000003);
    }

    public void saveProjectData(String title, String summary) {
        new AdsConfigApi().applyApiSlugs(title, summary);
    }

    public void loadProject(String json) {
        new AdsConfigApi().applyTemplates(null, json, false);
    }

    public void handleStickerAction(Activity activity, String skip, String type) {
        AdsConfigApi api = new AdsConfigApi();
        // Only the sticker type also stores the resolved JSON under the "sticker" preference, and
        // it does so before the items are applied. applyItemsByType runs for every type.
        if (Constants.ItemTypeKeys.stickerType.equals(type)) {
            new SharedPrefs().storePref(activity, "sticker", api.resolveJson(null, skip, false));
        }
        api.applyItemsByType(skip, type);
    }


    /**
     * The provider is an anonymous class bound to this helper instance, so getSessionId keeps
     * working through it after openPreview returns.
     */
    public void registerEditorCallbacks(Activity activity) {
        MyApplication.getInstance().setAdsProvider(new MyApplication.AdsProvider() {

            @Override
            public String getSessionId() {
                // Every read mints a fresh token that expires about a minute later.
                return EditorFlowHelper.this.getUdidToken();
            }

            @Override
            public void setSessionId(String eventTag) {
                // The activity held by AdController.instance is cast to MainActivity. A null
                // instance, a failed cast or an error inside the emit call is swallowed, so this
                // callback never throws.
                try {
                    AdController adController = AdController.instance;
                    if (adController.getActivity() != null) {
                        ((MainActivity) adController.getActivity()).emitAnalyticEvent(eventTag);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdCancelled() {
                // Same guard as setSessionId, forwarding to emitEventFour.
                try {
                    AdController adController = AdController.instance;
                    if (adController.getActivity() != null) {
                        ((MainActivity) adController.getActivity()).emitEventFour();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAppStart() {
                // Same guard as setSessionId, forwarding to emitEventFive.
                try {
                    AdController adController = AdController.instance;
                    if (adController.getActivity() != null) {
                        ((MainActivity) adController.getActivity()).emitEventFive();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void showBanner(Activity context, String path) {
                // Opens the single-image editor on path with auto-crop off and the overlay flag
                // set.
                ImageCropLauncher cropper = new ImageCropLauncher(false);
                cropper.openImageEditor(context, path, true);
            }

            @Override
            public void startExport(Activity parentScreen, ArrayList<ClipSettings> assets, boolean withOverlays, boolean retainStyle, int slideDuration, String label, boolean applyFallback, int startOffset, int endOffset, int preferredSpeed, int itemCount) {
                // Selection starts only while MyNativeModule.isOpenGalleryCall is false.
                // openImageSelector clears that flag once it has launched or skipped the picker.
                if (!MyNativeModule.isOpenGalleryCall) {
                    ImageSelectFlow imageSelectFlow = new ImageSelectFlow(parentScreen, true);
                    // Arguments map by position: withOverlays becomes isTemplate, retainStyle
                    // becomes isTemplateEditable, slideDuration becomes templateType, label is the
                    // template JSON, video output is null, and itemCount becomes the choose
                    // position.
                    imageSelectFlow.setTemplateData(withOverlays, retainStyle, slideDuration, label, null, itemCount);
                    // applyFallback, startOffset, endOffset and preferredSpeed become the
                    // single-image flag, position, width and height.
                    imageSelectFlow.setSingleImageOptions(applyFallback, startOffset, endOffset, preferredSpeed);
                    // The limits must be set before openImageSelector, because it copies them into
                    // the intent.
                    imageSelectFlow.setImageLimits(MyNativeModule.selectionMinimumLimitImage, MyNativeModule.selectionMaximumLimitImage);
                    // Opened as an add-more selection with choose-image skip off, so no slide-in
                    // animation runs and handleActivityResult takes the ad path.
                    imageSelectFlow.openImageSelector(parentScreen, assets, false, true);
                }

            }
        });
    }

    public void updateProjectInfo(String name, String description) {
        new AdsConfigApi().applyStickers(name, description);
    }

    public void openMoreAppsScreen(Activity activity, String data) {
        // Only stores data under moreAppDownloadScreen; no screen is started here.
        new SharedPrefs().putPref(activity, "moreAppDownloadScreen", data);
    }
}
