/*
 * Collects metadata for one audio file at construction: the file name without folder or extension,
 * and the genre found by searching each MediaStore genre's members for this path. Album, artist,
 * duration and bitrate are then read with MediaMetadataRetriever. Any exception during loading is
 * swallowed, so fields keep whatever values were set before the failure; for example, durationMs
 * stays -1 when the genre query fails.
 */
package app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AudioTrackInfo
{
    public Activity activity;
    public int durationMs;
    public int bitrate;
    public String filePath;
    public String fileName;
    public Uri genresUri;
    public String album;
    public String artist;
    public String genre;

    public AudioTrackInfo(Activity activity, String filePath)
    {
        genresUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;

        album = "";
        artist = "";
        genre = "";
        fileName = "";
        // -1 marks a duration that could not be read.
        durationMs = -1;

        this.activity = activity;
        this.filePath = filePath;
        fileName = extractFileName(filePath);

        try {
            loadMetadata();
        }
        catch (Exception ignored) {
        }
    }

    private void loadMetadata()
    {
        // genre id to genre names mapping
        HashMap<String, String> genreMap = new HashMap<String, String>();
        ContentResolver contentResolver = activity.getContentResolver();
        String[] projection = new String[] {
                MediaStore.Audio.Genres._ID,
                MediaStore.Audio.Genres.NAME
        };
        Cursor musicGenre = contentResolver.query(genresUri, projection, null, null, null);
        musicGenre.moveToFirst();
        while (musicGenre.isAfterLast () == false){
            genreMap.put(musicGenre.getString(0), musicGenre.getString(1));
            musicGenre.moveToNext();
        }
        musicGenre.close();

        // For each genre id, query its members to find the genre of the current file
        genre = "";

        Set<String> keysGenre = genreMap.keySet();
        Iterator<String> iterGenre = keysGenre.iterator();
        // Genres are checked in HashMap order and the first one listing this file wins, so a file
        // in several genres gets an arbitrary one of them.
        while(iterGenre.hasNext()) {
            String genreId = iterGenre.next();

            Uri uriGenreMember = buildGenreMembersUri(genreId);
            String[] projection2 = {MediaStore.Audio.Genres.Members.DATA};
            // matches the file path among the members of the current genre
            String where = MediaStore.Audio.Media.DATA + " LIKE ?";
            // The path itself is the LIKE pattern, so it matches exactly unless it contains % or _
            // wildcards.
            String[] whereArgs = new String[] {filePath};

            Cursor genreMediaCursor = contentResolver.query(uriGenreMember, projection2, where, whereArgs, null);
            int memberCount = genreMediaCursor.getCount();
            genreMediaCursor.close();
            if (memberCount != 0){
                genre = genreMap.get(genreId);
                break;
            }
        }

        MediaMetadataRetriever metaRetriver;

        metaRetriver = new MediaMetadataRetriever();
        String album;
        String artist;
        String durationStr;
        String bitrateStr;
        try {
            metaRetriver.setDataSource(filePath);

            album = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            durationStr = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            bitrateStr = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        }
        finally {
            // Release errors are ignored so they can't hide the extracted values or an earlier
            // failure.
            try {
                metaRetriver.release();
            }
            catch (Exception ignored) {
            }
        }

        fileName = extractFileName(filePath);
        this.artist = artist;
        this.album = album;
        // parseInt throws on a missing duration or bitrate, which the constructor swallows; album
        // and artist are already assigned by then.
        this.durationMs = Integer.parseInt(durationStr);
        this.bitrate = Integer.parseInt(bitrateStr);
    }

    /**
     * Returns the text between the last '/' and the last '.', so "/music/song.mp3" gives "song";
     * with no '/', the name starts at index 0.
     */
    private String extractFileName(String string)
    {
        int pos = string.lastIndexOf('/');
        int epos = string.lastIndexOf('.');
        return string.substring(pos + 1, epos);
    }


    /**
     * Builds the members URI for one genre id; for example, id 7 gives the genres URI followed by
     * "/7/members".
     */
    private Uri buildGenreMembersUri(String string)
    {
        return Uri.parse(genresUri.toString() + "/" + string + "/" + MediaStore.Audio.Genres.Members.CONTENT_DIRECTORY);
    }
}
