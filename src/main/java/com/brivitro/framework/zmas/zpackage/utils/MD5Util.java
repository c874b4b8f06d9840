/*
 * Hashes the UTF-8 bytes of s with MD5 and writes each of the 16 digest bytes as two lower-case
 * hex digits, masking with 0xff so negative bytes print correctly. A missing MD5 provider surfaces
 * as an unchecked IllegalStateException.
 */
package com.brivitro.framework.zmas.zpackage.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
