/*
 * A read-only holder with no setters: its fields are filled by reflection-based deserialisation
 * and stay null when absent from the source.
 */
package com.brivitro.fDriver.dialog;

/**
 * Bean for one label chip of ZTOAlertDialog: its text and, as "#RRGGBB" strings, its text and
 * background colours (empty keeps the default look).
 */
public class DialogLabel {

    private String labelName;
    private String fontColor;
    private String backgroundColor;

    public String getLabelName() {
        return labelName;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
