// Stand-in for the image cropper that the photo editor fork names (ArthurHub's
// Android-Image-Cropper CropImage with the fork's list mode, not served by any registry): the
// builder that starts CropImageActivity for request 203, and the reader of its result.
package ja.burhanrashid52.photoeditor.imagecropper;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";

    // Result extras: the fork's picker reads CROP_URI and CROP_IMAGE_PATH_LIST directly.
    static final String EXTRA_URI = "CROP_URI";
    static final String EXTRA_PATH_LIST = "CROP_IMAGE_PATH_LIST";
    static final String EXTRA_RECT = "CROP_RECT";
    static final String EXTRA_ERROR = "CROP_ERROR";
    // Options handed to CropImageActivity.
    static final String OPTION_TITLE = "title";
    static final String OPTION_GUIDELINES = "guidelines";
    static final String OPTION_FIX_ASPECT = "fixAspectRatio";
    static final String OPTION_ASPECT_X = "aspectRatioX";
    static final String OPTION_ASPECT_Y = "aspectRatioY";
    static final String OPTION_INITIAL_RECT = "initialCropWindowRectangle";
    static final String OPTION_ALLOW_ROTATION = "allowRotation";
    static final String OPTION_LIST_SOURCES = "listSources";
    static final String OPTION_LIST_WIDTHS = "listWidths";
    static final String OPTION_LIST_HEIGHTS = "listHeights";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult(data.getParcelableExtra(EXTRA_URI), (Exception) data.getSerializableExtra(EXTRA_ERROR),
                data.getParcelableExtra(EXTRA_RECT));
    }

    public static final class ActivityResult extends CropImageView.CropResult {
        ActivityResult(Uri uri, Exception error, Rect cropRect) {
            super(uri, error, cropRect);
        }
    }

    public static final class ActivityBuilder {
        private final Bundle options = new Bundle();

        private ActivityBuilder(Uri source) {
            options.putParcelable(CROP_IMAGE_EXTRA_SOURCE, source);
        }

        public ActivityBuilder setActivityTitle(CharSequence activityTitle) {
            options.putCharSequence(OPTION_TITLE, activityTitle);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putString(OPTION_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putBoolean(OPTION_FIX_ASPECT, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putInt(OPTION_ASPECT_X, aspectRatioX);
            options.putInt(OPTION_ASPECT_Y, aspectRatioY);
            return setFixAspectRatio(true);
        }

        public ActivityBuilder setInitialCropWindowRectangle(Rect initialCropWindowRectangle) {
            options.putParcelable(OPTION_INITIAL_RECT, initialCropWindowRectangle);
            return this;
        }

        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            options.putBoolean(OPTION_ALLOW_ROTATION, allowRotation);
            return this;
        }

        /** The stand-in offers no flipping, so there is nothing to allow or forbid. */
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            return this;
        }

        /**
         * The fork's list mode: one crop per slot. Each image is (MediaStore image id, null) or
         * (0, file path); each size (width, height) is the aspect ratio of its slot. The slot
         * positions are only carried along: the images are already one per slot.
         */
        public ActivityBuilder setMultiImageList(ArrayList<Pair<Long, String>> images, ArrayList<Pair<Long, Integer>> positions,
                ArrayList<Pair<Integer, Integer>> sizes) {
            ArrayList<String> sources = new ArrayList<>();
            int[] widths = new int[images.size()];
            int[] heights = new int[images.size()];
            for (int i = 0; i < images.size(); i++) {
                Pair<Long, String> image = images.get(i);
                Uri uri = image.second != null ? Uri.fromFile(new File(image.second))
                        : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.first);
                sources.add(uri.toString());
                widths[i] = sizes.get(i).first;
                heights[i] = sizes.get(i).second;
            }
            options.putStringArrayList(OPTION_LIST_SOURCES, sources);
            options.putIntArray(OPTION_LIST_WIDTHS, widths);
            options.putIntArray(OPTION_LIST_HEIGHTS, heights);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).putExtras(options);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
