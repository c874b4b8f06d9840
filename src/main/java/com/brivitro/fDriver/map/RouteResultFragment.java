/*
 * Shows the result of truck route planning on top of the Baidu navigation SDK's route result view.
 * The arguments carry a serializable map that drives onViewCreated: the truck profile and the
 * start and end nodes go to the SDK, a route-label child and an operate child are added, and the
 * nodes are kept in mList. Each onResume then plans a route over mList, and the SDK reports back
 * through the main-thread handler. The SDK's route result manager follows the fragment lifecycle.
 * Starting navigation replaces this screen with the guide screen on the back stack.
 */
package com.brivitro.fDriver.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNTruckInfo;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.guide.ForegroundService;
import com.brivitro.fDriver.guide.GuideFragment;
import com.brivitro.fDriver.util.NaviUtil;
import com.brivitro.fDriver.util.OsUtil;
import com.brivitro.fDriver.util.StringUtil;
import com.brivitro.fDriver.util.ThrowableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteResultFragment extends Fragment {

    private View mRootView;

    /**
     * Holds the start and end nodes built in initNaviData, which every resume plans over. The list
     * is cleared before it is refilled, so creating the view again does not add duplicate nodes.
     */
    private List<BNRoutePlanNode> mList = new ArrayList<>();

    /**
     * Argument map read from extra_data. The truck fields, track points, operate points and route
     * assignment string all come from it, so it must be set before initNaviData, initOperate and
     * routePlan run.
     */
    private HashMap mRootMap;

    /**
     * Receives route-planning results from the SDK on the main looper, so the toast can be shown
     * from here. Codes 1000 and 1002 and any unlisted code are ignored; only 1003 leads to any
     * action.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                case 1002:
                    break;
                default:
                    break;
                // route calculation failed
                case 1003:
                    // The fragment may be detached when the result arrives. Without a context the
                    // toast is skipped, but the failure is still logged.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "算路失败", Toast.LENGTH_SHORT).show();
                    }
                    FLog.d("====FLOG====" + msg);
                    break;
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // If SDK setup fails, the error is logged and the view is still built, so the screen opens
        // even when the manager could not be set up.
        try {
            BaiduNaviManagerFactory.getRouteResultManager().onCreate(getActivity());
            BaiduNaviManagerFactory.getRouteResultSettingManager()
                    .setRouteMargin(100, 100, 100, 500);
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
        }
        mRootView = inflater.inflate(R.layout.fragment_route_result, container, false);
        mRootView.findViewById(R.id.img_back).setOnClickListener(v -> getActivity().onBackPressed());
        // Runs after the manager's onCreate call above.
        initListener();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mRootMap = (HashMap) args.getSerializable("extra_data");
        FLog.d("====FLOG====" + mRootMap);
        // The host must be a RoutePlanActivity, or this cast throws. In full-screen mode the title
        // bar is padded down by the status bar height so it is not drawn under the status bar.
        if (((RoutePlanActivity) getActivity()).isSupportFullScreen) {
            ConstraintLayout conTitle = mRootView.findViewById(R.id.con_title);
            conTitle.setPadding(0, OsUtil.getStatusBarHeight(getContext()), 0, 0);
            conTitle.invalidate();
        }
        // Order matters: initNaviData fills mList before onResume plans over it.
        initNaviData();
        initRouteLine();
        initOperate();
    }

    private void initRouteLine() {
        // A restored or recreated view may already hold this child, so a second one is not added.
        if (getChildFragmentManager().findFragmentById(R.id.frame_route_container) != null) {
            return;
        }
        RouteLineLabelFragment lineFragment = new RouteLineLabelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", mRootMap);
        lineFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the add go through after state has been saved, where a
        // plain commit would throw.
        transaction.add(R.id.frame_route_container, lineFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Builds the truck profile from the map and hands it to the SDK, then turns the first and last
     * track points into the two route nodes. The float fields are stored as Double in the map and
     * pass through their string form to str2Float. The other numeric fields must be Integer, or
     * the casts throw.
     */
    private void initNaviData() {
        BNTruckInfo.Builder builder = new BNTruckInfo.Builder()
                .plate((String) mRootMap.get("plate"))
                .axlesNumber((Integer) mRootMap.get("axlesNumber"))
                .axlesWeight(StringUtil.str2Float(String.valueOf((Double) mRootMap.get("axlesWeight"))))
                .emissionLimit((Integer) mRootMap.get("emissionLimit"))
                .length(StringUtil.str2Float(String.valueOf((Double) mRootMap.get("length"))))
                .weight(StringUtil.str2Float(String.valueOf((Double) mRootMap.get("weight"))))
                .loadWeight((Integer) mRootMap.get("loadWeight"))
                .plateType(NaviUtil.getPlateType((String) mRootMap.get("plateType")))
                .truckType((Integer) mRootMap.get("truckType"))
                .height(StringUtil.str2Float(String.valueOf((Double) mRootMap.get("height"))))
                .width(StringUtil.str2Float(String.valueOf((Double) mRootMap.get("width"))));
        BNTruckInfo info = builder.build();
        FLog.d("====FLOG====BNTruckInfo = " + info.toString());
        try {
            BaiduNaviManagerFactory.getCommonSettingManager().setTruckInfo(info);
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
        }
        // each track point is "latitude,longitude"
        ArrayList<String> listTrack = (ArrayList<String>) mRootMap.get("trackPoints");
        // With no track points, mList keeps whatever it already held and no nodes are sent. A
        // single point gives identical start and end nodes.
        if (listTrack == null || listTrack.size() < 1) {
            return;
        }
        String startAddr = listTrack.get(0);
        String endAddr = listTrack.get(listTrack.size() - 1);
        // A point without a comma cannot be split into two parts, so it is rejected before
        // indexing.
        if (!startAddr.contains(",") || !endAddr.contains(",")) {
            return;
        }
        mList.clear();
        // Index 1 is longitude and index 0 is latitude, so "30.5,114.3" gives latitude 30.5 and
        // longitude 114.3. Track points between the first and last are not used.
        mList.add(new BNRoutePlanNode.Builder()
                .longitude(StringUtil.str2Double(startAddr.split(",")[1]))
                .latitude(StringUtil.str2Double(startAddr.split(",")[0])).build());
        mList.add(new BNRoutePlanNode.Builder()
                .longitude(StringUtil.str2Double(endAddr.split(",")[1]))
                .latitude(StringUtil.str2Double(endAddr.split(",")[0])).build());
        // Logged as (longitude,latitude), the reverse of the order in the stored string.
        FLog.d("====FLOG====start point (" + StringUtil.str2Double(startAddr.split(",")[1]) +
                "," + StringUtil.str2Double(startAddr.split(",")[0]) + ")");
        FLog.d("====FLOG====end point (" + StringUtil.str2Double(endAddr.split(",")[1]) +
                "," + StringUtil.str2Double(endAddr.split(",")[0]) + ")");
        try {
            // Fits the map view to both nodes.
            BaiduNaviManagerFactory.getRouteResultManager().fullViewByNode(mList);
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
        }
    }

    private void initOperate() {
        // Reuses an operate child that was restored, because its navigation listener is not
        // restored with it and must be set again. A new child is added only when the container is
        // empty.
        Fragment existingOperate = getChildFragmentManager().findFragmentById(R.id.frame_operate_container);
        RouteOperateFragment operateFragment = existingOperate instanceof RouteOperateFragment
                ? (RouteOperateFragment) existingOperate : new RouteOperateFragment();
        operateFragment.setNaviListener(view -> {
            try {
                // Starts the foreground service, then navigation, then shows the guide screen. The
                // guide screen goes on the back stack, so going back returns here.
                getActivity().startService(new Intent(getContext(), ForegroundService.class));
                BaiduNaviManagerFactory.getRouteResultManager().startNavi();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_content, new GuideFragment(), GuideFragment.class.getSimpleName());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } catch (Exception e) {
                ThrowableUtil.printThrowable(e);
            }
        });
        if (existingOperate == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_data", (ArrayList) mRootMap.get("points"));
            operateFragment.setArguments(bundle);
            FragmentTransaction operateTransaction = getChildFragmentManager().beginTransaction();
            operateTransaction.add(R.id.frame_operate_container, operateFragment)
                    .commitAllowingStateLoss();
        }
        // The toggle view shows or hides the operate panel through the child's toggle method.
        mRootView.findViewById(R.id.v_operate_toggle).setOnClickListener(view -> {
            if (operateFragment != null) {
                operateFragment.toggle();
            }
        });
    }

    private void initListener() {
        // Tapping a route on the map selects it, using the id the SDK passes in.
        BaiduNaviManagerFactory.getRouteResultManager().setRouteClickedListener(id -> BaiduNaviManagerFactory.getRouteResultManager().selectRoute(id));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            BaiduNaviManagerFactory.getRouteResultManager().onResume();
            ViewGroup yellowTip = mRootView.findViewById(R.id.yellow_tip_container);
            BaiduNaviManagerFactory.getRouteResultManager().addYellowTipsToContainer(yellowTip);
            // Plans again on every resume, so returning from guidance or another screen plans over
            // mList again. The catch also covers routePlan, so any exception it throws is logged.
            routePlan();
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Forwarded so the SDK's route view pauses together with the fragment.
            BaiduNaviManagerFactory.getRouteResultManager().onPause();
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Forwarded so the SDK's route view is torn down together with the fragment.
            BaiduNaviManagerFactory.getRouteResultManager().onDestroy();
        } catch (Exception e) {
            ThrowableUtil.printThrowable(e);
        }
    }

    private void routePlan() {
        // Any running cruise is stopped before a new route plan starts.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }

        int vehicleType = 3;

        Bundle bundle = new Bundle();
        bundle.putInt("calc_route_vehicle_type", vehicleType);
        // The route assignment string from the map is passed on unchanged, and the result comes
        // back to handler.
        bundle.putString("assign_route", (String) mRootMap.get("routePlanAssign"));
        FLog.d("====FLOG====routePlan bundle = " + bundle.toString());
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan
                (mList, 1, bundle, handler);
    }
}
