package editor.model;

import jf.a_2;
import jf.c_2;

/**
 * Represents an effect with lock state and opacity settings.
 */
public class Effect {
    @a_2
    @c_2("id")
    private int effectId;

    @a_2
    @c_2("isLock")
    private boolean locked;

    /**
     * setAlpha stores any int unchanged, and no range check is applied here.
     */
    @a_2
    @c_2("alphaValue")
    private int alpha;

    public int getAlpha() {
        return alpha;
    }

    public int getEffectId() {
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
