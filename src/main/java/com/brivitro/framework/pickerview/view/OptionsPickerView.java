/*
 * Shows one to three NumberPicker columns of options and keeps the chosen indexes in a three-slot
 * array that every path reads and writes. setPicker or setNPicker stores the column data, rebuilds
 * the columns through addColumn and renders them with showSelected, and setSelectOptions writes
 * indexes and renders again. A wheel change reads all columns back into the array and renders
 * again, so linked columns to its right refill from the new parent. It then reports the indexes to
 * the change listener, and returnData does the same read before reporting to the select listener.
 */
package com.brivitro.framework.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.brivitro.framework.pickerview.configure.PickerOptions;
import com.brivitro.framework.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Option picker with one to three columns, either linked (setPicker: each column lists the
 * children of the item selected to its left) or independent (setNPicker). Selections are indexes.
 */
public class OptionsPickerView<T> extends BasePickerView {

    /**
     * Data of each column: linked, level k nests k lists deep; independent, a plain list each.
     */
    private List<?>[] levels = new List<?>[0];
    /**
     * True for setPicker data, where items(k) walks down the nested lists; false for setNPicker,
     * where each level is shown as it stands.
     */
    private boolean linkage;
    /**
     * One picker per data level, recreated on each setData; its length, not 3, bounds the render
     * and read loops.
     */
    private NumberPicker[] pickers = new NumberPicker[0];
    /**
     * Always three slots, so listeners always get three values; readColumns sets the slots past
     * the column count to 0.
     */
    private final int[] selected = new int[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setData(true, optionsItems);
    }

    /**
     * Linked data: options2Items.get(i) holds the second column's items when first-column item i
     * is selected.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setData(true, options1Items, options2Items);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        setData(true, options1Items, options2Items, options3Items);
    }

    /**
     * Independent columns: each list is shown whole, whatever the other columns select.
     */
    public void setNPicker(List<T> options1Items) {
        setData(false, options1Items);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items) {
        setData(false, options1Items, options2Items);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        setData(false, options1Items, options2Items, options3Items);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /**
     * Values are clamped by showSelected, so 9 over a 3-item column becomes 2. If no data is set
     * yet, there are no columns and the indexes wait in selected until setData renders them.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        showSelected();
    }

    /**
     * Replaces any earlier columns but keeps selected, so indexes chosen before the data arrive
     * are applied, clamped, once the columns exist.
     */
    private void setData(boolean linkage, List<?>... levels) {
        this.linkage = linkage;
        this.levels = levels;
        removeColumns();
        pickers = new NumberPicker[levels.length];
        // One listener shared by all columns: any change re-reads every column, since a change on
        // the left can refill and reclamp the columns to its right.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // readColumns also renders again, so the indexes reported below are already
                // clamped into the refilled columns.
                readColumns();
                if (mPickerOptions.optionsSelectChangeListener != null) {
                    mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(selected[0], selected[1], selected[2]);
                }
            }
        };
        for (int i = 0; i < levels.length; i++) {
            pickers[i] = addColumn(listener);
        }
        showSelected();
    }

    /**
     * Items of column k: linked, the children of the items selected in the columns before it.
     */
    private List<?> items(int k) {
        // For linked data this descends one level per earlier column; for k = 2 with selections
        // (1, 0) it returns levels[2].get(1).get(0). A null list or an index past its end gives
        // null, which shows as an empty column.
        Object node = levels[k];
        if (linkage) {
            for (int j = 0; j < k; j++) {
                List<?> list = (List<?>) node;
                node = list != null && selected[j] < list.size() ? list.get(selected[j]) : null;
            }
        }
        return (List<?>) node;
    }

    private static String text(Object item) {
        // Items that implement IPickerViewData supply their own label; anything else goes through
        // String.valueOf, so a null item shows as "null".
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    private void readColumns() {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = i < pickers.length ? pickers[i].getValue() : 0;
        }
        showSelected();
    }

    /**
     * Fills each column and clamps its selection into it; an empty column shows one blank row.
     */
    private void showSelected() {
        for (int i = 0; i < pickers.length; i++) {
            List<?> items = items(i);
            int size = items == null ? 0 : items.size();
            // At least one row, because the picker's range runs from 0 to length - 1. In an empty
            // column that row stays blank; otherwise the loop overwrites texts[0].
            String[] texts = new String[Math.max(size, 1)];
            texts[0] = "";
            for (int j = 0; j < size; j++) {
                texts[j] = text(items.get(j));
            }
            // Clamps into 0..rows-1; index 5 over 3 rows becomes 2, and a negative index becomes
            // 0.
            selected[i] = Math.max(0, Math.min(selected[i], texts.length - 1));
            // Cleared first so the old array is never paired with the new min and max while they
            // change; the new texts are set only after the range fits them.
            pickers[i].setDisplayedValues(null);
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(texts.length - 1);
            pickers[i].setDisplayedValues(texts);
            pickers[i].setValue(selected[i]);
        }
    }

    @Override
    protected void returnData(View v) {
        // Reads the wheels again so the reported indexes are the ones shown.
        readColumns();
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        }
    }
}
