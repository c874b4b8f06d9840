/*
 * Holds the fields read from one scanned ID card. They are either passed in one by one or copied
 * from a ResultData returned by the scanning SDK, and are exposed through getters plus an isMan
 * check on the sex text. There are no setters, so an instance keeps its values after construction.
 */
package com.brivitro.framework.idcard;

import com.pelrofen.idcardscan.sdk.ResultData;

public class IDCardBean {

    private String name;
    private String id;
    private String sex;
    private String birthday;
    private String address;
    private String national;
    private String path;
    private boolean isFront;
    private String issueAuthority;
    private String validity;

    public static final String SEX_MAN = "男";
    public static final String SEX_FEMALE = "女";

    /**
     * The argument order differs from the field order: isFront comes before issueAuthority and
     * validity, and path is last.
     */
    public IDCardBean(String name, String id, String sex, String birthday, String address, String national, boolean isFront, String issueAuthority, String validity, String path) {
        this.name = name;
        this.id = id;
        this.sex = sex;
        this.birthday = birthday;
        this.address = address;
        this.path = path;
        this.national = national;
        this.isFront = isFront;
        this.issueAuthority = issueAuthority;
        this.validity = validity;
    }

    /**
     * With null data every string stays null and isFront stays false, so the caller gets an empty
     * bean instead of an exception.
     */
    public IDCardBean(ResultData data) {
        if (data != null) {
            this.name = data.getName();
            this.id = data.getId();
            this.sex = data.getSex();
            this.birthday = data.getBirthday();
            this.address = data.getAddress();
            this.national = data.getNational();
            this.isFront = data.isFront();
            this.issueAuthority = data.getIssueauthority();
            this.validity = data.getValidity();
            this.path = data.getOriImagePath();
        }
    }

    public boolean isMan() {
        // This is a substring test, so any sex text containing SEX_MAN counts as true; null or any
        // other text, including SEX_FEMALE, gives false.
        return sex != null && sex.contains(SEX_MAN);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getPath() {
        return path;
    }

    public String getNational() {
        return national;
    }

    public boolean isFront() {
        return isFront;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }

    public String getValidity() {
        return validity;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside the quotes.
        return "IDCardBean{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", national='" + national + '\'' +
                ", isFront=" + isFront +
                ", issueAuthority='" + issueAuthority + '\'' +
                ", validity='" + validity + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
