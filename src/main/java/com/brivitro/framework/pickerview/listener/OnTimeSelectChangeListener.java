/*
 * Reports the chosen date each time a time column changes.
 */
package com.brivitro.framework.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
