/*
 * Supports the install side of an app upgrade. It finds the cache folders that hold downloaded
 * packages, checks and clears APK files there, and hands a finished APK to the system installer.
 * It also shows the upgrade, install and forced-update prompts and hashes files with MD5. Each
 * prompt first offers the custom UI listener from UpgradeManager a chance to draw its own view,
 * falls back to an UpgradeDialogFragment, and sends the user's choice back to UpgradeManager's
 * cancel, download or background-download actions. A server hash is decrypted with an RSA public
 * key chosen from the static env field, so env must be set before decodeHash is called.
 */
package com.brivitro.framework.upgrade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.brivitro.framework.tools.Base64Util;
import com.brivitro.framework.tools.FileUtil;
import com.brivitro.framework.tools.RSAUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.upgrade.R;
import com.brivitro.framework.upgrade.UpgradeManager;
import com.brivitro.framework.upgrade.dialog.UpgradeDialogFragment;
import com.brivitro.framework.upgrade.entity.UpgradeBean;
import com.brivitro.framework.upgrade.listener.ExecuteCallback;
import com.brivitro.framework.upgrade.listener.OnErrorListener;
import com.brivitro.framework.upgrade.listener.OnShowCustomUIListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class UpgradeUtil {

    public final static String DECODE_KEY_DEV = "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDGEON1shGjHq5KqkL9cg4AJOGvAqxAMRASs9avlCI2f7SV+vAWTllKihFaxt5KFI47DtE6k8ZbBFp7CsVLUlCqlW/c1ZwqhrN0RGiS7mx4+So0aouCRTyfrt9pgKogNiqgMpeldqF7lDj+IL9jrS37Bto9DJCyv/gBmgFTq5XxTwIBIw==";
    public final static String DECODE_KEY_QA = "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDGEON1shGjHq5KqkL9cg4AJOGvAqxAMRASs9avlCI2f7SV+vAWTllKihFaxt5KFI47DtE6k8ZbBFp7CsVLUlCqlW/c1ZwqhrN0RGiS7mx4+So0aouCRTyfrt9pgKogNiqgMpeldqF7lDj+IL9jrS37Bto9DJCyv/gBmgFTq5XxTwIBIw==";
    public final static String DECODE_KEY_FAT = "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDGEON1shGjHq5KqkL9cg4AJOGvAqxAMRASs9avlCI2f7SV+vAWTllKihFaxt5KFI47DtE6k8ZbBFp7CsVLUlCqlW/c1ZwqhrN0RGiS7mx4+So0aouCRTyfrt9pgKogNiqgMpeldqF7lDj+IL9jrS37Bto9DJCyv/gBmgFTq5XxTwIBIw==";
    public final static String DECODE_KEY_PRO = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDkFrtXU1CHiu/02jMv/TtFUysRfDLZFatRLbyW1G483M0sxwpekmGP4JSOmRgB5u9E/EMj2nQBRMtudeDvtmfWGr2u1MRuV8G3pVqROIZeIzA5EglBwXrNFiyuJJwvZljywssUCsbXLUm30JkTqdBdDeOJIcVZgnwUO2IbULqFxQIDAQAB";

    /**
     * Returns quietly unless the path ends in ".apk", and the check is case-sensitive. Any failure
     * while building or starting the intent goes to the listener as error code 3, if a listener is
     * given.
     */
    public static void doInstall(Context context, String path, String fileProvider, OnErrorListener listener) {
        if (!path.endsWith(".apk")) {
            return;
        }
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                //判断版本是否在7.0以上
                Uri apkUri = FileProvider.getUriForFile(context, fileProvider, file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // NEW_TASK is needed because the context may be an application context rather than
                // an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without this grant the installer cannot open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(3, e.getMessage());
            }
        }
    }

    /**
     * True only when the stored "UPLOAD_VERSION" string equals the current version name exactly.
     */
    public static boolean isCurrentVersionUploaded() {
        String uploadVersionName = SpUtil.getString("UPLOAD_VERSION");
        String versionName = Util.getVersionName();
        if (uploadVersionName.equals(versionName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the path but does not create the folder. getDownloadPath creates it.
     */
    static File getDownloadDir(Context context) {
        return getFileDir(context, "ztoUpgrade");
    }

    static File getHotFileDownloadDir(Context context) {
        return getFileDir(context, "ztoUpgradeHot");
    }

    /**
     * Uses mkdir, so only the last level is created. The path is returned even when mkdir fails.
     */
    public static String getHotDownloadPath(Context context) {
        File dir = getHotFileDownloadDir(context);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * getExternalCacheDir can return null when external storage is unavailable. The
     * NullPointerException from getPath is then caught, and the internal cache is used instead.
     */
    public static File getFileDir(Context context, String dirName) {
        String path;
        try {
            path = context.getExternalCacheDir().getPath();
        } catch (Throwable e) {
            path = context.getCacheDir().getPath();
        }
        return new File(path + File.separator + dirName);
    }

    public static String getDownloadPath(Context context) {
        File dir = getDownloadDir(context);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    public static String getDownloadName(String url) {
        return url.substring(url.lastIndexOf('/'));
    }

    /**
     * An APK counts as valid when PackageManager can parse its archive info. A null result or any
     * exception means invalid.
     */
    private static boolean isValidApk(Context context, String apk) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * 检查apk
     *
     * @return 是否可用
     */
    public static boolean checkApk(Context context, String path) {
        // A file that cannot be parsed is deleted before returning false, so no broken archive is
        // left at that path.
        if (isValidApk(context, path)) {
            return true;
        } else {
            FileUtil.delete(path);
            return false;
        }
    }

    /**
     * Deletes only the direct children of the normal download folder. The hot-file folder is left
     * alone. File.delete reports failure by returning false, so failed deletions are skipped
     * without notice.
     */
    public static void deleteApkCache(Context context) {
        String path = getDownloadPath(context);
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * A custom listener that returns true has drawn its own prompt, so the default dialog is
     * skipped. Its two callbacks map to onCancelAction and doInstall.
     */
    public static void showInstallDialog(final Activity activity, final UpgradeBean bean, final String path, final String fileProvider, final OnErrorListener listener) {
        //自定义UI
        OnShowCustomUIListener listener1 = UpgradeManager.getInstance().getOnShowCustomUIListener();
        if (null != listener1) {
            boolean show = listener1.onShowInstall(activity, bean.getVersion(), bean.getVersionDesc(), bean.isMustUpdate(), new ExecuteCallback() {
                @Override
                public void execute() {
                    UpgradeManager.getInstance().onCancelAction();
                }
            }, new ExecuteCallback() {
                @Override
                public void execute() {
                    doInstall(activity, path, fileProvider, listener);
                }
            });
            if (show) {
                return;
            }
        }
        // For a mandatory update the cancel label stays empty, so the dialog gets an empty
        // negative text.
        String versionName = String.format(activity.getString(R.string.find_new_version), bean.getVersion());
        String updateInfo = bean.getVersionDesc();
        String cancel = "";
        if (!bean.isMustUpdate()) {
            cancel = activity.getString(R.string.tip_cancel);
        }
        UpgradeDialogFragment fragment = new UpgradeDialogFragment();
        fragment.setTitle(versionName).setContent(updateInfo)
                .setNegativeText(cancel, new UpgradeDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(UpgradeDialogFragment view) {
                        view.dismiss();
                        UpgradeManager.getInstance().onCancelAction();
                    }
                })
                .setPositiveText(R.string.install, new UpgradeDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(UpgradeDialogFragment view) {
                        // For a mandatory update the dialog is left open, so the install prompt is
                        // still there if the user comes back from the installer without
                        // installing.
                        if (!bean.isMustUpdate()) {
                            view.dismiss();
                        }
                        doInstall(activity, path, fileProvider, listener);
                    }
                })
                .setCanceledOnTouchOutside(false);
        // Not cancelable and not closed by outside touches, so the only way out is one of the two
        // buttons.
        fragment.setCancelable(false);
        // The dialog needs a support FragmentManager. For any other Activity nothing is shown and
        // no action is called.
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            fragment.show(fragmentActivity.getSupportFragmentManager());
        }
    }

    /**
     * Same flow as showInstallDialog, except the confirm action starts the download through
     * UpgradeManager. Both buttons always dismiss the dialog.
     */
    public static void showUpgradeView(final Activity activity, final UpgradeBean bean) {
        //自定义UI
        OnShowCustomUIListener listener = UpgradeManager.getInstance().getOnShowCustomUIListener();
        if (null != listener) {
            boolean show = listener.onShowUpgrade(activity, bean.getVersion(), bean.getVersionDesc(), bean.isMustUpdate(), new ExecuteCallback() {
                @Override
                public void execute() {
                    UpgradeManager.getInstance().onCancelAction();
                }
            }, new ExecuteCallback() {
                @Override
                public void execute() {
                    UpgradeManager.getInstance().onDownloadAction(activity);
                }
            });
            if (show) {
                return;
            }
        }
        String versionName = String.format(activity.getString(R.string.find_new_version), bean.getVersion());
        String updateInfo = bean.getVersionDesc();
        String cancel = "";
        if (!bean.isMustUpdate()) {
            cancel = activity.getString(R.string.cancel_update);
        }
        UpgradeDialogFragment fragment = new UpgradeDialogFragment();
        fragment.setTitle(versionName).setContent(updateInfo)
                .setNegativeText(cancel, new UpgradeDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(UpgradeDialogFragment view) {
                        view.dismiss();
                        UpgradeManager.getInstance().onCancelAction();
                    }
                })
                .setPositiveText(R.string.update, new UpgradeDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(UpgradeDialogFragment view) {
                        view.dismiss();
                        UpgradeManager.getInstance().onDownloadAction(activity);
                    }
                })
                .setCanceledOnTouchOutside(false);
        fragment.setCancelable(false);
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            fragment.show(fragmentActivity.getSupportFragmentManager());
        }
    }

    /**
     * The custom listener gets the raw bUpgradeBy4G flag and delayTime, and builds its own text
     * from them.
     */
    public static void showMustUpdateAnd4GDialog(final Activity activity, final UpgradeBean bean, final boolean bUpgradeBy4G, final long delayTime) {
        final OnShowCustomUIListener listener = UpgradeManager.getInstance().getOnShowCustomUIListener();
        if (null != listener) {
            boolean show = listener.onShowMustUpdateFor4G(activity, bean.getVersion(), bean.getVersionDesc(), bUpgradeBy4G, delayTime, new ExecuteCallback() {
                @Override
                public void execute() {
                    UpgradeManager.getInstance().onCancelAction();
                }
            }, new ExecuteCallback() {
                @Override
                public void execute() {
                    UpgradeManager.getInstance().onBackgroundDownloadAction(activity);
                }
            });
            if (show) {
                return;
            }
        }
        String versionName = String.format(activity.getString(R.string.find_new_version), bean.getVersion());
        String updateInfo = bean.getVersionDesc();
        String cancel = activity.getString(R.string.upgrade_later);
        String go = activity.getString(R.string.background_download);
        // On mobile data the description is replaced by a hint showing the delay, and the "later"
        // button is kept. Otherwise the cancel label is cleared, leaving only background download.
        if (bUpgradeBy4G) {
            updateInfo = String.format(activity.getString(R.string.upgrade_hint_4g), transformMillisecond(delayTime));
        } else {
            cancel = "";
        }
        UpgradeDialogFragment fragment = new UpgradeDialogFragment();
        fragment.setTitle(versionName).setContent(updateInfo)
                .setNegativeText(cancel, new UpgradeDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(UpgradeDialogFragment view) {
                        view.dismiss();
                        UpgradeManager.getInstance().onCancelAction();
                    }
                })
                .setPositiveText(go, new UpgradeDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(UpgradeDialogFragment view) {
                        view.dismiss();
                        UpgradeManager.getInstance().onBackgroundDownloadAction(activity);
                    }
                })
                .setCanceledOnTouchOutside(false);
        fragment.setCancelable(false);
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            fragment.show(fragmentActivity.getSupportFragmentManager());
        }
    }

    /**
     * The stream opened here is closed by the InputStream overload once reading finishes.
     */
    public static String md5HashCode(String path) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(path);
        return md5HashCode(fis);
    }

    /**
     * Returns an empty string on any read or digest failure. That never matches a real
     * 32-character digest, so a failed read shows up as a mismatch rather than an exception.
     */
    public static String md5HashCode(InputStream fis) {
        try {
            //拿到一个MD5转换器,如果想使用SHA-1或SHA-256，则传入SHA-1,SHA-256
            MessageDigest md = MessageDigest.getInstance("MD5");

            //分多次将一个文件读入，对于大型文件而言，比较推荐这种方式，占用内存比较少。
            byte[] buffer = new byte[1024];
            int length = -1;
            // Reading in 1024-byte pieces keeps memory use fixed whatever the file size. Only the
            // bytes actually read are fed to the digest.
            while ((length = fis.read(buffer, 0, 1024)) != -1) {
                md.update(buffer, 0, length);
            }
            fis.close();

            //转换并返回包含16个元素字节数组,返回数值范围为-128到127
            byte[] md5Bytes = md.digest();
            BigInteger bigInt = new BigInteger(1, md5Bytes);//1代表绝对值
            // The %032x width pads with leading zeros. A digest starting with byte 0x0a therefore
            // still gives 32 hex digits, starting with "0a", instead of a shorter string.
            return String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * hashCode is Base64 text. It is decoded, RSA-decrypted with the public key for the current
     * env, and the bytes become a String in the platform default charset. Decode and crypto
     * failures reach the caller.
     */
    public static String decodeHash(String hashCode) throws Exception {
        byte[] bytes = RSAUtil.decryptDataCompatible(Base64Util.decode(hashCode),
                RSAUtil.getPublicKey(Base64Util.decode(getDecodeKey())));
        return new String(bytes);
    }

    /**
     * Only env 3 selects DECODE_KEY_PRO. Every other value, including 0, 1, 2 and unknown values,
     * selects DECODE_KEY_FAT.
     */
    public static String getDecodeKey() {
        if (env != 3) {
            return DECODE_KEY_FAT;
        } else {
            return DECODE_KEY_PRO;
        }
    }

    /**
     * Does nothing when UpgradeManager's show-toast flag is off. A registered toast listener
     * replaces the system Toast, and exceptions from it are printed and swallowed.
     */
    public static void toast(Context context, String content) {
        if (!UpgradeManager.getInstance().getShowToast()) {
            return;
        }
        if (null != UpgradeManager.getInstance().getToastEventListener()) {
            try {
                UpgradeManager.getInstance().getToastEventListener().onToastEvent(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing when no log listener is registered. Throwable is caught, so a failing listener
     * cannot stop the upgrade flow that called it.
     */
    public static void addEvent(String event) {
        if (null != UpgradeManager.getInstance().getLogEventListener()) {
            try {
                UpgradeManager.getInstance().getLogEventListener().onLogEvent(event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the one-argument overload, but passes an attribute along with the event.
     */
    public static void addEvent(String event, String attribute) {
        if (null != UpgradeManager.getInstance().getLogEventListener()) {
            try {
                UpgradeManager.getInstance().getLogEventListener().onLogEvent(event, attribute);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any value up to 1000 ms, including zero and negative values, shows as one second. Larger
     * values are split into days, hours, minutes and seconds. Units equal to zero are left out,
     * and leftover milliseconds are dropped.
     */
    public static String transformMillisecond(long millisecond) {
        if (millisecond <= 1000L) {
            return "1" + Util.getString(R.string.upgrade_second);
        }
        long day = millisecond / 86400000L;
        // Example: 3723500 ms gives day 0, hour 3723500/3600000 = 1, minute 123500/60000 = 2 and
        // second 3500/1000 = 3. The result reads as 1 hour 2 minutes 3 seconds, with unit labels
        // from resources.
        long hour = (millisecond % 86400000L) / 3600000L;
        long minute = (millisecond % 3600000L) / 60000L;
        long second = (millisecond % 60000L) / 1000L;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day);
            sb.append(Util.getString(R.string.upgrade_day));
        }
        if (hour > 0) {
            sb.append(hour);
            sb.append(Util.getString(R.string.upgrade_hour));
        }
        if (minute > 0) {
            sb.append(minute);
            sb.append(Util.getString(R.string.upgrade_minute));
        }
        if (second > 0) {
            sb.append(second);
            sb.append(Util.getString(R.string.upgrade_second));
        }
        return sb.toString();
    }

    /**
     * Shared static state that getDecodeKey reads. It is not set in this class. getUrl ignores it
     * and uses its own parameter.
     */
    public static int env;

    /**
     * Case 3 returns the production host. Cases 0 to 2 and any unknown value return the test host.
     */
    public static String getUrl(int env) {
        String redServerUrl;
        switch (env) {
            case 0:
                redServerUrl = "https://upgrade-test.example";
                break;
            case 1:
                redServerUrl = "https://upgrade-test.example";
                break;
            case 2:
                redServerUrl = "https://upgrade-test.example";
                break;
            case 3:
                redServerUrl = "https://upgrade-prod.example";
                break;
            default:
                redServerUrl = "https://upgrade-test.example";
                break;
        }
        return redServerUrl;
    }

}
