/*
 * Provides two static file helpers. One creates a directory path when it is absent. The other
 * turns a string into a 32-character lowercase hexadecimal MD5 digest for use as a file name.
 */
package com.brivitro.parklocation.util;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * Creates the directory and any missing parents only when nothing exists at the path; the
     * boolean result of mkdirs is ignored.
     */
    public static void mkdirs(String filePath) {
        File moudle = new File(filePath);
        if (!moudle.exists() && !moudle.isDirectory()) {
            moudle.mkdirs();
        }
    }

    /**
     * 文件目录名
     * md5 32位 可以直接获取
     */
    public static String createFileName(String content) {
        // 创建文件md5 32字符串文件名
        String md5 = "";
        // getBytes uses the platform default charset, so the same text can hash differently under
        // another charset.
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 计算后获得字节数组
            byte[] bs = md.digest(content.getBytes());

            // 把数组每一字节换成16进制连成md5字符串
            StringBuffer stringBuffer = new StringBuffer("");
            int digital;
            for (int i = 0; i < bs.length; i++) {
                digital = bs[i];
                // Java bytes are signed, so adding 256 gives the unsigned value 0 to 255; for
                // example byte -1 becomes 255 and prints "ff".
                if (digital < 0) {
                    digital += 256;
                }
                // Pads single-digit values so each byte yields two characters; byte 10 prints "0a"
                // rather than "a", keeping the result at 32 characters.
                if (digital < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(digital));
            }
            md5 = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        return md5;
    }
}
