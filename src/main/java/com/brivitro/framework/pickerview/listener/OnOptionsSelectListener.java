/*
 * Receives the confirmed selection when submit is tapped, together with the tapped view.
 */
package com.brivitro.framework.pickerview.listener;

import android.view.View;

/**
 * Selected index of each column; a column the picker does not have reports 0.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
