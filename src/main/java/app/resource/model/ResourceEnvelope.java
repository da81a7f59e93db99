/*
 * Gson wrapper for a response that holds one resource value and a list of resource types.
 */
package app.resource.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceEnvelope {
    /**
     * Typed as Object, so Gson fills it with its generic map, list, string, number or boolean
     * values rather than a model class.
     */
    @SerializedName("resource")
    private Object resource;

    @SerializedName("resourceType")
    private List<ResourceType> resourceTypes;

    public Object getResource() {
        return resource;
    }

    public List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }
}
