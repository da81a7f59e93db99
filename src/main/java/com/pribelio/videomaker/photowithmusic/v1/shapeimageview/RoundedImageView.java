/*
 * Clips the image to a rounded rectangle on each draw, then strokes an optional border on top. The
 * clip path and bounds are reused objects rebuilt in onDraw from the current size, so they follow
 * layout changes. The setters only update the paint and ask for a redraw.
 */
package com.pribelio.videomaker.photowithmusic.v1.shapeimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with rounded corners (8 dp) and an optional border drawn inside its bounds.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;
    private int borderWidth;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius in pixels is 8 times the display density, for example 16 px at density 2.0.
        radius = 8 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** Border width in pixels; 0 draws no border. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to the image drawing; the border below is drawn after
        // restore, so it is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the border inside the view: with width 4 each side moves in 2 px and the stroke
            // covers pixels 0 to 4.
            float inset = borderWidth / 2f;
            bounds.inset(inset, inset);
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
    }
}
