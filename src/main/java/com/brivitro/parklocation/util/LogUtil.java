/*
 * Takes a message string and returns without acting on it.
 */
package com.brivitro.parklocation.util;

public class LogUtil {
    public static void log(String msg) {
    }
}
