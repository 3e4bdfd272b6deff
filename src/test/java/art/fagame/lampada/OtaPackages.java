package art.fagame.lampada;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.lamp.FirmwarePackage;
import app.layout.SecurityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Random;
import java.util.UUID;

import org.robolectric.shadows.ShadowActivity;

/**
 * Makes .fgota packages laid out as FirmwarePackage reads them, signed with a key made here (not
 * the maker's, so the app's own check refuses them), and sets one as LampOta's selection from
 * behind that check.
 */
final class OtaPackages {
    static final KeyPair KEY = newKey();

    private static KeyPair newKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(3072);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** certificate: the lamp certificate's SHA-256 as hex for FGOTA2, or null for FGOTA1. */
    static byte[] bytes(String deviceId, String version, long revision, String certificate, int imageSize) throws Exception {
        boolean v2 = certificate != null;
        int metadata = v2 ? 416 : 384;
        ByteBuffer b = ByteBuffer.allocate(imageSize + metadata + 400).order(ByteOrder.LITTLE_ENDIAN);
        b.put((v2 ? "FGOTA2\r\n" : "FGOTA1\r\n").getBytes(StandardCharsets.US_ASCII));
        b.putShort((short) 128).putShort((short) 1).putShort((short) 9).putShort((short) (v2 ? 2 : 1));
        b.putInt(imageSize).putInt((int) revision).put(SecurityUtils.hexToBytes(deviceId, 6));
        b.position(76);
        b.put(version.getBytes(StandardCharsets.US_ASCII));
        b.position(108);
        b.putShort((short) (v2 ? 288 : 256)).putShort((short) 384);
        if (v2) b.position(384).put(SecurityUtils.hexToBytes(certificate, 32));
        byte[] out = b.array();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(KEY.getPrivate());
        signer.update(out, 0, metadata);
        System.arraycopy(signer.sign(), 0, out, metadata, 384);
        byte[] image = new byte[imageSize];
        new Random(revision).nextBytes(image);
        System.arraycopy(image, 0, out, metadata + 400, imageSize);
        return out;
    }

    static File file(File dir, byte[] bytes) throws Exception {
        File file = File.createTempFile("test-", ".fgota", dir);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Reads the package with the key made here and makes it the plugin's selection; returns its packageId. */
    static String select(LampOtaPlugin plugin, File file) throws Exception {
        FirmwarePackage pkg = FirmwarePackage.read(file, (RSAPublicKey) KEY.getPublic());
        String id = UUID.randomUUID().toString();
        set(plugin, "selected", pkg);
        set(plugin, "selectionId", id);
        return id;
    }

    /**
     * Answers the open document picker (ACTION_OPEN_DOCUMENT) as Android's does: with a content URI
     * that reads contents, or cancelled when contents is null. False when no document picker is open.
     */
    static boolean answerDocument(Host host, byte[] contents) {
        ShadowActivity.IntentForResult started = shadowOf(host.activity).peekNextStartedActivityForResult();
        if (started == null || !Intent.ACTION_OPEN_DOCUMENT.equals(started.intent.getAction())) return false;
        shadowOf(host.activity).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (contents != null) {
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/" + UUID.randomUUID() + ".fgota");
            shadowOf(host.activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(contents));
            data.setData(uri);
        }
        shadowOf(host.activity).receiveResult(started.intent, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        return true;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
