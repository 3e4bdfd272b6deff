/*
 * Security checks for over-the-air firmware updates of a lamp, driven by JSON status objects.
 * Strict typed getters throw SecurityException when a field has the wrong type. Boot and rollback
 * predicates compare a fresh status against a saved record, and requireReadyForUpdate gates an
 * update on device capabilities and package compatibility. The challenge-response uses a random
 * 32-byte nonce and HMAC-SHA256 under a shared key: one side signs an open request, and the
 * device's signed payload is verified before its identity fields are matched against the expected
 * device and nonce.
 */
package app.layout;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lamp.FirmwarePackage;
import app.support.Outlines;

public abstract class OtaSecurity {
    /**
     * Accepts only a real JSON boolean, so a string such as "true" or a number is rejected with
     * SecurityException; a missing key makes get throw JSONException.
     */
    public static boolean getRequiredBoolean(String key, JSONObject object) throws JSONException {
        Object value = object.get(key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        throw new SecurityException("Metadati non validi.");
    }

    /**
     * Integer and Long are accepted, but a Double is rejected, so a parsed 3.0 fails even though
     * it is integral.
     */
    public static long getRequiredLong(String key, JSONObject object) throws JSONException {
        Object value = object.get(key);
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof Long) {
            return ((Long) value).longValue();
        }
        throw new SecurityException("Metadati non validi.");
    }

    /**
     * True when status shows the same device, revision and version as the saved record, but a
     * different bootId that decodes to 16 bytes, and a confirmed boot. The saved record's version
     * is read from its "version" key, while the status uses "firmwareVersion".
     */
    public static boolean isNewBootOfSameDevice(JSONObject status, JSONObject previous) throws JSONException {
        return status.getString("deviceId").equals(previous.getString("deviceId")) && getRequiredLong("revision", status) == getRequiredLong("revision", previous) && status.getString("firmwareVersion").equals(previous.getString("version")) && !status.getString("bootId").equals(previous.getString("bootId")) && SecurityUtils.hexToBytes(status.getString("bootId"), 16).length == 16 && getRequiredBoolean("bootConfirmed", status);
    }

    /**
     * Requires a confirmed, idle device that now runs the saved record's previousRevision and
     * previousVersion, and that is not a new boot of the saved firmware.
     */
    public static boolean isRollbackAvailable(JSONObject status, JSONObject previous) throws JSONException {
        return getRequiredBoolean("bootConfirmed", status) && "idle".equals(status.getJSONObject("ota").getString("state")) && status.getString("deviceId").equals(previous.getString("deviceId")) && getRequiredLong("revision", status) == getRequiredLong("previousRevision", previous) && status.getString("firmwareVersion").equals(previous.getString("previousVersion")) && !isNewBootOfSameDevice(status, previous);
    }

    /**
     * Throws SecurityException unless the device reports a confirmed boot, OTA availability, a
     * supported package format, HTTPS port 8443, 16 MiB of flash, 8 MiB of PSRAM, and support for
     * signed and encrypted packages.
     */
    public static void requireReadyForUpdate(JSONObject status, FirmwarePackage firmwarePackage) throws JSONException {
        JSONObject ota = status.getJSONObject("ota");
        JSONObject security = status.getJSONObject("security");
        String format = firmwarePackage.format;
        // The format is supported if it matches either the single packageFormat or any entry in
        // the optional packageFormats array.
        boolean supported = format.equals(ota.getString("packageFormat"));
        JSONArray formats = ota.optJSONArray("packageFormats");
        if (formats != null) {
            for (int i = 0; i < formats.length(); i++) {
                supported |= format.equals(formats.optString(i));
            }
        }
        if (!getRequiredBoolean("bootConfirmed", status) || !getRequiredBoolean("available", ota) || !supported || getRequiredLong("httpsPort", ota) != 8443 || getRequiredLong("flashBytes", status) != 16777216 || getRequiredLong("psramBytes", status) != 8388608 || !getRequiredBoolean("signedPackages", security) || !getRequiredBoolean("encryptedPackages", security)) {
            throw new SecurityException("La lampada non e' pronta per un aggiornamento protetto.");
        }
        // Called only to validate bootId as 16 bytes of hex; the decoded bytes are not used.
        SecurityUtils.hexToBytes(status.getString("bootId"), 16);
        // The revision floor is the larger of the OTA minimum and the current revision; for
        // example, minimumRevision 3 with revision 5 passes 5.
        firmwarePackage.checkCompatible(status.getString("deviceId"), Math.max(getRequiredLong("minimumRevision", ota), getRequiredLong("revision", status)), getRequiredLong("maxImageBytes", ota));
    }

    /**
     * Validates deviceId and a 32-byte hex nonce first, then signs the ASCII text built from the
     * prefix FGOTA-OPEN|, deviceId, "|" and nonce, and returns the MAC as hex.
     */
    public static String computeOpenHmac(String deviceId, String nonce, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
        SecurityUtils.validateDeviceId(deviceId);
        SecurityUtils.hexToBytes(nonce, 32);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return SecurityUtils.toHexString(mac.doFinal(Outlines.concat(new StringBuilder("FGOTA-OPEN|").append(deviceId), "|", nonce).getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * Uses a new SecureRandom on each call; the 32 bytes match the nonce length that
     * computeOpenHmac validates.
     */
    public static String generateNonce() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return SecurityUtils.toHexString(bytes);
    }

    /**
     * proofFormat must be exactly device-hmac-v1, and payload must be a JSON string. The HMAC
     * check runs on that raw string before it is parsed into the identity object.
     */
    public static JSONObject verifyDeviceProof(JSONObject response, byte[] key, String deviceId, String nonce) throws InvalidKeyException, NoSuchAlgorithmException, JSONException {
        if (!"device-hmac-v1".equals(response.getString("proofFormat")) || !(response.get("payload") instanceof String)) {
            throw new SecurityException("Prova non valida.");
        }
        String payload = response.getString("payload");
        SecurityUtils.verifyHmac(payload, response.getString("proof"), key);
        return checkIdentity(new JSONObject(payload), deviceId, nonce);
    }

    /** Checks a proven payload against this request's nonce and the expected lamp. */
    static JSONObject checkIdentity(JSONObject identity, String deviceId, String nonce) throws JSONException {
        // The nonce is checked first, so a payload answering an earlier request fails before any
        // other field is read.
        if (!nonce.equals(identity.getString("nonce"))) {
            throw new SecurityException("Identita della lampada non verificata.");
        }
        SecurityUtils.validateDeviceId(deviceId);
        // Every field must match: the expected deviceId, apiVersion 1, the fixed product and
        // hardware strings, a non-empty firmwareVersion and a positive revision; any mismatch
        // throws.
        if (deviceId.equals(identity.getString("deviceId")) && getRequiredLong("apiVersion", identity) == 1 && "vendor.example".equals(identity.getString("product")) && "ESP32-S3-N16R8".equals(identity.getString("hardware")) && !identity.getString("firmwareVersion").isEmpty() && getRequiredLong("revision", identity) > 0) {
            return identity;
        }
        throw new SecurityException("Identita della lampada non verificata.");
    }
}
