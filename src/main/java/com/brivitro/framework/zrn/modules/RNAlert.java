/*
 * Presents modal alert dialogs for JavaScript, either a plain message or one with text fields.
 * show picks the host activity, then routes by the "type" param: "text" goes to showWithInput and
 * anything else goes to the plain show. Both builders map a one- or two-entry "titles" array onto
 * dialog buttons whose listeners report a button index and title through the callback. The input
 * variant builds EditTexts with createMessageView and, when a button is clicked, collects their
 * text with getInputs and reports it through onCallback.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.tools.DisplayUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.ui.dialog.IDialog;
import com.brivitro.framework.ui.dialog.ZTPDialog;
import com.brivitro.framework.zrn.R;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.react.ZRNActivityManager;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

public class RNAlert extends LegoRNJavaModule {

    public RNAlert(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNAlert";
    }

    @ReactMethod
    public void show(final ReadableMap params, final Callback callback) {
        ZRNLog.d("RNAlert, show params=" + ReadableMapUtil.toJson(params));
        if (params == null) return;
        Activity activity;
        // With "showTop" true, the dialog is attached to the activity tracked by
        // ZRNActivityManager instead of the React context's current activity; the flag defaults to
        // false when absent.
        boolean showTop = ReadableMapUtil.getBoolean(params, "showTop", false);
        if (showTop) {
            activity = ZRNActivityManager.INSTANCE.currentActivity();
        } else {
            activity = getCurrentActivity();
        }

        // A null activity from either source means no dialog is shown and no callback is invoked.
        if (activity != null) {
            String type = ReadableMapUtil.getString(params, "type");
            // Only the exact string "text" selects the input dialog; a missing or different type
            // falls back to the plain dialog.
            if (TextUtils.equals(type, "text")) {
                showWithInput(activity, params, callback);
            } else {
                show(activity, params, callback);
            }
        }
    }

    /**
     * Title and message come straight from params, and the button layout depends only on the size
     * of the "titles" array.
     */
    protected void show(final Context context, final ReadableMap params, final Callback callback) {
        final ZTPDialog.Builder builder = new ZTPDialog.Builder(context).setTitle(ReadableMapUtil.getString(params, "title")).setContent(ReadableMapUtil.getString(params, "message"));
        ReadableArray titles = params.getArray("titles");
        if (titles != null) {
            // With two titles, the first becomes the negative button reporting buttonIndex 0 and
            // the second the positive button reporting 1; for example, titles ["No","Yes"] with a
            // tap on Yes sends {buttonIndex: 1, title: "Yes"}.
            if (titles.size() == 2) { //取消、确定
                final String title = titles.getString(0);
                builder.setNegativeButton(title, new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        WritableMap map = Arguments.createMap();
                        map.putInt("buttonIndex", 0);
                        map.putString("title", title);
                        if (callback != null) {
                            callback.invoke(map);
                        }
                    }
                });

                final String title1 = titles.getString(1);
                builder.setPositiveButton(title1, new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        WritableMap map = Arguments.createMap();
                        map.putInt("buttonIndex", 1);
                        map.putString("title", title1);
                        if (callback != null) {
                            callback.invoke(map);
                        }
                    }
                });
            } else if (titles.size() == 1) { //确定
                final String title = titles.getString(0);
                builder.setPositiveButton(title, new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        WritableMap map = Arguments.createMap();
                        map.putInt("buttonIndex", 0);
                        map.putString("title", title);
                        if (callback != null) {
                            callback.invoke(map);
                        }
                    }
                });
            } else {
                // For any other size, including zero, no button listener is registered here, but
                // the dialog is still built and shown below.
                ZRNLog.e("RNAlert, show titles size != 1 or != 2");
            }
        } else {
            ZRNLog.e("RNAlert, show not titles array");
        }
        // The dialog is made non-cancelable, including by outside touches, and is shown whether or
        // not buttons were added above.
        builder.setCancelable(false)
                .setCancelableOutSide(false)
                .show();
    }

    /**
     * Follows the same button rules as the plain show, but the message area is replaced by a
     * column of text fields built from "inputs", and every button also reports the field contents.
     */
    protected void showWithInput(final Context context, final ReadableMap params, final Callback callback) {
        final ZTPDialog.Builder builder = new ZTPDialog.Builder(context).setTitle(ReadableMapUtil.getString(params, "title")).setContent(ReadableMapUtil.getString(params, "message"));
        final ReadableArray array = params.getArray("inputs");
        // Without an "inputs" array no message view is set, and getInputs later returns an empty
        // array because messageView is null.
        final LinearLayout messageView = array != null ? createMessageView(context, array) : null;
        if (messageView != null) {
            builder.setMessageView(messageView);
        }

        ReadableArray titles = params.getArray("titles");
        if (titles != null) {
            if (titles.size() == 2) { //取消、确定
                final String title = titles.getString(0);
                builder.setNegativeButton(title, new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        // The cast assumes the context is an Activity, which holds for calls
                        // coming from show(ReadableMap, Callback). The keyboard is hidden before
                        // the result is sent.
                        Util.hideKeySoftInput((Activity) context);
                        // Field texts are read at click time, so they reflect what the user typed.
                        onCallback(0, title, getInputs(messageView), callback);
                    }
                });

                final String title1 = titles.getString(1);
                builder.setPositiveButton(title1, new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        Util.hideKeySoftInput((Activity) context);
                        onCallback(1, title1, getInputs(messageView), callback);
                    }
                });
            } else if (titles.size() == 1) { //确定
                final String title = titles.getString(0);
                builder.setPositiveButton(title, new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        Util.hideKeySoftInput((Activity) context);
                        onCallback(0, title, getInputs(messageView), callback);
                    }
                });
            } else {
                ZRNLog.e("RNAlert, show titles size != 1 or != 2");
            }
        } else {
            ZRNLog.e("RNAlert, show not titles array");
        }
        builder.setCancelable(false)
                .setCancelableOutSide(false)
                .show();
    }

    /**
     * Builds one EditText per non-null map, in array order, stacked vertically. Null entries are
     * skipped, so a field's position can differ from its array index. Each field is full width and
     * 40 dp tall, uses 16-size text with no background, and takes "placeholder" as its hint.
     */
    protected LinearLayout createMessageView(Context context, ReadableArray array) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < array.size(); i ++) {
            ReadableMap map = array.getMap(i);
            if (map != null) {
                EditText et = new EditText(context);
                et.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(40)));
                et.setHint(ReadableMapUtil.getString(map, "placeholder"));
                et.setTextColor(Util.getColor(R.color.dialog_content));
                et.setTextSize(16);
                et.setBackground(null);
                boolean secureTextEntry = ReadableMapUtil.getBoolean(map, "secure", false);
                // "secure" defaults to false; when it is true the field uses the text class with
                // the password variation, so its characters are masked.
                if (secureTextEntry) {
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                linearLayout.addView(et);
            }
        }
        return linearLayout;
    }

    /**
     * Returns the trimmed text of each visible EditText child in layout order; for example, fields
     * holding " ab " and "c" give ["ab", "c"]. A null view yields an empty array.
     */
    protected ReadableArray getInputs(LinearLayout messageView) {
        WritableArray inputs = Arguments.createArray();
        if (messageView != null) {
            for (int i = 0; i < messageView.getChildCount(); i ++) {
                View view = messageView.getChildAt(i);
                if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
                    // If reading one field throws, the exception is printed and that field is left
                    // out, so later entries move up one place.
                    try {
                        String text = ((EditText) view).getText().toString().trim();
                        inputs.pushString(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return inputs;
    }

    /**
     * Builds the result map {buttonIndex, title, inputs}; nothing is sent when the callback is
     * null.
     */
    protected void onCallback(int buttonIndex, String buttonTitle, ReadableArray inputs, Callback callback) {
        WritableMap map = Arguments.createMap();
        map.putInt("buttonIndex", buttonIndex);
        map.putString("title", buttonTitle);
        map.putArray("inputs", inputs);
        if (callback != null) {
            callback.invoke(map);
        }
    }
}
