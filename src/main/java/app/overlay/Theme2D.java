package app.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.resources.ids.DrawableIds;
import java.util.ArrayList;

/**
 * The 2D transitions offered in the theme picker. Each constant renders through the Frame2d
 * of the same name. Style ids run from 1 in declaration order; the mix transitions
 * (TransitionEffect) take 34 to 54 and the 3D ones (Theme3D) 11 to 16, so a template's effect id
 * names one theme of the three.
 */
public enum Theme2D {
    CIRCLE_IN(1),
    CIRCLE_OUT(2),
    SQUARE_IN(3),
    SQUARE_OUT(4),
    DIAMOND_OUT(5),
    WIPE_LEFT(6),
    WIPE_RIGHT(7),
    WIPE_UP(8),
    WIPE_DOWN(9),
    BLINDS(10);

    private final int styleId;

    Theme2D(int styleId) {
        this.styleId = styleId;
    }

    public int getStyleId() {
        return styleId;
    }

    /**
     * Thumbnail drawable of the theme tile.
     */
    public int getNameRes() {
        return DrawableIds.theme2d;
    }

    /**
     * A new list on every call. Its toString() (for example "[CIRCLE_IN]") is the key the theme
     * picker stores in themeName.
     */
    public ArrayList<Frame2d> getEffectList() {
        ArrayList<Frame2d> list = new ArrayList<>();
        list.add(Frame2d.valueOf(name()));
        return list;
    }

    /*
     * Masks of the 2D transitions. A mask frame is opaque where the next slide shows: the caller cuts
     * it out of the current slide (DST_OUT) and lays the rest over the next slide. Frame t runs from 0
     * to MyApplication.transitionDuration, when the mask covers the whole frame.
     */

    private static Paint fill;
    private static Paint clear;

    /**
     * Builds the paints the frames draw with; must run before getFrame.
     */
    public static void prepare() {
        fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.BLACK);
        clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public enum Frame2d {
        /** The current slide shrinks into a circle at the centre. */
        CIRCLE_IN,
        /** The next slide opens in a circle growing from the centre. */
        CIRCLE_OUT,
        SQUARE_IN,
        SQUARE_OUT,
        DIAMOND_OUT,
        WIPE_LEFT,
        WIPE_RIGHT,
        WIPE_UP,
        WIPE_DOWN,
        /** Ten horizontal blinds open together. */
        BLINDS;

        /**
         * Returns a new w x h mask for frame t.
         */
        public Bitmap getFrame(int w, int h, int t) {
            float p = Math.min(Math.max(t / MyApplication.transitionDuration, 0f), 1f);
            Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mask);
            float cx = w / 2f;
            float cy = h / 2f;
            // Half the diagonal: a circle of this radius covers the frame.
            float reach = (float) Math.hypot(cx, cy);
            switch (this) {
                case CIRCLE_IN:
                    canvas.drawRect(0, 0, w, h, fill);
                    canvas.drawCircle(cx, cy, reach * (1 - p), clear);
                    break;
                case CIRCLE_OUT:
                    canvas.drawCircle(cx, cy, reach * p, fill);
                    break;
                case SQUARE_IN:
                    canvas.drawRect(0, 0, w, h, fill);
                    canvas.drawRect(cx * p, cy * p, w - cx * p, h - cy * p, clear);
                    break;
                case SQUARE_OUT:
                    canvas.drawRect(cx - cx * p, cy - cy * p, cx + cx * p, cy + cy * p, fill);
                    break;
                case DIAMOND_OUT:
                    // A diamond reaching the corners has half-diagonals w and h.
                    Path diamond = new Path();
                    diamond.moveTo(cx, cy - h * p);
                    diamond.lineTo(cx + w * p, cy);
                    diamond.lineTo(cx, cy + h * p);
                    diamond.lineTo(cx - w * p, cy);
                    diamond.close();
                    canvas.drawPath(diamond, fill);
                    break;
                case WIPE_LEFT:
                    canvas.drawRect(w - w * p, 0, w, h, fill);
                    break;
                case WIPE_RIGHT:
                    canvas.drawRect(0, 0, w * p, h, fill);
                    break;
                case WIPE_UP:
                    canvas.drawRect(0, h - h * p, w, h, fill);
                    break;
                case WIPE_DOWN:
                    canvas.drawRect(0, 0, w, h * p, fill);
                    break;
                case BLINDS:
                    float band = h / 10f;
                    for (int i = 0; i < 10; i++) {
                        canvas.drawRect(0, i * band, w, i * band + band * p, fill);
                    }
                    break;
            }
            return mask;
        }
    }
}
