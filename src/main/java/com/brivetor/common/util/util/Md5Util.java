package com.brivetor.common.util.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 helpers: the text form is 32 lowercase hex characters of the UTF-8 bytes, the same on the
 * client and on a server that checks a request body.
 */
public class Md5Util {

    public static String md5(String s) {
        return hex(md5Bytes(s));
    }

    public static String getMd5(String s) {
        return md5(s);
    }

    /** False when the expected value is empty, the file cannot be read or the sums differ (case ignored). */
    public static boolean checkMd5(String filePath, String expectedMd5) {
        // Null or whitespace-only expected values return false without reading the file.
        if (expectedMd5 == null || expectedMd5.trim().isEmpty() || filePath == null) {
            return false;
        }
        MessageDigest md = digest();
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            // hex() is lowercase; the expected value is trimmed and case is ignored.
            return hex(md.digest()).equalsIgnoreCase(expectedMd5.trim());
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    static byte[] md5Bytes(String s) {
        // A null string throws NullPointerException.
        return digest().digest(s.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // Each byte gives two lowercase digits with a leading zero (0x0A gives "0a"), so an
            // MD5 is 32 characters.
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
