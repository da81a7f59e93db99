/*
 * Gson model of one template entry: an int id and effect type, a name, thumbnail and download
 * links under the keys thumb and download, and width, height and aspect ratio kept as strings.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class TemplateItem {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("thumb")
    private String thumbUrl;

    @SerializedName("download")
    private String downloadUrl;

    @SerializedName("effectType")
    private int effectType;

    /**
     * Dimensions arrive as strings, so any arithmetic on them needs the caller to parse them
     * first.
     */
    @SerializedName("width")
    private String width;

    @SerializedName("height")
    private String height;

    @SerializedName("aspectRatio")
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
