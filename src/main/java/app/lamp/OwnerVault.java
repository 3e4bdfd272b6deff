/*
 * Keeps per-lamp secrets in a private SharedPreferences file, encrypted with one AES-256 GCM key
 * held in the Android keystore. Two first-use patterns sit on the same encryption.
 * checkOrStoreDigest records a 32-byte value under the raw device id and afterwards only compares
 * against it. pinCertificate records a certificate hash under the "pin." prefix and afterwards
 * rejects a different one. readEncrypted and writeEncrypted store strings under
 * "namespace.deviceId" keys. Instance methods are synchronized on the vault, so a check and its
 * following store cannot interleave with another thread using the same object.
 */
package app.lamp;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import app.layout.SecurityUtils;

/**
 * Values are stored as "base64(iv):base64(ciphertext)", encrypted with AES-GCM under a
 * key held in the Android keystore; the preference key is used as associated data.
 */
public final class OwnerVault {
    public final SharedPreferences prefs;

    public OwnerVault(Context context) {
        prefs = context.getSharedPreferences("fg_owner_vault", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored, without touching the keystore. Otherwise it decrypts
     * with the device id as associated data, so a value copied under another id fails with a
     * BadPaddingException subclass.
     */
    public final synchronized byte[] readSecret(String deviceId) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecurityUtils.validateDeviceId(deviceId);
        String stored = prefs.getString(deviceId, null);
        if (stored == null) return null;
        String[] parts = stored.split(":", -1);
        if (parts.length != 2) throw new SecurityException();
        byte[] iv = Base64.decode(parts[0], Base64.NO_WRAP);
        byte[] ciphertext = Base64.decode(parts[1], Base64.NO_WRAP);
        // GCM appends a 16-byte tag (128 bits, as set below), so 48 ciphertext bytes hold exactly
        // 32 plaintext bytes; any other length is rejected before decrypting.
        if (iv.length != 12 || ciphertext.length != 48) throw new SecurityException();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // With create false a missing key throws SecurityException instead of generating a fresh
        // key that could not decrypt the stored value.
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(false), new GCMParameterSpec(128, iv));
        cipher.updateAAD(deviceId.getBytes(StandardCharsets.UTF_8));
        return cipher.doFinal(ciphertext);
    }

    /**
     * The first call for a device stores the digest; later calls only compare, throwing
     * SecurityException on mismatch, and never overwrite. The digest should be 32 bytes, since
     * readSecret rejects any stored ciphertext other than 48 bytes.
     */
    public final synchronized void checkOrStoreDigest(String deviceId, byte[] digest) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] saved = readSecret(deviceId);
        if (saved != null) {
            try {
                // Constant-time comparison; the decrypted copy is wiped in finally whether or not
                // it matched.
                if (!MessageDigest.isEqual(saved, digest)) throw new SecurityException();
            } finally {
                Arrays.fill(saved, (byte) 0);
            }
            return;
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the keystore cipher generates a random one, read back with getIV for
        // storage.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(true));
        cipher.updateAAD(deviceId.getBytes(StandardCharsets.UTF_8));
        String encoded = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(cipher.doFinal(digest), Base64.NO_WRAP);
        // commit writes synchronously and reports failure, which becomes an exception instead of a
        // silently lost value.
        if (!prefs.edit().putString(deviceId, encoded).commit()) throw new IllegalStateException();
    }

    public final synchronized String readEncrypted(String namespace, String deviceId) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecurityUtils.validateDeviceId(deviceId);
        // The namespaced key is also the associated data, so a value moved to another namespace or
        // device no longer decrypts.
        String id = namespace + "." + deviceId;
        String stored = prefs.getString(id, null);
        if (stored == null) return null;
        String[] parts = stored.split(":", -1);
        if (parts.length != 2) throw new SecurityException();
        byte[] iv = Base64.decode(parts[0], Base64.NO_WRAP);
        // Unlike readSecret, the ciphertext length is not fixed, since stored strings vary in
        // length.
        if (iv.length != 12) throw new SecurityException();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(false), new GCMParameterSpec(128, iv));
        cipher.updateAAD(id.getBytes(StandardCharsets.UTF_8));
        return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public final synchronized void pinCertificate(String deviceId, String certificate) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The result is discarded; the call applies the checks hexToBytes makes to the new
        // certificate before anything is read.
        SecurityUtils.hexToBytes(certificate, 32);
        String current = readEncrypted("pin", deviceId);
        // A differing existing pin blocks the update; an equal pin leaves storage untouched, so
        // only the first certificate seen is ever written.
        if (current != null && !MessageDigest.isEqual(SecurityUtils.hexToBytes(current, 32), SecurityUtils.hexToBytes(certificate, 32))) {
            throw new SecurityException("Il certificato della lampada e' cambiato. Aggiornamento bloccato.");
        }
        if (current == null) writeEncrypted("pin", deviceId, certificate);
    }

    public final synchronized void writeEncrypted(String namespace, String deviceId, String value) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecurityUtils.validateDeviceId(deviceId);
        String id = namespace + "." + deviceId;
        // A null value deletes the entry instead of storing it.
        if (value == null) {
            if (!prefs.edit().remove(id).commit()) throw new IllegalStateException();
            return;
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(true));
        cipher.updateAAD(id.getBytes(StandardCharsets.UTF_8));
        String encoded = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        if (!prefs.edit().putString(id, encoded).commit()) throw new IllegalStateException();
    }

    /**
     * Loads the AndroidKeyStore (load(null) is required before use) and returns the key under a
     * fixed alias. If the key is absent, create false throws, while create true generates an
     * AES-256 key limited to GCM without padding, for encrypt and decrypt. Decrypting callers pass
     * false, encrypting callers pass true.
     */
    public static SecretKey getOrCreateKey(boolean create) throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias("art.fagame.owner.v1")) {
            return (SecretKey) keyStore.getKey("art.fagame.owner.v1", null);
        }
        if (!create) throw new SecurityException();
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(
                "art.fagame.owner.v1", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
        ).setKeySize(256).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
        return generator.generateKey();
    }
}
