package app.resource.model;

import serialization.FieldKey;

public class ResourceSummary {
    @FieldKey("id")
    private int id;

    @FieldKey("name")
    private String name;

    @FieldKey("download")
    private String download;

    @FieldKey("thumb")
    private String thumb;

    public String getDownload() {
        return download;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
