/*
 * Reasons a selection is refused, passed to the configured SelectErrorListener.
 */
package com.brivitro.framework.photo.type;

public enum ErrorType {
    FILE_MAX_SIZE, VIDEO_PLAY, MAX_COUNT
}
