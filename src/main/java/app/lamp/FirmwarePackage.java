/*
 * Parses and authenticates a firmware package file in one of two header formats, FGOTA1 or FGOTA2,
 * and keeps the parsed fields together with a SHA-256 of the whole file. read checks sizes and
 * fixed header fields. It then verifies an RSA SHA-256 signature over the header and metadata with
 * the key from loadPublicKey, and only after that builds the object. Callers then use
 * checkCompatible against a given lamp and installed version. Just before use they call
 * verifyUnchanged, which confirms the file on disk still hashes to the digest recorded at read
 * time.
 */
package app.lamp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import app.layout.SecurityUtils;

public final class FirmwarePackage {
    /**
     * Parsed by loadPublicKey, which uses only the base64 body between the armour lines.
     */
    private static final String PUBLIC_KEY_PEM = "-----BEGIN PUBLIC KEY-----\nMIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAjR4cAPAFnBgl6Favc3Be\nsujU9ojEl77RxJ9mVltRpfw6IOQbEG7f7naswOWpndWwZnM6t7NDp/0NxK5Xu7Ut\nrsi+B2OnYJkdKiZrCMJydeLmgaegWYe5JB2aLNSYSuth9j2tlQmoA1xswQ9KVYVE\nbhaXwBdzXbacgTiRLAPyL89kSrp2HAXxLiXPtZ8Rjmi/+jJAB7r09IAOmUPTHnLG\nfSTeTgBKaAZUi06nGJArT1CR22spwozLk6KFIe1w9YPV6oxulqv9ZhCnbxqVk4oz\nNRpHaent323TKbLCMmUzKi669eJmwlW7JOT4ROpbXBaKd/9ItH5+jo5xDM+npL/E\noO60FU1/aBttACpA6nY4CyFfK8w2zmbPN2p9mxlmoFimow/wR17a0GzKKaPsuKYa\nsKGpktsNEQRdzRTpq8g6t4ymSYm8iu0fPU3czcnRbsSoXFFdkcNcSRK8lfKSjsu4\nS6KX9o92zryns8vQkIu2ZDK0af1QCSYffcdy4Af9QmYTAgMBAAE=\n-----END PUBLIC KEY-----\n";
    /**
     * Length of the fixed header; the metadata is read from this offset on, so the first
     * IMAGE_OFFSET bytes of head are the header itself.
     */
    private static final int IMAGE_OFFSET = 128;
    /**
     * Largest accepted image: 3 × 1024 × 1024 bytes.
     */
    private static final int MAX_IMAGE_SIZE = 3_145_728;
    private static final int METADATA_SIZE = 384;
    private static final int V2_MANIFEST_SIZE = 32;
    /**
     * FGOTA2 adds 32 bytes after the 384 metadata bytes, giving 416; read takes the certificate
     * hash from that range.
     */
    private static final int V2_METADATA_SIZE = METADATA_SIZE + V2_MANIFEST_SIZE;

    public final String certificate;
    public final File file;
    public final String format;
    /**
     * Hex SHA-256 of the entire package file, captured by read and compared again by
     * verifyUnchanged.
     */
    public final String digest;
    /**
     * Hex of the six bytes at offsets 24..29.
     */
    public final String lampId;
    public final int size;
    /**
     * Holds the header, metadata and signature bytes as read (the head buffer), not the image.
     */
    public final byte[] data;
    public final String version;
    /**
     * Unsigned 32-bit value from offset 20, widened to long; read refuses 0.
     */
    public final long versionCode;

    public FirmwarePackage(
        File file, String lampId, String version, long versionCode, int size, String digest,
        String format, String certificate, byte[] data
    ) {
        this.file = file;
        this.lampId = lampId;
        this.version = version;
        this.versionCode = versionCode;
        this.size = size;
        this.digest = digest;
        this.format = format;
        this.certificate = certificate;
        this.data = data;
    }

