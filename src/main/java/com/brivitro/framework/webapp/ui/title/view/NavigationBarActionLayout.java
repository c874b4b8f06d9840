/*
 * A LinearLayout of navigation bar action views in which a child can be found by the tag set on
 * it.
 */
package com.brivitro.framework.webapp.ui.title.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NavigationBarActionLayout extends LinearLayout {
    public NavigationBarActionLayout(Context context) {
        super(context);
    }

    public NavigationBarActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBarActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取指定tag的View
     */
    public View getChildOfTag(Object tag){
        // Children are scanned in index order and the first match is returned, so duplicate tags
        // resolve to the lowest index; an empty layout returns null.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object childTag = child.getTag();
            // When both tags are Strings they are compared by text, so a tag built at runtime
            // still matches an equal literal.
            if (childTag instanceof String && tag instanceof String && TextUtils.equals(childTag.toString(), tag.toString())){
                return child;
            }else {
                // Every other tag is matched by reference identity, so a null tag matches the
                // first child that has no tag.
                if (childTag==tag){
                    return child;
                }
            }
        }
        return null;
    }
}
