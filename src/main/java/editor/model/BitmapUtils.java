package editor.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;

import app.ads.DebugLog;

public class BitmapUtils {

    /**
     * Draws image, fitted inside the target size, over a blurred copy of backImg. The result has
     * backImg's dimensions; the target size only decides placement. Any exception returns the
     * unchanged image.
     */
    public static Bitmap fitWithBlurredBackground(Bitmap image, Bitmap backImg, int targetWidth, int targetHeight) {

        try {
            backImg = BlurUtils.blur(backImg, 25, true);
            // The blurred bitmap backs the Canvas, so it must be mutable. Otherwise the Canvas
            // constructor throws and image is returned instead.
            Canvas canvas = new Canvas(backImg);
            Paint paint = new Paint();

            float imageWidth = image.getWidth();
            float imageHeight = image.getHeight();
            // The image is fitted to the width first. For example, 1000x500 into 720x1280 gives
            // scale 0.72, height 360 and dy 460. If dy goes negative it refits to the height:
            // 500x1000 into 720x720 gives scale 0.72 and dx 180.
            float scale = targetWidth / imageWidth;
            float dx = 0;
            float dy = (targetHeight - scale * imageHeight) / 2;
            if (dy < 0) {
                dy = 0;
                scale = targetHeight / imageHeight;
                dx = (targetWidth - scale * imageWidth) / 2;
            }
            Matrix matrix = new Matrix();
            // postTranslate followed by preScale means each point is scaled first and then moved,
            // so dx and dy are in target pixels.
            matrix.postTranslate(dx, dy);
            matrix.preScale(scale, scale);
            canvas.drawBitmap(image, matrix, paint);
        } catch (Exception e) {
            e.printStackTrace();
            return image;
        }


        return backImg;
    }

    /**
     * Decodes the full-size file and rotates it according to EXIF. Returns null when decoding
     * fails or on any exception.
     */
    public static Bitmap loadRotatedBitmap(String path) {
        // This pass reads only the dimensions, which later serve as the crop size.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Keep opts without sampling. The bounds sizes used in createBitmap must equal the decoded
        // size, or createBitmap throws.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if (bm == null) {
            return null;
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation;
            // A missing tag counts as normal orientation. A non-numeric value throws, and the
            // method returns null.
            if (orientString != null) {
                int intOrientString = Integer.parseInt(orientString);
                orientation = intOrientString;
            } else {
                orientation = ExifInterface.ORIENTATION_NORMAL;
            }

            // Mirrored and transposed orientations leave the angle at 0, so only pure rotations
            // are corrected.
            int rotationAngle = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
             else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;


            Matrix matrix = new Matrix();
            // Rotation is about the centre. createBitmap sizes the output to the rotated bounds,
            // so 90 and 270 swap width and height.
            matrix.setRotate(rotationAngle, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
            DebugLog.log(" bounds.outWidth: " + bounds.outWidth + "  bounds.outHeight: " + bounds.outHeight);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bounds.outWidth, bounds.outHeight, matrix, true);

            return rotatedBitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a solid color bitmap for a background.
     *
     * @param width  The width of the bitmap to be created.
     * @param height The height of the bitmap to be created.
     * @param color  The color of the background.
     * @return A new Bitmap object with the specified size and color.
     */
    public static Bitmap createSolidBitmap(int width, int height, int color) {
        // width and height must be positive, or createBitmap throws IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(color);
        return bmp;
    }

    /**
     * Crops a bitmap to the center portion, maintaining the aspect ratio while
     * ensuring the target width and height are met. The excess is trimmed from
     * the sides.
     *
     * @param srcBmp       The source bitmap to crop.
     * @param targetWidth  The desired width of the output bitmap.
     * @param targetHeight The desired height of the output bitmap.
     * @return A new Bitmap cropped from the source, or the original if dimensions match.
     */
    public static Bitmap centerCropBitmap(Bitmap srcBmp, int targetWidth, int targetHeight) {
        int srcWidth = srcBmp.getWidth();
        int srcHeight = srcBmp.getHeight();

        // If the source bitmap already matches the target dimensions, no need to crop
        if (srcWidth == targetWidth && srcHeight == targetHeight) {
            // This returns the same instance, not a copy, so callers must not recycle the source
            // while they still use the result.
            return srcBmp;
        }

        // Calculate scale factor to ensure the image covers the target area on the smaller side
        float scaleX = (float) targetWidth / (float) srcWidth;
        float scaleY = (float) targetHeight / (float) srcHeight;
        // Taking the larger scale makes the image cover both sides. For example, 400x300 into
        // 200x200 gives scaleX 0.5 and scaleY 0.667, so it scales to about 267x200 with left at
        // about -33.
        float scale = Math.max(scaleX, scaleY);

        // Determine the dimensions of the new scaled bitmap (but don't actually scale yet)
        float scaledWidth = scale * srcWidth;
        float scaledHeight = scale * srcHeight;

        // Calculate the top-left position to center the image
        float left = (targetWidth - scaledWidth) / 2;
        float top = (targetHeight - scaledHeight) / 2;

        // Create the rectangle in the output bitmap where the scaled source is drawn
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Create a new bitmap with the exact target width and height
        Bitmap resultBmp = Bitmap.createBitmap(targetWidth, targetHeight, srcBmp.getConfig());

        // Get a canvas for the new bitmap and draw the source image into the target rectangle
        Canvas canvas = new Canvas(resultBmp);
        // The third parameter (targetRect) is where the magic happens. The bitmap will be
        // scaled to fit this rectangle, and anything outside will be cropped away.
        canvas.drawBitmap(srcBmp, null, targetRect, null);

        return resultBmp;
    }
}
