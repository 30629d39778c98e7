package com.brivetor.common.util.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request/response cipher of the HTTP protocol: AES/ECB/PKCS5Padding, the AES key being the 16 MD5
 * bytes of the key text (UTF-8), the cipher text written as one line of uppercase hex.
 * Session requests use createKey(md5, user_mesc), login uses createLoginKey(md5); a body is
 * md5(plain) followed by the cipher of the plain text, so a server reads the md5, derives the key
 * again and decrypts the rest. The second naming set (encrypt/2 as key maker, sign, deriveKey,
 * buildContent) calls the same steps.
 */
public class CryptoUtil {

    /** AES of data under key, as uppercase hex. */
    public static String encrypt(String data, String key) {
        try {
            // Null data or key throws NullPointerException; only GeneralSecurityException is
            // wrapped.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Md5Util.hex(out).toUpperCase(java.util.Locale.ENGLISH);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The inverse of encrypt(data, key); "" on any failure (bad hex, wrong key, bad padding, null). */
    public static String decrypt(String cipherHex, String key) {
        try {
            cipherHex = cipherHex.trim();
            int n = cipherHex.length();
            // PKCS5 output is whole 16-byte blocks, that is 32 hex characters each. For example, 5
            // plain bytes pad to 16 bytes and give 32 hex characters. Other lengths cannot be
            // cipher text.
            if (n == 0 || n % 32 != 0) {
                return "";
            }
            byte[] in = new byte[n / 2];
            for (int i = 0; i < in.length; i++) {
                // Character.digit accepts upper- and lowercase hex, and -1 marks any other
                // character.
                int hi = Character.digit(cipherHex.charAt(2 * i), 16), lo = Character.digit(cipherHex.charAt(2 * i + 1), 16);
                if (hi < 0 || lo < 0) {
                    return "";
                }
                in[i] = (byte) (hi << 4 | lo);
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(in);
            // a wrong key that happens to leave valid padding still fails here, as bytes that are not UTF-8
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
        } catch (Exception e) {
            // This also catches NullPointerException, so a null argument gives "".
            return "";
        }
    }

    /** Session key: encrypt(msKey, userMesc). */
    public static String createKey(String msKey, String userMesc) {
        return encrypt(msKey, userMesc);
    }

    /** Login key, before any shared secret exists: encrypt(msKey, msKey). */
    public static String createLoginKey(String msKey) {
        return encrypt(msKey, msKey);
    }

    public static String deriveKey(String deKey) {
        return createLoginKey(deKey);
    }

    /** Request body: msKey (the lowercase md5 of deContent) followed by encrypt(deContent, secretKey). */
    public static String encrypt(String deContent, String msKey, String secretKey) {
        // msKey is not computed here. Callers pass md5(deContent), which is 32 characters, so the
        // cipher text always starts at character 32.
        return msKey + encrypt(deContent, secretKey);
    }

    public static String sign(String deContent, String md5, String encryptKey) {
        return encrypt(deContent, md5, encryptKey);
    }

    public static String buildContent(String deContent, String deKey, String inKey) {
        return encrypt(deContent, deKey, inKey);
    }

    private static Cipher cipher(int mode, String key) throws java.security.GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // MD5 yields 16 bytes, so the key is AES-128 whatever the key text's length.
        c.init(mode, new SecretKeySpec(Md5Util.md5Bytes(key), "AES"));
        return c;
    }
}
