/*
 * Lists the two ways the picker can show its close control.
 */
package com.brivitro.framework.photo;

/**
 * How the picker's close control is shown: the close icon or the close text.
 */
public enum PhotoCloseType {
    ICON, TEXT
}
