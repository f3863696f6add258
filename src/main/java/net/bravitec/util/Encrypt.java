package net.bravitec.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要
 */
public class Encrypt {

    /**
     * Password hash sent at login: SHA-1 of the lower-case MD5 hex of the text, as lower-case hex.
     */
    public static String md5AndSha(String text) {
        return digest("SHA-1", digest("MD5", text));
    }

    /**
     * Lower-case hex digest of the UTF-8 text (also used by ParamSignUtils).
     */
    static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
