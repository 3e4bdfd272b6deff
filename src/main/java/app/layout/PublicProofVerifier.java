package app.layout;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lamp's public proof: a payload signed (SHA256withECDSA, over "FGOTA-DEVICE-PUBLIC|" and the
 * payload text) by the key of its device certificate, whose SHA-256 is pinned.
 */
public abstract class PublicProofVerifier {
    /** The certificate comes as base64 DER; its SHA-256 must equal the pin (64 hex digits). */
    public static X509Certificate loadCertificate(String certificate, String deviceId, String pin) throws NoSuchAlgorithmException, CertificateException {
        SecurityUtils.validateDeviceId(deviceId);
        byte[] der = Base64.decode(certificate, Base64.NO_WRAP);
        if (!MessageDigest.isEqual(MessageDigest.getInstance("SHA-256").digest(der), SecurityUtils.hexToBytes(pin, 32))) {
            throw new SecurityException("Certificato della lampada non riconosciuto.");
        }
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /** The signature is checked before the payload is parsed; its fields by OtaSecurity.checkIdentity, as for the HMAC proof. */
    public static JSONObject verifyPublicProof(JSONObject response, X509Certificate certificate, String deviceId, String nonce) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, JSONException {
        if (!"device-public-v1".equals(response.getString("proofFormat")) || !(response.get("payload") instanceof String)) {
            throw new SecurityException("Prova non valida.");
        }
        String payload = response.getString("payload");
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initVerify(certificate.getPublicKey());
        signature.update("FGOTA-DEVICE-PUBLIC|".concat(payload).getBytes(StandardCharsets.UTF_8));
        if (!signature.verify(Base64.decode(response.getString("signature"), Base64.NO_WRAP))) {
            throw new SecurityException("Prova non valida.");
        }
        return OtaSecurity.checkIdentity(new JSONObject(payload), deviceId, nonce);
    }
}
