/*
 * Identifies an image format from a file's leading bytes. readHeader reads up to 8 bytes and
 * renders them as upper-case hex, and getFileType then tests each FileType's headers as prefixes
 * of that text. The first match wins.
 */
package com.brivitro.framework.zmas.window.api.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件头（magic number）判断文件类型
 */
public class FileTypeUtils {

    public enum FileType {
        JPG("jpg", "FFD8FF"),
        /**
         * PNG, checked on the full 8-byte signature.
         */
        PNG_6("png", "89504E470D0A1A0A"),
        PNG("png", "89504E47"),
        GIF("gif", "47494638"),
        /**
         * Little- and big-endian TIFF.
         */
        TIF("tif", "49492A00", "4D4D002A"),
        BMP("bmp", "424D");

        private final String type;
        private final String[] headers;

        FileType(String type, String... headers) {
            this.type = type;
            this.headers = headers;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * @param path 文件路径
     * @return 匹配到的 {@link FileType#getType()}；读不到或不认识时为 null
     */
    public static String getFileType(String path) {
        String header = readHeader(path, 8);
        if (header == null) {
            return null;
        }
        // values() follows declaration order, so PNG_6 is tried before the shorter PNG header, and
        // both give png. A file shorter than a header can only match shorter headers.
        for (FileType fileType : FileType.values()) {
            for (String magic : fileType.headers) {
                if (header.startsWith(magic)) {
                    return fileType.getType();
                }
            }
        }
        return null;
    }

    private static String readHeader(String path, int length) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] bytes = new byte[length];
            int read = in.read(bytes);
            StringBuilder hex = new StringBuilder();
            // The loop covers only the bytes actually read. An empty file gives read == -1 and so
            // an empty string, which matches no header and yields null.
            for (int i = 0; i < read; i++) {
                // The & 0xFF turns the signed byte into 0..255, so byte -1 prints as FF.
                hex.append(String.format("%02X", bytes[i] & 0xFF));
            }
            return hex.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
