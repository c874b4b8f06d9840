/*
 * Turns a random UUID into an 8-character id over a 62-character alphabet, one character for each
 * 16 bits of the UUID's 32 hex digits.
 */
package com.brivitro.framework.zmas.base.util;

import java.util.UUID;

/**
 * 短UUID: a random UUID written with 8 characters of base 62.
 */
public class UuidUtil {

    private static final char[] CHARS = ("abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    /**
     * Each group of 4 hex digits of the UUID picks one of the 62 characters.
     */
    public static String getShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            // Each group is a value in 0..65535; e.g. hex 00ff is 255, and 255 % 62 = 7 picks 'h'.
            int x = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            sb.append(CHARS[x % 62]);
        }
        return sb.toString();
    }
}
