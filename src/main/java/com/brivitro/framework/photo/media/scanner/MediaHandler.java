/*
 * Turns flat lists of scanned media into folder lists for the picker. Each result starts with a
 * folder holding every file, followed by one folder per album name in the order the names first
 * appear. The mixed variant also merges photos and videos by date and puts an all-videos folder in
 * second place.
 */
package com.brivitro.framework.photo.media.scanner;

import android.content.Context;

import com.brivitro.framework.photo.R;
import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.data.MediaFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups scanned files into folders: first an "all" folder, then one folder per album in the
 * order the albums first appear.
 */
public class MediaHandler {

    public static List<MediaFolder> getImageFolder(Context context, List<MediaFile> photos) {
        return group(context.getString(R.string.photo_all_image), photos);
    }

    public static List<MediaFolder> getVideoFolder(Context context, List<MediaFile> videos) {
        return group(context.getString(R.string.photo_all_video), videos);
    }

    /**
     * Photos and videos together, newest first; a folder of all videos follows the "all" folder.
     */
    public static List<MediaFolder> getMediaFolder(Context context, List<MediaFile> photos, List<MediaFile> videos) {
        // Photos and videos are merged into a new list, so sorting does not reorder the caller's
        // lists.
        List<MediaFile> all = new ArrayList<>(photos);
        all.addAll(videos);
        // Sorted by dateToken, highest first. Collections.sort is stable, so files with equal
        // dates keep photos ahead of videos.
        Collections.sort(all, (a, b) -> Long.compare(b.dateToken, a.dateToken));
        List<MediaFolder> folders = group(context.getString(R.string.photo_all_media), all);
        // The videos folder is inserted at index 1 after grouping, so every album folder moves
        // down one place. With no videos, no such folder is added.
        if (!videos.isEmpty()) {
            folders.add(1, new MediaFolder(context.getString(R.string.photo_all_video), new ArrayList<>(videos)));
        }
        return folders;
    }

    private static List<MediaFolder> group(String allName, List<MediaFile> files) {
        List<MediaFolder> folders = new ArrayList<>();
        // The all folder gets its own copy of the list, so changes to one folder's list do not
        // reach the others.
        folders.add(new MediaFolder(allName, new ArrayList<>(files)));
        Map<String, List<MediaFile>> albums = new LinkedHashMap<>();
        for (MediaFile file : files) {
            // A null album name is grouped under the empty string, so all files without a name end
            // up in one folder.
            String name = file.folderName == null ? "" : file.folderName;
            List<MediaFile> list = albums.get(name);
            if (list == null) {
                list = new ArrayList<>();
                albums.put(name, list);
            }
            list.add(file);
        }
        // The LinkedHashMap keeps first-seen order. For files in albums A, B, A, the folders are
        // all, A with 2 files, then B with 1 file.
        for (Map.Entry<String, List<MediaFile>> album : albums.entrySet()) {
            folders.add(new MediaFolder(album.getKey(), album.getValue()));
        }
        return folders;
    }
}
