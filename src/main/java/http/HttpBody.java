package http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of an HTTP message: its content, length and headers.
 */
public interface HttpBody {
    HeaderField getContentType();

    HeaderField getContentEncoding();

    boolean isChunked();

    boolean isRepeatable();

    boolean isStreaming();

    /** Length in bytes, or a negative number when unknown. */
    long getContentLength();

    InputStream getContent() throws IOException;

    void writeTo(OutputStream outstream) throws IOException;

    /** Releases the content stream. */
    void close() throws IOException;
}
