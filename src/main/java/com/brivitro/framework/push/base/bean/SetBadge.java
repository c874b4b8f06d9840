/*
 * Carries a badge count for a registration ID, both passed to the constructor; badge is an Integer
 * and may be null.
 */
package com.brivitro.framework.push.base.bean;

/**
 * <p>
 * 设置角标数量<br/>
 * <br/>
 */

public class SetBadge {
    public String registrationId;
    public Integer badge;

    public SetBadge(String registrationId, Integer badge) {
        this.registrationId = registrationId;
        this.badge = badge;
    }
}
