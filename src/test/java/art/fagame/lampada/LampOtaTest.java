/*
 * Tests the LampOta plugin's package and update calls against an HttpLamp, and tests
 * FirmwarePackage on its own. The lamp checks packages with OtaPackages.KEY. The Host is built
 * after the lamp, and the vault gets the owner key's digest for ID before any call. Packages come
 * from OtaPackages.bytes. select writes one to the cache and hands it to the plugin, which keeps
 * the packageId that run sends with every call. The plugin keeps the selection and the pending
 * record between calls, so each test chains calls on the same Host.
 */
package art.fagame.lampada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.lamp.FirmwarePackage;
import app.lamp.OwnerVault;

import com.getcapacitor.PluginCall;

import devices.HttpLamp;

import java.io.File;
import java.nio.file.Files;
import java.security.interfaces.RSAPublicKey;
import java.util.HexFormat;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LampOtaTest {
    private static final String ID = "a1b2c3d4e5f6";
    /**
     * The same 32-byte owner key is given to the lamp and stored as a digest in the vault.
     */
    private static final byte[] OWNER = HexFormat.of().parseHex("11".repeat(32));
    private HttpLamp lamp;
    private Host host;
    private String packageId;

    @Before
    public void start() throws Exception {
        lamp = new HttpLamp();
        lamp.set("id", ID);
        lamp.ownerKey = OWNER;
        lamp.ota.packageKey = (RSAPublicKey) OtaPackages.KEY.getPublic();
        host = new Host();
        // Stores the owner key's digest for ID, so the plugin treats the owner as already known.
        new OwnerVault(host.activity).checkOrStoreDigest(ID, OWNER);
    }

    @After
    public void stop() {
        // Guards against a start that failed before lamp was assigned.
        if (lamp != null) lamp.close();
    }

    private String run(String method) throws Exception {
        // Before any select, packageId is null, and org.json's put then leaves the key out.
        JSONObject options = new JSONObject().put("deviceId", ID).put("address", lamp.address()).put("packageId", packageId);
        return host.await(host.call("LampOta", method, options.toString()));
    }

    /** An owner (FGOTA1) package, or with public a FGOTA2 one naming the lamp's certificate. */
    private File make(boolean publicPackage, String version, long revision) throws Exception {
        // Builds a package with a 4000-byte payload. An owner package passes null in place of the
        // lamp's pin.
        return OtaPackages.file(host.activity.getCacheDir(), OtaPackages.bytes(ID, version, revision, publicPackage ? lamp.pin() : null, 4000));
    }

    private File select(boolean publicPackage, String version, long revision) throws Exception {
        File file = make(publicPackage, version, revision);
        // Hands the file straight to the plugin, without the document picker, and keeps the id it
        // returns.
        packageId = OtaPackages.select((LampOtaPlugin) host.activity.getPlugins().get("LampOta"), file);
        return file;
    }

    private void assertAnswer(String expected, String answer) {
        // Matches only a prefix, because these answers continue with fields that vary.
        assertTrue(answer, answer != null && answer.startsWith(expected));
    }

    private String pick(byte[] contents) {
        // pickPackage must open a document picker for answerDocument to answer. Null contents
        // stand for a cancelled pick.
        PluginCall call = host.call("LampOta", "pickPackage", "{\"deviceId\":\"" + ID + "\"}");
        assertTrue(OtaPackages.answerDocument(host, contents));
        return host.await(call);
    }

    /** Installs 1.1.0 and waits for the lamp's reboot. */
    private void installAndReboot(boolean publicPackage) throws Exception {
        select(publicPackage, "1.1.0", 2);
        assertAnswer("resolve {\"state\":\"reboot_pending\"}", run("install"));
        // Waits real time for the lamp's reboot delay plus 300 ms.
        host.settle(lamp.ota.rebootDelay + 300);
    }

    @Test
    public void pickPackageReadsThePickedFileAndRefusesAPackageNotSignedByTheMaker() throws Exception {
        // The package is signed with the test key, not the maker's, so pickPackage refuses it. A
        // cancelled pick resolves as cancelled.
        assertEquals("reject {\"message\":\"Firma del produttore non valida.\"}", pick(OtaPackages.bytes(ID, "1.1.0", 2, null, 4000)));
        assertEquals("resolve {\"state\":\"cancelled\"}", pick(null));
    }

    @Test
    public void discardPackageDropsTheSelectionAndItsFile() throws Exception {
        File file = select(false, "1.1.0", 2);
        // Discarding deletes the file, and prepare then has no selection to work with.
        assertEquals("resolve {}", run("discardPackage"));
        assertFalse(file.exists());
        assertEquals("reject {\"message\":\"Seleziona un pacchetto firmato per questa lampada.\"}", run("prepare"));
    }

    @Test
    public void preparePublicPackageChecksTheLampCertificateAndAttestation() throws Exception {
        select(true, "1.1.0", 2);
        // For a public package, prepare fetches the device info and the certificate, attests
        // through verify-public, and stores the lamp's pin in the vault.
        assertEquals("resolve {\"state\":\"ready\",\"currentVersion\":\"1.0.0\"}", run("prepare"));
        assertTrue(lamp.requests.containsAll(java.util.List.of("GET /api/v1/device", "GET /api/v1/device/certificate", "POST /api/v1/device/verify-public")));
        assertEquals(lamp.pin(), new OwnerVault(host.activity).readEncrypted("pin", ID));
    }

    @Test
    public void installOpensTheWindowUploadsWithProgressAndKeepsThePendingRecord() throws Exception {
        select(false, "1.1.0", 2);
        assertAnswer("resolve {\"state\":\"reboot_pending\"}", run("install"));
        // Entries ending in "https" are the steps made over the pinned TLS link, after the window
        // was opened over plain HTTP.
        assertTrue(lamp.requests.containsAll(java.util.List.of("GET /api/v1/ota/challenge", "POST /api/v1/ota/open",
                "POST /api/v1/device/verify https", "GET /api/v1/ota/info https", "POST /api/v1/ota/install https")));
        String events = String.join("\n", host.log);
        // Each phase must appear in a progress event for this lamp, with 0 % at checking and 100 %
        // at sending and at reboot.
        for (String phase : new String[] {"checking\",\"percent\":0", "opening", "sending\",\"percent\":100", "reboot\",\"percent\":100"}) {
            assertTrue(events, events.contains("progress {\"deviceId\":\"" + ID + "\",\"phase\":\"" + phase));
        }
        // After install, the pending record names 1.1.0, and prepare reports that pending state
        // instead of ready.
        assertEquals("resolve {\"state\":\"pending\",\"version\":\"1.1.0\"}", run("pending"));
        assertAnswer("resolve {\"state\":\"pending\"}", run("prepare"));
    }

    @Test
    public void verifyWaitsThenConfirmsTheNewBootAndAcknowledgeClearsTheRecord() throws Exception {
        // With a 2 s reboot, verify asks right away and gets waiting, and acknowledge is refused.
        // After 2.3 s the new boot is confirmed, and acknowledge clears the record.
        lamp.ota.rebootDelay = 2000;
        select(false, "1.1.0", 2);
        run("install");
        assertAnswer("resolve {\"state\":\"waiting\"", run("verify"));
        assertEquals("reject {\"message\":\"Conferma di avvio non disponibile. Controlla l'esito.\"}", run("acknowledge"));
        host.settle(2300);
        assertAnswer("resolve {\"state\":\"confirmed\",\"version\":\"1.1.0\"", run("verify"));
        assertEquals("resolve {}", run("acknowledge"));
        assertEquals("resolve {\"state\":\"none\"}", run("pending"));
    }

    @Test
    public void endAttemptClearsTheRecordOnceTheLampRolledBack() throws Exception {
        // With rollback on, the lamp comes back on 1.0.0. verify reports not_applied, and
        // endAttempt may then clear the record.
        lamp.set("rollback", "on");
        installAndReboot(true);
        assertAnswer("resolve {\"state\":\"not_applied\",\"version\":\"1.0.0\"", run("verify"));
        assertEquals("resolve {}", run("endAttempt"));
        assertEquals("resolve {\"state\":\"none\"}", run("pending"));
    }

    @Test
    public void endAttemptKeepsTheRecordOfAnUpdateThatBooted() throws Exception {
        installAndReboot(false);
        // The update booted, so endAttempt is refused and the pending record stays.
        assertEquals("reject {\"message\":\"La versione precedente non e' confermata. Non ripetere l'invio.\"}", run("endAttempt"));
        assertEquals("resolve {\"state\":\"pending\",\"version\":\"1.1.0\"}", run("pending"));
    }

    private static void assertRefused(String message, byte[] bytes, Consumer<byte[]> change, boolean makerKey) throws Exception {
        // Changes a copy, so the same good bytes serve every call.
        byte[] copy = bytes.clone();
        change.accept(copy);
        File file = File.createTempFile("rule-", ".fgota");
        Files.write(file.toPath(), copy);
        // makerKey checks against the maker's key from FirmwarePackage, not the test key the
        // package was signed with.
        RSAPublicKey key = makerKey ? FirmwarePackage.loadPublicKey() : (RSAPublicKey) OtaPackages.KEY.getPublic();
        assertEquals(message, assertThrows(SecurityException.class, () -> FirmwarePackage.read(file, key)).getMessage());
    }

    @Test
    public void firmwarePackageChecksHeaderSizeReservedBytesVersionAndSignature() throws Exception {
        byte[] good = OtaPackages.bytes(ID, "1.1.0", 2, null, 1000);
        // 1784 bytes is the 1000-byte payload plus 784 bytes of fixed parts, so copying the first
        // 784 bytes leaves a package with no payload.
        assertEquals(1784, good.length);
        // Each single-byte change must be caught by the check whose message is expected. The
        // unchanged bytes fail only against the maker's key.
        assertRefused("Serve un pacchetto Acme.example .fgota, non un normale .bin.", good, b -> b[5] = '3', false);
        assertRefused("Serve un pacchetto Acme.example .fgota, non un normale .bin.", good, b -> b[12] = 8, false);
        assertRefused("Pacchetto incompleto o non valido.", good, b -> b[16] = (byte) 0xe9, false);
        assertRefused("Pacchetto incompleto o non valido.", good, b -> b[20] = 0, false);
        assertRefused("Formato non valido.", good, b -> b[120] = 1, false);
        assertRefused("Versione non valida.", good, b -> b[77] = 7, false);
        assertRefused("Versione non valida.", good, b -> b[90] = 'x', false);
        assertRefused("Versione non valida.", good, b -> b[76] = 0, false);
        assertRefused("Firma del produttore non valida.", good, b -> b[40] = 1, false);
        assertRefused("Firma del produttore non valida.", good, b -> { }, true);
        assertRefused("Dimensione del pacchetto non valida.", java.util.Arrays.copyOf(good, 784), b -> { }, false);
        File file = File.createTempFile("good-", ".fgota");
        Files.write(file.toPath(), good);
        FirmwarePackage pkg = FirmwarePackage.read(file, (RSAPublicKey) OtaPackages.KEY.getPublic());
        // read gives the lamp id, version, revision 2, payload size 1000 and the FGOTA1 format of
        // an owner package.
        assertEquals(ID + " 1.1.0 2 1000 FGOTA1", pkg.lampId + " " + pkg.version + " " + pkg.versionCode + " " + pkg.size + " " + pkg.format);
        // checkCompatible refuses another lamp's id, and refuses a space of 999 bytes because it
        // is smaller than the 1000-byte payload.
        assertEquals("Il pacchetto e' destinato a un'altra lampada.", assertThrows(SecurityException.class, () -> pkg.checkCompatible("a1b2c3d4e5f7", 1, 3145728)).getMessage());
        assertEquals("Spazio di aggiornamento insufficiente.", assertThrows(SecurityException.class, () -> pkg.checkCompatible(ID, 1, 999)).getMessage());
        assertRefused("Certificato mancante nel pacchetto.", OtaPackages.bytes(ID, "1.1.0", 2, "00".repeat(32), 1000), b -> { }, false);
    }

    @Test
    public void prepareRefusesADowngrade() throws Exception {
        // The lamp is on revision 5, so a package with revision 3 is refused at prepare as a
        // downgrade.
        lamp.set("revision", "5");
        select(false, "0.9.0", 3);
        assertEquals("reject {\"message\":\"Non e' consentito installare una versione precedente.\"}", run("prepare"));
    }

    @Test
    public void aPackageChangedAfterSelectionIsRefused() throws Exception {
        File file = select(false, "1.1.0", 2);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Flips one bit in the last byte after selection, so prepare sees that the file changed.
        bytes[bytes.length - 1] ^= 1;
        Files.write(file.toPath(), bytes);
        assertEquals("reject {\"message\":\"Il pacchetto e' cambiato. Selezionalo nuovamente.\"}", run("prepare"));
    }

    @Test
    public void aLampRefusingTheUploadWith4xxEndsTheAttemptAndClearsTheRecord() throws Exception {
        // The lamp now checks uploads with the maker's key, so it refuses the test-signed package
        // with a 4xx. The attempt ends and no pending record remains.
        lamp.ota.packageKey = FirmwarePackage.loadPublicKey();
        select(false, "1.1.0", 2);
        assertEquals("reject {\"message\":\"Aggiornamento rifiutato dalla lampada.\"}", run("install"));
        assertEquals("resolve {\"state\":\"none\"}", run("pending"));
    }

    @Test
    public void aChangedCertificateBlocksTheUpdate() throws Exception {
        // The stored pin no longer matches the lamp's certificate, so install stops before asking
        // for the OTA challenge.
        new OwnerVault(host.activity).writeEncrypted("pin", ID, "22".repeat(32));
        select(false, "1.1.0", 2);
        assertEquals("reject {\"message\":\"Certificato cambiato. Aggiornamento bloccato.\"}", run("install"));
        assertFalse(lamp.requests.contains("GET /api/v1/ota/challenge"));
        // A public package naming a certificate the lamp doesn't have is refused at prepare.
        File other = OtaPackages.file(host.activity.getCacheDir(), OtaPackages.bytes(ID, "1.1.0", 2, "33".repeat(32), 4000));
        packageId = OtaPackages.select((LampOtaPlugin) host.activity.getPlugins().get("LampOta"), other);
        assertEquals("reject {\"message\":\"Certificato della lampada non riconosciuto.\"}", run("prepare"));
    }

    @Test
    public void anUploadCutAfterThePendingRecordIsUncertainUntilTheLampShowsTheOutcome() throws Exception {
        // The upload is cut after the pending record was written, so install answers uncertain and
        // the record stays.
        lamp.ota.cutUpload = true;
        select(false, "1.1.0", 2);
        assertEquals("resolve {\"state\":\"uncertain\"}", run("install"));
        assertEquals("resolve {\"state\":\"pending\",\"version\":\"1.1.0\"}", run("pending"));
        // A new install is refused until verify has shown the outcome, here not_applied.
        // endAttempt then clears the record.
        select(false, "1.1.0", 2);
        assertEquals("reject {\"message\":\"Controlla prima l'esito dell'aggiornamento precedente.\"}", run("install"));
        assertAnswer("resolve {\"state\":\"not_applied\",\"version\":\"1.0.0\"", run("verify"));
        assertEquals("resolve {}", run("endAttempt"));
    }
}
