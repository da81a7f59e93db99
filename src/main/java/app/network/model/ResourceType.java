package app.network.model;

import json.FieldKey;

/**
 * Key and name of one resource type as sent by the server.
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
