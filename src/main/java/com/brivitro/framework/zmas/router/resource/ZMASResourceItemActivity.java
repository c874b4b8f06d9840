/*
 * Lists the entries of the category chosen on the resource screen. With an empty type, rows come
 * from the static rnList: appKey serves as both name and key, versionCode as the version, and the
 * whole map as JSON content. Otherwise rows come from PackageVersionsManager for that type. Each
 * row takes its Chinese name from internationalAppName, the version code, either the version
 * content or ext depending on the type, and a locally stored version read from the "LEGO_ZRN_DATA"
 * preferences. Tapping a row opens ZMASResourceItemInfoActivity with that row's fields.
 */
package com.brivitro.framework.zmas.router.resource;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.zmas.R;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.base.util.UriUtils;
import com.brivitro.framework.zmas.feedback.util.ScreenUtil;
import com.brivitro.framework.zmas.zpackage.net.bean.AppInfo;
import com.brivitro.framework.zmas.zpackage.sp.PackageVersionsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZMASResourceItemActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmas_sdk_resoure_item_layout);
        StatusBarUtil.translucent(this);
        StatusBarUtil.setStatusBarLightMode(this);
        ScreenUtil.setStatusBarHeight(this);
        // Opened before the rows are built, because getResourceLocalVersion reads from it for each
        // row.
        sharedPreferences = getSharedPreferences("LEGO_ZRN_DATA", MODE_PRIVATE);
        findViewById(R.id.ivClose).setOnClickListener((v) -> {
            finish();
        });

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(name);

        String type = intent.getStringExtra("type");
        List<ZMASResourceItemAdapter.Bean> datas = new ArrayList<>();
        // True for both a missing and an empty extra, which is what the first category row on the
        // resource screen sends.
        if (TextUtils.isEmpty(type)) {
            // rnList holds only what the last successful query stored, so this list is empty if no
            // response has arrived yet.
            for (Map<String, Object> map : ZMASResourceActivity.rnList) {
                ZMASResourceItemAdapter.Bean bean = new ZMASResourceItemAdapter.Bean();
                bean.name = (String) map.get("appKey");
                bean.appKey = (String) map.get("appKey");
                bean.version = (String) map.get("versionCode");
                bean.content = GsonUtil.toJson(map);
                datas.add(bean);
            }
        } else {
            List<AppInfo> appInfos = PackageVersionsManager.getInstance().queryAppVersionsOfType(type);
            if (appInfos != null) {
                for (AppInfo appInfo : appInfos) {
                    ZMASResourceItemAdapter.Bean bean = new ZMASResourceItemAdapter.Bean();
                    bean.type = appInfo.type;
                    if (appInfo.content != null) {
                        if (appInfo.content.containsKey("internationalAppName")) {
                            // The value is cast unchecked to a string map; name stays null when
                            // the map or its "ZH_CN" entry is missing.
                            Map<String, String> internationalAppNameMap = (Map<String, String>) appInfo.content.get("internationalAppName");
                            if (internationalAppNameMap != null) {
                                bean.name = internationalAppNameMap.get("ZH_CN");
                            }
                        }
                    }
                    bean.appKey = appInfo.appKey;
                    if (appInfo.version != null) {
                        bean.version = appInfo.version.code;
                        // Types "5" and "6" show the version's content, and every other type shows
                        // ext; for example, an entry of type "8" gets ext.
                        if (TextUtils.equals(appInfo.type, "5") || TextUtils.equals(appInfo.type, "6")) {
                            bean.content = appInfo.version.content;
                        } else {
                            bean.content = appInfo.version.ext;
                        }
                    }
                    // The lookup is keyed by appKey, so rows with the same appKey show the same
                    // local version.
                    bean.localVersion = getResourceLocalVersion(bean.appKey);
                    datas.add(bean);
                }
            }
        }
        ZMASResourceItemAdapter adapter = new ZMASResourceItemAdapter(this, datas);
        // localVersion is not passed on; the next screen receives only name, type, content, appKey
        // and version.
        adapter.setItemOnClickListener((item) -> {
            Intent itemIntent = new Intent(this, ZMASResourceItemInfoActivity.class);
            itemIntent.putExtra("name", item.name);
            itemIntent.putExtra("type", item.type);
            itemIntent.putExtra("content", item.content);
            itemIntent.putExtra("appKey", item.appKey);
            itemIntent.putExtra("version", item.version);
            startActivity(itemIntent);
        });
        RecyclerView rvLogger = (RecyclerView) findViewById(R.id.rvResourceInfo);
        rvLogger.setAdapter(adapter);
        rvLogger.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    /**
     * Reads the string stored under key and extracts its "version" query parameter through
     * UriUtils. It returns "" when the preferences are unset, the key has no entry, or parsing
     * throws. Otherwise it returns whatever getQueryParameter returns.
     */
    private String getResourceLocalVersion(String key) {
        String version = "";
        if (sharedPreferences != null) {
            String currentVersionQuery = sharedPreferences.getString(key, null);
            if (currentVersionQuery != null) {
                try {
                    final String queryParameter = UriUtils.getQueryParameter(currentVersionQuery, "version");
                    version = queryParameter;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return version;
                }
            }
        }
        return version;
    }
}
