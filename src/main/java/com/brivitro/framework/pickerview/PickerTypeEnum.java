/*
 * Names how the columns of an option picker relate to each other.
 */
package com.brivitro.framework.pickerview;

/**
 * Option picker columns: cascade, where each column lists the children of the item selected to
 * its left, or none, independent lists.
 */
public enum PickerTypeEnum {
    cascade,
    none
}
