/*
 * Holds one template effect choice as a numeric id, a lock flag and an alpha value, which Gson
 * maps to the JSON keys id, isLock and alphaValue. The setters store values as given, with no
 * range check.
 */
package editor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents an effect with lock state and opacity settings.
 */
public class Effect {
    @Expose
    @SerializedName("id")
    private int effectId;

    @Expose
    @SerializedName("isLock")
    private boolean locked;

    @Expose
    @SerializedName("alphaValue")
    private int alpha;

    public int getAlpha() {
        return alpha;
    }

    public int getId() {
        return effectId;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
