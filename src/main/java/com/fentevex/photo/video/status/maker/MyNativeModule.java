/*
 * Exposes the app's native screens and settings to React Native under the name MyNativeModule:
 * image selection, photo editing, preview, billing checks, ad setup, launch ads, deep link values
 * and API tokens. Most methods hand their arguments to helpers or store them in static fields,
 * reading the current React activity at call time. Methods that open screens keep their JavaScript
 * callback in a field. onActivityResult later passes that callback, with the request code, to a
 * new ImageResultHandler, so a second pending selection or edit replaces the first callback.
 * getSelectImage is also where AdController is first given an activity and started.
 */
package com.fentevex.photo.video.status.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.facebook.FacebookSdk;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pribelio.libs.inappbilling.Subscriptions;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.util.ArrayList;

import config.BuildInfo;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.billing.SubscriptionChecker;
import app.media2.AppCache;
import helper.SharedPrefs;
import selmetro.ApiClient;
import selmetro.Constants;
import app.template.TemplateManager;
import videoalbum.VideoAlbumLauncher;

public class MyNativeModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Static limits, overwritten by each getSelectImage call that finds a current activity.
     */
    public static int selectionMinimumLimitImage, selectionMaximumLimitImage;
    private Callback callbackSelectImage;
    private Callback callbackFilterImage;
    public static boolean isOpenGalleryCall = false;

    MyNativeModule(ReactApplicationContext context) {
        super(context);

        // Registers for activity results, so picker and editor results return through
        // onActivityResult.
        context.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "MyNativeModule";
    }

    @ReactMethod
    public void editPhoto(String imagePath, Callback callback) {
        // The stored callback is answered when a result with request code 1000002 arrives.
        callbackFilterImage = callback;
        new ImageCropLauncher(false).openImageEditor(getCurrentActivity(), imagePath, false);
    }

    @ReactMethod
    public void getSelectImage(int minimumNumberOfImage, int maximumNumberOfImage, boolean isTemplate, boolean isTemplateEditable,
                               boolean isMultipleImage, int templateType, String templateId, String templateSrcJsonUrl, Callback callback) {

        // Prevent multiple concurrent gallery open calls
        if (isOpenGalleryCall) {
            return;
        }

        // Start the AdController if it has not been started yet
        AdController adCtrl = AdController.instance;
        // Starting is retried on each call until it succeeds. The current activity is registered
        // only if none was set before, so an earlier activity stays in use.
        if (!adCtrl.isStarted()) {
            if (!adCtrl.hasActivity()) {
                adCtrl.setActivity(getCurrentActivity());
            }
            adCtrl.start();
        }

        DebugLog.log("getSelectImage : "+templateId+"    "+isTemplate+"     "+templateType);

        // Without a current activity nothing is saved or opened, and the callback is never
        // invoked.
        if (getCurrentActivity() != null) {

            new TemplateManager().savePreference(getCurrentActivity(), "template_use_key", templateId);
            selectionMinimumLimitImage = minimumNumberOfImage;
            selectionMaximumLimitImage = maximumNumberOfImage;
            callbackSelectImage = callback;

            ImageSelectFlow selectFlow = new ImageSelectFlow(getCurrentActivity(), false);
            selectFlow.setTemplateData(isTemplate, isTemplateEditable, templateType, templateId, templateSrcJsonUrl, 0);
            selectFlow.setImageLimits(minimumNumberOfImage, maximumNumberOfImage);
            selectFlow.openImageSelector(getCurrentActivity(), new ArrayList<>(), isMultipleImage, false);

        } else isOpenGalleryCall = false;
    }

    @ReactMethod
    public void previewEditorStartActivity(String files, int pageCount, Callback callback) {
        // Overwrites the same field that getSelectImage uses, so only the later of the two
        // callbacks is kept.
        callbackSelectImage = callback;

        EditorFlowHelper flow = new EditorFlowHelper();
        flow.openPreview(getCurrentActivity(), pageCount, files, false);
    }

    @ReactMethod
    public void generateJwtToken(Callback callback) {

        EditorFlowHelper flow = new EditorFlowHelper();
        String token = flow.getUdidToken();
        callback.invoke(token);
    }

    @ReactMethod
    public void setAPIToken(String access_token, String integrity_token, int user_votes, boolean is_developer) {

        // integrity_token is stored as the device id and user_votes as the page count; setUdid
        // later overwrites the same device id.
        MyApplication.accessToken = access_token;
        MyApplication.deviceId = integrity_token;
        MyApplication.pageCount = user_votes;
    }

    @ReactMethod
    public void setUdid(String udid) {

        MyApplication.deviceId = udid;
    }
    @ReactMethod
    public void getBaseUrl(Callback callback) {

        String countryCode = getCountryCode();
        String baseUrl = MyApplication.getInstance().getBaseUrl();
        ApiClient.countryCode = countryCode;

        // Answers with the base URL, the country code, three false flags and the fixed label prod.
        // The country code is also stored on ApiClient first.
        callback.invoke(baseUrl, countryCode,false,false,false, "prod");
    }

    public String getCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) getReactApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Network ISO codes come in lower case, so for example in becomes IN; the locale
        // fallback's getCountry may return an empty string.
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        // An empty network ISO is treated like a missing one, so the locale fallback is used.
        if (networkCountryIso != null && !networkCountryIso.isEmpty()) {
            return networkCountryIso.toUpperCase();
        }
        // Fall back to the country of the device's first locale
        return getReactApplicationContext().getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    @ReactMethod
    public void setAPISlugs(String apiList, String apiSlugs) {

        EditorFlowHelper flow = new EditorFlowHelper();
        flow.saveProjectData(apiList, apiSlugs);
    }

    @ReactMethod
    public void setAppFontResource(String appFontResource) {
        new EditorFlowHelper().loadProject(appFontResource);
    }

    @ReactMethod
    public void setAppResource(String stickerResource, String themeResource) {
        EditorFlowHelper flow = new EditorFlowHelper();
        flow.handleStickerAction(getCurrentActivity(), stickerResource, themeResource);
    }

    @ReactMethod
    public void setIAPItems(String allIapData, String purchaseResource) {
        DebugLog.log("setIAPItems ", allIapData);
        EditorFlowHelper flow = new EditorFlowHelper();
        flow.updateProjectInfo(allIapData, purchaseResource);
    }

    @ReactMethod
    public void setMoreAppDownloadScreen(String moreAppsCallback) {
        EditorFlowHelper flow = new EditorFlowHelper();
        flow.openMoreAppsScreen(getCurrentActivity(), moreAppsCallback);
    }

    @ReactMethod
    public void onBackPressed() {
        if (getCurrentActivity() != null) getCurrentActivity().finish();
    }

    @ReactMethod
    public void premiumPurchaseScreen(Boolean isFromVideo) {

        if (getCurrentActivity() != null) {
            Intent intent = new Intent(getCurrentActivity(), Subscriptions.class);
            intent.putExtra("extra_is_from_template_preview_video", isFromVideo);
            getCurrentActivity().startActivity(intent);
        }
    }

    @ReactMethod
    public void adShowKeys(String keys) {

        String checkExist = "";

        // checkExist is set to "1" when there is no activity, which skips the app-open ad load
        // below. With an activity, the stored reopen id decides: a null id means the app-open ad
        // is loaded on the UI thread.
        if (getCurrentActivity() != null) {

            checkExist = AdsManager.getReopenAdmobId(getCurrentActivity());
        } else checkExist = "1";

        // Constructed only for its side effects: it parses keys, applies the ad config and ad unit
        // ids, and calls AdController.start().
        UserProfileUpdater updateInfo = new UserProfileUpdater(keys);

        if (checkExist == null) {

            if (getCurrentActivity() != null) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        MyApplication.getInstance().loadAppOpenAd();
                    }
                });
            }
        }
    }

    @ReactMethod
    public void allVideosListScreen() {

        new VideoAlbumLauncher().openVideoAlbum(getCurrentActivity());
    }

    @ReactMethod
    public void launchScreenAd() {

        // Blocks other ads before the launch ad. With an activity, the resume handler runs on its
        // UI thread with argument 1; otherwise the overlay path is used.
        MyApplication.canShowAd = false;

        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(() -> MyApplication.getInstance().handleAdOnResume(1));
        } else {
            MyApplication.getInstance().showAdOverlay();
        }
    }

    @ReactMethod
    public void setDeepLinkUrl(String action, String payload, String type, String source) {

        // The four deep link values replace the previous ones in static fields on MyApplication.
        MyApplication.tempText = payload;
        MyApplication.filterName = action;
        MyApplication.deepLinkParam = type;
        MyApplication.currentTheme = source;
    }

    @ReactMethod
    public void initFacebookSdk() {
        // Enables auto-init, completes SDK initialization and then turns on advertiser ID
        // collection.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }

    @ReactMethod
    public void getSubscriptionStatus(Callback callback) {
        // The checker reports asynchronously. On a positive result, the registered activity, taken
        // as MainActivity, gets event six before JavaScript receives the boolean.
        SubscriptionChecker checker = new SubscriptionChecker(new SubscriptionChecker.SubscriptionCallback() {
            @Override
            public void onSubscriptionResult(boolean isSubscribed) {
                AdController ctrl = AdController.instance;
                if (ctrl.getActivity() != null && isSubscribed) {
                    ((MainActivity) ctrl.getActivity()).emitEventSix();
                }
                callback.invoke(isSubscribed);
            }
        }, AdController.instance.getActivity());
        // Nothing is reported until the billing connection started here returns a result.
        checker.startBillingConnection();
    }

    @ReactMethod
    public void setPublicSoundEnable(boolean isEnable) {
        Constants.enabled = isEnable;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ImageResultHandler resultHandler = new ImageResultHandler(activity);
        // Request codes other than these three are ignored. 1000003 is passed the edit callback,
        // though the handler does not use it for that code.
        if (1000001 == requestCode) {
            resultHandler.handleActivityResult(requestCode, resultCode, data, callbackSelectImage);

        } else if (1000002 == requestCode) {
            resultHandler.handleActivityResult(requestCode, resultCode, data, callbackFilterImage);

        } else if (1000003 == requestCode) {
            resultHandler.handleActivityResult(requestCode, resultCode, data, callbackFilterImage);
        }
    }

    @ReactMethod
    public void getCreatorId(Callback callback) {

        EditorFlowHelper flow = new EditorFlowHelper();

        SharedPrefs prefs = new SharedPrefs();
        // Reads userData asynchronously. The callback gets the pair from checkIsCreator as two
        // values, or just 0 if logging or invoking throws, for example when the pair is null.
        prefs.readPrefAsync(getCurrentActivity(), "userData" , new SharedPrefs.ResultCallback() {
            @Override
            public void onResult(String val1) {

                Pair result = flow.checkIsCreator(val1);

                try {
                    DebugLog.log("isCreator 4 :-  " + result.first);
                    callback.invoke(result.first, result.second);
                } catch (Exception e) {
                    DebugLog.log("isCreator fail 4 :-  0");
                    callback.invoke(0);
                }
            }
        });
    }

    @ReactMethod
    public void isUserSubscribed(Callback callback) {
        BuildInfo.setPremium(false);
        callback.invoke(false);
        if (!AppCache.tempDir.exists()) {
            MyApplication.getInstance().launchScreenAd();
        }
    }

}
