/*
 * Decides whether a TLS connection may proceed. It compares the hostname with the host of the
 * given URI, hashes the DER encoding of the first peer certificate with SHA-256, and checks the
 * hex digest against the pin in the client's trust manager through LampTrustManager.matches.
 */
package app.lamp;

import java.net.URI;
import java.security.MessageDigest;
import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import app.layout.SecurityUtils;

// Accetta solo l'host dell'URI indicato e un certificato la cui impronta
// SHA-256 coincide con quella fissata nel client.
public final class PinnedHostnameVerifier implements HostnameVerifier {
    public final DeviceApiClient client;
    public final URI uri;

    public PinnedHostnameVerifier(DeviceApiClient client, URI uri) {
        this.client = client;
        this.uri = uri;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        try {
            // String.equals is case-sensitive, so a hostname that differs only in letter case is
            // rejected.
            if (uri.getHost().equals(hostname)) {
                // Index 0 is the peer's own certificate. A session without verified peer
                // certificates throws, and the catch turns that into a rejection.
                Certificate certificate = sslSession.getPeerCertificates()[0];
                LampTrustManager pinned = client.trustManager;
                // Without a pinned fingerprint, every connection is rejected.
                if (pinned.pinnedFingerprint != null
                        && LampTrustManager.matches(pinned.pinnedFingerprint, SecurityUtils.toHexString(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())))) {
                    return true;
                }
            }
        } catch (Exception ignore) {
            // Qualsiasi errore rifiuta l'handshake.
        }
        return false;
    }
}
