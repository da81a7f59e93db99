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
        // the default check runs only when the chain is not already accepted
        if (!this.pinValidator.isTrusted(chain, authType)) {
            this.delegate.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
