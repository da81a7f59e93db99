/*
 * Records an EditorItem's state at one moment so it can be kept on an EditorPage and later turned
 * back into an item through EditorItem's snapshot constructor. The copy constructor reads every
 * field through the item's getters. After that only scale, position and skew can change; every
 * other field is read-only.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import element.ElementKind;
import element.ItemStyle;

import java.util.List;

public class EditorItemSnapshot {
    private ElementKind type;

    private MotionEvent lastTouchEvent;
    private RelativeLayout.LayoutParams layoutParams;

    private View view;

    private ItemStyle style;
    private List<View> views;
    private String source = null;

    private String text = null;
    private int textSize;
    private int textColor;

    /**
     * The initialisers here matter only to the no-arg constructor, because the copy constructor
     * overwrites every field.
     */
    private int alpha = 255;

    private int resourceId;
    private int id;
    private long timestamp;

    private String fontName;
    private int backgroundColor;
    private int strokeColor;
    private int shadowRadius;
    private float rotation;


    private int textAlign;

    private int borderWidth = 3;
    private int cornerRadius = 10;

    private int padding;
    private boolean editable;
    /**
     * Has no initialiser, so a snapshot from the no-arg constructor has scale 0, unlike
     * EditorItem's 1.0, and restoring it gives an item with scale 0.
     */
    private float scale;
    private float posX;
    private float posY;
    private float skew;
    private boolean visible;

    /**
     * Leaves every field at its default; with only four setters, such a snapshot can never carry a
     * type, text or colour values.
     */
    public EditorItemSnapshot() {}

    public ElementKind getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Only the transform fields scale, posX, posY and skew have setters, so these are the values
     * that can be adjusted on a stored snapshot without taking a new one from an item.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public List<View> getViews() {
        return views;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public int getPadding() {
        return padding;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public MotionEvent getLastTouchEvent() {
        return lastTouchEvent;
    }

    public ItemStyle getStyle() {
        return style;
    }

    public String getSource() {
        return source;
    }

    public int getResourceId() {
        return resourceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getAlpha() {
        return alpha;
    }

    public String getFontName() {
        return fontName;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getSkew() {
        return skew;
    }

    public View getView() {
        return view;
    }

    /**
     * Copies every field of the item. Primitive and string values are fixed now, so later setter
     * calls on the item leave the snapshot unchanged. view, views, layoutParams, style and
     * lastTouchEvent are the same objects the item holds, so a change made to one of them from
     * either side shows in both.
     */
    public EditorItemSnapshot(EditorItem item) {
        this.id = item.getId();
        this.type = item.getType();
        this.lastTouchEvent = item.getLastTouchEvent();
        this.layoutParams = item.getLayoutParams();
        this.view = item.getView();
        this.style = item.getStyle();
        this.views = item.getViews();
        this.source = item.getSource();
        this.text = item.getText();
        this.textSize = item.getTextSize();
        this.resourceId = item.getResourceId();
        this.timestamp = item.getTimestamp();

        this.textColor = item.getTextColor();
        this.alpha = item.getAlpha();

        this.backgroundColor = item.getBackgroundColor();
        this.strokeColor = item.getStrokeColor();
        this.shadowRadius = item.getShadowRadius();

        this.textAlign = item.getTextAlign();
        this.borderWidth = item.getBorderWidth();
        this.cornerRadius = item.getCornerRadius();
        this.padding = item.getPadding();

        this.editable = item.isEditable();
        this.scale = item.getScale();
        this.posX = item.getPosX();
        this.posY = item.getPosY();
        this.skew = item.getSkew();
        this.rotation = item.getRotation();
        this.fontName = item.getFontName();
        this.visible = item.isVisible();
    }
}
