/*
 * Runs an over-the-air firmware update of a lamp from a Capacitor app. The user picks a signed
 * package, the plugin checks the lamp's identity and readiness, sends the image, and later reports
 * and confirms the result. Most entry points reject at once while another operation holds the busy
 * flag; otherwise they hand the call to a single-thread executor, where a matching run method does
 * the network and storage work and clears the flag. pending and acknowledge skip the flag. The
 * picked package stays in selected/selectionId until a new pick, discardPackage or any install
 * attempt removes it. A per-device "pending" record in OwnerVault is written just before the image
 * is sent, and it links install to the later pending, verify, acknowledge and endAttempt calls.
 */
package art.fagame.lampada;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.capacitorjs.plugins.camera.DispatchRunnable;

import app.lamp.DeviceApiClient;
import app.lamp.FirmwarePackage;
import app.lamp.Fingerprints;
import app.lamp.OtaException;
import app.lamp.OtaTask;
import app.lamp.OwnerVault;
import app.lamp.PluginTask;
import app.layout.CertificateVerifier;
import app.layout.OtaSecurity;
import app.layout.SecurityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

@CapacitorPlugin(name = "LampOta")
public class LampOtaPlugin extends Plugin {
    /**
     * One worker thread, so queued run methods execute one after another and never at the same
     * time as each other.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by an entry point with compareAndSet and cleared by the code that finishes that
     * operation, so only one guarded operation is in flight. For a pick, the flag is held across
     * the file chooser until packageSelected or runPackageSelected ends.
     */
    private final AtomicBoolean busy = new AtomicBoolean();
    /**
     * The verified package from the last successful pick. The plugin owns its file on disk, and
     * discard deletes that file.
     */
    private FirmwarePackage selected;
    /**
     * Random UUID returned to the caller on pick. Later calls must echo it as packageId so they
     * act on that exact selection.
     */
    private String selectionId;
    private PowerManager.WakeLock awake;

    /**
     * Deletes the selected package's file and forgets the selection. It is safe to call when
     * nothing is selected.
     */
    private void discard() {
        if (selected != null) selected.file.delete();
        selected = null; selectionId = null;
    }

    /**
     * Holds a partial wake lock during the transfer and hands the enabled flag to a task run on
     * the UI thread.
     */
    private void keepAwake(boolean enabled) {
        getActivity().runOnUiThread(new PluginTask(0, this, enabled));
        if (enabled) {
            awake = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FaGame:OTA");
            // The timeout is 5 × 60 × 1000 = 300000 ms, so the lock lapses after five minutes even
            // if keepAwake(false) is never reached.
            awake.acquire(5 * 60 * 1000L);
        } else {
            if (awake != null) {
                if (awake.isHeld()) awake.release();
                awake = null;
            }
        }
    }

