/*
 * Exposes a native action sheet to JavaScript under the module name returned by getName. show
 * reads a title and an "actions" array from the params, converts the array into ActionSheet.Item
 * objects through createItems, and opens the sheet on the current activity. When the user picks an
 * entry, the callback receives the title and position that ActionSheet reports for it.
 */
package com.brivitro.framework.zrn.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivitro.framework.zrn.ZRNLog;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;
import com.brivitro.framework.zrn.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

public class RNActionSheet extends LegoRNJavaModule {
    public RNActionSheet(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZRNActionSheet";
    }

    @ReactMethod
    public void show(ReadableMap params, final Callback callback) {
        ZRNLog.d("RNActionSheet, show params=" + ReadableMapUtil.toJson(params));
        // No sheet is shown and the callback is never invoked when there is no current activity or
        // the params are null.
        if (getCurrentActivity() != null) {
            if (params != null) {
                String title = params.getString("title");
                List<ActionSheet.Item> actions = createItems(params.getArray("actions"));
                new ActionSheet(getCurrentActivity())
                        .setTitle(title)
                        .setActions(actions)
                        .setOnActionClickListener(new ActionSheet.OnActionClickListener() {
                            @Override
                            public void onClick(String title, int position) {
                                // The title and position reported by ActionSheet are passed back
                                // unchanged, with the position under the key buttonIndex.
                                if (callback != null) {
                                    WritableMap map = Arguments.createMap();
                                    map.putString("title", title);
                                    map.putInt("buttonIndex", position);
                                    callback.invoke(map);
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Converts the JavaScript array by serialising it to JSON and letting Gson map each element
     * onto ActionSheet.Item fields, so element keys must match that class's fields under Gson's
     * rules.
     */
    protected List<ActionSheet.Item> createItems(ReadableArray array) {
        List<ActionSheet.Item> items = null;
        if (array != null) {
            try {
                String json = ReadableMapUtil.toJson(array);
                items = new Gson().fromJson(json, new TypeToken<ArrayList<ActionSheet.Item>>(){}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // A null array, malformed JSON or a null Gson result all yield an empty list, so
        // setActions never receives null.
        return items == null ? new ArrayList<ActionSheet.Item>() : items;
    }
}
