/*
 * Launches the crop screens and the single-image editor, each started for a result on the caller's
 * activity. Construction writes the auto-crop choice into static CropSettings fields. As a result,
 * the most recently constructed launcher sets the mode for any crop screen started afterwards, and
 * cropImageList reads it to pick its title. Both crop methods fix the aspect ratio and turn off
 * guidelines, flipping and rotation. openImageEditor may also install a static banner listener
 * before it starts EditImageActivity.
 */
package com.fentevex.photo.video.status.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Pair;
import android.widget.LinearLayout;

import ja.burhanrashid52.photoeditor.imagecropper.CropImageView;
import ja.burhanrashid52.photoeditor.photoeditor.EditImageActivity;

import app.ads.AdBannerHelper;
import app.ads.AdsManager;
import app.ads.DebugLog;
import app.media2.AppCache;
import cropper.CropBanner;
import cropper.CropSettings;
import ui.filter.DensityUtil;

import java.util.ArrayList;

public class ImageCropLauncher {
    /**
     * Set to an empty array in the constructor and sent to the editor as the stickerList extra.
     */
    private int[] stickerList;

    ImageCropLauncher(boolean autoCrop) {
        stickerList = new int[0];
        // These fields are static and shared by every launcher, so the last constructor call
        // decides the mode.
        CropSettings.useCustomCrop = false;
        CropSettings.autoCrop = autoCrop;
    }

    public void cropImageList(Activity activity, ArrayList<Pair<Long, String>> originalPath, ArrayList<Pair<Long, Integer>> sequenceOrder, ArrayList<Pair<Integer, Integer>> imageDimensions) {
        DebugLog.log("cropImage 5 : " + originalPath.size());

        String text = "Adjust Manually";
        // Auto-crop screens get a null title; manual ones get "Adjust Manually".
        if (CropSettings.autoCrop) {
            text = null;
        }

        // No source URI is given; the images come from the three parallel lists, which are passed
        // on as they are.
        ja.burhanrashid52.photoeditor.imagecropper.CropImage.activity(null)
                .setActivityTitle(text)
                .setGuidelines(CropImageView.Guidelines.OFF)
                .setMultiImageList(originalPath, sequenceOrder, imageDimensions)
                .setAllowFlipping(false)
                .setAllowRotation(false)
                .setFixAspectRatio(true)
                .start(activity);
    }

    public void cropImageUri(Activity activity, Uri sourceUri, int width, int height) {
        DebugLog.log("cropImage : " + width + "   " + height);
        DebugLog.log("cropImage 5 : " + sourceUri.getPath());

        // The initial crop window covers the whole requested size from the top-left corner, and
        // the ratio is locked to width:height. For example, 1080 by 1920 gives the window (0, 0,
        // 1080, 1920) with ratio 1080:1920.
        Rect cropRect = new Rect(0, 0, width, height);
        ja.burhanrashid52.photoeditor.imagecropper.CropImage.activity(sourceUri)
                .setActivityTitle("Adjust Manually")
                .setGuidelines(CropImageView.Guidelines.OFF)
                .setInitialCropWindowRectangle(cropRect)
                .setAspectRatio(width, height)
                .setAllowFlipping(false)
                .setAllowRotation(false)
                .setFixAspectRatio(true)
                .start(activity);
    }


    public void openImageEditor(Activity activity, String path, boolean isOvelay) {

        // The banner listener is set only when ads and the editor's bottom banner are on. It is not
        // cleared here when that check fails.
        if (AdsManager.isAdsEnabled() && AdsManager.AdsFlags.bottomBanner.isEditSingleImageScreen()) {
            CropBanner.setBannerListener(new CropBanner.BannerListener() {
                @Override
                public void attachLayout(Activity activity, LinearLayout linearLayout) {
                    AdBannerHelper adHelper = new AdBannerHelper(activity);
                    // Adds 8 dp of padding above and below the banner, converted to pixels for
                    // this activity's density.
                    linearLayout.setPadding(0, DensityUtil.dpToPx(activity, 8.0F), 0, DensityUtil.dpToPx(activity, 8.0F));
                    linearLayout.setBackgroundColor(activity.getColor(R.color.bottom_ad_bg_color));
                    adHelper.attachTo(linearLayout);
                }
            });
        }

        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra("path", path);
        // The same path is sent as both the edited path and the original path.
        intent.putExtra("originalPath", path);
        intent.putExtra("is_override", isOvelay);
        intent.putExtra("stickerList", stickerList);
        // Temp folders are passed as absolute paths taken from AppCache.
        intent.putExtra("temp_resource_file_path", AppCache.dataDir.getAbsolutePath());
        intent.putExtra("temp_thumb_folder_path", AppCache.tempThumbDir.getAbsolutePath());
        // The result comes back with request code 1000002.
        activity.startActivityForResult(intent, 1000002);
    }
}
