/*
 * Base for HTTP bodies that keeps the content-type and content-encoding headers and the chunked
 * flag as plain settable fields, while subclasses supply the content, length and repeatability
 * that HttpBody also requires.
 */
package app.net.entity;

import http.HeaderField;
import http.HttpBody;

public abstract class BaseEntity implements HttpBody {

    /**
     * Both headers are null and chunked is false until the setters are called.
     */
    protected HeaderField contentType;
    protected HeaderField contentEncoding;
    protected boolean chunked;

    protected BaseEntity() {
        super();
    }

    @Override
    public HeaderField getContentType() {
        return this.contentType;
    }

    public void setChunked(boolean chunked) {
        this.chunked = chunked;
    }

    public void setContentEncoding(HeaderField contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public void setContentType(HeaderField contentType) {
        this.contentType = contentType;
    }

    @Override
    public HeaderField getContentEncoding() {
        return this.contentEncoding;
    }

    @Override
    public boolean isChunked() {
        return this.chunked;
    }
}
