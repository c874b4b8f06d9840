/*
 * Kind of one scanned media file, used to route grid taps.
 */
package com.brivitro.framework.photo.type;

/**
 * A MediaFile with no type (null) is the grid's take-picture cell.
 */
public enum MediaType {
    PHOTO, VIDEO
}
