// Stand-in for React Native's NativeModule (react-android is not served by any registry): a module
// that JavaScript reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
