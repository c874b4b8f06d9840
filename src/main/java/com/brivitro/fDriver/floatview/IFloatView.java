package com.brivitro.fDriver.floatview;

import android.view.View;

/**
 * Contract for an overlay view that can be attached, hidden, moved and whose position is kept
 * between sessions.
 */
public interface IFloatView {

    /**
     * init params
     */
    void initWindowParams();

    /**
     * get the float view's floating position
     *
     * @return float view position{@link FloatViewPosition}
     */
    FloatViewPosition getFloatViewPosition();

    /**
     * save the float view's floating position
     *
     * @param x
     * @param y
     */
    void saveFloatViewPosition(int x, int y);

    /**
     * get the bind float view
     *
     * @return float view
     */
    View getBindView();

    /**
     * remove float view from view hierarchy.
     */
    void removeFloatView();

    /**
     * add float view to view hierarchy if not exist
     */
    void addFloatView();

    /**
     * hide from user
     */
    void hideFloatView();

    /**
     * show to user
     */
    void showFloatView();

    /**
     * notify float changed
     */
    void notifyFloatView();
}
