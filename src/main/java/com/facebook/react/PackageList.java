package com.facebook.react;

import permissions.PermissionsPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The package list that React Native's build generates from the app's native dependencies: here
 * the packages this code holds.
 */
public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.asList(new PermissionsPackage()));
    }
}
