/*
 * Turns activity results from the image picker, the photo editor and a third screen into actions.
 * Selected images are copied into BannerItem records, serialized to JSON and opened in the preview
 * editor. Edited-photo results go back to the JavaScript callback, and the third result raises an
 * event on the main activity. MyNativeModule builds one handler per result and passes the callback
 * that matches the request code.
 */
package com.fentevex.photo.video.status.maker;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdsConfigApi;
import app.ads.DebugLog;
import editor.model.BannerItem;
import model.SelectedImage;

public class ImageResultHandler {

    private Activity activity;

    ImageResultHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * With no result data it answers the callback with an empty string and 0. Otherwise each
     * selected image with a non-null path becomes a BannerItem with its name, duration, paths,
     * crop rect, ratio and size. imgCount counts only those entries, so three picks with one null
     * path give a count of 2.
     */
    public void processSelectedImages(Intent data, Callback callback) {
        if (data != null) {
            boolean isAppend = data.getBooleanExtra("is_add_more_image", false);
            ArrayList<SelectedImage> mItemList = data.getParcelableArrayListExtra("images");
            if (mItemList == null) mItemList = new ArrayList<>();

            List<BannerItem> items = new ArrayList<>();
            int imgCount = 0;

            for (int i = 0; i < mItemList.size(); i++) {
                try {
                    String path = mItemList.get(i).getPath();
                    String name = mItemList.get(i).getName();

                    if (path != null) {
                        BannerItem img = new BannerItem();
                        img.setPath(path);
                        img.setName(name);
                        img.setDuration(mItemList.get(i).getDuration());
                        img.setOriginalPath(mItemList.get(i).getOriginalPath());
                        img.setCroppedPath(mItemList.get(i).getCroppedPath());
                        img.setCropRect(mItemList.get(i).getCropRect());
                        img.setCropRatio(mItemList.get(i).getCropRatio());
                        img.setSize(mItemList.get(i).getWidth(), mItemList.get(i).getHeight());
                        items.add(img);
                        imgCount++;
                    }
                } catch (Exception e) {
                    // Any failure while copying an entry aborts the whole batch as an unchecked
                    // exception instead of skipping that image.
                    throw new RuntimeException(e);
                }
            }

            String imageList = new AdsConfigApi().toJson(items);

            EditorFlowHelper editorFlow = new EditorFlowHelper();

            // When adding to an existing set, the preview opens on top and this activity stays.
            // For a new set, the activity closes with a slide-out animation after the preview
            // starts.
            if (isAppend) {

                DebugLog.log("Tag", "onActivityStarted 4 ");

                editorFlow.openPreview(activity, imgCount, imageList, true);
            } else {

                editorFlow.openPreview(activity, imgCount, imageList, false);
                activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                activity.finish();
            }

        } else try {
            // Errors thrown by the callback, including a null callback, are swallowed here.
            callback.invoke("", 0);
        } catch (Exception e) {
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, Callback callback) {
        if (requestCode == 1000001) {
            // -1 is Activity.RESULT_OK, so a cancelled picker or editor produces no callback at
            // all.
            if (resultCode == -1) {
                processSelectedImages(data, callback);
            }
        } else if (requestCode == 1000002) {
            if (resultCode == -1) {
                handleFilterResult(data, callback);
            }
        } else if (requestCode == 1000003) {
            // Check if an activity is set before treating it as MainActivity
            AdController ctrl = AdController.instance;
            // Runs only when an activity was registered with AdController, and that activity is
            // taken to be MainActivity.
            if (ctrl.getActivity() != null) {
                ((MainActivity) ctrl.getActivity()).emitEventThree();
            }
        }
    }

    /**
     * Answers editPhoto with the edited image's path and whether saving it succeeded.
     */
    private void handleFilterResult(Intent data, Callback callback) {
        if (data != null && callback != null) {
            callback.invoke(data.getStringExtra("path"), data.getBooleanExtra("isSuccess", false));
        }
    }
}
