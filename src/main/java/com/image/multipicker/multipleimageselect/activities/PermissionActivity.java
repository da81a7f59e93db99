/*
 * Base activity that gathers media permissions for its subclasses. onCreate picks the permission
 * set by API level. checkAndRequestPermissions either calls onPermissionsGranted at once or
 * requests the whole set with code 1000, and onRequestPermissionsResult sends the answer to
 * onPermissionsGranted or to the denial path. That path runs the onPermissionDenied hook, then
 * shows an indefinite snackbar that asks again when the system will show a rationale, or opens the
 * app's settings page otherwise.
 */
package com.image.multipicker.multipleimageselect.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import resources.Strings;

import com.google.android.material.snackbar.Snackbar;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs, so checkAndRequestPermissions and the snackbar actions must be
     * used only after it.
     */
    private String[] permissions;
    /**
     * Anchor for both snackbars; Snackbar.make throws on a null view, so subclasses must call
     * setRootView before a denial can be handled.
     */
    protected View rootView;

    private void handlePermissionDenied() {
        onPermissionDenied();
        showPermissionRationale();
    }

    private void showPermissionRationale() {
        boolean shouldShowRationle = false;
        // The loop does not stop early; one permission needing a rationale is enough. The call
        // returns false after the user chose not to be asked again, so that case takes the
        // settings path.
        for (String permission : this.permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                shouldShowRationle = true;
            }
        }
        if (shouldShowRationle) {
            showRationaleSnackbar();
        } else {
            showSettingsSnackbar();
        }
    }

    private void showSettingsSnackbar() {
        // -2 is Snackbar.LENGTH_INDEFINITE: the message stays until its action is tapped or it is
        // dismissed.
        Snackbar.make(this.rootView, getString(Strings.permission_settings_message), -2).setAction(getString(Strings.open_settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String scheme = PermissionActivity.this.getString(Strings.package_scheme);
                Uri uri = Uri.fromParts(scheme, PermissionActivity.this.getPackageName(), null);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setData(uri);
                // This class does not override onActivityResult, so the result for code 1000
                // reaches only a subclass that does.
                PermissionActivity.this.startActivityForResult(intent, 1000);
            }
        }).show();
    }

    private void showRationaleSnackbar() {
        Snackbar.make(this.rootView, getString(Strings.permission_rationale_message), -2).setAction(getString(Strings.grant_permission), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the same set again with code 1000, so the answer comes back through
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(PermissionActivity.this, permissions, 1000);
            }
        }).show();
    }

    protected void checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            // 0 is PackageManager.PERMISSION_GRANTED; on API 33 and above all three media
            // permissions must be granted, otherwise the whole set is requested.
            if (ContextCompat.checkSelfPermission(this, getImagesPermission()) == 0 && ContextCompat.checkSelfPermission(this, getAudioPermission()) == 0 && ContextCompat.checkSelfPermission(this, getVideoPermission()) == 0) {
                onPermissionsGranted();
            } else {
                ActivityCompat.requestPermissions(this, this.permissions, 1000);
            }
        } else if (ContextCompat.checkSelfPermission(this, getStoragePermission()) == 0 && ContextCompat.checkSelfPermission(this, getWriteStoragePermission()) == 0) {
            onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, this.permissions, 1000);
        }
    }

    protected boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, getImagesPermission()) != 0 || ContextCompat.checkSelfPermission(this, getAudioPermission()) != 0 || ContextCompat.checkSelfPermission(this, getVideoPermission()) != 0) {
                return false;
            }
            return true;
        } else if (ContextCompat.checkSelfPermission(this, getStoragePermission()) != 0 || ContextCompat.checkSelfPermission(this, getWriteStoragePermission()) != 0) {
            return false;
        } else {
            return true;
        }
    }

    protected void onPermissionDenied() {
    }

    /**
     * Can run synchronously inside checkAndRequestPermissions or later from
     * onRequestPermissionsResult, so overrides must handle both.
     */
    protected void onPermissionsGranted() {
    }

    protected void setRootView(View view) {
        this.rootView = view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= 33) {
            // Result arrays line up with this order; for example, on API 33 index 1 of iArr is the
            // answer for READ_MEDIA_IMAGES.
            this.permissions = new String[]{getAudioPermission(), getImagesPermission(), getVideoPermission()};
        } else {
            this.permissions = new String[]{getStoragePermission(), getWriteStoragePermission()};
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Any request code other than 1000 counts as denied, and so does any -1 (denied) result.
        // An empty result array, as from an interrupted request, also counts as denied.
        boolean isDenied = i != 1000 || iArr.length == 0;
        // -1 is PackageManager.PERMISSION_DENIED; for iArr {0, -1, 0} the scan stops at index 1
        // and the denial path runs.
        int length = iArr.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length) {
                break;
            } else if (iArr[i2] == -1) {
                isDenied = true;
                break;
            } else {
                i2++;
            }
        }
        if (isDenied) {
            handlePermissionDenied();
        } else {
            onPermissionsGranted();
        }
    }

    private String getAudioPermission() {
        return "android.permission.READ_MEDIA_AUDIO";
    }

    private String getImagesPermission() {
        return "android.permission.READ_MEDIA_IMAGES";
    }

    private String getStoragePermission() {
        return "android.permission.READ_EXTERNAL_STORAGE";
    }

    private String getVideoPermission() {
        return "android.permission.READ_MEDIA_VIDEO";
    }

    private String getWriteStoragePermission() {
        return "android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
