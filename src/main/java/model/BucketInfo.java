package model;

import android.net.Uri;

/**
 * A MediaStore image bucket (album): its id, display name and cover image.
 */
public class BucketInfo {

    public long id;
    public String name;
    public String cover;
    public Uri coverUri;

    public BucketInfo(long id, String name, String cover, Uri coverUri) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.coverUri = coverUri;
    }
}
