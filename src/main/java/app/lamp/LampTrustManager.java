package app.lamp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import app.layout.SecurityUtils;

/**
 * Trust for the lamp's HTTPS API: the handshake's leaf certificate is kept, with its SHA-256 as
 * hex in certificate, and the chain is trusted only when that fingerprint matches the pin. A
 * null pin trusts no chain.
 */
public final class LampTrustManager implements X509TrustManager {
    public final String serial;
    public final String pinnedFingerprint;
    /**
     * The SHA-256 that every chain's leaf is verified against, from the pin. Null while no pin is
     * known (the first recognition): then no chain is trusted and nothing authenticated is sent.
     */
    public final byte[] verifiedChain;
    public volatile X509Certificate leafCertificate;
    public volatile String certificate;
    /** The leaf of the last chain that matched the pin. */
    public volatile X509Certificate deviceCertificate;

    public LampTrustManager(String serial, String pinnedFingerprint) {
        this.serial = serial;
        this.pinnedFingerprint = pinnedFingerprint;
        this.verifiedChain = pinnedFingerprint == null ? null : SecurityUtils.hexToBytes(pinnedFingerprint, 32);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) throw new CertificateException();
        X509Certificate leaf = chain[0];
        leafCertificate = leaf;
        byte[] digest = sha256(leaf);
        certificate = SecurityUtils.toHexString(digest);
        if (verifiedChain == null || !MessageDigest.isEqual(verifiedChain, digest)) {
            throw new CertificateException("Certificato della lampada non riconosciuto.");
        }
        deviceCertificate = leaf;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /** True when the certificate's SHA-256 is the given fingerprint; an unreadable one is false. */
    public static boolean matchesFingerprint(X509Certificate cert, String fingerprint) {
        try {
            return matches(fingerprint, SecurityUtils.toHexString(sha256(cert)));
        } catch (CertificateException e) {
            return false;
        }
    }

    /** Both must be 64 lower-case hex digits; compared in constant time. */
    public static boolean matches(String pin, String candidate) {
        return Fingerprints.matches(pin, candidate);
    }

    private static byte[] sha256(X509Certificate cert) throws CertificateEncodingException {
        try {
            return MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
