package app.network.model;

import json.FieldKey;

/**
 * Id and name pair. The id arrives as a string, unlike TemplateItem's integer id.
 */
public class NamedItem {

    @FieldKey("id")
    private String id;

    @FieldKey("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
