// Stand-in for React Native's Callback (react-android is not served by any registry): the caller
// supplies it; in the app it stands for a JavaScript function.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
