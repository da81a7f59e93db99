package ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Decides whether a server's certificate chain is trusted without the default check.
 */
public interface CertPinner {
    boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException;
}
