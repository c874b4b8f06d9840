/*
 * Handles a router request by opening the Flutter route named by the decoded url parameter. The
 * route runs inside FDriverEmptyFlutterActivity on a newly created Flutter engine. An empty or
 * missing url does nothing; otherwise the activity opens with the anim_enter and anim_exit
 * animations.
 */
package com.brivitro.fDriver.zrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.brivitro.fDriver.FDriverEmptyFlutterActivity;
import com.brivitro.fDriver.R;
import com.brivitro.router.RouterRequest;
import com.brivitro.router.ZTPRouterProtocol;

public class OpenFlutterProtocol extends BaseRouterProtocol implements ZTPRouterProtocol {

    @Override
    public void onHandler(Context context, RouterRequest routerRequest) {
        String flutterPath = getParam(routerRequest, "url");
        if (TextUtils.isEmpty(flutterPath)) {
            return;
        }

        Intent schemeIntent = FDriverEmptyFlutterActivity.withNewEngine()
                .initialRoute(flutterPath)
                .build(context);
        // Forces the intent's target to FDriverEmptyFlutterActivity, whatever class the builder
        // put in it.
        schemeIntent.setClass(context, FDriverEmptyFlutterActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            schemeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityCompat.startActivity(context, schemeIntent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_enter, R.anim.anim_exit).toBundle());
    }

}
