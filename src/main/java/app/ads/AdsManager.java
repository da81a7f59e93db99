/*
 * Keeps ad unit ids and ad flags in one private SharedPreferences file, "AdsNetworkAPI", written
 * by private save methods called from startAdsRequest and read by public static getters that need
 * only a Context. The constructor reads the stored StartApp id and flags to start the StartApp
 * SDK, so it acts on values that an earlier startAdsRequest stored: on a fresh install the default
 * id fails its length check and the SDK is not started. Separately, applyConfig copies a server
 * AppConfig into the static AdsFlags fields that isAdsEnabled reads, and this class keeps those
 * flags in memory only.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.network.model.AppConfig;
import app.network.model.ScreenVisibility;
import config.BuildInfo;

public class AdsManager {
    /**
     * startAdsRequest uses this for every save and read-back; the static getters take their own
     * Context instead.
     */
    private Context context;

    public AdsManager(Context mcontext) {
        this.context = mcontext;
        // StartApp starts only online and for users without premium.
        if (!BuildInfo.isPremium() && NetworkChecker.isConnected(mcontext, false)) {
            DebugLog.log("AdsNetworkAPI Call API");

            DebugLog.log("AdsNetworkAPI onPostExecute: " + " haveID : " + getStartAppId(mcontext));
            // getStartAppId defaults to "11", which has length 2, so the SDK starts only once a
            // longer id is stored; the "app_id_startapp" written by startAdsRequest passes this
            // check.
            if (getStartAppId(mcontext).length() > 3) {
                // Consent is recorded as not given, timestamped with the current time, before
                // init.
                StartAppSDK.setUserConsent(mcontext,
                        "pas",
                        System.currentTimeMillis(),
                        false);
                // return true là sẽ kích hoạt (enable) returnAd , ko thì vô hiệu hóa (disable)
                boolean returnAds = AdsManager.isReturnAdStartApp(mcontext);
                // Init uses the stored id and the return-ad flag, and that flag is on only when
                // its stored int is 1.
                StartAppSDK.init(mcontext, AdsManager.getStartAppId(mcontext), returnAds);
                boolean disableSplash = AdsManager.isSplashDisabledStartApp(mcontext);
                DebugLog.log("AdsNetworkAPI returnAds StartApp: " + returnAds + "  - showSplashAds : " + disableSplash);
                // disableSplash() is called whenever the stored DisableSplash_StartApp value is
                // anything but 1; startAdsRequest stores 0, so once it has run the splash is
                // turned off.
                if (!disableSplash)
                    StartAppAd.disableSplash();
            }
        }
    }

    /**
     * Các cờ được lưu dạng int: 1 là bật, 0 là tắt.
     */
    private void saveDisableSplashStartApp(Context mcontext, int val) {
        // Every accessor opens this same private file by name, so a key written by a save method
        // must be spelled the same in its getter to be read back.
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("DisableSplash_StartApp", val);
        // commit() writes to disk synchronously on the calling thread.
        edit.commit();
    }

    /**
     * Holds an install counter that startAdsRequest raises by one on each call.
     */
    private void saveFirstInstall(Context mcontext, int val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("FirstInstall", val);
        edit.commit();
    }

    private void saveHaveAdmobBanner(Context mcontext, int val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("HaveAdmobBanner", val);
        edit.commit();
    }

    private void saveHaveAdmobInterstitial(Context mcontext, int val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("HaveAdmobInteral", val);
        edit.commit();
    }

    private void saveIsShowAdsLocal(Context mcontext, int val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("isShowAdsLocal", val);
        edit.commit();
    }

    private void saveIsShowAdsLocalInterstitial(Context mcontext, int val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("IsShowAdsLocalInteral", val);
        edit.commit();
    }

    private void saveNumberVersionAppAvailable(Context mcontext, int val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("NumberVersionAppAvailable", val);
        edit.commit();
    }

    private void saveReturnAdStartApp(Context mcontext, int val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("ReturnAd_StartApp", val);
        edit.commit();
    }

    private void saveSoLanDuocShowAds(Context mcontext, int val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("solanduocshowads", val);
        edit.commit();
    }

    public static String getBannerId(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        return preferences.getString("banner", "");
    }

    public static String getStartAppId(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        // The "11" default is shorter than the constructor's length check, so an unset id never
        // starts the SDK.
        return preferences.getString("IdStartApp", "11");
    }

    public static String getUnityId(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        // Returns "11" only while the key is missing. Once startAdsRequest stores "", this returns
        // "", because getString uses the default only for absent keys.
        return preferences.getString("idUnity", "11");
    }

    public static String getInterstitialId(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        // Reads the "interal" key. The interal argument of startAdsRequest goes through
        // saveInterstitialInAppId instead, so getInterstitialInAppId is the getter that reads it
        // back.
        return preferences.getString("interal", "");
    }

    public static String getInterstitialInAppId(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        return preferences.getString("interalinapp", "");
    }

    public static String getAdmobNativeId(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        return preferences.getString("AdsNaviteAdmob", "");
    }

    public static String getReopenAdmobId(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        // Unlike the other id getters, this returns null when nothing is stored, so callers must
        // handle null.
        return preferences.getString("reopendAdmob", null);
    }

    public static String getRewardId(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        // Returns "111" when no reward id has been stored.
        return preferences.getString("reword", "111");
    }

    public static String getContentUpdateVersion(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        return preferences.getString("ContentUpdateNewVersion", "");
    }

    public static boolean isSplashDisabledStartApp(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        // True only for a stored 1; a missing key reads as 0 and gives false.
        return preferences.getInt("DisableSplash_StartApp", 0) == 1;
    }

    private int getFirstInstall(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        // Reads 0 before the first startAdsRequest; each call adds one.
        return preferences.getInt("FirstInstall", 0);
    }

    public static int getNumberVersionAppAvailable(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        // Reads 0 when unset; startAdsRequest always stores -1.
        return preferences.getInt("NumberVersionAppAvailable", 0);
    }

    public static boolean isReturnAdStartApp(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        // True only for a stored 1; startAdsRequest stores 0.
        return preferences.getInt("ReturnAd_StartApp", 0) == 1;
    }

    /**
     * Premium users never see ads, whatever the server sends. Otherwise this is AdsFlags.enabled,
     * which is false until applyConfig runs.
     */
    public static boolean isAdsEnabled() {
        if (BuildInfo.isPremium())
            return false;
        return AdsFlags.enabled;
    }

    /**
     * Copies server config into the static AdsFlags. config must not be null. The per-unit flags
     * keep their previous values when getAdUnitIds() is null, the per-screen banners theirs when
     * getBottomBanner() is null.
     */
    public static void applyConfig(AppConfig config) {
        AdsFlags.enabled = config.isEnabled();
        // When present, AdsFlags.bottomBanner is set to the config's own ScreenVisibility object,
        // so later changes to that object show through.
        if (config.getBottomBanner() != null)
            AdsFlags.bottomBanner = config.getBottomBanner();
        AdsFlags.backPress = config.isBackPress();
        AdsFlags.exportVideo = config.isExportVideo();
        AdsFlags.exportVideoScreenInBelow = config.isExportVideoScreenInBelow();
        AdsFlags.afterExportVideoProcessScreen = config.isAfterExportVideoProcessScreen();
        AdsFlags.exportVideoPlayerScreenInBelow = config.isExportVideoPlayerScreenInBelow();
        AdsFlags.rewardAdSelectImageScreen = config.isRewardAdSelectImageScreen();
        AdsFlags.interstitialAdSelectImageScreen = config.isInterstitialAdSelectImageScreen();
        AdsFlags.interstitialAdExportVideo = config.isInterstitialAdExportVideo();
        AdsFlags.interstitialAdAfterSelectImageScreen = config.isInterstitialAdAfterSelectImageScreen();
        AdsFlags.templateCreatePopup = config.isTemplateCreatePopup();
        AdsFlags.videoPlayerPlayback = config.isVideoPlayerPlayback();
        if (config.getAdUnitIds() != null) {
            AdsFlags.bannerAd = config.getAdUnitIds().isBannerEnabled();
            AdsFlags.interstitialAd = config.getAdUnitIds().isInterstitialEnabled();
            AdsFlags.nativeAd = config.getAdUnitIds().isNativeEnabled();
            AdsFlags.rewardAd = config.getAdUnitIds().isRewardEnabled();
            AdsFlags.appOpenAd = config.getAdUnitIds().isAppOpenEnabled();
        }
    }

    private void savePushAppNextId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("id_appnext", val);
        edit.commit();
    }

    /**
     * String ids are written with putString; their getters each pass a different default to
     * getString.
     */
    private void saveBannerId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("banner", val);
        edit.commit();
    }

    private void saveStartAppId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("IdStartApp", val);
        edit.commit();
    }

    private void saveUnityId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("idUnity", val);
        edit.commit();
    }

    private void saveInterstitialInAppId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("interalinapp", val);
        edit.commit();
    }

    private void saveIrcId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("AdsIrc", val);
        edit.commit();
    }

    private void saveAdmobNativeId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("AdsNaviteAdmob", val);
        edit.commit();
    }

    private void saveReopenAdmobId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("reopendAdmob", val);
        edit.commit();
    }

    private void saveRewardId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("reword", val);
        edit.commit();
    }

    private void saveTapJoyId(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("TapJoy", val);
        edit.commit();
    }

    private void saveContentUpdateVersion(Context mcontext, String val) {
        SharedPreferences preferences = mcontext.getSharedPreferences(
                "AdsNetworkAPI", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("ContentUpdateNewVersion", val);
        edit.commit();
    }

    /**
     * Writes fixed flag values and the given ad ids into preferences, then fixed StartApp and
     * other ids and counters. The id arguments are stored only when MyApplication.isFirstRun is
     * false; otherwise fixed test-named ids are stored in their place. Each save commits
     * separately, so one call performs many synchronous disk writes.
     */
    public void  startAdsRequest(String appsOpen, String banner, String reword, String interal, String naviteads) {
        DebugLog.log("AdsNetworkAPI startRequest");
        // Lưu tạm các ID banner, interal, naviteads, reword
        String bannerId = banner;
        String interalId = interal;
        String naviteadsId = naviteads;
        String rewordId = reword;

        //khoi tao cac flag quang cao
        saveHaveAdmobBanner(context, 1);
        // Together with the line above, these store 1 for both unit flags, isShowAdsLocal and the
        // show count, and 0 for the local interstitial flag.
        saveHaveAdmobInterstitial(context, 1);
        saveIsShowAdsLocal(context, 1);
        saveIsShowAdsLocalInterstitial(context, 0);
        saveSoLanDuocShowAds(context, 1);
        saveReturnAdStartApp(context, 0); // 1: active startapp return ads, 0 : disable return ads startapp
        // Storing 0 makes isSplashDisabledStartApp return false, which leads the constructor to
        // call StartAppAd.disableSplash() on later launches.
        saveDisableSplashStartApp(context, 0);

        // These logs print the literal values just written, not values read back from preferences.
        DebugLog.log("AdsNetworkAPI buildType : " + MyApplication.buildType);
        DebugLog.log("AdsNetworkAPI ReturnAd_StartApp: " + 0 + "  - disableSplash_StartApp : " + 0);
        DebugLog.log("AdsNetworkAPI real isShowAdsLocal" + 1);
        DebugLog.log("AdsNetworkAPI real haveAdmobBanner = " + 1);
        DebugLog.log("AdsNetworkAPI real haveAdmobInteral = " + 1);
        DebugLog.log("AdsNetworkAPI IS_TEST_AD : " + MyApplication.isFirstRun);

        DebugLog.log("AdsNetworkAPI real banner : " + bannerId);
        DebugLog.log("AdsNetworkAPI real interal : " + interalId);
        DebugLog.log("AdsNetworkAPI real Naviteads : " + naviteadsId);
        DebugLog.log("AdsNetworkAPI real Reword : " + rewordId);
        DebugLog.log("AdsNetworkAPI real appsOpen : " + appsOpen);
        // The log above labels this flag IS_TEST_AD; when it is true, the arguments are ignored
        // and fixed test-named ids are stored.
        if (MyApplication.isFirstRun) {


            saveBannerId(context, "TEST_BANNER_AD_UNIT_ID");
            saveInterstitialInAppId(context, "TEST_INTERSTITIAL_AD_UNIT_ID");
            saveAdmobNativeId(context, "TEST_NATIVE_AD_UNIT_ID");
            saveRewardId(context, "TEST_REWARDED_AD_UNIT_ID");
            saveReopenAdmobId(context, "TEST_APP_OPEN_AD_UNIT_ID");

        } else {
            // release
            saveBannerId(context, bannerId);
            saveInterstitialInAppId(context, interalId);
            saveAdmobNativeId(context, naviteadsId);
            saveRewardId(context, rewordId);
            saveReopenAdmobId(context, appsOpen);
        }

        // These read-backs go through the same static getters that other code uses.
        DebugLog.log("AdsNetworkAPI banner" + AdsManager.getBannerId(context));
        DebugLog.log("AdsNetworkAPI interal" + AdsManager.getInterstitialId(context));
        DebugLog.log("AdsNetworkAPI interalinapp" + AdsManager.getInterstitialInAppId(context));
        DebugLog.log("AdsNetworkAPI naviteAds" + AdsManager.getAdmobNativeId(context));
        DebugLog.log("AdsNetworkAPI rewordAds" + AdsManager.getRewardId(context));
        DebugLog.log("AdsNetworkAPI idAdsOpen" + AdsManager.getReopenAdmobId(context));

        // The StartApp id is this fixed string whatever the arguments are, and it is long enough
        // to pass the constructor's check.
        saveStartAppId(context, "app_id_startapp");
        saveUnityId(context, "");
        DebugLog.log("AdsNetworkAPI idAppStartApp" + "app_id_startapp" + " / " + AdsManager.getStartAppId(context));
        DebugLog.log("AdsNetworkAPI getAdsIdUnity" + AdsManager.getUnityId(context));
        // These fixed ids are stored under their own keys regardless of the arguments.
        saveIrcId(context, "id_" + "irc");
        saveTapJoyId(context, "id_" + "tapjoy");
        savePushAppNextId(context, "id_" + "appnext");

        // Reads the counter and writes it back plus one, so the first call turns the default 0
        // into 1.
        this.saveFirstInstall(context, this.getFirstInstall(context) + 1);
        // Both values are fixed; -1 is what getNumberVersionAppAvailable returns afterwards.
        saveContentUpdateVersion(context, "content_notifi");
        saveNumberVersionAppAvailable(context, -1);
    }

    /**
     * Process-wide static flags, not tied to any AdsManager instance; they start false, with a
     * blank ScreenVisibility, until applyConfig overwrites them.
     */
    public static class AdsFlags {
        /**
         * isAdsEnabled reads this as the master switch, and premium builds ignore it.
         */
        public static boolean enabled = false;
        /**
         * Starts non-null, and applyConfig replaces it only with a non-null value, so this class
         * never leaves it null.
         */
        public static ScreenVisibility bottomBanner = new ScreenVisibility();
        public static boolean backPress = false;
        public static boolean exportVideo = false;
        public static boolean exportVideoScreenInBelow = false;
        public static boolean afterExportVideoProcessScreen = false;
        public static boolean exportVideoPlayerScreenInBelow = false;
        /**
         * The five unit flags change only when the config carries ad unit ids; otherwise they keep
         * their last values.
         */
        public static boolean appOpenAd = false;
        public static boolean bannerAd = false;
        public static boolean interstitialAd = false;
        public static boolean nativeAd = false;
        public static boolean rewardAd = false;
        public static boolean rewardAdSelectImageScreen = false;
        public static boolean interstitialAdAfterSelectImageScreen = false;
        public static boolean interstitialAdSelectImageScreen = false;
        public static boolean interstitialAdExportVideo = false;
        public static boolean templateCreatePopup = false;
        public static boolean videoPlayerPlayback = false;
    }
}
