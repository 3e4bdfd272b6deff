// Stand-in for the lamp's firmware update service (a device): its OTA endpoints on HttpLamp's HTTP and HTTPS ports.
package devices;

import app.lamp.FirmwarePackage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The update side of an HttpLamp: a challenge, a window opened by the owner's HMAC (open) or by a
 * signed package grant (open-public) whose bearer is then asked on 8443, the upload taken in full
 * and checked, and a reboot into the new version with a new boot id, or, when rollback is set, back
 * into the version before it.
 */
public final class OtaLamp {
    private static final HexFormat HEX = HexFormat.of();

    private final HttpLamp lamp;
    /** The key whose packages this lamp takes: the maker's, unless a test gives the key it signs with. */
    public volatile RSAPublicKey packageKey;
    /** When set, each update boots, fails to confirm, and the lamp rolls back to the version before it. */
    public volatile boolean rollback;
    /** When set, the lamp drops the connection halfway through the next upload and stays as it was. */
    public volatile boolean cutUpload;
    /** Milliseconds from the receipt to the new boot. */
    public volatile long rebootDelay = 300;
    /** idle, open (a window for one upload), receiving, reboot_pending. */
    public volatile String state = "idle";
    public volatile long minimumRevision = 1;
    private volatile String nonce;
    private volatile String windowId;
    /** SHA-256 of the bearer the open window accepts. */
    private volatile byte[] bearerHash;

    OtaLamp(HttpLamp lamp) throws Exception {
        this.lamp = lamp;
        packageKey = FirmwarePackage.loadPublicKey();
        lamp.routes.put("/api/v1/device", (l, e) -> l.reply(e, 200, l.identity(null)));
        lamp.routes.put("/api/v1/device/certificate", (l, e) -> l.reply(e, 200, new JSONObject().put("deviceId", l.deviceId).put("certificateDer", l.certificateBase64())));
        lamp.routes.put("/api/v1/ota/challenge", (l, e) -> challenge(e));
        lamp.routes.put("/api/v1/ota/open", (l, e) -> open(e));
        lamp.routes.put("/api/v1/ota/open-public", (l, e) -> openPublic(e));
        lamp.routes.put("/api/v1/ota/info", (l, e) -> info(e));
        lamp.routes.put("/api/v1/ota/install", (l, e) -> install(e));
        lamp.routes.put("/api/v1/ota/cancel", (l, e) -> cancel(e));
    }

    /** Adds the board and update state to what the lamp says of itself. */
    JSONObject status(JSONObject identity) throws Exception {
        boolean available = state.equals("idle") || state.equals("open");
        return identity.put("bootConfirmed", true).put("flashBytes", 16777216).put("psramBytes", 8388608)
                .put("ota", new JSONObject().put("state", state).put("available", available).put("httpsPort", 8443)
                        .put("packageFormat", "FGOTA1").put("packageFormats", new JSONArray().put("FGOTA1").put("FGOTA2"))
                        .put("publicUpdate", "signed-package-v2").put("minimumRevision", minimumRevision).put("maxImageBytes", 3145728))
                .put("security", new JSONObject().put("signedPackages", true).put("encryptedPackages", true));
    }

    private void challenge(HttpExchange e) throws Exception {
        nonce = HEX.formatHex(random(32));
        lamp.reply(e, 200, new JSONObject().put("deviceId", lamp.deviceId).put("apiVersion", 1).put("nonce", nonce));
    }

