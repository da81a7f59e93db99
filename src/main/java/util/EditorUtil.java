package util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;

/**
 * Photo editor helpers: the prepared thumbnail of an image, and the text fonts bundled under
 * assets/fonts (listed in name order, picked by index).
 */
public class EditorUtil {

    private static final String FONT_DIR = "fonts";

    /** The file of the same name as the image inside folder, or null when there is none. */
    public String findThumbnail(String folder, String imagePath) {
        if (folder == null || folder.isEmpty() || imagePath == null) return null;
        File thumbnail = new File(folder, new File(imagePath).getName());
        return thumbnail.isFile() ? thumbnail.getPath() : null;
    }

    public static String[] getFontNames(Context context) {
        try {
            return context.getAssets().list(FONT_DIR);
        } catch (IOException e) {
            return new String[0];
        }
    }

    /** The asset font at index; an index outside the list gives the default typeface. */
    public static Typeface getTypeface(Context context, int index) {
        String[] fonts = getFontNames(context);
        if (index < 0 || index >= fonts.length) return Typeface.DEFAULT;
        return Typeface.createFromAsset(context.getAssets(), FONT_DIR + "/" + fonts[index]);
    }
}
