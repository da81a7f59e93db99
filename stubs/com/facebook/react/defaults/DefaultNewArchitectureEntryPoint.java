// Stand-in for React Native's DefaultNewArchitectureEntryPoint (react-android is not served by any
// registry): the new architecture is never loaded here, so both flags stay off.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    private DefaultNewArchitectureEntryPoint() {
    }

    public static boolean getFabricEnabled() {
        return false;
    }

    public static boolean getConcurrentReactEnabled() {
        return false;
    }
}
