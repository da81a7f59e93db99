/*
 * Host name verifier that hands the host, common names and alternative names to the inherited
 * verifyHost with the last flag false.
 */
package ssl;

import javax.net.ssl.SSLException;

public class BrowserCompatibleVerifier extends AbstractHostnameVerifier
{
    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts) throws SSLException
    {
        verifyHost(host, cns, subjectAlts, false);
    }

    @Override
    public final String toString()
    {
        return "BROWSER_COMPATIBLE";
    }
}
