/*
 * Template for reading a content provider into a typed list. queryMedia runs one ContentResolver
 * query built from the subclass's URI, projection, selection, arguments and sort order, then turns
 * each row into a T through parse.
 */
package com.brivitro.framework.photo.media.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class BaseMediaScanner<T> {

    private Context mContext;

    public BaseMediaScanner(Context context) {
        mContext = context;
    }

    public ArrayList<T> queryMedia() {
        ArrayList<T> mediaFileList = new ArrayList<>();
        // A null cursor leads to an empty list instead of an error.
        Cursor cursor = mContext.getContentResolver().query(getScanUri(), getProjection(), getSelection(), getSelectionArgs(), getOrder());
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // parse must read only the current row and must not move the cursor, or the loop
                // would skip rows.
                mediaFileList.add(parse(cursor));
            }
            cursor.close();
        }

        return mediaFileList;
    }

    protected abstract Uri getScanUri();

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    protected abstract String getOrder();

    protected abstract T parse(Cursor cursor);
}
