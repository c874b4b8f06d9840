/*
 * Mutable holder that UpgradeManager's setters fill and the repository copies into each request.
 */
package com.brivitro.framework.upgrade.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Who is asking: the user and site set on UpgradeManager plus the custom gray rules, sent with the
 * check so the server can roll a version out to part of its users.
 */
public class GrayScale {
    public String userCode;
    public String userId;
    public String site;
    /**
     * Keeps insertion order, and a repeated key replaces its earlier value.
     */
    public final Map<String, String> grayRules = new LinkedHashMap<>();
}
