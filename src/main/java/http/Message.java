package http;

import http.core.ProtocolInfo;

/**
 * An HTTP message, request or response.
 */
public interface Message {
    ProtocolInfo getProtocolInfo();
}
