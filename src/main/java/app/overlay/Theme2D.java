package app.overlay;

import app.overlay.Theme2d.Frame2d;
import app.resources.ids.DrawableIds;
import java.util.ArrayList;

/**
 * The 2D transitions offered in the theme picker. Each constant renders through the Theme2d.Frame2d
 * of the same name. Style ids run from 1 in declaration order; the mix transitions
 * (TransitionEffect) take 34 to 54 and the 3D ones (Theme3D) 11 to 16, so a template's effect id
 * names one theme of the three.
 */
public enum Theme2D {
    CIRCLE_IN(1),
    CIRCLE_OUT(2),
    SQUARE_IN(3),
    SQUARE_OUT(4),
    DIAMOND_OUT(5),
    WIPE_LEFT(6),
    WIPE_RIGHT(7),
    WIPE_UP(8),
    WIPE_DOWN(9),
    BLINDS(10);

    private final int styleId;

    Theme2D(int styleId) {
        this.styleId = styleId;
    }

    public int getStyleId() {
        return styleId;
    }

    /**
     * Thumbnail drawable of the theme tile.
     */
    public int getNameRes() {
        return DrawableIds.theme2d;
    }

    /**
     * A new list on every call. Its toString() (for example "[CIRCLE_IN]") is the key the theme
     * picker stores in themeName.
     */
    public ArrayList<Frame2d> getEffectList() {
        ArrayList<Frame2d> list = new ArrayList<>();
        list.add(Frame2d.valueOf(name()));
        return list;
    }
}
