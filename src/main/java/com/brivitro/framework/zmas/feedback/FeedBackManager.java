/*
 * Turns screenshots into a feedback prompt from a single shared instance. init registers it with
 * ScreenShotManager. When a screenshot arrives, feedback is enabled, the host has not closed the
 * prompt, the app is in the foreground and no prompt is already up, onScreenShot adds a small view
 * to the top activity's content frame 300 ms later. The prompt removes itself after showDuration
 * through MyTimer or on any click, and its buttons open FeedBackActivity with the screenshot path
 * through feedback. The class also holds settings read elsewhere: opinion types, host menu entries
 * and extra parameters that merge device info with host values.
 */
package com.brivitro.framework.zmas.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.imageviewer.ZImageViewer;
import com.brivitro.framework.zmas.R;
import com.brivitro.framework.zmas.app.ApplicationManager;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.framework.zmas.feedback.shot.OnScreenShotListener;
import com.brivitro.framework.zmas.feedback.shot.ScreenShotManager;
import com.brivitro.framework.zmas.feedback.shot.file.ShotFileObserver;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.manager.task.ForegroundListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackManager implements OnScreenShotListener {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static FeedBackManager mInstance;

    //截屏提示是否正在显示
    private boolean screenShotShowIng;
    //自动隐藏的时间
    private long showDuration = 4000;

    /**
     * Host-supplied types; while null, getOpinionTypeList falls back to the resource defaults.
     */
    private List<String> opinionTypeList;

    private FeedbackMenuCallback feedbackMenuCallback;

    /**
     * While true, onScreenShot returns at once and no prompt appears.
     */
    private boolean feedBackFloatingWindowClosed = false;

    /**
     * Host values from setExtraParams, kept by reference and merged again on each getExtraParams
     * call.
     */
    private Map<String, Object> userParams;
    /**
     * Filled once in the constructor with the package name, the system version and the brand and
     * model from DeviceUtil.
     */
    private final Map<String, Object> extraParams = new HashMap<>();

    private FeedBackManager() {
        extraParams.put("bundleId", ApplicationManager.getInstance().getPackageName());
        extraParams.put("systemVersion", DeviceUtil.getSystemVersion());
        extraParams.put("device", DeviceUtil.getBrandModel());
    }

    public static FeedBackManager getInstance() {
        if (mInstance == null) {
            mInstance = new FeedBackManager();
        }
        return mInstance;
    }

    public void init() {
        ZImageViewer.getInstance().init(ApplicationManager.getInstance().getApplication());

        ScreenShotManager.getInstance().addScreenShotListener(this);
        ScreenShotManager.getInstance().startListener();
    }

    public void setExtraParams(Map<String, Object> params) {
        userParams = params;
    }

    public Map<String, Object> getExtraParams() {
        // Copies the built-in values into a new map and then adds the host values, so a host key
        // equal to a built-in one, such as "device", overrides it. Callers that change the
        // returned map affect neither source.
        Map<String, Object> params = new HashMap<>(extraParams);
        if (userParams != null) {
            params.putAll(userParams);
        }
        return params;
    }

    /**
     * 取消注册监听器
     */
    public void stopListener() {
        ShotFileObserver.getInstance().unregisterListener();
    }

    /**
     * 设置自动隐藏的时间
     */
    public void showDuration(long duration) {
        // Applies only to prompts created afterwards, because each MyTimer reads the value when it
        // is built.
        showDuration = duration;
    }

    public void setOpinionTypeList(List<String> opinionTypeList) {
        this.opinionTypeList = opinionTypeList;
    }

    /**
     * 关闭悬浮球
     */
    public void setFeedBackFloatingWindowClosed(boolean feedBackFloatingWindowClosed) {
        this.feedBackFloatingWindowClosed = feedBackFloatingWindowClosed;
    }

    public List<String> getOpinionTypeList() {
        // Returns the host list itself, not a copy; the fallback builds a new mutable list from
        // the resource array on every call.
        if (opinionTypeList != null) {
            return opinionTypeList;
        }

        String[] stringArray = ApplicationManager.getInstance().getApplication().getResources().getStringArray(R.array.zmas_sdk_opinion_type);
        return new ArrayList<>(Arrays.asList(stringArray));
    }

    public void startFeedback() {
        // Opens the form without a screenshot. Nothing happens when there is no top activity, and
        // start failures are only printed.
        Activity activity = ApplicationManager.getInstance().getTopActivity();
        if (activity != null) {
            try {
                Intent intent = new Intent(activity, FeedBackActivity.class);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isActivityExist(Activity activity) {
        boolean isDestroyed = false;
        // isDestroyed exists only from API 17, so on older systems only null and isFinishing are
        // checked.
        if (activity != null && Build.VERSION.SDK_INT >= 17) {
            isDestroyed = activity.isDestroyed();
        }
        return activity != null && !isDestroyed && !activity.isFinishing();
    }

    private void removeFeedbackView(ViewGroup viewGroup, View contentView) {
        // The flag is cleared even when no view is removed, so a prompt that was never attached
        // cannot block later ones.
        screenShotShowIng = false;
        if (viewGroup != null && contentView != null) {
            viewGroup.removeView(contentView);
        }
    }

    @Override
    public void onScreenShot(final String path) throws Throwable {
        if (feedBackFloatingWindowClosed) {
            return;
        }

        if (!ZMASManager.getInstance().isEnableFeedback()) {
            return;
        }

        //提示已经显示
        if (screenShotShowIng) return;


        //App后台不处理
        if (!ForegroundListener.appForeground) return;

        final Activity activity = ApplicationManager.getInstance().getTopActivity();
        if (activity == null) return;

        // The prompt is added to android.R.id.content, the activity's content frame, so it floats
        // above that screen's layout.
        final ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        if (viewGroup == null) return;

        // Set before the 300 ms delay, so a second screenshot taken during the delay is also
        // ignored.
        screenShotShowIng = true;

        final View contentView = LayoutInflater.from(activity).inflate(R.layout.window_zmas_sdk_feedback_layout, null);
        // The same removal runnable serves the timer's onFinish and every click handler.
        final Runnable runnable = () -> removeFeedbackView(viewGroup, contentView);

        //延迟300ms显示提示
        viewGroup.postDelayed(() -> {
            //自动隐藏计时器
            final MyTimer timer = new MyTimer(showDuration, runnable);

            // The thumbnail appears only for a non-empty path; the feedback button below works
            // either way.
            if (!TextUtils.isEmpty(path)) {
                ImageView image = contentView.findViewById(R.id.image);
                image.setVisibility(View.VISIBLE);
                image.setOnClickListener(v -> {
                    //点击对应的事件，立即取消回收
                    timer.cancel();
                    runnable.run();

                    feedback(activity, path);
                });

                try {
                    Glide.with(activity).load(path).into(image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            contentView.findViewById(R.id.feedback).setOnClickListener(v -> {
                //点击对应的事件，立即取消回收
                timer.cancel();
                runnable.run();

                feedback(activity, path);
            });


            RecyclerView menuRecyclerView = contentView.findViewById(R.id.feedbackMenu);
            List<FeedbackMenu> feedbackMenus = new ArrayList<>();
            // Menu entries are requested from the host each time a prompt is built; a missing
            // callback or a null result leaves the list empty.
            if (feedbackMenuCallback != null) {
                List<FeedbackMenu> feedbackMenuList = feedbackMenuCallback.onMenus();
                if (feedbackMenuList != null) {
                    feedbackMenus.addAll(feedbackMenuList);
                }
            }
            // The position indexes feedbackMenus, the same list given to the adapter; the host's
            // handler runs before the prompt is removed.
            FeedbackMenuAdapter feedbackMenuAdapter = new FeedbackMenuAdapter(activity, feedbackMenus, position -> {
                FeedbackMenu menu = feedbackMenus.get(position);
                if (menu != null && menu.menuItemClickListener != null) {
                    menu.menuItemClickListener.onClick();
                }

                //点击对应的事件，立即取消回收
                timer.cancel();
                runnable.run();
            });
            menuRecyclerView.setAdapter(feedbackMenuAdapter);

            //设置View的Layout
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pins the prompt to the end edge of the content frame, centred vertically.
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

            //添加View
            viewGroup.addView(contentView, params);

            //启动
            timer.start();
        }, 300);
    }

    /**
     * Adds the path only when it is non-null. The activity starts only if isActivityExist finds
     * the captured caller still alive, because it may have finished while the prompt was pending
     * or shown.
     */
    public void feedback(Activity activity, String path) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        if (path != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FeedBackActivity.SCREEN_SHOT_IMAGE_PATH, path);
            intent.putExtras(bundle);
        }
        if (isActivityExist(activity)) {
            activity.startActivity(intent);
        }
    }

    public void setFeedbackMenuCallback(FeedbackMenuCallback feedbackMenuCallback) {
        this.feedbackMenuCallback = feedbackMenuCallback;
    }

    public interface FeedbackMenuCallback {
        /**
         * 可用传入Menu
         */
        List<FeedbackMenu> onMenus();

    }

    /**
     * 内部计时器
     */
    static class MyTimer extends CountDownTimer {
        Runnable runnable;

        public MyTimer(long millisInFuture, Runnable runnable) {
            // Ticks every 1000 ms, but onTick does nothing and only onFinish matters. With the
            // default 4000 ms, the prompt is removed about four seconds after it is added.
            super(millisInFuture, 1000);
            this.runnable = runnable;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
