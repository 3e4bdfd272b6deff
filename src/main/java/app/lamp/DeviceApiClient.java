package app.lamp;

import barcode.session.r0_2;

import fc.o_2;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import nc.n_2;

import org.json.JSONException;
import org.json.JSONObject;

import s.d1_2;

import app.layout.SecurityUtils;
import app.layout.OtaSecurity;
import app.layout.PublicProofVerifier;

/**
 * Instance methods use one HTTPS client whose only trust manager is LampTrustManager and whose
 * hostname verifier is PinnedHostnameVerifier. The static methods build their own client from
 * buildClient without either.
 */
public final class DeviceApiClient implements AutoCloseable {
    public static final o_2 JSON_MEDIA_TYPE = o_2.a("application/json; charset=utf-8");
    public final String baseUrl;
    public final fc.q_2 httpClient;
    public final String serial;
    public final LampTrustManager trustManager;

    public DeviceApiClient(String str, String str2, String str3) throws URISyntaxException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        fc.p_2 builder = buildClient();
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
        List connectionSpecs = Collections.singletonList(fc.h_2.e);
        nb.g_2.e("connectionSpecs", connectionSpecs);
        if (!connectionSpecs.equals(builder.r)) {
            builder.B = null;
        }
        builder.r = gc.b_2.u(connectionSpecs);
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        nb.g_2.e("sslSocketFactory", socketFactory);
        if (!socketFactory.equals(builder.p) || !this.trustManager.equals(builder.q)) {
            builder.B = null;
        }
        builder.p = socketFactory;
        n_2 platform = n_2.a;
        // v is derived from the same trust manager stored in q, so the two stay consistent.
        builder.v = platform.b(this.trustManager);
        builder.q = this.trustManager;
        // The verifier receives this client and the original URI.
        PinnedHostnameVerifier pinnedHostnameVerifier = new PinnedHostnameVerifier(this, uri);
        if (!pinnedHostnameVerifier.equals(builder.t)) {
            builder.B = null;
        }
        builder.t = pinnedHostnameVerifier;
        this.httpClient = new fc.q_2(builder);
    }

    /**
     * Base for every client here: no proxy, HTTP/1.1 only, and timeouts of 5, 8, 15 and 15 seconds
     * in x, y, z and w.
     */
    public static fc.p_2 buildClient() {
        fc.p_2 builder = new fc.p_2();
        builder.f = false;
        builder.h = false;
        builder.i = false;
        Proxy proxy = Proxy.NO_PROXY;
        if (!nb.g_2.a(proxy, builder.l)) {
            builder.B = null;
        }
        builder.l = proxy;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        nb.g_2.e("unit", timeUnit);
        builder.x = gc.b_2.b(5L);
        nb.g_2.e("unit", timeUnit);
        builder.y = gc.b_2.b(8L);
        builder.z = gc.b_2.b(15L);
        nb.g_2.e("unit", timeUnit);
        builder.w = gc.b_2.b(15L);
        List protocolList = Collections.singletonList(fc.r_2.HTTP_1_1);
        nb.g_2.e("protocols", protocolList);
        ArrayList protocols = bb.m_2.C(protocolList);
        fc.r_2 priorKnowledge = fc.r_2.H2_PRIOR_KNOWLEDGE;
        // With the list fixed to HTTP/1.1, these checks always pass.
        if (!protocols.contains(priorKnowledge) && !protocols.contains(fc.r_2.HTTP_1_1)) {
            throw new IllegalArgumentException(("protocols must contain h2_prior_knowledge or http/1.1: " + protocols).toString());
        }
        if (protocols.contains(priorKnowledge) && protocols.size() > 1) {
            throw new IllegalArgumentException(("protocols containing h2_prior_knowledge cannot use other protocols: " + protocols).toString());
        }
        if (protocols.contains(fc.r_2.HTTP_1_0)) {
            throw new IllegalArgumentException(("protocols must not contain http/1.0: " + protocols).toString());
        }
        if (protocols.contains(null)) {
            throw new IllegalArgumentException("protocols must not contain null");
        }
        protocols.remove(fc.r_2.SPDY_3);
        if (!protocols.equals(builder.s)) {
            builder.B = null;
        }
        List unmodifiableProtocols = Collections.unmodifiableList(protocols);
        nb.g_2.d("unmodifiableList(protocolsCopy)", unmodifiableProtocols);
        builder.s = unmodifiableProtocols;
        return builder;
    }

    /**
     * Sends one request on a fresh client, and i is the exact status expected. The response is
     * closed on every path. A failure while closing is attached as suppressed to the original
     * error.
     */
    public static JSONObject postJson(String str, String str2, JSONObject jSONObject, int i) throws IOException, URISyntaxException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, JSONException {
        fc.p_2 builder = buildClient();
        fc.q_2 client = new fc.q_2(builder);
        fc.t_2 response = new jc.i(client, buildRequest(SecurityUtils.normalizeLocalUrl(str) + str2, jSONObject)).c();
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
        fc.p_2 builder = buildClient();
        X509Certificate certificate = PublicProofVerifier.loadCertificate(str3, str2, str4);
        fc.q_2 client = new fc.q_2(builder);
        r0_2 dispatcher = client.U;
        f6.i connectionPool = client.V;
        JSONObject json = null;
        try {
            int attempt = 0;
            while (true) {
                if (attempt >= 2) {
                    throw new IOException("Prova della lampada non disponibile.");
                }
                String nonce = OtaSecurity.generateNonce();
                // Each attempt sends a new nonce and checks the reply against that same nonce.
                fc.t_2 response = new jc.i(client, buildRequest(SecurityUtils.normalizeLocalUrl(str) + "/api/v1/device/verify-public", new JSONObject().put("nonce", nonce))).c();
                boolean retry;
                try {
                    // A 503 on the first attempt is retried once
                    retry = response.X == 503 && attempt == 0;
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
            connectionPool.z();
            ((ThreadPoolExecutor) dispatcher.o()).shutdown();
            throw th;
        }
        connectionPool.z();
        ((ThreadPoolExecutor) dispatcher.o()).shutdown();
        return json;
    }

    /**
     * A null body makes a GET; otherwise the JSON is POSTed as UTF-8. Every request built here
     * carries Cache-Control no-store and Connection close.
     */
    public static d1_2 buildRequest(String str, JSONObject jSONObject) {
        com.getcapacitor.e_2 requestBuilder = new com.getcapacitor.e_2();
        requestBuilder.v(str);
        requestBuilder.n("Cache-Control", "no-store");
        requestBuilder.n("Connection", "close");
        if (jSONObject == null) {
            requestBuilder.p("GET", null);
        } else {
            requestBuilder.p("POST", new ByteArrayRequestBody(jSONObject.toString().getBytes(StandardCharsets.UTF_8)));
        }
        return requestBuilder.d();
    }

    /**
     * The status must equal i exactly. A 4xx becomes OtaException; any other mismatch becomes a
     * plain IOException.
     */
    public static JSONObject readJsonResponse(fc.t_2 response, int i) throws IOException, JSONException {
        int i2 = response.X;
        fc.u_2 body = response.a0;
        if (i2 != i) {
            if (i2 < 400 || i2 >= 500) {
                throw new IOException("Risposta non confermata.");
            }
            throw new OtaException("Aggiornamento rifiutato dalla lampada.");
        }
        // Size limits throw SecurityException, a runtime exception that IOException handlers do
        // not catch.
        if (body == null || body.c() > 16384) {
            throw new SecurityException("Risposta non valida.");
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = body.e().D();
        try {
            byte[] bArr = new byte[1024];
            while (true) {
                int i3 = inputStream.read(bArr);
                if (i3 == -1) {
                    break;
                }
                // The total is counted again while reading, so the 16384-byte cap holds whatever
                // c() reported.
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
        com.getcapacitor.e_2 requestBuilder = buildRequest(this.baseUrl + str, z ? new JSONObject() : null).k();
        requestBuilder.n("Authorization", "Bearer " + SecurityUtils.toHexString(bArr));
        if (str2 != null) {
            requestBuilder.n("X-FaGame-Window", str2);
        }
        fc.t_2 response = new jc.i(this.httpClient, requestBuilder.d()).c();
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
        fc.q_2 client = this.httpClient;
        client.V.z();
        ((ThreadPoolExecutor) client.U.o()).shutdown();
    }

    /**
     * Uses the pinned client. The certificateSha256 inside the verified reply must then match the
     * leaf certificate recorded in the handshake, and a missing leaf also fails.
     */
    public final JSONObject verifyApp(byte[] bArr) throws IOException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        String nonce = OtaSecurity.generateNonce();
        fc.q_2 client = this.httpClient;
        fc.t_2 response = new jc.i(client, buildRequest(this.baseUrl + "/api/v1/device/verify", new JSONObject().put("nonce", nonce))).c();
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

    public final JSONObject installOta(OtaPackage otaPackage, byte[] bArr, String str, com.getcapacitor.h_2 h_2Var) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, JSONException {
        if (this.trustManager.verifiedChain == null) {
            throw new SecurityException();
        }
        SecurityUtils.hexToBytes(str, 16);
        OtaUploadBody uploadBody = new OtaUploadBody(otaPackage, h_2Var);
        com.getcapacitor.e_2 requestBuilder = new com.getcapacitor.e_2();
        requestBuilder.v(this.baseUrl + "/api/v1/ota/install");
        requestBuilder.n("Connection", "close");
        requestBuilder.n("Authorization", "Bearer " + SecurityUtils.toHexString(bArr));
        requestBuilder.n("X-FaGame-Window", str);
        requestBuilder.p("POST", uploadBody);
        d1_2 request = requestBuilder.d();
        fc.q_2 client = this.httpClient;
        // Copies every setting of httpClient, keeping its trust manager, socket factory and
        // hostname verifier. Only w and y change, raised to 180 seconds for the upload.
        fc.p_2 builder = new fc.p_2();
        builder.a = client.U;
        builder.b = client.V;
        bb.r_2.k(client.W, builder.c);
        bb.r_2.k(client.X, builder.d);
        builder.e = client.Y;
        builder.f = client.Z;
        builder.g = client.a0;
        builder.h = client.b0;
        builder.i = client.c0;
        builder.j = client.d0;
        builder.k = client.e0;
        builder.l = client.f0;
        builder.m = client.g0;
        builder.n = client.h0;
        builder.o = client.i0;
        builder.p = client.j0;
        builder.q = client.k0;
        builder.r = client.l0;
        builder.s = client.m0;
        builder.t = client.n0;
        builder.u = client.o0;
        builder.v = client.p0;
        builder.w = client.q0;
        builder.x = client.r0;
        builder.y = client.s0;
        builder.z = client.t0;
        builder.A = client.u0;
        builder.B = client.v0;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        nb.g_2.e("unit", timeUnit);
        builder.w = gc.b_2.b(180L);
        nb.g_2.e("unit", timeUnit);
        builder.y = gc.b_2.b(180L);
        fc.t_2 response = new jc.i(new fc.q_2(builder), request).c();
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
        fc.q_2 client = this.httpClient;
        fc.t_2 response = new jc.i(client, buildRequest(this.baseUrl + "/api/v1/device/verify-public", new JSONObject().put("nonce", nonce))).c();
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
