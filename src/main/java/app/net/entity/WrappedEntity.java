/*
 * Passes every HttpBody call on to another body, so subclasses such as BufferedEntity override
 * only the calls whose behaviour they change and inherit the rest.
 */
package app.net.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import http.HeaderField;
import http.HttpBody;

public class WrappedEntity implements HttpBody {

    protected HttpBody wrapped;

    public WrappedEntity(final HttpBody wrapped) {
        super();
        // Rejecting null here lets every forwarding method use wrapped without a check, and
        // wrapped stays protected so subclasses can reach the original body.
        if (wrapped == null) {
            throw new IllegalArgumentException("wrapped entity must not be null");
        }
        this.wrapped = wrapped;
    }

    @Override
    public HeaderField getContentType() {
        return this.wrapped.getContentType();
    }

    @Override
    public boolean isStreaming() {
        return this.wrapped.isStreaming();
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapper closes the wrapped body, because this class holds no stream of its
        // own.
        this.wrapped.close();
    }

    @Override
    public long getContentLength() {
        return this.wrapped.getContentLength();
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        this.wrapped.writeTo(outstream);
    }

    @Override
    public boolean isRepeatable() {
        return this.wrapped.isRepeatable();
    }

    @Override
    public InputStream getContent() throws IOException {
        return this.wrapped.getContent();
    }

    @Override
    public HeaderField getContentEncoding() {
        return this.wrapped.getContentEncoding();
    }

    @Override
    public boolean isChunked() {
        return this.wrapped.isChunked();
    }

}
