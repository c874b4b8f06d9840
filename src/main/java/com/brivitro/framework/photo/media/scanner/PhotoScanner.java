/*
 * Supplies the MediaStore query for images and turns each cursor row into a photo MediaFile. The
 * URI, projection, selection with its arguments and sort order are given through overrides, and
 * parse maps one row.
 */
package com.brivitro.framework.photo.media.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brivitro.framework.photo.data.MediaFile;
import com.brivitro.framework.photo.type.MediaType;

/**
 * Images from MediaStore (jpeg, png, webp, gif), newest first.
 */
public class PhotoScanner extends BaseMediaScanner<MediaFile> {

    public PhotoScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getScanUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
    }

    @Override
    protected String getSelection() {
        // Four placeholders, one for each entry in getSelectionArgs. The two must stay the same
        // length and in the same order.
        return MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{"image/jpeg", "image/png", "image/webp", "image/gif"};
    }

    @Override
    protected String getOrder() {
        // Sorted in the query itself, so rows arrive newest first.
        return MediaStore.Images.Media.DATE_ADDED + " DESC";
    }

    @Override
    protected MediaFile parse(Cursor cursor) {
        MediaFile mediaFile = new MediaFile();
        // getColumnIndexOrThrow throws if a column is missing from the projection, so the
        // projection and parse must read the same columns.
        mediaFile.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        mediaFile.folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        mediaFile.dateToken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
        // Duration is not read for images, so it stays 0.
        mediaFile.type = MediaType.PHOTO;
        return mediaFile;
    }
}
