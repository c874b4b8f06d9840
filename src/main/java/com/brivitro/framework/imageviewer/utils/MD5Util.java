/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex, two characters per
 * byte.
 */
package com.brivitro.framework.imageviewer.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * @Description: MD5 工具
 */
public class MD5Util {

    /**
     * @return 32 位小写十六进制 MD5；计算失败（如 null）时返回 ""
     */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a byte such as -1 into 255, so it prints as ff instead
                // of a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
