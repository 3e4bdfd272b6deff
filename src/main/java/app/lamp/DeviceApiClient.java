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
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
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

/**
 * Instance methods use one HTTPS client whose only trust manager is LampTrustManager and whose
 * hostname verifier is PinnedHostnameVerifier. The static methods build their own client from
 * buildClient without either.
 */
public final class DeviceApiClient implements AutoCloseable {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public final String baseUrl;
    public final OkHttpClient httpClient;
    public final String serial;
    public final LampTrustManager trustManager;

    public DeviceApiClient(String str, String str2, String str3) throws URISyntaxException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        OkHttpClient.Builder builder = buildClient();
        URI uri = new URI(SecurityUtils.normalizeLocalUrl(str));
        // Only the host survives. Scheme and port are always https and 8443, and any path or port
        // in str is dropped.
        this.baseUrl = "https://" + uri.getHost() + ":8443";
        // The serial is validated before it reaches the trust manager or any request.
        SecurityUtils.validateDeviceId(str2);
        this.serial = str2;
        this.trustManager = new LampTrustManager(str2, str3);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{this.trustManager}, new SecureRandom());
        List<ConnectionSpec> connectionSpecs = Collections.singletonList(ConnectionSpec.MODERN_TLS);
        builder.connectionSpecs(connectionSpecs);
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        // The socket factory and the chain cleaner both come from this one trust manager.
        builder.sslSocketFactory(socketFactory, this.trustManager);
        // The verifier receives this client and the original URI.
        PinnedHostnameVerifier pinnedHostnameVerifier = new PinnedHostnameVerifier(this, uri);
        builder.hostnameVerifier(pinnedHostnameVerifier);
        this.httpClient = builder.build();
    }

    /**
     * Base for every client here: no proxy, no retries or redirects, HTTP/1.1 only, and timeouts
     * of 5, 8, 15 and 15 seconds to connect, read, write and for the whole call.
     */
    public static OkHttpClient.Builder buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false);
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        Proxy proxy = Proxy.NO_PROXY;
        builder.proxy(proxy);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(5L, timeUnit);
        builder.readTimeout(8L, timeUnit);
        builder.writeTimeout(15L, timeUnit);
        builder.callTimeout(15L, timeUnit);
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        return builder;
    }

    /**
     * Sends one request on a fresh client, and i is the exact status expected. The response is
     * closed on every path. A failure while closing is attached as suppressed to the original
     * error.
     */
    public static JSONObject postJson(String str, String str2, JSONObject jSONObject, int i) throws IOException, URISyntaxException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, JSONException {
        OkHttpClient.Builder builder = buildClient();
        OkHttpClient client = builder.build();
        Response response = client.newCall(buildRequest(SecurityUtils.normalizeLocalUrl(str) + str2, jSONObject)).execute();
        JSONObject json;
        try {
            json = readJsonResponse(response, i);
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

    public static JSONObject verifyDevice(String str, String str2, byte[] bArr) throws IOException, URISyntaxException, InvalidKeyException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, JSONException {
        // The nonce sent in the request is the one handed to verifyDeviceProof along with the
        // reply.
        String nonce = OtaSecurity.generateNonce();
        return OtaSecurity.verifyDeviceProof(postJson(str, "/api/v1/device/verify", new JSONObject().put("nonce", nonce), 200), bArr, str2, nonce);
    }

    /**
     * The certificate is loaded before any request, so a bad one fails without network traffic.
     * The per-call client's pool and dispatcher executor are released on every exit, normal or
     * thrown.
     */
    public static JSONObject attestLamp(String str, String str2, String str3, String str4) throws IOException, InterruptedException, URISyntaxException, InvalidKeyException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateException, JSONException {
        OkHttpClient.Builder builder = buildClient();
        X509Certificate certificate = PublicProofVerifier.loadCertificate(str3, str2, str4);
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
                // Each attempt sends a new nonce and checks the reply against that same nonce.
                Response response = client.newCall(buildRequest(SecurityUtils.normalizeLocalUrl(str) + "/api/v1/device/verify-public", new JSONObject().put("nonce", nonce))).execute();
                boolean retry;
                try {
                    // A 503 on the first attempt is retried once
                    retry = response.code() == 503 && attempt == 0;
                    // A 503 on the second attempt reaches readJsonResponse and fails there as a
                    // non-4xx IOException.
                    if (!retry) {
                        json = PublicProofVerifier.verifyPublicProof(readJsonResponse(response, 200), certificate, str2, nonce);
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
                Thread.sleep(350L);
                attempt++;
            }
        } catch (Throwable th) {
            connectionPool.evictAll();
            ((ThreadPoolExecutor) dispatcher.executorService()).shutdown();
            throw th;
        }
        connectionPool.evictAll();
        ((ThreadPoolExecutor) dispatcher.executorService()).shutdown();
        return json;
    }

    /**
     * A null body makes a GET; otherwise the JSON is POSTed as UTF-8. Every request built here
     * carries Cache-Control no-store and Connection close.
     */
    public static Request buildRequest(String str, JSONObject jSONObject) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(str);
        requestBuilder.header("Cache-Control", "no-store");
        requestBuilder.header("Connection", "close");
        if (jSONObject == null) {
            requestBuilder.method("GET", null);
        } else {
            requestBuilder.method("POST", new ByteArrayRequestBody(jSONObject.toString().getBytes(StandardCharsets.UTF_8)));
        }
        return requestBuilder.build();
    }

    /**
     * The status must equal i exactly. A 4xx becomes OtaException; any other mismatch becomes a
     * plain IOException.
     */
    public static JSONObject readJsonResponse(Response response, int i) throws IOException, JSONException {
        int i2 = response.code();
        ResponseBody body = response.body();
        if (i2 != i) {
            if (i2 < 400 || i2 >= 500) {
                throw new IOException("Risposta non confermata.");
            }
            throw new OtaException("Aggiornamento rifiutato dalla lampada.");
        }
        // Size limits throw SecurityException, a runtime exception that IOException handlers do
        // not catch.
        if (body == null || body.contentLength() > 16384) {
            throw new SecurityException("Risposta non valida.");
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = body.byteStream();
        try {
            byte[] bArr = new byte[1024];
            while (true) {
                int i3 = inputStream.read(bArr);
                if (i3 == -1) {
                    break;
                }
                // The total is counted again while reading, so the 16384-byte cap holds whatever
                // contentLength() reported.
                if (byteArrayOutputStream.size() + i3 > 16384) {
                    throw new SecurityException("Risposta troppo grande.");
                }
                byteArrayOutputStream.write(bArr, 0, i3);
            }
        } catch (Throwable th) {
            try {
                inputStream.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        inputStream.close();
        return new JSONObject(byteArrayOutputStream.toString("UTF-8"));
    }

    /**
     * z picks a POST with an empty JSON body over a GET. When str2 is not null, it goes in the
     * window header.
     */
    public final JSONObject sendAuthorized(String str, byte[] bArr, String str2, boolean z) throws IOException, JSONException {
        // The bearer token is never sent until the trust manager has recorded a verified chain.
        if (this.trustManager.verifiedChain == null) {
            throw new SecurityException("Autenticazione vietata durante il primo riconoscimento TLS.");
        }
        Request.Builder requestBuilder = buildRequest(this.baseUrl + str, z ? new JSONObject() : null).newBuilder();
        requestBuilder.header("Authorization", "Bearer " + SecurityUtils.toHexString(bArr));
        if (str2 != null) {
            requestBuilder.header("X-FaGame-Window", str2);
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
        client.connectionPool().evictAll();
        ((ThreadPoolExecutor) client.dispatcher().executorService()).shutdown();
    }

    /**
     * Uses the pinned client. The certificateSha256 inside the verified reply must then match the
     * leaf certificate recorded in the handshake, and a missing leaf also fails.
     */
    public final JSONObject verifyApp(byte[] bArr) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        String nonce = OtaSecurity.generateNonce();
        OkHttpClient client = this.httpClient;
        Response response = client.newCall(buildRequest(this.baseUrl + "/api/v1/device/verify", new JSONObject().put("nonce", nonce))).execute();
        JSONObject verifiedJson;
        try {
            verifiedJson = OtaSecurity.verifyDeviceProof(readJsonResponse(response, 200), bArr, this.serial, nonce);
            String string = verifiedJson.getJSONObject("app").getString("certificateSha256");
            LampTrustManager lampTrustManager = this.trustManager;
            if (lampTrustManager.leafCertificate == null || !LampTrustManager.matchesFingerprint(lampTrustManager.leafCertificate, string)) {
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

    public final JSONObject installOta(FirmwarePackage otaPackage, byte[] bArr, String str, OtaUploadBody.Progress progress) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, JSONException {
        if (this.trustManager.verifiedChain == null) {
            throw new SecurityException();
        }
        SecurityUtils.hexToBytes(str, 16);
        OtaUploadBody uploadBody = new OtaUploadBody(otaPackage, progress);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.baseUrl + "/api/v1/ota/install");
        requestBuilder.header("Connection", "close");
        requestBuilder.header("Authorization", "Bearer " + SecurityUtils.toHexString(bArr));
        requestBuilder.header("X-FaGame-Window", str);
        requestBuilder.method("POST", uploadBody);
        Request request = requestBuilder.build();
        OkHttpClient client = this.httpClient;
        // Copies every setting of httpClient, keeping its trust manager, socket factory and
        // hostname verifier. Only the call and read timeouts change, raised to 180 seconds for
        // the upload.
        OkHttpClient.Builder builder = client.newBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.callTimeout(180L, timeUnit);
        builder.readTimeout(180L, timeUnit);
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

    /**
     * The proof is checked against the device certificate from the TLS handshake and this.serial,
     * not a certificate supplied by the caller.
     */
    public final JSONObject verifyPublic() throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateEncodingException, JSONException {
        if (this.trustManager.verifiedChain == null) {
            throw new SecurityException("Serve il certificato firmato dal produttore.");
        }
        String nonce = OtaSecurity.generateNonce();
        OkHttpClient client = this.httpClient;
        Response response = client.newCall(buildRequest(this.baseUrl + "/api/v1/device/verify-public", new JSONObject().put("nonce", nonce))).execute();
        JSONObject verifiedJson;
        try {
            JSONObject responseJson = readJsonResponse(response, 200);
            // Checked inside the try, so the response is still closed when this throws.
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
