// Stand-in for react-native-permissions' RNPermissionsModule (an npm package, not served by any
// Maven registry): the module JavaScript knows as "RNPermissions"; no Java code calls its methods.
package com.zoontek.rnpermissions;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNPermissionsModule extends ReactContextBaseJavaModule {
    public RNPermissionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNPermissions";
    }
}
