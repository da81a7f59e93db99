/*
 * Robolectric tests for EditImageActivity, run in native graphics mode so bitmaps hold real
 * pixels. openEditor writes a blue PNG into the test folder, launches the activity with the extras
 * shown and polls the main looper until photoEditor is set; EditImageTextTest reuses it.
 * savesEditedImageToFile adds an emoji, clicks R.id.s and waits for isSaveSuccess. It then scans
 * the saved file for any pixel that is no longer blue.
 */
package ja.burhanrashid52.photoeditor.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import com.fentevex.photo.video.status.maker.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls up to 200 times, with a main-looper idle and a 25 ms sleep each, about 5 s, then
     * asserts, so a condition never met fails the test here.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The editor opened on a blue 120 x 80 PNG in tmp, with the extras of
     * ImageCropLauncher.openImageEditor, run until its photo editor is set up (at most about 5 s).
     */
    public static EditImageActivity openEditor(TemporaryFolder tmp) throws Exception {
        // tmp.newFile throws if photo.png already exists, so openEditor can run only once per test
        // folder.
        File source = tmp.newFile("photo.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path to edit and the original path both point at the same PNG, and both temp folders
        // are the test folder's root.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("path", source.getPath()).putExtra("originalPath", source.getPath())
                .putExtra("is_override", false)
                .putExtra("temp_resource_file_path", tmp.getRoot().getPath())
                .putExtra("temp_thumb_folder_path", tmp.getRoot().getPath());
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // This wait does not assert and returns the activity even if photoEditor is still null;
        // savesEditedImageToFile checks it afterwards with await.
        for (int i = 0; i < 200 && activity.photoEditor == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity;
    }

    /** Opened with the extras of ImageCropLauncher.openImageEditor; an emoji is added, then Save. */
    @Test
    public void savesEditedImageToFile() throws Exception {
        // A folder in tmp is added as external storage and the image-read permission granted
        // before the activity is built.
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        EditImageActivity activity = openEditor(tmp);
        await(() -> activity.photoEditor != null);

        activity.onItemClick("\uD83D\uDE00");
        activity.findViewById(R.id.s).performClick();
        await(() -> activity.isSaveSuccess);

        // imageUri's path is the saved file, which must sit in the first external media directory.
        File saved = new File(activity.imageUri.getPath());
        assertEquals(activity.getExternalMediaDirs()[0], saved.getParentFile());
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        boolean edited = false;
        // The scan stops at the first pixel whose ARGB value differs from opaque blue; any such
        // pixel shows something was drawn into the saved image.
        for (int x = 0; x < result.getWidth() && !edited; x++) {
            for (int y = 0; y < result.getHeight() && !edited; y++) {
                edited = result.getPixel(x, y) != Color.BLUE;
            }
        }
        assertTrue(edited);
    }
}
