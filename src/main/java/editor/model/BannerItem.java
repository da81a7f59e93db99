/*
 * Gson maps this record of one picked image: each field is read from and written to the JSON key
 * in its annotation. A field can be renamed freely, but changing a key breaks reading JSON written
 * under the old key. Setters cover only the values the editing side changes after parsing; id,
 * local and edited come only from JSON.
 */
package editor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One picked image as JSON: the picker result handed to the host app and back to the editor
 * (parseBannerList), and the picker's add-more result, whose SelectedImage JSON uses the same keys.
 */
public class BannerItem {

    /**
     * Gson sets fields directly, so a key missing from the JSON leaves its field at the Java
     * default: 0, false or null.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("path")
    private String path;
    @SerializedName("originalPath")
    private String originalPath;
    @SerializedName("croppedPath")
    private String croppedPath;
    @SerializedName("local")
    private boolean local;
    @SerializedName("duration")
    private int duration;
    /**
     * The crop rectangle and ratio are kept as strings; this class stores them as given and never
     * parses them.
     */
    @SerializedName("cropRect")
    private String cropRect;
    @SerializedName("cropRatio")
    private String cropRatio;
    @SerializedName("edited")
    private boolean edited;
    // The template slot's size, which the crop of a replacement takes.
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCroppedPath() {
        return croppedPath;
    }

    public void setCroppedPath(String croppedPath) {
        this.croppedPath = croppedPath;
    }

    public boolean isLocal() {
        return local;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Width and height are only set together here. They keep whatever parsing or the last setSize
     * call wrote.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getCropRect() {
        return cropRect;
    }

    public void setCropRect(String cropRect) {
        this.cropRect = cropRect;
    }

    public String getCropRatio() {
        return cropRatio;
    }

    public void setCropRatio(String cropRatio) {
        this.cropRatio = cropRatio;
    }

    public boolean isEdited() {
        return edited;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
