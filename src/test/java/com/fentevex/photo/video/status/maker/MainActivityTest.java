/*
 * Starts the app and checks two ways in. MainActivity must become the React context's current
 * activity, and MyNativeModule must answer getBaseUrl through its callback. MainHomeApplication,
 * found in the manifest by class name, must open ViewAllFolderActivity when its folder button is
 * clicked. Answers are gathered into a list by the callback lambda, so checking the size right
 * after the call proves the callback ran once before the asserts.
 */
package com.fentevex.photo.video.status.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.pribelio.libs.selectdata.activity.ViewAllFolderActivity;
import com.pribelio.videomaker.photowithmusic.MainHomeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsAndItsNativeModuleAnswersTheConfiguredBaseUrl() {
        // launch binds OnClearFromRecentService before building MainActivity, so react() can then
        // read the context that start-up created.
        MainActivity activity = StartApp.launch();
        ReactContext react = StartApp.react();
        assertSame(activity, react.getCurrentActivity());

        MyNativeModule module = (MyNativeModule) react.getNativeModule("MyNativeModule");
        assertNotNull(module);
        List<Object[]> answers = new ArrayList<>();
        // The callback gets its values as one Object array: index 0 holds the base URL and index 1
        // the country code.
        module.getBaseUrl(values -> answers.add(values));
        assertEquals(1, answers.size());
        // The expected URL is read from the prod string resource, so the test follows whatever
        // that resource holds.
        assertEquals(activity.getString(R.string.base_url_prod), answers.get(0)[0]);
        // Without a mobile network the country comes from the device's locale.
        assertEquals("US", answers.get(0)[1]);
    }

    /** The manifest names the home screen; opened by that name it shows its cards, and My Creations opens the folder list. */
    @Test
    public void homeScreenOpensFromAnIntentNamingIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, MainHomeApplication.class.getName());
        // resolveActivity returns null unless the manifest declares the class, so a missing
        // declaration fails here before the activity is built.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        MainHomeApplication home = Robolectric.buildActivity(MainHomeApplication.class, intent).setup().get();

        // getNextStartedActivity takes an intent Robolectric recorded instead of starting it, so
        // only the target class name is compared.
        home.findViewById(R.id.selectFolderButton).performClick();
        assertEquals(ViewAllFolderActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
