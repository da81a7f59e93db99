/*
 * Robolectric tests that turn generated effect videos into numbered PNG frames through the
 * application's sendPreviewOutput call. Each test opens a preview with
 * PreviewActivityTest.openPreview and writes a short clip with an ffmpeg process. It registers a
 * readable length for the clip with the metadata shadow, hands the clip over, and then drives the
 * main looper until app.effects fills. Only then does it check the frame folder under
 * AppCache.tempEffectDir. The clip and effect lists live on the shared application instance, so
 * noEffectState empties them on both sides of every test. The ffmpeg executable has to be on the
 * PATH for any of this to run.
 */
package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;


import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.media2.AppCache;
import app.resources.ids.StringIds;
import cache.CacheItem;
import helper.ContentDownloader;
import selmetro.Constants;

/** An effect video handed to the slideshow editor becomes its numbered frames, the effect's layers. */
@RunWith(RobolectricTestRunner.class)
public class ExtractVideoFrameTest {
    /**
     * Handed to openPreview; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MyApplication app;
    private PreviewActivity preview;

    @Before
    @After
    public void noEffectState() throws Exception {
        app = MyApplication.getInstance();
        // Polls at most 200 times at 50 ms, about 10 s, for secondaryPath to be set; the loop ends
        // either way, so a test may still start with it empty.
        for (int i = 0; i < 200 && app.secondaryPath.isEmpty(); i++) Thread.sleep(50);
        MyApplication.getClips().clear();
        app.effects.clear();
        MyApplication.pendingTimestamp = null;
    }

    /**
     * Runs one external command and fails the test unless it exits with 0.
     */
    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Draining standard output before waitFor keeps the child from blocking on a full pipe;
        // the bytes themselves are dropped.
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
    }

    /**
     * A template's effect video as the downloader saves it (in the resource folder under the
     * item's name, its length as the phone reads it) and hands it to the editor.
     */
    private File handOver(String name, Constants.ExportFormat format, String... ffmpegOutput) throws Exception {
        File video = new File(AppCache.tempResourceDir, name);
        video.getParentFile().mkdirs();
        // The output path goes last: for sparkle.mp4 the command is the given ffmpeg arguments
        // followed by tempResourceDir/sparkle.mp4.
        String[] command = new String[ffmpegOutput.length + 1];
        System.arraycopy(ffmpegOutput, 0, command, 0, ffmpegOutput.length);
        command[ffmpegOutput.length] = video.getPath();
        run(command);
        // The clip's duration is registered as 1000 ms under the same Uri the app opens;
        // broken.mp4 in the last test skips this step and is the video whose length cannot be
        // read.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(preview, Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        CacheItem item = new CacheItem();
        item.setId(9);
        item.setName(name);
        item.setFileName(name);
        // The item type carries the export format as its enum ordinal.
        item.setType(format.ordinal());
        app.sendPreviewOutput(ContentDownloader.DownloadTypes.effectType, video.getPath(), 1, item);
        return video;
    }

    /** Runs the main thread until the effect's frames are listed. */
    private void awaitEffects() throws Exception {
        // Up to 300 rounds of 50 ms of looper time plus 50 ms of real time, about 15 s in real
        // time, until the first effect is listed.
        for (int i = 0; i < 300 && app.effects.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The extra real pause and final idle give work posted after the first entry time to
        // finish before the assertions read the list.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alpha of pixel x, y of a picture. */
    private static int alpha(File png, int x, int y) throws Exception {
        // crop=1:1:x:y keeps the single pixel at x, y, and rawvideo with rgba writes it as four
        // bytes, R, G, B, A, to standard output.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", png.getPath(), "-vf",
                "format=rgba,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgba", "-")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] rgba = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        // & 255 turns the signed byte into 0 to 255, so an alpha byte of -1 reads as 255.
        return rgba[3] & 255;
    }

    @Test
    public void aTemplatesEffectVideoBecomesItsFramesInOrder() throws Exception {
        preview = PreviewActivityTest.openPreview(tmp, 2);

        // testsrc at 10 frames per second for 1 second gives 10 frames, so extraction must yield
        // d1.png to d10.png and nothing numbered 11.
        handOver("sparkle.mp4", Constants.ExportFormat.mp4,
                "ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x64:r=10:d=1", "-pix_fmt", "yuv420p");
        awaitEffects();

        // The frame folder is named after the item with its extension dropped: sparkle.mp4 becomes
        // sparkle.
        File frames = new File(AppCache.tempEffectDir, "sparkle");
        for (int i = 1; i <= 10; i++) assertTrue("d" + i, new File(frames, "d" + i + ".png").isFile());
        assertFalse(new File(frames, "d11.png").exists());
        // The frames in order, repeated to cover the slideshow; the export reads the first one's folder.
        assertTrue(app.effects.size() >= app.getTotalDuration());
        // Indices cycle from 1 to 10: entry 0 is 1, entry 9 is 10, and entry 10 is 1 again.
        for (int i = 0; i < app.effects.size(); i++) assertEquals(i % 10 + 1, app.effects.get(i).getIndex());
        assertEquals(new File(frames, "d1.png").getPath(), app.effects.get(0).getPath());
    }

    @Test
    public void aWebmEffectKeepsItsTransparency() throws Exception {
        preview = PreviewActivityTest.openPreview(tmp, 2);

        // Clear but for an opaque square in the middle, VP9 with alpha as webm effects are.
        handOver("glow.webm", Constants.ExportFormat.webm,
                "ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red@0.0:s=64x64:r=10:d=1,format=yuva420p,"
                        + "drawbox=x=16:y=16:w=32:h=32:color=white@1.0:t=fill:replace=1", "-c:v", "libvpx-vp9", "-pix_fmt", "yuva420p");
        awaitEffects();

        File first = new File(AppCache.tempEffectDir, "glow/d1.png");
        // Exactly 10 entries: the 1-second, 10 fps clip leaves only its frames in the folder.
        assertEquals(10, new File(AppCache.tempEffectDir, "glow").list().length);
        // The box covers pixels 16 to 47 on both axes, so (2, 2) lies in the clear border and (32,
        // 32) inside the opaque square; the bounds of 20 and 235 leave room for VP9 compression
        // loss.
        assertTrue(alpha(first, 2, 2) < 20);
        assertTrue(alpha(first, 32, 32) > 235);
    }

    @Test
    public void anUnreadableVideoClearsTheEffectAndAnExtractedOneIsReused() throws Exception {
        preview = PreviewActivityTest.openPreview(tmp, 2);
        // A placeholder effect is added first, so the emptiness asserted below shows that the list
        // was cleared, not merely never filled.
        app.effects.add(new effects.Effect());

        // A video whose length cannot be read: no frames, the effect is cleared, the user told.
        File video = new File(AppCache.tempResourceDir, "broken.mp4");
        video.getParentFile().mkdirs();
        // No metadata is registered for this file, unlike handOver's clips.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x64:r=10:d=1", video.getPath());
        CacheItem item = new CacheItem();
        item.setName("broken.mp4");
        item.setFileName("broken.mp4");
        item.setType(Constants.ExportFormat.mp4.ordinal());
        app.sendPreviewOutput(ContentDownloader.DownloadTypes.effectType, video.getPath(), 1, item);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.effects.isEmpty());
        assertEquals(preview.getString(StringIds.error_video_load), ShadowToast.getTextOfLatestToast());
        // No frame folder may be created for the failed video.
        assertFalse(new File(AppCache.tempEffectDir, "broken").exists());

        // An effect extracted before (two frames kept) is listed again, not extracted anew.
        File kept = new File(AppCache.tempEffectDir, "sparkle");
        // Two 8x8 red PNGs, d1 and d2, are placed in the sparkle folder before the 10-frame video
        // is handed over.
        kept.mkdirs();
        for (int i = 1; i <= 2; i++) {
            run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=red:s=8x8", "-frames:v", "1", new File(kept, "d" + i + ".png").getPath());
        }
        handOver("sparkle.mp4", Constants.ExportFormat.mp4,
                "ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x64:r=10:d=1", "-pix_fmt", "yuv420p");
        awaitEffects();

        // A fresh extraction of the 1-second, 10 fps clip would leave 10 files; 2 shows that the
        // existing folder was listed as it was.
        assertEquals(2, kept.list().length);
        assertEquals(1, app.effects.get(0).getIndex());
        assertEquals(2, app.effects.get(1).getIndex());
    }
}
