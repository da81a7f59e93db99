/*
 * Asks for the media-read permissions that suit the running Android version and reports the
 * outcome through two empty hooks that subclasses override. onCreate fills the permission list, a
 * subclass calls requestPermissions, and the system's answer arrives in
 * onRequestPermissionsResult. That method either calls onPermissionsGranted or runs the denial
 * path. On denial onPermissionsReady runs first, then a snackbar stays up offering either a new
 * request or the app's settings screen; it attaches to the view passed to setAnchorView, so that
 * view must be set before any denial.
 */
package app.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.resources.ids.StringIds;

/** @noinspection ALL*/
public class PermissionActivity extends AppCompatActivity {
    /**
     * One request code serves the first request, the re-request from the snackbar and the settings
     * launch.
     */
    private final static int PERMISSIONS_REQUEST = 100000;

    /**
     * Set once in onCreate: the three media permissions on API 33 and up, otherwise read and write
     * external storage.
     */
    private String[] permissions;

    protected View v;

    /**
     * onPermissionsReady runs before the snackbar, so subclasses are notified on every denial,
     * repeated ones included.
     */
    private void handlePermissionsDenied() {
        onPermissionsReady();
        checkRationaleNeeded();
    }

    /**
     * A rationale for any single permission selects the rationale snackbar; only when none needs
     * one is the user sent to the app's settings page instead of being asked again.
     */
    private void checkRationaleNeeded() {
        boolean shouldExplain = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                shouldExplain = true;
            }
        }

        if (!shouldExplain) {
            showSettingsSnackbar();
        } else {
            showRationaleSnackbar();
        }
    }

    private void showSettingsSnackbar() {
        Snackbar.make(v, getString(StringIds.permissionSettingsMessage), Snackbar.LENGTH_INDEFINITE).setAction(getString(StringIds.settingsAction),
            view -> {
                // A package URI for this app makes the details screen open on this app's own
                // entry.
                Uri uri = Uri.fromParts(getString(StringIds.packageScheme), getPackageName(),
                        null);
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                );
                // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setData(uri);
                startActivityForResult(intent, PERMISSIONS_REQUEST);
            }
        ).show();
    }

    private void showRationaleSnackbar() {
        Snackbar.make(v, getString(StringIds.permissionRationaleMessage), Snackbar.LENGTH_INDEFINITE).setAction(getString(StringIds.grantPermissionAction),
            view -> ActivityCompat.requestPermissions(this, permissions,
                    PERMISSIONS_REQUEST
            )
        ).show();
    }

    /**
     * Checks the same set onCreate chose, so it must run after onCreate. If all are granted,
     * onPermissionsGranted runs at once with no dialog; otherwise the whole array is requested
     * even when only one is missing.
     */
    protected void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, getReadMediaImagesPermission())
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, getReadMediaAudioPermission())
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, getReadMediaVideoPermission())
                            == PackageManager.PERMISSION_GRANTED) {
                onPermissionsGranted();
            } else {
                ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, getReadExternalStoragePermission())
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, getWriteExternalStoragePermission())
                            == PackageManager.PERMISSION_GRANTED) {
                onPermissionsGranted();
            } else {
                ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
            }
        }
    }

    protected void onPermissionsReady() {
    }

    protected void onPermissionsGranted() {

    }

    protected void setAnchorView(View anchor) {
        v = anchor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    getReadMediaAudioPermission(),
                    getReadMediaImagesPermission(),
                    getReadMediaVideoPermission()
            };
        } else {
            permissions = new String[]{
                    getReadExternalStoragePermission(),
                    getWriteExternalStoragePermission()
            };
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Another request code or any denied permission is handled as a denial
        boolean passed = requestCode != PERMISSIONS_REQUEST;

        for (int result : grantResults) {
            // -1 is PackageManager.PERMISSION_DENIED, so one refusal in the batch is enough; an
            // empty result array with the matching code falls through to onPermissionsGranted.
            if (result == -1) {
                passed = true;
                break;
            }
        }

        if (passed) {
            handlePermissionsDenied();
        } else {
            onPermissionsGranted();
        }
    }

    private String getReadMediaAudioPermission(){
        return android.Manifest.permission.READ_MEDIA_AUDIO;
    }

    private String getReadMediaImagesPermission(){
        return android.Manifest.permission.READ_MEDIA_IMAGES;
    }

    private String getReadExternalStoragePermission(){
        return android.Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private String getReadMediaVideoPermission(){
        return android.Manifest.permission.READ_MEDIA_VIDEO;
    }

    private String getWriteExternalStoragePermission(){
        return android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }
}
