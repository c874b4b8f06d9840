/*
 * Base screen that gives native pages one call to send a result through the router to the
 * __onCallback method of the page that opened them.
 */
package com.brivitro.fDriver;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.router.ZRouter;

/**
 * Base of the app's native screens.
 */
public class FDriverBaseActivity extends AppCompatActivity {

    /**
     * Hands a result to the page that opened this one through the router: its
     * {@code @RouterActivityCallBack __onCallback(Object)}.
     */
    public void callbackByZRouter(Object data) {
        ZRouter.callBack("__onCallback", data);
    }
}
