package com.pribelio.videomaker.photowithmusic.v1.mp3cutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.VideoListAdapter;
import app.ads.AdBannerHelper;
import app.media.MediaItem;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import app.fonts.FontUtils;
import app.resources.ids.ColorRes;
import app.resources.ids.LayoutRes;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;

import java.util.ArrayList;

public class ViewAllAudioCutterActivity extends AppCompatActivity {
    private Activity activity = this;
    private ArrayList<MediaItem> audioList;
    private VideoListAdapter audioAdapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private MyApplication application;
    private AdBannerHelper adManager;


    /**
     * Handle back button click from toolbar
     */
    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * Setup list and empty text views
     */
    private void setupViews() {
        // Must run before setupRecyclerView, which uses the recyclerView field assigned here.
        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setBackgroundResource(ColorRes.listBackground);
        emptyText = findViewById(ViewIds.emptyText);
        // Hidden at setup. Nothing shown here makes it visible, even for an empty list.
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Setup banner advertisement
     */
    private void setupAds() {
        // Create the banner helper
        adManager = new AdBannerHelper(activity);

        // Attach banner to its container
        LinearLayout adBannerContainer = findViewById(ViewIds.bannerContainer);
        // Only attaches the banner. No interstitial is loaded here.
        adManager.attachTo(adBannerContainer);
    }

    /**
     * Initialize RecyclerView with audio list adapter
     */
    private void setupRecyclerView() {
        // The adapter gets whatever list getMusicTracks returns, not a new one.
        audioList = MyApplication.getMusicTracks();

        // A span count of 1 gives a single-column grid, which behaves like a vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        audioAdapter = new VideoListAdapter(this, audioList);
        recyclerView.setAdapter(audioAdapter);
    }

    /**
     * Initialize UI components and apply styling
     */
    private void init() {
        TextView title = (TextView) findViewById(ViewIds.titleText);
        title.setText(getString(StringIds.audioCutterTitle));
        FontUtils.applyFont(this, FontUtils.defaultFont, title);
        findViewById(ViewIds.backButton).setOnClickListener(v -> onBackButtonClicked(v));
    }

    /**
     * Activity lifecycle: Called when activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutRes.activityAudioCutter);

        application = MyApplication.getInstance();

        // Setup views, RecyclerView with adapter and banner
        setupViews();
        init();
        // Runs after setupViews, because recyclerView is null until then.
        setupRecyclerView();
        // Last in onCreate, so if an earlier step throws, adManager stays null. The lifecycle
        // methods check for that.
        setupAds();
    }

    /**
     * Activity lifecycle: Called when activity is destroyed
     * Cleanup banner ad resources
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.destroy();
        }
    }

    /**
     * Handle options menu item selection
     * 
     * @param item The selected menu item
     * @return True if item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After going back, the call still falls through to super, and its result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Activity lifecycle: Called when activity is paused
     * Pause banner ad to save resources
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.pause();
        }
    }

    /**
     * Activity lifecycle: Called when activity is resumed
     * Resume banner ad display
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
    }

}
