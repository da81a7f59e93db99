package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

/**
 * The app's ad facade for one screen: a banner put into a container, an interstitial and a
 * rewarded ad loaded ahead and shown on demand, and a native ad in a frame. Unit ids come from
 * AdsManager's stored config, and a kind of ad loads only while ads are on (not premium) and the
 * config enables that kind. Every answer comes on the main thread. Showing a full-screen ad when
 * none is loaded answers onAdDismissed, so the flow waiting behind the ad goes on.
 */
public class AdBannerHelper {
    /**
     * onAdLoaded: the ad loaded (for a show: it is on screen); onAdDismissed: it was closed, or
     * there was none that could be shown; onAdFailed: it could not load.
     */
    public interface AdCallback {
        void onAdLoaded();

        void onAdDismissed();

        void onAdFailed();
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdCallback adCallback;
    private AdCallback rewardedCallback;
    private AdView bannerView;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    public AdBannerHelper(Activity activity) {
        this.activity = activity;
    }

    /** Receives the interstitial's events. */
    public void setAdCallback(AdCallback callback) {
        this.adCallback = callback;
    }

    /** Receives the rewarded ad's events. */
    public void setRewardedCallback(AdCallback callback) {
        this.rewardedCallback = callback;
    }

    /** Puts a banner in the container, replacing what it held, and loads it. */
    public void attachTo(ViewGroup container) {
        String id = AdsManager.getBannerId(activity);
        if (!AdsManager.isAdsEnabled() || !AdsManager.AdsFlags.bannerAd || id.isEmpty()) {
            return;
        }
        destroyBanner();
        AdView view = new AdView(activity);
        view.setAdSize(AdSize.BANNER);
        view.setAdUnitId(id);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                DebugLog.log("AdBannerHelper banner", error.getMessage());
                container.removeView(view);
            }
        });
        bannerView = view;
        container.removeAllViews();
        container.addView(view);
        view.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitial() {
        String id = AdsManager.getInterstitialInAppId(activity);
        if (!AdsManager.isAdsEnabled() || !AdsManager.AdsFlags.interstitialAd || id.isEmpty()) {
            handler.post(() -> notifyFailed(adCallback));
            return;
        }
        InterstitialAd.load(activity, id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                if (adCallback != null) adCallback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                DebugLog.log("AdBannerHelper interstitial", error.getMessage());
                interstitialAd = null;
                notifyFailed(adCallback);
            }
        });
    }

    public boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    /**
     * Shows the loaded interstitial on host (this helper's activity when null). When it closes,
     * or when none is loaded or it cannot show, callback hears onAdDismissed; without a callback, target is opened
     * with extras as string extras instead.
     */
    public void showInterstitial(Activity host, Class<?> target, ArrayList<KeyValueItem> extras, AdCallback callback) {
        Activity shower = host != null ? host : activity;
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        if (ad == null) {
            handler.post(() -> afterInterstitial(shower, target, extras, callback));
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                afterInterstitial(shower, target, extras, callback);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                DebugLog.log("AdBannerHelper interstitial show", error.getMessage());
                afterInterstitial(shower, target, extras, callback);
            }
        });
        ad.show(shower);
    }

    private void afterInterstitial(Activity shower, Class<?> target, ArrayList<KeyValueItem> extras, AdCallback callback) {
        if (callback != null) {
            callback.onAdDismissed();
        } else if (target != null) {
            Intent intent = new Intent(shower, target);
            if (extras != null) {
                for (KeyValueItem item : extras) {
                    intent.putExtra(item.getKey(), item.getValue());
                }
            }
            shower.startActivity(intent);
        }
        if (adCallback != null) adCallback.onAdDismissed();
    }

    public void loadRewarded() {
        String id = AdsManager.getRewardId(activity);
        if (!AdsManager.isAdsEnabled() || !AdsManager.AdsFlags.rewardAd || id.isEmpty()) {
            handler.post(() -> notifyFailed(rewardedCallback));
            return;
        }
        RewardedAd.load(activity, id, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                if (rewardedCallback != null) rewardedCallback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                DebugLog.log("AdBannerHelper rewarded", error.getMessage());
                rewardedAd = null;
                notifyFailed(rewardedCallback);
            }
        });
    }

    public boolean isRewardedReady() {
        return rewardedAd != null;
    }

    /** Shows the loaded rewarded ad; with none loaded, the rewarded callback hears onAdDismissed. */
    public void showRewarded() {
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        if (ad == null) {
            handler.post(() -> {
                if (rewardedCallback != null) rewardedCallback.onAdDismissed();
            });
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (rewardedCallback != null) rewardedCallback.onAdDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                DebugLog.log("AdBannerHelper rewarded show", error.getMessage());
                if (rewardedCallback != null) rewardedCallback.onAdDismissed();
            }
        });
        ad.show(activity, rewardItem -> DebugLog.log("AdBannerHelper reward", rewardItem.getType()));
    }

    /** Loads a native ad and shows its headline and text in the frame. */
    public void loadNativeAd(Context context, ViewGroup frame) {
        String id = AdsManager.getAdmobNativeId(context);
        if (!AdsManager.isAdsEnabled() || !AdsManager.AdsFlags.nativeAd || id.isEmpty()) {
            return;
        }
        AdLoader loader = new AdLoader.Builder(context, id)
                .forNativeAd(ad -> {
                    if (nativeAd != null) nativeAd.destroy();
                    nativeAd = ad;
                    NativeAdView adView = new NativeAdView(context);
                    LinearLayout content = new LinearLayout(context);
                    content.setOrientation(LinearLayout.VERTICAL);
                    TextView headline = new TextView(context);
                    headline.setText(ad.getHeadline());
                    TextView body = new TextView(context);
                    body.setText(ad.getBody());
                    content.addView(headline);
                    content.addView(body);
                    adView.addView(content);
                    adView.setHeadlineView(headline);
                    adView.setBodyView(body);
                    adView.setNativeAd(ad);
                    frame.removeAllViews();
                    frame.addView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        DebugLog.log("AdBannerHelper native", error.getMessage());
                    }
                })
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    public void pause() {
        if (bannerView != null) bannerView.pause();
    }

    public void resume() {
        if (bannerView != null) bannerView.resume();
    }

    /** Takes the banner down and lets go of every ad. */
    public void destroy() {
        destroyBanner();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        interstitialAd = null;
        rewardedAd = null;
    }

    private void destroyBanner() {
        if (bannerView != null) {
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        }
    }

    private static void notifyFailed(AdCallback callback) {
        if (callback != null) callback.onAdFailed();
    }
}
