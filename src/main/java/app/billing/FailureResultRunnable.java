/*
 * Reports a failed billing setup on the UI thread. It tells the checker's callback the user is not
 * subscribed, then shows a toast whose text depends on the setup's response code.
 */
package app.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

import app.resources.ids.StringIds;

import app.media2.ToastUtil;

class FailureResultRunnable implements Runnable {
    final BillingStartListener outer;
    final BillingResult setupResult;

    FailureResultRunnable(
            BillingStartListener listener,
            BillingResult originalResult
    ) {
        this.outer = listener;
        this.setupResult = originalResult;
    }

    @Override
    public void run() {
        // With no callback registered nothing happens, not even the toast.
        if (this.outer.checker.listener != null) {
            this.outer.checker.listener.onSubscriptionResult(false);

            // ERROR and NETWORK_ERROR get the connection message; any other failing code, such as
            // BILLING_UNAVAILABLE, gets the restore-failed message.
            if (this.setupResult.getResponseCode() == BillingResponseCode.ERROR
                    || this.setupResult.getResponseCode() == BillingResponseCode.NETWORK_ERROR) {
                ToastUtil.showToast(
                        this.outer.checker.activity,
                        this.outer.checker.activity.getString(StringIds.connectionError)
                );
            } else {
                ToastUtil.showToast(
                        this.outer.checker.activity,
                        this.outer.checker.activity.getString(StringIds.restoreFailed)
                );
            }
        }
    }
}
