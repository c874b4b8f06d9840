/*
 * Whether a camera capture records a still image or a video.
 */
package com.brivitro.framework.photo.take;

public enum CameraType {
    IMAGE, VIDEO
}
