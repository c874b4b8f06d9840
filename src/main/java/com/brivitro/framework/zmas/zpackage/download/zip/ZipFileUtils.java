/*
 * Extracts a downloaded archive onto disk and picks gzip or zip handling from the file's leading
 * bytes, as reported by ZipTypeUtils.getFileType. A gzip archive is decompressed into the single
 * file unZipFile. A zip archive is expanded into the directory unZipFile, and checkEntryPath
 * checks each entry path so it stays inside that directory. Both paths return unZipFile on
 * success. When an error is caught, they delete the partial output through FileUtil.delete and
 * return null.
 */
package com.brivitro.framework.zmas.zpackage.download.zip;

import android.text.TextUtils;

import com.brivitro.framework.zmas.base.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileUtils {

    /**
     * Returns null without touching the disk if the source is missing or the target is null, and
     * after creating the parent directory when the header matches neither known type. Only the
     * target's parent is created here; for zip, the target directory itself comes into being when
     * the first entry creates its folders.
     */
    public static File unZipFile(File zipFile, File unZipFile) {
        if (zipFile == null || !zipFile.exists() || unZipFile == null) {
            return null;
        }
        if (!unZipFile.exists()) {
            unZipFile.getParentFile().mkdirs();
        }
        String fileType = ZipTypeUtils.getFileType(zipFile.getAbsolutePath());
        if (TextUtils.equals(fileType, ZipTypeUtils.FileType.GZ.getType())) {
            return unGZip(zipFile, unZipFile);
        } else if (TextUtils.equals(fileType, ZipTypeUtils.FileType.ZIP.getType())) {
            return unZip(zipFile, unZipFile);
        }
        return null;
    }

    /**
     * Streams the whole gzip payload through a 1024-byte buffer into unZipFile and replaces any
     * earlier content. Catching Throwable means even errors delete the output and lead to null.
     * Closing the GZIPInputStream also closes the FileInputStream it wraps.
     */
    private static File unGZip(File zipFile, File unZipFile) {
        GZIPInputStream gZIPInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(zipFile);
            gZIPInputStream = new GZIPInputStream(fileInputStream);
            fileOutputStream = new FileOutputStream(unZipFile);
            int len;
            byte[] buffer = new byte[1024];
            while ((len = gZIPInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                fileOutputStream.flush();
            }
            return unZipFile;
        } catch (Throwable e) {
            FileUtil.delete(unZipFile);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (gZIPInputStream != null) {
                try {
                    gZIPInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Reads entries in archive order. ZipInputStream.read returns -1 at the end of the current
     * entry, so each pass of the inner loop copies exactly one entry into its own file.
     */
    private static File unZip(File zipFile, File unZipFile) {
        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry;
        String entryName;
        FileOutputStream fileOutputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile.getAbsolutePath()));
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                entryName = zipEntry.getName();
                // Directory entry names end with a separator, which is stripped before the folder
                // is created, e.g. "assets/" becomes "assets".
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    entryName = entryName.substring(0, entryName.length() - 1);
                    File folder = new File(unZipFile, entryName);
                    // The check runs before anything is created. A name that resolves outside
                    // unZipFile throws IOException, and the catch below turns that into deleting
                    // unZipFile and returning null.
                    checkEntryPath(unZipFile, folder);
                    folder.mkdirs();
                } else {
                    File file = new File(unZipFile, entryName);
                    checkEntryPath(unZipFile, file);
                    // An existing file is not recreated, but the FileOutputStream opened next
                    // truncates it, so its old content is replaced.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    fileOutputStream = new FileOutputStream(file);
                    // 读取（字节）字节到缓冲区
                    int len;
                    byte[] buffer = new byte[1024];
                    // 从ZipInputStream中读取字节
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        // 把缓冲区的字节写入到FileOutputStream
                        fileOutputStream.write(buffer, 0, len);
                        fileOutputStream.flush();
                    }
                    // Each entry's stream is closed before the next entry starts. The close in the
                    // finally block covers a stream left open when an exception interrupts an
                    // entry.
                    fileOutputStream.close();
                }
            }
            // An archive with no entries still returns unZipFile, which may then not exist on
            // disk.
            return unZipFile;
        } catch (Exception e) {
            // The folder is removed with whatever was extracted into it before the failure.
            FileUtil.delete(unZipFile);
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    // 防止压缩包条目通过 "../" 写到解压目录之外
    private static void checkEntryPath(File dir, File target) throws IOException {
        // Canonical paths resolve "." and ".." segments and symbolic links, so the comparison sees
        // where the entry would really land.
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Adding the separator stops a sibling with a shared prefix from passing, e.g. dir
        // /data/app with target /data/app2/x is rejected. A target equal to the directory itself
        // is allowed.
        if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
            throw new IOException("Illegal zip entry: " + target.getPath());
        }
    }

}
