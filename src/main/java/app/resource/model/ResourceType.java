package app.resource.model;

import serialization.FieldKey;

/**
 * A key and name pair, read-only, with no setters here.
 */
public class ResourceType {
    @FieldKey("key")
    private String key;

    @FieldKey("name")
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
