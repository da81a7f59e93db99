/*
 * Drives the restore path by running PurchaseResultRunnable with billing results built by hand, as
 * the store's callback would. It checks the answers the SubscriptionChecker gives, the toasts, the
 * premium flag, the chosen title and the stored receipt. The static premium flag and the selected
 * title are reset after the test.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.resources.ids.StringIds;
import config.BuildInfo;
import helper.SharedPrefs;

/** Restore: what the store's answer to the purchase query makes of the user. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckerTest {

    @After
    public void notPremium() {
        BuildInfo.setPremium(false);
        MyApplication.selectedTitle = "";
    }

    /**
     * Only the response code is set, because that is the part these cases vary.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void restoreMakesPremiumFromABoughtSubscriptionAndTellsConnectionErrors() throws Exception {
        // An activity that has gone through its lifecycle set-up, so its strings and toasts work.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects each answer the checker reports, in order; it is not cleared between the two
        // runs.
        List<Boolean> answers = new ArrayList<>();
        BillingStartListener restore = new BillingStartListener(
                new SubscriptionChecker(answers::add, activity), null);

        // The query fails on a connection error: the user is told so.
        new PurchaseResultRunnable(restore, result(BillingResponseCode.SERVICE_UNAVAILABLE), null,
                result(BillingResponseCode.NETWORK_ERROR)).run();
        // One failed query gives exactly one false answer.
        assertEquals(List.of(false), answers);
        assertEquals(activity.getString(StringIds.connectionError), ShadowToast.getTextOfLatestToast());

        // The store's answer holds a bought subscription (this test's own explicit purchase).
        Purchase bought = new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"yearly_plan\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-2\",\"acknowledged\":true}", "signature");
        new PurchaseResultRunnable(restore, result(BillingResponseCode.OK), List.of(bought),
                result(BillingResponseCode.OK)).run();
        // The false from the failed run stays first, and the successful run appends true.
        assertEquals(List.of(false, true), answers);
        assertTrue(BuildInfo.isPremium());
        assertEquals("yearly_plan", MyApplication.selectedTitle);
        // The stored receipt is the purchase's JSON exactly as it was built above.
        assertEquals(bought.getOriginalJson(), new SharedPrefs().getPref(activity, "subscriptionReceipt"));
        assertEquals(activity.getString(StringIds.restoreSuccess), ShadowToast.getTextOfLatestToast());
    }
}
