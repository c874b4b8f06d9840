/*
 * Hashes bytes, or a string's UTF-8 bytes, with MessageDigest MD5 and returns the digest as hex
 * text; null input gives null.
 */
package com.brivitro.framework.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，32 位小写十六进制
 */
public class MD5Util {

    public static String getMD5(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first; masking with 0xF drops the
                // sign extension, so byte 0xAB (-85) gives 'a' then 'b', and the 16 digest bytes
                // give 32 characters.
                builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * MD5 of the string's UTF-8 bytes
     */
    public static String stringToMd5(String text) {
        return text == null ? null : getMD5(text.getBytes(StandardCharsets.UTF_8));
    }
}
