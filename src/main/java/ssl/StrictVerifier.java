/*
 * Host name verifier that calls the inherited verifyHost with the last flag true, the only
 * difference from the browser-compatible one.
 */
package ssl;

import javax.net.ssl.SSLException;

public class StrictVerifier extends AbstractHostnameVerifier
{
    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts) throws SSLException
    {
        verifyHost(host, cns, subjectAlts, true);
    }

    @Override
    public final String toString()
    {
        return "STRICT";
    }
}
