/*
 * Hashes a string's UTF-8 bytes with MD5 and turns the 16-byte digest into 32 upper-case hex
 * digits through a lookup table.
 */
package me.lanmezo.libs.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests as hex strings.
 */
public final class EncryptUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private EncryptUtils() {
    }

    /**
     * The MD5 of the string's UTF-8 bytes as 32 upper-case hex digits; "" for null or "".
     */
    public static String encryptMD5ToString(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte gives two digits, the high nibble first. The mask is needed because
                // bytes are signed: byte -1 (0xFF) shifts to -1, and & 0x0F turns that into 15,
                // giving 'F'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
