/*
 * Bracketed tag strings for log lines: one general SDK tag, plus separate tags for feedback,
 * crash, network reporting, cat, logger, package, test and original output.
 */
package com.brivitro.framework.zmas.core.log;

public class ZMLogTag {

    /**
     * 日志标签
     */
    public static final String ZMAS = "[ZMAS]";
    public static final String ZM_FEEDBACK = "[ZMAS_Feedback]";
    public static final String ZM_CRASH = "[ZMAS_Crash]";
    public static final String ZM_NET_REPORTER = "[ZMAS_NetReporter]";
    public static final String ZM_CAT = "[ZMAS_Cat]";
    public static final String ZM_LOGGER = "[ZMAS_Logger]";
    public static final String ZM_PACKAGE = "[ZMAS_Package]";
    public static final String ZM_TEST = "[ZMAS_Test]";
    public static final String ZM_ORIGINAL = "[ZMAS_Original]";

}
