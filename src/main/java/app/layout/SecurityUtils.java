/*
 * Input checks and hex helpers. Covers a 12-digit lowercase hex id check, byte and hex conversion,
 * a filter that keeps only local plain-http endpoints, and an HMAC-SHA256 check of a message
 * against a hex digest. Bad input throws IllegalArgumentException, and a MAC mismatch throws
 * SecurityException.
 */
package app.layout;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class SecurityUtils{public SecurityUtils(){}
    /**
     * Passes only exactly twelve lowercase hex characters; null or uppercase input throws.
     */
    public static final void validateDeviceId(String deviceId){if(deviceId==null||!deviceId.matches("[0-9a-f]{12}")){throw new IllegalArgumentException();
    }}
    public static final String toHexString(byte[] array) {
        StringBuilder builder=new StringBuilder();

        for (byte b : array) {
            // Masking with 255 turns the signed byte into 0 to 255, so every byte prints as two
            // digits; for example, -1 prints as ff.
            builder.append(String.format(Locale.ROOT, "%02x", b & 255));
        }
        return builder.toString();
    }
    public static final byte[] hexToBytes(String hexString, int size) {
        // The pattern fixes the length at two lowercase digits per byte, so a wrong length or
        // uppercase input throws before any parsing.
        if (hexString == null || !hexString.matches("[0-9a-f]{" + (size * 2) + "}"))
            throw new IllegalArgumentException();

        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each pair parses to 0 to 255, and the cast wraps values above 127; for example, ff
            // becomes -1.
            result[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }

        return result;
    }
    // Accepts only plain http URLs to a .local host or a private IPv4 address and returns scheme, host and port.
    public static final String normalizeLocalUrl(String url) throws URISyntaxException{
    URI uri=new URI(url);String host=uri.getHost();boolean isLocal;
    // Rejects any scheme but http, a missing host, user info, a query, a fragment, or any path
    // other than empty or a single slash.
    if(!"http".equals(uri.getScheme())||host==null||uri.getUserInfo()!=null||uri.getQuery()!=null||uri.getFragment()!=null||(!uri.getPath().isEmpty()&&!"/".equals(uri.getPath()))){throw new IllegalArgumentException();
        }
            String lowerHost=host.toLowerCase(Locale.ROOT);boolean isPrivate=false;
    // A .local name must begin with a letter or digit and contain only letters, digits, dots and
    // hyphens.
    if(lowerHost.endsWith(".local")&&lowerHost.matches("[a-z0-9][a-z0-9.-]*\\.local")){isLocal=true;}else{isLocal=false;}
        // A host of four all-numeric parts is read as dotted IPv4, and any part above 255 or with a
        // leading zero (which the resolver may read as octal) throws.
        String[] parts=lowerHost.split("\\.");if(parts.length==4&&lowerHost.matches("[0-9.]+")){
        int[] octets=new int[4];
    for(int i=0;i<4;i++){if((octets[i]=Integer.parseInt(parts[i]))>255||parts[i].length()>1&&parts[i].startsWith("0")){throw new IllegalArgumentException();
    }}
        int first=octets[0];if(first!=10&&(first!=192||octets[1]!=168)){if(first==172){int second=octets[1];if(16<=second&&second<32){isPrivate=true;}else{isPrivate=false;}}else{isPrivate=false;if(first==169&&octets[1]==254){isPrivate=true;
    }else{isPrivate=false;           }}}else{isPrivate=true;
    }isLocal=isPrivate;}if(!isLocal||uri.getPort()==0||uri.getPort()>65535){throw new IllegalArgumentException();
    }
        return "http://"+lowerHost+(uri.getPort()==-1?"":":"+uri.getPort());
    }
    /**
     * Requires a key of exactly 32 bytes and a message of at most 16384 bytes in UTF-8.
     */
    public static final void verifyHmac(String message,String expectedHex,byte[] key) throws InvalidKeyException, NoSuchAlgorithmException{if(key.length!=32||message==null||message.getBytes(StandardCharsets.UTF_8).length>16384){throw new IllegalArgumentException();
    }
        // The MAC covers a fixed label prepended to the message, so the signer must sign the same
        // prefixed text. The expected digest must be 64 lowercase hex digits.
        Mac mac=Mac.getInstance("HmacSHA256");mac.init(new SecretKeySpec(key,"HmacSHA256"));byte[] actual=mac.doFinal("FGOTA-DEVICE|".concat(message).getBytes(StandardCharsets.UTF_8));byte[] expected=hexToBytes(expectedHex,32);
    // MessageDigest.isEqual does not stop at the first differing byte, so the comparison takes the
    // same time wherever the digests differ.
    if(!MessageDigest.isEqual(actual,expected)){throw new SecurityException();
    }}
}
