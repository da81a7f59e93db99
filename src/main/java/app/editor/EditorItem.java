/*
 * Holds the editable state of one canvas element, such as its kind, attached views and layout,
 * text styling, colours, position, scale, rotation and flags, behind plain getters and setters.
 * Three constructors fill it from different sources. One copies an EditorItemSnapshot field for
 * field, so a snapshot can become a live item again. One takes a TextElement and a fallback
 * background colour and yields a TEXT item. One takes a StickerItem2 and a source string and
 * yields an IMAGE item. EditorItemSnapshot's copy constructor goes the other way, so the two
 * classes round-trip every field.
 */
package app.editor;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import element.ElementKind;
import element.ItemStyle;

import editor.model.StickerItem2;
import editor.model.TextElement;

import java.util.List;

public class EditorItem {
    private ElementKind type;
    /**
     * There is no setter for this field here; only the snapshot constructor assigns it, so items
     * built any other way return null from getLastTouchEvent.
     */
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
     * alpha 255, borderWidth 3 and cornerRadius 10 last only through the no-arg and sticker
     * constructors; the snapshot and text constructors assign all three.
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
     * Starts at 1.0, the identity for a scale factor, and the text constructor never assigns
     * scale, so text items keep 1.0; EditorItemSnapshot's scale starts at 0 instead, but its copy
     * constructor always overwrites it from here.
     */
    private float scale = 1.0f;
    private float posX;
    private float posY;
    private float skew;
    /**
     * False for the no-arg constructor; the other constructors take it from their source.
     */
    private boolean visible;

    /**
     * Leaves every field at its initialiser or Java default (null references, zero numbers, false
     * flags), so callers fill it through the setters.
     */
    public EditorItem() {}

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
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getViews and through any snapshot taken from this item.
     */
    public void setViews(List<View> views) {
        this.views = views;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setStyle(ItemStyle style) {
        this.style = style;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public List<View> getViews() {
        return views;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getPadding() {
        return padding;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setType(ElementKind type) {
        this.type = type;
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
     * Assigns every field from the snapshot; view, views, layoutParams, style and lastTouchEvent
     * are shared references, so the restored item and the snapshot point at the same objects,
     * while primitives and strings are independent.
     */
    public EditorItem(EditorItemSnapshot item) {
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

    /**
     * Builds a TEXT item by copying the TextElement's getters into fields; scale, source,
     * resourceId, id, timestamp, style and the view and layout fields keep their defaults.
     */
    public EditorItem(TextElement textElement, int backgroundColor) {
        type = ElementKind.TEXT;
        text = textElement.getFontName();
        textSize = textElement.getFontId();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colour string makes this constructor throw.
        textColor = Color.parseColor(textElement.getTextColor());
        alpha = textElement.getTextColorOpacity();

        // TextUtils.isEmpty is true for null or "", so a missing label colour falls back to the
        // backgroundColor argument and never reaches Color.parseColor; any other value must parse,
        // e.g. "#FF0000" gives 0xFFFF0000.
        if (TextUtils.isEmpty(textElement.getTextLabelColor())) {
            this.backgroundColor = backgroundColor;
        } else {
            this.backgroundColor = Color.parseColor(textElement.getTextLabelColor());
        }

        strokeColor = textElement.getTextLabelOpacity();
        shadowRadius = textElement.getTextLabelRadius();
        textAlign = textElement.getAlign();
        borderWidth = textElement.getLetterSpace();
        cornerRadius = textElement.getLineSpace();
        padding = textElement.getBoldItalic();
        editable = textElement.isUnderlined();
        posX = textElement.getScalePivotX();
        posY = textElement.getScalePivotY();
        skew = textElement.getTextSize();
        rotation = textElement.getRotation();
        fontName = textElement.getTextLabel();
        visible = textElement.isLocked();
    }

    /**
     * Builds an IMAGE item from a sticker; only the id, source, pivot position, rotation, scale
     * and lock flag are copied, and every text and colour field keeps its default (text null,
     * alpha 255, borderWidth 3, cornerRadius 10).
     */
    public EditorItem(StickerItem2 stickerItem, String source) {
        type = ElementKind.IMAGE;
        resourceId = stickerItem.getStickerId();
        this.source = source;
        posX = stickerItem.getScalePivotX();
        posY = stickerItem.getScalePivotY();
        rotation = stickerItem.getRotation();
        scale = stickerItem.getScaleDelta();
        visible = stickerItem.isLocked();
    }
}
