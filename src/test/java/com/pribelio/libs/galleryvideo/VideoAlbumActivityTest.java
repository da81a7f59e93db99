/*
 * Checks the video album end to end with real files. The test writes two one-second clips with the
 * ffmpeg command line and one text file into AppCache.storageDir, and grants the media read
 * permissions. It then opens the album through VideoAlbumLauncher from a plain host activity and
 * builds VideoAlbumActivity from the intent that host started. It polls the list until two rows
 * are laid out, then uses the first row to check the play intent and the confirmed delete, which
 * ends in a media scan. ffmpeg must be on the PATH.
 */
package com.pribelio.libs.galleryvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.template.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.media2.AppCache;
import app.resources.ids.ViewIds;
import videoalbum.VideoAlbumLauncher;

/** The album: the videos made in the app's Movies folder, each to play or delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {

    @Test
    public void listsTheMadeVideosToPlayOrDelete() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Waits up to 200 × 50 ms, about 10 s, for the app to fill secondaryPath on its own
        // thread, so its folder setup is done before files are written; the loop ends early once
        // the path is set and never fails by itself.
        for (int i = 0; i < 200 && app.secondaryPath.isEmpty(); i++) Thread.sleep(50);
        AppCache.storageDir.mkdirs();
        for (String name : new String[]{"Video_1.mp4", "Video_2.mp4"}) {
            // lavfi's testsrc makes a 64 x 64 one-second clip; inheritIO sends ffmpeg's errors to
            // the test output, and a non-zero exit fails the assert below.
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x64:d=1",
                    "-pix_fmt", "yuv420p", new File(AppCache.storageDir, name).getPath()).inheritIO().start();
            assertEquals(0, ffmpeg.waitFor());
        }
        // A non-video file sits beside the clips, so the item count of 2 below shows that only
        // videos are listed.
        Files.writeString(new File(AppCache.storageDir, "notes.txt").toPath(), "not a video");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);

        // Opened as JavaScript's allVideosListScreen opens it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric does not launch started activities, so the launcher's intent is taken from
        // the host and built into the album by hand.
        new VideoAlbumLauncher().openVideoAlbum(host);
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        RecyclerView list = album.findViewById(ViewIds.videoRecycler);
        // Loading runs off the main thread: each pass advances the main looper 50 ms, sleeps 20
        // ms, then measures and lays out the list at 1000 x 4000 so its rows become children; at
        // most 100 passes.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
        }

        assertEquals(2, list.getAdapter().getItemCount());
        // A set, because the two rows may come in either order.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(ViewIds.videoTitle)).getText().toString());
        }
        assertEquals(Set.of("Video_1.mp4", "Video_2.mp4"), titles);

        // Whichever video is in row 0 is the one played and deleted below.
        String first = ((TextView) list.getChildAt(0).findViewById(ViewIds.videoTitle)).getText().toString();
        list.getChildAt(0).findViewById(ViewIds.videoPlayArea).performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the full path of the video under EXTRA_TEXT.
        assertEquals(new File(AppCache.storageDir, first).getPath(), play.getStringExtra(Intent.EXTRA_TEXT));

        // Delete asks first, then has the media store remove the file (found by a scan).
        list.getChildAt(0).findViewById(ViewIds.videoDelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete " + first + " ?",
                ((TextView) ask.findViewById(ViewIds.dialogMessage)).getText().toString());
        ask.findViewById(ViewIds.dialogPositive).performClick();
        assertFalse(ask.isShowing());
        // The shadow records every path passed to a media scan, so this holds even if the file is
        // still on disk.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(AppCache.storageDir, first).getPath()));
    }
}
