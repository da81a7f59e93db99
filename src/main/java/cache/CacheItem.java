package cache;

import java.io.File;

import app.media2.AppCache;

/**
 * One downloadable resource (font, frame, sticker, background or effect) as AdsConfigApi lists
 * it. The file is downloaded into AppCache under fileName; category is the resource-type key the
 * item was listed under, which the pickers filter by.
 */
public class CacheItem {

    private int id;
    private String name;
    private String thumbnailUrl;
    private String url;
    private String fileName;
    private String category;
    private String groupName;
    // Constants.ExportFormat ordinal of an effect (mp4 or webm frames, else images).
    private int type;
    private String width;
    private String height;
    private String aspectRatio;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The downloaded file, in the folder the resource downloads write to.
     */
    public String getPath() {
        return new File(AppCache.tempResourceDir, fileName).getAbsolutePath();
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
