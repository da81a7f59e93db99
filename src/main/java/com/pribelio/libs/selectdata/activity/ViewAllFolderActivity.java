/*
 * Shows a full-screen set of folder buttons under a titled toolbar with a banner ad, and turns
 * each button press into a MediaLoader call. onCreate removes the title bar and sets the
 * fullscreen flag before inflating the layout. It then runs initViews before initBannerAd, because
 * initViews assigns the activity field that the ad helper and each MediaLoader receive. The
 * no-record layout starts hidden and is passed to the image and audio loaders, and the same ad
 * helper instance goes to every loader.
 */
package com.pribelio.libs.selectdata.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdBannerHelper;
import app.fonts.FontUtils;
import app.media2.AppCache;
import app.media2.MediaLoader;
import app.resources.ids.LayoutRes;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;

public class ViewAllFolderActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Holds this same instance; it is assigned in initViews, so it stays null until initViews
     * runs.
     */
    private Activity activity;
    private RelativeLayout tvNoRecord;
    private AdBannerHelper adManager;

    private void initViews()
    {
        activity = this;
        TextView titleView = (TextView) findViewById(ViewIds.toolbarTitle);

        titleView.setText(getString(StringIds.viewAllFolderTitle));
        FontUtils.applyFont(this, FontUtils.defaultFont, titleView);

        tvNoRecord = (RelativeLayout) findViewById(ViewIds.noRecordLayout);
        tvNoRecord.setVisibility(View.GONE);

        // This activity is the one listener for all eight buttons, and onClick tells them apart by
        // view id, so a new button needs a line here and a branch there.
        findViewById(ViewIds.inactiveFolderButton).setOnClickListener(this);
        findViewById(ViewIds.loaderButton).setOnClickListener(this);
        findViewById(ViewIds.imageFolderButton).setOnClickListener(this);
        findViewById(ViewIds.disabledFolderButton).setOnClickListener(this);
        findViewById(ViewIds.audioFolderButton).setOnClickListener(this);
        findViewById(ViewIds.spareLoaderButton).setOnClickListener(this);
        findViewById(ViewIds.extraLoaderButton).setOnClickListener(this);
        findViewById(ViewIds.backButton).setOnClickListener(this);
    }

    private void initBannerAd()
    {
        adManager = new AdBannerHelper(activity);
        adManager.loadInterstitial();

        LinearLayout adContainer = (LinearLayout) findViewById(ViewIds.bannerContainer);
        adManager.attachTo(adContainer);
    }

    public void onClick(View view)
    {
        MediaLoader mediaLoader;
        int i = view.getId();
        // The inactive and disabled folder buttons are registered but return at once; an id that
        // matches no branch also does nothing.
        if (i == ViewIds.inactiveFolderButton) {
            return;
        }
        if (i == ViewIds.spareLoaderButton) {
            mediaLoader = new MediaLoader(activity, adManager);
        } else if (i == ViewIds.loaderButton) {
            mediaLoader = new MediaLoader(activity, adManager);
        } else if (i == ViewIds.imageFolderButton) {
            MediaLoader mediaLoader2 = new MediaLoader(activity, adManager);
            // Loads the crop image directory kept in AppCache and hands over the hidden no-record
            // layout with it.
            mediaLoader2.loadImageFolder(AppCache.cropImageDir, tvNoRecord);
        } else if (i == ViewIds.extraLoaderButton) {
            mediaLoader = new MediaLoader(activity, adManager);
        } else if (i == ViewIds.disabledFolderButton) {
            return;
        } else if (i == ViewIds.audioFolderButton) {
            MediaLoader mediaLoader3 = new MediaLoader(activity, adManager);
            mediaLoader3.loadAudioFiles(tvNoRecord);
        } else if (i == ViewIds.backButton) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing the flag as both value and mask changes only that bit.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.activityViewAllFolder);

        initViews();
        initBannerAd();
    }
}
