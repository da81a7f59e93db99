package editor.model;

import android.graphics.Color;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.util.ArrayList;

import jf.a_2;
import jf.c_2;

/**
 * Text overlay state. A new instance spans frames 0 to 30 with white text, a black shadow and size
 * 20, centred on the preview.
 */
public class TextOverlay {

    @a_2
    @c_2("startFrame")
    private int startFrame = 0;

    @a_2
    @c_2("endFrame")
    private int endFrame = 30;


    @a_2
    @c_2("textContent")
    private String textContent;

    @a_2
    @c_2("textFont")
    private String textFont;
    @a_2
    @c_2("typeTheme")
    private int typeTheme = 0;
    @a_2
    @c_2("typeThemeIndex")
    private int typeThemeIndex = 0;

    @a_2
    @c_2("textColor")
    private int textColor = Color.WHITE;
    @a_2
    @c_2("textColorShadow")
    private int textColorShadow = Color.BLACK;

    @a_2
    @c_2("textSize")
    private int textSize = 20;
    /**
     * The preview size is read once, when the object is built, so a later change to the preview
     * size does not move overlays that already exist.
     */
    @a_2
    @c_2("textDx")
    private float textDx = MyApplication.previewWidth / 2;
    @a_2
    @c_2("textDy")
    private float textDy = MyApplication.previewHeight / 2;


    @a_2
    @c_2("dxShadow")
    private float dxShadow = 5;
    @a_2
    @c_2("dyShadow")
    private float dyShadow = 5;
    @a_2
    @c_2("radiusShadow")
    private float radiusShadow = 5;


    /**
     * These lists start empty rather than null, so callers can add to them without a null check.
     */
    @a_2
    @c_2("arrColorAlpha")
    private ArrayList<Integer> arrColorAlpha = new ArrayList();
    @a_2
    @c_2("arrColorShadowAlpha")
    private ArrayList<Integer> arrColorShadowAlpha = new ArrayList();
    @a_2
    @c_2("arrTextSize")
    private ArrayList<Integer> arrTextSize = new ArrayList();
    @a_2
    @c_2("arrDxDy")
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
