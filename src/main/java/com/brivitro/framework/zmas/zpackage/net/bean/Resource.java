/*
 * Two public string fields, both null until set, with no accessors or checks.
 */
package com.brivitro.framework.zmas.zpackage.net.bean;

/**
 * 资源下发: one named entry of a resource package.
 */
public class Resource {

    public String name;
    public String file;
}
