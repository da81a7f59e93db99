/*
 * Draws a horizontal bar with evenly spaced tick dots and maps a thumb's x to the nearest tick.
 * The constructor turns the requested tick count into a gap count and derives the spacing from the
 * bar width; getNearestIndex and getSnappedX use that spacing to snap a RangeThumb to a tick.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class RangeBarTicks {
    private final Paint linePaint;
    private final Paint dotPaint;

    private final float left;
    private final float right;
    private final float centerY;

    private final float tickRadius;
    private int tickCount;
    private float tickSpacing;

    public RangeBarTicks(Context context, float left, float centerY, float lineWidth, int tickCount,
                  float radius, int dotColor, float dotWidth, int dotBarColour, boolean roundedCornersOn) {
        this.left = left;
        this.right = left + lineWidth;
        this.centerY = centerY;

        // Holds the number of gaps, one less than the ticks requested; e.g. 5 ticks over 400 px
        // give 4 gaps of 100 px.
        this.tickCount = tickCount - 1;
        this.tickSpacing = lineWidth / this.tickCount;
        this.tickRadius = radius;

        linePaint = new Paint();
        linePaint.setColor(dotBarColour);
        linePaint.setStrokeWidth(dotWidth);
        linePaint.setAntiAlias(true);
        if (roundedCornersOn){
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        dotPaint = new Paint();
        dotPaint.setColor(dotColor);
        dotPaint.setStrokeWidth(dotWidth);
        dotPaint.setAntiAlias(true);
    }

    public void drawBar(Canvas canvas) {
        canvas.drawLine(left, centerY, right, centerY, linePaint);
    }

    public void drawTicks(Canvas canvas) {
        // Draws the first tickCount dots from left; the last dot is placed exactly at right so
        // float error in i * tickSpacing cannot leave it short.
        for (int i = 0; i < tickCount; i++) {
            canvas.drawCircle(left + i * tickSpacing, centerY, tickRadius, dotPaint);
        }
        canvas.drawCircle(right, centerY, tickRadius, dotPaint);
    }

    public int getNearestIndex(RangeThumb thumb) {
        float x = thumb.getX();
        x -= left;
        // Adding half a spacing before truncating rounds to the nearest tick: with left 0 and
        // spacing 100, x = 149 gives (149+50)/100 = 1 and x = 150 gives 2.
        x += tickSpacing / 2f;

        int nearestTickIndex = (int) (x / tickSpacing);
        // Clamps the index to 0..tickCount so a thumb dragged past either end snaps to the first
        // or last tick.
        if (nearestTickIndex > tickCount) {
            nearestTickIndex = tickCount;
        } else if (nearestTickIndex < 0) {
            nearestTickIndex = 0;
        }
        return nearestTickIndex;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getSnappedX(RangeThumb thumb) {
        int nearestTickIndex = getNearestIndex(thumb);
        // E.g. index 2 with left 10 and spacing 100 gives x = 210.
        return left + nearestTickIndex * tickSpacing;
    }
}