    /** The owner's HMAC over "FGOTA-OPEN|deviceId|nonce" opens a window whose bearer is the owner key. */
    private void open(HttpExchange e) throws Exception {
        byte[] proof = HEX.parseHex(HttpLamp.readJson(e).getString("proof"));
        String used = takeNonce();
        byte[] key = lamp.ownerKey;
        if (used == null || key == null) {
            lamp.reply(e, 409, new JSONObject().put("error", "no_challenge"));
            return;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        if (!MessageDigest.isEqual(proof, mac.doFinal(("FGOTA-OPEN|" + lamp.deviceId + "|" + used).getBytes(StandardCharsets.US_ASCII)))) {
            lamp.reply(e, 403, new JSONObject().put("error", "bad_proof"));
            return;
        }
        openWindow(e, sha256(key));
    }

    /**
     * A grant (an FGOTA2 package's signed header) for this lamp, its certificate and a revision not
     * below the current one opens a window whose bearer has the given SHA-256.
     */
    private void openPublic(HttpExchange e) throws Exception {
        JSONObject body = HttpLamp.readJson(e);
        byte[] grant = HEX.parseHex(body.getString("grant"));
        String used = takeNonce();
        boolean good = used != null && used.equals(body.getString("nonce")) && grant.length == 800
                && new String(grant, 0, 8, StandardCharsets.US_ASCII).equals("FGOTA2\r\n")
                && HEX.formatHex(grant, 24, 30).equals(lamp.deviceId)
                && HEX.formatHex(grant, 384, 416).equals(lamp.pin())
                && Integer.toUnsignedLong(ByteBuffer.wrap(grant).order(ByteOrder.LITTLE_ENDIAN).getInt(20)) >= lamp.revision;
        if (good) {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(packageKey);
            verifier.update(grant, 0, 416);
            good = verifier.verify(Arrays.copyOfRange(grant, 416, 800));
        }
        if (!good) {
            lamp.reply(e, 403, new JSONObject().put("error", "bad_grant"));
            return;
        }
        openWindow(e, HEX.parseHex(body.getString("sessionHash")));
    }

    private void info(HttpExchange e) throws Exception {
        if (!authorized(e, false)) return;
        lamp.reply(e, 200, new JSONObject().put("deviceId", lamp.deviceId).put("hardware", "ESP32-S3-N16R8")
                .put("packageFormat", "FGOTA1").put("publicPackageFormat", "FGOTA2").put("apiVersion", 1)
                .put("signedPackages", true).put("encryptedPackages", true).put("bootConfirmed", true)
                .put("bootId", lamp.bootId).put("windowId", windowId).put("minimumRevision", minimumRevision)
                .put("revision", lamp.revision).put("maxImageBytes", 3145728));
    }

    /** Takes the whole package, checks it as the bootloader would, answers the receipt, then reboots. */
    private void install(HttpExchange e) throws Exception {
        if (!authorized(e, true)) return;
        state = "receiving";
        long length = Long.parseLong(e.getRequestHeaders().getFirst("Content-Length"));
        InputStream input = e.getRequestBody();
        if (cutUpload) {
            input.readNBytes((int) (length / 2));
            cutUpload = false;
            closeWindow();
            e.close(); // no answer: the connection drops
            return;
        }
        File upload = File.createTempFile("lamp-ota-", ".fgota");
        try {
            try (OutputStream output = Files.newOutputStream(upload.toPath())) {
                input.transferTo(output);
            }
            FirmwarePackage pkg;
            try {
                pkg = FirmwarePackage.read(upload, packageKey);
                if (!pkg.lampId.equals(lamp.deviceId) || pkg.versionCode < Math.max(minimumRevision, lamp.revision)) throw new SecurityException();
            } catch (SecurityException refused) {
                closeWindow();
                lamp.reply(e, 400, new JSONObject().put("error", "bad_package"));
                return;
            }
            state = "reboot_pending";
            lamp.reply(e, 200, new JSONObject().put("state", "reboot_pending").put("revision", pkg.versionCode));
            reboot(pkg.version, pkg.versionCode);
        } finally {
            upload.delete();
        }
    }

    private void cancel(HttpExchange e) throws Exception {
        if (!authorized(e, true)) return;
        closeWindow();
        lamp.reply(e, 200, new JSONObject().put("state", "idle"));
    }

    private void reboot(String version, long revision) {
        Thread boot = new Thread(() -> {
            try {
                Thread.sleep(rebootDelay);
            } catch (InterruptedException stop) {
                return;
            }
            if (!rollback) {
                lamp.firmwareVersion = version;
                lamp.revision = revision;
            }
            lamp.bootId = HEX.formatHex(random(16));
            closeWindow();
        }, "lamp-boot");
        boot.setDaemon(true);
        boot.start();
    }

    private void openWindow(HttpExchange e, byte[] hash) throws Exception {
        bearerHash = hash;
        windowId = HEX.formatHex(random(16));
        state = "open";
        lamp.reply(e, 202, new JSONObject().put("state", "requested").put("port", 8443));
    }

    private void closeWindow() {
        bearerHash = null;
        windowId = null;
        state = "idle";
    }

    /** On 8443 only, with the open window's bearer (and its window id when asked); else answers 401. */
    private boolean authorized(HttpExchange e, boolean window) throws Exception {
        String bearer = e.getRequestHeaders().getFirst("Authorization");
        byte[] hash = bearerHash;
        boolean good = e instanceof HttpsExchange && hash != null && bearer != null && bearer.startsWith("Bearer ")
                && MessageDigest.isEqual(hash, sha256(HEX.parseHex(bearer.substring(7))))
                && (!window || String.valueOf(windowId).equals(e.getRequestHeaders().getFirst("X-FaGame-Window")));
        if (!good) lamp.reply(e, 401, new JSONObject().put("error", "unauthorized"));
        return good;
    }

    private synchronized String takeNonce() {
        String used = nonce;
        nonce = null;
        return used;
    }

    private static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
