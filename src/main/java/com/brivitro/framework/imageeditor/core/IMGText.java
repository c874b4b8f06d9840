/*
 * Immutable pair of sticker text and colour, fixed at construction and only read afterwards.
 */
package com.brivitro.framework.imageeditor.core;

/**
 * The content of a text sticker: the words and their colour.
 */
public class IMGText {

    private final String text;

    private final int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
