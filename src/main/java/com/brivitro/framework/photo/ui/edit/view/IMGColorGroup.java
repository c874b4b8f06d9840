/*
 * Radio group that reads its children as IMGColorRadio and reports or selects the checked one by
 * its getColor value.
 */
package com.brivitro.framework.photo.ui.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class IMGColorGroup extends RadioGroup {
    public IMGColorGroup(Context context) {
        super(context);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns -1 when no button is checked, since findViewById then finds nothing.
     */
    public int getCheckColor() {
        RadioButton radio = findViewById(getCheckedRadioButtonId());
        if (radio != null) {
            return ((IMGColorRadio)radio).getColor();
        }
        return -1;
    }

    public void setCheckColor(int color) {
        int count = getChildCount();
        // Checks only the first child whose colour matches; if none match, the current selection
        // is left as it is.
        for (int i = 0; i < count; i++) {
            IMGColorRadio radio = (IMGColorRadio)getChildAt(i);
            if (radio.getColor() == color) {
                radio.setChecked(true);
                return;
            }
        }
    }
}
