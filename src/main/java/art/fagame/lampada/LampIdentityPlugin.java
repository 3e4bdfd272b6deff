/*
 * Checks that a lamp on the local network holds a device key, and manages the stored credentials
 * for it. Each plugin method queues a LampIdentityTask on one worker thread, and the static Task
 * methods forward to the private bodies. verifyQrBody and the secret branch of proveBody both use
 * proof, which sends a fresh nonce to the lamp and validates its HMAC-signed reply. proveBody
 * instead calls DeviceApiClient.attestLamp when the vault holds a certificate. Each body turns any
 * failure into one fixed reject message, and the two bodies that read a key zero those bytes in
 * finally.
 */
package art.fagame.lampada;

import android.content.Context;
import android.content.SharedPreferences;

import app.layout.SecurityUtils;
import app.lamp.DeviceApiClient;
import app.lamp.LampIdentityTask;
import app.lamp.OwnerVault;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/** Bridge minimale per verificare l'identita' crittografica del dispositivo. */
@CapacitorPlugin(name = "LampIdentity")
public class LampIdentityPlugin extends Plugin {
    /**
     * A single thread runs identity calls one at a time, in the order they arrive, and keeps
     * network work off the calling thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The task gets the plugin, the call and a distinct integer for each of the three methods; the
     * call is not resolved here.
     */
    @PluginMethod public void prove(PluginCall call) { executor.execute(new LampIdentityTask(this, call, 1)); }
    @PluginMethod public void remove(PluginCall call) { executor.execute(new LampIdentityTask(this, call, 0)); }
    @PluginMethod public void verifyQr(PluginCall call) { executor.execute(new LampIdentityTask(this, call, 2)); }

    private void verifyQrBody(PluginCall call) {
        byte[] rawHmacKey = null;
        try {
            String deviceId = call.getString("deviceId", null);
            SecurityUtils.validateDeviceId(deviceId);
            String publicKeyHex = call.getString("ownerKey", null);
            // The owner key must decode to exactly 32 bytes. It is then removed from the call data
            // so the hex text does not stay with the call.
            rawHmacKey = SecurityUtils.hexToBytes(publicKeyHex, 32);
            call.getData().remove("ownerKey");
            // The lamp's proof is checked before the vault is touched, so a key that fails the
            // exchange is never compared with or stored in the vault.
            String payload = proof(call.getString("address", null), deviceId, rawHmacKey);
            OwnerVault vault = new OwnerVault(getContext());
            vault.checkOrStoreDigest(deviceId, rawHmacKey);
            JSObject result = new JSObject();
            result.put("payload", payload);
            result.put("available", true);
            call.resolve(result);
        } catch (Exception e) {
            call.reject("QR non verificato. Controlla la lampada e il QR originale.");
        } finally {
            // Runs on success and on failure, wiping the decoded key. The key is still null here
            // when the id check or the decoding threw.
            if (rawHmacKey != null) Arrays.fill(rawHmacKey, (byte) 0);
        }
    }

    private void proveBody(PluginCall call) {
        byte[] rawHmacKey = null;
        try {
            String deviceId = call.getString("deviceId", null);
            SecurityUtils.validateDeviceId(deviceId);
            OwnerVault vault = new OwnerVault(getContext());
            // A stored certificate takes precedence: when it is present, the lamp is attested with
            // it and the stored PIN, and no HMAC key is read.
            String publicCertBase64 = vault.readEncrypted("publicCert", deviceId);
            JSObject result = new JSObject();
            if (publicCertBase64 != null) {
                JSONObject certObj = DeviceApiClient.attestLamp(call.getString("address", null), deviceId, publicCertBase64, vault.readEncrypted("pin", deviceId));
                result.put("payload", certObj.toString());
                result.put("available", true);
            } else {
                // Without a certificate the stored secret is used. A missing secret is not an
                // error: the call resolves with available false, no payload and no request to the
                // lamp.
                rawHmacKey = vault.readSecret(deviceId);
                boolean available = rawHmacKey != null;
                result.put("available", available);
                if (rawHmacKey != null) {
                    String payload = proof(call.getString("address", null), deviceId, rawHmacKey);
                    result.put("payload", payload);
                }
            }
            call.resolve(result);
        } catch (Exception e) {
            call.reject("Identita protetta non verificata. Nessun comando inviato.");
        } finally {
            if (rawHmacKey != null) Arrays.fill(rawHmacKey, (byte) 0);
        }
    }

