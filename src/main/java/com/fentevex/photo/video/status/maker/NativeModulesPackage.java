/*
 * Gives React Native the app's own native modules when it asks for them with an application
 * context. The list holds one module.
 */
package com.fentevex.photo.video.status.maker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's own native module, MyNativeModule, with React Native.
 */
public class NativeModulesPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new MyNativeModule is built on each call, bound to the context passed in.
        modules.add(new MyNativeModule(reactContext));
        return modules;
    }
}
