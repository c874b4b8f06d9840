/*
 * A FrameLayout that serves as the IMiniNavigationBar for the pop display mode, so code holding
 * only the interface can treat it like the other title bars.
 */
package com.brivitro.framework.webapp.ui.title.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brivitro.framework.webapp.ui.title.mini.IMiniNavigationBar;

/**
 * pop 弹出模式 TitleLayout
 */
public class PopTitleLayout extends FrameLayout implements IMiniNavigationBar {

    public PopTitleLayout(Context context) {
        super(context);
    }

    /**
     * Constructor the layout inflater calls when this view is declared in XML; attrs carries the
     * attributes from the layout file.
     */
    public PopTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets a caller or subclass supply a default style attribute, passed unchanged to FrameLayout
     * along with the XML attributes.
     */
    public PopTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackClickListener(OnClickListener listener) {

    }

    @Override
    public void setCloseClickListener(OnClickListener listener) {

    }

    @Override
    public void setHomeClickListener(OnClickListener listener) {

    }

    @Override
    public void setMoreClickListener(OnClickListener listener) {

    }

    @Override
    public void setHomeVisibility(int visible) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setTitleColor(int titleColor) {

    }

    @Override
    public void setTitleSize(float size) {

    }

    @Override
    public void setTheme(int theme) {

    }
}
