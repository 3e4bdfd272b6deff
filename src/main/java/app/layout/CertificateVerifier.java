package app.layout;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/** Checks the lamp's certificate against the one a public package names. */
public abstract class CertificateVerifier {
    /**
     * certificate is the lamp's base64 DER; its SHA-256 must be packageCertificate (64 hex digits)
     * and it must be within its validity period.
     */
    public static void verify(String certificate, String deviceId, String packageCertificate) throws NoSuchAlgorithmException, CertificateException {
        PublicProofVerifier.loadCertificate(certificate, deviceId, packageCertificate).checkValidity();
    }
}
