/*
 * Bottom panel for a single geofence, filled from the HashMap that MapActivity puts in its
 * arguments under extra_data. It shows unloadName and address and copies the address to the
 * clipboard on tap. Its navigation button opens the map SDK's route page with the fence's lat/lng
 * as a driving destination. When an abnormalReportRnUrl was passed, that page gets a custom bottom
 * bar whose tap opens the URL through ZRouterUtil.
 */
package com.brivitro.fDriver.map;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.util.ClipboardUtil;
import com.brivitro.fDriver.util.StringUtil;
import com.brivitro.fw.zrouter.ZRouterUtil;

import java.util.HashMap;

public class SiteInfoFragment extends Fragment {

    private TextView tvSiteName;
    private TextView tvSiteAddress;
    private ProgressDialog progressDialog;
    private HashMap mGeofenceEntity;
    private String abnormalReportUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_site_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSiteName = view.findViewById(R.id.tv_site_name);
        tvSiteAddress = view.findViewById(R.id.tv_site_address);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);

        Bundle arguments = getArguments();
       // Precondition: the fragment must be created with arguments, since getArguments is
       // dereferenced without a check.
       mGeofenceEntity = (HashMap) arguments.getSerializable("extra_data");
        // Null when MapActivity left the key out, which it does for an empty URL;
        // getCustomNaviBottomView then returns no bar.
        abnormalReportUrl = arguments.getString("abnormalReportRnUrl");

        // Without a fence, the texts stay unset and neither the address nor the navigation button
        // gets a listener.
        if (mGeofenceEntity == null) return;

        tvSiteName.setText((String) mGeofenceEntity.get("unloadName"));
        tvSiteAddress.setText((String) mGeofenceEntity.get("address"));

        // Looks up the same tv_site_address view again; the copied text is read from the map, not
        // from the TextView.
        view.findViewById(R.id.tv_site_address).setOnClickListener(v -> {
            ClipboardUtil.copyToClipboard(getContext(), (String) mGeofenceEntity.get("address"));
            Toast.makeText(getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.btn_start_navi).setOnClickListener(v ->
                routePlan()
        );
    }


    /**
     * Returns early when the fragment has no context, for example after it is detached. The
     * anonymous callback holds this fragment. It reads abnormalReportUrl and getContext at the
     * time the SDK invokes it.
     */
    private void routePlan() {
        if (getContext() == null) return;
        if (mGeofenceEntity != null) {
            //单个地址地图导航
            Poi trace = new Poi(
                    (String) mGeofenceEntity.get("unloadName"),
                    new LatLng(
                            StringUtil.str2Double((String) mGeofenceEntity.get("lat")),
                            StringUtil.str2Double((String) mGeofenceEntity.get("lng"))
                    ), null);
            // trace is the destination Poi, named after unloadName and placed at the parsed
            // lat/lng, with a null Poi id.
            FLog.d("目的地", trace);
            // Only the destination is given; the start point and waypoints are null, with
            // navigation type DRIVER and page type ROUTE.
            AmapNaviParams params = new AmapNaviParams(
                    null, null,
                    trace,
                    AmapNaviType.DRIVER,
                    AmapPageType.ROUTE
            );
            // The route page is started with the application context rather than the fragment's.
            // Only getCustomNaviBottomView supplies content; the other callbacks are empty or
            // return null.
            AmapNaviPage.getInstance().showRouteActivity(getContext().getApplicationContext(), params, new INaviInfoCallback() {
                        @Override
                        public void onInitNaviFailure() {

                        }
                        @Override
                        public void onGetNavigationText(String s) {

                        }
                        @Override
                        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

                        }
                        @Override
                        public void onArriveDestination(boolean b) {

                        }
                        @Override
                        public void onStartNavi(int i) {

                        }
                        @Override
                        public void onCalculateRouteSuccess(int[] ints) {

                        }
                        @Override
                        public void onCalculateRouteFailure(int i) {

                        }
                        @Override
                        public void onReCalculateRoute(int i) {

                        }
                        @Override
                        public void onExitPage(int i) {

                        }
                        @Override
                        public void onStrategyChanged(int i) {

                        }
                        @Override
                        public View getCustomNaviView() {
                            return null;
                        }
                        @Override
                        public View getCustomNaviBottomView() {
                            // An empty or null URL means no custom bottom view.
                            if (TextUtils.isEmpty(abnormalReportUrl)){
                                return null;
                            }
                            // Uses the fragment's context at the moment the SDK asks for the view,
                            // not when routePlan ran.
                            FrameLayout frameLayout = new FrameLayout(getContext());

                            // The frame is the click target; the TextView added below is not
                            // clickable by default, so taps on the label also reach this listener.
                            frameLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ZRouterUtil.openPage(abnormalReportUrl);
                                }
                            });
                            frameLayout.setBackgroundColor(Color.parseColor("#0080FF"));
                            //设置控件高度
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100);
                            frameLayout.setLayoutParams(layoutParams);

                            AppCompatTextView textView = new AppCompatTextView(getContext());
                            textView.setTextColor(Color.WHITE);
                            textView.setText("异常上报");

                            // Added without layout params, so the label takes FrameLayout's
                            // default params.
                            frameLayout.addView(textView);
                            return frameLayout;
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

                        }
                        @Override
                        public void onNaviDirectionChanged(int i) {

                        }
                        @Override
                        public void onScaleAutoChanged(boolean b) {

                        }
                        @Override
                        public void onBroadcastModeChanged(int i) {

                        }
                        @Override
                        public void onDayAndNightModeChanged(int i) {

                        }
                        @Override
                        public void onStopSpeaking() {

                        }
                    }
            );
        }

    }
}
