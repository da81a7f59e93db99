package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The transitions the theme picker offers, as the export (ImageCreatorService) renders them between
 * two slides: its first step shows the current slide, its last step (transitionDuration - 1) the
 * next one, and the steps between move from one to the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitionFramesTest {
    private static final int W = MyApplication.previewWidth;
    private static final int H = MyApplication.previewHeight;
    private static final int LAST = (int) MyApplication.transitionDuration - 1;
    private static final int MIDDLE = (int) MyApplication.transitionDuration / 2;

    /** A slide of one colour with a band of another down its left third, so zooms show. */
    private static Bitmap slide(int colour, int band) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        Paint paint = new Paint();
        paint.setColor(band);
        new Canvas(bitmap).drawRect(0, 0, W / 3f, H, paint);
        return bitmap;
    }

    /** The share of pixels whose colour (alpha aside) is within 40 of the slide's. */
    private static float likeness(Bitmap frame, Bitmap slide) {
        assertEquals(W, frame.getWidth());
        assertEquals(H, frame.getHeight());
        int[] a = new int[W * H];
        int[] b = new int[W * H];
        frame.getPixels(a, 0, W, 0, 0, W, H);
        slide.getPixels(b, 0, W, 0, 0, W, H);
        int same = 0;
        for (int i = 0; i < a.length; i++) {
            if (Math.abs(Color.red(a[i]) - Color.red(b[i])) <= 40 && Math.abs(Color.green(a[i]) - Color.green(b[i])) <= 40
                    && Math.abs(Color.blue(a[i]) - Color.blue(b[i])) <= 40) same++;
        }
        return same / (float) a.length;
    }

    /** The share of mask pixels that are opaque (where the next slide shows). */
    private static float cover(Bitmap mask) {
        int[] a = new int[W * H];
        mask.getPixels(a, 0, W, 0, 0, W, H);
        int opaque = 0;
        for (int pixel : a) if (Color.alpha(pixel) > 127) opaque++;
        return opaque / (float) a.length;
    }

    private interface Renderer {
        Bitmap frame(int t);
    }

    private static void assertRuns(String name, Bitmap first, Bitmap second, Renderer renderer) {
        assertTrue(name + " starts on the first slide", likeness(renderer.frame(0), first) >= 0.95f);
        assertTrue(name + " ends on the second slide", likeness(renderer.frame(LAST), second) >= 0.9f);
        boolean moves = false;
        for (int t = 1; t < LAST && !moves; t++) {
            Bitmap frame = renderer.frame(t);
            moves = likeness(frame, first) < 0.99f && likeness(frame, second) < 0.99f;
        }
        assertTrue(name + " moves between them", moves);
    }

    @Test
    public void everyTransitionGoesFromTheFirstSlideToTheSecond() {
        Bitmap first = slide(Color.RED, Color.BLUE);
        Bitmap second = slide(Color.GREEN, Color.YELLOW);
        for (TransitionEffect effect : TransitionEffect.values()) {
            OverlayRenderer.OverlayType overlay = effect.getEffectList().get(0);
            overlay.prepare(first, second);
            assertRuns(effect.name(), first, second, t -> overlay.render(first, second, t, W, H));
        }
        for (Theme3D theme : Theme3D.values()) {
            Theme3D.Frame3d frame = theme.getEffectList().get(0);
            frame.prepare(first, second);
            assertRuns(theme.name(), first, second, t -> frame.render(first, second, t));
        }
        // A 2D transition is a mask: opaque where the next slide shows.
        Theme2D.prepare();
        for (Theme2D theme : Theme2D.values()) {
            Theme2D.Frame2d mask = theme.getEffectList().get(0);
            assertTrue(theme.name(), cover(mask.getFrame(W, H, 0)) <= 0.01f);
            assertTrue(theme.name(), cover(mask.getFrame(W, H, LAST)) >= 0.9f);
            float half = cover(mask.getFrame(W, H, MIDDLE));
            assertTrue(theme.name(), half > 0.05f && half < 0.95f);
        }
    }
}
