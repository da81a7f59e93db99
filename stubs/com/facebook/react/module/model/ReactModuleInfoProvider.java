// Stand-in for React Native's ReactModuleInfoProvider (react-android is not served by any
// registry): a package's modules by name.
package com.facebook.react.module.model;

import java.util.Map;

public interface ReactModuleInfoProvider {
    Map<String, ReactModuleInfo> getReactModuleInfos();
}
