/*
 * Shows a truck route preview on an AMap MapView and then hands off to AMap's built-in navigation
 * page. initData turns the intent's extra_data map into mNaviData, an ordered map from each mpid
 * to its start and end point, and into an AMapCarInfo. onPostCreate then starts a chain:
 * MyCalcHandler picks the next mpid, routePlan asks AMapNavi to calculate that segment, and
 * MyCalcRouteListener passes each success to drawLineOnMap, which queues the next segment. When
 * every segment is collected, the merged polyline is drawn, the selected mpid is recalculated if
 * it was not the last one, and navigation may start on its own. mCalcIndex is the cursor this
 * chain shares, and a floating report button and an RN or native route-detail panel follow the
 * activity and process lifecycle.
 */
package com.brivitro.fDriver.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviProListener;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.SimpleNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.logistics.AMapNaviManager;
import com.brivitro.fDriver.App.LifecycleManager;
import com.brivitro.fDriver.App.ProcessStateListener;
import com.brivitro.fDriver.App.SimpleActivityLifecycleListener;
import com.brivitro.fDriver.FDriverBaseActivity;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.dialog.ZTOAlertDialog;
import com.brivitro.fDriver.dialog.ZTODialog;
import com.brivitro.fDriver.floatview.BizFloatView;
import com.brivitro.fDriver.floatview.permission.FloatWindowManager;
import com.brivitro.fDriver.util.MapHelper;
import com.brivitro.fDriver.util.ObjUtil;
import com.brivitro.fDriver.util.OsUtil;
import com.brivitro.fDriver.util.SpannableUtil;
import com.brivitro.fDriver.util.StringUtil;
import com.brivitro.fDriver.util.ThrowableUtil;
import com.brivitro.fDriver.util.ZZTLogUtil;
import com.brivitro.framework.zrn.containers.ZRNView;
import com.brivitro.fw.zrouter.ZRouterUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Expects the intent extra "extra_data" to hold a HashMap, which initData and several later
 * methods read by key. The optional "source" extra decides whether events are tagged as coming
 * from the RN entry or the Flutter entry.
 */
public class RoutePlanActivity extends FDriverBaseActivity {
    /**
     * Floating report button. It is created in onResume only when overlay permission is granted
     * and abnormalReportRnUrl is non-empty, shown or hidden by the lifecycle listeners, and
     * removed in onDestroy.
     */
    private BizFloatView mFloatView;

    /**
     * Raw intent payload; every route, car, URL and switch setting on this page is read from it by
     * key.
     */
    private HashMap mRootMap;
    /**
     * React Native host for the route detail panel. It stays null when linePreviewDetailsRnUrl is
     * empty, in which case the native RouteLineLabelFragment is used and the RN lifecycle forwards
     * below do nothing.
     */
    private ZRNView mZRNView;

    /**
     * Target page of the floating button; an empty value turns off both the button and the
     * permission prompt.
     */
    private String mAbnormalReportRnUrl;
    private MapView mMapView;
    private AppCompatImageView imgTodoList;
    /**
     * Created lazily and set back to null when hideProgressDialog dismisses it, so a show after a
     * hide builds a new dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Cursor into mNaviData's key order for the calculation chain. It is -1 before the first
     * request, 0 to size-1 while segments are calculated, size while the selected mpid is
     * recalculated, and size+1 once the chain has finished, which turns later success callbacks
     * into no-ops.
     */
    private AtomicInteger mCalcIndex = new AtomicInteger(MAP_CALC_INDEX_INIT);
    /**
     * Starting value of mCalcIndex; the handler increments before it reads, so the first key
     * fetched is at index 0.
     */
    private static final int MAP_CALC_INDEX_INIT = -1;

    /**
     * mpid-坐标链路
     */
    private Map<Object, ArrayList<HashMap>> mNaviData;
    /**
     * 需要导航的 mpid
     */
    private String mNaviMpId;
    /**
     * 当前需要算路的 mpid 所在 mpIdArray 中的索引
     */
    private int mNaviMpIdIndex;
    /**
     * Truck parameters passed with every mpid in routePlan; stays null when the intent carries no
     * mpids.
     */
    private AMapCarInfo mCarInfo;
    /**
     * Set on each routePlan call; drawLineOnMap reads the calculated path through it, and
     * onDestroy clears the mpid through it.
     */
    private AMapNaviManager mapNaviManager;
    /**
     * Registered on AMapNavi in initData and removed again in onDestroy.
     */
    private MyCalcRouteListener mCalcRouteListener;
    /**
     * Drives the calculation chain; set to null in onDestroy after its queued messages are
     * removed.
     */
    private MyCalcHandler mCalcHandler;
    /**
     * Coordinates of every calculated segment, appended in key order, which drawLineOnMap turns
     * into one polyline once the last segment arrives.
     */
    private List<LatLng> mTotalPointList = new ArrayList<>();
    /**
     * 操作区域
     */
    private RouteOperateFragment mRouteOperateFragment;

    /**
     * 是否支持系统状态栏沉浸, true 状态栏沉浸开启,false 为沉浸关闭;
     */
    public boolean isSupportFullScreen = false;

    /**
     * When 1, startNavi on the operate panel is triggered after the final route is ready; any
     * other value leaves starting navigation to the user.
     */
    private int autoStartNavi = 0;

