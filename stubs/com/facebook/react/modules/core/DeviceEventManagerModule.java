// Stand-in for React Native's DeviceEventManagerModule (react-android is not served by any
// registry): only its RCTDeviceEventEmitter, JavaScript's event emitter, which
// ReactContext.getJSModule serves.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
