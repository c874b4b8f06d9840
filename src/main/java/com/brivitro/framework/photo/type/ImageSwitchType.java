/*
 * Whether the picker lets the user choose one file or several.
 */
package com.brivitro.framework.photo.type;

public enum ImageSwitchType {
    SINGLE, MULTI
}
