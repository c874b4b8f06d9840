/*
 * A checked exception with a fixed message and no cause attached.
 */
package com.brivitro.framework.zmas.zpackage.download;

/**
 * 文件下载失败
 */
public class PackageLoadFileException extends Exception {

    public PackageLoadFileException() {
        super("package file load failed");
    }
}
