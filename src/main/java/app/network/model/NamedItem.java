/*
 * Gson model of an entry with a string id, display name and slug, each exposed by a getter and
 * null when its key is absent.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class NamedItem {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}
