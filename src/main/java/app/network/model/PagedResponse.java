/*
 * One page of results: untyped content plus an isLastPage flag, which stays false if the key is
 * missing.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class PagedResponse {

    @SerializedName("content")
    private Object content;

    @SerializedName("isLastPage")
    private boolean lastPage;

    public Object getContent() {
        return content;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
