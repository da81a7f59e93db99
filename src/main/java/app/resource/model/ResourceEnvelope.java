package app.resource.model;

import serialization.FieldKey;

import java.util.List;

public class ResourceEnvelope {
    @FieldKey("resource")
    private Object resource;

    @FieldKey("resourceType")
    private List<ResourceType> resourceTypes;

    public Object getResource() {
        return resource;
    }

    public List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }
}
