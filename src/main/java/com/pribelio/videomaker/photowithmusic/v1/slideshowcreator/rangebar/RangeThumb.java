/*
 * A touchable round marker for a range bar that can draw a tinted icon with a text label above
 * itself. The constructor only sets defaults; init must run before draw, since it creates the
 * paints, loads the icon and converts sizes with display metrics. The horizontal position lives in
 * centerX and is read and written through the overridden getX and setX rather than the view's own
 * position. press, release and isTouching keep the touch state that decides when the label shows.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.rangebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import formatter.LabelFormatter;
import app.resources.ids.DrawableIds;

class RangeThumb extends View {

    /**
     * Centre of the thumb in the drawing coordinates; centerX comes from setX and centerY from
     * init.
     */
    private float centerX, centerY;
    private float radius;
    /**
     * Half the side of the square label icon in pixels; zero or less turns the label off in draw.
     */
    private int labelSize;
    private float labelOffset, textOffset;
    private float touchRadius;
    private Paint fillPaint, strokePaint, textPaint;
    private boolean pressed;
    /**
     * Set by press and never cleared by release, so once pressed the label keeps showing even when
     * labelOnlyWhenPressed is true.
     */
    private boolean activated;
    private Rect labelBounds;
    private boolean labelOnlyWhenPressed;

    private String label;
    private float minTextSize;
    private float maxTextSize;
    private float density;
    private ColorFilter colorFilter;
    private Drawable icon;
    private Resources resources;

    private LabelFormatter labelFormatter;

    public RangeThumb(Context context) {
        super(context);
        pressed = false;
        labelBounds = new Rect();
        // Replaced in init by the given limits divided by density.
        minTextSize = 8;
        maxTextSize = 24;
        activated = false;
    }

    /**
     * Measures the text at size 10 and scales linearly; the factor 8 makes the text about 80% of
     * desiredWidth, e.g. text 50 px wide at size 10 with a 100 px target gives size 16, which is
     * then held between the min and max sizes.
     */
    private void fitTextSize(Paint paint, String text,  float desiredWidth) {
        final float testTextSize = 10f;
        paint.setTextSize(testTextSize);
        float desiredTextSize = (desiredWidth * 8f) / paint.measureText(text);
        // If the desired text size is smaller than the minimum, set the text size to the minimum
        if (desiredTextSize / density < minTextSize) {
            desiredTextSize = minTextSize * density;
        } else if (desiredTextSize / density > maxTextSize) {
            // If the desired text size is larger than the maximum, set the text size to the maximum
            desiredTextSize = maxTextSize * density;
        }
        paint.setTextSize(desiredTextSize);
    }
    public void init(Context context, float centerY, float labelSize,  int tickColors, int textColor, float markerRadius, int markerFillColor,
              int markerStrokeColor, float markerStrokeWidth, float textSizeMin, float textSizeMax, boolean labelOnlyWhenPressed) {

        this.resources = context.getResources();
        // draw uses the icon without a null check, so this drawable must load.
        this.icon = ContextCompat.getDrawable(context, DrawableIds.sliderThumb);

        this.density = getResources().getDisplayMetrics().density;
        // Divided by density here and multiplied back in fitTextSize, so the text size ends up
        // between textSizeMin and textSizeMax in pixels.
        this.minTextSize = textSizeMin/density;
        this.maxTextSize = textSizeMax/density;

        this.labelOnlyWhenPressed = labelOnlyWhenPressed;
        //converts the dp values into pixels
        labelOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.resources.getDisplayMetrics());
        radius = markerRadius;
        textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5f, this.resources.getDisplayMetrics());
        // -1 selects the 14 dp default; any other value is taken as dp, e.g. 10 on a density 2
        // screen gives 20 px.
        if (labelSize == -1f){
            this.labelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, this.resources.getDisplayMetrics());
        }
        else {
            this.labelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelSize, this.resources.getDisplayMetrics());
        }

        // Starting size only; fitTextSize resizes the paint each time a label is drawn.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, this.resources.getDisplayMetrics());
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        fillPaint = new Paint();
        fillPaint.setColor(markerFillColor);
        fillPaint.setAntiAlias(true);
        // With a zero stroke width strokePaint stays null and draw skips the outline.
        if (markerStrokeWidth != 0){
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(markerStrokeColor);
            strokePaint.setStrokeWidth(markerStrokeWidth);
            strokePaint.setAntiAlias(true);
        }
        //Tints the label icon
        colorFilter = new LightingColorFilter(tickColors, tickColors);

        //Touch area around the thumb
        touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) Math.max(24, this.labelSize), this.resources.getDisplayMetrics());
        this.centerY = centerY;
    }

    @Override
    public void draw(Canvas canvas) {
        if (strokePaint != null){ //The stroke paint exists only when a stroke width was given
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }
        // The fill is drawn over the stroke circle, so only the half of the stroke outside the
        // radius stays visible.
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        if (labelSize > 0 && (activated || !labelOnlyWhenPressed)) {
            // The icon box is 2*labelSize square, centred on centerX and ending labelOffset above
            // the centre; e.g. centre (100,200), labelSize 20, offset 30 gives left 80, top 130,
            // right 120, bottom 170.
            labelBounds.set(
                    (int) centerX - labelSize, (int) centerY - labelSize * 2 - (int) labelOffset,
                    (int) centerX + labelSize, (int) centerY - (int) labelOffset);
            icon.setBounds(labelBounds);
            String textToDraw = label;
            if (labelFormatter != null)
                textToDraw = labelFormatter.format(textToDraw);

            // labelBounds is reused: its width sizes the text, then getTextBounds overwrites it;
            // the icon already holds its own copy of the bounds, and the rect is set afresh on the
            // next draw.
            fitTextSize(textPaint, textToDraw, labelBounds.width());
            textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), labelBounds);
            textPaint.setTextAlign(Paint.Align.CENTER);
            icon.setColorFilter(colorFilter);
            icon.draw(canvas);
            // The baseline sits at the icon box's vertical middle pushed down by textOffset; with
            // centre 200, labelSize 20, offset 30 and textOffset 7 it is 157.
            canvas.drawText(textToDraw, centerX, (centerY - labelSize) - labelOffset + textOffset, textPaint);
        }
        super.draw(canvas);
    }

    public void setLabelFormatter(LabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    //Whether the point lies within the thumb's touch area
    public boolean isTouching(float x,float y) {
        // The vertical test is centred labelOffset above the thumb, and both axes use the same
        // half-size, so the touch area is a square of side 2*touchRadius.
        return Math.abs(x - centerX) <= touchRadius && Math.abs(y-centerY+labelOffset) <= touchRadius;
    }

    //Method for press listener
    public void press() {
        pressed = true;
        activated = true;
    }

    //Method for release listener
    public void release() {
        pressed = false;
    }

    //Sets both labelSize and labelOffset
    public void setThumbSize(float size, float offset){
        // Both values are cut to whole pixels, and invalidate asks for a redraw with the new
        // geometry.
        this.labelOffset = (int) offset;
        this.labelSize = (int) size;
        this.invalidate();
    }

    //The thumb's x is its centre, not the view's position
    @Override
    public float getX() {
        return centerX;
    }

    /**
     * Stores only centerX; it neither moves the view nor invalidates it, so callers must request
     * the redraw.
     */
    @Override
    public void setX(float x) {
        this.centerX = x;
    }

    public void setLabel(String string) {
        label = string;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }
}
