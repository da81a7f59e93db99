package com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.service;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import app.overlay.Theme2D;
import editor.model.ThemeLayer;
import model.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class SlideshowExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void threeImagesAndAnMp3BecomeAnMp4OfTheSlideshowLength() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The app sets its folders up on a thread of its own start.
        for (int i = 0; i < 200 && app.secondaryPath.isEmpty(); i++) Thread.sleep(50);
        // The slideshow screen is open (it writes the watermark picture); what it does before an
        // export: clips, their 2D theme and the music.
        CreateVideoServiceTest.openPreview(tmp);
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(new int[]{Color.RED, Color.GREEN, Color.BLUE}[i]);
            File image = tmp.newFile("slide" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaItem clip = new MediaItem();
            clip.setPath(image.getPath());
            clip.setDuration(30);
            MyApplication.getClips().add(clip);
            ThemeLayer theme = new ThemeLayer();
            theme.setTheme(ThemeLayer.ThemeType.THEME_2D);
            theme.setAnimation(Theme2D.CIRCLE_IN);
            app.getPhotoClips().add(theme);
        }
        File mp3 = new File(tmp.getRoot(), "music.mp3");
        CreateVideoServiceTest.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", mp3.getPath());
        ShadowMediaMetadataRetriever.addMetadata(mp3.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        MyApplication.musicData = mp3.getPath();
        CountDownLatch music = new CountDownLatch(1);
        app.loadMusicTrack(music::countDown);
        music.await();

        // The progress screen follows the export; the frames (30 per clip plus a 30-frame
        // transition between neighbours, at 30 a second) and then the encode run as job work does,
        // on a background thread. The screen enqueues the encode when the frames are done (under
        // Robolectric the job scheduler only records it).
        File video = CreateVideoServiceTest.outcome(CreateVideoServiceTest.export(true));

        String seconds = CreateVideoServiceTest.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath());
        assertEquals(5.0, Double.parseDouble(seconds), 0.1);
    }
}
