package com.brivitro.framework.zmas.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运行环境: 0 and 1 are debug environments, 2 is release.
 */
@IntDef({0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface ZMASEnvironmentType {
}
