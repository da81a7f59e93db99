package app.drabenor;

import android.content.Context;

import com.facebook.react.r_2;

public class ReactInitializer {

    // Nothing is set up in this build.
    public static void initReactNative(Context context, r_2 manager) {
    }
}
