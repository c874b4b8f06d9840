/*
 * Computes a file's MD5 as lowercase hex and compares it with an MD5 string from a server. A short
 * server value is padded with leading zeros to 32 characters before a case-insensitive match.
 */
package com.brivitro.framework.zmas.zpackage.utils;

import android.text.TextUtils;

import com.brivitro.framework.zmas.manager.ZMASManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileMD5Util {

    private static final String TAG = "FileMD5Util";

    /**
     * 取得文件的md5
     *
     * @param file 文件目录
     * @return md5
     */
    public static String getFileMD5(File file) {
        // Anything that is not a file, including a missing path or a directory, gives an empty
        // string, while a read or digest failure gives null.
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks, so the whole file never has to sit in memory at once.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte aSrc : src) {
            // The mask maps a signed byte to 0–255. For example, 10 gives "a", which the padding
            // makes "0a", so each byte always takes two digits.
            int v = aSrc & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static boolean compareFileMD5(String serverMD5, String fileMD5) {
        String fullMD5 = getFullMD5(serverMD5);
        //fullMD5为空视为校验通过，不为空时比较是否相等
        if (!TextUtils.isEmpty(fullMD5)) {
            ZMASManager.logger.debug("接口返回的md5:" + fullMD5 + ",文件md5:" + fileMD5);
            // A null or empty fileMD5 never matches a non-empty server value.
            return fullMD5.equalsIgnoreCase(fileMD5);
        }
        return true;
    }

    /**
     * 有时候接口返回的md5不是完整的，所以要进行处理
     *
     * @param md5 原始md5
     * @return 补足32位后的md5
     */
    private static String getFullMD5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return "";
        }
        // Example: a 29-character value gets three leading zeros. A value longer than 32 gives a
        // negative diff, so the loop is skipped and the value is returned unchanged.
        int diff = 32 - md5.length();
        if (diff == 0) {
            return md5;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < diff; i++) {
            builder.append("0");
        }
        builder.append(md5);
        return builder.toString();
    }
}
