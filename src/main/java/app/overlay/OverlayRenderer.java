/*
 * Renders one frame of a transition between two bitmaps. Each OverlayType constant allocates a
 * blank bitmap of the requested size and passes its Canvas, the two source bitmaps and the frame
 * index t to one of five static draw helpers. The helpers read two static tables built from
 * MyApplication.transitionDuration, an alpha ramp and a scale ramp. Those tables start empty, so
 * prepare must run before the first render, and again whenever the duration grows, or a list read
 * throws IndexOutOfBoundsException. All constants share one Paint, one identity Matrix and both
 * tables, so every render sees the tables that the last prepare built.
 */
package app.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.ads.DebugLog;

import java.util.ArrayList;

public class OverlayRenderer {


    /**
     * Each constant pairs a render that draws one frame with a prepare that rebuilds the shared
     * tables. No constant's prepare reads its two bitmap arguments.
     */
    public enum OverlayType {
        StaticOverLay("StaticOverLay") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                // A new bitmap is allocated on every call, and ARGB_8888 pixels start fully
                // transparent, so any area that no layer covers stays transparent in the result.
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                drawStaticOverlay(bitmap, bitmap2, canvas, t);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                // Replacing the matrix and rebuilding both ramps resets state for every constant,
                // not just this one, because all of it is static.
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        ScaleOverlay("ScaleOverlay") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // Here bitmap fades out while it grows about the center, over an opaque bitmap2.
                drawScaleOverlay(bitmap, bitmap2, canvas, t, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },


        Rotation_1("Rotation 1") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // A pivot of (0, 0) makes drawRotation skip its second, pivoted rotation, so this
                // variant only gets the capped rotation about the canvas origin.
                drawRotation(bitmap, bitmap2, canvas, t, 0, 0, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },


        Rotation_2("Rotation 2") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // The second rotation pivots on the bottom-right corner (width, height).
                drawRotation(bitmap, bitmap2, canvas, t, width, height, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },

