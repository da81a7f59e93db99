/*
 * Gson model for one downloadable resource, mapping the JSON key named in each @SerializedName
 * onto its field.
 */
package app.resource.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class Resource {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("thumb")
    private String thumb;

    @Expose
    @SerializedName("filename")
    private String filename;

    @Expose
    @SerializedName("resourceName")
    private String resourceName;

    @Expose
    @SerializedName("resourceKey")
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

    /**
     * id and resourceName have setters but no getters here, so other code can write them but can
     * read them back only through Gson serialisation.
     */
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
