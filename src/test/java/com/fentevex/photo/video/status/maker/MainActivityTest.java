package com.fentevex.photo.video.status.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsAndItsNativeModuleAnswersTheConfiguredBaseUrl() {
        MainActivity activity = StartApp.launch();
        ReactContext react = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        assertSame(activity, react.getCurrentActivity());

        MyNativeModule module = (MyNativeModule) react.getNativeModule("MyNativeModule");
        assertNotNull(module);
        List<Object[]> answers = new ArrayList<>();
        module.getBaseUrl(values -> answers.add(values));
        assertEquals(1, answers.size());
        assertEquals(activity.getString(R.string.base_url_prod), answers.get(0)[0]);
    }
}
