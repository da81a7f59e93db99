package app.overlay;

import app.overlay.Theme3d.Frame3d;
import app.resources.ids.DrawableIds;
import java.util.ArrayList;

/**
 * The 3D transitions offered in the theme picker. Each constant renders through the Theme3d.Frame3d
 * of the same name. Style ids run from 11 in declaration order, after Theme2D's.
 */
public enum Theme3D {
    CUBE_LEFT(11),
    CUBE_RIGHT(12),
    CUBE_UP(13),
    CUBE_DOWN(14),
    FLIP_HORIZONTAL(15),
    FLIP_VERTICAL(16);

    private final int styleId;

    Theme3D(int styleId) {
        this.styleId = styleId;
    }

    public int getStyleId() {
        return styleId;
    }

    /**
     * Thumbnail drawable of the theme tile.
     */
    public int getNameRes() {
        return DrawableIds.theme3d;
    }

    /**
     * A new list on every call. Its toString() (for example "[CUBE_LEFT]") is the key the theme
     * picker stores in themeName.
     */
    public ArrayList<Frame3d> getEffectList() {
        ArrayList<Frame3d> list = new ArrayList<>();
        list.add(Frame3d.valueOf(name()));
        return list;
    }
}
