// Stand-in for React Native's ReactApplicationContext (react-android is not served by any
// registry): the ReactContext built on the application context.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
