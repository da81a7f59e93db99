package ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Decides whether a server's certificate chain, already passed by the default check, matches a pin.
 */
public interface CertPinner {
    boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException;
}
