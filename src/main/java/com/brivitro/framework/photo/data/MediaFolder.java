/*
 * Pairs a folder's display name with the files grouped under it. The list is stored as given, not
 * copied.
 */
package com.brivitro.framework.photo.data;

import java.util.List;

public class MediaFolder {

    public String folderName;

    public List<MediaFile> mediaFileList;

    public MediaFolder(String folderName, List<MediaFile> mediaFileList) {
        this.folderName = folderName;
        this.mediaFileList = mediaFileList;
    }
}
