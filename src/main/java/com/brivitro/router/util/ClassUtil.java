/*
 * Scans every dex file of the installed app, base apk first and then any split apks, and collects
 * the class names under a given prefix. getSourcePaths supplies the apk paths from
 * ApplicationInfo. getFileNameByPackageName opens each path with DexFile, filters its entries and
 * closes the file even when reading fails.
 */
package com.brivitro.router.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dalvik.system.DexFile;

/**
 * Finds classes by scanning the app's dex files. Works only on a device: on the JVM there are no
 * dex files and the scan throws.
 */
public class ClassUtil {

    /**
     * Names of all classes in the installed apk (base and splits) whose name starts with the
     * package name.
     */
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        // A set, so a class present in more than one apk is listed once.
        Set<String> classNames = new HashSet<>();
        for (String path : getSourcePaths(context)) {
            DexFile dexFile = null;
            try {
                // An IOException on any apk ends the whole scan and propagates, and the names
                // already gathered are dropped with it.
                dexFile = new DexFile(path);
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    String className = entries.nextElement();
                    // Plain prefix match: 'com.a' also matches 'com.ab.X', so a prefix ending in a
                    // dot keeps sibling packages out.
                    if (className.startsWith(packageName)) {
                        classNames.add(className);
                    }
                }
            } finally {
                if (dexFile != null) {
                    try {
                        // A close failure is swallowed so it cannot replace an exception from the
                        // scan or stop the next apk.
                        dexFile.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
        return classNames;
    }

    private static List<String> getSourcePaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        List<String> sourcePaths = new ArrayList<>();
        sourcePaths.add(applicationInfo.sourceDir);
        // Null when the app has no split apks, leaving only the base path.
        if (applicationInfo.splitSourceDirs != null) {
            for (String split : applicationInfo.splitSourceDirs) {
                sourcePaths.add(split);
            }
        }
        return sourcePaths;
    }
}
