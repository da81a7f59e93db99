package com.pribelio.videomaker.photowithmusic.v1.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The decoding the waveform draws: one gain per 1024 samples, following the loudness. */
public class SoundFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gainsFollowTheLoudnessAndOnlyAudioThatDecodesIsOpened() throws Exception {
        // One second of silence, then one second of a tone peaking at a quarter of full scale.
        File song = tmp.newFile("song.wav");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "aevalsrc=if(gte(t\\,1)\\,0.25*sin(2*PI*441*t)\\,0):s=22050:d=2", song.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());

        SoundFile sound = SoundFile.create(song.getPath(), null);

        assertEquals(2000, sound.getDuration(null, song.getPath()));
        int[] gains = sound.getFrameGains();
        assertEquals(0, gains[10]);
        // sqrt of the peak sample: 0.25 * 32767 is 8192, so 90.
        assertEquals(90, gains[30], 2);

        File text = tmp.newFile("notes.txt");
        assertNull(SoundFile.create(text.getPath(), null));
        File broken = tmp.newFile("broken.mp3");
        Files.writeString(broken.toPath(), "not audio");
        assertThrows(IOException.class, () -> SoundFile.create(broken.getPath(), null));
    }
}
