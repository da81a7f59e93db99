// Stand-in for React Native's TurboReactPackage (react-android is not served by any registry):
// a package that makes its modules one by one, by the names its ReactModuleInfoProvider lists.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class TurboReactPackage implements ReactPackage {
    public abstract NativeModule getModule(String name, ReactApplicationContext reactContext);

    public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (ReactModuleInfo info : getReactModuleInfoProvider().getReactModuleInfos().values()) {
            NativeModule module = getModule(info.name(), reactContext);
            if (module != null) {
                modules.add(module);
            }
        }
        return modules;
    }
}
