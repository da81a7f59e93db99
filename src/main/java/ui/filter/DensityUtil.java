package ui.filter;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels.
 */
public class DensityUtil {
    /** Default text size (sp) that measureText measures at. */
    private static final float TEXT_SIZE_SP = 16f;

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Width in pixels of the text drawn at the default text size. */
    public static float measureText(Context context, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        return text == null ? 0f : paint.measureText(text);
    }
}
