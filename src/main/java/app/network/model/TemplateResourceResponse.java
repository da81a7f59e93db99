package app.network.model;

import java.util.List;

import json.FieldKey;

/**
 * resourceTypes lists the key and name of each resource type. resource is left untyped.
 */
public class TemplateResourceResponse {

    @FieldKey("resourceType")
    private List<ResourceType> resourceTypes;

    @FieldKey("resource")
    private Object resource;

    public Object getResource() {
        return resource;
    }

    public List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }
}
