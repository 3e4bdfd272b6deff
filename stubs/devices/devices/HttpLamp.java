// Stand-in for the lamp (a device): its local HTTP API and its HTTPS API on 8443, reached as lampada.local.
package devices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * A lamp on this machine: one table of endpoints (path -> handler) served on its HTTP port and on
 * its HTTPS port, whose certificate (EC P-256, self-signed) and key are made when it starts. Every
 * proof is computed from the request's nonce with the lamp's owner key or certificate key. The
 * name lampada.local reaches it through the test hosts file (-Djdk.net.hosts.file).
 */
public final class HttpLamp implements AutoCloseable {
    /** One endpoint: reads the request (readJson) and answers it (reply). */
    public interface Handler {
        void handle(HttpLamp lamp, HttpExchange exchange) throws Exception;
    }

    public static final String HOST = "lampada.local";

    public volatile String deviceId = "a1b2c3d4e5f6";
    /** The owner key its QR shows (32 bytes); with none, verify answers 409. */
    public volatile byte[] ownerKey;
    public volatile String firmwareVersion = "1.0.0";
    public volatile long revision = 1;
    public volatile String bootId = HexFormat.of().formatHex(random(16));
    /** Characters of filler added to every JSON answer. */
    public volatile int padding;
    /** When set, the proof endpoints repeat their previous answer instead of answering this nonce. */
    public volatile boolean replay;

    /** The endpoints, served on both ports; a test or the start adds its own here. */
    public final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Every request heard, as "METHOD path" with " https" when it came on the HTTPS port. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final KeyPair keys;
    public final X509Certificate certificate;
    /** Its firmware update service (the OTA endpoints). */
    public final OtaLamp ota;

