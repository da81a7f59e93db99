package com.fentevex.photo.video.status.maker;

import androidx.core.app.JobIntentService;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * MainApplication as Robolectric hosts it (Robolectric uses a Test-prefixed application class of
 * the manifest's when there is one): the device gets the external storage and native library
 * folder that a phone has and Robolectric leaves out, and Firebase's provider of the manifest is
 * created before onCreate, as a phone creates it. Each test's application starts as a new process
 * would: JobIntentService's static enqueuers, which hold an earlier application's job scheduler,
 * are emptied. The VM is named as a phone's (Dalvik), so that libraries that look at it, such as
 * Retrofit, hand their answers to the main thread as they do on a phone.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.addExternalDir("external");
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getAbsolutePath();
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        super.onCreate();
    }
}
