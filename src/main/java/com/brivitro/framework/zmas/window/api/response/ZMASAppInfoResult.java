/*
 * Carries four app strings, and toString quotes each one, so a null field prints as 'null' inside
 * the quotes.
 */
package com.brivitro.framework.zmas.window.api.response;

public class ZMASAppInfoResult {

    public String version;
    public String buildVersion;
    public String name;
    public String bundleId;



    @Override
    public String toString() {
        return "ZMASAppInfoResult{" +
                "version='" + version + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", name='" + name + '\'' +
                ", bundleId='" + bundleId + '\'' +
                '}';
    }
}
