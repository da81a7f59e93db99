package app.resource.model;

import serialization.FieldKey;
import serialization.Persisted;

public class Resource {
    @Persisted
    @FieldKey("id")
    private int id;

    @Persisted
    @FieldKey("name")
    private String name;

    @Persisted
    @FieldKey("url")
    private String url;

    @Persisted
    @FieldKey("thumb")
    private String thumb;

    @Persisted
    @FieldKey("filename")
    private String filename;

    @Persisted
    @FieldKey("resourceName")
    private String resourceName;

    @Persisted
    @FieldKey("resourceKey")
    private String resourceKey;

    public String getFilename() {
        return filename;
    }

    public String getName() {
        return name;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
