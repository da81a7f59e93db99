package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A screen's ads: shown only when the config turns them on, and a missing ad never stops the flow. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerHelperTest {

    @After
    public void adsOff() {
        AdsManager.applyConfig(new AdsConfigApi().parseSettings("{\"adUnitIds\":{},\"bottomBanner\":{}}"));
    }

    private static AdBannerHelper.AdCallback recorder(List<String> events) {
        return new AdBannerHelper.AdCallback() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }
        };
    }

    @Test
    public void bannerGoesInOnlyWhenTheConfigTurnsItOnAndLeavesWhenUnfilled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.isFirstRun = false;
        new AdsManager(activity).startAdsRequest("open-1", "banner-1", "reward-1", "inter-1", "native-1");
        FrameLayout container = new FrameLayout(activity);
        View placeholder = new View(activity);
        container.addView(placeholder);
        AdBannerHelper ads = new AdBannerHelper(activity);

        AdsManager.applyConfig(new AdsConfigApi().parseSettings("{\"isEnable\":true,\"adUnitIds\":{\"isBanner\":false}}"));
        ads.attachTo(container);
        assertEquals(placeholder, container.getChildAt(0));

        AdsManager.applyConfig(new AdsConfigApi().parseSettings("{\"isEnable\":true,\"adUnitIds\":{\"isBanner\":true}}"));
        ads.attachTo(container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void fullScreenAdsThatCannotLoadOrShowLetTheFlowGoOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBannerHelper ads = new AdBannerHelper(activity);
        List<String> interstitial = new ArrayList<>();
        List<String> rewarded = new ArrayList<>();
        ads.setAdCallback(recorder(interstitial));
        ads.setRewardedCallback(recorder(rewarded));

        // Ads off: the loads fail at once, and a show with nothing loaded is a dismissal.
        ads.loadInterstitial();
        ads.loadRewarded();
        ads.showRewarded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed"), interstitial);
        assertEquals(List.of("failed", "dismissed"), rewarded);

        // With no callback of its own, the interstitial's show opens the next screen with its extras.
        ArrayList<KeyValueItem> extras = new ArrayList<>();
        KeyValueItem extra = new KeyValueItem();
        extra.setKey("template_id");
        extra.setValue("42");
        extras.add(extra);
        ads.showInterstitial(null, Activity.class, extras, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("template_id"));
        assertEquals(List.of("failed", "dismissed"), interstitial);

        List<String> own = new ArrayList<>();
        ads.showInterstitial(null, Activity.class, null, recorder(own));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("dismissed"), own);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
