/*
 * Waits for the billing client to finish connecting, then asks it for the user's subscription
 * purchases and posts the outcome as a runnable on the activity's UI thread. A successful setup
 * starts a purchase query. Its result, its purchases and the original setup result go to
 * PurchaseResultRunnable. A failed setup goes straight to FailureResultRunnable. The checker
 * supplies the activity and callback that both runnables read.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

class BillingStartListener implements BillingClientStateListener {
    final BillingClient client;
    final SubscriptionChecker checker;

    BillingStartListener(
            SubscriptionChecker checker,
            BillingClient client
    ) {
        this.checker = checker;
        this.client = client;
    }

    @Override
    public void onBillingSetupFinished(BillingResult setupResult) {
        BillingStartListener selfListener = this;

        // Only an OK setup leads to a query; any other code, such as a network error, is reported
        // as a failure without using the client again.
        if (setupResult.getResponseCode() == BillingResponseCode.OK) {
            client.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    (queryResult, purchases) -> {
                        // The setup result travels with the query result so the runnable can pick
                        // its failure toast from it.
                        selfListener.handleQueryResult(setupResult, queryResult, purchases);
                    }
            );
        } else {
            checker.activity.runOnUiThread(new FailureResultRunnable(
                    selfListener,
                    setupResult
            ));
        }
    }

    private void handleQueryResult(
            BillingResult setupResult,
            BillingResult queryResult,
            List<Purchase> purchases
    ) {
        // Posting through runOnUiThread makes the toasts and the subscription callback run on the
        // activity's UI thread.
        checker.activity.runOnUiThread(new PurchaseResultRunnable(
                this,
                queryResult,
                purchases,
                setupResult
        ));
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
