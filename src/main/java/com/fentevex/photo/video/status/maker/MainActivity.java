/*
 * Bridges native Android events into the React Native JavaScript side of the app through
 * RCTDeviceEventEmitter. onCreate shows the splash screen and registers the activity with
 * AdController.instance. It then starts and binds OnClearFromRecentService, installs an ad overlay
 * controller on MyApplication at once, and sets an error listener 500 ms later. Lifecycle
 * callbacks and the ad controller reach JavaScript through the same null-checked emit pattern, and
 * Branch deep-link handling runs in onStart and onNewIntent.
 */
package com.fentevex.photo.video.status.maker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Pair;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import io.branch.rnbranch.RNBranchModule;

import java.util.List;

import splash.SplashController;

/**
 * Hosts the React component "fentevex" and forwards events to JavaScript. "AndroidEventListener"
 * carries int codes: 1 on pause, 2 on resume, and 3 to 8 from the emit methods.
 * "AnalyticEventListener" carries strings.
 */
public class MainActivity extends ReactActivity {
    /**
     * Event names are the keys JavaScript subscribes under, so renaming either one stops delivery
     * to listeners registered under the old name.
     */
    private final String analyticEventName = "AnalyticEventListener";
    private final String androidEventName = "AndroidEventListener";
    private final int pauseEventCode = 1;
    private final int resumeEventCode = 2;
    private final int eventCodeThree = 3;
    private final int eventCodeFour = 4;
    private final int eventCodeFive = 5;
    private final int eventCodeSix = 6;
    private final int eventCodeSeven = 7;
    private final int eventCodeEight = 8;
    /**
     * Kept as a field so the same connection object is passed to bindService; it holds no state,
     * so a disconnect has nothing to reset.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            OnClearFromRecentService.LocalBinder binder = (OnClearFromRecentService.LocalBinder) service;
            binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) { }
    };

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Fabric and concurrent rendering follow the flags of DefaultNewArchitectureEntryPoint
        // instead of being fixed in this activity.
        return new com.facebook.react.defaults.DefaultReactActivityDelegate(
                this,
                getMainComponentName(),
                com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.getFabricEnabled(),
                com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.getConcurrentReactEnabled());
    }

    /**
     * Every emit checks the current React context for null first. An event fired while it is null
     * is dropped, not queued.
     */
    public void emitEventFive() {
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(androidEventName, eventCodeFive);
        }
    }

    /**
     * Sends a string payload under AnalyticEventListener, unlike the other emitters, which send
     * int codes under AndroidEventListener.
     */
    public void emitAnalyticEvent(String event) {
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(analyticEventName, event);
        }
    }

    public void emitEventFour() {
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(androidEventName, eventCodeFour);
        }
    }

    /**
     * Codes 3, 4 and 5 are not sent from anywhere inside this class; they go out only when another
     * holder of this activity calls these public methods.
     */
    public void emitEventThree() {
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(androidEventName, eventCodeThree);
        }
    }

    /**
     * Code 8 is sent from showAdOverlay in the controller installed by onCreate.
     */
    public void emitEventEight() {
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(androidEventName, eventCodeEight);
        }
    }

    /**
     * Code 6 is sent from resumeAdOverlay in the controller installed by onCreate.
     */
    public void emitEventSix() {
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(androidEventName, eventCodeSix);
        }
    }

    /**
     * Code 7 is sent from hideAdOverlay in the controller installed by onCreate.
     */
    public void emitEventSeven() {
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(androidEventName, eventCodeSeven);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Show the splash screen before the React view is created
        SplashController.show(this, R.style.SplashScreenTheme, true);
        // Passing null instead of savedInstanceState makes the activity ignore saved view state,
        // so a recreated activity builds its React root from scratch.
        super.onCreate(null);
        AdController.instance.setActivity(this);
        Intent intent = new Intent(this, OnClearFromRecentService.class);
        // Started as well as bound: onTaskRemoved reaches only a started service. The connection
        // only fetches the service and keeps no reference.
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        // A Handler built with no Looper uses the current thread's, here the main thread, so the
        // listener is set on the UI thread 500 ms later; errors reported before then do not reach
        // EditorFlowHelper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().setErrorListener(new MyApplication.AdEventListener() {
                    @Override
                    public void onEvent(String error, List<Pair<String, String>> keyValuePairs) {
                        // A new EditorFlowHelper is made per call: string errors are logged with
                        // their key pairs, while exceptions go to recordExceptionWithKeys below.
                        new EditorFlowHelper().logErrorWithKeys(error, keyValuePairs);
                    }

                    @Override
                    public void onError(Exception exception, List<Pair<String, String>> keyValuePairs) {
                        new EditorFlowHelper().recordExceptionWithKeys(exception, keyValuePairs);
                    }
                });
            }
        }, 500);
        // Installed synchronously, unlike the error listener, so ad overlay calls can reach
        // JavaScript from the moment onCreate returns: hide sends 7, show sends 8 and resume sends
        // 6.
        MyApplication.getInstance().setAdController(new MyApplication.AdController() {
            @Override
            public void hideAdOverlay() {
                emitEventSeven();
            }

            @Override
            public void showAdOverlay() {
                emitEventEight();
            }

            @Override
            public void resumeAdOverlay() {
                emitEventSix();
            }

            @Override
            public Activity getCurrentActivity() {
                // Returns this activity instance itself, not a lookup of whichever activity is in
                // front.
                return MainActivity.this;
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to Branch so a deep link that arrives while the activity already
        // exists is handled.
        RNBranchModule.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Code 1 is emitted after super.onPause, and only when a React context exists; a pause
        // before React has loaded sends nothing.
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(androidEventName, pauseEventCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If React has not finished loading at the first resume, the context is null and that code
        // 2 is dropped.
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(androidEventName, resumeEventCode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on first launch, with the data URI of the launching
        // intent, which is null when the app was opened without a link.
        RNBranchModule.initSession(getIntent().getData(), this);
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     */
    @Override
    protected String getMainComponentName() {
        return "fentevex";
    }
}
