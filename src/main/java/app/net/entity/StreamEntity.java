/*
 * Sends one InputStream as an HTTP body. setContent supplies the stream and setContentLength its
 * length, and writeTo copies the stream to an output stream and then closes it, so the body can be
 * written only once.
 */
package app.net.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamEntity extends BaseEntity {

    private InputStream content;
    private long contentLength;

    public StreamEntity() {
        // -1 marks the length as unknown until setContentLength is called, and BufferedEntity
        // treats any negative length as a reason to buffer.
        contentLength = -1;
    }

    @Override
    public boolean isStreaming() {
        return this.content != null;
    }

    public void setContent(final InputStream instream) {
        this.content = instream;
    }

    @Override
    public void close() throws IOException {
        if (content != null)
            content.close();
    }

    @Override
    public long getContentLength() {
        return this.contentLength;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // getContent throws IllegalStateException when no stream is set, and since that happens
        // before the try, nothing is closed in that case.
        InputStream instream = this.getContent();
        try {
            // Copies in 2048-byte chunks until read returns -1, and the finally block closes the
            // input stream even when a write fails.
            byte[] buffer = new byte[2048];
            int count;
            while ((count = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, count);
            }
        } finally {
            instream.close();
        }
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    public InputStream getContent() throws IllegalStateException {
        if (this.content == null) {
            throw new IllegalStateException("Content has not been provided");
        }
        return this.content;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRepeatable() {
        return false;
    }

}
