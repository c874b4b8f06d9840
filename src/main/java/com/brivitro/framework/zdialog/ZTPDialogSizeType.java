/*
 * Chosen separately for each side; ZTPDialogController's size turns each value into pixels or a
 * LayoutParams value.
 */
package com.brivitro.framework.zdialog;

/**
 * How a ZTPDialog's width or height is given. PRRCENTAGE (sic) is a share of the screen.
 */
public enum ZTPDialogSizeType {
    MATCH_PARENT,
    WRAP_CONTENT,
    PRRCENTAGE
}
