/*
 * Wraps an X509TrustManager so server chains must pass both the wrapped manager and a pin check,
 * while client checks and the accepted issuer list pass straight through to the wrapped manager.
 */
package ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class PinningTrustManager implements X509TrustManager
{
    private final X509TrustManager delegate;
    private final CertPinner pinValidator;

    PinningTrustManager(X509TrustManager delegate, CertPinner pinValidator)
    {
        this.delegate = delegate;
        this.pinValidator = pinValidator;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // the chain must pass the default check and match a pin
        this.delegate.checkServerTrusted(chain, authType);
        // The delegate runs first and throws on failure, so the pin check only sees chains it
        // accepted; a chain it accepts but no pin matches is rejected here.
        if (!this.pinValidator.isTrusted(chain, authType)) {
            throw new CertificateException("Certificate chain matches no pin");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
