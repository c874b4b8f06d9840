/*
 * Tags a type with its route path and a paths string; the tag stays in class files, not at run
 * time.
 */
package com.brivitro.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {

    String path();

    String paths() default "[]";

}
