/*
 * Gathers the certificate's first common name and every non-null DNS alternative, then accepts the
 * host if any one of them matches. Matching is case-insensitive; the host is also trimmed, but
 * certificate names are not.
 */
package ssl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

/**
 * Checks a host name against the names a certificate carries: its common name and its DNS
 * subject alternatives. A leading "*." matches any first label; strict matching lets it match
 * one label only.
 */
public abstract class AbstractHostnameVerifier {
    public abstract void verify(String host, String[] cns, String[] subjectAlts) throws SSLException;

    public final void verifyHost(String host, String[] cns, String[] subjectAlts, boolean strict) throws SSLException {
        List<String> names = new ArrayList<>();
        // Only the first common name is considered, and a null one is skipped.
        if (cns != null && cns.length > 0 && cns[0] != null) {
            names.add(cns[0]);
        }
        if (subjectAlts != null) {
            for (String alt : subjectAlts) {
                if (alt != null) {
                    names.add(alt);
                }
            }
        }
        if (names.isEmpty()) {
            throw new SSLException("Certificate for <" + host + "> doesn't contain CN or DNS subjectAlt");
        }
        // The ROOT locale keeps lowercasing independent of the device language.
        String hostName = host.trim().toLowerCase(Locale.ROOT);
        for (String name : names) {
            String certName = name.toLowerCase(Locale.ROOT);
            boolean match;
            // A name counts as a wildcard only if another dot follows the "*.": "*.example.com"
            // qualifies, but "*.com" is compared literally.
            if (certName.startsWith("*.") && certName.indexOf('.', 2) > 0) {
                // With "*.example.com" the host must end in ".example.com", so "a.b.example.com"
                // matches and the bare "example.com" does not. Strict mode then requires equal dot
                // counts: 3 against 2 rejects "a.b.example.com", while "a.example.com" has 2 and
                // passes.
                match = hostName.endsWith(certName.substring(1));
                if (match && strict) {
                    match = dots(hostName) == dots(certName);
                }
            } else {
                match = hostName.equals(certName);
            }
            if (match) {
                return;
            }
        }
        // The message lists every name that was tried.
        throw new SSLException("hostname in certificate didn't match: <" + host + "> != " + names);
    }

    private static int dots(String name) {
        int count = 0;
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) == '.') {
                count++;
            }
        }
        return count;
    }
}
