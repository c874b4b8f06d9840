/*
 * Holds a user's ID, code, name and site code as public mutable strings, all set by one
 * constructor.
 */
package com.brivitro.framework.original.core.bean;

public class ZOriginalUserInfo {
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 用户编码
     */
    public String userCode;
    /**
     * 姓名
     */
    public String userName;
    /**
     * 网点编码
     */
    public String siteCode;

    public ZOriginalUserInfo(String userId, String userCode, String userName, String siteCode) {
        this.userId = userId;
        this.userCode = userCode;
        this.userName = userName;
        this.siteCode = siteCode;
    }

    @Override
    public String toString() {
        // Produces, for example, UserInfo{userId='u1', userCode='c1', userName='n', site='s1'}.
        // The site code appears under the key site, and a null field prints as null inside the
        // quotes.
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userCode='" + userCode + '\'' +
                ", userName='" + userName + '\'' +
                ", site='" + siteCode + '\'' +
                '}';
    }
}
