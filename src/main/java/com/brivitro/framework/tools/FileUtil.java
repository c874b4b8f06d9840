/*
 * Static file helpers on java.io.File: existence checks, directory creation, recursive deletion,
 * writing bytes or a bitmap to a path, and the paths of an h5cache folder under the app's internal
 * or external cache directory. Failures come back as false rather than thrown, except in read(),
 * and missing parent folders are created before writing.
 */
package com.brivitro.framework.tools;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * The same folder name is appended to both cache roots, so the internal and external H5 caches
     * have the same layout.
     */
    private static final String H5_CACHE_DIR = "h5cache";

    /**
     * @return 路径不为空且文件或目录存在
     */
    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Same as {@link #isExist(String)}; older callers use this spelling.
     */
    public static boolean isExit(String path) {
        return isExist(path);
    }

    /**
     * 创建目录（含父目录），已存在时不处理
     */
    public static boolean createDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // An existing directory gives true without being touched; if mkdirs fails, for example
        // because a plain file has that name, the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    /**
     * 删除文件；目录连同其内容一起删除
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a directory that still has entries;
            // listFiles is null when the directory can't be listed, and then the final delete
            // fails as well.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // The result reports only this entry, so a child that could not be removed shows up as
        // false here, since its directory is still not empty.
        return file.delete();
    }

    /**
     * Opens the file for reading; the caller closes the stream. A file that can't be opened throws
     * an unchecked exception.
     */
    public static InputStream read(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is checked; wrapping it keeps throws off the signature, so
            // callers must catch IllegalStateException if the file may be missing.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the bytes to path, replacing any old content and creating missing folders.
     */
    public static boolean save(String path, byte[] bytes) {
        if (TextUtils.isEmpty(path) || bytes == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if the folder is still missing, the FileOutputStream
            // constructor throws FileNotFoundException, an IOException, and save returns false.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseableUtil.close(out);
        }
    }

    /**
     * Writes the bitmap to path as a JPEG of quality 100 (PNG when the path ends with .png).
     */
    public static boolean bitmap2file(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Lower-casing first makes .PNG match as well; the quality of 100 only matters for JPEG,
        // since PNG is lossless.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress can report failure by returning false without throwing, so that value is
            // what gets returned.
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseableUtil.close(out);
        }
    }

    /**
     * H5 缓存目录（应用内部缓存），以分隔符结尾
     */
    public static String getH5CacheFolder() {
        return folder(Util.getApplication().getCacheDir());
    }

    /**
     * H5 外部缓存目录，外部存储不可用时同 {@link #getH5CacheFolder()}
     */
    public static String getH5ExternalCacheFolder() {
        Application application = Util.getApplication();
        File external = application.getExternalCacheDir();
        return folder(external != null ? external : application.getCacheDir());
    }

    private static String folder(File root) {
        // The trailing separator lets callers append a file name directly, e.g.
        // <cacheDir>/h5cache/page.html; the folder itself is not created here.
        return root.getAbsolutePath() + File.separator + H5_CACHE_DIR + File.separator;
    }
}
