package http.conn;

/**
 * A connection being opened for a request; cancel gives it up.
 */
public interface ConnectionHandle {
    void cancel();
}
