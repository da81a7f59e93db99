package editor.model;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap: a horizontal then a vertical running average over 2 * radius + 1 pixels.
 */
public class BlurUtils {

    /**
     * Returns a mutable blurred bitmap. With canReuseInBitmap and a mutable source, the source is
     * blurred in place and returned; otherwise a mutable ARGB_8888 copy is blurred.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        boxPass(pixels, buffer, w, h, 1, w, radius);
        boxPass(buffer, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each line of src into dst. A line has length pixels, step apart; lines start
     * lineStep apart. Pixels past the ends repeat the edge pixel.
     */
    private static void boxPass(int[] src, int[] dst, int length, int lines, int step, int lineStep, int radius) {
        int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = src[start + Math.min(Math.max(i, 0), length - 1) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int out = src[start + Math.max(i - radius, 0) * step];
                int in = src[start + Math.min(i + radius + 1, length - 1) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
