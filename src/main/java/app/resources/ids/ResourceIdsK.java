/*
 * Holds style identifier constants: three are int literals, while dialogStyle is taken from the
 * imported R class.
 */
package app.resources.ids;

import com.fentevex.photo.video.status.maker.R;

public final class ResourceIdsK {
    public static final int styleIdA = 2132017164;
    public static final int styleIdB = 2132017448;
    public static final int styleIdC = 2132018391;
    public static final int dialogStyle = R.style.DialogTheme;
}
