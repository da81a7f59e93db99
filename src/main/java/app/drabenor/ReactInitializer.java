package app.drabenor;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactInitializer {

    // Nothing is set up in this build.
    public static void initReactNative(Context context, ReactInstanceManager manager) {
    }
}
