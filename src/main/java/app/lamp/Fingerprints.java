package app.lamp;

import java.security.MessageDigest;

import app.layout.SecurityUtils;

/** SHA-256 fingerprints kept as 64 lower-case hex digits. */
public final class Fingerprints {
    private Fingerprints() {}

    /** True when both are well-formed fingerprints of the same bytes; compared in constant time. */
    public static boolean matches(String pin, String candidate) {
        return MessageDigest.isEqual(SecurityUtils.hexToBytes(pin, 32), SecurityUtils.hexToBytes(candidate, 32));
    }
}
