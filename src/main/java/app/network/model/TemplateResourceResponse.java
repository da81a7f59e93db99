/*
 * Pairs a list of ResourceType categories, read from the singular key resourceType, with an
 * untyped resource payload that the caller must interpret.
 */
package app.network.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TemplateResourceResponse {

    @SerializedName("resourceType")
    private List<ResourceType> resourceTypes;

    @SerializedName("resource")
    private Object resource;

    public Object getResource() {
        return resource;
    }

    public List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }
}
