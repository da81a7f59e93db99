package app.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets a bundled font on a text view. Fonts are asset paths.
 */
public class FontUtils {
    public static final String defaultFont = "fonts/san_regular.ttf";

    public static void applyFont(Context context, String fontPath, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }
}
