package callbacks;

/**
 * Told when the chosen music track has been resolved into MyApplication.musicTrack.
 */
public interface MusicDataCallback {
    void onLoaded();
}
