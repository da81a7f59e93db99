/*
 * Robolectric tests for VideoPlayActivity, started with a made video's path. madeVideo moves
 * external storage and empties FileProvider's cached roots, then writes a real 2-second ffmpeg
 * clip into AppCache.storageDir. open() starts the activity with that path as EXTRA_TEXT. The
 * tests drive the video view's prepared callback, the play and pause toggle and the share buttons
 * through their shadows. The shared Uri is read back through the content resolver, so the provider
 * roots set up in madeVideo must match where the file really lies.
 */
package com.pribelio.videomaker.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pribelio.libs.galleryvideo.model.MyVideoView;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.media2.AppCache;
import app.resources.ids.ViewIds;

/** The player: a made video, given as EXTRA_TEXT, plays with its length and is shared as a file. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Written before each test; open() and the share assertions read it.
     */
    private File video;

    /** A made video in the app's Movies folder, as the export saves it. */
    @Before
    public void madeVideo() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // At most 200 waits of 50 ms for secondaryPath to be set, after which setup goes on
        // regardless.
        for (int i = 0; i < 200 && app.secondaryPath.isEmpty(); i++) Thread.sleep(50);
        // As on a phone, the public folders (Movies) lie in the external storage, and the file
        // provider finds its roots afresh (it keeps them in a static from its first use, which under
        // Robolectric may be another test's folders).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        // getDeclaredField fails setup with NoSuchFieldException if the field is not there, and
        // get(null) works because the field is static.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AppCache.storageDir.mkdirs();
        video = new File(AppCache.storageDir, "Video_2025_Jan_01_10_00_00.mp4");
        // testsrc with d=2 makes a 2-second clip; inheritIO sends ffmpeg's messages to the test
        // console, and a non-zero exit fails setup.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x64:d=2",
                "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
    }

    /** The player as the progress screen opens it at the end of an export. */
    private VideoPlayActivity open() {
        Intent intent = new Intent(MyApplication.getInstance(), VideoPlayActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, video.getPath());
        // The flag is passed as the string "true", not as a boolean extra.
        intent.putExtra("extra_is_from_create_video", "true");
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the test touches them.
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void aMadeVideoPlaysWithItsLengthAndIsSharedAsItsFile() throws Exception {
        VideoPlayActivity player = open();
        MyVideoView view = player.findViewById(ViewIds.videoView);
        ShadowVideoView screen = shadowOf(view);
        assertEquals(video.getPath(), screen.getVideoPath());

        // The phone's media player has the file ready (two seconds).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(video.getPath());
        media.prepare();
        // The listener the activity registered on the view is called by hand with the prepared
        // player.
        screen.getOnPreparedListener().onPrepared(media);
        // The seek bar's range is the length in milliseconds, and 2000 ms shows as 00:02 in
        // minutes and seconds.
        assertEquals(2000, ((SeekBar) player.findViewById(ViewIds.seekBar)).getMax());
        assertEquals("00:02", ((TextView) player.findViewById(ViewIds.durationText)).getText().toString());

        // Each click on the area flips the state: first START, then PAUSE.
        player.findViewById(ViewIds.playPauseArea).performClick();
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
        player.findViewById(ViewIds.playPauseArea).performClick();
        assertEquals(ShadowVideoView.PAUSE, screen.getCurrentVideoState());

        player.findViewById(ViewIds.shareMore).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri of the app's own provider, whose authority is the package
        // name plus .provider.
        assertEquals(player.getPackageName() + ".provider", uri.getAuthority());
        // Reading the Uri back gives as many bytes as the file, which shows the provider maps it
        // to the video in storage.
        try (InputStream shared = player.getContentResolver().openInputStream(uri)) {
            assertEquals(video.length(), shared.readAllBytes().length);
        }
    }

    @Test
    public void sharingToAnAppOnlyGoesToItWhenItIsInstalled() {
        VideoPlayActivity player = open();

        player.findViewById(ViewIds.shareWhatsapp).performClick();
        // Runs 100 ms of posted main-thread work, including the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // While the package is not installed, nothing is started and only the toast appears.
        assertNull(shadowOf(player).getNextStartedActivity());
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registers a package of that name with the shadow package manager, so the activity's
        // install check now finds it.
        shadowOf(player.getPackageManager()).installPackage(whatsapp);
        player.findViewById(ViewIds.shareWhatsapp).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, here aimed at that one
        // package and still sharing through the app's provider.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(player.getPackageName() + ".provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }
}
