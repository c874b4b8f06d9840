/*
 * Mutable public-field value with no methods; all four fields start at zero.
 */
package com.brivitro.parklocation.entity;

/**
 * A fix with its park-map point: x, y are map coordinates, latitude/longitude the raw GPS values.
 */
public class Position {
    public double latitude;
    public double longitude;
    public int x;
    public int y;
}
