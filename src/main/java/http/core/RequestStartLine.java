package http.core;

/**
 * The first line of a request: method, target and protocol.
 */
public interface RequestStartLine {
    String getMethod();

    String getUri();

    ProtocolInfo getProtocolInfo();
}
