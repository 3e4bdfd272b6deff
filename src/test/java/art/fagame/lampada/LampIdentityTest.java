/*
 * Tests the LampIdentity plugin's verifyQr, prove and remove calls against an HttpLamp. The
 * HttpLamp's id and key are set before the Host is built, and it is closed after each test. The
 * tests read and write OwnerVault directly, keyed by the device id, to seed or check the
 * publicCert, pin and pending records the plugin relies on. Outcomes are mostly checked by prefix
 * and content, because the resolved answers carry values that change from run to run. The last
 * test drives DeviceApiClient without the plugin, to check that HTTPS works only with the lamp's
 * pinned certificate.
 */
package art.fagame.lampada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.lamp.DeviceApiClient;
import app.lamp.OwnerVault;

import devices.HttpLamp;

import java.util.HexFormat;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LampIdentityTest {
    private static final String ID = "a1b2c3d4e5f6";
    /**
     * 64 hex digits, so the key is 32 bytes once parsed.
     */
    private static final String KEY = "11".repeat(32);
    private HttpLamp lamp;
    private Host host;

    @Before
    public void start() throws Exception {
        lamp = new HttpLamp();
        lamp.set("id", ID);
        lamp.set("key", KEY);
        host = new Host();
    }

    @After
    public void stop() {
        // Closes the lamp after every test.
        lamp.close();
    }

    private String run(String method, String deviceId, String key, String address) {
        // All three options are always sent. prove and remove pass an empty ownerKey.
        String options = new JSONObject(Map.of("deviceId", deviceId, "ownerKey", key, "address", address)).toString();
        return host.await(host.call("LampIdentity", method, options));
    }

    private String verifyQr(String key) {
        return run("verifyQr", ID, key, lamp.address());
    }

    private String prove() {
        return run("prove", ID, "", lamp.address());
    }

    /**
     * Seeds the certificate and pin that a certificate pairing would have stored, so prove takes
     * the certificate route instead of the stored key.
     */
    private void storeCertificate() throws Exception {
        OwnerVault vault = new OwnerVault(host.activity);
        vault.writeEncrypted("publicCert", ID, lamp.certificateBase64());
        vault.writeEncrypted("pin", ID, lamp.pin());
    }

    @Test
    public void verifyQrProvesTheKeyStoresItAndRefusesAnotherKeyForTheSameLamp() {
        String answer = verifyQr(KEY);
        assertTrue(answer, answer.startsWith("resolve") && answer.contains("\"available\":true") && answer.contains(ID));
        // The first verifyQr bound KEY to this ID. A different key for the same lamp is then
        // refused, even though the lamp itself now holds that key.
        String other = "22".repeat(32);
        lamp.set("key", other);
        assertTrue(verifyQr(other).startsWith("reject"));
    }

    @Test
    public void proveUsesTheStoredSecretAndSaysUnavailableWithNothingStored() {
        // With nothing stored, prove resolves as unavailable instead of rejecting.
        assertEquals("resolve {\"available\":false}", prove());
        verifyQr(KEY);
        String answer = prove();
        assertTrue(answer, answer.startsWith("resolve") && answer.contains("\"available\":true") && answer.contains("vendor.example"));
    }

    @Test
    public void proveWithAStoredCertificateAttestsThroughVerifyPublic() throws Exception {
        storeCertificate();
        String answer = prove();
        assertTrue(answer, answer.startsWith("resolve") && answer.contains("\"available\":true") && answer.contains(ID));
        // The certificate route must reach the lamp's verify-public endpoint.
        assertTrue(lamp.requests.toString(), lamp.requests.contains("POST /api/v1/device/verify-public"));
    }

    @Test
    public void removeDropsTheCredentialAndThePendingRecord() throws Exception {
        verifyQr(KEY);
        // Seeds a pending record, so the test can show that remove deletes it along with the
        // credential.
        new OwnerVault(host.activity).writeEncrypted("pending", ID, "{}");
        assertEquals("resolve {}", run("remove", ID, "", lamp.address()));
        assertEquals("resolve {\"available\":false}", prove());
        assertEquals(null, new OwnerVault(host.activity).readEncrypted("pending", ID));
    }

    @Test
    public void aWrongHmacIsRefusedAndNothingIsStored() {
        // A key the lamp doesn't hold is refused, and prove still finds nothing stored.
        assertTrue(verifyQr("44".repeat(32)).startsWith("reject"));
        assertEquals("resolve {\"available\":false}", prove());
    }

    @Test
    public void anAnswerForAnotherNonceIsRefused() throws Exception {
        verifyQr(KEY);
        // Replay makes the lamp answer with a nonce from an earlier exchange. The test checks this
        // on the stored-key route first, then on the certificate route after one normal prove.
        lamp.replay = true;
        assertTrue(prove().startsWith("reject"));
        storeCertificate();
        lamp.replay = false;
        prove();
        lamp.replay = true;
        assertTrue(prove().startsWith("reject"));
    }

    @Test
    public void aLampThatNamesAnotherDeviceIsRefused() throws Exception {
        // The lamp now reports an id other than the one asked for, and both routes refuse it.
        lamp.set("id", "ffffffffffff");
        assertTrue(verifyQr(KEY).startsWith("reject"));
        storeCertificate();
        assertTrue(prove().startsWith("reject"));
    }

    @Test
    public void anAnswerPast16384BytesIsRefused() throws Exception {
        // This padding pushes the lamp's answer past 16384 bytes.
        lamp.padding = 16384;
        assertTrue(verifyQr(KEY).startsWith("reject"));
        storeCertificate();
        assertTrue(prove().startsWith("reject"));
    }

    @Test
    public void anAddressThatIsNotLocalIsRefusedBeforeAnyRequest() throws Exception {
        // Keeps the ":port" part of the lamp's address, so only the host or the scheme changes. A
        // zero request count shows that each address was refused before any connection was made.
        String port = lamp.address().substring(lamp.address().lastIndexOf(':'));
        assertTrue(run("verifyQr", ID, KEY, "http://lamp.example.org" + port).startsWith("reject"));
        assertTrue(run("verifyQr", ID, KEY, "https://" + HttpLamp.HOST + port).startsWith("reject"));
        storeCertificate();
        assertTrue(run("prove", ID, "", "http://lamp.example.org" + port).startsWith("reject"));
        assertEquals(0, lamp.requests.size());
    }

    @Test
    public void theHttpsApiIsTrustedOnlyWithTheLampsPin() throws Exception {
        // With the lamp's real pin, both calls succeed, and the trust manager ends up holding that
        // pin as its certificate.
        try (DeviceApiClient client = new DeviceApiClient(lamp.address(), ID, lamp.pin())) {
            assertEquals(ID, client.verifyPublic().getString("deviceId"));
            assertEquals(lamp.bootId, client.verifyApp(HexFormat.of().parseHex(KEY)).getString("bootId"));
            assertEquals(lamp.pin(), client.trustManager.certificate);
        }
        // A pin that doesn't match the lamp's makes the TLS handshake fail, and no device
        // certificate is recorded.
        try (DeviceApiClient client = new DeviceApiClient(lamp.address(), ID, "00".repeat(32))) {
            assertThrows(SSLException.class, () -> client.verifyApp(HexFormat.of().parseHex(KEY)));
            assertEquals(null, client.trustManager.deviceCertificate);
        }
        // The entry with the "https" suffix shows that verify-public was reached over TLS by the
        // first client.
        assertTrue(lamp.requests.toString(), lamp.requests.contains("POST /api/v1/device/verify-public https"));
    }
}
