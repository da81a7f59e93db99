/*
 * Wraps an HttpBody so it can be read more than once. A body that is not repeatable, or that
 * reports a negative length, is read fully into memory at construction, and later calls are
 * answered from that byte array. Any other body gets its calls passed to the wrapped body.
 */
package app.net.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import http.HttpBody;
import util.BodyUtils;

public class BufferedEntity extends WrappedEntity {

    private final byte[] buffer;

    public BufferedEntity(final HttpBody wrappedEntity) throws IOException {
        super(wrappedEntity);
        // For example, a StreamEntity, which is never repeatable and reports -1 until a length is
        // set, is copied into buffer here, and getContentLength then returns the real byte count
        // instead of -1.
        if (!wrappedEntity.isRepeatable() || wrappedEntity.getContentLength() < 0) {
            this.buffer = BodyUtils.toByteArray(wrappedEntity);
        } else {
            this.buffer = null;
        }
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isStreaming() {
        // A buffered body reports neither streaming here nor chunked below, since its full length
        // is already known.
        return this.buffer == null && super.isStreaming();
    }

    @Override
    public long getContentLength() {
        if (this.buffer != null) {
            return this.buffer.length;
        } else {
            return super.getContentLength();
        }
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        if (this.buffer != null) {
            outstream.write(this.buffer);
        } else {
            super.writeTo(outstream);
        }
    }

    @Override
    public InputStream getContent() throws IOException {
        if (this.buffer != null) {
            return new ByteArrayInputStream(this.buffer);
        } else {
            return super.getContent();
        }
    }

    @Override
    public boolean isChunked() {
        return this.buffer == null && super.isChunked();
    }
}
