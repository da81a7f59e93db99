/*
 * Stores a sticker overlay's id, rotation, scale and pivot position for Gson. An instance is
 * either filled from JSON through the empty constructor or copied from an editor snapshot through
 * the second constructor.
 */
package editor.model;

import app.editor.EditorItemSnapshot;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sticker overlay with transform properties.
 */
public class StickerItem2 {
    @Expose
    @SerializedName("isLock")
    private boolean locked;

    @Expose
    @SerializedName("stickerId")
    private int stickerId;

    @Expose
    @SerializedName("transformRotation")
    private float rotation;

    @Expose
    @SerializedName("transformScaleDelta")
    private float scaleDelta;

    @Expose
    @SerializedName("transformScalePivotX")
    private float scalePivotX;

    @Expose
    @SerializedName("transformScalePivotY")
    private float scalePivotY;

    /**
     * Gson uses this no-argument constructor when it reads JSON.
     */
    public StickerItem2() {
    }

    /**
     * Copies the snapshot field by field: the resource id becomes stickerId, posX and posY become
     * the scale pivots, scale becomes scaleDelta, and locked takes the value of isVisible().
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
