/*
 * Registers one React Native native module, RNPermissions, through a TurboReactPackage. The
 * provider hands React Native the module info map, and getModule builds the module for a requested
 * name. The switch in getModule must accept every name put into the info map, since it returns
 * null for anything else.
 */
package permissions;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.zoontek.rnpermissions.RNPermissionsModule;

import java.util.HashMap;
import java.util.Map;

import com.facebook.react.module.model.ReactModuleInfoProvider;

public class PermissionsPackage extends TurboReactPackage {
    private static Map createModuleInfoMap() {
        Map hashMap = new HashMap();
        // A new map is built on every provider call, so nothing is cached between lookups.
        hashMap.put("RNPermissions", new ReactModuleInfo("RNPermissions", "RNPermissions", false, false, true, false, false));
        return hashMap;
    }


    @Override
    public NativeModule getModule(String str, ReactApplicationContext reactApplicationContext) {
        switch (str) {
            case "RNPermissions":
                return new RNPermissionsModule(reactApplicationContext);
            default:
                return null;
        }
    }


    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return () -> createModuleInfoMap();
    }
}