    /**
     * Strips the PEM armour and every whitespace character, then decodes the base64 body as an
     * X.509 SubjectPublicKeyInfo. Only an RSA key with a 3072-bit modulus is accepted, which makes
     * its signatures exactly 384 bytes long, as read expects.
     */
    public static RSAPublicKey loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        String base64 = PUBLIC_KEY_PEM
            .replace("-----BEGIN PUBLIC KEY-----", "")
            .replace("-----END PUBLIC KEY-----", "")
            .replaceAll("\\s", "");
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
            new X509EncodedKeySpec(Base64.getDecoder().decode(base64))
        );
        if (!(key instanceof RSAPublicKey) || ((RSAPublicKey) key).getModulus().bitLength() != 3072) {
            throw new SecurityException("Firma non supportata.");
        }
        return (RSAPublicKey) key;
    }

    /**
     * Checks in a fixed order: total length bounds, magic and fixed fields, exact length for the
     * declared image size, reserved zero bytes, version text, then the signature. Any failure
     * throws SecurityException and nothing is returned. Only header, metadata and signature are
     * read here; digestFile reopens the file to hash all of it.
     */
    public static FirmwarePackage read(File packageFile, RSAPublicKey publicKey)
        throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        try (RandomAccessFile input = new RandomAccessFile(packageFile, "r")) {
            // The bounds follow from the exact-length rule below: an FGOTA1 package with a 1-byte
            // image is 1 + 384 + 400 = 785 bytes, and the largest FGOTA2 package is 3,145,728 +
            // 416 + 400 = 3,146,544 bytes.
            if (input.length() <= 784L || input.length() > 3_146_544L) {
                throw new SecurityException("Dimensione del pacchetto non valida.");
            }
            byte[] header = new byte[IMAGE_OFFSET];
            input.readFully(header);
            // Multi-byte header fields are little-endian; this buffer covers only the 128 header
            // bytes.
            ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            // True only for the FGOTA2 magic. Both formats are still signature-checked below; the
            // flag picks the metadata size, the expected field values and the certificate field.
            boolean signed = Arrays.equals(Arrays.copyOf(header, 8), "FGOTA2\r\n".getBytes(StandardCharsets.US_ASCII));
            // Precedence groups this as (neither magic matches) || (any fixed field differs); the
            // fields at 14 and 108 must carry the value for the detected format.
            if (!signed && !Arrays.equals(Arrays.copyOf(header, 8), "FGOTA1\r\n".getBytes(StandardCharsets.US_ASCII)) ||
                buffer.getShort(8) != IMAGE_OFFSET ||
                buffer.getShort(10) != 1 ||
                buffer.getShort(12) != 9 ||
                buffer.getShort(14) != (signed ? 2 : 1) ||
                buffer.getShort(108) != (signed ? 288 : 256) ||
                buffer.getShort(110) != METADATA_SIZE) {
                throw new SecurityException("Serve un pacchetto Acme.example .fgota, non un normale .bin.");
            }
            // Signed region (header plus metadata), followed by a 384-byte RSA signature
            int metadataSize = signed ? V2_METADATA_SIZE : METADATA_SIZE;
            // For FGOTA1 head is 384 + 384 = 768 bytes, for FGOTA2 416 + 384 = 800. copyOf keeps
            // the 128 header bytes and zero-extends the rest, which readFully then fills from file
            // offset 128.
            byte[] head = Arrays.copyOf(header, metadataSize + 384);
            input.readFully(head, IMAGE_OFFSET, head.length - IMAGE_OFFSET);
            int imageSize = buffer.getInt(16);
            long versionCode = Integer.toUnsignedLong(buffer.getInt(20));
            // The file must be exactly image size plus metadata plus 400 bytes; e.g. an FGOTA2
            // package with a 1,000-byte image must be 1,816 bytes long.
            if (imageSize <= 0 || imageSize > MAX_IMAGE_SIZE ||
                input.length() != (long) imageSize + metadataSize + 400L ||
                versionCode == 0) {
                throw new SecurityException("Pacchetto incompleto o non valido.");
            }
            // Reserved bytes must be zero
            for (int index : new int[]{30,31,112,113,114,115,116,117,118,119,120,121,122,123,124,125,126,127}) {
                if (head[index] != 0) throw new SecurityException("Formato non valido.");
            }
            // Printable ASCII version string in bytes 76..107, padded with zeros
            int versionEnd = 76;
            // Scans at most 32 bytes; e.g. "1.4.2" stops at the zero in byte 81, giving versionEnd
            // 81.
            while (versionEnd < 108 && head[versionEnd] != 0) {
                if (head[versionEnd] < 32 || head[versionEnd] > 126) {
                    throw new SecurityException("Versione non valida.");
                }
                versionEnd++;
            }
            // An empty string is rejected, as is one that fills all 32 bytes without a terminating
            // zero.
            if (versionEnd == 76 || versionEnd == 108) {
                throw new SecurityException("Versione non valida.");
            }
            // Every byte after the first zero must also be zero, so nothing can follow the
            // terminator.
            for (int index = versionEnd; index < 108; index++) {
                if (head[index] != 0) throw new SecurityException("Versione non valida.");
            }
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            // The signed data is head[0, metadataSize) and the signature is the remaining 384
            // bytes.
            verifier.update(head, 0, metadataSize);
            if (!verifier.verify(Arrays.copyOfRange(head, metadataSize, head.length))) {
                throw new SecurityException("Firma del produttore non valida.");
            }

            // The lamp id is read only after the signature passed, so it is covered by that check.
            String lampId = SecurityUtils.toHexString(Arrays.copyOfRange(head, 24, 30));
            // For FGOTA2 this is the hex of bytes 384..415; FGOTA1 has no such field and leaves it
            // null.
            String certificate = signed ? SecurityUtils.toHexString(Arrays.copyOfRange(head, METADATA_SIZE, V2_METADATA_SIZE)) : null;
            if (signed) {
                // An all-zero certificate hash means no certificate was embedded
                StringBuilder zeros = new StringBuilder(64);
                for (int index = 0; index < 32; index++) zeros.append("00");
                if (certificate.equals(zeros.toString())) {
                    throw new SecurityException("Certificato mancante nel pacchetto.");
                }
            }

            // digestFile runs only after every check above has passed, and it hashes the whole
            // file including the image.
            return new FirmwarePackage(
                packageFile,
                lampId,
                new String(head, 76, versionEnd - 76, StandardCharsets.US_ASCII),
                versionCode,
                imageSize,
                digestFile(packageFile),
                signed ? "FGOTA2" : "FGOTA1",
                certificate,
                head
            );
        }
    }

    /**
     * Streams the file in 8 KiB chunks into SHA-256 and returns the hex result; the stream is
     * closed even if reading throws.
     */
    public static String digestFile(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) digest.update(buffer, 0, count);
        }
        return SecurityUtils.toHexString(digest.digest());
    }

    /**
     * Rejects a package for another lamp or one older than the installed version; an equal version
     * passes. It also rejects an image larger than the device's update space, and maximumImageSize
     * must itself lie between 1 and MAX_IMAGE_SIZE. E.g. size 2,000,000 with maximum 1,500,000
     * throws.
     */
    public final void checkCompatible(String deviceId, long installedCode, long maximumImageSize) {
        SecurityUtils.validateDeviceId(deviceId);
        if (!lampId.equals(deviceId)) throw new SecurityException("Il pacchetto e' destinato a un'altra lampada.");
        if (versionCode < installedCode) throw new SecurityException("Non e' consentito installare una versione precedente.");
        if (size > maximumImageSize || maximumImageSize <= 0 || maximumImageSize > MAX_IMAGE_SIZE) {
            throw new SecurityException("Spazio di aggiornamento insufficiente.");
        }
    }

    public final void verifyUnchanged() throws IOException, NoSuchAlgorithmException {
        // Rehashes the file and compares both 32-byte digests with MessageDigest.isEqual, so a
        // file edited or replaced after read is rejected.
        if (!MessageDigest.isEqual(
            SecurityUtils.hexToBytes(digest, 32), SecurityUtils.hexToBytes(digestFile(file), 32))
        ) {
            throw new SecurityException("Il pacchetto e' cambiato. Selezionalo nuovamente.");
        }
    }

}
