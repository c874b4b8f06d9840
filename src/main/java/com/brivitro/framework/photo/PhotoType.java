/*
 * Lists the picker's two modes: picking media, or editing a tapped image.
 */
package com.brivitro.framework.photo;

/**
 * SELECT picks media; HEAD opens the editor on the tapped image and sends the edited file.
 */
public enum PhotoType {
    SELECT, HEAD
}
