/*
 * Gson model of a timed text caption: frame range, content, font, theme indices, colors, size,
 * position, shadow offsets and per-property lists. Field initializers give defaults such as frames
 * 0 to 30, white text with a black shadow, and size 20. The class has an implicit no-argument
 * constructor, so Gson runs these initializers and absent JSON keys keep the defaults.
 */
package editor.model;

import android.graphics.Color;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextOverlay {

    @Expose
    @SerializedName("startFrame")
    private int startFrame = 0;

    @Expose
    @SerializedName("endFrame")
    private int endFrame = 30;


    @Expose
    @SerializedName("textContent")
    private String textContent;

    @Expose
    @SerializedName("textFont")
    private String textFont;
    @Expose
    @SerializedName("typeTheme")
    private int typeTheme = 0;
    @Expose
    @SerializedName("typeThemeIndex")
    private int typeThemeIndex = 0;

    @Expose
    @SerializedName("textColor")
    private int textColor = Color.WHITE;
    @Expose
    @SerializedName("textColorShadow")
    private int textColorShadow = Color.BLACK;

    @Expose
    @SerializedName("textSize")
    private int textSize = 20;
    /**
     * Starts at the centre of the preview, read from MyApplication's static preview size when each
     * instance is created. A preview size set later does not move overlays that already exist.
     */
    @Expose
    @SerializedName("textDx")
    private float textDx = MyApplication.previewWidth / 2;
    @Expose
    @SerializedName("textDy")
    private float textDy = MyApplication.previewHeight / 2;


    @Expose
    @SerializedName("dxShadow")
    private float dxShadow = 5;
    @Expose
    @SerializedName("dyShadow")
    private float dyShadow = 5;
    @Expose
    @SerializedName("radiusShadow")
    private float radiusShadow = 5;


    /**
     * These lists start empty rather than null, so callers can iterate them without a null check
     * unless the JSON gives null.
     */
    @Expose
    @SerializedName("arrColorAlpha")
    private ArrayList<Integer> arrColorAlpha = new ArrayList();
    @Expose
    @SerializedName("arrColorShadowAlpha")
    private ArrayList<Integer> arrColorShadowAlpha = new ArrayList();
    @Expose
    @SerializedName("arrTextSize")
    private ArrayList<Integer> arrTextSize = new ArrayList();
    @Expose
    @SerializedName("arrDxDy")
    private ArrayList<Object> arrDxDy = new ArrayList();


    public int getEndFrame() {
        return endFrame;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public String getTextContent() {
        return textContent;
    }
    /**
     * The setters store frames as given; nothing here requires startFrame to stay below endFrame.
     */
    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
