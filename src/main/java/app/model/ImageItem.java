package app.model;

import android.net.Uri;

/**
 * One image offered for picking: a bundled asset or sticker path, or a gallery image (MediaStore
 * id, name and content uri) that the picker marks as selected.
 */
public class ImageItem {

    public long id;
    public String name;
    public Uri uri;
    public String path;
    public String originalPath;
    public boolean selected;

    public ImageItem(String path) {
        this.path = path;
    }

    public ImageItem(long id, String name, Uri uri, String path, String originalPath, boolean selected) {
        this.id = id;
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.originalPath = originalPath;
        this.selected = selected;
    }

    public String path() {
        return path;
    }
}
