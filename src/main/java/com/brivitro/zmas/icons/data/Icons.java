/*
 * Public mutable fields with no behavior; width and height are ints that default to zero.
 */
package com.brivitro.zmas.icons.data;

/**
 * 图标描述：name 为 "module/name"，color 为着色颜色（可空），size 为生成大小（px，可空）
 */
public class Icons {

    public String name;
    public String color;
    public Size size;

    public static class Size {
        public int width;
        public int height;
    }
}
