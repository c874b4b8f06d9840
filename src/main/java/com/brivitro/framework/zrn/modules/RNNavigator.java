/*
 * Exposes a React Native native module that lets JavaScript drive the host screen's title bar and
 * close screens. Each title-bar call reads the current activity and does nothing unless it
 * implements ZRNTitleBarHelperOwner. When it does, the call builds ActionStyle values on the
 * calling thread and then applies them to the title bar helper inside runOnUiThread. Button taps
 * come back through onClicked, which sends one of the four event names below to JavaScript via
 * ZRNEventBus. The close methods hide the soft keyboard and then ask ZRNActivityManager to finish
 * one or more activities.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.zmas.window.api.navigation.action.ActionStyle;
import com.brivitro.framework.zmas.window.api.navigation.action.NavigationActionsOnClickListener;
import com.brivitro.framework.zrn.ZRNEventBus;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.containers.ZRNTitleBarHelperOwner;
import com.brivitro.framework.zrn.react.ZRNActivityManager;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.util.ArrayList;
import java.util.List;

public class RNNavigator extends LegoRNJavaModule {

    /**
     * These are the event names JavaScript must listen for. The two BarButton events carry no
     * data, and the two Buttons events carry an {index} map. They are public, static and not
     * final, so reassigning one changes what every later tap sends.
     */
    public static String leftBarButtonEvent = "leftBarButtonEvent";
    public static String leftButtonsEvent = "leftButtonsEvent";
    public static String rightBarButtonEvent = "rightBarButtonEvent";
    public static String rightButtonsEvent = "rightButtonsEvent";

    public RNNavigator(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name, not the class name, for example
        // NativeModules.ZRNNavigator.
        return "ZRNNavigator";
    }

    /**
     * 隐藏导航条
     *
     * @param isHidden 是否隐藏 true：是 false：否
     */
    @ReactMethod
    public void hidden(final boolean isHidden) {
        // hidden(true) ends up as showTitleBar(false), because the helper takes a visibility flag
        // rather than a hidden flag.
        ZRNLog.d("RNNavigator, hidden isHidden=" + isHidden);
        // A null activity, or one that is not a ZRNTitleBarHelperOwner, fails the instanceof
        // check, so the call is ignored without any error reaching JavaScript; every title-bar
        // method here follows this rule.
        final Activity activity = getCurrentActivity();
        if (activity instanceof ZRNTitleBarHelperOwner) {
            // @ReactMethod calls arrive on the React Native module thread, while views may only be
            // changed on the main thread, so the update is posted there. The Runnable updates the
            // activity captured above, even if another activity becomes current before it runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZRNTitleBarHelperOwner) activity).getTitleBarHelper().showTitleBar(!isHidden);
                }
            });
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题内容
     */
    @ReactMethod
    public void setTitle(final String title) {
        ZRNLog.d("RNNavigator, setTitle title=" + title);
        // The title string is passed to the helper unchanged; no trimming or null check happens
        // here.
        final Activity activity = getCurrentActivity();
        if (activity instanceof ZRNTitleBarHelperOwner) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZRNTitleBarHelperOwner) activity).getTitleBarHelper().setTitle(title);
                }
            });
        }
    }

    /**
     * 设置左上角按钮的标题（一个）
     *
     * @param text:按钮的标题
     */
    @ReactMethod
    public void setLeftButton(String text) {
        ZRNLog.d("RNNavigator, setLeftButton text=" + text);
        final Activity activity = getCurrentActivity();
        if (activity instanceof ZRNTitleBarHelperOwner) {
            // Only text is set on this style; url, width and height keep their ActionStyle
            // defaults.
            final ActionStyle actionStyle = new ActionStyle();
            actionStyle.text = text;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZRNTitleBarHelperOwner) activity).getTitleBarHelper().setLeftButton(actionStyle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap sends leftBarButtonEvent with no payload, which is the same
                            // event setLeftButtonWithParams uses, so JavaScript cannot tell which
                            // call installed the button.
                            onClicked(leftBarButtonEvent, null);
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置ZRN左上角按钮展示（一个）
     *
     * @param params json
     */
    @ReactMethod
    public void setLeftButtonWithParams(ReadableMap params) {
        ZRNLog.d("RNNavigator, setLeftButtonWithParams params=" + ReadableMapUtil.toJson(params));
        // A null map returns before the activity lookup, so the existing left button stays as it
        // was.
        if (params == null) {
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity instanceof ZRNTitleBarHelperOwner) {
            final ActionStyle actionStyle = new ActionStyle();
            actionStyle.url = ReadableMapUtil.getString(params, "imageUrl");
            // A missing width or height falls back to 0; text is left unset, so only the image
            // fields of the style are filled.
            actionStyle.width = ReadableMapUtil.getInt(params, "width", 0);
            actionStyle.height = ReadableMapUtil.getInt(params, "height", 0);
            // The owner is flagged for JavaScript-handled back presses before the button is
            // installed. Among the left-button setters only this one sets the flag, and nothing in
            // this module clears it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZRNTitleBarHelperOwner) activity).setJsHandleBackPressed(true);
                    ((ZRNTitleBarHelperOwner) activity).getTitleBarHelper().setLeftButton(actionStyle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClicked(leftBarButtonEvent, null);
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置左上角按钮展示（多个）
     *
     * @param params json
     */
    @ReactMethod
    public void setLeftButtons(ReadableArray params) {
        ZRNLog.d("RNNavigator, setLeftButtons params=" + ReadableMapUtil.toJson(params));
        if (params == null) {
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity instanceof ZRNTitleBarHelperOwner) {
            // The list is built off the main thread and then captured by the Runnable. Entries
            // that are not maps, are null, or have neither key are dropped without a gap, so
            // [{title:'Back'}, 7, {imageUrl:u}] yields two styles.
            final List<ActionStyle> buttons = new ArrayList<>();
            for (int i = 0; i < params.size(); i++) {
                if (params.getType(i) == ReadableType.Map) {
                    final ReadableMap button = params.getMap(i);
                    if (button != null) {
                        // title wins over imageUrl: a map with both keys becomes a text style, and
                        // its image fields are ignored.
                        if (button.hasKey("title")) {
                            ActionStyle actionStyle = new ActionStyle();
                            actionStyle.text = ReadableMapUtil.getString(button, "title");
                            buttons.add(actionStyle);
                        } else if (button.hasKey("imageUrl")) {
                            ActionStyle actionStyle = new ActionStyle();
                            actionStyle.url = ReadableMapUtil.getString(button, "imageUrl");
                            // As in the single-button case, a missing width or height becomes 0.
                            actionStyle.width = ReadableMapUtil.getInt(button, "width", 0);
                            actionStyle.height = ReadableMapUtil.getInt(button, "height", 0);
                            buttons.add(actionStyle);
                        }
                    }
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZRNTitleBarHelperOwner) activity).getTitleBarHelper().setLeftButtons(buttons, new NavigationActionsOnClickListener() {
                        @Override
                        public void onClick(int position, ActionStyle action) {
                            // The tapped position is wrapped as {index: position} for
                            // leftButtonsEvent. This local params shadows the method parameter of
                            // the same name.
                            WritableMap params = Arguments.createMap();
                            params.putInt("index", position);
                            onClicked(leftButtonsEvent, params);
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置右上角按钮的标题（一个）
     *
     * @param text:按钮的标题
     */
    @ReactMethod
    public void setRightButton(String text) {
        ZRNLog.d("RNNavigator, setRightButton text=" + text);
        final Activity activity = getCurrentActivity();
        if (activity instanceof ZRNTitleBarHelperOwner) {
            // Mirrors setLeftButton for the right side and reports taps as rightBarButtonEvent
            // with no payload.
            final ActionStyle actionStyle = new ActionStyle();
            actionStyle.text = text;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZRNTitleBarHelperOwner) activity).getTitleBarHelper().setRightButton(actionStyle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClicked(rightBarButtonEvent, null);
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置ZRN右上角按钮展示（一个）
     *
     * @param params json
     */
    @ReactMethod
    public void setRightButtonWithParams(ReadableMap params) {
        ZRNLog.d("RNNavigator, setRightButtonWithParams params=" + ReadableMapUtil.toJson(params));
        // A null map returns early and leaves the current right button unchanged.
        if (params == null) {
            return;
        }
        final Activity activity = getCurrentActivity();
        // Unlike setLeftButtonWithParams, this does not set the JavaScript back-press flag; it
        // only replaces the right button with an image style whose missing sizes default to 0.
        if (activity instanceof ZRNTitleBarHelperOwner) {
            final ActionStyle actionStyle = new ActionStyle();
            actionStyle.url = ReadableMapUtil.getString(params, "imageUrl");
            actionStyle.width = ReadableMapUtil.getInt(params, "width", 0);
            actionStyle.height = ReadableMapUtil.getInt(params, "height", 0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZRNTitleBarHelperOwner) activity).getTitleBarHelper().setRightButton(actionStyle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClicked(rightBarButtonEvent, null);
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置右上角按钮展示（多个）
     *
     * @param params json
     */
    @ReactMethod
    public void setRightButtons(ReadableArray params) {
        ZRNLog.d("RNNavigator, setRightButtons params=" + ReadableMapUtil.toJson(params));
        if (params == null) {
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity instanceof ZRNTitleBarHelperOwner) {
            // Same filtering as setLeftButtons: only non-null maps with a title or imageUrl key
            // become styles, and title takes precedence.
            final List<ActionStyle> buttons = new ArrayList<>();
            for (int i = 0; i < params.size(); i++) {
                if (params.getType(i) == ReadableType.Map) {
                    final ReadableMap button = params.getMap(i);
                    if (button != null) {
                        if (button.hasKey("title")) {
                            ActionStyle actionStyle = new ActionStyle();
                            actionStyle.text = ReadableMapUtil.getString(button, "title");
                            buttons.add(actionStyle);
                        } else if (button.hasKey("imageUrl")) {
                            ActionStyle actionStyle = new ActionStyle();
                            actionStyle.url = ReadableMapUtil.getString(button, "imageUrl");
                            actionStyle.width = ReadableMapUtil.getInt(button, "width", 0);
                            actionStyle.height = ReadableMapUtil.getInt(button, "height", 0);
                            buttons.add(actionStyle);
                        }
                    }
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ZRNTitleBarHelperOwner) activity).getTitleBarHelper().setRightButtons(buttons, new NavigationActionsOnClickListener() {
                        @Override
                        public void onClick(int position, ActionStyle action) {
                            // Taps report {index: position} under rightButtonsEvent, so JavaScript
                            // listens on a different event than for the left list.
                            WritableMap params = Arguments.createMap();
                            params.putInt("index", position);
                            onClicked(rightButtonsEvent, params);
                        }
                    });
                }
            });
        }
    }

    /**
     * 关闭当前页面
     */
    @ReactMethod
    public void close() {
        ZRNLog.d("RNNavigator, close");
        // The keyboard is hidden while the activity still exists. With no current activity this
        // step is skipped, but the finish request is still sent.
        if (getCurrentActivity() != null) {
            Util.hideKeySoftInput(getCurrentActivity());
        }
        // finishActivity takes no argument, so ZRNActivityManager, not getCurrentActivity, decides
        // which activity ends.
        ZRNActivityManager.INSTANCE.finishActivity();
    }

    /**
     * 关闭当前页面及需要关闭的页面数
     *
     * @param count 需要关闭的页面数
     */
    @ReactMethod
    public void closeWithPageNumber(int count) {
        ZRNLog.d("RNNavigator, closeWithPageNumber count=" + count);
        if (getCurrentActivity() != null) {
            Util.hideKeySoftInput(getCurrentActivity());
        }
        // count is forwarded unchecked; how zero, negative or oversized values behave is up to
        // finishActivityWithCount.
        ZRNActivityManager.INSTANCE.finishActivityWithCount(count);
    }

    /**
     * 关闭当前页面
     */
    @ReactMethod
    public void dismiss() {
        // Runs the same steps as close, so both JavaScript names end the page identically.
        ZRNLog.d("RNNavigator, dismiss");
        if (getCurrentActivity() != null) {
            Util.hideKeySoftInput(getCurrentActivity());
        }
        ZRNActivityManager.INSTANCE.finishActivity();
    }

    /**
     * This is the common exit for every button tap. It logs the payload and emits eventName to
     * JavaScript through ZRNEventBus with this module's React context. data is null for single
     * buttons and {index} for button lists.
     */
    private void onClicked(String eventName, WritableMap data) {
        ZRNLog.d("RNNavigator, onClicked eventName=" + eventName + " data=" + ReadableMapUtil.toJson(data));
        ZRNEventBus.INSTANCE.sendEvent(getReactApplicationContext(), eventName, data);
    }

}
