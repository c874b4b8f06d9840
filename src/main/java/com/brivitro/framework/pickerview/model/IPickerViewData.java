/*
 * Text contract for option items shown in the picker columns.
 */
package com.brivitro.framework.pickerview.model;

/**
 * An option item that gives its own text; other items show their toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
