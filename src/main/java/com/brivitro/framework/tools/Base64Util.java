/*
 * Converts between Base64 text and bytes, files and bitmaps with android.util.Base64. Every
 * encoding path goes through encode() and every decoding path through decode(), so the flags are
 * set in one place.
 */
package com.brivitro.framework.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base64 文本与字节、文件、图片的互转（编码不换行）
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String base64) {
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * @return the file's content as Base64
     */
    public static String encodeBase64File(String path) throws IOException {
        // The stream is opened before the try, so a missing file throws FileNotFoundException with
        // nothing to close; the whole file is held in memory before encoding.
        FileInputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return encode(bos.toByteArray());
        } finally {
            CloseableUtil.close(in);
        }
    }

    /**
     * JPEG of quality 100, as Base64; null for a null bitmap
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels lose their transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return encode(bos.toByteArray());
    }

    /**
     * Takes raw Base64 or a data URI ("data:image/png;base64,..."); null when the bytes are not an
     * image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        int comma = base64.indexOf(',');
        // The prefix is dropped only when the text starts with data: and has a comma; everything
        // after the first comma is decoded.
        if (base64.startsWith("data:") && comma >= 0) {
            base64 = base64.substring(comma + 1);
        }
        byte[] bytes = decode(base64);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
