/*
 * Package type codes kept as strings: older codes for config, resource, RN and web packages, and
 * newer codes for config, RN and web.
 */
package com.brivitro.framework.zmas.core;

public class Constant {

    public static final String PACKAGE_CONFIG_TYPE = "5";
    public static final String PACKAGE_RESOURCE_TYPE = "6";
    public static final String PACKAGE_RN_TYPE = "4";
    public static final String PACKAGE_WEB_TYPE = "8";

    public static final String PACKAGE_NEW_CONFIG_TYPE = "19";
    public static final String PACKAGE_NEW_RN_TYPE = "21";
    public static final String PACKAGE_NEW_WEB_TYPE = "22";

}
