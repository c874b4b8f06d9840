/*
 * Shows a message as a centered toast built from layout_custom_toast, with a long or short
 * duration. The resource-id overloads resolve the string and hand it to the text overloads, which
 * do the work. One static soft reference holds the last toast shown, so each call cancels the
 * previous toast before replacing it and the newest message wins. A null context or empty text is
 * ignored, and any error while building or showing the toast is printed and swallowed.
 */
package com.brivitro.fDriver.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitro.fDriver.R;

import java.lang.ref.SoftReference;

public class ToastUtil {

    /**
     * Shared by both durations, so only the latest toast is kept; if it has been collected, get()
     * returns null and nothing is cancelled.
     */
    private static SoftReference<Toast> toastSoftReference;

    //显示Toast文本,Toast显示长时间，显示内容为resId
    public static void toastLong(Context context, int resId) {
        if (context != null && context.getResources() != null) {
            String text = context.getResources().getString(resId);
            toastLong(context, text);
        }
    }

    //显示Toast文本,Toast显示长时间
    public static void toastLong(Context context, String text) {
        if (context == null) {
            return;
        }
        try {
            if (context.getApplicationContext() == null) {
                return;
            }
            // Empty or null text returns before the cancel below, so a toast already on screen
            // stays visible.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // Cancelling first hides the old toast at once instead of letting it run out its
            // duration.
            if (toastSoftReference != null && toastSoftReference.get() != null) {
                toastSoftReference.get().cancel();
            }
            toastSoftReference = new SoftReference<>(new Toast(context.getApplicationContext()));
            toastSoftReference.get().setGravity(Gravity.CENTER, 0, 0);
            toastSoftReference.get().setDuration(Toast.LENGTH_LONG);

            // The layout must contain a TextView with id tv_toast_msg, which receives the message
            // before the view is set and shown.
            View toastView = LinearLayout.inflate(context.getApplicationContext(), R.layout.layout_custom_toast, null);

            TextView toastTV = toastView.findViewById(R.id.tv_toast_msg);
            toastTV.setText(text);

            toastSoftReference.get().setView(toastView);

            toastSoftReference.get().show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    //显示Toast文本,Toast显示短时间
    public static void toast(Context context, int resId) {
        if (context != null && context.getResources() != null) {
            String text = context.getResources().getString(resId);
            toast(context, text);
        }
    }

    //显示Toast文本,Toast显示短时间
    public static void toast(Context context, String text) {
        if (context == null) {
            return;
        }
        try {
            if (context.getApplicationContext() == null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                return;
            }

            if (toastSoftReference != null && toastSoftReference.get() != null) {
                toastSoftReference.get().cancel();
            }
            toastSoftReference = new SoftReference<>(new Toast(context.getApplicationContext()));
            toastSoftReference.get().setGravity(Gravity.CENTER, 0, 0);
            // Identical to toastLong apart from LENGTH_SHORT, so any change to the layout or
            // placement has to be made in both methods.
            toastSoftReference.get().setDuration(Toast.LENGTH_SHORT);

            View toastView = LinearLayout.inflate(context.getApplicationContext(), R.layout.layout_custom_toast, null);

            TextView toastTV = toastView.findViewById(R.id.tv_toast_msg);
            toastTV.setText(text);

            toastSoftReference.get().setView(toastView);

            toastSoftReference.get().show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
