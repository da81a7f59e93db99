/*
 * Runs the image picker end to end under Robolectric against a fake media store of four
 * single-colour JPEGs, written to a temporary folder before each test. Each test opens the picker
 * as the app does, through MyNativeModule or startExport, waits for the activity the caller
 * started for result, and taps grid cells. It then checks what is handed on, mostly by decoding a
 * picked file's centre pixel and matching its colour. Background work is waited for with await,
 * which idles the paused main looper. Template files are served over HTTP by a local NanoHTTPD.
 */
package com.fentevex.photo.video.status.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.multipicker.multipleimageselect.activities.ImageSelectFromAllFolderActivity;
import com.image.multipicker.multipleimageselect.activities.ImageSelectFromAllFolderActivityTest;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateTemplateVideoService;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service.CreateVideoServiceTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.media2.AppCache;
import app.resources.ids.ViewIds;
import fi.iki.elonen.NanoHTTPD;
import editor.model.ClipSettings;
import imagepicker.DebugFlags.TemplateType;
import ja.burhanrashid52.photoeditor.imagecropper.CropImageActivity;
import res.Ids;

/**
 * Picking images for the editor: limits, template slots, a zip template with its video and the crop
 * of a zip template slot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A tall screen, so the album grid keeps room below a template's slot strip.
@Config(qualifiers = "h1600dp")
public class ImageSelectFlowTest {
    /** The colours of the gallery images, by MediaStore id (1..4). */
    static final int[] GALLERY = {0, Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA};
    /**
     * Static because MediaProvider is made by the content resolver, not by the test, and reads the
     * files from here; index 0 stays unused so ids 1..4 index it directly.
     */
    static final File[] FILES = new File[5];

    /**
     * A new folder for each test, deleted after it, so gallery refills FILES every time.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's media store: images 1..4 in the album "Camera", served from files. */
    public static class MediaProvider extends ImageSelectFromAllFolderActivityTest.MediaProvider {
        /**
         * The path that MediaStore's data column reports for an id, so the picker sees real files.
         */
        @Override
        protected String path(int id) {
            return FILES[id].getPath();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // ContentUris.parseId reads the uri's last path segment as the id.
            return ParcelFileDescriptor.open(FILES[(int) ContentUris.parseId(uri)], ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * Polls up to 400 times. Each round is a 10 ms real sleep for background threads plus 20 ms of
     * main-looper time so that their posted results run. The final assert makes a timeout fail
     * here.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A 360 x 640 single-colour JPEG. The parent folder is made first, so a target in a folder
     * that does not exist yet is still written.
     */
    private static void image(File file, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * Only the centre is sampled, away from the edges that cropping and scaling might change.
     */
    private static int centre(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Each channel must be within 30 because JPEG compression shifts colours; the failure message
     * is the actual colour in hex.
     */
    private static void assertColour(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 30
                && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    @Before
    public void gallery() throws Exception {
        for (int id = 1; id <= 4; id++) {
            FILES[id] = tmp.newFile("img" + id + ".jpg");
            image(FILES[id], GALLERY[id]);
        }
        // Registers the provider below for the media store, so the picker's queries are answered
        // from FILES.
        ImageSelectFromAllFolderActivityTest.setUpMediaStore(MediaProvider.class);
        // The wait below ends once secondaryPath is set, after at most 200 x 50 ms = 10 s, and it
        // does not fail if it never is.
        MyApplication app = MyApplication.getInstance();
        // The app sets its folders up on a thread of its own start.
        for (int i = 0; i < 200 && app.secondaryPath.isEmpty(); i++) Thread.sleep(50);
    }

    private static MyNativeModule module() {
        return StartApp.react().getNativeModule(MyNativeModule.class);
    }

    /** The picker the activity started, shown once its album page holds the four images. */
    private static ImageSelectFromAllFolderActivity openPicker(Activity caller) throws InterruptedException {
        // A one-element array lets the lambda keep the intent once it is found; later polls
        // short-circuit on it.
        ShadowActivity.IntentForResult[] open = new ShadowActivity.IntentForResult[1];
        await(() -> open[0] != null || (open[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        // The request code the picker is started with for result.
        assertEquals(1000001, open[0].requestCode);
        ImageSelectFromAllFolderActivity picker = Robolectric.buildActivity(ImageSelectFromAllFolderActivity.class,
                open[0].intent).setup().get();
        // Four bound children means that every gallery image is on the album page.
        await(() -> grid(picker) != null && grid(picker).getChildCount() == 4);
        return picker;
    }

    private static RecyclerView grid(ImageSelectFromAllFolderActivity picker) {
        // Before the fragment is attached there is no grid yet, and null makes await keep waiting.
        if (picker.getSupportFragmentManager().getFragments().isEmpty()) return null;
        return (RecyclerView) picker.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** A server on this machine of the files in folder, started. */
    private static NanoHTTPD serve(File folder) throws IOException {
        // Port 0 lets the system pick a free port, read back with getListeningPort; only the
        // loopback address is bound.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // The request path, such as /1.jpg, is taken as a file under folder; a missing
                // file gets a 404 with an empty body.
                File file = new File(folder, session.getUri());
                try {
                    return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(file), file.length());
                } catch (FileNotFoundException e) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
                }
            }
        };
        server.start();
        return server;
    }

    /** Done, then the preview the picker hands the picks to; returns the intent that opens it. */
    private static Intent done(ImageSelectFromAllFolderActivity picker) throws InterruptedException {
        picker.findViewById(Ids.doneLayout).performClick();
        await(picker::isFinishing);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Every pick reaches the preview as a file under the picker's cache folder, not as the
        // gallery path.
        for (ClipSettings clip : clips(preview)) {
            assertTrue(clip.getPath(), clip.getPath().startsWith(picker.getCacheDir().getPath()));
        }
        return preview;
    }

    private static ArrayList<ClipSettings> clips(Intent preview) {
        return preview.getParcelableArrayListExtra("extra_selected_images");
    }

    @Test
    public void doneIsRefusedUnderTheMinimumAndPicksStopAtTheMaximum() throws Exception {
        MainActivity main = StartApp.launch();
        // Asks for at least 2 and at most 3 images with no template; the callback's values are
        // ignored.
        module().getSelectImage(2, 3, false, false, false, TemplateType.IMAGE, "", "", values -> { });
        ImageSelectFromAllFolderActivity picker = openPicker(main);
        RecyclerView grid = grid(picker);

        grid.getChildAt(0).performClick();
        picker.findViewById(Ids.doneLayout).performClick();
        // Runs the posted work so the refusal toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
        assertEquals(picker.getString(R.string.minimum_images_message, 2), ShadowToast.getTextOfLatestToast());

        // Cells 1..3 follow cell 0. The third pick reaches the limit, so the counter reads 3/3
        // after four taps.
        for (int i = 1; i < 4; i++) grid.getChildAt(i).performClick();
        assertEquals("3/3", ((TextView) picker.findViewById(Ids.totalCountText)).getText().toString());
        ArrayList<ClipSettings> clips = clips(done(picker));
        assertEquals(3, clips.size());
        // Newest first: ids 4, 3, 2; the fourth tap (id 1) was refused.
        for (int i = 0; i < 3; i++) assertColour(GALLERY[4 - i], centre(clips.get(i).getPath()));
    }

    @Test
    public void aTemplatesSlotsAreFilledByPicksInOrderAndTheRestKeepTheTemplateImages() throws Exception {
        MainActivity main = StartApp.launch();
        // Template 42's slot images: slot 0 on the device from an earlier use, slots 1 and 2 on
        // the template's server, from which the picker downloads them.
        int[] slots = {Color.CYAN, Color.YELLOW, Color.DKGRAY};
        // Named by template id and slot index; slot 0's src below is empty.
        image(new File(AppCache.tempResourceDir, "42_0.jpg"), slots[0]);
        File served = tmp.newFolder("served");
        for (int i = 1; i < 3; i++) image(new File(served, i + ".jpg"), slots[i]);
        NanoHTTPD server = serve(served);
        String url = "http://127.0.0.1:" + server.getListeningPort() + "/";
        // Each timeline entry is one slot with a 90 x 160 image. Slot 0 has an empty src, and
        // slots 1 and 2 point at the server.
        String slot = "{\"image\":{\"src\":\"%s\",\"width\":90,\"height\":160}}";
        String template = "{\"templateId\":42,\"timeline\":[" + String.format(slot, "")
                + "," + String.format(slot, url + "1.jpg") + "," + String.format(slot, url + "2.jpg") + "],"
                + "\"music\":{},\"background\":{},\"frame\":{},\"particle\":{},\"textList\":[],\"stickerList\":[]}";
        module().getSelectImage(2, 3, true, false, false, TemplateType.IMAGE, template, "", values -> { });
        ImageSelectFromAllFolderActivity picker = openPicker(main);
        TextView count = picker.findViewById(Ids.totalCountText);
        // The progress layout hides once the template's slot images are ready; only then is the
        // count read.
        await(() -> picker.findViewById(Ids.progressLayout).getVisibility() == View.GONE);
        // The counter starts at 0 of the 3 requested.
        assertEquals("0/3", count.getText().toString());

        grid(picker).getChildAt(0).performClick();
        grid(picker).getChildAt(1).performClick();
        assertEquals("2/3", count.getText().toString());
        ArrayList<ClipSettings> clips = clips(done(picker));
        assertEquals(3, clips.size());
        // Picks fill the slots in tap order: cell 0 (id 4) fills slot 0 and cell 1 (id 3) fills
        // slot 1. Slot 2 is not picked and keeps the downloaded 2.jpg.
        assertColour(GALLERY[4], centre(clips.get(0).getPath()));
        assertColour(GALLERY[3], centre(clips.get(1).getPath()));
        assertColour(slots[2], centre(clips.get(2).getPath()));
        server.stop();
    }

    @Test
    public void aZipTemplateSlotPickIsCroppedToTheSlotAndTheCropIsReturned() throws Exception {
        // The slideshow editor replacing slot 1 of a zip template, whose slots are 90 x 160.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        new EditorFlowHelper().registerEditorCallbacks(editor);
        MyApplication.getInstance().startExport(editor, new ArrayList<>(), false, false, TemplateType.ZIP, "", true, 1, 90, 160, 0);
        ImageSelectFromAllFolderActivity picker = openPicker(editor);

        grid(picker).getChildAt(0).performClick();
        // With a single zip slot, a tap starts the cropper for result instead of adding a pick.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertNotNull(crop);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper's content root. Its second child holds the buttons, which are searched for
        // the label Crop.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("Crop".contentEquals(((Button) buttons.getChildAt(i)).getText())) buttons.getChildAt(i).performClick();
        }
        assertTrue(cropper.isFinishing());
        // Robolectric does not pass results between activities built separately, so the crop's
        // result is delivered to the picker by hand.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        await(picker::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The slot position given to startExport comes back with the cropped file's path.
        assertEquals(1, result.getIntExtra("choose_single_image_position", -1));
        String path = result.getStringExtra("choose_single_image_path");
        assertTrue(path, path.startsWith(picker.getCacheDir().getPath()));
        Bitmap cropped = BitmapFactory.decodeFile(path);
        // 90 / 160 = 0.5625, the slot's shape, within 0.02. The 360 x 640 source has the same
        // shape, so its centre stays magenta.
        assertEquals(90 / 160f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
        assertColour(GALLERY[4], centre(path));
    }

    @Test
    public void aZipTemplatesVideoIsFetchedAndItsRenderSetsTheEditorsLengthFromIt() throws Exception {
        MainActivity main = StartApp.launch();
        // Template 77 on its server: a 2 s video and a zip of its script and its one slot's image.
        File served = tmp.newFolder("zip");
        File video = new File(served, "video.mp4");
        // Uses the ffmpeg tool through CreateVideoServiceTest.run to write a real clip, 2 s long,
        // 90 x 160 and red.
        CreateVideoServiceTest.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=red:s=90x160:d=2",
                "-pix_fmt", "yuv420p", video.getPath());
        image(new File(served, "slot.jpg"), Color.GRAY);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "77.zip")))) {
            // python.json describes the one slot image by name and size, with the arguments that
            // come before it as an input, and gives the output video's size.
            zip.putNextEntry(new ZipEntry("python.json"));
            zip.write(("{\"images\":[{\"name\":\"slot.jpg\",\"w\":90,\"h\":160,\"prefix\":[\"-loop\",\"1\",\"-t\",\"2\",\"-i\"]}],"
                    + "\"video\":{\"w\":90,\"h\":160}}").getBytes());
            zip.putNextEntry(new ZipEntry("slot.jpg"));
            zip.write(Files.readAllBytes(new File(served, "slot.jpg").toPath()));
        }
        NanoHTTPD server = serve(served);
        String url = "http://127.0.0.1:" + server.getListeningPort() + "/";
        // The template points at the served zip, and its timeline lists no slots.
        String template = "{\"templateId\":77,\"templateType\":1,\"zipUrl\":\"" + url + "77.zip\",\"timeline\":[],"
                + "\"music\":{},\"background\":{},\"frame\":{},\"particle\":{},\"textList\":[],\"stickerList\":[]}";
        // Exactly one image, plus the template video's url, which the picker downloads before it
        // hides its progress.
        module().getSelectImage(1, 1, true, false, false, TemplateType.ZIP, template, url + "video.mp4", values -> { });
        ImageSelectFromAllFolderActivity picker = openPicker(main);
        await(() -> picker.findViewById(Ids.progressLayout).getVisibility() == View.GONE);
        File folder = new File(AppCache.hlsTemplateDir, "77");
        File output = new File(folder, AppCache.outputVideoName);
        assertTrue(output.exists());
        // An equal byte length shows that the video was downloaded whole into the template's
        // folder.
        assertEquals(video.length(), output.length());
        server.stop();

        grid(picker).getChildAt(0).performClick();
        Intent editor = done(picker);
        assertEquals(1, clips(editor).size());
        // The editor renders the template with the pick, then waits for the render's playlist and
        // takes its length from the template's video, which a phone reads as 2 s long.
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Robolectric's retriever reads no real file, so the 2000 ms registered above for the
        // output path is the length the editor reads.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, editor).setup().get();
        JobScheduler jobs = preview.getSystemService(JobScheduler.class);
        // The editor schedules the render as a job. The test waits until a
        // CreateTemplateVideoService job is pending, then runs it with renderTemplate.
        await(() -> jobs.getAllPendingJobs().stream().anyMatch(job -> job.getService().getClassName()
                .equals(CreateTemplateVideoService.class.getName())));
        CreateVideoServiceTest.renderTemplate();
        SeekBar seekBar = preview.findViewById(ViewIds.duration_seek_bar);
        // The seek bar's maximum is the length in milliseconds: 2000 for 2 s, shown as 00:02.
        await(() -> seekBar.getMax() == 2000);
        // The render leaves its playlist in the template folder.
        assertTrue(new File(folder, AppCache.playlistName).exists());
        assertEquals("00:02", ((TextView) preview.findViewById(ViewIds.total_time_text)).getText().toString());
    }
}