        Rotation_3("Rotation 3") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // The unary plus has no effect, so the pivot is the center point (width / 2,
                // height / 2).
                drawRotation(bitmap, bitmap2, canvas, t, +(width / 2), +(height / 2), width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        Rotation_4("Rotation 4") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // The pivot is the top-right corner (width, 0).
                drawRotation(bitmap, bitmap2, canvas, t, +width, 0, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        Rotation_5("Rotation 5") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // The pivot is the bottom-left corner (0, height).
                drawRotation(bitmap, bitmap2, canvas, t, 0, height, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        Rotation_6("Rotation 6") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // The pivot is the top-center point (width / 2, 0).
                drawRotation(bitmap, bitmap2, canvas, t, +(width / 2), 0, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },

        SacleInOut("SCaleInOut") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                drawScaleInOut(bitmap, bitmap2, canvas, t, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                // Alphas are not rebuilt here because drawScaleInOut reads only the scale table.
                initScales();
            }

        },

        TranserLeftToRight1("Left right 1") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // This sets a per-frame horizontal step. For a width of 720 and a duration of 30
                // it is 24 + 10 = 34 px, so the slide reaches the clamp at width by frame 22 (34 *
                // 22 = 748), before the last frame. The +10 keeps the step nonzero when the
                // quotient truncates to 0.
                int overlayOffsetX = (int) (width / MyApplication.transitionDuration) + 10;
                int overlayOffsetY = 0;
                // With all three flags true, bitmap slides to the right while fading out, over
                // bitmap2 fading in.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY, true, true, true, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight2("Left right 2") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = 0;
                int overlayOffsetY = (int) (height / MyApplication.transitionDuration) + 10;
                // This is the same fade-and-slide as variant 1, but bitmap moves downward.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY, true, true, true, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight3("Left right 3") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = (int) (width / MyApplication.transitionDuration) + 10;
                int overlayOffsetY = (int) (height / MyApplication.transitionDuration) + 10;
                // Both steps are nonzero, so bitmap leaves diagonally toward the bottom-right.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY, true, true, true, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight4("Left right 4") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = (int) (width / MyApplication.transitionDuration) + 10;
                int overlayOffsetY = 0;
                // With both fade flags false, both layers stay fully opaque and bitmap slides
                // right to uncover bitmap2.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY, false, false, true, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight5("Left right 5") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = 0;
                int overlayOffsetY = (int) (height / MyApplication.transitionDuration) + 10;
                // This is the opaque slide, moving downward.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY, false, false, true, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight6("Left right 6") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = (int) (width / MyApplication.transitionDuration) + 10;
                int overlayOffsetY = (int) (height / MyApplication.transitionDuration) + 10;
                // This is the opaque slide, moving diagonally.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY, false, false, true, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight7("Left right 7") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = 0;
                int overlayOffsetY = (int) (height / MyApplication.transitionDuration);
                // With overlayOverBackGraund false the roles swap. An opaque bitmap stays
                // underneath while bitmap2 fades in and rises from the bottom edge.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY + 10, true, true, false, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight8("Left right 8") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = (int) (width / MyApplication.transitionDuration);
                int overlayOffsetY = 0;
                // This variant has bitmap2 fading in while sliding from the right edge toward the
                // origin.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX + 10, overlayOffsetY, true, true, false, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight9("Left right 9") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // The doubled plus is a unary plus, so each step is the quotient + 10, as in the
                // other variants.
                int overlayOffsetX = (int) (width / MyApplication.transitionDuration) + +10;
                int overlayOffsetY = (int) (height / MyApplication.transitionDuration) + +10;
                // This variant has bitmap2 fading in while sliding diagonally from the
                // bottom-right corner.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY, true, true, false, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight10("Left right 10") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = (int) (width / MyApplication.transitionDuration);
                int overlayOffsetY = 0;
                // With all flags false, bitmap2 slides in opaque from the right over an opaque
                // bitmap.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX + 10, overlayOffsetY, false, false, false, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight11("Left right 11") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = 0;
                int overlayOffsetY = (int) (height / MyApplication.transitionDuration);
                // Here bitmap2 slides in opaque from the bottom.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY + 10, false, false, false, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        },
        TranserLeftToRight12("Left right 12") {
            @Override
            public Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height) {
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                int overlayOffsetX = (int) (width / MyApplication.transitionDuration) + 10;
                int overlayOffsetY = (int) (height / MyApplication.transitionDuration) + 10;
                // Here bitmap2 slides in opaque diagonally from the bottom-right.
                drawLeftRightTransition(bitmap, bitmap2, canvas, t, overlayOffsetX, overlayOffsetY, false, false, false, width, height);
                return image;
            }

            @Override
            public void prepare(Bitmap bitmap, Bitmap bitmap2) {
                identityMatrix = new Matrix();
                initScales();
                initAlphas();
            }

        };

        /**
         * This holds the label passed at each constant's declaration, such as "Left right 1" for
         * TranserLeftToRight1, which can differ from the constant name.
         */
        String visibleStr;

        OverlayType(String name) {
            visibleStr = name;
        }

        /**
         * The method draws frame t of the transition into a new width x height bitmap. Any t below
         * 0 or above the frame count is clamped, so it repeats the first or last frame.
         */
        public abstract Bitmap render(Bitmap bitmap, Bitmap bitmap2, int t, int width, int height);

        /**
         * The method rebuilds the shared tables from the current duration and must be called
         * before render.
         */
        public abstract void prepare(Bitmap bitmap, Bitmap bitmap2);

    }


