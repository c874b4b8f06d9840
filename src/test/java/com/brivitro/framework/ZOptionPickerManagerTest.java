/*
 * Tests ZOptionPickerManager.show. It takes the activity, the column count, the picker type, the
 * callback, preselected indexes or null, and the data. In cascade mode the data is a tree of
 * MultiStageBean, and each column lists the children of the row chosen to its left. With none,
 * each list fills its own column. Both modes report the chosen row indexes, keyed by column
 * position as a string.
 */
package com.brivitro.framework;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.brivitro.framework.pickerview.PickerTypeEnum;
import com.brivitro.framework.pickerview.R;
import com.brivitro.framework.pickerview.bean.MultiStageBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZOptionPickerManagerTest {

    /**
     * Cleared before each fill, so only the latest confirm's indexes remain.
     */
    private final Map<Object, Object> result = new HashMap<>();
    private final boolean[] cancelled = new boolean[1];
    private final ISelectCallback callback = (isCancel, select) -> {
        cancelled[0] = isCancel;
        result.clear();
        result.putAll(select);
    };

    private static NumberPicker column(Dialog dialog, int i) {
        return (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.picker_columns)).getChildAt(i);
    }

    /**
     * Keys are the column positions as strings. The third key is always present, even for two
     * columns.
     */
    private static Map<String, Integer> indexes(int first, int second, int third) {
        Map<String, Integer> map = new HashMap<>();
        map.put("0", first);
        map.put("1", second);
        map.put("2", third);
        return map;
    }

    @Test
    public void cascadePickerListsTheChildrenAndConfirmGivesTheIndexes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson accepts the unquoted names and single quotes. The tree is 浙江 with 杭州 (西湖, 滨江) and
        // 宁波 (no list), then 江苏 with 南京 (玄武).
        String json = "[{name:'浙江',list:[{name:'杭州',list:[{name:'西湖'},{name:'滨江'}]},{name:'宁波'}]},"
                + "{name:'江苏',list:[{name:'南京',list:[{name:'玄武'}]}]}]";
        ArrayList<MultiStageBean> provinces = new ArrayList<>(Arrays.asList(new Gson().fromJson(json, MultiStageBean[].class)));

        // Without a preselection the second of two items is selected.
        ZOptionPickerManager.getInstance().show(activity, 3, PickerTypeEnum.cascade, callback, null, provinces);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 1 is 江苏, so the second column holds its only city, 南京.
        assertEquals(1, column(dialog, 0).getValue());
        assertArrayEquals(new String[]{"南京"}, column(dialog, 1).getDisplayedValues());

        // A city without areas gets one blank area.
        ZOptionPickerManager.getInstance().show(activity, 3, PickerTypeEnum.cascade, callback, indexes(0, 1, 0), provinces);
        dialog = ShadowDialog.getLatestDialog();
        assertArrayEquals(new String[]{"杭州", "宁波"}, column(dialog, 1).getDisplayedValues());
        assertArrayEquals(new String[]{""}, column(dialog, 2).getDisplayedValues());
        // Back to 杭州: the third column lists its areas.
        column(dialog, 1).setValue(0);
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The third index is 0, the first of 杭州's areas.
        assertEquals(indexes(0, 0, 0), result);
        assertArrayEquals(new String[]{"西湖", "滨江"}, column(dialog, 2).getDisplayedValues());
        assertFalse(cancelled[0]);
    }

    @Test
    public void independentColumnsConfirmGivesTheIndexes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two columns with rows 1 and 2 preselected, which gives b and z. The third index, 0, has
        // no column.
        ZOptionPickerManager.getInstance().show(activity, 2, PickerTypeEnum.none, callback, indexes(1, 2, 0),
                new ArrayList<>(Arrays.asList("a", "b", "c")), new ArrayList<>(Arrays.asList("x", "y", "z")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.picker_columns)).getChildCount());
        assertArrayEquals(new String[]{"x", "y", "z"}, column(dialog, 1).getDisplayedValues());
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The reported map still has key 2 with value 0, although only two columns are shown.
        assertEquals(indexes(1, 2, 0), result);
        assertFalse(dialog.isShowing());

        // Lists that are not ArrayLists show the picker as well.
        ZOptionPickerManager.getInstance().show(activity, 1, PickerTypeEnum.none, callback, null, Arrays.asList("p", "q"));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertArrayEquals(new String[]{"p", "q"}, column(dialog, 0).getDisplayedValues());
    }
}
