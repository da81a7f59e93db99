/*
 * Checks whether the user holds an active subscription through the Play Billing client and reports
 * the answer as a boolean through SubscriptionCallback. startBillingConnection does setup and the
 * query itself and records premium state in handleSubscriptionPurchases. connectBillingClient
 * instead hands setup to BillingStartListener, which routes results through runnables on the UI
 * thread. Both paths build a fresh client, store it in billingClient and start a connection, and
 * the query runs only after setup reports OK. The activity and callback fields are package-visible
 * so the listener and runnables can read them.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import editor.model.PurchaseInfo;

import java.util.List;

import app.ads.DebugLog;

import helper.SharedPrefs;

import config.BuildInfo;

public class SubscriptionChecker {
    /**
     * Replaced on each connect call; queryActiveSubscriptions reads it, so one of the connect
     * methods must assign it first.
     */
    private BillingClient billingClient;
    final Activity activity;
    /**
     * May be null; every report checks it first.
     */
    final SubscriptionCallback listener;

    public interface SubscriptionCallback {
        void onSubscriptionResult(boolean isSubscribed);
    }

    public SubscriptionChecker(SubscriptionCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Called only from the setup callback in startBillingConnection, after billingClient is
     * assigned and setup returned OK.
     */
    private void queryActiveSubscriptions() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                (billingResult, purchases) -> handleSubscriptionPurchases(billingResult, purchases));
    }
    /**
     * Gson maps the receipt JSON onto PurchaseInfo; the result is used here only for the debug
     * log.
     */
    private PurchaseInfo parseReceipt(String receipt) {
        return new Gson().fromJson(receipt, PurchaseInfo.class);
    }
    // Stores the first purchased subscription and reports it; no subscription, or a failed query,
    // reports false.
    private void handleSubscriptionPurchases(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            boolean hasActiveSubscription = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    hasActiveSubscription = true;
                    new SharedPrefs()
                            .putPref(activity, "subscriptionReceipt", purchase.getOriginalJson());
                    PurchaseInfo purchaseInfo = parseReceipt(purchase.getOriginalJson());
                    if (purchaseInfo != null)
                        DebugLog.log(" purchases.getOriginalJson() getPurchaseTime : " + (purchaseInfo.getPurchaseTime()) + "" +
                                " getPurchaseToken     " + purchaseInfo.getPurchaseToken() + " purchaseData.getPackageName :" +
                                "  " + purchaseInfo.getPackageName() + " getProductId :  " + " " + purchaseInfo.getProductId());
                    String productId = purchase.getProducts().get(0);
                    MyApplication.selectedTitle = productId;
                    BuildInfo.setPremium(true);
                    if (listener != null) {
                        listener.onSubscriptionResult(true);
                    }
                    // Stopping at the first purchased entry keeps the true report to one call, and
                    // the return below skips the false report.
                    break;
                }
            }
            if (hasActiveSubscription) {
                DebugLog.log("SubscriptionStatus", "User is already subscribed.");
                return;
            } else {
                DebugLog.log("SubscriptionStatus", "User is not subscribed.");
            }
        }
        // Reached on a failed query or when no purchase was in the PURCHASED state, for example
        // when one is still pending.
        if (listener != null) {
            listener.onSubscriptionResult(false);
        }
    }

    public void startBillingConnection() {
        // Without an activity no client is built and the callback is never called.
        if(activity!=null) {
            billingClient = BillingClient.newBuilder(activity)
                    .enablePendingPurchases(
                            PendingPurchasesParams.newBuilder()
                                    .enableOneTimeProducts()
                                    .build())
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        }
                    })
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        queryActiveSubscriptions();
                    } else if (listener != null) {
                        listener.onSubscriptionResult(false);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    public void connectBillingClient() {
        // Unlike startBillingConnection, this builds the client without checking the activity for
        // null.
        BillingClient billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build())
                .setListener((billingResult, purchases) -> ignorePurchaseUpdate(billingResult, purchases))
                .build();

        this.billingClient = billingClient;
        // The listener gets the same client it will query, plus this checker for the activity and
        // callback.
        billingClient.startConnection(new BillingStartListener(this, billingClient));
    }

    private static void ignorePurchaseUpdate(BillingResult billingResult, List<Purchase> purchases) {
    }


}
