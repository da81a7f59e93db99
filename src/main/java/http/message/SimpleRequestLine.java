/*
 * Immutable RequestStartLine holding the method, target URI and protocol passed to the
 * constructor.
 */
package http.message;

import http.core.ProtocolInfo;
import http.core.RequestStartLine;

public class SimpleRequestLine implements RequestStartLine {
    private final String method;
    private final String uri;
    private final ProtocolInfo protocolInfo;

    public SimpleRequestLine(String method, String uri, ProtocolInfo protocolInfo) {
        this.method = method;
        this.uri = uri;
        this.protocolInfo = protocolInfo;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    @Override
    public String toString() {
        // Joins the parts with single spaces; with ProtocolInfo.HTTP_1_1 and GET /index.html this
        // gives GET /index.html HTTP/1.1, and a null part prints as null.
        return method + " " + uri + " " + protocolInfo;
    }
}
