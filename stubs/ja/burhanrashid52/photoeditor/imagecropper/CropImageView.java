// Stand-in for the image cropper view that the photo editor fork names (ArthurHub's
// Android-Image-Cropper CropImageView, not served by any registry): a View that shows a bitmap
// with a crop rectangle (whole image, or the largest centred rectangle of a fixed aspect ratio).
// Dragging inside the rectangle moves it, dragging a corner resizes it; getCroppedImage cuts it out.
package ja.burhanrashid52.photoeditor.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean fixAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private int drag = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropRect();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        setFixedAspectRatio(true);
    }

    /** Sets the crop rectangle in image pixels: clamped to the image, then fitted to the ratio. */
    public void setCropRect(Rect rect) {
        if (bitmap == null) {
            return;
        }
        float left = Math.max(0, rect.left);
        float top = Math.max(0, rect.top);
        float right = Math.min(bitmap.getWidth(), rect.right);
        float bottom = Math.min(bitmap.getHeight(), rect.bottom);
        if (right <= left || bottom <= top) {
            left = 0;
            top = 0;
            right = bitmap.getWidth();
            bottom = bitmap.getHeight();
        }
        if (fixAspectRatio) {
            float width = right - left;
            float height = bottom - top;
            float ratio = (float) aspectX / aspectY;
            if (width / height > ratio) {
                left += (width - height * ratio) / 2;
                right = left + height * ratio;
            } else {
                top += (height - width / ratio) / 2;
                bottom = top + width / ratio;
            }
        }
        crop.set(left, top, right, bottom);
        invalidate();
    }

    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = getCropRect();
        return Bitmap.createBitmap(bitmap, rect.left, rect.top,
                Math.max(1, rect.width()), Math.max(1, rect.height()));
    }

    /** Rotates the image clockwise by the given degrees; the crop rectangle starts afresh. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    private void resetCropRect() {
        if (bitmap != null) {
            setCropRect(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        RectF shown = new RectF();
        matrix.mapRect(shown, crop);
        canvas.save();
        canvas.clipOutRect(shown);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(shown, linePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && drag != NONE)) {
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3;
                float y = shown.top + shown.height() * i / 3;
                canvas.drawLine(x, shown.top, x, shown.bottom, linePaint);
                canvas.drawLine(shown.left, y, shown.right, y, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
        float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
                float reach = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
                drag = crop.contains(x, y) ? MOVE : NONE;
                for (int corner = 0; corner < 4; corner++) {
                    float cornerX = (corner & 1) == 0 ? crop.left : crop.right;
                    float cornerY = (corner & 2) == 0 ? crop.top : crop.bottom;
                    if (Math.abs(x - cornerX) < reach && Math.abs(y - cornerY) < reach) {
                        drag = corner;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == MOVE) {
                    float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else if (drag != NONE) {
                    resizeFromCorner(x, y);
                }
                break;
            default:
                drag = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return drag != NONE || event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    private void resizeFromCorner(float x, float y) {
        boolean leftSide = (drag & 1) == 0;
        boolean topSide = (drag & 2) == 0;
        float anchorX = leftSide ? crop.right : crop.left;
        float anchorY = topSide ? crop.bottom : crop.top;
        float roomX = leftSide ? anchorX : bitmap.getWidth() - anchorX;
        float roomY = topSide ? anchorY : bitmap.getHeight() - anchorY;
        float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        float width = Math.min(roomX, Math.max(min, Math.abs(x - anchorX)));
        float height = Math.min(roomY, Math.max(min, Math.abs(y - anchorY)));
        if (fixAspectRatio) {
            height = width * aspectY / aspectX;
            if (height > roomY) {
                height = roomY;
                width = height * aspectX / aspectY;
            }
        }
        crop.set(leftSide ? anchorX - width : anchorX, topSide ? anchorY - height : anchorY,
                leftSide ? anchorX : anchorX + width, topSide ? anchorY : anchorY + height);
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /** The outcome of a crop: the saved image's uri, the crop rectangle, or the error. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;
        private final Rect cropRect;

        CropResult(Uri uri, Exception error, Rect cropRect) {
            this.uri = uri;
            this.error = error;
            this.cropRect = cropRect;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }
}
