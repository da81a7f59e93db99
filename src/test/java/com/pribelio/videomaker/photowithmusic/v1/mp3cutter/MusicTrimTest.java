/*
 * Checks that a song picked in the slideshow editor is drawn as a waveform and cut to the
 * slideshow's length. The editor is opened with two photos through
 * PreviewActivityTest.openPreview. ffmpeg writes a 20-second 440 Hz tone into AppCache.musicDir,
 * and its 20000 ms length is registered with the Robolectric media shadows, which do not decode
 * the file. The test opens the music tool, waits for the one song row, taps it until the waveform
 * is computed, uses it and confirms, then measures the cut file with ffprobe. noMusic resets the
 * static music and clip fields around the test.
 */
package com.pribelio.videomaker.photowithmusic.v1.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils.WaveformView;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.media2.AppCache;
import app.resources.ids.ViewIds;

/** The slideshow's music: a picked song is drawn as its waveform and its selection cut into the music. */
@RunWith(RobolectricTestRunner.class)
public class MusicTrimTest {
    /**
     * Holds the photos openPreview makes and removes them after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs both before and after, so no music or clips leak into or out of this test.
     */
    @Before
    @After
    public void noMusic() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Waits up to 200 × 50 ms, about 10 s, for the app's folders to be set up on its own
        // thread.
        for (int i = 0; i < 200 && app.secondaryPath.isEmpty(); i++) Thread.sleep(50);
        MyApplication.musicTrack = null;
        MyApplication.musicData = null;
        MyApplication.getClips().clear();
    }

    /**
     * Reads all of stdout before waitFor, so a full pipe cannot stall the process; stderr goes to
     * the test output, a non-zero exit fails, and the trimmed stdout is returned.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(0, process.waitFor());
        return out;
    }

    /**
     * Up to 300 passes of 50 ms of main-looper time and a 20 ms real sleep, so up to 15 s of
     * looper time; the final assert fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aPickedSongIsDrawnAsItsWaveformAndItsSelectionCutIntoTheMusic() throws Exception {
        PreviewActivity preview = PreviewActivityTest.openPreview(tmp, 2);
        // A 20-second song in the app's music folder, its length as the phone reads it.
        File song = new File(AppCache.musicDir, "song.mp3");
        // The music folder may not exist yet.
        song.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=20", "-ar", "44100", song.getPath());
        // The shadows answer only for registered paths, so the length the phone would read is
        // given here.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));

        // The music tool lists the songs.
        RecyclerView tools = preview.findViewById(ViewIds.effect_list);
        // Only the tool rows already laid out are children here; the one tagged 2 is the music
        // tool.
        for (int i = 0; i < tools.getChildCount(); i++) {
            View tool = tools.getChildAt(i).findViewById(ViewIds.toolContainer);
            if ((int) tool.getTag() == 2) tool.performClick();
        }
        RecyclerView songs = preview.findViewById(ViewIds.musicList);
        await(() -> {
            songs.measure(0, 0);
            songs.layout(0, 0, 1000, 2000);
            // Measured and laid out on each poll so adapter rows become children; exactly one song
            // must be listed.
            return songs.getChildCount() == 1;
        });

        // Tapping the song opens it: decoded into the waveform and previewed.
        WaveformView waveform = preview.findViewById(ViewIds.waveform);
        songs.getChildAt(0).findViewById(ViewIds.itemContainer).performClick();
        // isComputed turns true once the song has been decoded into the waveform.
        await(waveform::isComputed);

        // Using it cuts the selection (the slideshow's length from the start: two 1 s photos and a
        // 1 s transition) into the music.
        songs.getChildAt(0).findViewById(ViewIds.subtitleText).performClick();
        // One second of main-looper time lets the use action finish its posted work before the
        // confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The confirm starts the cut, which sets musicTrack when it is done.
        preview.findViewById(ViewIds.option_text_button).performClick();
        await(() -> MyApplication.musicTrack != null);

        // The path of the cut file is kept in the track's artist field.
        File cut = new File(MyApplication.musicTrack.artist);
        assertTrue(cut.getName(), cut.getName().startsWith("song_Cutter_"));
        double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
                "csv=p=0", cut.getPath()));
        // Two 1 s photos and a 1 s transition give 3 s, within 0.2 s.
        assertEquals(3.0, seconds, 0.2);
        // Its length in whole seconds (as ms), which the export repeats the music by.
        assertEquals(Math.floor(seconds), MyApplication.musicTrack.size / 1000.0, 1.0);
    }
}