    /**
     * drawBitmap with this identity matrix places each bitmap at the canvas origin, so only canvas
     * transforms move it.
     */
    private static Matrix identityMatrix = new Matrix();
    /**
     * This Paint is shared by every constant. Its alpha is left at whatever the last setAlpha call
     * set, so each draw that uses it sets alpha first.
     */
    static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This list has frame count + 1 entries once computeScales runs, and is indexed by the clamped
     * frame index.
     */
    private static ArrayList<Float> scales = new ArrayList<Float>();
    /**
     * This list has frame count + 1 entries once computeAlphas runs, and its values fall from 255
     * - step toward 0.
     */
    private static ArrayList<Integer> alphas = new ArrayList<Integer>();
    /**
     * currentScale, scaleIncrement and alphaValue are scratch values for the compute methods,
     * which reset them at the start of each build. The draw helpers use their own local
     * currentScale.
     */
    private static float currentScale = 1f;
    private static float scaleIncrement = 0.002f;
    private static int alphaValue = 255;

    static {
        // The transparent color never reaches a bitmap draw, because every use of paint sets its
        // alpha just before drawing.
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    static void initScales() {
        computeScales();
    }

    static void initAlphas() {
        computeAlphas();
    }


    // Builds a decreasing alpha ramp with one entry per transition frame plus one.
    private static void computeAlphas() {
        alphas = new ArrayList<Integer>();
        alphas.clear();
        alphaValue = 255;
        // Integer division gives the step, so the duration cast to int must be at least 1, or this
        // throws ArithmeticException. For a duration of 10 the step is 25. For more than 255
        // frames the step is 0 and every entry stays 255.
        int minus = 255 / (int) MyApplication.transitionDuration;
        int transitionFramesCount = (int) MyApplication.transitionDuration;
        // Counting i down from N to 0 adds N + 1 entries. Entry k is 255 - (k + 1) * step, floored
        // at 0. For N = 10 that gives 230, 205, … 5, 0. For N = 30 the step is 8 and the last
        // entry is 7, so the ramp need not end at 0.
        for (int i = transitionFramesCount; i >= 0; i--) {
            alphaValue = alphaValue - minus;
            if (alphaValue <= 0) {
                alphaValue = 0;
            }
            alphas.add(alphaValue);
            // N - i is the index of the entry just added.
            DebugLog.log("alpha set " + i + " = " + alphas.get(transitionFramesCount - i));
        }
    }

    // Builds an increasing scale ramp whose step doubles every frame.
    private static void computeScales() {
        scales = new ArrayList<Float>();
        scales.clear();
        currentScale = 1f;
        // This step replaces the field's initial 0.002, so every build starts the doubling from
        // the same value.
        scaleIncrement = 0.000025f;
        int transitionFramesCount = (int) MyApplication.transitionDuration;
        // This yields transitionFramesCount + 1 entries. Entry k is 1 + 0.000025 * (2^(k+1) - 1). For
        // 10 frames entry 9 is about 1.0256, and for 20 frames entry 19 is about 27.2, so growth
        // is negligible at first and steep at the end.
        for (int i = 0; i <= transitionFramesCount; i++) {
            currentScale += scaleIncrement;
            scales.add(currentScale);
            scaleIncrement+=scaleIncrement;
        }
    }

    /**
     * This is a zoom hand-off. In the first half of the transition bitmap is drawn enlarged by
     * scales[index]. In the second half bitmap2 is drawn with the table read backwards, so its
     * scale shrinks toward scales[0]. Both layers use a fresh, fully opaque Paint.
     */
    private static void drawScaleInOut(Bitmap bitmap, Bitmap bitmap2, Canvas canvas, int t, int width, int height) {
        canvas.save();


        int transitionFramesCount = (int) MyApplication.transitionDuration;
        int currentTransitionIndex = t;
        if (currentTransitionIndex < 0) currentTransitionIndex = 0;
        if (currentTransitionIndex > transitionFramesCount) currentTransitionIndex = transitionFramesCount;

        // The two conditions are complementary, so exactly one bitmap is drawn per frame. For N =
        // 20, frame 10 draws bitmap at scales[10] ≈ 1.0512.
        if (currentTransitionIndex <= MyApplication.transitionDuration / 2) {
            float currentScale = scales.get(currentTransitionIndex);
            DebugLog.log("drawNormal - scale: " + currentScale + "  curently = " + currentTransitionIndex);
            canvas.scale(currentScale, currentScale, width / 2, height / 2);
            canvas.translate(0, 0);
            canvas.drawBitmap(bitmap, identityMatrix, new Paint(Paint.ANTI_ALIAS_FLAG));
        }


        if (currentTransitionIndex > MyApplication.transitionDuration / 2) {
            // Reading index N - t mirrors the first half. For N = 20, frame 11 uses scales[9] ≈
            // 1.0256 and frame 20 uses scales[0] = 1.000025, so bitmap2 settles at nearly its
            // natural size.
            float currentScale = scales.get((int) MyApplication.transitionDuration - currentTransitionIndex);
            if (currentScale <= 1) currentScale = 1f;
            DebugLog.log("drawNormal - scale: " + currentScale + "  curently = " + currentTransitionIndex);
            canvas.scale(currentScale, currentScale, width / 2, height / 2);
            canvas.translate(0, 0);
            canvas.drawBitmap(bitmap2, identityMatrix, new Paint(Paint.ANTI_ALIAS_FLAG));
        }

        canvas.restore();

    }


    /**
     * bitmap2 is drawn first as an opaque, untransformed base. Then bitmap is drawn on top, scaled
     * about the center by scales[index], with alpha alphas[index], so it fades out as it grows.
     * For N = 10 at frame 5, the alpha is 105 and the scale is 1 + 0.000025 * 63 ≈ 1.0016.
     */
    private static void drawScaleOverlay(Bitmap bitmap, Bitmap bitmap2, Canvas canvas, int t, int width, int height) {
        canvas.save();


        int transitionFramesCount = (int) MyApplication.transitionDuration;
        int currentTransitionIndex = t;
        if (currentTransitionIndex < 0) currentTransitionIndex = 0;
        if (currentTransitionIndex > transitionFramesCount) currentTransitionIndex = transitionFramesCount;
        int alphaListOverlay = alphas.get(currentTransitionIndex);
        if (alphaListOverlay < 0) alphaListOverlay = 0;

        int alphaListOverlayReverse = alphas.get(transitionFramesCount - currentTransitionIndex);
        if (alphaListOverlayReverse < 0) alphaListOverlayReverse = 0;

        float currentScale = scales.get(currentTransitionIndex);
        if (currentScale <= 1) currentScale = 1f;
        DebugLog.log("2 drawNormal - scale: " + currentScale + "  curently = " + currentTransitionIndex + " ,alphaListOverlay: " + String.valueOf(alphas.get(currentTransitionIndex)));
        int dx = 0, dy = 0;

        // A scale of 1 and a zero translation leave the canvas at identity, so bitmap2 covers the
        // canvas at its own pixel size.
        canvas.scale(1.0f, 1.0f, width / 2, height / 2);
        canvas.translate(dx, dy);
        paint.setAlpha(255);
        canvas.drawBitmap(bitmap2, identityMatrix, paint);

        // The scale pivots on the canvas center, so bitmap grows evenly in all directions instead
        // of spreading from the top-left.
        canvas.scale(currentScale, currentScale, width / 2, height / 2);
        canvas.translate(dx, dy);
        paint.setAlpha(alphaListOverlay);
        canvas.drawBitmap(bitmap, identityMatrix, paint);


        canvas.restore();

    }


    /**
     * This works like drawScaleOverlay, but bitmap is also rotated before drawing. First it turns
     * by five degrees per frame about the origin, capped at 120. Then, unless the pivot is (0, 0),
     * it turns a further ten degrees per frame about the pivot.
     */
    private static void drawRotation(Bitmap bitmap, Bitmap bitmap2, Canvas canvas, int t, int pivotX, int pivotY, int width, int height) {
        canvas.save();


        int transitionFramesCount = (int) MyApplication.transitionDuration;
        int currentTransitionIndex = t;
        if (currentTransitionIndex < 0) currentTransitionIndex = 0;
        if (currentTransitionIndex > transitionFramesCount) currentTransitionIndex = transitionFramesCount;
        int alphaListOverlay = alphas.get(currentTransitionIndex);
        if (alphaListOverlay < 0) alphaListOverlay = 0;

        int alphaListOverlayReverse = alphas.get(transitionFramesCount - currentTransitionIndex);
        if (alphaListOverlayReverse < 0) alphaListOverlayReverse = 0;

        float currentScale = scales.get(currentTransitionIndex);
        if (currentScale <= 1) currentScale = 1f;
        DebugLog.log("2 drawNormal - scale: " + currentScale + "  curently = " + currentTransitionIndex + " ,alphaListOverlay: " + String.valueOf(alphas.get(currentTransitionIndex)));
        int dx = 0, dy = 0;

        canvas.scale(1.0f, 1.0f, width / 2, height / 2);
        canvas.translate(dx, dy);
        paint.setAlpha(255);
        canvas.rotate(0);
        canvas.drawBitmap(bitmap2, identityMatrix, paint);

        paint.setAlpha(alphaListOverlay);
        // Alpha and scale are applied before the rotations. Canvas transforms concatenate, so the
        // pivot given later is read in this scaled, rotated coordinate space.
        canvas.scale(currentScale, currentScale, width / 2, height / 2);

        int degres = currentTransitionIndex * 5; // bitmap2 is not rotated
        // The cap makes this first rotation stop growing from frame 24 on. At frame 10 it is 50
        // degrees.
        if (degres > 120) degres = 120;
        canvas.rotate(degres);

        if (pivotX == 0 && pivotY == 0) {
            canvas.translate(dx, dy);
        } else {
            // This second rotation is not capped. At frame 10 it adds 100 degrees about the pivot,
            // and at frame 30 it adds 300 degrees.
            canvas.rotate(currentTransitionIndex * 10, pivotX, pivotY);
        }

        canvas.drawBitmap(bitmap, identityMatrix, paint);

        canvas.restore();

    }


    /**
     * This is a plain cross-fade with no transform. bitmap, at alpha alphas[index], fades over
     * bitmap2. For N = 10, frame 0 draws bitmap at 230 and frame 10 draws it at 0, leaving only
     * bitmap2 visible.
     */
    private static void drawStaticOverlay(Bitmap bitmap, Bitmap bitmap2, Canvas canvas, int t) {
        canvas.save();


        int transitionFramesCount = (int) MyApplication.transitionDuration;
        int currentTransitionIndex = t;
        if (currentTransitionIndex < 0) currentTransitionIndex = 0;
        if (currentTransitionIndex > transitionFramesCount) currentTransitionIndex = transitionFramesCount;
        int alphaListOverlay = alphas.get(currentTransitionIndex);
        if (alphaListOverlay < 0) alphaListOverlay = 0;

        int alphaListOverlayReverse = alphas.get(transitionFramesCount - currentTransitionIndex);
        if (alphaListOverlayReverse < 0) alphaListOverlayReverse = 0;

        DebugLog.log("2 static drawNormal :   curently = " + currentTransitionIndex + " ,alphaListOverlay: " + alphaListOverlay);


        paint.setAlpha(alphaListOverlayReverse);
        // bitmap2 is drawn with a fresh Paint, so it is fully opaque. The alpha just set on the
        // shared paint is replaced before that paint is used at the next draw.
        canvas.drawBitmap(bitmap2, identityMatrix, new Paint(Paint.ANTI_ALIAS_FLAG));

        paint.setAlpha(alphaListOverlay);
        canvas.drawBitmap(bitmap, identityMatrix, paint);


        canvas.restore();
    }


    /**
     * This draws a background layer at the origin, then a foreground layer shifted by a per-frame
     * offset. When overlayOverBackGraund is true, bitmap slides away from the origin over bitmap2.
     * When it is false, bitmap2 slides in from the far edge over bitmap. fadeIn affects only the
     * background, and only when overlayOverBackGraund is true.
     */
    private static void drawLeftRightTransition(Bitmap bitmap, Bitmap bitmap2, Canvas canvas, int t, int overlayOffsetX, int overlayOffsetY, boolean fadeIn, boolean fadeOut, boolean overlayOverBackGraund, int width, int height) {

        canvas.save();

        int transitionFramesCount = (int) MyApplication.transitionDuration;
        int currentTransitionIndex = t;
        if (currentTransitionIndex < 0) currentTransitionIndex = 0;
        if (currentTransitionIndex > transitionFramesCount) currentTransitionIndex = transitionFramesCount;
        int alphaListOverlay = alphas.get(currentTransitionIndex);
        if (alphaListOverlay < 0) alphaListOverlay = 0;

        int alphaListOverlayReverse = alphas.get(transitionFramesCount - currentTransitionIndex);
        if (alphaListOverlayReverse < 0) alphaListOverlayReverse = 0;

        float currentScale = scales.get(currentTransitionIndex);
        if (currentScale <= 1) currentScale = 1f;
        DebugLog.log("2 drawNormal - scale: " + currentScale + "  curently = " + currentTransitionIndex + " ,alphaListOverlay: " + String.valueOf(alphas.get(currentTransitionIndex)));
        int dx = 0, dy = 0;


        canvas.translate(dx, dy);


        // The background fades in with the reversed ramp alphas[N - index] only when fadeIn and
        // overlayOverBackGraund are both true. Every other combination draws it opaque.
        if (fadeIn) {
            if (overlayOverBackGraund) {
                paint.setAlpha(alphaListOverlayReverse);

            } else {
                paint.setAlpha(255);
            }
        } else {
            paint.setAlpha(255);
        }

        // The background is the layer the foreground moves across: bitmap2 when
        // overlayOverBackGraund is true, and bitmap otherwise.
        if (overlayOverBackGraund)
            canvas.drawBitmap(bitmap2, identityMatrix, paint);
        else
            canvas.drawBitmap(bitmap, identityMatrix, paint);



        // With fadeOut, a departing bitmap uses the falling ramp alphas[index] and an arriving
        // bitmap2 uses the rising ramp alphas[N - index]. Without fadeOut, the foreground is
        // opaque.
        if (fadeOut) {
            if (overlayOverBackGraund) {
                paint.setAlpha(alphaListOverlay);
            } else {
                paint.setAlpha(alphaListOverlayReverse);

            }
        } else {
            paint.setAlpha(255);
        }

        // The offset grows from 0 and is clamped at the canvas size. For a step of 34 and a width
        // of 720, frame 10 gives dx = 340, and frame 22 onward gives 720, fully off-screen.
        if (overlayOverBackGraund) {
            dx = currentTransitionIndex * overlayOffsetX;
            if (dx > width) dx = width;
            dy = currentTransitionIndex * overlayOffsetY;
            if (dy > height) dy = height;
        } else {
            // The offset starts at the far edge and shrinks to 0. For a width of 720 and a step of
            // 34, frame 0 gives dx = 720, frame 10 gives 380, and frame 22 gives 0.
            dx = width - (currentTransitionIndex * overlayOffsetX);
            if (dx <= 0) dx = 0;
            // A zero step would leave dx at the full width and keep bitmap2 off-screen on that
            // axis, so an axis that does not move is pinned to 0.
            if (overlayOffsetX == 0) dx = 0;
            dy = height - (currentTransitionIndex * overlayOffsetY);
            if (dy <= 0) dy = 0;
            if (overlayOffsetY == 0) dy = 0;
        }


        // The earlier translate was by zero, so this shift alone places the foreground.
        canvas.translate(dx, dy);



        // The foreground is drawn last so it covers the background wherever the two overlap.
        if (overlayOverBackGraund)
            canvas.drawBitmap(bitmap, identityMatrix, paint);
        else
            canvas.drawBitmap(bitmap2, identityMatrix, paint);


        canvas.restore();


    }
}
