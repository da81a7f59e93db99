/*
 * Checks ImageResizer.resizeImage on solid red PNGs: resize() writes into a fresh temp file,
 * asserts that the method returns that file's path, and decodes the output so each test can read
 * its size.
 */
package imagepicker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageResizerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File image(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Names such as 2560x1280.png stay distinct within a test; newFile throws if the name
        // already exists.
        File file = tmp.newFile(width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Bitmap resize(File in) throws Exception {
        File out = tmp.newFile();
        ImageResizer resizer = new ImageResizer(RuntimeEnvironment.getApplication());
        assertEquals(out.getAbsolutePath(), resizer.resizeImage(in.getAbsolutePath(), out));
        return BitmapFactory.decodeFile(out.getAbsolutePath());
    }

    @Test
    public void capsTheLongerSideAt1280AndKeepsTheRatio() throws Exception {
        // The width is the longer side: 2560 scales by 1280 / 2560 = 0.5, so the height of 1280
        // becomes 640.
        Bitmap wide = resize(image(2560, 1280));
        assertEquals(1280, wide.getWidth());
        assertEquals(640, wide.getHeight());
        // Here the height is longer: the factor is 1280 / 2000 = 0.64, so the width of 1000
        // becomes 640.
        Bitmap tall = resize(image(1000, 2000));
        assertEquals(640, tall.getWidth());
        assertEquals(1280, tall.getHeight());
    }

    @Test
    public void keepsASmallImageAtItsSize() throws Exception {
        // Both sides are under 1280, so no scaling applies.
        Bitmap small = resize(image(300, 200));
        assertEquals(300, small.getWidth());
        assertEquals(200, small.getHeight());
    }
}
