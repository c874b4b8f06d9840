/*
 * Reports column indices each time the options selection changes.
 */
package com.brivitro.framework.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
