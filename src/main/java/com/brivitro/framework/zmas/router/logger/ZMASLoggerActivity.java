/*
 * Debug screen for exercising the logging SDK by hand. Buttons log the edit-text content at info,
 * warning or error level and trigger the database cleanup, the realtime upload, and the file-log
 * flush and upload. Others show the current switch states in a toast or run stress tests that log
 * from one long loop or from many parallel threads. After the listeners are wired, onCreate asks
 * for all-files access on Android 11 and later. onActivityResult repeats that request for as long
 * as access is still missing. Closing goes through an overridden finish that adds the router's
 * exit step.
 */
package com.brivitro.framework.zmas.router.logger;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.zdialog.ui.ZTPProgressBar;
import com.brivitro.framework.zmas.R;
import com.brivitro.framework.zmas.ZMASLogger;
import com.brivitro.framework.zmas.cat.db.DBManager;
import com.brivitro.framework.zmas.cat.task.CatTaskManager;
import com.brivitro.framework.zmas.feedback.util.ScreenUtil;
import com.brivitro.framework.zmas.logger.LoggerManager;
import com.brivitro.framework.zmas.manager.ZMASManager;
import com.brivitro.router.ZRouter;

public class ZMASLoggerActivity extends AppCompatActivity {
    public static final String ROUTER = "http://com.brivitro.framework/zmas/logger/info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmas_sdk_logger_layout);
        StatusBarUtil.translucent(this);
        StatusBarUtil.setStatusBarLightMode(this);
        ScreenUtil.setStatusBarHeight(this);
        findViewById(R.id.ivClose).setOnClickListener((v) -> {
            finish();
        });
        // The text is read at click time, so each button logs whatever the field holds at that
        // moment.
        EditText etLogContent = (EditText) findViewById(R.id.etLogContent);
        findViewById(R.id.btCatLogInfo).setOnClickListener((v) -> {
            ZMASLogger.i(etLogContent.getText().toString());
            Toast.makeText(ZMASLoggerActivity.this, "新增一条信息日志！", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btCatLogWarn).setOnClickListener((v) -> {
            ZMASLogger.w(etLogContent.getText().toString());
            Toast.makeText(ZMASLoggerActivity.this, "新增一条警告日志！", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btCatLogError).setOnClickListener((v) -> {
            ZMASLogger.e(etLogContent.getText().toString());
            Toast.makeText(ZMASLoggerActivity.this, "新增一条异常日志！", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btCatCheck).setOnClickListener((v) -> {
            // The toast is shown as soon as the call returns; no result of the delete is checked.
            DBManager.getInstance().delete(3, 1000L * 60, 5);
            Toast.makeText(ZMASLoggerActivity.this, "数据校验成功！", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btCatUpload).setOnClickListener((v) -> {
            // The toast means the upload was started, not that it finished.
            CatTaskManager.getInstance().uploadTask();
            Toast.makeText(ZMASLoggerActivity.this, "发起实时日志上传！", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btFileFlush).setOnClickListener((v) -> {
            LoggerManager.getInstance().flush();
            Toast.makeText(ZMASLoggerActivity.this, "文件日志同步完成！", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btFileUpload).setOnClickListener((v) -> {
            LoggerManager.getInstance().upload();
            Toast.makeText(ZMASLoggerActivity.this, "文件日志上传完成！", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btLogPull).setOnClickListener((v) -> {
            Toast.makeText(ZMASLoggerActivity.this, "文件拉取完成！", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btCatEnable).setOnClickListener((v) -> {
            Toast.makeText(ZMASLoggerActivity.this, "当前实时日志开关状态：" + ZMASManager.getInstance().isEnableCatLog(), Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btFileEnable).setOnClickListener((v) -> {
            Toast.makeText(ZMASLoggerActivity.this, "当前文件日志开关状态：" + ZMASManager.getInstance().isEnableFileLog(), Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btBatch).setOnClickListener((v) -> {
            // The progress bar is shown on the UI thread, but the 10,000 log calls run on a new
            // thread so the screen stays responsive.
            ZTPProgressBar loading = ZTPProgressBar.show(ZMASLoggerActivity.this);
            new Thread(() -> {
                for (int i = 0; i < 10000; i++) {
                    ZMASLogger.i("批量数据测试", "BatchModuleId");
                }
                // Dismissing the dialog and showing a toast must happen on the main thread, so the
                // worker hands back through runOnUiThread once the loop is done.
                runOnUiThread(() -> {
                    loading.dismiss();
                    Toast.makeText(ZMASLoggerActivity.this, "一万条数据测试完成", Toast.LENGTH_SHORT).show();
                });
            }).start();
        });
        findViewById(R.id.btThreads).setOnClickListener((v) -> {
            // Starts 100 separate threads that each log one entry concurrently. The toast appears
            // once they are started, not after they finish.
            for (int i = 0; i < 100; i++) {
                new Thread(() -> {
                    ZMASLogger.i("线程数据测试", "ThreadModuleId");
                }).start();
            }
            Toast.makeText(ZMASLoggerActivity.this, "一百条线程数据测试完成", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.btDBClose).setOnClickListener((v) -> {
            // Each of the 100 iterations starts one logging thread and one upload thread, 200
            // threads in all, so writes and uploads interleave against the same storage.
            for (int i = 0; i < 100; i++) {
                new Thread(() -> {
                    ZMASLogger.i("数据状态测试", "ThreadModuleId");
                }).start();
                new Thread(() -> {
                    CatTaskManager.getInstance().uploadTask();
                }).start();
            }
            Toast.makeText(ZMASLoggerActivity.this, "一百条状态测试完成", Toast.LENGTH_SHORT).show();
        });
        // Runs after every listener is set, so the screen is fully wired before the system
        // settings page may cover it.
        requestManagerPermission();
    }

    private void requestManagerPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//先判断手机是否是安卓11系统，如果是就进入
            if (!Environment.isExternalStorageManager()) {//先判断有没有权限，如果没有就去申请
                // Opens the settings page for this package's all-files access. Request code 1000
                // is the value onActivityResult checks for.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1000);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As long as access stays denied, every return from the settings page launches it again.
        if (requestCode == 1000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//先判断手机是否是安卓11系统，如果是就进入
                if (!Environment.isExternalStorageManager()) {//如果没有获取到，说明权限没有被授权
                    requestManagerPermission();
                }
            }
        }
    }

    /**
     * Every way of closing, including the ivClose button, goes through this override, so
     * ZRouter.encoreAnim runs after each finish.
     */
    @Override
    public void finish() {
        super.finish();
        ZRouter.encoreAnim(this);
    }
}
