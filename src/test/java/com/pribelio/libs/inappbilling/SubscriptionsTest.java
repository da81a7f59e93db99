/*
 * Drives the paywall activity through the native-module call JavaScript uses, then checks premium
 * state, activity results and events sent back to JavaScript. openPaywall launches MainActivity,
 * keeps its ReactContext in the static react field, calls premiumPurchaseScreen and builds
 * Subscriptions from the started intent; emitted then searches that context's recorded events.
 * With no store connected, the tests call handlePurchase, PurchaseResultTask and BillingErrorTask
 * directly with hand-built Purchase and BillingResult objects. Premium is a global flag in
 * BuildInfo that each test clears when it ends.
 */
package com.pribelio.libs.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.facebook.react.bridge.ReactContext;
import com.fentevex.photo.video.status.maker.MainActivity;
import com.fentevex.photo.video.status.maker.MyNativeModule;
import com.fentevex.photo.video.status.maker.R;
import com.fentevex.photo.video.status.maker.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import config.BuildInfo;
import helper.SharedPrefs;

/** The paywall: opened from JavaScript, unpaid with no store, premium only from a purchase. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /**
     * Runs after each test, so a purchase made in one test does not leave the next paywall
     * premium.
     */
    @After
    public void notPremium() {
        BuildInfo.setPremium(false);
    }

    /**
     * Static so the static helpers can use it; each openPaywall sets it and emitted reads it, so
     * emitted must not be called before openPaywall.
     */
    private static ReactContext react;

    /** Starts the app's screen as the system would and opens the paywall the way JavaScript does. */
    private static Subscriptions openPaywall(boolean fromTemplatePreview) {
        MainActivity main = StartApp.launch();
        react = StartApp.react();
        // The flag is passed through to the paywall; the first and second tests open it with true,
        // the third with false.
        react.getNativeModule(MyNativeModule.class).premiumPurchaseScreen(fromTemplatePreview);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Subscriptions.class.getName(), started.getComponent().getClassName());
        Subscriptions paywall = Robolectric.buildActivity(Subscriptions.class, started).setup().get();
        // Runs work the activity posted during setup, such as its first billing callbacks, before
        // the test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
        return paywall;
    }

    /** The store's answers may come on its own thread: waits for the paywall's loader to go. */
    private static void awaitLoaderGone(Subscriptions paywall) throws InterruptedException {
        // Up to 250 passes of a main-looper idle and a 20 ms sleep, about 5 s; the loop never
        // fails by itself, so callers check the loader afterwards.
        for (int i = 0; i < 250 && paywall.loadingView.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Values compare with equals, so a recorded Integer 7 matches the boxed 7 but a Long or Double
     * would not.
     */
    private static boolean emitted(String name, Object value) {
        for (Map.Entry<String, Object> event : react.getEmittedEvents()) {
            if (event.getKey().equals(name) && event.getValue().equals(value)) return true;
        }
        return false;
    }

    /** A purchase as the store writes it: state 0 is bought, 4 is pending. */
    private static Purchase purchase(int state) throws Exception {
        // The Purchase constructor parses this JSON; purchaseState is the only part that differs
        // between calls, and the signature is not checked here.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.fentevex.photo.video.status.maker\","
                + "\"productId\":\"weekly_plan\",\"purchaseTime\":1700000000000,\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");
    }

    @Test
    public void paywallOpensFromJavaScriptAndWithNoStoreLeavesTheUserUnpaid() {
        Subscriptions paywall = openPaywall(true);

        // isShown needs the button and all its parents to be visible, not just the button.
        assertTrue(paywall.findViewById(ViewIds.continueButton).isShown());
        assertFalse(BuildInfo.isPremium());
        // Its links open the pages of the settings in the app's web view.
        paywall.findViewById(ViewIds.privacyPolicyButton).performClick();
        // Each link starts an activity with the page's URL under extra_link;
        // getNextStartedActivity removes the intent it returns, so the next call sees the terms
        // page.
        assertEquals(paywall.getString(R.string.privacy_url), shadowOf(paywall).getNextStartedActivity().getStringExtra("extra_link"));
        paywall.findViewById(ViewIds.termsButton).performClick();
        assertEquals(paywall.getString(R.string.terms_url), shadowOf(paywall).getNextStartedActivity().getStringExtra("extra_link"));
        // Leaving without buying finishes with RESULT_CANCELED.
        paywall.onBackPressed();
        assertTrue(paywall.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paywall).getResultCode());
        // Event 7 must not go out here; the second test shows it is sent when leaving after a
        // purchase.
        assertFalse(emitted("AndroidEventListener", 7));
    }


    @Test
    public void onlyAnAcknowledgedPurchaseMakesThePaywallPremium() throws Exception {
        Subscriptions paywall = openPaywall(true);

        // A purchase the store has not acknowledged (no store here) gives nothing.
        paywall.handlePurchase(purchase(0));
        // Same purchase state as the acknowledged one below, but handled without a store answer,
        // so only the loader changes.
        awaitLoaderGone(paywall);
        assertFalse(BuildInfo.isPremium());
        assertEquals(View.GONE, paywall.loadingView.getVisibility());

        // The store's acknowledgement of the purchase: premium, receipt kept, JavaScript told.
        Purchase bought = purchase(0);
        // Run on the test thread with an OK result, as the store's reply to the acknowledgement;
        // the idle that follows runs the UI work it posts.
        new PurchaseResultTask(paywall, BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                bought).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BuildInfo.isPremium());
        // The receipt is kept as the purchase's original JSON under the key subscriptionReceipt.
        assertEquals(bought.getOriginalJson(), new SharedPrefs().getPref(paywall, "subscriptionReceipt"));
        assertEquals(paywall.getString(StringIds.subscriptionSuccess), ShadowToast.getTextOfLatestToast());
        // Event 6 marks the successful purchase for JavaScript.
        assertTrue(emitted("AndroidEventListener", 6));

        // Leaving the paywall now hands the premium result back and hides the ad overlay.
        paywall.onBackPressed();
        // After a purchase, back returns RESULT_OK with the extra_is_export_video key set.
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());
        assertTrue(shadowOf(paywall).getResultIntent().hasExtra("extra_is_export_video"));
        assertTrue(emitted("AndroidEventListener", 7));
    }

    @Test
    public void storeErrorsHideTheLoaderAndOnlyConnectionErrorsAreToldToTheUser() throws Exception {
        // Opened with false, the second value of the flag.
        Subscriptions paywall = openPaywall(false);

        // A user cancel hides the loader and shows no toast.
        new BillingErrorTask(paywall, BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.USER_CANCELED).build()).run();
        assertEquals(View.GONE, paywall.loadingView.getVisibility());
        // No toast at all has been shown in this test up to here.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The loader is shown again by hand, so that hiding it is seen again for the next error.
        paywall.loadingView.setVisibility(View.VISIBLE);
        new BillingErrorTask(paywall, BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.NETWORK_ERROR).build()).run();
        assertEquals(View.GONE, paywall.loadingView.getVisibility());
        // A network error does tell the user, with the billing-unavailable message.
        assertEquals(paywall.getString(StringIds.billingUnavailable), ShadowToast.getTextOfLatestToast());

        // A pending purchase is not bought yet: the loader goes, premium does not come.
        paywall.loadingView.setVisibility(View.VISIBLE);
        paywall.handlePurchase(purchase(4));
        assertEquals(View.GONE, paywall.loadingView.getVisibility());
        assertFalse(BuildInfo.isPremium());
    }
}
