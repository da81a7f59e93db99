// Stand-in for the photo editor fork's PhotoEditor.C(filter, callback), which no published version
// of the library holds: renders one filter over an image for the filter strip's thumbnail. The
// served library (3.x) applies filters only on its OpenGL view, so this draws them on the CPU
// (colour matrices, flips and per-pixel passes close to Android's media effects of the same names)
// and hands the result to the callback at once.
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.Uri;

import java.util.Random;

public final class PhotoFilterRenderer {
    private static final int MAX_SIDE = 300;

    /** Decodes the image (at most about 300 px a side), filters it and passes it to the callback. */
    public static void render(Uri image, PhotoFilter filter, OnSaveBitmap callback) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Halves the decode until the longer side would fall below 600 px. A 4000 px side tests
        // 2000, 1000 and 500, then stops at 250, so inSampleSize is 8 and about 500 px is decoded;
        // a side under 600 px is decoded whole.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(image.getPath(), options);
        callback.onBitmapReady(apply(source, filter));
    }

    private static Bitmap apply(Bitmap src, PhotoFilter filter) {
        switch (filter) {
            case AUTO_FIX: return colors(src, contrast(1.2f));
            case BLACK_WHITE: {
                ColorMatrix m = saturation(0);
                // Stretches the grey so that 10% maps to black and 70% to white. A grey of 0.4 ×
                // 255 = 102 gives 102 / 0.6 − 42.5 = 127.5, which is half way.
                m.postConcat(scale(1 / 0.6f, -0.1f * 255 / 0.6f));
                return colors(src, m);
            }
            case BRIGHTNESS: return colors(src, scale(1.4f, 0));
            case CONTRAST: return colors(src, contrast(1.4f));
            case CROSS_PROCESS: return colors(src, new ColorMatrix(new float[]{
                    1.2f, 0, 0, 0, -10, 0, 1.1f, 0, 0, 0, 0, 0, 0.8f, 0, 30, 0, 0, 0, 1, 0}));
            case DOCUMENTARY: {
                ColorMatrix m = saturation(0.2f);
                m.postConcat(contrast(1.2f));
                return colors(src, m);
            }
            case DUE_TONE: return duotone(src, Color.YELLOW, Color.DKGRAY);
            case FILL_LIGHT: return colors(src, scale(0.8f, 0.8f * 60));
            case FISH_EYE: return fisheye(src);
            case FLIP_HORIZONTAL: return transform(src, -1, 1, 0);
            case FLIP_VERTICAL: return transform(src, 1, -1, 0);
            case ROTATE: return transform(src, 1, 1, 180);
            case GRAIN: return grain(src);
            case GRAY_SCALE: return colors(src, saturation(0));
            case LOMISH: {
                ColorMatrix m = saturation(1.3f);
                m.postConcat(contrast(1.3f));
                return vignette(colors(src, m));
            }
            case NEGATIVE: return colors(src, scale(-1, 255));
            case POSTERIZE: return posterize(src);
            case SATURATE: return colors(src, saturation(1.5f));
            case SEPIA: return colors(src, new ColorMatrix(new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}));
            case SHARPEN: return sharpen(src);
            case TEMPERATURE: {
                ColorMatrix m = new ColorMatrix();
                m.setScale(1.15f, 1, 0.85f, 1);
                return colors(src, m);
            }
            case TINT: return colors(src, new ColorMatrix(new float[]{
                    0.8f, 0, 0, 0, 51, 0, 0.8f, 0, 0, 0, 0, 0, 0.8f, 0, 51, 0, 0, 0, 1, 0}));
            case VIGNETTE: return vignette(src.copy(Bitmap.Config.ARGB_8888, true));
            default: return src.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    private static ColorMatrix scale(float k, float offset) {
        return new ColorMatrix(new float[]{k, 0, 0, 0, offset, 0, k, 0, 0, offset, 0, 0, k, 0, offset, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix contrast(float c) {
        // Scales each channel about mid-grey 128. With c = 1.4 the offset is −51.2, so 200 becomes
        // 228.8 and 128 stays at 128.
        return scale(c, 128 * (1 - c));
    }

    private static Bitmap colors(Bitmap src, ColorMatrix matrix) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static Bitmap transform(Bitmap src, float sx, float sy, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    private static Bitmap vignette(Bitmap out) {
        float cx = out.getWidth() / 2f, cy = out.getHeight() / 2f;
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(cx, cy, (float) Math.hypot(cx, cy),
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, 0xC0000000}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP));
        new Canvas(out).drawRect(0, 0, out.getWidth(), out.getHeight(), paint);
        return out;
    }

    private interface PixelOp {
        int apply(int[] pixels, int x, int y, int width, int height);
    }

    private static Bitmap perPixel(Bitmap src, PixelOp op) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = op.apply(in, x, y, w, h);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static Bitmap duotone(Bitmap src, int first, int second) {
        return perPixel(src, (p, x, y, w, h) -> {
            int c = p[y * w + x];
            float l = (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c)) / 255f;
            return Color.argb(Color.alpha(c), clamp(Color.red(second) + l * (Color.red(first) - Color.red(second))),
                    clamp(Color.green(second) + l * (Color.green(first) - Color.green(second))),
                    clamp(Color.blue(second) + l * (Color.blue(first) - Color.blue(second))));
        });
    }

    private static Bitmap posterize(Bitmap src) {
        return perPixel(src, (p, x, y, w, h) -> {
            int c = p[y * w + x];
            // Integer division by 64 leaves four levels per channel, mapped to 0, 85, 170 and 255.
            // For example, 200 / 64 = 3 gives 255.
            return Color.argb(Color.alpha(c), Color.red(c) / 64 * 85, Color.green(c) / 64 * 85, Color.blue(c) / 64 * 85);
        });
    }

    private static Bitmap grain(Bitmap src) {
        // The fixed seed makes the same image get the same grain each time it is rendered, because
        // pixels are visited in the same order.
        Random random = new Random(1);
        return perPixel(src, (p, x, y, w, h) -> {
            int c = p[y * w + x];
            float n = (random.nextFloat() - 0.5f) * 60;
            return Color.argb(Color.alpha(c), clamp(Color.red(c) + n), clamp(Color.green(c) + n), clamp(Color.blue(c) + n));
        });
    }

    private static Bitmap sharpen(Bitmap src) {
        return perPixel(src, (p, x, y, w, h) -> {
            int c = p[y * w + x];
            float[] sum = {5 * Color.red(c), 5 * Color.green(c), 5 * Color.blue(c)};
            int[][] around = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
            for (int[] n : around) {
                // Neighbours past the edge are clamped to the border pixel. A flat area then gives
                // 5c − 4c = c, so only edges are sharpened.
                int q = p[Math.max(0, Math.min(h - 1, n[1])) * w + Math.max(0, Math.min(w - 1, n[0]))];
                sum[0] -= Color.red(q);
                sum[1] -= Color.green(q);
                sum[2] -= Color.blue(q);
            }
            return Color.argb(Color.alpha(c), clamp(sum[0]), clamp(sum[1]), clamp(sum[2]));
        });
    }

    private static Bitmap fisheye(Bitmap src) {
        return perPixel(src, (p, x, y, w, h) -> {
            float cx = w / 2f, cy = h / 2f, r = Math.min(cx, cy);
            float dx = (x - cx) / r, dy = (y - cy) / r, d = (float) Math.hypot(dx, dy);
            // Inside the circle a point at distance d takes the colour from distance d * d, which
            // bulges the middle.
            float f = d < 1 ? d : 1;
            int sx = Math.round(cx + dx * f * r), sy = Math.round(cy + dy * f * r);
            return p[Math.max(0, Math.min(h - 1, sy)) * w + Math.max(0, Math.min(w - 1, sx))];
        });
    }
}
