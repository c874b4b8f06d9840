/*
 * Type annotation with runtime retention, so a page class's name and module can be read by
 * reflection while the app runs; a module left out reads as an empty string.
 */
package com.brivitro.framework.zmas.cat.page;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面名称: the name and module a page class reports under; PageNameManager reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageName {

    String name();

    String moduleId() default "";
}
