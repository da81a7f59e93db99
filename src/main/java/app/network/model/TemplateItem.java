package app.network.model;

import json.FieldKey;

/**
 * Template entry. width, height and aspectRatio arrive as strings and must be parsed before
 * numeric use.
 */
public class TemplateItem {

    @FieldKey("id")
    private int id;

    @FieldKey("name")
    private String name;

    /**
     * JSON "thumb" maps to thumbUrl. Likewise, "download" maps to downloadUrl.
     */
    @FieldKey("thumb")
    private String thumbUrl;

    @FieldKey("download")
    private String downloadUrl;

    @FieldKey("effectType")
    private int effectType;

    @FieldKey("width")
    private String width;

    @FieldKey("height")
    private String height;

    @FieldKey("aspectRatio")
    private String aspectRatio;

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getEffectType() {
        return effectType;
    }

    public String getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getWidth() {
        return width;
    }
}
