/*
 * File helpers for copying one file to another path and for writing a Bitmap as a JPEG. copyFile
 * streams bytes in 1 KB chunks and reports success as a boolean. saveBitmap creates the target
 * directory on demand and returns the written file's absolute path, or null when the output file
 * cannot be opened.
 */
package com.brivitro.framework.webapp.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 拷贝文件
     *
     * @param oldPath 原文件路径
     * @param newPath 新文件路径
     * @return Boolean
     */
    public static boolean copyFile(String oldPath, String newPath) {
        // Any exception thrown during the copy is caught below and turned into false, so callers
        // only ever see a boolean.
        try {
            File oldFile = new File(oldPath);
            // A missing source, a directory or an unreadable file ends the call with false before
            // the destination is opened.
            if (!oldFile.exists() || !oldFile.isFile() || !oldFile.canRead()) {
                return false;
            }
            FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
            // Opening the destination this way creates it or truncates an existing file, so the
            // copy replaces its old contents.
            FileOutputStream fileOutputStream = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteRead;
            // read returns how many bytes it filled, so only that many are written; with a
            // 2500-byte file the chunks are 1024, 1024 and 452.
            while (-1 != (byteRead = fileInputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存图片
     *
     * @param bitmap       位图
     * @param path         路径
     * @param fileName     文件名
     * @param qualityValue 图片质量0～100
     */
    public static String saveBitmap(Bitmap bitmap, String path, String fileName, int qualityValue) {
        // Missing parent directories are created first so that opening the output file does not
        // fail for that reason.
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(path, fileName);
        FileOutputStream outputStream = null;
        String cachePath = null;
        try {
            // The data is always JPEG whatever extension fileName has; qualityValue is passed to
            // compress in the range 0 to 100.
            outputStream = new FileOutputStream(file);
            // 将Bitmap压缩成JPEG编码，品质压缩到(0~100%)
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualityValue, outputStream);
            // The path is recorded only after the stream opened, so null is returned exactly when
            // the constructor threw.
            cachePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flush and close each sit in their own try so that a failed flush still lets close
            // run.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cachePath;
    }
}
