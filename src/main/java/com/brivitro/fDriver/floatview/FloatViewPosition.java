/*
 * Mutable pair of window offsets, saved between runs.
 */
package com.brivitro.fDriver.floatview;

public class FloatViewPosition {

    public int x;
    public int y;

    public FloatViewPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
