/*
 * Mutable record for one music track in a list: its URI, title, artist, album, file name and
 * folder, plus selection, enabled, playing, downloaded and online flags. The public fields can be
 * read and written directly, while the four private flags are changed only through their setters.
 */
package app.media;

import android.net.Uri;

public class MediaItem {
    public Uri uri;
    public String title;
    // The track's id (-1 marks the bundled default track); size holds the length in ms, and
    // artist the download URL, then the local file path.
    public long duration;
    public String artist;
    public String album;
    public boolean selected = false;

    public String fileName;
    public String folder;
    public long size;

    /**
     * Position returned by getIndex; nothing here keeps it in step with the item's place in a
     * list.
     */
    public int index;
    private boolean enabled;
    private boolean playing;
    private boolean downloaded;
    private boolean online;


    public int getIndex() {
        return index;
    }

    public long getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public Uri getUri() {
        return uri;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
