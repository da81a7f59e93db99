package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;


import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivityTest;
import com.pribelio.videomaker.template.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.media2.AppCache;
import app.overlay.Theme2D;
import app.resources.ids.DrawableIds;
import app.resources.ids.ViewIds;
import app.template.InsetsHelper;
import config.BuildInfo;
import editor.model.ThemeLayer;
import effects.Effect;
import model.MediaItem;
import resources.StringRes;

/**
 * The export's rules beyond the happy path (SlideshowExportTest): what the command brings in, the
 * watermark, the length, and how a failure or a cancel ends the progress screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MyApplication app;

    /** Export state is static: each test starts, and leaves, with none of it set. */
    @Before
    @After
    public void noExportState() throws Exception {
        app = MyApplication.getInstance();
        for (int i = 0; i < 200 && app.secondaryPath.isEmpty(); i++) Thread.sleep(50);
        BuildInfo.setPremium(false);
        MyApplication.isPreviewing = false;
        MyApplication.musicTrack = null;
        MyApplication.musicData = null;
        MyApplication.getClips().clear();
        app.getPhotoClips().clear();
        app.effects.clear();
        MyApplication.overlayPath = null;
        MyApplication.selectedFramePath = null;
        MyApplication.frameIndex = 0;
        MyApplication.isCancelled = false;
        MyApplication.exportCancelled = false;
        MyApplication.previewWidth = 480;
        MyApplication.previewHeight = 850;
        ImageCreatorService.isFinished = false;
        ImageCreatorService.isVideoSent = false;
    }

    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(0, process.waitFor());
        return out;
    }

    private static double seconds(File video, String stream) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries",
                "stream=duration", "-of", "csv=p=0", video.getPath()));
    }

    /** The RGB of pixel x, y of the frame at second t. */
    private static int[] pixel(File video, double t, int x, int y) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(t), "-i", video.getPath(),
                "-frames:v", "1", "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] rgb = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return new int[]{rgb[0] & 255, rgb[1] & 255, rgb[2] & 255};
    }

    private static void assertColour(int expected, int[] rgb) {
        String message = String.format("expected #%06x, got %s", expected & 0xffffff, Arrays.toString(rgb));
        assertTrue(message, Math.abs(Color.red(expected) - rgb[0]) < 50);
        assertTrue(message, Math.abs(Color.green(expected) - rgb[1]) < 50);
        assertTrue(message, Math.abs(Color.blue(expected) - rgb[2]) < 50);
    }

    /** A picture of the video's size, transparent but for one filled square (or all of it). */
    private File picture(String name, int colour, int left, int top, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(480, 850, Bitmap.Config.ARGB_8888);
        if (size == 0) {
            bitmap.eraseColor(colour);
        } else {
            for (int x = left; x < left + size; x++) for (int y = top; y < top + size; y++) bitmap.setPixel(x, y, colour);
        }
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Two slides of one colour, each shown frames frames (30 a second), with a one-second transition. */
    private void slides(int colour, int frames) throws Exception {
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(480, 850, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            File image = tmp.newFile("slide" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaItem clip = new MediaItem();
            clip.setPath(image.getPath());
            clip.setDuration(frames);
            MyApplication.getClips().add(clip);
            ThemeLayer theme = new ThemeLayer();
            theme.setTheme(ThemeLayer.ThemeType.THEME_2D);
            theme.setAnimation(Theme2D.CIRCLE_IN);
            app.getPhotoClips().add(theme);
        }
    }

    /** The chosen music: an mp3 made with ffmpeg (or any file given), its length as a phone reads it. */
    private void music(File file, long ms) throws Exception {
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        MyApplication.musicData = file.getPath();
        CountDownLatch loaded = new CountDownLatch(1);
        app.loadMusicTrack(loaded::countDown);
        loaded.await();
    }

    private File sine(double seconds) throws Exception {
        File mp3 = new File(tmp.getRoot(), "music" + seconds + ".mp3");
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, mp3.getPath());
        return mp3;
    }

    /**
     * Opens the slideshow editor as JavaScript does, with one picked picture whose clip the test's
     * own slides then replace; the export then knows whether the user is premium.
     */
    static void openPreview(TemporaryFolder tmp) throws Exception {
        PreviewActivityTest.openPreview(tmp, 1);
        MyApplication.getClips().clear();
        MyApplication.getInstance().getPhotoClips().clear();
        // The editor writes the watermark logo on a thread of its own.
        File logo = new File(new InsetsHelper().getLogoFilePath(MyApplication.getInstance()));
        long size = MyApplication.getInstance().getResources().openRawResourceFd(DrawableIds.rawAsset).getLength();
        for (int i = 0; i < 250 && logo.length() < size; i++) Thread.sleep(20);
        // The editor sizes the video for its screen; the pictures here are drawn for 480 x 850.
        MyApplication.previewWidth = 480;
        MyApplication.previewHeight = 850;
    }

    /** The progress screen with the frames and then the encode run as job work does. */
    static MainProgressCreate export(boolean frames) throws Exception {
        MainProgressCreate screen = Robolectric.buildActivity(MainProgressCreate.class).setup().get();
        if (frames) {
            ImageCreatorServiceTest.render();
        }
        CreateVideoService video = Robolectric.buildService(CreateVideoService.class).create().get();
        Thread work = new Thread(() -> video.onHandleWork(new Intent()));
        work.start();
        work.join();
        return screen;
    }

    /** The editor's template render, started as job work starts it; returns once ffmpeg runs. */
    public static void renderTemplate() throws Exception {
        CreateTemplateVideoService render = Robolectric.buildService(CreateTemplateVideoService.class).create().get();
        Thread work = new Thread(() -> render.onHandleWork(new Intent()));
        work.start();
        work.join();
    }

    /** Runs the main thread until the screen opens the player (its video) or ends (null). */
    static File outcome(MainProgressCreate screen) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent player = shadowOf(screen).getNextStartedActivity();
            if (player != null) {
                assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
                return new File(player.getStringExtra(Intent.EXTRA_TEXT));
            }
            if (screen.isFinishing()) return null;
            Thread.sleep(100);
        }
        throw new AssertionError("the export neither ended nor opened the player");
    }

    @Test
    public void eachLayerChosenShowsInTheVideoWithTheWatermarkAndTheMusicIsCutToTheSlides() throws Exception {
        openPreview(tmp);
        slides(Color.BLACK, 45);
        music(sine(6), 6000);
        // What the editor leaves for the export: a filter picture over the whole slide, an
        // effect's frames, a frame and the template's sticker picture.
        MyApplication.overlayPath = picture("filter.png", Color.BLUE, 0, 0, 0).getPath();
        Effect effect = new Effect();
        effect.setPath(picture("effect/d1.png", Color.RED, 20, 300, 100).getPath());
        app.effects.add(effect);
        MyApplication.selectedFramePath = picture("frame.png", Color.GREEN, 20, 700, 100).getPath();
        MyApplication.frameIndex = 7;
        Files.copy(picture("sticker.png", Color.YELLOW, 360, 700, 100).toPath(), AppCache.stickerOverlayFile.toPath());
        MyApplication.isCancelled = true;

        File video = outcome(export(true));

        assertColour(Color.BLUE, pixel(video, 1, 240, 450));
        assertColour(Color.RED, pixel(video, 1, 70, 350));
        assertColour(Color.GREEN, pixel(video, 1, 70, 750));
        assertColour(Color.YELLOW, pixel(video, 1, 410, 750));
        // The logo (a white disc, part transparent) at the top right, sized for an 850-high video.
        assertTrue(pixel(video, 1, 412, 67)[0] > 120);
        assertColour(Color.BLUE, pixel(video, 1, 412, 140));
        assertEquals(4.0, seconds(video, "v"), 0.1);
        assertEquals(4.0, seconds(video, "a"), 0.1);
    }

    @Test
    public void aPremiumVideoHasNoWatermarkAndShortMusicRepeatsOverTheSlides() throws Exception {
        BuildInfo.setPremium(true);
        openPreview(tmp);
        slides(Color.BLACK, 45);
        music(sine(1), 1000);

        File video = outcome(export(true));

        assertColour(Color.BLACK, pixel(video, 1, 412, 67));
        assertEquals(4.0, seconds(video, "v"), 0.1);
        assertEquals(4.0, seconds(video, "a"), 0.1);
    }

    @Test
    public void aSlideshowShorterThanTheMusicFadesIsExportedWithItsMusic() throws Exception {
        openPreview(tmp);
        // Two half-second slides and their transition: two seconds, less than the fades take.
        slides(Color.BLACK, 15);
        music(sine(6), 6000);

        File video = outcome(export(true));

        assertEquals(2.0, seconds(video, "v"), 0.1);
        assertEquals(2.0, seconds(video, "a"), 0.1);
    }

    @Test
    public void aFailedAudioJoinOrEncodeEndsTheProgressScreenWithTheError() throws Exception {
        String error = app.getString(StringRes.stringErrorPrefix) + app.getString(StringRes.stringVideoFailed);
        slides(Color.BLACK, 45);
        File notAudio = tmp.newFile("broken.mp3");
        Files.writeString(notAudio.toPath(), "not audio");
        music(notAudio, 2000);

        assertNull(outcome(export(true)));
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        // Good music but no slide frames (the frames are done, yet none were written): the encode fails.
        ShadowToast.reset();
        MyApplication.musicTrack = null;
        music(sine(1), 1000);
        ImageCreatorService.isFinished = true;
        AppCache.deleteRecursive(AppCache.themeImagesDir());

        assertNull(outcome(export(false)));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(new File(CreateVideoService.outputPath).exists());
    }

    @Test
    public void confirmingTheExitDuringTheEncodeEndsFfmpegAndKeepsNoVideo() throws Exception {
        openPreview(tmp);
        // A 31-second export at full size (small frames, scaled up), so the encode is still
        // running when the user leaves.
        MyApplication.previewWidth = 1080;
        MyApplication.previewHeight = 1920;
        for (int i = 0; i < 2; i++) {
            MediaItem clip = new MediaItem();
            clip.setDuration(450);
            MyApplication.getClips().add(clip);
        }
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=108x192:r=30", "-frames:v", "930",
                new File(AppCache.themeImagesDir(), "img%d.JPEG").getPath());
        ImageCreatorService.isFinished = true;
        music(sine(1), 1000);
        MainProgressCreate screen = export(false);
        ProcessHandle encode = null;
        for (int i = 0; i < 300 && encode == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            encode = ProcessHandle.current().descendants()
                    .filter(p -> p.info().arguments().map(a -> String.join(" ", a).contains("libx264")).orElse(false))
                    .findFirst().orElse(null);
            Thread.sleep(50);
        }
        assertTrue(encode != null && encode.isAlive());

        screen.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(ViewIds.dialogConfirm).performClick();

        assertFalse(encode.onExit().get(3, TimeUnit.SECONDS).isAlive());
        assertTrue(screen.isFinishing());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(new File(CreateVideoService.outputPath).exists());
    }
}
