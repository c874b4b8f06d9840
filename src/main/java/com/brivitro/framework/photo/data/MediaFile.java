/*
 * Describes one scanned photo or video. Equality and hashing use only the path, so the object
 * works in sets and as a map key.
 */
package com.brivitro.framework.photo.data;

import android.text.TextUtils;

import com.brivitro.framework.photo.type.MediaType;

/**
 * One photo or video; two MediaFiles with the same path are the same file.
 */
public class MediaFile {

    public String path;

    public MediaType type;

    /**
     * Video length in milliseconds, 0 for photos.
     */
    public long duration;

    public String folderName;

    /**
     * Filled from DATE_ADDED by the scanners, and used by MediaHandler to put the newest files
     * first.
     */
    public long dateToken;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaFile)) return false;
        // TextUtils.equals treats two null paths as equal, which matches hashCode returning 0 for
        // a null path.
        return TextUtils.equals(path, ((MediaFile) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
