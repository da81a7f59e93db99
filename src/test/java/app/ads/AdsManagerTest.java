/*
 * Checks that an ad config JSON, parsed by AdsConfigApi and applied to AdsManager, sets the static
 * ad flags, that premium turns ads off whatever the config says, and that a first run stores test
 * ad unit ids. The tests share static state in AdsManager, BuildInfo and MyApplication, so the end
 * of each test restores it.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.BuildInfo;

/** The server's ad config and what it switches. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Runs after each test, even a failed one: an empty config, no premium and no first run, so
     * the order of the tests does not matter.
     */
    @After
    public void adsOff() {
        AdsManager.applyConfig(new AdsConfigApi().parseSettings("{\"adUnitIds\":{},\"bottomBanner\":{}}"));
        BuildInfo.setPremium(false);
        MyApplication.isFirstRun = false;
    }

    private static void apply(String json) {
        AdsManager.applyConfig(new AdsConfigApi().parseSettings(json));
    }

    @Test
    public void serverConfigSwitchesEachKindOfAdAndPremiumSwitchesThemAllOff() {
        apply("{\"isEnable\":true,\"isBackPress\":true,\"isExportVideo\":true,"
                + "\"adUnitIds\":{\"isBanner\":true,\"isInterstitial\":true,\"isNative\":true,\"isReward\":true,"
                + "\"isAppOpen\":true},\"bottomBanner\":{\"isPreviewScreen\":true}}");
        assertTrue(AdsManager.isAdsEnabled());
        assertTrue(AdsManager.AdsFlags.backPress && AdsManager.AdsFlags.exportVideo);
        assertTrue(AdsManager.AdsFlags.bannerAd && AdsManager.AdsFlags.interstitialAd && AdsManager.AdsFlags.nativeAd
                && AdsManager.AdsFlags.rewardAd && AdsManager.AdsFlags.appOpenAd);
        assertTrue(AdsManager.AdsFlags.bottomBanner.isPreviewScreen());
        assertFalse(AdsManager.AdsFlags.bottomBanner.isMusicScreen());

        // A config without unit ids or banner screens keeps those; the screen flags it names go off.
        apply("{\"isEnable\":true}");
        assertTrue(AdsManager.isAdsEnabled());
        // backPress was true after the first config; this config does not name it.
        assertFalse(AdsManager.AdsFlags.backPress);
        assertTrue(AdsManager.AdsFlags.bannerAd);
        assertTrue(AdsManager.AdsFlags.bottomBanner.isPreviewScreen());

        // A paying user sees no ads, whatever the server says.
        BuildInfo.setPremium(true);
        assertFalse(AdsManager.isAdsEnabled());
        BuildInfo.setPremium(false);

        // isEnable false turns ads off without premium, and an explicit isBanner false clears the
        // banner flag that the earlier configs left on.
        apply("{\"isEnable\":false,\"adUnitIds\":{\"isBanner\":false}}");
        assertFalse(AdsManager.isAdsEnabled());
        assertFalse(AdsManager.AdsFlags.bannerAd);
    }

    @Test
    public void aTestRunStoresTheTestAdUnitsInsteadOfTheServersAndStartAppGetsItsId() {
        Context context = RuntimeEnvironment.getApplication();
        // The first-run flag is what makes startAdsRequest store test ids instead of the five ids
        // passed to it; adsOff clears the flag afterwards.
        MyApplication.isFirstRun = true;
        new AdsManager(context).startAdsRequest("open-1", "banner-1", "reward-1", "inter-1", "native-1");
        // Each getter reads back what was stored for the context, so every kind of ad gives its
        // TEST_ id rather than open-1, banner-1 and so on.
        assertEquals("TEST_APP_OPEN_AD_UNIT_ID", AdsManager.getReopenAdmobId(context));
        assertEquals("TEST_BANNER_AD_UNIT_ID", AdsManager.getBannerId(context));
        assertEquals("TEST_INTERSTITIAL_AD_UNIT_ID", AdsManager.getInterstitialInAppId(context));
        assertEquals("TEST_REWARDED_AD_UNIT_ID", AdsManager.getRewardId(context));
        assertEquals("TEST_NATIVE_AD_UNIT_ID", AdsManager.getAdmobNativeId(context));
        // Only checks that some id longer than three characters is stored.
        assertTrue(AdsManager.getStartAppId(context).length() > 3);
    }
}
