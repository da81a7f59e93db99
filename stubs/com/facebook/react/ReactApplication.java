// Stand-in for React Native's ReactApplication (react-android is not served by any registry): the
// Application that holds the ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
