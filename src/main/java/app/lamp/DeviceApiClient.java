/*
 * Talks to a lamp's local HTTPS JSON API with OkHttp. Static methods build a fresh client from
 * buildClient with OkHttp's default TLS checks and send to the normalized address. An instance
 * pins TLS through one LampTrustManager and a PinnedHostnameVerifier and always targets the host
 * on port 8443. Every response ends in readJsonResponse, which enforces the exact status and a
 * 16384-byte cap, and device proofs are then checked against a fresh nonce. Authorized instance
 * calls require the trust manager's verifiedChain to be non-null, and close() evicts pooled
 * connections and stops the dispatcher.
 */
package app.lamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.layout.SecurityUtils;
import app.layout.OtaSecurity;
import app.layout.PublicProofVerifier;

public final class DeviceApiClient implements AutoCloseable {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public final String baseUrl;
    public final OkHttpClient httpClient;
    public final String serial;
    /**
     * Its verifiedChain, leafCertificate and deviceCertificate fields gate sendAuthorized,
     * installOta, verifyApp and verifyPublic.
     */
    public final LampTrustManager trustManager;

    public DeviceApiClient(String address, String deviceId, String pinHex) throws URISyntaxException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        OkHttpClient.Builder builder = buildClient();
        URI uri = new URI(SecurityUtils.normalizeLocalUrl(address));
        // Only the host survives. Scheme and port are always https and 8443, and any path or port
        // in address is dropped.
        this.baseUrl = "https://" + uri.getHost() + ":8443";
        // The device id is validated before the trust manager is built from it and the pin.
        SecurityUtils.validateDeviceId(deviceId);
        this.serial = deviceId;
        this.trustManager = new LampTrustManager(deviceId, pinHex);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{this.trustManager}, new SecureRandom());
        builder.connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS));
        // The socket factory and the chain cleaner both come from this one trust manager.
        builder.sslSocketFactory(sslContext.getSocketFactory(), this.trustManager);
        // The verifier receives both this client and the URI parsed from the normalized address.
        builder.hostnameVerifier(new PinnedHostnameVerifier(this, uri));
        this.httpClient = builder.build();
    }

    /**
     * Base for every client here: no proxy, no retries or redirects, HTTP/1.1 only, and timeouts
     * of 5, 8, 15 and 15 seconds to connect, read, write and for the whole call.
     */
    public static OkHttpClient.Builder buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // With retries and redirects off, a failed or redirected call surfaces to the caller
        // instead of being repeated or followed automatically.
        builder.retryOnConnectionFailure(false);
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        builder.proxy(Proxy.NO_PROXY);
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.readTimeout(8L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        builder.callTimeout(15L, TimeUnit.SECONDS);
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        return builder;
    }

    /**
     * Sends one request on a fresh client, and expectedStatus is the exact status expected. The response is
     * closed on every path. A failure while closing is attached as suppressed to the original
     * error.
     */
    public static JSONObject postJson(String address, String path, JSONObject body, int expectedStatus) throws IOException, URISyntaxException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, JSONException {
        // Unlike an instance client, this one has no trust manager or hostname verifier of its
        // own.
        OkHttpClient client = buildClient().build();
        // execute() runs before the try, so if it throws there is no response to close.
        Response response = client.newCall(buildRequest(SecurityUtils.normalizeLocalUrl(address) + path, body)).execute();
        JSONObject json;
        try {
            json = readJsonResponse(response, expectedStatus);
        } catch (Throwable th) {
            try {
                response.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        response.close();
        return json;
    }

    public static JSONObject verifyDevice(String address, String deviceId, byte[] session) throws IOException, URISyntaxException, InvalidKeyException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, JSONException {
        // A fresh nonce per call lets verifyDeviceProof check that the proof answers this request.
        String nonce = OtaSecurity.generateNonce();
        return OtaSecurity.verifyDeviceProof(postJson(address, "/api/v1/device/verify", new JSONObject().put("nonce", nonce), 200), session, deviceId, nonce);
    }

    public static JSONObject attestLamp(String address, String deviceId, String certificateDer, String pin) throws IOException, InterruptedException, URISyntaxException, InvalidKeyException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException, JSONException {
        OkHttpClient.Builder builder = buildClient();
        // The certificate is loaded and checked against deviceId and pin before any network call,
        // so a bad certificate fails without contacting the lamp.
        X509Certificate certificate = PublicProofVerifier.loadCertificate(certificateDer, deviceId, pin);
        OkHttpClient client = builder.build();
        Dispatcher dispatcher = client.dispatcher();
        ConnectionPool connectionPool = client.connectionPool();
        JSONObject json = null;
        try {
            int attempt = 0;
            while (true) {
                if (attempt >= 2) {
                    throw new IOException("Prova della lampada non disponibile.");
                }
                String nonce = OtaSecurity.generateNonce();
                // Each attempt posts its own new nonce, so a retried proof is checked against the
                // second nonce.
                Response response = client.newCall(buildRequest(SecurityUtils.normalizeLocalUrl(address) + "/api/v1/device/verify-public", new JSONObject().put("nonce", nonce))).execute();
                boolean retry;
                try {
                    // A 503 on the first attempt is retried once
                    retry = response.code() == 503 && attempt == 0;
                    if (!retry) {
                        // On the second attempt a 503 is not retried. It reaches readJsonResponse,
                        // which throws IOException because 503 is outside 4xx.
                        json = PublicProofVerifier.verifyPublicProof(readJsonResponse(response, 200), certificate, deviceId, nonce);
                    }
                } catch (Throwable th) {
                    try {
                        response.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                response.close();
                if (!retry) {
                    break;
                }
                // Waits 350 ms before the single retry.
                Thread.sleep(350L);
                attempt++;
            }
        } catch (Throwable th) {
            // The pool and executor are released on both the failure path and the success path
            // below.
            connectionPool.evictAll();
            dispatcher.executorService().shutdown();
            throw th;
        }
        connectionPool.evictAll();
        dispatcher.executorService().shutdown();
        return json;
    }

    public static Request buildRequest(String url, JSONObject body) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Every request asks for no caching and a connection closed after the response.
        requestBuilder.header("Cache-Control", "no-store");
        requestBuilder.header("Connection", "close");
        if (body == null) {
            // A null body means GET. Otherwise the JSON text is sent as UTF-8 bytes in a POST.
            requestBuilder.method("GET", null);
        } else {
            requestBuilder.method("POST", new ByteArrayRequestBody(body.toString().getBytes(StandardCharsets.UTF_8)));
        }
        return requestBuilder.build();
    }

    /**
     * The status must equal expectedStatus exactly. A 4xx becomes OtaException; any other mismatch becomes a
     * plain IOException.
     */
    public static JSONObject readJsonResponse(Response response, int expectedStatus) throws IOException, JSONException {
        int status = response.code();
        ResponseBody body = response.body();
        if (status != expectedStatus) {
            // For example, with 200 expected, a 401 becomes OtaException, while a 302 or 503
            // becomes a plain IOException. OtaException is itself an IOException.
            if (status < 400 || status >= 500) {
                throw new IOException("Risposta non confermata.");
            }
            throw new OtaException("Aggiornamento rifiutato dalla lampada.");
        }
        // A missing body or a declared length over 16384 is rejected before reading. An unknown
        // length of -1 passes here and is caught by the running count below.
        if (body == null || body.contentLength() > 16384) {
            throw new SecurityException("Risposta non valida.");
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        InputStream input = body.byteStream();
        try {
            byte[] chunk = new byte[1024];
            while (true) {
                int read = input.read(chunk);
                if (read == -1) {
                    break;
                }
                // The total is counted again while reading, so the 16384-byte cap holds whatever
                // contentLength() reported.
                if (raw.size() + read > 16384) {
                    throw new SecurityException("Risposta troppo grande.");
                }
                raw.write(chunk, 0, read);
            }
        } catch (Throwable th) {
            try {
                input.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        input.close();
        // The bytes are decoded as UTF-8 and must form a JSON object, or JSONException is thrown.
        return new JSONObject(raw.toString("UTF-8"));
    }

    /**
     * post picks a POST with an empty JSON body over a GET. When windowId is not null, it goes in
     * the window header.
     */
    public final JSONObject sendAuthorized(String path, byte[] session, String windowId, boolean post) throws IOException, JSONException {
        // The session token is never sent until the trust manager holds a verified chain.
        if (this.trustManager.verifiedChain == null) {
            throw new SecurityException("Autenticazione vietata durante il primo riconoscimento TLS.");
        }
        // The plain request from buildRequest is reopened so that the authorization and window
        // headers can be added.
        Request.Builder requestBuilder = buildRequest(this.baseUrl + path, post ? new JSONObject() : null).newBuilder();
        // The session bytes travel hex-encoded as a bearer token.
        requestBuilder.header("Authorization", "Bearer " + SecurityUtils.toHexString(session));
        if (windowId != null) {
            requestBuilder.header("X-FaGame-Window", windowId);
        }
        Response response = this.httpClient.newCall(requestBuilder.build()).execute();
        JSONObject json;
        try {
            json = readJsonResponse(response, 200);
        } catch (Throwable th) {
            try {
                response.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        response.close();
        return json;
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        OkHttpClient client = this.httpClient;
        // Afterwards the client cannot run new calls, because its dispatcher executor is shut
        // down.
        client.connectionPool().evictAll();
        client.dispatcher().executorService().shutdown();
    }

    public final JSONObject verifyApp(byte[] session) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        String nonce = OtaSecurity.generateNonce();
        // This does not require verifiedChain. It instead ties the TLS leaf certificate to the
        // verified proof below.
        Response response = this.httpClient.newCall(buildRequest(this.baseUrl + "/api/v1/device/verify", new JSONObject().put("nonce", nonce))).execute();
        JSONObject verifiedJson;
        try {
            verifiedJson = OtaSecurity.verifyDeviceProof(readJsonResponse(response, 200), session, this.serial, nonce);
            String fingerprint = verifiedJson.getJSONObject("app").getString("certificateSha256");
            // The proof's app certificateSha256 must match the leaf certificate seen during the
            // handshake. A missing leaf certificate is also rejected.
            if (this.trustManager.leafCertificate == null || !LampTrustManager.matchesFingerprint(this.trustManager.leafCertificate, fingerprint)) {
                throw new SecurityException("Certificato non autenticato.");
            }
        } catch (Throwable th) {
            try {
                response.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        response.close();
        return verifiedJson;
    }

    public final JSONObject installOta(FirmwarePackage otaPackage, byte[] session, String windowId, OtaUploadBody.Progress progress) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, JSONException {
        if (this.trustManager.verifiedChain == null) {
            throw new SecurityException();
        }
        // windowId goes through hexToBytes with length 16 before the request is built. The bytes
        // are discarded and the original string is sent as the header.
        SecurityUtils.hexToBytes(windowId, 16);
        // The upload body streams the firmware package and reports to progress.
        OtaUploadBody uploadBody = new OtaUploadBody(otaPackage, progress);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.baseUrl + "/api/v1/ota/install");
        // Unlike buildRequest, no Cache-Control header is added here.
        requestBuilder.header("Connection", "close");
        requestBuilder.header("Authorization", "Bearer " + SecurityUtils.toHexString(session));
        requestBuilder.header("X-FaGame-Window", windowId);
        requestBuilder.method("POST", uploadBody);
        Request request = requestBuilder.build();
        // Copies every setting of httpClient, keeping its trust manager, socket factory and
        // hostname verifier. Only the call and read timeouts change, raised to 180 seconds for
        // the upload.
        OkHttpClient.Builder builder = this.httpClient.newBuilder();
        builder.callTimeout(180L, TimeUnit.SECONDS);
        builder.readTimeout(180L, TimeUnit.SECONDS);
        // This derived client is not closed here, so the pool and executor it shares with
        // httpClient are released only by close().
        Response response = builder.build().newCall(request).execute();
        JSONObject json;
        try {
            json = readJsonResponse(response, 200);
        } catch (Throwable th) {
            try {
                response.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        response.close();
        return json;
    }

    public final JSONObject verifyPublic() throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateEncodingException, JSONException {
        // Requires a verified chain, unlike attestLamp, which loads its certificate from DER
        // instead of the handshake.
        if (this.trustManager.verifiedChain == null) {
            throw new SecurityException("Serve il certificato firmato dal produttore.");
        }
        String nonce = OtaSecurity.generateNonce();
        Response response = this.httpClient.newCall(buildRequest(this.baseUrl + "/api/v1/device/verify-public", new JSONObject().put("nonce", nonce))).execute();
        JSONObject verifiedJson;
        try {
            JSONObject responseJson = readJsonResponse(response, 200);
            // The public proof is checked against the device certificate captured during the TLS
            // handshake.
            if (this.trustManager.deviceCertificate == null) {
                throw new SecurityException();
            }
            verifiedJson = PublicProofVerifier.verifyPublicProof(responseJson, this.trustManager.deviceCertificate, this.serial, nonce);
        } catch (Throwable th) {
            try {
                response.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        response.close();
        return verifiedJson;
    }
}
