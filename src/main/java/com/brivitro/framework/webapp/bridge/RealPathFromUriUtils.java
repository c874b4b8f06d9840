/*
 * Turns a Uri returned by a picker into a filesystem path. File Uris give their path directly,
 * document Uris are decoded by provider authority, and other content Uris are resolved by reading
 * their _data column through queryData. Every failure returns null instead of throwing.
 */
package com.brivitro.framework.webapp.bridge;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册/文件选择返回的 Uri 转为文件路径
 */
public class RealPathFromUriUtils {

    /**
     * @return 文件路径，解析不到时返回 null
     */
    public static String getRealPathFromUri(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            switch (String.valueOf(uri.getAuthority())) {
                case "com.android.externalstorage.documents":
                    // primary:DCIM/a.jpg
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        // Example: the id splits to ["primary", "DCIM/a.jpg"], which gives the
                        // external storage root plus "/DCIM/a.jpg". Ids on any other volume return
                        // null.
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    // raw:/storage/emulated/0/Download/a.jpg 或下载记录id
                    if (docId.startsWith("raw:")) {
                        // Drops the 4-character "raw:" prefix, which leaves the absolute path.
                        return docId.substring(4);
                    }
                    try {
                        // Any other id is parsed as a numeric download row id and looked up under
                        // public_downloads; a non-numeric id returns null.
                        Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return queryData(activity, downloadUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // image:123
                    if (split.length < 2) {
                        return null;
                    }
                    Uri contentUri;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }
                    // The number after the type becomes the _ID selection argument. For example,
                    // "video:42" queries the video table for _ID 42, and an unknown type falls
                    // back to the external Files table.
                    return queryData(activity, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                default:
                    return queryData(activity, uri, null, null);
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(activity, uri, null, null);
        }
        return null;
    }

    private static String queryData(Activity activity, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor. A null cursor, no rows, a missing _data column or
        // any thrown exception all give null.
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
