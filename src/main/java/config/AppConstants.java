package config;

/**
 * Values shared by the preview and the export: the video length the music must cover, the music
 * volume the user picked, and the audio fades the export applies.
 */
public class AppConstants {
    /** getAudioDuration's answer for a file it cannot read. */
    public static final int INVALID_DURATION = -1;
    /** Shortest music track (ms) that can be picked. */
    public static final int MIN_DURATION = 1000;

    /** Length of the video being made, in ms; the music selection spans this much. */
    public static int durationVideo = 10000;
    /** Music volume, 0.0 to 1.0, for the player and the export's volume filter. */
    public static float musicVolume = 1.0f;

    /** Audio fade-in and fade-out of the export, in seconds. */
    public static int fadeInDuration = 3;
    public static int fadeOutDuration = 3;
    public static boolean fadeInEnabled = true;
    public static boolean fadeOutEnabled = true;
}
