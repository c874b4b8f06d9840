/*
 * Identifies an archive's format by reading the first three bytes of a file. Those bytes become an
 * uppercase hex string that is looked up in a table built from the FileType constants. getFileType
 * returns "zip" or "gz", or null when the header is unknown or the file cannot be read.
 */
package com.brivitro.framework.zmas.zpackage.download.zip;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class ZipTypeUtils {
    /**
     * Each constant pairs a three-byte header, written as six uppercase hex digits, with the type
     * name handed back to callers.
     */
    public enum FileType {
        ZIP("504B03", "zip"), GZ("1F8B08", "gz");
        private final String key;
        private final String type;

        FileType(String key, String type) {
            this.key = key;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 文件类型映射表
     */
    private static final HashMap<String, String> sFileTypes = new HashMap<>();

    static {
        sFileTypes.put(FileType.GZ.getKey(), FileType.GZ.getType());
        sFileTypes.put(FileType.ZIP.getKey(), FileType.ZIP.getType());
    }

    /**
     * A read failure gives a null header, and HashMap.get(null) then returns null, the same result
     * as an unknown format.
     */
    public static String getFileType(String filePath) {
        return sFileTypes.get(getFileHeader(filePath));
    }

    public static String getFileHeader(String filePath) {
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(filePath);
            // If fewer than three bytes are read, the unfilled slots stay zero and are still
            // encoded, so a very short file gives a header that matches no entry.
            byte[] b = new byte[3];
            is.read(b, 0, b.length);
            value = bytesToHexString(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        String hv;
        for (byte b : src) {
            // 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为大写
            hv = Integer.toHexString(b & 0xFF).toUpperCase();
            // Values below 16 print as one digit and get a leading zero, e.g. 0x08 gives "8" and
            // becomes "08", so every byte takes exactly two characters.
            if (hv.length() < 2) {
                builder.append(0);
            }
            builder.append(hv);
        }
        return builder.toString();
    }
}
