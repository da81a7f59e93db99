package com.pribelio.videomaker.photowithmusic.v1.mp3cutter;

import android.content.Context;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * An audio file decoded into per-frame gains for the waveform. FFmpeg decodes the file to 16-bit
 * mono PCM at its own sample rate; each frame of 1024 samples gets as gain the square root of its
 * loudest sample.
 */
public class SoundFile {
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final String[] EXTENSIONS = {"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg"};

    /**
     * Told the decoded fraction (0 to 1) as decoding goes on; returning false stops decoding and
     * keeps the frames read so far.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private int sampleRate;
    private int numSamples;
    private int numFrames;
    private int[] frameGains;

    /**
     * Decodes the file at path. Returns null when its extension is not a supported audio type;
     * throws IOException when FFmpeg cannot decode it.
     */
    public static SoundFile create(String path, ProgressListener progressListener) throws IOException, InterruptedException {
        String name = path.toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        File file = new File(path);
        if (!Arrays.asList(EXTENSIONS).contains(extension)) {
            return null;
        }
        File wav = File.createTempFile("sound", ".wav");
        try {
            CountDownLatch done = new CountDownLatch(1);
            FFmpegSession session = FFmpegKit.executeAsync(
                    "-y -i \"" + file.getAbsolutePath() + "\" -vn -ac 1 -acodec pcm_s16le -f wav \"" + wav.getAbsolutePath() + "\"",
                    s -> done.countDown());
            done.await();
            if (!session.getReturnCode().isValueSuccess()) {
                throw new IOException("Cannot decode " + path + " (ffmpeg " + session.getReturnCode().getValue() + ")");
            }
            SoundFile soundFile = new SoundFile();
            soundFile.readWav(wav, progressListener);
            return soundFile;
        } finally {
            wav.delete();
        }
    }

    /**
     * Reads the format and data chunks of a 16-bit mono WAV file into frame gains.
     */
    private void readWav(File wav, ProgressListener progressListener) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(wav)))) {
            in.skipBytes(12); // "RIFF", size, "WAVE"
            long dataSize;
            while (true) {
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(4); // format tag, channels
                    sampleRate = Integer.reverseBytes(in.readInt());
                    in.skipBytes((int) size - 8);
                } else if (chunk.equals("data")) {
                    dataSize = size;
                    break;
                } else {
                    in.skipBytes((int) size);
                }
            }
            int totalSamples = (int) (dataSize / 2);
            frameGains = new int[(totalSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME];
            int max = 0;
            for (int i = 0; i < totalSamples; i++) {
                max = Math.max(max, Math.abs((int) Short.reverseBytes(in.readShort())));
                numSamples++;
                if (numSamples % SAMPLES_PER_FRAME == 0) {
                    frameGains[numFrames++] = (int) Math.sqrt(max);
                    max = 0;
                    if (progressListener != null && !progressListener.reportProgress((double) numSamples / totalSamples)) {
                        break;
                    }
                }
            }
            if (numSamples % SAMPLES_PER_FRAME != 0) {
                frameGains[numFrames++] = (int) Math.sqrt(max);
            }
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Length of the decoded audio in milliseconds (of this decoded file, which path names).
     */
    public int getDuration(Context context, String path) {
        return (int) (numSamples * 1000L / sampleRate);
    }
}
