/*
 * File helpers: creating and deleting folders are passed on to the framework's FileUtil, while the
 * app picture folder and the file suffix are worked out here.
 */
package com.brivitro.fDriver.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    /**
     * Creates the folder and any missing parents; true when the folder exists afterwards.
     */
    public static boolean createDir(String dirPath) {
        return com.brivitro.framework.tools.FileUtil.createDir(dirPath);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(String path) {
        return com.brivitro.framework.tools.FileUtil.delete(path);
    }

    /**
     * The app's own picture folder (external app storage, or internal storage when that is not
     * mounted), ending with a separator so a file name can be appended directly.
     */
    public static String getAppImageFolder(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is not available; the fallback folder
        // under getFilesDir is not created here.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Extension of the file name without the dot, e.g. "jpg" for "/a.b/c.jpg"; "" when the name
     * has none.
     */
    public static String getFileSuffix(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Taking the name first ignores dots in folder names, so "/a.b/c" gives "" rather than
        // "b/c".
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // A trailing dot gives "", and a name starting with a dot, such as ".nomedia", gives
        // "nomedia".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
