/*
 * Shows the details of one resource passed in through the launch intent: its name as the title,
 * its content pretty-printed when it is JSON, and a button that opens it. Tapping the button opens
 * a dialog asking for a module name and extra parameters. On confirmation, androidUrl is read from
 * the content JSON, combined with the app key, version and typed inputs into one portal URL, and
 * handed to ZRouter.open. The two EditText fields are filled when the dialog binds its view and
 * read later by its confirm handler.
 */
package com.brivitro.framework.zmas.router.resource;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zdialog.ZTPDialogInterface;
import com.brivitro.framework.zmas.R;
import com.brivitro.router.util.GsonUtil;
import com.brivitro.framework.zmas.base.util.UrlUtils;
import com.brivitro.framework.zmas.feedback.util.ScreenUtil;
import com.brivitro.router.ZRouter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZMASResourceItemInfoActivity extends AppCompatActivity {

    /**
     * Set by the dialog's bind listener and read by its confirm handler, so they always point at
     * the most recently shown dialog's inputs.
     */
    EditText etParams = null;
    EditText etModuleName = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmas_sdk_resoure_item_info_layout);
        //状态栏处理
        StatusBarUtil.translucent(this);
        StatusBarUtil.setStatusBarLightMode(this);
        ScreenUtil.setStatusBarHeight(this);
        findViewById(R.id.ivClose).setOnClickListener((view -> finish()));
        ((TextView)findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("name"));
        // Used twice: pretty-printed for display here, and parsed as a map for androidUrl when the
        // dialog is confirmed.
        String content = getIntent().getStringExtra("content");
        ((TextView)findViewById(R.id.tvInfo)).setText(parseJson(content));
        String type = getIntent().getStringExtra("type");
        String version = getIntent().getStringExtra("version");
        String appKey = getIntent().getStringExtra("appKey");
        TextView tvOpenApp = (TextView)findViewById(R.id.tvOpenApp);
        // Type "4" or "21" makes the button visible with the RN label; type "8" or "22" sets the
        // web label.
        boolean openRn = TextUtils.equals(type,"4") || TextUtils.equals(type,"21");
        boolean openWeb = TextUtils.equals(type,"8") || TextUtils.equals(type,"22");
        if (openRn){
            tvOpenApp.setVisibility(View.VISIBLE);
            tvOpenApp.setText("打开RN应用");
        }

        if (openWeb) {
            tvOpenApp.setText("打开Web应用");
        }

        tvOpenApp.setOnClickListener((view -> {
            new ZTPDialog.Builder(this)
                    .setTitle("提示")
                    .setMessageView(R.layout.dialog_zmas_sdk_resource_params_input_layout)
                    .setOnBindChildViewListener((dialog1, contentView) -> {
                        etParams = contentView.findViewById(R.id.etParams);
                        etModuleName = contentView.findViewById(R.id.etModuleName);
                    })
                    .setNegativeButton("取消", ZTPDialogInterface::dismiss)
                    .setPositiveButton("完成", dialog -> {
                        dialog.dismiss();
                        // androidUrl is read only for the RN types; for any other type it stays
                        // null and the toast below is shown.
                        String androidUrl = null;
                        if (openRn){
                            Map map = GsonUtil.parse(content, Map.class);
                            if (map != null) {
                                androidUrl = (String) map.get("androidUrl");
                            }
                        }
                        // A missing or empty androidUrl, or content for which GsonUtil.parse
                        // returns null, ends in the toast instead of navigation.
                        if (androidUrl!=null && !androidUrl.equals("")) {
                            String url = "https://rn.portal.example/rn/index.htm?url=";
                            // The inner URL and its query go through UrlUtils.urlEncode as one
                            // value of the url parameter; e.g. androidUrl "a", appKey "k", version
                            // "1" gives the encoded form of "a?_type=diff&appKey=k&version=1".
                            url += UrlUtils.urlEncode(androidUrl+"?_type=diff&appKey="+appKey+"&version="+version);

                            String moduleName = etModuleName.getText().toString();
                            if (!"".equals(moduleName)) {
                                url+="&moduleName="+UrlUtils.urlEncode(moduleName);
                            }
                            String params = etParams.getText().toString();
                            if (!"".equals(params)) {
                                // The params text is encoded as a single piece and appended after
                                // "&", so it isn't split into separate key/value pairs here.
                                url+="&"+UrlUtils.urlEncode(params);
                            }
                            ZRouter.open(url);

                        }else{
                            Toast.makeText(this,"应用链接获取异常", Toast.LENGTH_LONG).show();
                        }
                    }).show();
        }));
    }

    /**
     * Pretty-prints a JSON object or array with four-space indentation, e.g. {"a":1} becomes a
     * block with "a": 1 on its own indented line. Text not starting with { or [, or failing to
     * parse, comes back unchanged; a null msg throws inside the try and comes back as null.
     */
    public String parseJson(String msg) {
        String jsonInfo = msg;
        try {
            if (msg.startsWith("{")){
                JSONObject jsonObject = new JSONObject(msg);
                jsonInfo = jsonObject.toString(4);
            }else if (msg.startsWith("[")){
                JSONArray jsonArray = new JSONArray(msg);
                jsonInfo = jsonArray.toString(4);
            }
        } catch (Exception e) {
        }
        return jsonInfo;
    }


}