    private void removeBody(PluginCall call) {
        try {
            // Entries are removed straight from the vault's preferences file, in one edit that
            // covers the device key and the same key prefixed with pending.
            SharedPreferences preferences = getContext().getSharedPreferences("fg_owner_vault", Context.MODE_PRIVATE);
            String deviceId = call.getString("deviceId", null);
            SecurityUtils.validateDeviceId(deviceId);
            // commit writes synchronously and returns false when the write fails; that case
            // becomes a rejection.
            boolean removed = preferences.edit().remove(deviceId).remove("pending.".concat(deviceId)).commit();
            if (!removed) throw new IllegalStateException();
            call.resolve();
        } catch (Exception e) {
            call.reject("Impossibile rimuovere la credenziale salvata.");
        }
    }

    /**
     * Returns the lamp's payload text exactly as received, so the caller gets the same text the
     * HMAC was checked over.
     */
    private String proof(String address, String deviceId, byte[] key) throws IOException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        // 32 random bytes, turned into text by toHexString, form a fresh nonce for each call, so a
        // recorded reply cannot satisfy a later request.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        String nonce = SecurityUtils.toHexString(bytes);
        HttpURLConnection http = (HttpURLConnection) new URL(SecurityUtils.normalizeLocalUrl(address) + "/api/v1/device/verify").openConnection();
        try {
            // Redirects are not followed, and the connect and the read each time out after 5000
            // ms, so a slow or silent lamp fails within seconds.
            http.setInstanceFollowRedirects(false);
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("Cache-Control", "no-store");
            byte[] body = new JSONObject().put("nonce", nonce).toString().getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode sends the exact body size instead of buffering or chunking the
            // body.
            http.setFixedLengthStreamingMode(body.length);
            try (OutputStream output = http.getOutputStream()) {
                output.write(body);
            }
            // Any status other than 200 aborts before the body is read.
            if (http.getResponseCode() != 200) throw new SecurityException();
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (InputStream input = http.getInputStream()) {
                byte[] chunk = new byte[1024];
                int read;
                while ((read = input.read(chunk)) != -1) {
                    // The check runs before each write. After sixteen full 1024-byte chunks the
                    // total is 16384 and still passes; one more byte makes 16385 and throws.
                    if (raw.size() + read > 16384) throw new SecurityException();
                    raw.write(chunk, 0, read);
                }
            }
            JSONObject response = new JSONObject(raw.toString("UTF-8"));
            // The instanceof test refuses a payload sent as a nested object, because the HMAC must
            // be checked over the exact payload text.
            if (!"device-hmac-v1".equals(response.getString("proofFormat")) || !(response.get("payload") instanceof String)) {
                throw new SecurityException();
            }
            String payloadText = response.getString("payload");
            // The raw text and the proof are handed to verifyHmac with the key before the text is
            // parsed as JSON.
            SecurityUtils.verifyHmac(payloadText, response.getString("proof"), key);
            JSONObject payload = new JSONObject(payloadText);
            // The signed payload must echo this call's nonce and the requested device id. It must
            // also carry apiVersion 1 and a positive revision as JSON numbers, match the fixed
            // product and hardware strings, and have a non-empty firmwareVersion. The instanceof
            // checks stop getInt and getLong from accepting numeric strings such as "1".
            if (!nonce.equals(payload.getString("nonce")) || !deviceId.equals(payload.getString("deviceId")) || !(payload.get("apiVersion") instanceof Number) || payload.getInt("apiVersion") != 1 || !"vendor.example".equals(payload.getString("product")) || !"ESP32-S3-N16R8".equals(payload.getString("hardware")) || payload.getString("firmwareVersion").isEmpty() || !(payload.get("revision") instanceof Number) || payload.getLong("revision") <= 0) {
                throw new SecurityException();
            }
            return payloadText;
        } finally {
            // Disconnects on every path, including thrown exceptions.
            http.disconnect();
        }
    }

    public static void removeTask(LampIdentityPlugin plugin, PluginCall call) { plugin.removeBody(call); }
    public static void proveTask(LampIdentityPlugin plugin, PluginCall call) { plugin.proveBody(call); }
    public static void verifyQrTask(LampIdentityPlugin plugin, PluginCall call) { plugin.verifyQrBody(call); }

    @Override
    public void handleOnDestroy() {
        // shutdownNow interrupts a running task and drops queued tasks that have not started.
        executor.shutdownNow();
    }
}
