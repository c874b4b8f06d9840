/*
 * Shows a map for the serialized HashMap that the launching Intent carries under extra_data.
 * onCreate binds the views and passes the saved state to the MapView. It sets the title and uses
 * showSiteInfo to decide whether the bottom container is visible. Entries in geofenceList are
 * drawn; a single entry also gets a SiteInfoFragment and a camera jump to its lat/lng, and with no
 * entries the map shows the device location. The lifecycle overrides forward each callback to the
 * MapView, which the map SDK needs in order to run and release the map.
 */
package com.brivitro.fDriver.map;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.brivitro.fDriver.FDriverBaseActivity;
import com.brivitro.fDriver.FLog;
import com.brivitro.fDriver.R;
import com.brivitro.fDriver.util.MapHelper;
import com.brivitro.fDriver.util.ObjUtil;
import com.brivitro.fDriver.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapActivity extends FDriverBaseActivity {

    private Toolbar mToolbar;
    private MapView mMapView;
    private AMap mAmap;
    /**
     * Keys read from it here: pageTitle, showSiteInfo, geofenceList and abnormalReportRnUrl; the
     * fence entries inside geofenceList are HashMaps too.
     */
    private HashMap mRootMap;// 传递进来的地图信息

    /**
     * Zoom level used both for the single-fence camera position and for the location view in
     * locateAndDisplay.
     */
    private int zoomSize = 17;
    private FrameLayout frameOperateContainer;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapHelper.agreePrivacy(getApplicationContext());
        setContentView(R.layout.activity_map);

        mToolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        frameOperateContainer = findViewById(R.id.frame_operate_container);

        mMapView = findViewById(R.id.mapView);
        // The MapView gets the activity's onCreate with the saved state before getMap is called;
        // the overrides below forward the remaining lifecycle calls.
        mMapView.onCreate(savedInstanceState);
        mAmap = mMapView.getMap();

        // Precondition: the Intent must carry a HashMap under extra_data, since mRootMap is
        // dereferenced from here on without a null check.
        mRootMap = (HashMap) getIntent().getSerializableExtra("extra_data");
        FLog.d("====FLOG====" + mRootMap);
        initTitle((String) mRootMap.get("pageTitle"));

        // When this container is GONE, a SiteInfoFragment that showGeofence adds to it is still
        // created but not visible.
        frameOperateContainer.setVisibility(ObjUtil.toBoolean(mRootMap.get("showSiteInfo")) ? View.VISIBLE : View.GONE);

        mAmap.setMyLocationEnabled(false);//不定位
        mAmap.setTrafficEnabled(true);// 显示实时交通状况
        UiSettings settings = mAmap.getUiSettings();
        settings.setCompassEnabled(true);// 设置默认指南针是否显示
        settings.setScaleControlsEnabled(true);//设置地图默认的比例尺是否显示

        ArrayList<HashMap> list = (ArrayList<HashMap>) mRootMap.get("geofenceList");
        // A null or empty list draws nothing and switches the map to showing the current position
        // instead.
        if (list != null && list.size() > 0) {
            FLog.d("MapActivity list = " + list);
            showGeofence(list);
        } else {
            locateAndDisplay();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * One fence gets the info panel, its shape and a camera move; several fences are only drawn
     * and the camera stays where it is. An empty list does nothing.
     */
    private void showGeofence(ArrayList<HashMap> list) {
        if (list == null || list.size() == 0) return;
        FLog.d("====FLOG====" + list);
        if (list.size() == 1) {
            HashMap bean = list.get(0);
            SiteInfoFragment fragment = new SiteInfoFragment();
            String abnormalReportUrl = StringUtil.getString(mRootMap.get("abnormalReportRnUrl"));
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_data", bean);
            // The URL is put only when non-empty, so otherwise SiteInfoFragment reads null and the
            // navigation page gets no extra bottom bar.
            if (!TextUtils.isEmpty(abnormalReportUrl)){
                bundle.putString("abnormalReportRnUrl",abnormalReportUrl);
            }
            fragment.setArguments(bundle);
            // commitAllowingStateLoss does not throw if the activity's state was already saved;
            // the added fragment may then be lost on restore.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_operate_container, fragment)
                    .commitAllowingStateLoss();

            drawSingleGeoFence(bean);// 绘制电子围栏图形 和 定位标记

            // 地址所属围栏内的任意一个点
            CameraPosition cameraPosition = new CameraPosition(
                    new LatLng(StringUtil.str2Double((String) bean.get("lat")),
                            StringUtil.str2Double((String) bean.get("lng"))),
                    zoomSize, 0, 0);
            // Targets the fence's own lat/lng at zoomSize with tilt and bearing 0; e.g. lat "31.2"
            // and lng "121.5" give LatLng(31.2, 121.5) at zoom 17.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            if (mAmap != null) {
                mAmap.moveCamera(cameraUpdate);
            }

        } else {
            for (HashMap bean : list) {
                drawSingleGeoFence(bean);
            }
        }
    }

    /**
     * Draws a circle when fenceType is "圆" or fenceScope is null or empty, and otherwise a polygon
     * through the fenceScope points. A fence of another type with no points therefore still
     * appears as a circle. Each branch adds one marker at lat/lng, titled with unloadName and with
     * address as its snippet.
     */
    private void drawSingleGeoFence(HashMap bean) {
        if ("圆".equals((String) bean.get("fenceType"))
                || (ArrayList) bean.get("fenceScope") == null || ((ArrayList) bean.get("fenceScope")).size() <= 0) {

            LatLng centerPoint = new LatLng(StringUtil.str2Double((String) bean.get("lat")), StringUtil.str2Double((String) bean.get("lng")));
            if (mAmap != null) {
                // The radius comes from the string under radius via str2Int; the fill and stroke
                // colours match the polygon branch, so both shapes look the same.
                mAmap.addCircle(new CircleOptions().center(centerPoint).radius(StringUtil.str2Int((String) bean.get("radius"))).fillColor(Color.parseColor("#40FF3C3C")).strokeColor(Color.parseColor("#FF5F5F")).strokeWidth(2));

                mAmap.addMarker(new MarkerOptions().position(centerPoint).title((String) bean.get("unloadName")).snippet((String) bean.get("address")).draggable(false));
            }

        } else {

            List<LatLng> fencePointList = new ArrayList<>();
            PolygonOptions polygonOptions = new PolygonOptions();
            // Points use the keys latitude and longitude, unlike the fence itself, which uses lat
            // and lng.
            for (HashMap point : (ArrayList<HashMap>) bean.get("fenceScope")) {
                fencePointList.add(new LatLng(StringUtil.str2Double((String) point.get("latitude")), StringUtil.str2Double((String) point.get("longitude"))));
            }
            polygonOptions.add(fencePointList.toArray(new LatLng[0])).strokeWidth(2)
                    .strokeColor(Color.parseColor("#FF5F5F")).fillColor(Color.parseColor("#40FF3C3C")) ;

            if (mAmap != null) {
                mAmap.addPolygon(polygonOptions);

                LatLng centerPoint = new LatLng(StringUtil.str2Double((String) bean.get("lat")), StringUtil.str2Double((String) bean.get("lng")));
                mAmap.addMarker(new MarkerOptions().position(centerPoint).title((String) bean.get("unloadName")).snippet((String) bean.get("address")).draggable(false));
            }
        }
    }


    /**
     * Used only when there are no fences. It enables the location layer and its default button and
     * shows the position dot. It then sets the zoom while keeping the current camera target.
     */
    private void locateAndDisplay() {
        if (mAmap == null) return;
        mAmap.setMyLocationEnabled(true);//显示定位层,并开启定位
        FLog.d("定位并且显示当前位置");

        UiSettings settings = mAmap.getUiSettings();
        settings.setMyLocationButtonEnabled(true);//显示默认的定位按钮

        MyLocationStyle myLocationStyle = new MyLocationStyle()
                .myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
                .showMyLocation(true);
        mAmap.setMyLocationStyle(myLocationStyle);//定位样式

        mAmap.moveCamera(CameraUpdateFactory.zoomTo(zoomSize));
    }


    private void initTitle(String title) {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 自定义Title后，需要设置成空字符串
            actionBar.setTitle("");
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_white_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }

    }
}