    /**
     * 当前页面是否是从RN 路线预览进入
     */
    private boolean isFromRoutePlanProtocol = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView inflates the MapView and before initData touches AMapNavi.
        MapHelper.agreePrivacy(getApplicationContext());
        isSupportFullScreen = OsUtil.supportFullScreen(this);
        setContentView(R.layout.activity_route_plan);
        initData();
        // With an immersive status bar, the title bar would otherwise sit under the status bar, so
        // its top padding is set to the status bar height.
        if (isSupportFullScreen) {
            final ConstraintLayout tvTitle = (ConstraintLayout) findViewById(R.id.con_title);
            int height = OsUtil.getStatusBarHeight(this);
            tvTitle.setPadding(0, height, 0, 0);
            tvTitle.invalidate();
        }
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        imgTodoList = (AppCompatImageView) findViewById(R.id.imgTodoList);
        String todoRnUrl = StringUtil.getString(mRootMap.get("todoRnUrl"));
        mAbnormalReportRnUrl = StringUtil.getString(mRootMap.get("abnormalReportRnUrl"));
        imgTodoList.setVisibility(TextUtils.isEmpty(todoRnUrl) ? View.GONE : View.VISIBLE);
        mMapView = (MapView) findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state; onResume, onPause,
        // onSaveInstanceState and onDestroy forward the rest of its lifecycle.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        imgTodoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZRouterUtil.openPage(todoRnUrl);
            }
        });
        // initOperate's click handler reads mNaviData and mNaviMpId when clicked, so initData must
        // already have filled them.
        initRouteLine();
        initOperate();
        // Without overlay permission, the dialog is shown. The lifecycle listeners are still
        // registered, so a floating view created later in onResume follows them too.
        try {
            if (!TextUtils.isEmpty(mAbnormalReportRnUrl) && !FloatWindowManager.getInstance().checkPermission(this)) {
                showFloatPermissionDialog();
            }
        } catch (Throwable ignore) {
            ThrowableUtil.printThrowable(ignore);
        }
        // Registered under this activity and removed in onDestroy. Coming to the foreground shows
        // the floating button only when the top activity is this page or AMap's route activity;
        // going to the background always hides it.
        LifecycleManager.getManager().addProcessStateListener(this, new ProcessStateListener() {
            @Override
            public void onProcessForeground() {
                FLog.d("应用回到前台");
                Activity activity = LifecycleManager.getManager().getTopActivity();
                // 只有当前是路线规划页面或高德导航页面时才显示悬浮窗
                if (activity != null && (TextUtils.equals(RoutePlanActivity.class.getCanonicalName(), activity.getClass().getCanonicalName()) || TextUtils.equals(AmapRouteActivity.class.getCanonicalName(), activity.getClass().getCanonicalName()))) {
                    if (mFloatView != null) {
                        mFloatView.showFloatView();
                    }
                }
            }

            @Override
            public void onProcessBackground() {
                FLog.d("应用退回后台");
                if (mFloatView != null) {
                    mFloatView.hideFloatView();
                }
            }
        });
        // Receives resumed activities reported by LifecycleManager, not only this one, so the
        // button stays visible on this page and on AMap's route activity and is hidden on any
        // other page.
        LifecycleManager.getManager().addActivityLifecycleListener(this, new SimpleActivityLifecycleListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                if (activity != null && (TextUtils.equals(RoutePlanActivity.class.getCanonicalName(), activity.getClass().getCanonicalName()) || TextUtils.equals(AmapRouteActivity.class.getCanonicalName(), activity.getClass().getCanonicalName()))) {
                    if (mFloatView != null) {
                        mFloatView.showFloatView();
                    }
                } else {
                    if (mFloatView != null) {
                        mFloatView.hideFloatView();
                    }
                }
            }
        });
    }

    /**
     * Builds mNaviData and mCarInfo from the intent and registers the calculation listener. The
     * handler and listener are created before the mpid check, so they exist even when there is
     * nothing to calculate.
     */
    private void initData() {
        if (mNaviData == null) {
            // 保存链路每个 mpid 和坐标点
            mNaviData = new LinkedHashMap<>();
        }
        mCalcHandler = new MyCalcHandler(this);
        mCalcRouteListener = new MyCalcRouteListener(this);
        try {
            AMapNavi.getInstance(this).addAMapNaviListener(mCalcRouteListener);
            //设置在mpid还原失败时能够保证重新算路（按照最新算路条件重新计算路线）
            AMapNaviManager.getInstance(AMapNavi.getInstance(this)).setAllowReCalcRouteWhenMpidRestoreFail(true);
        } catch (AMapException e) {
            ThrowableUtil.printThrowable(e);
        }
        mRootMap = (HashMap) getIntent().getSerializableExtra("extra_data");
        String source = getIntent().getStringExtra("source");
        // Compared with the route-plan URI; any other or missing source is treated as the Flutter
        // entry in logs and in MapHelper.event.
        this.isFromRoutePlanProtocol = TextUtils.equals("fdriver://route/plan", source);
        FLog.d("进入线路规划页面", mRootMap);
        // 获取是否需要自动开始导航
        autoStartNavi = StringUtil.toInt(mRootMap.get("autoStartNavi"), 0);
        // 获取需要导航的 mpidArray 索引
        mNaviMpIdIndex = StringUtil.toInt(mRootMap.get("naviMpidIndex"), 0);
        FLog.d("需要导航的mpid索引为：" + mNaviMpIdIndex);
        // mpid 数据
        ArrayList mpidList = (ArrayList) mRootMap.get("mpid");
        FLog.d("mpid 数组", mpidList);
        // With no mpids, mNaviData stays empty and mCarInfo stays null, so onPostCreate starts no
        // routing chain.
        if (mpidList == null || mpidList.isEmpty()) {
            FLog.d("mpid 为空，数据异常");
            return;
        }
        // An index at or beyond the end of the list leaves mNaviMpId null. For example, index 3
        // with three mpids selects no mpid, so any later lookup of the selected segment finds
        // nothing and shows the data-error toast.
        if (mpidList.size() > mNaviMpIdIndex) {
            mNaviMpId = StringUtil.getString((mpidList.get(mNaviMpIdIndex)));
        }
        FLog.d("当前需要导航的mpid为：" + mNaviMpId);
        // 当前线路所有坐标点
        ArrayList list = (ArrayList) mRootMap.get("points");
        FLog.d("当前线路途经点", list);
        // Pairs adjacent points into segments, with mpid i covering points[i] to points[i+1]. For
        // example, points [A,B,C] and mpids [m0,m1] give m0:[A,B] and m1:[B,C]. A null mpid, or an
        // mpid without a following point, gets no entry. That makes mNaviData smaller than the
        // mpid list, and the handler indexes mNaviData only. Keys are stored as the Strings they
        // are read back with.
        for (int i = 0; i < mpidList.size(); i++) {
            // 将 mpid 和其对应的坐标点（起点和终点）放到 Map 中（map 是 LinkedHashMap）
            Object mpidKey = mpidList.get(i);
            if (mpidKey == null) {
                continue;
            }
            if (list.size() > (i + 1)) {
                HashMap map1 = (HashMap) list.get(i);
                HashMap map2 = (HashMap) list.get(i + 1);
                ArrayList<HashMap> pointList = new ArrayList<>();
                pointList.add(map1);
                pointList.add(map2);
                mNaviData.put(StringUtil.getString(mpidKey), pointList);
            }
        }
        // Snapshot of the entry parameters for the RouteNavi log; zmasLog adds the device id to
        // this same map.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("naviMpIdIndex", mNaviMpIdIndex);
        parameters.put("autoStartNavi", autoStartNavi);
        parameters.put("points", list);
        parameters.put("mpidArray", mpidList);
        String actionDesc = (this.isFromRoutePlanProtocol ? "从RN" : "从Flutter") + "进入线路规划页面";
        zmasLog(actionDesc, parameters);
        // 需要参与计算的mpid和路线点
        ZZTLogUtil.logEvent("RouteNavi", "需要导航的mpid和坐标点", mNaviData);
        // Car info is built only when at least one mpid exists. Each dimension is passed as text
        // through String.valueOf, whatever type the intent carried.
        mCarInfo = new AMapCarInfo();
        // 车牌号
        mCarInfo.setCarNumber((String) mRootMap.get("plate"));
        // 设置车辆类型（默认1 货车）
        mCarInfo.setCarType("1");
        // 车辆轴轮数
        mCarInfo.setVehicleAxis(String.valueOf(mRootMap.get("axlesNumber")));
        // 车辆高度（单位米）
        mCarInfo.setVehicleHeight(String.valueOf(mRootMap.get("height")));
        // 车辆长度（单位米）
        mCarInfo.setVehicleLength(String.valueOf(mRootMap.get("length")));
        // 车辆宽度（单位米）
        mCarInfo.setVehicleWidth(String.valueOf(mRootMap.get("width")));
        // 车辆尺寸
        mCarInfo.setVehicleSize(String.valueOf(mRootMap.get("truckType")));
        // 车辆核载（单位吨）
        mCarInfo.setVehicleLoad(String.valueOf(mRootMap.get("loadWeight")));
        // 车辆自重（单位吨）
        mCarInfo.setVehicleWeight(String.valueOf(mRootMap.get("weight")));
        // 默认需要避免限行区域
        mCarInfo.setRestriction(true);
        // 是否载货默认载货
        mCarInfo.setVehicleLoadSwitch(true);
        FLog.d("卡车信息如下", mCarInfo);
        FLog.d("将mpid和路线点进行分类归纳，结果为", mNaviData);
        Map<String, Object> truckInfo = new HashMap<>();
        truckInfo.put("truckInfo", mCarInfo);
        zmasLog("初始化卡车信息", truckInfo);
    }

    /**
     * The floating button is created here rather than in onCreate, so a permission granted from
     * the settings page is picked up when the user returns, as long as mFloatView is still null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mFloatView == null && FloatWindowManager.getInstance().checkPermission(this) && !TextUtils.isEmpty(mAbnormalReportRnUrl)) {
            View floatView = LayoutInflater.from(this).inflate(R.layout.layout_abnormal_report, null);
            mFloatView = new BizFloatView(this, floatView);
            mFloatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZRouterUtil.openPage(mAbnormalReportRnUrl);
                }
            });
            mFloatView.showFloatView();
        }
        // RN lifecycle forwarding applies only when the RN detail panel was created in
        // initRouteLine.
        if (mZRNView != null) {
            mZRNView.onHostResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mZRNView != null) {
            mZRNView.onHostPause(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the MapView store its own state in the bundle that it later receives in onCreate.
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Fills frame_route_container either with the native RouteLineLabelFragment, which gets the
     * whole mRootMap, or with a ZRNView running linePreviewDetailsRnUrl. The RN load callbacks
     * only log.
     */
    private void initRouteLine() {
        // 路线详情 rn 路径
        final String lineDetail = StringUtil.getString(mRootMap.get("linePreviewDetailsRnUrl"));
        if (TextUtils.isEmpty(lineDetail)) {
            //使用原生实现
            Fragment routeLineLabelFragment = new RouteLineLabelFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_data", mRootMap);
            routeLineLabelFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_route_container, routeLineLabelFragment).commitAllowingStateLoss();
        } else {
            mZRNView = new ZRNView(this);
            mZRNView.setOnLoadAppListener(new ZRNView.OnLoadAppListener() {
                @Override
                public void onLoadComplete() {
                    FLog.d("RN 加载完毕,path : " + lineDetail);
                }

                @Override
                public void onLoadFailure(int errorCode, String failureMsg) {
                    FLog.d(String.format("RN 加载失败,失败描述:%1$s,错误编码:%2$s,path : %3$s", failureMsg, String.valueOf(errorCode), lineDetail));
                }

                @Override
                public void onException(Exception e) {
                    FLog.d("RN 加载异常");
                    ThrowableUtil.printThrowable(e);
                }
            });
            FrameLayout routeFrameLayout = (FrameLayout) findViewById(R.id.frame_route_container);
            FrameLayout.LayoutParams routeLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            routeFrameLayout.addView(mZRNView, routeLayoutParams);
            // startApp runs only after the view is attached to the container with full width and
            // wrapped height.
            mZRNView.startApp(lineDetail);
        }
    }

    /**
     * @param event          事件名称
     * @param desc           事件描述
     * @param naviSettingVal 事件值
     */
    private void naviEvent(String event, String desc, Object naviSettingVal) {
        // Builds the payload for MapHelper.event: batch number, mpid, device id and, when the
        // selected mpid has a segment of at least two points, its start and end coordinates as
        // strings. The reported mpid is list entry 0 whatever naviMpidIndex is, while the
        // coordinates follow mNaviMpId. naviSettingValue is added only when non-null.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("batchNumber", StringUtil.getString(mRootMap.get("batchNumber")));
        // 当前的 mpid
        ArrayList mpidList = (ArrayList) mRootMap.get("mpid");
        String mpid = "";
        if (mpidList != null && !mpidList.isEmpty()) {
            mpid = StringUtil.getString(mpidList.get(0));
        }
        extra.put("mpid", mpid);
        extra.put("deviceId", AMapNavi.getDeviceId(this));
        HashMap<String, String> startMap = new HashMap<>();
        HashMap<String, String> endMap = new HashMap<>();
        // 获取当前的 mpid 对应的开始和结束点
        ArrayList<HashMap> mapLineList = mNaviData.get(mNaviMpId);
        if (mapLineList != null && mapLineList.size() > 1) {
            // 起点
            HashMap map1 = mapLineList.get(0);
            // 终点
            HashMap map2 = mapLineList.get(mapLineList.size() - 1);
            if (map1 != null) {
                startMap.put("lng", StringUtil.getString(map1.get("lng")));
                startMap.put("lat", StringUtil.getString(map1.get("lat")));
                extra.put("startPoint", startMap);
            }
            if (map2 != null) {
                endMap.put("lng", StringUtil.getString(map2.get("lng")));
                endMap.put("lat", StringUtil.getString(map2.get("lat")));
                extra.put("endPoint", endMap);
            }
        }
        if (naviSettingVal != null) {
            extra.put("naviSettingValue", naviSettingVal);
        }
        // isFromRoutePlanProtocol tells MapHelper which entry opened the page.
        MapHelper.event(this.isFromRoutePlanProtocol, event, desc, extra);
    }

    /**
     * 显示悬浮窗权限确认弹框
     */
    private void showFloatPermissionDialog() {
        // Cancel only closes the dialog. The positive button opens the overlay permission request
        // with request code 1003, and failures there are logged rather than shown.
        final ZTOAlertDialog permissionDialog = new ZTOAlertDialog(this);
        permissionDialog.setMessage("需要取得权限以使用悬浮窗")
                .setNegativeCharSequence("取消", new ZTODialog.OnClickListener() {
                    @Override
                    public void onClick(ZTODialog dialog, int which) {
                    }
                })
                .setPositiveCharSequence("去设置", new ZTODialog.OnClickListener() {
                    @Override
                    public void onClick(ZTODialog dialog, int which) {
                        try {
                            FloatWindowManager.getInstance().applyPermission(RoutePlanActivity.this, 1003);
                        } catch (Exception e) {
                            ThrowableUtil.printThrowable(e);
                        }
                    }
                }).show();
    }

    /**
     * Adds RouteOperateFragment with the raw point list and gives it the click handler that opens
     * AMap's navigation page; the toggle view shows or hides that panel.
     */
    private void initOperate() {
        if (mRouteOperateFragment == null) {
            mRouteOperateFragment = new RouteOperateFragment();
        }
        mRouteOperateFragment.setNaviListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Settings are applied to the instance returned by AMapNavi.getInstance before
                    // the page opens; if this throws, the error is logged and navigation still
                    // goes ahead.
                    AMapNavi.getInstance(getApplicationContext()).getNaviSetting().setScreenAlwaysBright(true);
                    AMapNavi.getInstance(getApplicationContext()).setServiceAreaDetailsEnable(true);
                } catch (AMapException e) {
                    ThrowableUtil.printThrowable(e);
                }
                // 获取当前的 mpid 对应的开始和结束点
                ArrayList<HashMap> mapLineList = mNaviData.get(mNaviMpId);
                if (mapLineList == null || mapLineList.isEmpty()) {
                    toast("数据异常，请联系开发人员");
                    return;
                }
                // 起点
                HashMap startMap = mapLineList.get(0);
                // 终点
                HashMap endMap = mapLineList.get(mapLineList.size() - 1);
                AmapNaviParams params = new AmapNaviParams(null, null,
                        new Poi("", new LatLng(StringUtil.toDouble(endMap.get("lat")),
                                StringUtil.toDouble(endMap.get("lng"))), ""),
                        AmapNaviType.DRIVER, AmapPageType.NAVI);
                params.setUseInnerVoice(true);
                //隐藏退出导航Dialog
                params.setShowExitNaviDialog(false);
                //点击开始导航之后不要算路
                params.setNeedCalculateRouteWhenPresent(false);
                //导航结束时，不去主动释放driveManager实例，释放实例交给AMapNavi
                params.setNeedDestroyDriveManagerInstanceWhenNaviExit(false);
                //货车多路线导航模式
                params.setTruckMultipleRouteNaviMode(true);
                //true:画导航轮廓线，false:导航过程中不画
                params.setDrawBackUpOverlay(true);
                // 设置多路径导航
                params.setMultipleRouteNaviMode(true);
                // 设置导航模式
                params.setNaviMode(1);
                // Logged before the page opens, so a start is recorded even when initialization
                // then fails.
                naviEvent("StartNavi", "开始导航", null);
                // Callbacks from the navigation page become naviEvent reports. The empty overrides
                // report nothing, and the three view getters return no custom views.
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, new INaviInfoCallback() {
                    @Override
                    public void onInitNaviFailure() {
                        RoutePlanActivity.this.naviEvent("InitNaviFailure", "导航初始化失败", null);
                    }

                    @Override
                    public void onGetNavigationText(String s) {
                    }

                    @Override
                    public void onLocationChange(AMapNaviLocation location) {
                        RoutePlanActivity.this.naviEvent("LocationChange", "导航中接收高德轨迹点实时回调", ObjUtil.getMap(location));
                    }

                    @Override
                    public void onArriveDestination(boolean b) {
                        RoutePlanActivity.this.naviEvent("ArriveDestination", "到达目的地", null);
                    }

                    @Override
                    public void onStartNavi(int i) {
                    }

                    @Override
                    public void onCalculateRouteSuccess(int[] routeIds) {
                    }

                    @Override
                    public void onCalculateRouteFailure(int i) {
                    }

                    @Override
                    public void onStopSpeaking() {
                    }

                    @Override
                    public void onReCalculateRoute(int i) {
                    }

                    @Override
                    public void onExitPage(int type) {
                        RoutePlanActivity.this.naviEvent("ExitNavi", "结束导航或退出导航组件", type);
                    }

                    @Override
                    public void onStrategyChanged(int i) {
                        RoutePlanActivity.this.naviEvent("StrategyChanged", "切换算路偏好", i);
                    }

                    @Override
                    public View getCustomNaviBottomView() {
                        return null;
                    }

                    @Override
                    public View getCustomNaviView() {
                        return null;
                    }

                    @Override
                    public View getCustomMiddleView() {
                        return null;
                    }

                    @Override
                    public void onArrivedWayPoint(int i) {
                    }

                    @Override
                    public void onMapTypeChanged(int i) {
                        // Only map type values 3 and 4 are reported, as 1 and 0; any other value
                        // sends nothing.
                        if (i == 3) {
                            RoutePlanActivity.this.naviEvent("MapTypeChang", "白天黑夜模式切换", 1);
                        } else if (i == 4) {
                            RoutePlanActivity.this.naviEvent("MapTypeChang", "白天黑夜模式切换", 0);
                        }
                    }

                    @Override
                    public void onNaviDirectionChanged(int i) {
                        // Direction value 1 is reported as 0 and 2 as 1; other values are dropped.
                        if (i == 1) {
                            RoutePlanActivity.this.naviEvent("NaviDirectionChanged", "导航视角变化", 0);
                        } else if (i == 2) {
                            RoutePlanActivity.this.naviEvent("NaviDirectionChanged", "导航视角变化", 1);
                        }
                    }

                    @Override
                    public void onDayAndNightModeChanged(int i) {
                        // Remaps the SDK value before reporting: 0 becomes 2, 1 becomes 0 and 2
                        // becomes 1.
                        if (i == 0) {
                            RoutePlanActivity.this.naviEvent("DayAndNightModeChanged", "昼夜模式设置", 2);
                        } else if (i == 1) {
                            RoutePlanActivity.this.naviEvent("DayAndNightModeChanged", "昼夜模式设置", 0);
                        } else if (i == 2) {
                            RoutePlanActivity.this.naviEvent("DayAndNightModeChanged", "昼夜模式设置", 1);
                        }
                    }

                    @Override
                    public void onBroadcastModeChanged(int i) {
                        // Broadcast mode 1 is reported as 1, 2 as 0 and 3 as 2; other values send
                        // nothing.
                        if (i == 1) {
                            RoutePlanActivity.this.naviEvent("BroadcastModeChanged", "播报模式变化", 1);
                        } else if (i == 2) {
                            RoutePlanActivity.this.naviEvent("BroadcastModeChanged", "播报模式变化", 0);
                        } else if (i == 3) {
                            RoutePlanActivity.this.naviEvent("BroadcastModeChanged", "播报模式变化", 2);
                        }
                    }

                    @Override
                    public void onScaleAutoChanged(boolean b) {
                        // The boolean is sent as 1 or 0 so that all settings values are numbers.
                        RoutePlanActivity.this.naviEvent("ScaleAutoChanged", "比例尺智能缩放设置", b ? 1 : 0);
                    }
                });
            }
        });
        // The fragment receives only the point list, not mRootMap.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", (ArrayList) mRootMap.get("points"));
        mRouteOperateFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_operate_container, mRouteOperateFragment).commitAllowingStateLoss();
        // 显隐路线操作面板
        findViewById(R.id.v_operate_toggle).setOnClickListener(v -> {
            if (mRouteOperateFragment != null) {
                mRouteOperateFragment.toggle();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Starts the chain after onCreate has built mNaviData and the views. Message 0 moves
        // mCalcIndex from -1 to 0 and calculates the first key; an empty mNaviData starts nothing
        // and shows no dialog.
        super.onPostCreate(savedInstanceState);
        if (mCalcHandler != null && !mNaviData.isEmpty()) {
            showProgressDialog();
            mCalcHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the RN view when one exists; nothing else here handles
        // results.
        super.onActivityResult(requestCode, resultCode, data);
        if (mZRNView != null) {
            mZRNView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * 计算线路
     *
     * @param intMpId 当前需要计算的 Mpid
     */
    private void routePlan(String intMpId) {
        // Sets the mpid on AMapNaviManager with the truck info, then requests a drive route
        // between the segment's two points. The answer arrives later at MyCalcRouteListener, which
        // is what moves the chain on. An unknown mpid shows the data-error toast and closes the
        // progress dialog, which ends the chain.
        try {
            FLog.d("-------------开始线路计算---------------");
            FLog.d("需要还原的mpid：" + intMpId);
            AMapNavi mapNavi = AMapNavi.getInstance(RoutePlanActivity.this);
            mapNaviManager = AMapNaviManager.getInstance(mapNavi);
            // 获取当前的 mpid 对应的开始和结束点
            ArrayList<HashMap> mapLineList = mNaviData.get(intMpId);
            FLog.d("当前线路起点-终点", mapLineList);
            if (mapLineList == null || mapLineList.isEmpty()) {
                toast("数据异常，请联系开发人员");
                hideProgressDialog();
                return;
            }
            HashMap startMap = mapLineList.get(0);
            HashMap endMap = mapLineList.get(mapLineList.size() - 1);
            ZZTLogUtil.logEvent("RouteNavi", "算路开始设置mpid", intMpId);
            ZZTLogUtil.logEvent("RouteNavi", "算路开始设置Car", mCarInfo);
            // Called before calculateDriveRoute, so the request that follows is tied to this mpid
            // and the car info.
            mapNaviManager.setMpid(intMpId, mCarInfo);
            if (startMap == null || endMap == null) {
                toast("数据异常，请联系开发人员");
                return;
            }
            List<NaviLatLng> startList = new ArrayList<>();
            startList.add(new NaviLatLng(StringUtil.toDouble(startMap.get("lat")), StringUtil.toDouble(startMap.get("lng"))));
            List<NaviLatLng> endList = new ArrayList<>();
            endList.add(new NaviLatLng(StringUtil.toDouble(endMap.get("lat")), StringUtil.toDouble(endMap.get("lng"))));
            // Each list holds one point, waypoints are null, and 10 is passed unchanged as the
            // strategy argument.
            mapNavi.calculateDriveRoute(startList, endList, null, 10);
            FLog.d("线路规划设备id ", AMapNavi.getDeviceId(RoutePlanActivity.this));
            FLog.d("线路规划时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        } catch (AMapException e) {
            naviEvent("CalculateRouteException", "算路方法异常", e.getErrorMessage());
            toast("线路预览失败，请退出后重新进入");
            hideProgressDialog();
        }
    }

    /**
     * 显示进度dialog
     */
    private void showProgressDialog() {
        showProgressDialog("请稍后...");
    }

    /**
     * 显示进度dialog
     */
    private void showProgressDialog(String message) {
        // Created once and reused. setCancelable(true) lets the user dismiss it, which does not
        // stop the calculation chain running behind it.
        if (progressDialog == null) {
            // 加载等待dialog
            progressDialog = new ProgressDialog(RoutePlanActivity.this);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        // A dialog already on screen only gets its message updated.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    /**
     * 隐藏进度dialog
     */
    private void hideProgressDialog() {
        // The field is cleared only when the dialog was showing, so a dialog the user cancelled is
        // kept and reused by the next show.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles each success in the chain. Example with three segments and the selected mpid at key
     * 0: successes at index 0 and 1 queue message 0. At index 2 the merged line is drawn, key 2
     * differs from the selection, and message 1 moves the index to 3. The success for that
     * recalculation finds 3 not below 3, swaps 3 for 4, closes the dialog and may start
     * navigation.
     */
    public void drawLineOnMap(AMapCalcRouteResult result) {
        try {
            ZZTLogUtil.logEvent("RouteNavi", "第" + mCalcIndex + "线路算路成功",
                    mNaviData);
            int currentIndex = mCalcIndex.get();
            int size = mNaviData.size();
            if (currentIndex < size) {
                // Takes the coordinates of the path AMapNavi now holds, which after this success
                // callback is the segment at currentIndex.
                List<NaviLatLng> naviLatLngList = mapNaviManager.getAMapNavi().getNaviPath().getCoordList();
                //获取每段路段的坐标点
                for (NaviLatLng startNaviLatLng : naviLatLngList) {
                    // 将算路的结果放到 mTotalPointList
                    mTotalPointList.add(new LatLng(startNaviLatLng.getLatitude(), startNaviLatLng.getLongitude()));
                }
                //数据绘制在地图上
                if (currentIndex == (size - 1)) {
                    //清除算路绘制结果
                    clearMapInfo();
                    // Width 60 and the custom texture apply to a single polyline through all
                    // segments; the start and end markers go on the first and last collected
                    // points.
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(mTotalPointList)
                            .width(60)
                            .setCustomTexture(
                                    BitmapDescriptorFactory.fromResource(R.drawable.amap_sctx_lbs_custtexture)
                            );
                    mMapView.getMap().addPolyline(polylineOptions);
                    mMapView.getMap().addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.amap_start))
                            .position(mTotalPointList.get(0)));
                    mMapView.getMap().addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end))
                            .position(mTotalPointList.get(mTotalPointList.size() - 1)));
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng latLng : mTotalPointList) {
                        builder.include(latLng);
                    }
                    // 100 is the padding around the bounds, so the whole merged route fits inside
                    // the view.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                    //地图将以可视区域的中心点为目标缩放，使指定的经纬度范围显示在视图中
                    mMapView.getMap().moveCamera(cameraUpdate);
                    this.zmasLog("地图绘制还原线路", null);
                    // The last route calculated must be the one navigation will use. If the
                    // selected mpid was not the last segment, it is calculated once more through
                    // message 1. The comparison uses mNaviData's last key, not the size of the mpid
                    // list.
                    if (mNaviData.size() > 1 && !TextUtils.equals(mNaviMpId, StringUtil.getString(mNaviData.keySet().toArray()[size - 1]))) {
                        mCalcHandler.sendEmptyMessage(1);
                    } else {
                        // Setting size+1 directly marks the chain as finished, so any later
                        // success callback falls into the compareAndSet branch, fails it and does
                        // nothing.
                        mCalcIndex.set(size + 1);
                        hideProgressDialog();
                        if (autoStartNavi == 1 && mRouteOperateFragment != null) {
                            mRouteOperateFragment.startNavi();
                        }
                    }
                } else {
                    //继续进行下一个mpid的线路画图
                    mCalcHandler.sendEmptyMessage(0);
                }
            } else if (mCalcIndex.compareAndSet(size, size + 1)) {
                hideProgressDialog();
                if (autoStartNavi == 1 && mRouteOperateFragment != null) {
                    mRouteOperateFragment.startNavi();
                }
            }
        } catch (Throwable e) {
            // Any failure while drawing closes the dialog and is logged; the chain is not resumed.
            ThrowableUtil.printThrowable(e);
            hideProgressDialog();
            ZZTLogUtil.logEvent("RouteNavi", "算路成功补获异常", ThrowableUtil.getThrowable(e));
        }
    }

    private void clearMapInfo() {
        // Removes every overlay from the map, markers included, before the merged route is drawn.
        if (mMapView != null && mMapView.getMap() != null) {
            this.zmasLog("清除地图绘制线路", null);
            mMapView.getMap().clear();
        }
    }

    private void showMpidRestoreFailDialog() {
        // Tells the driver that the mpid restore failed. A coloured sub-message warns that
        // navigation is not on the standard track, and the single button only closes the dialog.
        SpannableUtil spannableUtil = new SpannableUtil();
        spannableUtil.addText("(", ContextCompat.getColor(this, R.color.C_333333))
                .addText("当前导航为非标准轨迹导航请谨慎使用", ContextCompat.getColor(this, R.color.UI_C_E30000))
                .addText(")", ContextCompat.getColor(this, R.color.C_333333));
        new ZTOAlertDialog(this).setSubMessage(spannableUtil.create())
                .setSubMessageBackground("#FFFFFF")
                .setSubMessageGravity(Gravity.CENTER)
                .setSubMsgPadding(0, 0, 0, 0)
                .setTitle("标准轨迹还原失败！")
                .setMessage("请联系车队文员/调度确认标准轨迹维护是否异常")
                .setMessageSize(14)
                .setPositiveCharSequence("我知道了").show();
    }

    @Override
    public void onDestroy() {
        // Teardown runs in this order: map view, mpid on the navi manager, listener, collected
        // points, floating view, pending messages, mNaviData, RN view and lifecycle listeners.
        // Setting mNaviData to null makes any message that still reaches the handler do nothing.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mapNaviManager != null) {
            // Clears the mpid that routePlan set; skipped when no calculation was ever started,
            // because mapNaviManager is assigned only in routePlan.
            mapNaviManager.clearMpid();
        }
        if (mCalcRouteListener != null) {
            try {
                AMapNavi.getInstance(this).removeAMapNaviListener(mCalcRouteListener);
            } catch (AMapException e) {
                ThrowableUtil.printThrowable(e);
            }
        }
        if (mTotalPointList != null) {
            mTotalPointList.clear();
        }
        if (mFloatView != null) {
            mFloatView.removeFloatView();
            mFloatView = null;
        }
        if (mCalcHandler != null) {
            try {
                mCalcHandler.removeCallbacksAndMessages(null);
            } catch (Throwable throwable) {
                ThrowableUtil.printThrowable(throwable);
            }
            mCalcHandler = null;
        }
        if (mNaviData != null) {
            mNaviData.clear();
            mNaviData = null;
        }
        if (mZRNView != null) {
            mZRNView.onHostDestroy();
        }
        LifecycleManager.getManager().removeProcessStateListener(this);
        LifecycleManager.getManager().removeActivityLifecycleListener(this);
    }

    private void zmasLog(String desc, Map<String, Object> paras) {
        // Logs under the RouteNavi tag and adds the device id unless the caller already set one; a
        // map passed in is modified in place.
        if (paras == null) {
            paras = new HashMap<>();
        }
        if (!paras.containsKey("deviceId")) {
            paras.put("deviceId", AMapNavi.getDeviceId(this));
        }
        ZZTLogUtil.logEvent("RouteNavi", desc, paras);
    }

    /**
     * Listens to AMapNavi from initData until onDestroy. It holds the activity through a
     * SoftReference, and each callback that reaches the activity first returns early if that
     * reference has been cleared.
     */
    static class MyCalcRouteListener extends SimpleNaviListener implements AMapNaviProListener {
        SoftReference<RoutePlanActivity> reference;

        public MyCalcRouteListener(RoutePlanActivity activity) {
            this.reference = new SoftReference<>(activity);
        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            FLog.d("算路成功", aMapCalcRouteResult);
            super.onCalculateRouteSuccess(aMapCalcRouteResult);
            if (reference == null || reference.get() == null) {
                return;
            }
            reference.get().drawLineOnMap(aMapCalcRouteResult);
        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            // A failed calculation ends the chain: no message is queued, the dialog is closed and
            // the user is asked to re-enter the page.
            FLog.d("算路失败", aMapCalcRouteResult);
            super.onCalculateRouteFailure(aMapCalcRouteResult);
            if (reference == null || reference.get() == null) {
                return;
            }
            reference.get().naviEvent("CalculateRouteFailure", "算路失败", ObjUtil.getMap(aMapCalcRouteResult));
            reference.get().hideProgressDialog();
            reference.get().toast("线路预览失败，请退出后重新进入");
        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
            FLog.d("位置变化", aMapNaviLocation);
            super.onLocationChange(aMapNaviLocation);
        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData naviRouteNotifyData) {
            super.onNaviRouteNotify(naviRouteNotifyData);
            if (reference == null || reference.get() == null) {
                return;
            }
            reference.get().naviEvent("NaviRouteNotify", "导航过程中道路信息通知", ObjUtil.getMap(naviRouteNotifyData));
        }

        @Override
        public void onReCalculateRouteForYaw() {
            super.onReCalculateRouteForYaw();
            if (reference == null || reference.get() == null) {
                return;
            }
            reference.get().naviEvent("ReCalculateRouteForYaw", "偏航后准备重新规划路线前的通知", null);
        }

        // ************* 高级版实现 AMapNaviProListener 回调方法开始 *************

        @Override
        public void onGpsOpenStatus(boolean enabled) {
            FLog.d("用户手机GPS开关状态 " + enabled);
            super.onGpsOpenStatus(enabled);
        }

        @Override
        public void onGpsSignalWeak(boolean isWeak) {
            FLog.d("用户手机GPS信号强度 : " + (isWeak ? "信号弱" : "信号强"));
            super.onGpsSignalWeak(isWeak);
        }

        @Override
        public void onMpidRestoreFail(int errorCode) {
            FLog.d("mpid还原失败 errorCode =" + errorCode);
            if (reference == null || reference.get() == null) {
                return;
            }
            reference.get().naviEvent("MpidRestoreFail", "Mpid还原失败", errorCode);
            reference.get().hideProgressDialog();
            reference.get().showMpidRestoreFailDialog();
        }

        // ************* 高级版实现 AMapNaviProListener 回调方法结束 *************
    }

    /**
     * Runs on the Looper of the thread that created it, which is the main thread because initData
     * runs in onCreate. It receives message 0 from onPostCreate and drawLineOnMap, and message 1
     * from drawLineOnMap only.
     */
    public static class MyCalcHandler extends Handler {
        SoftReference<RoutePlanActivity> reference;

        public MyCalcHandler(RoutePlanActivity activity) {
            this.reference = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A cleared reference, or a destroyed activity whose mNaviData was set to null, drops
            // the message.
            if (reference != null && reference.get() != null && reference.get().mNaviData != null) {
                switch (msg.what) {
                    case 0: {
                        // Increments first, then reads the key at the new index. The senders keep
                        // that index below mNaviData's size: message 0 is sent only from -1 or
                        // from an index below size-1.
                        String autoMpid = StringUtil.getString(reference.get().mNaviData.keySet().toArray()[reference.get().mCalcIndex.addAndGet(1)]);
                        reference.get().routePlan(autoMpid);
                        break;
                    }
                    case 1:
                        // Moves the index from size-1 to size, which drawLineOnMap reads as the
                        // final recalculation of the selected mpid.
                        reference.get().mCalcIndex.addAndGet(1);
                        reference.get().routePlan(reference.get().mNaviMpId);
                        break;
                }
            }
        }
    }
}
