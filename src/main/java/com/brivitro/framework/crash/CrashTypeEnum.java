/*
 * Crash kinds a crash record can carry; JAVA is the only value.
 */
package com.brivitro.framework.crash;

/**
 * The kind of crash a CrashDetailInfo describes.
 */
public enum CrashTypeEnum {
    JAVA
}
