package app.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.resources.ids.DrawableIds;
import java.util.ArrayList;

/**
 * The 3D transitions offered in the theme picker. Each constant renders through the Frame3d
 * of the same name. Style ids run from 11 in declaration order, after Theme2D's.
 */
public enum Theme3D {
    CUBE_LEFT(11),
    CUBE_RIGHT(12),
    CUBE_UP(13),
    CUBE_DOWN(14),
    FLIP_HORIZONTAL(15),
    FLIP_VERTICAL(16);

    private final int styleId;

    Theme3D(int styleId) {
        this.styleId = styleId;
    }

    public int getStyleId() {
        return styleId;
    }

    /**
     * Thumbnail drawable of the theme tile.
     */
    public int getNameRes() {
        return DrawableIds.theme3d;
    }

    /**
     * A new list on every call. Its toString() (for example "[CUBE_LEFT]") is the key the theme
     * picker stores in themeName.
     */
    public ArrayList<Frame3d> getEffectList() {
        ArrayList<Frame3d> list = new ArrayList<>();
        list.add(Frame3d.valueOf(name()));
        return list;
    }

    /*
     * Renders the 3D transitions: the slides are faces of a turning cube or the two sides of a
     * flipping card, drawn in perspective. Frame t runs from 0 to MyApplication.transitionDuration,
     * when the next slide faces the viewer.
     */

    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public enum Frame3d {
        CUBE_LEFT(true, 1, false),
        CUBE_RIGHT(true, -1, false),
        CUBE_UP(true, 1, true),
        CUBE_DOWN(true, -1, true),
        FLIP_HORIZONTAL(false, 1, false),
        FLIP_VERTICAL(false, 1, true);

        private final boolean cube;
        private final int direction;
        private final boolean vertical;
        private int width;
        private int height;
        private float distance;

        Frame3d(boolean cube, int direction, boolean vertical) {
            this.cube = cube;
            this.direction = direction;
            this.vertical = vertical;
        }

        /**
         * Takes the frame size from the current slide and sets the camera three sizes away.
         */
        public void prepare(Bitmap current, Bitmap next) {
            width = current.getWidth();
            height = current.getHeight();
            distance = 3f * Math.max(width, height);
        }

        /**
         * Returns a new frame for step t, both slides drawn at the prepared size.
         */
        public Bitmap render(Bitmap current, Bitmap next, int t) {
            float p = Math.min(Math.max(t / MyApplication.transitionDuration, 0f), 1f);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.drawColor(Color.BLACK);
            // d is half the face size along the turning direction.
            float d = (vertical ? height : width) / 2f;
            if (cube) {
                double angle = Math.toRadians(90 * p * direction);
                // The current slide is the front face; the next one joins it at the edge it
                // turns in from.
                drawFace(canvas, current, -d, -d, d, -d, angle, d);
                if (direction > 0) {
                    drawFace(canvas, next, d, -d, d, d, angle, d);
                } else {
                    drawFace(canvas, next, -d, d, -d, -d, angle, d);
                }
            } else {
                // The card turns 180 degrees; the next slide is on its back.
                double angle = Math.toRadians(180 * p);
                if (p < 0.5f) {
                    drawFace(canvas, current, -d, 0, d, 0, angle, 0);
                } else {
                    drawFace(canvas, next, -d, 0, d, 0, angle - Math.PI, 0);
                }
            }
            return frame;
        }

        /**
         * Draws bitmap as a face whose first and second edges (left and right, or top and bottom
         * when vertical) sit at (a, z) relative to the turning axis, which lies axisDepth behind
         * the screen. The face is turned by angle and projected; a face seen from behind is not
         * drawn.
         */
        private void drawFace(Canvas canvas, Bitmap bitmap, float a1, float z1, float a2, float z2, double angle, float axisDepth) {
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float ra1 = a1 * cos + z1 * sin;
            float rz1 = -a1 * sin + z1 * cos + axisDepth;
            float ra2 = a2 * cos + z2 * sin;
            float rz2 = -a2 * sin + z2 * cos + axisDepth;
            if (ra2 <= ra1) {
                return;
            }
            float s1 = distance / (distance + rz1);
            float s2 = distance / (distance + rz2);
            float cx = width / 2f;
            float cy = height / 2f;
            float[] dst;
            if (vertical) {
                float half = width / 2f;
                dst = new float[]{cx - half * s1, cy + ra1 * s1, cx + half * s1, cy + ra1 * s1,
                        cx + half * s2, cy + ra2 * s2, cx - half * s2, cy + ra2 * s2};
            } else {
                float half = height / 2f;
                dst = new float[]{cx + ra1 * s1, cy - half * s1, cx + ra2 * s2, cy - half * s2,
                        cx + ra2 * s2, cy + half * s2, cx + ra1 * s1, cy + half * s1};
            }
            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();
            float[] src = {0, 0, bw, 0, bw, bh, 0, bh};
            Matrix matrix = new Matrix();
            matrix.setPolyToPoly(src, 0, dst, 0, 4);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