    private final Map<String, JSONObject> previous = new ConcurrentHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "lamp");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer http;
    private final HttpsServer https;

    /** httpPort 0 takes any free port. */
    public HttpLamp(int httpPort, int httpsPort) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        keys = generator.generateKeyPair();
        certificate = selfSigned(keys);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        char[] password = "lamp".toCharArray();
        store.setKeyEntry("lamp", keys.getPrivate(), password, new Certificate[] {certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        routes.put("/api/v1/device/verify", HttpLamp::verify);
        routes.put("/api/v1/device/verify-public", HttpLamp::verifyPublic);
        ota = new OtaLamp(this);

        InetAddress address = InetAddress.getByName(HOST);
        http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this::serve);
            server.setExecutor(workers);
            server.start();
        }
    }

    /** A lamp on any free HTTP port and on 8443. */
    public HttpLamp() throws Exception {
        this(0, 8443);
    }

    /** The address the app is given: http://lampada.local:PORT */
    public String address() {
        return "http://" + HOST + ":" + http.getAddress().getPort();
    }

    /** Its certificate as base64 DER. */
    public String certificateBase64() throws Exception {
        return Base64.getEncoder().encodeToString(certificate.getEncoded());
    }

    /** Its certificate's SHA-256 as 64 hex digits. */
    public String pin() throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded()));
    }

    /** Sets one setting by name, as the start's lamp step names them: id, key, version, revision, boot, rollback (on|off). */
    public void set(String name, String value) {
        switch (name) {
            case "id": deviceId = value; break;
            case "key": ownerKey = HexFormat.of().parseHex(value); break;
            case "version": firmwareVersion = value; break;
            case "revision": revision = Long.parseLong(value); break;
            case "boot": bootId = value; break;
            case "rollback": ota.rollback = value.equals("on"); break;
            default: throw new IllegalArgumentException("unknown lamp setting: " + name);
        }
    }

    /** What the lamp says of itself, for this nonce. */
    public JSONObject identity(String nonce) throws Exception {
        return ota.status(new JSONObject()).put("nonce", nonce).put("deviceId", deviceId).put("apiVersion", 1)
                .put("product", "vendor.example").put("hardware", "ESP32-S3-N16R8")
                .put("firmwareVersion", firmwareVersion).put("revision", revision).put("bootId", bootId)
                .put("app", new JSONObject().put("certificateSha256", pin()));
    }

    /** The request body as JSON; an empty body is {}. */
    public static JSONObject readJson(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream input = exchange.getRequestBody()) {
            input.transferTo(body);
        }
        return body.size() == 0 ? new JSONObject() : new JSONObject(body.toString(StandardCharsets.UTF_8));
    }

    /** Answers with status and JSON, the filler added when padding is set. */
    public void reply(HttpExchange exchange, int status, JSONObject answer) throws Exception {
        if (padding > 0) answer = new JSONObject(answer.toString()).put("padding", "x".repeat(padding));
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    /** device-hmac-v1: HMAC-SHA256 with the owner key over "FGOTA-DEVICE|" and the payload text. */
    private static void verify(HttpLamp lamp, HttpExchange exchange) throws Exception {
        String nonce = readJson(exchange).getString("nonce");
        byte[] key = lamp.ownerKey;
        if (key == null) {
            lamp.reply(exchange, 409, new JSONObject().put("error", "no_owner"));
            return;
        }
        String payload = lamp.identity(nonce).toString();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        String proof = HexFormat.of().formatHex(mac.doFinal(("FGOTA-DEVICE|" + payload).getBytes(StandardCharsets.UTF_8)));
        lamp.proofReply(exchange, new JSONObject().put("proofFormat", "device-hmac-v1").put("payload", payload).put("proof", proof));
    }

    /** device-public-v1: SHA256withECDSA with the certificate's key over "FGOTA-DEVICE-PUBLIC|" and the payload text. */
    private static void verifyPublic(HttpLamp lamp, HttpExchange exchange) throws Exception {
        String payload = lamp.identity(readJson(exchange).getString("nonce")).toString();
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(lamp.keys.getPrivate());
        signer.update(("FGOTA-DEVICE-PUBLIC|" + payload).getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        lamp.proofReply(exchange, new JSONObject().put("proofFormat", "device-public-v1").put("payload", payload).put("signature", signature));
    }

    private void proofReply(HttpExchange exchange, JSONObject answer) throws Exception {
        String path = exchange.getRequestURI().getPath();
        JSONObject earlier = previous.get(path);
        if (replay && earlier != null) answer = earlier;
        previous.put(path, answer);
        reply(exchange, 200, answer);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path + (exchange instanceof HttpsExchange ? " https" : ""));
        try {
            Handler handler = routes.get(path);
            if (handler == null) reply(exchange, 404, new JSONObject().put("error", "not_found"));
            else handler.handle(this, exchange);
        } catch (Exception e) {
            try {
                reply(exchange, 500, new JSONObject().put("error", String.valueOf(e)));
            } catch (Exception ignored) {
                // The answer had already begun.
            }
        } finally {
            exchange.close();
        }
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
        workers.shutdownNow();
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /** A v3 certificate for CN=lampada.local, signed with its own key (DER written out here). */
    private static X509Certificate selfSigned(KeyPair keys) throws Exception {
        byte[] algorithm = der(0x30, der(0x06, HexFormat.of().parseHex("2a8648ce3d040302")));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[] {0x55, 0x04, 0x03}), der(0x0c, HOST.getBytes(StandardCharsets.US_ASCII)))));
        byte[] validity = der(0x30, der(0x17, "240101000000Z".getBytes(StandardCharsets.US_ASCII)), der(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII)));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[] {2})), der(0x02, new byte[] {1}), algorithm, name, validity, name, keys.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(keys.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] cert = der(0x30, tbs, algorithm, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(cert));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) body.writeBytes(part);
        int length = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length >= 256) {
            out.write(0x82);
            out.write(length >> 8);
        } else if (length >= 128) {
            out.write(0x81);
        }
        out.write(length);
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }
}
