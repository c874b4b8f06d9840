/*
 * Declares a single position value, TOP.
 */
package com.brivitro.framework.photo;

public enum PositionType {
    TOP
}
