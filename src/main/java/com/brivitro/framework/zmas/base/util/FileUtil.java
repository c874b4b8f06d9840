/*
 * Static helpers for app files: recursive delete and size, copying with cleanup on failure,
 * parsing of names and extensions, scaling and JPEG saving of bitmaps, and flat zipping. None of
 * them keeps state, and copyFile and zip stream 8 KB at a time.
 */
package com.brivitro.framework.zmas.base.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Deletes a file, or a folder with all it holds. False when something stayed.
     */
    public static boolean delete(File file) {
        // A null or missing path counts as already deleted.
        if (file == null || !file.exists()) return true;
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a non-empty folder. Their results are
            // ignored, so the final delete reports whether anything stayed. listFiles gives null
            // on an I/O error, which leaves the folder to fail its own delete.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Deletes each file of the list; null entries are skipped.
     */
    public static void delete(List<File> files) {
        if (files == null) return;
        for (File file : files) {
            delete(file);
        }
    }

    /**
     * Copies the file at src to dest, making dest's folder. False when nothing complete was
     * written.
     */
    public static boolean copyFile(String src, String dest) {
        File target = new File(dest);
        File folder = target.getParentFile();
        // A missing folder that mkdirs cannot create means dest cannot be written.
        if (folder != null && !folder.exists() && !folder.mkdirs()) return false;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            // Any read or write failure deletes the target, so no partial copy stays behind.
            delete(target);
            return false;
        }
    }

    /**
     * Size of the file, or of all files under the folder, in the unit of type: 1 B, 2 KB, 3 MB,
     * 4 GB; 0 for a missing path.
     */
    public static double getFileOrFilesSize(String path, int type) {
        // The type picks the divisor: 3,145,728 bytes gives 3072.0 for type 2 and 3.0 for type 3.
        // Any type other than 2, 3 or 4 gives plain bytes.
        long bytes = sizeOf(new File(path));
        switch (type) {
            case 2:
                return bytes / 1024d;
            case 3:
                return bytes / (1024d * 1024d);
            case 4:
                return bytes / (1024d * 1024d * 1024d);
            default:
                return bytes;
        }
    }

    private static long sizeOf(File file) {
        // A missing file has length 0, and a plain file returns its length without recursing.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The extension without the dot, e.g. "zip" for "a.log.zip"; "" when there is none.
     */
    public static String getFileType(String fileName) {
        if (fileName == null) return "";
        // Only the last path part is searched, so a dot in a folder name is ignored: "/a.b/c"
        // gives "", ".log" gives "log" and "a." gives "".
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The last part of a path, e.g. "a.log.zip" for "/x/y/a.log.zip".
     */
    public static String getFileName(String path) {
        if (path == null) return "";
        return new File(path).getName();
    }

    /**
     * The bitmap scaled by scale (0.3 = 30% of each side); null for a null bitmap.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        // Applies the same factor to both axes, with filtering; a scale of 0.3 on 1000 × 500 gives
        // 300 × 150.
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as JPEG of the given quality to dir/name; the file's path, or "" when
     * nothing was saved.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name, int quality) {
        if (bitmap == null) return "";
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) return "";
        // An existing file with the same name is overwritten, and quality is the JPEG setting from
        // 0 to 100.
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Removes a half-written file before returning "".
            delete(file);
            return "";
        }
    }

    /**
     * Zips the file (or the files of the folder) at src into the zip at dest.
     */
    public static void zip(String src, String dest) throws IOException {
        File source = new File(src);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(dest))) {
            // A folder contributes only its direct files, each under its bare name; subfolders are
            // skipped, so the zip is flat.
            if (source.isDirectory()) {
                File[] files = source.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile()) addEntry(zos, f);
                    }
                }
            } else {
                addEntry(zos, source);
            }
        }
    }

    private static void addEntry(ZipOutputStream zos, File file) throws IOException {
        zos.putNextEntry(new ZipEntry(file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        }
        // Finishes this entry before the next putNextEntry starts another.
        zos.closeEntry();
    }
}
