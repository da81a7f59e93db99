package http.conn;

import java.io.IOException;

/**
 * The open stream of a request's response; abort shuts it at once.
 */
public interface StreamHandle {
    void abort() throws IOException;
}
