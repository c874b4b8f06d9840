/*
 * Converts files and bitmaps to and from Base64 text.
 */
package com.brivitro.framework.zmas.window.api.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class Base64Util {
    /**
     * Reads the whole file into memory in 1024-byte chunks, then encodes the bytes with the
     * framework tools encoder. An empty path, or any read or encode failure, yields an empty
     * string, and failures are only printed.
     */
    public static  String encodeFileToBase64(String filePath) {
        if(TextUtils.isEmpty(filePath)){
            return "";
        }
        String base64Code = "";
        File file = new File(filePath);
        FileInputStream in ;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len ;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] data = bos.toByteArray();
            bos.flush();
            bos.close();
            in.close();
            base64Code = com.brivitro.framework.tools.Base64Util.encode(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64Code;
    }

    public static Bitmap base64ToBitmap(String bitmapCode){
        // Decoding uses Android's Base64 DEFAULT flags, and malformed input makes decode throw
        // IllegalArgumentException. BitmapFactory returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(bitmapCode, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


}
