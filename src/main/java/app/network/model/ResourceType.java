/*
 * Gson model of a resource category as a key string and a display name.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class ResourceType {

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
