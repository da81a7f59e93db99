/*
 * Read-only Gson model that pairs a resource type's key and name from JSON.
 */
package app.resource.model;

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
