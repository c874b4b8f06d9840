/*
 * A listener contract whose onError accepts any Exception, for example PackageLoadFileException.
 */
package com.brivitro.framework.zmas.zpackage.download;

/**
 * Result of a file download: the local path, or why it failed.
 */
public interface PackageLoadFileCallback {

    void onSuccess(String path);

    void onError(Exception e);
}
