/*
 * Shows the system permission prompts for a list of requests passed in the launching intent, one
 * entry at a time, and reports the outcome through ZRouter before finishing. initData decodes the
 * list, and requestPermission handles the entry at mRequestIndex. Each finished prompt posts a
 * delayed message 1 to InnerHandler, which calls requestPermission again; the entry already has a
 * result by then, so it is skipped and the index advances. While a prompt is open, a delayed
 * message 2 shows an explanation panel. When the list runs out, mPermissionResult (permission
 * string to 0, -2 or -1) is handed back.
 */
package com.brivitro.fDriver.permission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.PermissionChecker;
import androidx.databinding.DataBindingUtil;

import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.databinding.ActivityRequestPermissionBinding;
import com.brivitro.fDriver.dialog.ZTODialog;
import com.brivitro.fDriver.util.EncodeUtil;
import com.brivitro.fDriver.util.JsonUtil;
import com.brivitro.fDriver.util.PermissionUtil;
import com.brivitro.fDriver.util.StatusBarUtil;
import com.brivitro.fDriver.util.Util;
import com.brivitro.framework.tools.CollectionUtil;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.router.RouterActivityCallBack;
import com.brivitro.router.ZRouter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 权限申请页面
 */
public class RequestPermissionActivity extends AppCompatActivity {

    /**
     * 已授权
     */
    public static final int PERMISSION_GRANTED = 0;
    // 拒绝,下次仍可提示
    public static final int PERMISSION_DENIED_AND_NEXT_REMIND = -2;
    // 拒绝,并且勾选了"不再提示"
    public static final int PERMISSION_DENIED = -1;

    private ActivityRequestPermissionBinding mBing;
    /**
     * Decoded request list; an entry's permission may be a comma-joined group that is requested
     * together and recorded under one key.
     */
    private List<RequestPermissionDto> mList;

    // 权限说明配置文本
    private String defaultConfigJson = "{\"android.permission.CAMERA\":{\"title\":\"相机权限说明\",\"body\":\"‘中通优运’需要允许使用相机权限，开启后‘中通优运’可通过扫描快递单号来录入单号信息。\"},\"android.permission.WRITE_EXTERNAL_STORAGE\":{\"title\":\"存储权限说明\",\"body\":\"‘中通优运’需要开启存储权限，开启后‘中通优运’可访问图片、音频和视频等类型文件。\"},\"android.permission.READ_EXTERNAL_STORAGE\":{\"title\":\"存储权限说明\",\"body\":\"‘中通优运’需要开启存储权限，开启后‘中通优运’可访问图片、音频和视频等类型文件。\"},\"android.permission.READ_PHONE_STATE\":{\"title\":\"手机状态权限说明\",\"body\":\"‘中通优运’需要允许读取手机网络状态权限，开启后‘中通优运’可获取设备当前网络情况。\"},\"android.permission.PROCESS_OUTGOING_CALLS\":{\"title\":\"呼出电话权限说明\",\"body\":\"‘中通优运’需要允许监听、控制、取消呼出电话权限，开启后‘中通优运’可使用该部分功能。\"},\"android.permission.CALL_PHONE\":{\"title\":\"拨打电话权限说明\",\"body\":\"‘中通优运’需要允许拨打电话权限，开启后‘中通优运’可使用本机电话联系客户。\"},\"android.permission.RECORD_AUDIO\":{\"title\":\"录音权限说明\",\"body\":\"‘中通优运’需要允许录音权限，开启后‘中通优运’可通过语音识别来快速查询快递信息。\"},\"android.permission.READ_CALL_LOG\":{\"title\":\"通话记录权限说明\",\"body\":\"‘中通优运’需要允许拨打电话、录音及查询通话记录等权限，开启后‘中通优运’可使用网络电话联系客户。\"},\"android.permission.ACCESS_COARSE_LOCATION\":{\"title\":\"定位权限说明\",\"body\":\"‘中通优运’需要允许获取定位权限，开启后‘中通优运’可获取设备位置以自动识别实时地址并填写信息。\"},\"android.permission.ACCESS_FINE_LOCATION\":{\"title\":\"定位权限说明\",\"body\":\"‘中通优运’需要允许获取定位权限 ，开启后‘中通优运’可获取设备位置以自动识别实时地址并填写信息。\"},\"android.permission.BLUETOOTH_CONNECT\":{\"title\":\"蓝牙连接权限说明\",\"body\":\"‘中通优运’需要申请蓝牙权限，开启后‘中通优运’可搜索连接打印机打印面单。\"},\"android.permission.BLUETOOTH_CONNECT,android.permission.BLUETOOTH_SCAN\":{\"title\":\"蓝牙连接权限说明\",\"body\":\"‘中通优运’需要申请蓝牙权限，开启后‘中通优运’可搜索连接打印机打印面单。\"},\"android.permission.ACCESS_BACKGROUND_LOCATION\":{\"title\":\"定位权限说明\",\"body\":\"‘中通优运’需要允许获取定位权限(选择始终允许) ，开启后‘中通优运’可获取设备位置以自动识别实时地址并填写信息。\"},\"android.permission.BLUETOOTH\":{\"title\":\"蓝牙权限说明\",\"body\":\"‘中通优运’需要申请蓝牙权限，开启后‘中通优运’可搜索连接蓝牙秤获取称重量。\"},\"android.permission.BLUETOOTH_ADMIN\":{\"title\":\"蓝牙权限说明\",\"body\":\"‘中通优运’需要申请蓝牙权限，开启后‘中通优运’可搜索连接扫描枪进行操作。\"},\"android.permission.READ_CONTACTS\":{\"title\":\"通讯录权限说明\",\"body\":\"‘中通优运’需要申请通讯录权限，开启后‘中通优运’可自动联想您可能要拨打的联系电话。\"},\"android.permission.ACTIVITY_RECOGNITION\":{\"title\":\"活动识别权限说明\",\"body\":\"‘中通优运’需要申请活动识别权限，开启后‘中通优运’可获取您的运动步数以参与排名活动。\"}}";

