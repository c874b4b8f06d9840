/*
 * Shows the Flutter UI under a loading overlay that is hidden once the first Flutter frame is
 * drawn, and passes router results to the window API manager.
 */
package com.brivitro.fDriver;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brivitro.fDriver.databinding.ActivityFdriverFlutterBinding;
import com.brivitro.fDriver.databinding.LayoutFlutterLoadingBinding;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.router.RouterActivityCallBack;

import io.flutter.embedding.android.FlutterActivity;

/**
 * The launcher: the Flutter screen, with the loading view shown while the Dart UI comes up.
 */
public class FDriverFlutterActivity extends FlutterActivity {

    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: super.onCreate sets the Flutter view as the content, and addContentView
        // below then stacks the overlay above it.
        super.onCreate(savedInstanceState);
        ActivityFdriverFlutterBinding binding = ActivityFdriverFlutterBinding.inflate(getLayoutInflater());
        // The true argument attaches the loading layout inside the container of the outer binding,
        // whose root becomes the overlay.
        LayoutFlutterLoadingBinding.inflate(getLayoutInflater(), binding.frameContainer, true);
        // Laid over the Flutter view, which FlutterActivity sets as the content.
        loadingView = binding.getRoot();
        addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed();
        if (loadingView != null) {
            // GONE takes the overlay out of layout, so it stops covering the Flutter view and
            // stops taking its touches.
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Result of a page this screen opened through the router (the permission screen a window API
     * starts through PermissionUtil): handed to the listener registered for this screen.
     */
    @RouterActivityCallBack
    public void __onCallback(Object data) {
        ZMASWindowApiManager.getInstance().onRouterCallBack(this, data);
    }
}
