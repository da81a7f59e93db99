package app.network.model;

import json.FieldKey;

/**
 * One page of results. content is untyped, and isLastPage marks the final page.
 */
public class PagedResponse {

    @FieldKey("content")
    private Object content;

    @FieldKey("isLastPage")
    private boolean lastPage;

    public Object getContent() {
        return content;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
