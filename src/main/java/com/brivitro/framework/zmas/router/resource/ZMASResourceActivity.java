/*
 * Shows five resource categories with their entry counts. Four counts come right away from
 * PackageVersionsManager for type codes "4", "8", "5" and "6". The first row, which has no type,
 * starts at 0. A POST query then fills it with this app's RN versions: the response is copied into
 * the static rnList, that row's count is updated and the adapter is refreshed. Tapping a row opens
 * ZMASResourceItemActivity with the row's name and type. When the type is empty, that screen
 * builds its list from rnList.
 */
package com.brivitro.framework.zmas.router.resource;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.zmas.R;
import com.brivitro.framework.zmas.base.util.AppUtil;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.feedback.util.ScreenUtil;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.framework.zmas.zpackage.sp.PackageVersionsManager;
import com.brivitro.router.ZRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class ZMASResourceActivity extends AppCompatActivity {
    public static final String ROUTER = "http://com.brivitro.framework/zmas/resource/info";

    /**
     * Static, so ZMASResourceItemActivity can read it and it outlives this screen. It is replaced
     * as a whole only when a response parses to a list, and otherwise keeps its previous contents.
     */
    public static List<Map<String, Object>> rnList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmas_sdk_resoure_layout);
        StatusBarUtil.translucent(this);
        StatusBarUtil.setStatusBarLightMode(this);
        ScreenUtil.setStatusBarHeight(this);
        findViewById(R.id.ivClose).setOnClickListener((v) -> {
            finish();
        });

        List<ZMASResourceAdapter.Bean> datas = new ArrayList<>();

        // type is left null. The item screen takes an empty type to mean it should list rnList
        // instead of querying PackageVersionsManager.
        ZMASResourceAdapter.Bean zgpRnBean = new ZMASResourceAdapter.Bean();
        zgpRnBean.name = "ZGP RN应用信息";
        zgpRnBean.count = 0;
        datas.add(zgpRnBean);

        ZMASResourceAdapter.Bean rnBean = new ZMASResourceAdapter.Bean();
        rnBean.name = "ZMAS RN应用信息";
        rnBean.type = "4";
        // The count is the size of the query result at the moment the screen is created; it is not
        // refreshed later.
        rnBean.count = PackageVersionsManager.getInstance().queryAppVersionsOfType(rnBean.type).size();
        datas.add(rnBean);


        ZMASResourceAdapter.Bean h5Bean = new ZMASResourceAdapter.Bean();
        h5Bean.name = "H5小程序信息";
        h5Bean.type = "8";
        h5Bean.count = PackageVersionsManager.getInstance().queryAppVersionsOfType(h5Bean.type).size();
        datas.add(h5Bean);

        ZMASResourceAdapter.Bean configBean = new ZMASResourceAdapter.Bean();
        configBean.name = "配置信息";
        configBean.type = "5";
        configBean.count = PackageVersionsManager.getInstance().queryAppVersionsOfType(configBean.type).size();
        datas.add(configBean);

        ZMASResourceAdapter.Bean resourceBean = new ZMASResourceAdapter.Bean();
        resourceBean.name = "资源信息";
        resourceBean.type = "6";
        resourceBean.count = PackageVersionsManager.getInstance().queryAppVersionsOfType(resourceBean.type).size();
        datas.add(resourceBean);


        ZMASResourceAdapter adapter = new ZMASResourceAdapter(this, datas);
        // The extras keys "name" and "type" are what ZMASResourceItemActivity reads back.
        adapter.setOnClickListener((name, type) -> {
            Intent intent = new Intent(this, ZMASResourceItemActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("type", type);
            startActivity(intent);
        });
        RecyclerView rvLogger = (RecyclerView) findViewById(R.id.rvResource);
        rvLogger.setAdapter(adapter);
        rvLogger.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // These values become the JSON request body that identifies this app, user and platform to
        // the version query.
        Map<String, String> params = new HashMap<>();
        params.put("appKey", ZMASManager.getInstance().getZgpRnAppKey());
        params.put("userCode", ZMASManager.getInstance().getUserCode());
        params.put("plateForm", "Android");
        params.put("bundleId", AppUtil.getPackageName());
        params.put("version", AppUtil.getVersion());

        // isRelease selects the base host, and the same path is appended in both cases.
        ZNet.postString()
                .url((ZMASManager.getInstance().isRelease() ? "https://release.example" : "https://test.example") + "/version/rn/query/app")
                .content(GsonUtil.toJson(params))
                .mediaType(MediaType.parse("application/json"))
                .execute(new Callback<Map<String, Object>>() {
                    @Override
                    public void onResponse(Map<String, Object> data) {
                        boolean status = (boolean) data.get("status");
                        if (status) {
                            Map<String, Object> result = (Map<String, Object>) data.get("result");
                            Object rnVersions = result.get("rnVersions");
                            // Serializing the untyped result and parsing it again turns it into a
                            // List, so it can be copied into rnList.
                            List<Map<String, Object>> validRNVersions = GsonUtil.parse(GsonUtil.toJson(rnVersions), List.class);
                            if (validRNVersions != null) {
                                rnList.clear();
                                rnList.addAll(validRNVersions);
                                // zgpRnBean is the same object held in datas, so changing its
                                // count and notifying the adapter redraws the first row with the
                                // new size.
                                zgpRnBean.count = rnList.size();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // Errors are ignored, so the first row keeps its current count and rnList
                    // keeps whatever it held before.
                    @Override
                    public void onError(Exception e) {

                    }
                });

    }

    /**
     * Every way of closing, including the ivClose button, passes through here, so ZRouter.finish
     * runs after each finish.
     */
    @Override
    public void finish() {
        super.finish();
        ZRouter.finish(this);
    }
}
