package com.fentevex.photo.video.status.maker;

import app.drabenor.ReactInitializer;

import com.facebook.react.h_2;
import com.facebook.react.o_2;
import com.facebook.react.u_2;
import com.facebook.react.v_2;
import com.facebook.react.defaults.d_2;
import com.facebook.soloader.SoLoader;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import io.branch.rnbranch.RNBranchModule;

import java.util.List;

/**
 * Application class that supplies the React host returned by e(). In that host, f() returns
 * "index" and o() mirrors BuildConfig.DEBUG.
 */
public class MainApplication extends MyApplication implements o_2 {

    private final u_2 reactNativeHost =
            new d_2(this) {
                @Override
                protected List<v_2> i() {
                    // NativeModulesPackage is appended after the packages from h_2(this).a().
                    List<v_2> packages = new h_2(this).a();
                    packages.add(new NativeModulesPackage());
                    return packages;
                }

                @Override
                protected String f() {
                    return "index";
                }

                @Override
                public boolean o() {
                    return BuildConfig.DEBUG;
                }

                @Override
                protected boolean q() {
                    return false;
                }
            };

    @Override
    public u_2 e() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        // MyApplication.onCreate runs before the static fields below are assigned, so it sees
        // their earlier values.
        super.onCreate();
        //init variables
        MyApplication.screenWidth = 1000001;
        MyApplication.screenHeight = 1000002;
        MyApplication.languageCode = "is_add_more_image";
        MyApplication.userId = "images";
        MyApplication.userToken = "choose_single_image_id";
        MyApplication.musicPath = "choose_single_image_position";
        MyApplication.projectName = "choose_single_image_path";
        // These fields copy BuildConfig compile-time constants.
        MyApplication.selectedSubtitle = BuildConfig.BUILD_TYPE;
        MyApplication.serverKey = BuildConfig.BASE_URL_TYPE;
        MyApplication.isFirstRun = BuildConfig.IS_LOG_ENABLE;
        MyApplication.isDebug = BuildConfig.DEBUG;
        MyApplication.isTrial = BuildConfig.IS_TEST_AD;
       // Initialize Branch and SoLoader on a background thread

       new Thread(
        () -> {
    			// Branch and SoLoader setup run on their own thread. They may still be running
    			// when initReactNative is called below on the main thread.
    			RNBranchModule.enableLogging();

    			 RNBranchModule.getAutoInstance(this);

    			 SoLoader.init(this, /* native exopackage */ false);
        		}
       ).start();


        // Uses the host defined above, reached through e().j().
        ReactInitializer.initReactNative(this, e().j());
    }
}
