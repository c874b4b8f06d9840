/*
 * Supplies the MediaStore query for videos and turns each cursor row into a video MediaFile. The
 * URI, projection, selection with its arguments and sort order are given through overrides, and
 * parse maps one row, including its duration.
 */
package com.brivitro.framework.photo.media.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

/**
 * Videos from MediaStore (mp4, 3gp, avi), newest first.
 */
public class VideoScanner extends BaseMediaScanner<MediaFile> {

    public VideoScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        // DURATION is in the projection because parse reads it; without it, getColumnIndexOrThrow
        // would throw.
        return new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION};
    }

    @Override
    protected String getSelection() {
        // Three placeholders matching the three MIME types in getSelectionArgs, in the same order.
        return MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=?";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{"video/mp4", "video/3gpp", "video/avi"};
    }

    @Override
    protected String getOrder() {
        // Sorted in the query itself, so rows arrive newest first.
        return MediaStore.Video.Media.DATE_ADDED + " DESC";
    }

    @Override
    protected MediaFile parse(Cursor cursor) {
        MediaFile mediaFile = new MediaFile();
        mediaFile.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        mediaFile.folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        mediaFile.dateToken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
        // The duration is read as MediaStore reports it and stored in the field that MediaFile
        // documents as milliseconds.
        mediaFile.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        mediaFile.type = MediaType.VIDEO;
        return mediaFile;
    }
}
