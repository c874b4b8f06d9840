/*
 * Which media the picker scans: photos, videos or both, choosing the load task.
 */
package com.brivitro.framework.photo.type;

public enum MediaSelectType {
    PHOTO, VIDEO, ALL
}
