// Stand-in for React Native's ReactModuleInfo (react-android is not served by any registry): what
// a package says about one of its modules; only the name is used here.
package com.facebook.react.module.model;

public class ReactModuleInfo {
    private final String name;

    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
            boolean needsEagerInit, boolean hasConstants, boolean isCxxModule, boolean isTurboModule) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