    /**
     * Position in mList of the entry being handled; only nextPermission advances it, and
     * onNewIntent does not reset it, so a later list is read from the current position.
     */
    private AtomicInteger mRequestIndex = new AtomicInteger();

    /**
     * 权限请求结果
     */
    private final ConcurrentHashMap<String, Integer> mPermissionResult = new ConcurrentHashMap<>();

    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity; it
     * carries both the step-again (1) and show-explanation (2) delays.
     */
    InnerHandler mHandler = new InnerHandler(this);

    @ Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBing = DataBindingUtil.setContentView(this, R.layout.activity_request_permission);
        setContentView(mBing.getRoot());
        // 沉浸式状态栏
        StatusBarUtil.setImmersiveStatusBar(this);

        // Pushes the explanation panel down by the status bar height, since the immersive status
        // bar lets content draw under it.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBing.linPermission.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        mBing.linPermission.setLayoutParams(layoutParams);

        // Requests start right away from the launching intent's extras.
        initData(getIntent().getExtras());
    }

    @ Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) { // 没有数据时直接回调结果并关闭
            callbackByZRouterAndCloseSelf(mPermissionResult);
            return;
        }
        // Results and the request index carry over from the earlier list.
        initData(intent.getExtras());
    }

    /**
     * Reads the "extra_data" string, decodes it with EncodeUtil and parses it as a JSON array of
     * RequestPermissionDto. A null bundle, or a list that parses to null or empty, ends the
     * activity at once with the results already held, which are empty on first launch.
     */
    public void initData(Bundle bundle) {

        if (bundle == null) {
            callbackByZRouterAndCloseSelf(mPermissionResult);
            return;
        }

        final String jsonData = bundle.getString("extra_data");

        mList = JsonUtil.fromJson(EncodeUtil.decode(jsonData), new TypeToken<List<RequestPermissionDto>>() {});

        if (CollectionUtil.isEmpty(mList)) {
            callbackByZRouterAndCloseSelf(mPermissionResult);
            return;
        }

        requestPermission();
    }

    /**
     * Handles the entry at mRequestIndex and is re-entered for every step. Entries with a blank
     * permission, permissions already granted (recorded as 0) and permissions that already have a
     * result are passed over synchronously through nextPermission. Otherwise the prompt is
     * launched and an explanation is scheduled alongside it. Once the index reaches the list size,
     * the result map is sent back and the activity closes.
     */
    private void requestPermission() {

        // Hides the panel left from the previous entry before deciding on this one.
        mBing.linPermission.setVisibility(View.GONE);
        if (mRequestIndex.get() >= mList.size()) {
            callbackByZRouterAndCloseSelf(mPermissionResult);
            return;
        }
        RequestPermissionDto permissionDto = mList.get(mRequestIndex.get());
        // 跳过空的权限
        if (TextUtils.isEmpty(permissionDto.getPermission())) {
            nextPermission();
            return;
        }

        // Example: list [CAMERA, RECORD_AUDIO] with the camera already allowed stores {CAMERA:0},
        // moves to index 1 and continues with RECORD_AUDIO in the same call.
        if (PermissionUtil.hasAllPermission(this, new String[]{permissionDto.getPermission()})) {
            mPermissionResult.put(permissionDto.getPermission(), PERMISSION_GRANTED);
            nextPermission();
            return;
        }

        // 已有结果的权限不再重复申请
        boolean containsKey = mPermissionResult.containsKey(permissionDto.getPermission());
        // This check is what moves past an entry after its prompt finishes, because message 1
        // calls requestPermission again without advancing the index.
        if (containsKey) {
            nextPermission();
            return;
        }
        // requestEachCombined asks for all comma-separated parts at once and emits one combined
        // result: granted only if every part was granted, rationale if any part may still be asked
        // again.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
            .requestEachCombined(permissionDto.getPermission().split(","))
            .subscribe(mResult -> {
                //处理权限方法
                FLog.d("==checkPermissionV4==", permissionDto.getPermission());
                // The prompt has closed, so the explanation panel is taken down.
                hidePermissionLayout();
                if (mResult.granted) {
                    FLog.d("==checkPermissionV4==", "授权");
                    mPermissionResult.put(permissionDto.getPermission(), PERMISSION_GRANTED);
                    // After 400 ms, message 1 re-enters requestPermission, which then skips this
                    // entry because its result is now stored.
                    mHandler.sendEmptyMessageDelayed(1, 400);
                } else if (mResult.shouldShowRequestPermissionRationale) {
                    FLog.d("==checkPermissionV4==", "拒绝-2");
                    mPermissionResult.put(permissionDto.getPermission(), PERMISSION_DENIED_AND_NEXT_REMIND);
                    mHandler.sendEmptyMessageDelayed(1, 400);
                } else {
                    FLog.d("==checkPermissionV4==", "拒绝-1");
                    mPermissionResult.put(permissionDto.getPermission(), PERMISSION_DENIED);
                    // Denied with no rationale means the system will not prompt again; a dialog is
                    // shown with REQUEST_CODE_TO_SETTING, and the flow resumes when its button is
                    // clicked, or through onActivityResult when that code comes back.
                    PermissionUtil.showPermissionsDialogV4(this, permissionDto.getPermission(),
                        Util.REQUEST_CODE_TO_SETTING, new ZTODialog.OnClickListener() {
                            @Override
                            public void onClick(ZTODialog dialog, int which) {
                                mHandler.sendEmptyMessageDelayed(1, 400);
                            }
                        });
                }
            });
        // Schedules the explanation only if some part is still denied; the comparison uses -1, the
        // value PermissionChecker returns for a denied permission. The 400 ms delay lets a quick
        // result land first, so a stored -1 suppresses the panel.
        if (permissionDto.getPermission().contains(",")) {
            String[] permission = permissionDto.getPermission().split(",");
            for (String s : permission) {
                int e = PermissionChecker.checkSelfPermission(this, s);
                if (e == PERMISSION_DENIED) {
                    // 有未授权的权限时延迟显示权限说明
                    Message message = new Message();
                    message.what = 2;
                    message.obj = permissionDto;
                    mHandler.sendMessageDelayed(message, 400);
                    // One denied part is enough; returning stops a second message from being
                    // posted.
                    return;
                }
            }
        } else {
            if (PermissionChecker.checkSelfPermission(this, permissionDto.getPermission()) == PERMISSION_DENIED) {
                // 未授权时延迟显示权限说明
                Message message = new Message();
                message.what = 2;
                message.obj = permissionDto;
                mHandler.sendMessageDelayed(message, 400);
            }
        }
    }

    /**
     * Advances to the next entry and handles it at once, on the same call stack.
     */
    private void nextPermission() {
        mRequestIndex.addAndGet(1);
        requestPermission();
    }

    /**
     * Picks the explanation text: the entry's own remindTitle and remindBody when both are
     * non-empty, else the config lookup; a null entry gets the fixed fallback.
     */
    private void loadExplanationFromParams(RequestPermissionDto requestPermissionDto) {
        if (requestPermissionDto == null) {
            refreshExplanationViewByDefaultText();
            return;
        }
        if (TextUtils.isEmpty(requestPermissionDto.getRemindTitle()) || TextUtils.isEmpty(requestPermissionDto.getRemindBody())) {
            // 没有传入标题或内容时从配置的文案里获取
            loadExplanationFromConfig(requestPermissionDto.getBizScene(), requestPermissionDto.getPermission());
            return;
        }
        refreshExplanationView(requestPermissionDto.getRemindTitle(), requestPermissionDto.getRemindBody());
    }

    /**
     * Parses defaultConfigJson on every call into a map keyed by permission string. With a
     * bizScene the key is permission$bizScene; for example, permission CAMERA with scene scan
     * looks up CAMERA$scan. A missing scene key falls back to the plain permission key. A missing
     * entry or an unparseable config falls back to the fixed text.
     */
    private void loadExplanationFromConfig(String bizScene, String permission) {

        final String defaultConfigJson = this.defaultConfigJson;

        Map<String, PermissionExplanationConfig> map = JsonUtil.fromJson(defaultConfigJson, new TypeToken<HashMap<String, PermissionExplanationConfig>>() {});
        if (map == null) {
            refreshExplanationViewByDefaultText();
            return;
        }
        PermissionExplanationConfig config = map.get(TextUtils.isEmpty(bizScene) ? permission : String.format("%1$s$%2$s", permission, bizScene));
        if (config == null) { // 如果找不到就通过权限得到默认的
            config = map.get(permission);
        }
        if (config != null) { // 如果得到了就显示处理
            refreshExplanationView(config.getTitle(), config.getBody());
        } else { // 兜底
            refreshExplanationViewByDefaultText();
        }
    }

    public void refreshExplanationViewByDefaultText() {
        final String defaultTitleText = "权限使用说明";
        final String defaultBodyText = "'中通优运'需要此权限，禁止此权限可能会导致部分功能无法正常使用。";
        refreshExplanationView(defaultTitleText, defaultBodyText);
    }

    /**
     * 显示权限的说明界面
     */
    public void refreshExplanationView(String title, String body) {
        // Empty text is replaced by the fixed strings, which are non-empty, so this recursion ends
        // after one step.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
            refreshExplanationViewByDefaultText();
            return;
        }
        // A NullPointerException from the binding views is only printed, leaving the panel as it
        // was.
        try {
            mBing.linPermission.setVisibility(View.VISIBLE);
            mBing.tvTitle.setText(title);
            mBing.tvBody.setText(body);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏权限说明界面
     */
    private void hidePermissionLayout() {
        // The null checks let this run from the permission callback even when the binding or panel
        // is absent.
        if (mBing == null || mBing.linPermission == null) {
            return;
        }
        mBing.linPermission.setVisibility(View.GONE);
    }

    // ZRouter 回调入口
    @RouterActivityCallBack
    public void __onCallback(Object data) {
        FLog.d("调用了__onCallback data = ", data);
        // Received data is passed on to ZMASWindowApiManager together with this activity.
        ZMASWindowApiManager.getInstance().onRouterCallBack(this, data);
    }

    // 主动唤醒ZRouter的回调__onCallback并finish自身
    public void callbackByZRouterAndCloseSelf(Map<String, Integer> listMap) {
        // Sends the map to the __onCallback handler registered with ZRouter, then finishes; every
        // caller returns right after this call.
        ZRouter.callBack("__onCallback", listMap);
        finish();
    }

    @ Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from settings, message 1 re-enters requestPermission, which records 0 if the
        // permission was granted there, or else skips the entry because it already holds -1.
        if (Util.REQUEST_CODE_TO_SETTING == (requestCode)) {
            mHandler.sendEmptyMessageDelayed(1, 400);
        }
    }

    /**
     * Runs the delayed steps on the handler's looper and reaches the activity through a
     * SoftReference, checking it for null before each use.
     */
    public static class InnerHandler extends Handler {
        SoftReference<RequestPermissionActivity> permissionActivity;

        public InnerHandler(RequestPermissionActivity activity) {
            permissionActivity = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1: handle the next step.
            if (msg.what == 1) {
                if (permissionActivity != null && permissionActivity.get() != null) {
                    permissionActivity.get().requestPermission();
                }
            }
            // Message 2: show the explanation for the entry in obj, unless its permission is blank
            // or already recorded as -1, the case the settings dialog covers.
            if (msg.what == 2) {
                if (msg.obj instanceof RequestPermissionDto) {
                    if (permissionActivity != null && permissionActivity.get() != null) {
                        String permission = ((RequestPermissionDto) msg.obj).getPermission();
                        Integer integer = permissionActivity.get().mPermissionResult.get(permission);
                        if (!TextUtils.isEmpty(permission) && (integer == null || integer != PERMISSION_DENIED)) {
                            permissionActivity.get().loadExplanationFromParams((RequestPermissionDto) msg.obj);
                        }
                    }
                }
            }
        }
    }
}
