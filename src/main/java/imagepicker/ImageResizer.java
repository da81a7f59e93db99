/*
 * Shrinks a photo so its longer side is at most 1280 pixels, applies its EXIF rotation and saves
 * it as JPEG quality 80 into the given file. resizeImage reads the bounds, derives the target
 * size, decodes with a sample size from calculateSampleSize and scales the result onto a bitmap of
 * exactly that size. If decoding, allocation or opening the output fails, it returns the input
 * path instead of the new one.
 */
package imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("ALL")
public class ImageResizer {
    private static Context context;

    public ImageResizer(Context context) {
        this.context = context;
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the sampled
     * pixel count is at most twice the requested area. Example: a 4000x3000 image with target
     * 1280x960 gives ratios 3 and 3, and 12,000,000/9 is under 2,457,600, so the result is 3. For
     * a non-empty image, a ratio that rounds to 0 is lifted to 1 by the loop.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int _imageWidth = options.outHeight;
        int _imageHeight = options.outWidth;
        int sampleSize = 1;
        if (_imageWidth > reqHeight || _imageHeight > reqWidth) {

            sampleSize = Math.round((float) _imageWidth / (float) reqHeight);
            final int widthRatio = Math.round((float) _imageHeight / (float) reqWidth);

            if (sampleSize >= widthRatio) {
                sampleSize = widthRatio;
            }

        }

        final float totalPixels = _imageHeight * _imageWidth;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
            sampleSize++;
        }

        return sampleSize;
    }

    public String resizeImage(String imgPath, File imageFile) {

        int inWidth, inHeight;
        FileOutputStream fos = null;
        Bitmap scaledBitmap;
        BitmapFactory.Options options;
        Bitmap unscaledBitmap;
        float ratioX, ratioY;
        float middleX, middleY;
        Matrix scaleMatrix;
        Canvas canvas;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imgPath, options);
        inHeight = options.outHeight;
        inWidth = options.outWidth;

        int outWidth = 0;
        int outHeight = 0;
        int maxLength = 1280;
        float aspectRatio = (float) inWidth / (float) inHeight;

        // Scales the longer side to 1280 and keeps the aspect ratio: 4000x3000 becomes 1280x960
        // and 3000x4000 becomes 960x1280. Images within 1280 on both sides keep their size.
        if (inHeight > maxLength || inWidth > maxLength) {
            if (aspectRatio < 1) {
                outWidth = (int) ((maxLength / (float) inHeight) * inWidth);
                outHeight = (int) maxLength;
            } else if (aspectRatio > 1) {
                outHeight = (int) ((maxLength / (float) inWidth) * inHeight);
                outWidth = (int) maxLength;
            } else {
                outHeight = (int) maxLength;
                outWidth = (int) maxLength;
            }
        } else {
            outHeight = inHeight;
            outWidth = inWidth;
        }

        // Sampling only shrinks by a whole factor, so the decoded bitmap is generally not the
        // target size; the canvas step below scales it exactly.
        options.inSampleSize = calculateSampleSize(options, outWidth, outHeight);

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        // creating bitmap of reduced size.
        unscaledBitmap = null;

        try {
            unscaledBitmap = BitmapFactory.decodeFile(imgPath, options);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        if (unscaledBitmap == null) {
            return imgPath;
        }

        scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(outWidth, outHeight,
                    Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError | Exception oom) {
            oom.printStackTrace();
        }
        if (scaledBitmap == null) {
            return imgPath;
        }

        // After the full decode, options.outWidth and outHeight hold the decoded size. The bitmap
        // is drawn centred and scaled about the centre: for a 2000x1500 decode and a 1280x960
        // target, ratioX is 0.64 and x runs from -360 to 1640, which maps to 0 to 1280.
        ratioX = outWidth / (float) options.outWidth;
        ratioY = outHeight / (float) options.outHeight;
        middleX = outWidth / 2.0f;
        middleY = outHeight / 2.0f;

        scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(unscaledBitmap, middleX
                - unscaledBitmap.getWidth() / 2, middleY
                - unscaledBitmap.getHeight() / 2, new Paint(
                Paint.FILTER_BITMAP_FLAG));

        Bitmap mImageBitmap = scaledBitmap;

        // EXIF values 6, 3 and 8 map to 90, 180 and 270 degrees. Any other value, including the
        // default 0 when the tag is absent, leaves the bitmap unrotated. A 90 or 270 turn swaps
        // the saved width and height, and an IOException keeps the unrotated bitmap.
        try {
            int orientation = new ExifInterface(imgPath).getAttributeInt(
                    "Orientation", 0);
            Matrix m = new Matrix();
            if (orientation == 6) {
                m.postRotate(90);
            } else if (orientation == 3) {
                m.postRotate(180);
            } else if (orientation == 8) {
                m.postRotate(270);
            }
            mImageBitmap = Bitmap.createBitmap(mImageBitmap, 0, 0,
                    mImageBitmap.getWidth(), mImageBitmap.getHeight(), m,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String filename = imageFile.getAbsolutePath();
        // Overwrites imageFile; the stream is closed in finally, and any error from close is
        // ignored.
        try {
            fos = new FileOutputStream(filename);
            mImageBitmap
                    .compress(Bitmap.CompressFormat.JPEG, 80, fos);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return imgPath;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        return filename;
    }
}
