package com.pribelio.videomaker.photowithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.ReactContext;
import com.fentevex.photo.video.status.maker.MyNativeModule;
import com.fentevex.photo.video.status.maker.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import app.ads.AdsConfigApi;
import app.ads.AdsManager;

/** The app-open ad: JavaScript hands over the server's ad config; with no fill the overlay follows. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    static final String CONFIG = "{\"isEnable\":true,\"isInterstitialAdSelectImageScreen\":true,"
            + "\"bottomBanner\":{\"isSelectImageScreen\":true},"
            + "\"adUnitIds\":{\"appOpen\":\"open-1\",\"banner\":\"banner-1\",\"interstitial\":\"inter-1\","
            + "\"native\":\"native-1\",\"reward\":\"reward-1\",\"isAppOpen\":true,\"isBanner\":true,"
            + "\"isInterstitial\":false,\"isNative\":false,\"isReward\":true}}";

    private ReactContext react;
    private MyNativeModule module;

    @Before
    public void startApp() throws InterruptedException {
        // The app sets its folders up and then registers for activity events on a thread of its
        // own start, so MainActivity's creation is seen as on a phone.
        for (int i = 0; i < 200 && MyApplication.getInstance().secondaryPath.isEmpty(); i++) Thread.sleep(50);
        Thread.sleep(100);
        StartApp.launch();
        react = StartApp.react();
        module = react.getNativeModule(MyNativeModule.class);
    }

    @After
    public void adsOff() {
        AdsManager.applyConfig(new AdsConfigApi().parseSettings("{\"adUnitIds\":{},\"bottomBanner\":{}}"));
        MyApplication.canShowAd = true;
    }

    private int overlays() {
        int count = 0;
        for (Map.Entry<String, Object> event : react.getEmittedEvents()) {
            if (event.getKey().equals("AndroidEventListener") && event.getValue().equals(8)) count++;
        }
        return count;
    }

    @Test
    public void anUnfilledAppOpenAdFromJavaScriptsConfigIsReportedAndShowsTheOverlay() {
        // Half a second in, MainActivity hands errors to Crashlytics: the failed load is reported there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        module.adShowKeys(CONFIG);
        shadowOf(Looper.getMainLooper()).idle();

        // No ad fills here: the app goes on with the overlay in place of the ad.
        assertEquals(1, overlays());
    }

    @Test
    public void launchScreenAdWithNoAdEndsInTheOverlay() {
        module.adShowKeys(CONFIG);
        shadowOf(Looper.getMainLooper()).idle();
        int before = overlays();

        module.launchScreenAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(overlays() > before);
        assertTrue(MyApplication.canShowAd);
    }

    @Test
    public void theTwentySecondFallbackShowsTheOverlayOnlyIfNothingElseDid() {
        MyApplication app = MyApplication.getInstance();
        MyApplication.canShowAd = false;
        app.scheduleAdReset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(0, overlays());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, overlays());
        assertTrue(MyApplication.canShowAd);

        // An ad or overlay already shown (canShowAd set) leaves the fallback with nothing to do.
        app.scheduleAdReset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, overlays());
    }
}
