/*
 * Tells single taps from double taps: each press bumps a counter and schedules a check 500 ms
 * later that reports a click or a double click to the TitleLayoutListener.
 */
package com.brivitro.framework.webapp.toolbar;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class OnMultiTouchListener implements View.OnTouchListener {
    private int clickCount = 0;
    private TitleLayoutListener titleLayoutListener;
    private Handler mHandler;
    public OnMultiTouchListener(TitleLayoutListener titleLayoutListener) {
        this.titleLayoutListener = titleLayoutListener;
        mHandler = new Handler();
    }

    @Override
    public boolean onTouch(View v,MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickCount++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(clickCount == 1) {
                            titleLayoutListener.onTitleClickListener();
                        }else if(clickCount == 2) {
                            titleLayoutListener.onTitleDoubleClickListener();
                        }
                        // Two presses 200 ms apart queue two checks; the first one to run sees a
                        // count of 2 and fires the double click, and this line removes the second
                        // check so it cannot fire too.
                        mHandler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }
                }, 500);
                break;
        }
        return false;
    }

}
