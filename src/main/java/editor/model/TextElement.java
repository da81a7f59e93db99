/*
 * Gson model of a text overlay's font, colors, spacing, style and transform. It is built either
 * empty for JSON reading, or from an editor snapshot plus a shadow color. When built empty, absent
 * keys keep the field defaults: opacity 255, letter space 3 and line space 10. Colors are stored
 * as "#RRGGBB" strings without alpha, and opacities are held in separate ints.
 */
package editor.model;

import app.editor.EditorItemSnapshot;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextElement {

    @Expose
    @SerializedName("fontName")
    private String fontName = null;

    @Expose
    @SerializedName("textColorOpacity")
    private int textColorOpacity = 255;

    /**
     * The JSON key is spelled latterSpace, so renaming the key would stop existing JSON from
     * loading into this field.
     */
    @Expose
    @SerializedName("latterSpace")
    private int letterSpace = 3;

    @Expose
    @SerializedName("lineSpace")
    private int lineSpace = 10;

    @Expose
    @SerializedName("textLabel")
    private String textLabel;

    @Expose
    @SerializedName("fontId")
    private int fontId;
    @Expose
    @SerializedName("textColor")
    private String textColor;
    @Expose
    @SerializedName("textLabelColor")
    private String textLabelColor;

    @Expose
    @SerializedName("textLabelColorOpacity")
    private int textLabelOpacity;

    public int getTextLabelRadius() {
        return textLabelRadius;
    }

    @Expose
    @SerializedName("textLabelRadius")
    private int textLabelRadius;
    @Expose
    @SerializedName("align")
    private int align;
    @Expose
    @SerializedName("boldItalic")
    private int boldItalic;
    @Expose
    @SerializedName("isUnderline")
    private boolean underlined;

    @Expose
    @SerializedName("transformScalePivotX")
    private float scalePivotX;

    @Expose
    @SerializedName("transformScalePivotY")
    private float scalePivotY;

    @Expose
    @SerializedName("transformTextPxSize")
    private float textPxSize;

    @Expose
    @SerializedName("transformTextSize")
    private float textSize;

    @Expose
    @SerializedName("transformRotation")
    private float rotation;

    @Expose
    @SerializedName("isLock")
    private boolean locked;
    public TextElement() {
    }
    public TextElement(EditorItemSnapshot data, int shadowColor) {
        // textLabel takes the snapshot's getFontName() value, fontName takes getText(), and fontId
        // takes getTextSize().
        this.textLabel = data.getFontName();
        this.fontName = data.getText();
        this.fontId = data.getTextSize();

        // Masks off the alpha byte and prints six uppercase hex digits, so 0xFF112233 gives
        // "#112233" and 0x80FF0000 gives "#FF0000". The alpha goes into textColorOpacity instead.
        this.textColor = String.format("#%06X", (0xFFFFFF & data.getTextColor()));
        this.textColorOpacity = data.getAlpha();
        // When the background color equals shadowColor, textLabelColor stays null, so readers see
        // null for that case. Otherwise the background color is formatted the same way as the text
        // color.
        if (shadowColor != data.getBackgroundColor()) {
            this.textLabelColor = String.format("#%06X", (0xFFFFFF & data.getBackgroundColor()));
        }

        // textLabelOpacity takes the snapshot's stroke color int, and textLabelRadius takes its
        // shadow radius.
        this.textLabelOpacity = data.getStrokeColor();
        this.textLabelRadius = data.getShadowRadius();
        this.align = data.getTextAlign();

        // Letter space, line space and the bold/italic code come from border width, corner radius
        // and padding; underlined takes the value of isEditable().
        this.letterSpace = data.getBorderWidth();
        this.lineSpace = data.getCornerRadius();
        this.boldItalic = data.getPadding();
        this.underlined = data.isEditable();


        this.scalePivotX = data.getPosX();
        this.scalePivotY = data.getPosY();
        // textSize comes from the skew value; this constructor leaves textPxSize at 0 unless Gson
        // fills it.
        this.textSize = data.getSkew();
        this.rotation = data.getRotation();
        this.locked = data.isVisible();
    }

    public int getAlign() {
        return align;
    }

    public int getBoldItalic() {
        return boldItalic;
    }

    public int getFontId() {
        return fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public int getLetterSpace() {
        return letterSpace;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextColorOpacity() {
        return textColorOpacity;
    }

    public String getTextLabel() {
        return textLabel;
    }

    public String getTextLabelColor() {
        return textLabelColor;
    }

    public int getTextLabelOpacity() {
        return textLabelOpacity;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScalePivotX() {
        return scalePivotX;
    }

    public float getScalePivotY() {
        return scalePivotY;
    }

    public float getTextPxSize() {
        return textPxSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isUnderlined() {
        return underlined;
    }
}
