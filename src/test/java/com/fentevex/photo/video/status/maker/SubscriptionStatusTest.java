/*
 * Calls getSubscriptionStatus on a launched app and polls for its callback. The answer must be
 * false, BuildInfo must stay not premium, and no emitted event may carry the value 6. The @After
 * method clears the static premium flag, so a failing run cannot leave it set for later tests.
 */
package com.fentevex.photo.video.status.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.ReactContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.BuildInfo;

/** JavaScript asks whether the user pays: with no store here the answer is no. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionStatusTest {

    @After
    public void notPremium() {
        BuildInfo.setPremium(false);
    }

    @Test
    public void subscriptionStatusAsksTheStoreAndAnswersUnpaid() throws Exception {
        StartApp.launch();
        ReactContext react = StartApp.react();
        List<Object[]> answers = new ArrayList<>();
        react.getNativeModule(MyNativeModule.class).getSubscriptionStatus(values -> answers.add(values));
        // Up to 100 rounds of idling and a 20 ms sleep, about two seconds. The loop stops at the
        // first answer, so the size check still catches a second answer delivered in the same
        // round.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, answers.size());
        assertEquals(false, answers.get(0)[0]);
        assertFalse(BuildInfo.isPremium());
        for (Map.Entry<String, Object> event : react.getEmittedEvents()) {
            assertFalse(event.getValue().equals(6));
        }
    }

}
