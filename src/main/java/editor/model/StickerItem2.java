package editor.model;

import app.editor.EditorItemSnapshot;
import jf.a_2;
import jf.c_2;

/**
 * Sticker overlay with transform properties.
 */
public class StickerItem2 {
    @a_2
    @c_2("isLock")
    private boolean locked;

    @a_2
    @c_2("stickerId")
    private int stickerId;

    @a_2
    @c_2("transformRotation")
    private float rotation;

    @a_2
    @c_2("transformScaleDelta")
    private float scaleDelta;

    @a_2
    @c_2("transformScalePivotX")
    private float scalePivotX;

    @a_2
    @c_2("transformScalePivotY")
    private float scalePivotY;

    public StickerItem2() {
    }

    /**
     * The snapshot position is stored as the scale pivot, so pivot X and Y double as the sticker's
     * placement. data must be non-null, because every field is read from it.
     */
    public StickerItem2(EditorItemSnapshot data) {
        this.stickerId = data.getResourceId();
        this.scalePivotX = data.getPosX();
        this.scalePivotY = data.getPosY();
        this.rotation = data.getRotation();
        this.scaleDelta = data.getScale();
        this.locked = data.isVisible();
    }

    public int getStickerId() {
        return stickerId;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleDelta() {
        return scaleDelta;
    }

    public float getScalePivotX() {
        return scalePivotX;
    }

    public float getScalePivotY() {
        return scalePivotY;
    }

    public boolean isLocked() {
        return locked;
    }
}
