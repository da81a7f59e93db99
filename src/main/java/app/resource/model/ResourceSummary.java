/*
 * Read-only Gson model for a resource entry, with id, name, download and thumb filled by
 * reflection from the matching JSON keys, since it has no setters.
 */
package app.resource.model;

import com.google.gson.annotations.SerializedName;

public class ResourceSummary {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("download")
    private String download;

    @SerializedName("thumb")
    private String thumb;

    public String getDownload() {
        return download;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
