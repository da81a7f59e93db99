/*
 * Immutable protocol name with major and minor version numbers; toString joins them as
 * name/major.minor.
 */
package http.core;

/**
 * A protocol name and version, such as HTTP/1.1.
 */
public class ProtocolInfo {
    /**
     * The default ProtocolParams.readVersion returns when no version is set; it prints as
     * HTTP/1.1.
     */
    public static final ProtocolInfo HTTP_1_1 = new ProtocolInfo("HTTP", 1, 1);

    private final String protocol;
    private final int major;
    private final int minor;

    public ProtocolInfo(String protocol, int major, int minor) {
        this.protocol = protocol;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public String toString() {
        return protocol + "/" + major + "." + minor;
    }
}