    @PluginMethod
    public void pickPackage(PluginCall call) {
        // Busy is taken here and is released only by packageSelected or runPackageSelected, or
        // below if the chooser cannot start.
        if (!busy.compareAndSet(false, true)) { call.reject("Un'operazione di aggiornamento e' gia in corso."); return; }
        // Any MIME type is offered. The contents are validated later by FirmwarePackage.read and
        // not by file type.
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(call, i, "packageSelected");
        } catch (Exception ex) { busy.set(false); call.reject("Selettore file non disponibile."); }
    }

    @ActivityCallback
    private void packageSelected(PluginCall call, ActivityResult result) {
        // With no saved call there is nobody to answer, but the busy flag taken by pickPackage
        // must still be released.
        if (call == null) { busy.set(false); return; }
        Intent data = result.getData();
        // A cancelled chooser resolves with state "cancelled" rather than rejecting, so the caller
        // can tell it apart from a bad file.
        if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
            busy.set(false); call.resolve(result("cancelled")); return;
        }
        final Uri uri = data.getData();
        // Only content URIs are accepted, so the copy always goes through the ContentResolver.
        if (!"content".equals(uri.getScheme())) {
            busy.set(false); call.reject("File non valido."); return;
        }
        executor.execute(new DispatchRunnable(this, uri, call, 7));
    }

    /**
     * Runs on the executor. It copies the chosen document into the cache, verifies it, and stores
     * it as the selection. Busy is cleared in finally on every path.
     */
    private void runPackageSelected(Uri uri, PluginCall call) {
        File copy = null;
        try {
            // Drops any earlier selection first, so a failed pick leaves nothing selected rather
            // than the old package.
            discard();
            copy = File.createTempFile("fgota-", ".encrypted", getContext().getCacheDir());
            try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                 java.io.OutputStream out = new FileOutputStream(copy)) {
                if (in == null) throw new java.io.IOException();
                byte[] buffer = new byte[8192];
                long total = 0; int n;
                while ((n = in.read(buffer)) != -1) {
                    total += n;
                    // The running total is checked before each write, so an oversized source stops
                    // the copy as soon as it crosses the cap, without reading it to the end.
                    if (total > 3146544) throw new SecurityException("File troppo grande.");
                    out.write(buffer, 0, n);
                }
            }
            selected = FirmwarePackage.read(copy, FirmwarePackage.loadPublicKey());
            // The copy must fit the device id given by the caller. The limit passed here is 3 ×
            // 1024 × 1024 = 3145728 bytes.
            selected.checkCompatible(call.getString("deviceId"), 1L, 3L * 1024 * 1024);
            // The selected package now owns the copied file.
            copy = null;
            // A new id is issued only after verification succeeds, so a stale packageId from an
            // earlier pick no longer matches packageFor.
            selectionId = UUID.randomUUID().toString();
            JSObject out = result("selected");
            out.put("packageId", selectionId); out.put("deviceId", selected.lampId);
            out.put("version", selected.version); out.put("revision", selected.versionCode);
            out.put("bytes", selected.file.length());
            call.resolve(out);
        } catch (Exception ex) {
            discard();
            // SecurityException messages are meant for the user and are passed through. Any other
            // failure is replaced by one generic message.
            call.reject(ex instanceof SecurityException ? ex.getMessage() : "Pacchetto non leggibile. Nessun firmware inviato.");
        } finally { if (copy != null) copy.delete(); busy.set(false); }
    }

    @PluginMethod
    public void discardPackage(PluginCall call) { if (!busy.compareAndSet(false, true)) { call.reject("Operazione gia in corso."); return; } executor.execute(new OtaTask(this, call, 6)); }

    /**
     * Runs on the executor. Busy is cleared before resolving, so the caller may start another
     * operation as soon as it hears back.
     */
    private void runDiscardPackage(PluginCall call) {
        discard();
        busy.set(false);
        call.resolve();
    }

    @PluginMethod
    public void prepare(PluginCall call) {
        if (!busy.compareAndSet(false, true)) { call.reject("Operazione gia in corso."); return; }
        executor.execute(new OtaTask(this, call, 4));
    }

    /**
     * Dry run of install's checks: it confirms the lamp's identity and readiness for the selected
     * package without opening an update window or sending anything.
     */
    private void runPrepare(PluginCall call) {
        byte[] session = null;
        try {
            String deviceId = call.getString("deviceId");
            SecurityUtils.validateDeviceId(deviceId);
            OwnerVault vault = new OwnerVault(getContext());
            // An unresolved earlier update takes precedence. The caller gets state "pending" and
            // no new checks run.
            if (vault.readEncrypted("pending", deviceId) != null) { call.resolve(result("pending")); return; }
            FirmwarePackage pkg = packageFor(call, deviceId);
            pkg.verifyUnchanged();
            JSONObject identity;
            // Packages that carry a certificate use the public attestation path. Others need the
            // owner secret stored in the vault for this device.
            if (pkg.certificate != null) {
                identity = publicIdentity(vault, pkg, call.getString("address"), deviceId);
            } else {
                session = vault.readSecret(deviceId);
                if (session == null) throw new SecurityException("Questo vecchio pacchetto richiede una preparazione USB iniziale. Usa il nuovo firmware senza QR.");
                identity = DeviceApiClient.verifyDevice(call.getString("address"), deviceId, session);
            }
            // The lamp's reported identity and the package must agree before "ready" is returned
            // together with the lamp's current firmware version.
            OtaSecurity.requireReadyForUpdate(identity, pkg);
            JSObject out = result("ready"); out.put("currentVersion", identity.getString("firmwareVersion"));
            call.resolve(out);
        } catch (Exception ex) {
            // The session secret is zeroed in finally whether or not verification succeeded.
            call.reject(ex instanceof SecurityException ? ex.getMessage() : "Lampada non verificata. Nessun aggiornamento avviato.");
        } finally { if (session != null) Arrays.fill(session, (byte) 0); busy.set(false); }
    }

    @PluginMethod
    public void install(PluginCall call) {
        if (!busy.compareAndSet(false, true)) { call.reject("Operazione gia in corso."); return; }
        executor.execute(new OtaTask(this, call, 0));
    }

    /**
     * Full update sequence: it checks identity, pins the TLS certificate, asks the lamp to open
     * its update endpoint, waits for it, checks /info, records the pending state, and streams the
     * package. The finally block always closes the client, wipes the session, drops the wake lock
     * and discards the selected package.
     */
    private void runInstall(PluginCall call) {
        // commitUnknown: the pending record is written, so the firmware may already have been sent.
        byte[] session = null; DeviceApiClient client = null; String windowId = null; boolean commitUnknown = false;
        String deviceId = null;
        OwnerVault vault = new OwnerVault(getContext());
        try {
            deviceId = call.getString("deviceId");
            SecurityUtils.validateDeviceId(deviceId);
            // A new install is refused while an earlier outcome is unresolved. The caller must
            // clear it through verify/acknowledge or endAttempt.
            if (vault.readEncrypted("pending", deviceId) != null) throw new SecurityException("Controlla prima l'esito dell'aggiornamento precedente.");
            FirmwarePackage pkg = packageFor(call, deviceId);
            pkg.verifyUnchanged();
            String address = SecurityUtils.normalizeLocalUrl(call.getString("address"));
            // Public updates generate a fresh random 32-byte session below. Owner updates reuse
            // the stored per-device secret.
            boolean publicUpdate = pkg.certificate != null;
            JSONObject identity;
            progress(deviceId, "checking", 0);
            if (publicUpdate) {
                identity = publicIdentity(vault, pkg, address, deviceId);
                session = SecurityUtils.hexToBytes(OtaSecurity.generateNonce(), 32);
            } else {
                session = vault.readSecret(deviceId);
                if (session == null) throw new SecurityException("Il vecchio firmware richiede una preparazione USB iniziale. Nessun QR richiesto dall'app.");
                identity = DeviceApiClient.verifyDevice(address, deviceId, session);
            }
            OtaSecurity.requireReadyForUpdate(identity, pkg);
            // The lamp reports the hash of its app certificate. If one is already pinned, the two
            // must match. If the report is empty, the stored pin is used as is, and it may be
            // null.
            String pinHex = vault.readEncrypted("pin", deviceId);
            String pinCandidate = identity.getJSONObject("app").getString("certificateSha256");
            if (!pinCandidate.isEmpty()) {
                SecurityUtils.hexToBytes(pinCandidate, 32);
                if (pinHex != null && !Fingerprints.matches(pinHex, pinCandidate)) throw new SecurityException("Certificato cambiato. Aggiornamento bloccato.");
                pinHex = pinCandidate;
            }
            // Keeps the CPU and screen on from here, because the polling and upload that follow
            // can take minutes.
            keepAwake(true); progress(deviceId, "opening", 0);
            JSONObject challenge = DeviceApiClient.postJson(address, "/api/v1/ota/challenge", null, 200);
            // The challenge must come from the same device id and API version 1. Otherwise the
            // address may now point at a different lamp.
            if (!deviceId.equals(challenge.getString("deviceId")) || OtaSecurity.getRequiredLong("apiVersion", challenge) != 1L) {
                throw new SecurityException("Lampada diversa.");
            }
            // Used only as a check on the nonce's form; the decoded bytes are discarded.
            SecurityUtils.hexToBytes(challenge.getString("nonce"), 32);
            JSONObject opened;
            if (publicUpdate) {
                opened = DeviceApiClient.postJson(address, "/api/v1/ota/open-public", new JSONObject().put("grant", SecurityUtils.toHexString(pkg.data)).put("nonce", challenge.getString("nonce")).put("sessionHash", SecurityUtils.toHexString(MessageDigest.getInstance("SHA-256").digest(session))), 202);
            } else {
                opened = DeviceApiClient.postJson(address, "/api/v1/ota/open", new JSONObject().put("proof", OtaSecurity.computeOpenHmac(deviceId, challenge.getString("nonce"), session)), 202);
            }
            // The lamp must confirm the request and name port 8443. Any other answer ends the
            // attempt before anything is sent.
            if (!"requested".equals(opened.getString("state")) || OtaSecurity.getRequiredLong("port", opened) != 8443L) throw new SecurityException("Apertura non confermata.");
            // Poll the update endpoint until it answers on the same boot, retrying on I/O errors.
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(90); boolean ready = false;
            // Probe connections pin pinHex. An SSLException means a certificate mismatch and
            // aborts at once, while other I/O errors mean the endpoint is not up yet and are
            // retried each second.
            try (DeviceApiClient probe = new DeviceApiClient(address, deviceId, pinHex)) {
                while (System.nanoTime() < deadline) {
                    try {
                        JSONObject current = publicUpdate ? probe.verifyPublic() : probe.verifyApp(session);
                        // A different bootId means the lamp restarted after identity was checked,
                        // so those checks no longer apply.
                        if (!identity.getString("bootId").equals(current.getString("bootId"))) throw new SecurityException("La lampada si e' riavviata durante la preparazione.");
                        // The certificate seen by the probe is pinned before the vault is read
                        // again below.
                        vault.pinCertificate(deviceId, probe.trustManager.certificate); ready = true; break;
                    } catch (javax.net.ssl.SSLException mismatch) { throw new SecurityException("Certificato TLS non verificato. Nessuna credenziale inviata."); }
                    catch (IOException retryable) { Thread.sleep(1000); }
                }
            }
            // The deadline ran out without a successful probe. This becomes the generic
            // "interrupted" rejection, since commitUnknown is still false.
            if (!ready) throw new java.io.IOException();
            // Reads the pin that was just stored, so every authorised request uses the certificate
            // verified by the probe.
            client = new DeviceApiClient(address, deviceId, vault.readEncrypted("pin", deviceId));
            JSONObject info = client.sendAuthorized("/api/v1/ota/info", session, null, false);
            // For a public update, a lamp that advertises the public package format is accepted
            // even if its packageFormat differs from the package's own format.
            boolean publicInfo = publicUpdate && "FGOTA2".equals(info.optString("publicPackageFormat"));
            boolean consistent = deviceId.equals(info.getString("deviceId")) && "ESP32-S3-N16R8".equals(info.getString("hardware"))
                    && (pkg.format.equals(info.getString("packageFormat")) || publicInfo)
                    && OtaSecurity.getRequiredLong("apiVersion", info) == 1L
                    && OtaSecurity.getRequiredBoolean("signedPackages", info)
                    && OtaSecurity.getRequiredBoolean("encryptedPackages", info)
                    && OtaSecurity.getRequiredBoolean("bootConfirmed", info)
                    && identity.getString("bootId").equals(info.getString("bootId"));
            if (!consistent) throw new SecurityException("Preparazione OTA non coerente.");
            windowId = info.getString("windowId");
            SecurityUtils.hexToBytes(windowId, 16);
            // The package revision must meet the higher of the lamp's minimum and current
            // revisions. For example, minimumRevision 5 and revision 7 require at least 7. The
            // image must also fit maxImageBytes.
            pkg.checkCompatible(deviceId, Math.max(OtaSecurity.getRequiredLong("minimumRevision", info), OtaSecurity.getRequiredLong("revision", info)), OtaSecurity.getRequiredLong("maxImageBytes", info));
            pkg.verifyUnchanged();
            // The pending record is written before any firmware bytes go out, so a crash or lost
            // reply during the upload still leaves a record for verify. It also keeps the previous
            // version and revision for the rollback checks.
            vault.writeEncrypted("pending", deviceId, new JSONObject().put("deviceId", deviceId).put("bootId", identity.getString("bootId")).put("version", pkg.version).put("revision", pkg.versionCode).put("address", address).put("auth", publicUpdate ? "public" : "owner").put("previousVersion", identity.getString("firmwareVersion")).put("previousRevision", OtaSecurity.getRequiredLong("revision", identity)).toString());
            commitUnknown = true;
            int[] lastPercent = {-1};
            String progressId = deviceId;
            JSONObject commit = client.installOta(pkg, session, windowId, (sent, total) -> {
                // The percentage is rounded down, and an event fires only when it changes. For
                // example, 512 of 1024 bytes gives 50, and further chunks that still give 50 send
                // nothing.
                int value = (int) (sent * 100L / total);
                if (value != lastPercent[0]) { lastPercent[0] = value; progress(progressId, "sending", value); }
            });
            // The receipt must say reboot_pending for exactly this package's revision. Otherwise
            // the outcome is treated like any failure after commit.
            if (!"reboot_pending".equals(commit.getString("state")) || OtaSecurity.getRequiredLong("revision", commit) != pkg.versionCode) throw new SecurityException("Ricevuta non valida.");
            progress(deviceId, "reboot", 100);
            call.resolve(result("reboot_pending"));
        } catch (Exception ex) {
            // After commit, a non-OtaException failure leaves the pending record in place and
            // resolves "uncertain", because the lamp may already hold the image. An OtaException
            // after commit clears the record and rejects.
            if (commitUnknown && !(ex instanceof OtaException)) call.resolve(result("uncertain"));
            else {
                try { if (commitUnknown) vault.writeEncrypted("pending", deviceId, null); } catch (Exception ignored) {}
                // Before commit, an already opened window is explicitly cancelled with the window
                // id. The attempt is best effort and any error is ignored.
                try { if (!commitUnknown && client != null && windowId != null) client.sendAuthorized("/api/v1/ota/cancel", session, windowId, true); } catch (Exception ignored) {}
                call.reject(ex instanceof SecurityException || ex instanceof OtaException ? ex.getMessage() : "Preparazione interrotta. Nessun firmware inviato. La lampada potrebbe restare in aggiornamento per dieci minuti.");
            }
        } finally {
            if (client != null) client.close();
            // discard here means every install attempt, whether it succeeds or not, consumes the
            // selection, and the user must pick the package again.
            if (session != null) Arrays.fill(session, (byte) 0); keepAwake(false); discard(); busy.set(false);
        }
    }

    @PluginMethod
    public void pending(PluginCall call) { executor.execute(new OtaTask(this, call, 2)); }

    /**
     * Reads only the local vault and never contacts the lamp. It reports "none" or "pending" with
     * the version that was being installed.
     */
    private void runPending(PluginCall call) {
        try {
            String deviceId = call.getString("deviceId");
            SecurityUtils.validateDeviceId(deviceId);
            OwnerVault vault = new OwnerVault(getContext());
            String data = vault.readEncrypted("pending", deviceId);
            JSObject out = result(data == null ? "none" : "pending");
            if (data != null) out.put("version", new JSONObject(data).getString("version"));
            call.resolve(out);
        } catch (Exception ex) { call.reject("Esito salvato non leggibile. Non ripetere l'aggiornamento."); }
    }

    @PluginMethod
    public void verify(PluginCall call) {
        if (!busy.compareAndSet(false, true)) { call.reject("Operazione gia in corso."); return; }
        executor.execute(new OtaTask(this, call, 5));
    }

    /**
     * Asks the lamp whether the recorded update took effect. Any error resolves as "waiting"
     * rather than rejecting, so callers can simply poll.
     */
    private void runVerify(PluginCall call) {
        byte[] session = null;
        try {
            String deviceId = call.getString("deviceId");
            SecurityUtils.validateDeviceId(deviceId);
            OwnerVault vault = new OwnerVault(getContext());
            String data = vault.readEncrypted("pending", deviceId);
            if (data == null) { call.resolve(result("none")); return; }
            JSONObject pending = new JSONObject(data);
            // A record is read as public only when auth says "public". Any other value, including
            // a missing one, takes the owner path that needs the stored secret.
            boolean publicUpdate = "public".equals(pending.optString("auth"));
            if (!publicUpdate) session = vault.readSecret(deviceId);
            JSONObject identity = pendingIdentity(vault, deviceId, call.getString("address"), pending, session);
            // "confirmed" if the lamp booted again as the same device. Otherwise "not_applied" if
            // it is back on the previous firmware, else "waiting".
            boolean done = OtaSecurity.isNewBootOfSameDevice(identity, pending);
            JSObject out = result(done ? "confirmed" : (OtaSecurity.isRollbackAvailable(identity, pending) ? "not_applied" : "waiting")); out.put("version", identity.getString("firmwareVersion")); out.put("address", SecurityUtils.normalizeLocalUrl(call.getString("address")));
            // The confirmed bootId is saved in the record, and acknowledge needs it before it will
            // clear the record.
            if (done) vault.writeEncrypted("pending", deviceId, pending.put("confirmedBoot", identity.getString("bootId")).toString());
            call.resolve(out);
        } catch (Exception ex) { call.resolve(result("waiting")); }
        finally { if (session != null) Arrays.fill(session, (byte) 0); busy.set(false); }
    }

    @PluginMethod
    public void acknowledge(PluginCall call) { executor.execute(new OtaTask(this, call, 3)); }

    /**
     * Clears the pending record only after verify has stored a confirmedBoot of 16 bytes in hex.
     * With no record at all, it still resolves.
     */
    private void runAcknowledge(PluginCall call) {
        try {
            String deviceId = call.getString("deviceId");
            SecurityUtils.validateDeviceId(deviceId);
            OwnerVault vault = new OwnerVault(getContext());
            String data = vault.readEncrypted("pending", deviceId);
            // getString throws when confirmedBoot is absent, so an unconfirmed record is kept and
            // the call rejects.
            if (data != null) SecurityUtils.hexToBytes(new JSONObject(data).getString("confirmedBoot"), 16);
            vault.writeEncrypted("pending", deviceId, null);
            call.resolve();
        } catch (Exception ex) { call.reject("Conferma di avvio non disponibile. Controlla l'esito."); }
    }

    @PluginMethod
    public void endAttempt(PluginCall call) { if (!busy.compareAndSet(false, true)) { call.reject("Operazione gia in corso."); return; } executor.execute(new OtaTask(this, call, 1)); }

    /**
     * Lets the user abandon an update only when the lamp shows the previous firmware is available
     * to roll back to. Otherwise the record stays and the call rejects.
     */
    private void runEndAttempt(PluginCall call) {
        byte[] session = null;
        try {
            String deviceId = call.getString("deviceId");
            SecurityUtils.validateDeviceId(deviceId);
            OwnerVault vault = new OwnerVault(getContext());
            String data = vault.readEncrypted("pending", deviceId);
            if (data == null) { call.resolve(); return; }
            JSONObject pending = new JSONObject(data);
            boolean publicUpdate = "public".equals(pending.optString("auth"));
            if (!publicUpdate) session = vault.readSecret(deviceId);
            JSONObject identity = pendingIdentity(vault, deviceId, call.getString("address"), pending, session);
            // Throwing here sends control to the single catch, so the rejection message is the
            // same whatever the cause.
            if (!OtaSecurity.isRollbackAvailable(identity, pending)) throw new SecurityException();
            vault.writeEncrypted("pending", deviceId, null);
            call.resolve();
        } catch (Exception ex) {
            call.reject("La versione precedente non e' confermata. Non ripetere l'invio.");
        } finally {
            if (session != null) Arrays.fill(session, (byte) 0);
            busy.set(false);
        }
    }


    /**
     * Re-identifies the lamp for a pending record. Public records use the device certificate and
     * pin saved by publicIdentity, and owner records need the session secret.
     */
    private JSONObject pendingIdentity(OwnerVault vault, String deviceId, String address, JSONObject pending, byte[] session)
            throws IOException, InterruptedException, URISyntaxException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, SignatureException, UnrecoverableKeyException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        if ("public".equals(pending.optString("auth"))) {
            return DeviceApiClient.attestLamp(address, deviceId, vault.readEncrypted("publicCert", deviceId), vault.readEncrypted("pin", deviceId));
        }
        if (session == null) throw new SecurityException();
        return DeviceApiClient.verifyDevice(address, deviceId, session);
    }

    /**
     * Public identity check: the lamp must advertise the public package update mode, present a
     * certificate for this device id that verifies against the package's certificate, and pass
     * attestation. Only then is the package certificate pinned and the device certificate stored
     * for later pendingIdentity calls.
     */
    private JSONObject publicIdentity(OwnerVault vault, FirmwarePackage pkg, String address, String deviceId)
            throws IOException, InterruptedException, URISyntaxException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, SignatureException, UnrecoverableKeyException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        JSONObject device = DeviceApiClient.postJson(address, "/api/v1/device", null, 200);
        JSONObject ota = device.getJSONObject("ota");
        if (!"signed-package-v2".equals(ota.optString("publicUpdate"))) {
            throw new SecurityException("Questa lampada richiede prima il nuovo firmware OTA senza QR. La migrazione iniziale puo essere fatta via USB.");
        }
        JSONObject cert = DeviceApiClient.postJson(address, "/api/v1/device/certificate", null, 200);
        // Comparing the certificate's device id first rejects a lamp that answers at the address
        // but is not the one being updated.
        if (!deviceId.equals(cert.getString("deviceId"))) throw new SecurityException("Lampada diversa.");
        CertificateVerifier.verify(cert.getString("certificateDer"), deviceId, pkg.certificate);
        JSONObject ready = DeviceApiClient.attestLamp(address, deviceId, cert.getString("certificateDer"), pkg.certificate);
        OtaSecurity.requireReadyForUpdate(ready, pkg);
        // The pin and the stored certificate are written only after every check above has passed.
        vault.pinCertificate(deviceId, pkg.certificate);
        vault.writeEncrypted("publicCert", deviceId, cert.getString("certificateDer"));
        return ready;
    }

    /**
     * Returns the current selection only if the caller's packageId matches it and the package was
     * built for this device id. Otherwise it throws a SecurityException with a message for the
     * user.
     */
    private FirmwarePackage packageFor(PluginCall call, String deviceId) {
        if (selected == null || selectionId == null || !selectionId.equals(call.getString("packageId")) || !selected.lampId.equals(deviceId)) {
            throw new SecurityException("Seleziona un pacchetto firmato per questa lampada.");
        }
        return selected;
    }

    /**
     * Sends a "progress" event with deviceId, phase and percent to JavaScript listeners.
     */
    private void progress(String deviceId, String phase, int value) { JSObject out = new JSObject(); out.put("deviceId", deviceId); out.put("phase", phase); out.put("percent", value); notifyListeners("progress", out); }
    private JSObject result(String state) { JSObject out = new JSObject(); out.put("state", state); return out; }
    /**
     * shutdown lets already queued tasks finish but refuses new ones.
     */
    @Override public void handleOnDestroy() { executor.shutdown(); }

    /**
     * Adds or clears the keep-screen-on flag on the activity's window.
     */
    public static void applyWindowFlags(LampOtaPlugin plugin, boolean enabled) {
        if (enabled) plugin.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else plugin.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Static forwarders that let code holding a plugin instance run its private methods.
     */
    public static void runPackageSelected(LampOtaPlugin plugin, Uri uri, PluginCall call) { plugin.runPackageSelected(uri, call); }
    public static void runInstall(LampOtaPlugin plugin, PluginCall call) { plugin.runInstall(call); }
    public static void runEndAttempt(LampOtaPlugin plugin, PluginCall call) { plugin.runEndAttempt(call); }
    public static void runPending(LampOtaPlugin plugin, PluginCall call) { plugin.runPending(call); }
    public static void runAcknowledge(LampOtaPlugin plugin, PluginCall call) { plugin.runAcknowledge(call); }
    public static void runPrepare(LampOtaPlugin plugin, PluginCall call) { plugin.runPrepare(call); }
    public static void runVerify(LampOtaPlugin plugin, PluginCall call) { plugin.runVerify(call); }
    public static void runDiscardPackage(LampOtaPlugin plugin, PluginCall call) { plugin.runDiscardPackage(call); }

}
