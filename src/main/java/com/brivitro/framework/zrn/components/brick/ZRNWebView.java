/*
 * Embeds a WebFragment in an inflated layout that holds a fragment container, a loading indicator
 * and an error view. Each "source" update creates a new fragment, stores it in a weak map keyed by
 * the host view and clears that view's loaded flag. A posted task then attaches a status listener
 * and swaps the fragment into the container through the activity's support fragment manager. When
 * the first page status arrives, the view is marked loaded, which turns later needLanuchLoading
 * updates into no-ops. The three commands find the fragment through the same map and act only if
 * one has been stored.
 */
package com.brivitro.framework.zrn.components.brick;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brivitro.framework.webapp.WebFragment;
import com.brivitro.framework.webapp.listener.WebViewChangeListener;
import com.brivitro.framework.zmas.base.util.UrlUtils;
import com.brivitro.framework.zrn.R;
import com.brivitro.framework.zrn.components.LegoRNViewManager;
import com.brivitro.framework.zrn.utils.ReadableMapUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hosts a WebFragment inside an inflated layout and exposes goBack, goToHome and reload commands;
 * the fragment and loaded flag are kept per view, so each view it creates has its own.
 */
public class ZRNWebView extends LegoRNViewManager<View> {
    /**
     * Keys are held weakly, so a dropped view does not keep its fragment reachable through this
     * manager.
     */
    private final Map<View, WebFragment> webFragments = new WeakHashMap<>();
    /**
     * Holds TRUE only after the current fragment has reported a page status. The entry is removed
     * whenever a new source arrives.
     */
    private final Map<View, Boolean> loadedViews = new WeakHashMap<>();
    /**
     * These command ids must match the values that getCommandsMap publishes, because
     * receiveCommand switches on them.
     */
    private static final int goBack = 0;
    private static final int goToHome = 1;
    private static final int reload = 2;


    @Override
    protected View createViewInstance(@NonNull ThemedReactContext reactContext) {
        // The layout is inflated without a parent, so it gets no layout params from one. React
        // Native assigns its size.
        View view = LayoutInflater.from(reactContext).inflate(R.layout.zrn_webview_layout, null);
        return view;
    }

    @ReactProp(name = "source")
    public void setSource(final View webViewView, @Nullable ReadableMap source) {

        //每次跳转前，都生成新的WebFragment对象
        final WebFragment fragment = new WebFragment();
        // The new fragment replaces the old one in the map right away, so commands that arrive
        // before the transaction runs target the new fragment.
        webFragments.put(webViewView, fragment);
        // Clearing the flag lets needLanuchLoading show the loading indicator again for this new
        // page.
        loadedViews.remove(webViewView);

        Context context = webViewView.getContext();
        if (context instanceof ThemedReactContext) {
            ThemedReactContext themedReactContext = (ThemedReactContext) context;
            Activity activity = themedReactContext.getCurrentActivity();
            if(checkActivityDestroyed(activity)) return;
            if (source != null && activity instanceof AppCompatActivity) {
                String url = ReadableMapUtil.getString(source, "url");
                String downloadURL = ReadableMapUtil.getString(source, "downloadURL");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // Only the download URL is encoded. The page url is passed on as given.
                bundle.putString("downloadUrl", UrlUtils.urlEncode(downloadURL));

                // Posting defers the transaction to the view's message queue. replace looks up
                // R.id.webContainer among the activity's views, so the inflated layout must be
                // attached to the activity by the time this runs.
                webViewView.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.setWebViewChangeListener(new WebViewChangeListener() {
                            @Override
                            public void onProgressChanged(int newProgress) {

                            }

                            @Override
                            public void onPageStatusChanged(boolean pageLoadSuccess) {
                                // Set on success or failure. Either way it marks that loading has
                                // finished and stops needLanuchLoading from showing the spinner
                                // again.
                                loadedViews.put(webViewView, Boolean.TRUE);
                                webViewView.findViewById(R.id.zrnWebLoading).setVisibility(View.GONE);
                                webViewView.findViewById(R.id.zrnWebLoadError).setVisibility(pageLoadSuccess ? View.GONE : View.VISIBLE);
                                // The view is re-measured at its current exact size and laid out
                                // in place, so the visibility changes above take effect within the
                                // bounds React Native has already assigned.
                                webViewView.measure(View.MeasureSpec.makeMeasureSpec(webViewView.getWidth(), View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.makeMeasureSpec(webViewView.getHeight(), View.MeasureSpec.EXACTLY));
                                webViewView.layout(webViewView.getLeft(), webViewView.getTop(), webViewView.getRight(), webViewView.getBottom());
                            }

                            @Override
                            public void onPageListChanged(boolean showList) {

                            }

                            @Override
                            public void onPageTitleColorChanged(int color) {

                            }

                            @Override
                            public void onPageTitleChanged(String title) {

                            }

                            @Override
                            public void onPageTitleBackgroundColorChanged(int color) {

                            }

                            @Override
                            public void onPageLoadError(int errorCode, String description) {

                            }
                        });
                        fragment.setArguments(bundle);
                        ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                                .replace(R.id.webContainer, fragment)
                                .commitAllowingStateLoss();
                    }
                });
            }else{
                // Reached when source is null or the current activity is not an AppCompatActivity.
                // No fragment can be shown, so the error view appears.
                webViewView.findViewById(R.id.zrnWebLoading).setVisibility(View.GONE);
                webViewView.findViewById(R.id.zrnWebLoadError).setVisibility(View.VISIBLE);
            }
        }else{
            // Reached when the context is not a ThemedReactContext, so no activity can be found to
            // host the fragment.
            webViewView.findViewById(R.id.zrnWebLoading).setVisibility(View.GONE);
            webViewView.findViewById(R.id.zrnWebLoadError).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public String getName() {
        return "ZWebView";
    }

    @ReactProp(name = "needLanuchLoading")
    public void setLoadingVisibility(View webViewView, boolean needLanuchLoading) {
        // Once a page has reported its status, this prop no longer changes the indicator, so a
        // late prop update cannot bring the spinner back.
        if (Boolean.TRUE.equals(loadedViews.get(webViewView))) return;
        webViewView.findViewById(R.id.zrnWebLoading).setVisibility(needLanuchLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public Map<String,Integer> getCommandsMap() {
        Map<String,Integer> map = new HashMap<>();
        map.put("goBack",goBack);
        map.put("goToHome",goToHome);
        map.put("reload",reload);
        return map;
    }

    @Override
    public void receiveCommand(View root, int commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        // This is null when no source has been set for this view yet, and each case below then
        // does nothing.
        WebFragment webFragment = webFragments.get(root);
        switch (commandId) {
            case goBack:
                if(webFragment != null){
                    webFragment.canGoBack();
                }
                break;
            case goToHome:
                if(webFragment != null){
                    webFragment.backHome();
                }
                break;
            case reload:
                if(webFragment != null){
                    webFragment.webViewReload(true);
                }
                break;
        }
    }
}
