/*
 * Numeric media codes, 1 for photo and 2 for video, returned by getValue.
 */
package com.brivitro.framework.zmas.window.api.photo;

/**
 * 媒体类型，与相册参数 mediaType 的取值一致
 */
public enum MediaType {
    PHOTO(1),
    VIDEO(2);

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
