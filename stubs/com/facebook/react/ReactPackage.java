// Stand-in for React Native's ReactPackage (react-android is not served by any registry): makes
// the native modules of one package. View managers are left out, as no JavaScript renders here.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
