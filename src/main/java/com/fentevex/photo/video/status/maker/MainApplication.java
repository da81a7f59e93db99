/*
 * Supplies the React Native host for the app and prepares shared state before React starts.
 * onCreate runs the MyApplication setup and fills MyApplication's static fields from constants and
 * BuildConfig. It then starts Branch and SoLoader setup on a new thread and hands the host's
 * instance manager to ReactInitializer.
 */
package com.fentevex.photo.video.status.maker;

import app.drabenor.ReactInitializer;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import io.branch.rnbranch.RNBranchModule;

import java.util.List;

/**
 * Application class that supplies the React host returned by getReactNativeHost(). In that host,
 * getJSMainModuleName() returns "index" and getUseDeveloperSupport() mirrors BuildConfig.DEBUG.
 */
public class MainApplication extends MyApplication implements ReactApplication {

    /**
     * Created once with the Application and returned by getReactNativeHost; its
     * getReactInstanceManager builds the manager on first call, which is the call made at the end
     * of onCreate.
     */
    private final ReactNativeHost reactNativeHost =
            new DefaultReactNativeHost(this) {
                @Override
                protected List<ReactPackage> getPackages() {
                    // NativeModulesPackage is appended after the packages from PackageList.
                    List<ReactPackage> packages = new PackageList(this).getPackages();
                    packages.add(new NativeModulesPackage());
                    return packages;
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }

                @Override
                public boolean getUseDeveloperSupport() {
                    return BuildConfig.DEBUG;
                }

                @Override
                protected boolean isNewArchEnabled() {
                    // Returned directly rather than read from
                    // BuildConfig.IS_NEW_ARCHITECTURE_ENABLED, so changing that flag alone does
                    // not switch this host.
                    return false;
                }
            };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //init variables
        MyApplication.screenWidth = 1000001;
        MyApplication.screenHeight = 1000002;
        MyApplication.languageCode = "is_add_more_image";
        MyApplication.userId = "images";
        MyApplication.userToken = "choose_single_image_id";
        MyApplication.musicPath = "choose_single_image_position";
        MyApplication.projectName = "choose_single_image_path";
        // With the current BuildConfig, buildType becomes release, serverKey becomes prod, and
        // isFirstRun, isDebug and isTrial are all false.
        MyApplication.buildType = BuildConfig.BUILD_TYPE;
        MyApplication.serverKey = BuildConfig.BASE_URL_TYPE;
        MyApplication.isFirstRun = BuildConfig.IS_LOG_ENABLE;
        MyApplication.isDebug = BuildConfig.DEBUG;
        MyApplication.isTrial = BuildConfig.IS_TEST_AD;
       // Initialize Branch and SoLoader on a background thread

       new Thread(
        () -> {
    			RNBranchModule.enableLogging();

    			 RNBranchModule.getAutoInstance(this);

    			 SoLoader.init(this, /* native exopackage */ false);
        		}
       ).start();


        // Uses the host defined above, reached through getReactNativeHost().getReactInstanceManager().
        ReactInitializer.initReactNative(this, getReactNativeHost().getReactInstanceManager());
    }
}
