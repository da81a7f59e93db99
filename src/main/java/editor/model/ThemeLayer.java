/*
 * Describes one theme layer: a ThemeType, an id and a lock flag that Gson maps to typeTheme, id
 * and isLock. It also holds a public 2D animation, 3D filter and transition mask, set through
 * setters or directly.
 */
package editor.model;

import app.overlay.Theme2D;
import app.overlay.Theme3D;
import app.overlay.TransitionEffect;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThemeLayer {

    @Expose
    @SerializedName("typeTheme")
    private ThemeType theme;

    /**
     * Gson writes and reads an enum as its constant name, so a typeTheme value of "THEME_3D"
     * selects THEME_3D. Renaming a constant changes the JSON it accepts.
     */
    public enum ThemeType{
        THEME_2D, THEME_3D, THEME_MIX
    }

    @Expose
    @SerializedName("id")
    private int layerId;

    public int getLayerId() {
        return layerId;
    }

    public Theme2D getAnimation() {
        return animation;
    }

    public Theme3D getFilter() {
        return filter;
    }

    public TransitionEffect getMask() {
        return mask;
    }

    public ThemeLayer.ThemeType getTheme() {
        return theme;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setAnimation(Theme2D animation) {
        this.animation = animation;
    }

    public void setFilter(Theme3D filter) {
        this.filter = filter;
    }

    public void setMask(TransitionEffect mask) {
        this.mask = mask;
    }

    public void setTheme(ThemeLayer.ThemeType theme) {
        this.theme = theme;
    }

    @Expose
    @SerializedName("isLock")
    private boolean locked;

    /**
     * These three fields carry no Expose, so a Gson instance set to require Expose leaves them
     * out.
     */
    public Theme3D filter;
    public Theme2D animation;
    public TransitionEffect mask;
}
