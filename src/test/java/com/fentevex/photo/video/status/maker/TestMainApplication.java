package com.fentevex.photo.video.status.maker;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * MainApplication as Robolectric hosts it (Robolectric uses a Test-prefixed application class of
 * the manifest's when there is one): the device gets the external storage and native library
 * folder that a phone has and Robolectric leaves out, and Firebase's provider of the manifest is
 * created before onCreate, as a phone creates it.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.addExternalDir("external");
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getAbsolutePath();
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
        super.onCreate();
    }
}
