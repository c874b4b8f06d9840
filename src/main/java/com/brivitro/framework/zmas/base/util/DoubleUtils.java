/*
 * Multiplies and divides doubles through BigDecimal values built from Double.toString, so results
 * follow the printed decimal digits rather than binary rounding error: mul(0.1, 3) gives 0.3, not
 * 0.30000000000000004.
 */
package com.brivitro.framework.zmas.base.util;

import java.math.BigDecimal;

/**
 * Double类型计算工具类
 *
 */
public class DoubleUtils {
    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        double result = 0;
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        try {
            result = b1.multiply(b2).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 除法，超出位数直接舍去
     *
     * @param scale 保留的小数点位数
     */
    public static double div(double v1, double v2, int scale) {
        double result = 0;
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        try {
            // ROUND_DOWN truncates toward zero: div(10, 3, 2) gives 3.33 and div(-2, 3, 2) gives
            // -0.66; division by zero throws, which is caught and returns 0.
            result = b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
