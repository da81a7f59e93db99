package http.params;

import http.core.ProtocolInfo;

public class ProtocolParams {
    public static final String PROTOCOL_VERSION = "http.protocol.version";

    /** The version set in the params, HTTP/1.1 when none is. */
    public static ProtocolInfo readVersion(Params params) {
        Object version = params.getParameter(PROTOCOL_VERSION);
        return version instanceof ProtocolInfo ? (ProtocolInfo) version : ProtocolInfo.HTTP_1_1;
    }
}
