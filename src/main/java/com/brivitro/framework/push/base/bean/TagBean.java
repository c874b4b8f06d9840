/*
 * Holds four tag parts and joins them into a single tag string.
 */
package com.brivitro.framework.push.base.bean;

/**
 * <p>
 * 标签信息<br/>
 * <br/>
 */

public class TagBean {
    public String area;
    public String node;
    public String dept;
    public String single;

    public TagBean(String area, String node, String dept, String single) {
        this.area = area;
        this.node = node;
        this.dept = dept;
        this.single = single;
    }

    /**
     * For example, parts "a", "b", "c", "d" give "area:a;node:b;dept:c;single:d;", and a null part
     * appears as the text "null".
     */
    public String getTag() {
        return "area:" + area + ";node:" + node + ";dept:" + dept + ";single:" + single + ";";
    }
}
