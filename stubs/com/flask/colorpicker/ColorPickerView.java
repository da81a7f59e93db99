// Stand-in for QuadFlask's colorpicker ColorPickerView (not served by any registry): a plain View
// that draws a wheel of colour dots (hue around, saturation outwards, `density` steps each way, as
// circles or, for FLOWER, dots that grow outwards) and selects the dot nearest to a touch.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> dots = new ArrayList<>(); // x, y, radius, colour
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 8;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
        setMinimumHeight((int) (280 * context.getResources().getDisplayMetrics().density));
    }

    public void setRenderer(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dots.clear();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy) * 0.9f;
        float step = maxRadius / density;
        for (int ring = 0; ring < density; ring++) {
            float r = ring * step;
            float saturation = (float) ring / (density - 1);
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER ? step * (0.2f + 0.3f * saturation) : step * 0.4f;
            int count = ring == 0 ? 1 : Math.max(1, (int) (2 * Math.PI * r / (dotRadius * 2.5f)));
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                int color = Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), saturation, 1f});
                float x = cx + (float) (r * Math.cos(angle)), y = cy - (float) (r * Math.sin(angle));
                paint.setColor(color);
                canvas.drawCircle(x, y, dotRadius, paint);
                dots.add(new float[]{x, y, dotRadius, color});
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float best = Float.MAX_VALUE;
        for (float[] dot : dots) {
            float dx = dot[0] - event.getX(), dy = dot[1] - event.getY();
            float d = dx * dx + dy * dy;
            if (d < best) {
                best = d;
                selectedColor = (int) dot[3];
            }
        }
        return true;
    }
}
