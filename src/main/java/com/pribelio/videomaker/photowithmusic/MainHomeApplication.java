package com.pribelio.videomaker.photowithmusic;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.ads.AdBannerHelper;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.ads.ScreenMetrics;
import com.pribelio.libs.selectdata.activity.ViewAllFolderActivity;
import com.pribelio.libs.selectdata.activity.ViewPhotoActivity;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateVideoService;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.ImageCreatorService;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.MainProgressCreate;
import util.file.FileUtils;
import model.MediaItem;
import app.resources.ids.LayoutRes;
import app.resources.ids.ViewIds;
import app.media2.AppCache;
import app.media2.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class MainHomeApplication extends AppCompatActivity implements View.OnClickListener {
    private AppCompatActivity activity = this;
    private MyApplication application;
    private AdBannerHelper adManager;


    /**
     * Setup button click listeners for card actions
     */
    private void setupButtons() {
        findViewById(ViewIds.selectFolderButton).setOnClickListener(v -> {
            Intent intent = new Intent(activity, ViewAllFolderActivity.class);
            startActivity(intent);
        });

        // No action assigned to these cards
        findViewById(ViewIds.audioCutterButton).setOnClickListener(v -> {
        });

        findViewById(ViewIds.videoCutterButton).setOnClickListener(v -> {
        });

        findViewById(ViewIds.splitScreenButton).setOnClickListener(v -> {
        });
    }

    /**
     * Setup banner advertisement
     */
    private void setupAdBanner() {
        // Create and load the banner ad
        adManager = new AdBannerHelper(activity);
        adManager.loadInterstitial();

        // Show banner inside its FrameLayout container
        android.widget.FrameLayout adBannerContainer = findViewById(ViewIds.adContainer);
        adManager.attachTo(adBannerContainer);
    }

    /**
     * Get update counter from SharedPreferences
     * 
     * @param context Application context
     * @return Current update counter value
     */
    public static int getUpdateCounter(Context context) {
        // File name and key are both "UpdateAppVesion" and must match saveUpdateCounter. The
        // default 4 is already at least 3, so the first check with a newer version available shows
        // the dialog.
        SharedPreferences prefs = context.getSharedPreferences("UpdateAppVesion", Context.MODE_PRIVATE);
        return prefs.getInt("UpdateAppVesion", 4);
    }

    /**
     * Configure the insets controller of the decor view for fullscreen display
     */
    private void setupWindowInsets() {
        // Runs before the window flags and content view are set in onCreate. If no insets
        // controller is returned, the window is left unchanged.
        final var window = getWindow();

        WindowInsetsControllerCompat decorFitsSystemWindows = ViewCompat.getWindowInsetsController(window.getDecorView());
        if (decorFitsSystemWindows == null)
            return;

        decorFitsSystemWindows.setSystemBarsBehavior(2);

        decorFitsSystemWindows.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Check if video creation service is running
     * If true, redirect to progress screen on startup - prevents duplicate
     * creation
     * 
     * @return true if creation service is running, false otherwise
     */
    private boolean isCreatingVideo() {
        // Either service counts, so a slideshow still being built from images also sends the user
        // to the progress screen.
        return MyApplication.isServiceRunning(this, CreateVideoService.class) ||
                MyApplication.isServiceRunning(this, ImageCreatorService.class);
    }

    /**
     * Open Play Store listing of this app and dismiss dialog
     */
    private void rateAppAndDismiss(Dialog dialog, View view) {
        openStoreListing(getPackageName());
        dialog.dismiss();
    }

    /**
     * Dismiss dialog
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Save update counter to SharedPreferences
     * 
     * @param context Application context
     * @param counter New counter value to save
     */
    private void saveUpdateCounter(Context context, int counter) {
        // Must use the same file and key as getUpdateCounter. commit() writes synchronously, and
        // its boolean result is ignored.
        SharedPreferences prefs = context.getSharedPreferences("UpdateAppVesion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("UpdateAppVesion", counter);
        editor.commit();
    }

    /**
     * Initialize UI components
     * Sets up click listeners for share and settings buttons
     */
    private void initViews() {
        // Clear cache on startup
        clearCache();
        // Setup click listeners for bottom buttons
        findViewById(ViewIds.proButton).setOnClickListener(this);
        // The pro button is registered too, but onClick does nothing for it.
        findViewById(ViewIds.shareButton).setOnClickListener(this);
        findViewById(ViewIds.settingsButton).setOnClickListener(this);
        // Setup card click listeners
        setupButtons();

        // Last step, so it runs after listeners are attached. It currently has no body.
        setupPlaceholders();
    }

    private void setupPlaceholders() {
    }

    /**
     * Handle Settings button click
     */
    private void onSettingsClick() {
    }

    /**
     * Check for app updates by comparing version codes
     * Shows update dialog depending on a counter stored in preferences
     */
    private void checkForUpdate() {
        // Only NameNotFoundException is caught. Any other failure inside this block propagates to
        // onCreate.
        try {
            DebugLog.log("showDialogUpdateAvailable getCounterShowDialogUpdate: " + getUpdateCounter(this));

            // Get current app version
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentVersionStr = pInfo.versionName;
            // Dots are removed and the rest is read as one integer, e.g. "1.2.3" becomes 123. A
            // versionName with anything other than digits and dots throws NumberFormatException.
            int currentVersionCode = Integer.parseInt(currentVersionStr.replace(".", ""));

            // Debug current version vs available version
            DebugLog.log("showDialogUpdateAvailable numberVersion: " + currentVersionCode + " update: "
                    + AdsManager.getNumberVersionAppAvailable(this));

            // If available version is newer than current version
            if (AdsManager.getNumberVersionAppAvailable(this) > currentVersionCode) {
                // Show the dialog once the counter reaches 3, otherwise increment it
                if (getUpdateCounter(this) >= 3) {
                    // After a reset to 0, three more checks raise the counter 0→1→2→3, and the
                    // fourth shows the dialog, so it appears on every fourth check while an update
                    // is pending.
                    saveUpdateCounter(this, 0); // Reset counter after showing

                    final Dialog dialog = new Dialog(this);
                    dialog.setContentView(LayoutRes.dialogUpdate);
                    // A transparent window background lets the dialog layout's own background and
                    // shape show.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);

                    // Set dialog content
                    ((TextView) dialog.findViewById(ViewIds.updateContentText))
                            .setText(AdsManager.getContentUpdateVersion(this));
                    ((TextView) dialog.findViewById(ViewIds.updateVersionText))
                            .setText("V" + AdsManager.getNumberVersionAppAvailable(this));

                    // Setup button listeners
                    ((TextView) dialog.findViewById(ViewIds.updateButton))
                            .setOnClickListener(v -> rateAppAndDismiss(dialog, v));
                    // The cancel button only dismisses. The counter is already reset, so the next
                    // three checks stay silent.
                    dialog.findViewById(ViewIds.cancelButton)
                            .setOnClickListener(v -> dismissDialog(dialog, v));

                    dialog.show();
                } else {
                    // Just increment counter
                    saveUpdateCounter(this, getUpdateCounter(this) + 1);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear cached files to free up storage
     * Called on app startup to clean temporary files
     */
    public void clearCache() {
        try {
            // This deletes getCacheDir() itself, not only its contents.
            deleteRecursive(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Java Garbage Collector - triggered for memory optimization
        System.runFinalization();
        // Both calls only request a collection. The runtime may ignore them.
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Recursively delete directory and all its contents
     * 
     * @param fileOrDirectory File or directory to delete
     * @return true if deletion successful, false otherwise
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete() fails on a non-empty directory. The
        // first failure stops the walk and returns false, so later entries stay.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            // A null path or one that is neither a file nor a directory, e.g. already gone,
            // reports false.
            return false;
        }
    }

    /**
     * Handle activity results
     * Processes: video import, image cropping, photo selection
     * 
     * @param requestCode Request identifier (200=image, 100=video, etc)
     * @param resultCode  Result code (OK, CANCELED, etc)
     * @param data        Intent containing selected image/video/crop data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.log("requestCode: " + requestCode);

        // Request 300 is a picked image, which is passed to the cropper. Its result comes back
        // here as request 203.
        if (requestCode == 300
                && resultCode == RESULT_OK) {
            if (data.getData() != null) {
                ja.burhanrashid52.photoeditor.imagecropper.CropImage.activity(data.getData()).start(activity);
            } else {
                ToastUtil.showToast(activity, "Data Null!");
            }
        } else if (requestCode == 203) {
            // A cancelled crop can arrive without an intent, so nothing is read from it.
            if (data == null) {
                DebugLog.log("CROP_IMAGE", "intent Null");
                return;
            }

            if (resultCode == RESULT_OK) {
                try {
                    DebugLog.log("CROP_IMAGE", "resultCode == -1");
                    Uri uriCrop = ja.burhanrashid52.photoeditor.imagecropper.CropImage.getActivityResult(data).getUri();

                    // The timestamp name keeps repeated crops from overwriting each other in
                    // cropImageDir.
                    String nameFile = "image_crop_" + System.currentTimeMillis() + ".png";
                    File outputFile = new File(AppCache.cropImageDir, nameFile);
                    InputStream in = getContentResolver().openInputStream(uriCrop);
                    FileUtils.copyStream(in, outputFile);
                    String tempRootImagePath = outputFile.getAbsolutePath();

                    DebugLog.log("finish crop: " + tempRootImagePath);

                    // The cropped copy's absolute path is passed as "data", with "class" set to
                    // "v1".
                    final var i = new Intent(activity, ViewPhotoActivity.class);
                    i.putExtra("class", "v1");
                    i.putExtra("data", tempRootImagePath);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Error: " + e, Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == 204) {
                Toast.makeText(activity, "Error: " + ja.burhanrashid52.photoeditor.imagecropper.CropImage.getActivityResult(data).getError(), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 204) {
            // This branch tests resultCode, not requestCode, and runs for any request that returns
            // 204.
            ja.burhanrashid52.photoeditor.imagecropper.CropImage.getActivityResult(data).getError();
        }

        // These three checks are separate ifs, not part of the else-if chain above, so each is
        // tested on every result.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            try {
                String nameFile = "temp_select_photo_" + System.currentTimeMillis() + ".png";
                File outputFile = new File(AppCache.themeDir, nameFile);

                InputStream in = getContentResolver().openInputStream(data.getData());
                FileUtils.copyStream(in, outputFile);
                String tempRootImagePath = outputFile.getAbsolutePath();

                ArrayList<MediaItem> clips = new ArrayList<>();
                MediaItem item = new MediaItem();

                item.setPath(tempRootImagePath);
                clips.add(item);

                // Existing clips are cleared, then the selection becomes exactly one item, the
                // copied image.
                MyApplication.getClips().clear();

                application.setSelectedClips(clips);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Error: " + e, Toast.LENGTH_SHORT).show();
            }
        }

        // Handled the same way as request 200: copy into themeDir, then a single-item clip list.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            try {
                String nameFile = "temp_select_photo_" + System.currentTimeMillis() + ".png";
                File outputFile = new File(AppCache.themeDir, nameFile);

                InputStream in = getContentResolver().openInputStream(data.getData());
                FileUtils.copyStream(in, outputFile);
                String tempRootImagePath = outputFile.getAbsolutePath();

                ArrayList<MediaItem> clips = new ArrayList<>();
                MediaItem item = new MediaItem();

                item.setPath(tempRootImagePath);
                clips.add(item);

                MyApplication.getClips().clear();

                application.setSelectedClips(clips);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Error: " + e, Toast.LENGTH_SHORT).show();
            }
        }
        // The video is only copied into themeDir and its path logged. No clip list is changed.
        if (requestCode == 100 && resultCode == RESULT_OK) { // select video
            try {
                String nameFile = "temp_select_video_" + System.currentTimeMillis() + ".mp4";
                File outputFile = new File(AppCache.themeDir, nameFile);

                InputStream in = getContentResolver().openInputStream(data.getData());
                FileUtils.copyStream(in, outputFile);

                DebugLog.log(outputFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Error: " + e, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Handle back button press
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handle click events for bottom navigation buttons
     * Routes to appropriate handler methods based on clicked button
     * 
     * @param v The view that was clicked
     */
    @Override
    public void onClick(View v) {
        final var id = v.getId();
        if (id == ViewIds.proButton) {
            // No action for this button
        } else if (id == ViewIds.shareButton) {
            onShareClick();
        } else if (id == ViewIds.settingsButton) {
            onSettingsClick();
        }
    }

    /**
     * Handle Share button click
     */
    private void onShareClick() {
    }

    /**
     * Called when activity is created
     * Initializes the activity and its UI components
     * 
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Insets are configured before the no-title and fullscreen flags. requestWindowFeature
        // must still come before setContentView.
        setupWindowInsets();

        // Hide title bar for fullscreen experience
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Check if video creation is in progress
        if (isCreatingVideo()) {
            // Redirect to progress screen
            Intent i = new Intent(MainHomeApplication.this, MainProgressCreate.class);
            // This happens before setContentView, so the home layout, ads and update check never
            // start while a service is running.
            startActivity(i);
            // 0, 0 turns off the transition animation, so the redirect appears as one screen
            // change.
            overridePendingTransition(0, 0);
            // Finishing inside onCreate skips onStart and onResume, so onResume never sees a null
            // adManager on this path.
            finish();
            return;
        }

        // Inflate the home screen layout
        setContentView(LayoutRes.activityHome);

        // Initialize application singleton
        application = MyApplication.getInstance();

        // Initialize all views and setup click listeners
        initViews();

        // Setup banner ad
        setupAdBanner();

        // Check for app updates
        checkForUpdate();
    }

    /**
     * Called when activity is resumed
     * Resumes the banner ad
     */
    @Override
    protected void onResume() {
        super.onResume();
        // adManager is created in onCreate, which must have completed setupAdBanner before this
        // runs.
        adManager.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Screen size is measured again on every start, then initViews runs again. The cache
            // is cleared and listeners are reattached each time.
            ScreenMetrics.init(this);
            DebugLog.log("onStart CameraScreen.CAMERA_HEIGHT: " + ScreenMetrics.screenHeight);
            // Initialize all views and setup click listeners
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open app in Google Play Store
     * Opens the store listing for the given package name
     */
    public void openStoreListing(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme needs an installed store app. Without one,
            // ActivityNotFoundException switches to the web listing.
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

}
