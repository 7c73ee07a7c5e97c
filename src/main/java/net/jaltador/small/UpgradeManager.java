/*
 * Checks a server for newer plugin bundles, downloads them, installs them and can restart the app.
 * checkUpgrade asks requestUpgradeInfo for the update list on a background thread, and the reply
 * comes back through ResponseHandler. If any bundle needs updating, it shows a progress dialog and
 * calls upgradeBundles, which downloads on another thread and posts progress and the final result
 * through DownloadHandler. Both handlers post to the thread that created them, so checkUpgrade
 * must be called from a thread with a Looper, normally the main thread. The request body is built
 * from sorted, URL-encoded common parameters plus a SHA-1 signature, using app credentials read
 * from the APK comment or manifest meta-data.
 */
package net.jaltador.small;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.CornerView;
import com.zenvono.pay.utils.SmallLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    private Context mContext;
    private static final String UPDATE_URL = "https://sdk.example/api/app/hot_update";
    private static final String DEBUG_UPDATE_URL = "https://features-sdk.example/api/app/hot_update";
    public static final String INFO_NAME = "assets/config.ini";

    /**
     * Uppercase hex alphabet used only by getMD5; SHA1 produces lowercase hex through
     * Integer.toHexString instead.
     */
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static final int NETWORK_SUCCESS = 0;
    public static final String HOT_UPDATA = "api/app/hot_update";
    /**
     * Fallback version for bundles missing from Small's version map. It is also the lower bound a
     * server version must exceed before an update is accepted.
     */
    private static final int DEFAULT_VERSION_CODE = 5340;
    private String appId;
    private String appKey;
    private String channalId;

    /**
     * These paths are built once at class load under external storage. The static block below
     * creates the first three directories; appTempFile is not created there.
     */
    public static final File appFile = new File(Environment.getExternalStorageDirectory(), "anfengdatabase");
    public static final File appDownload = new File(appFile, "download");
    public static final File appCache = new File(appFile, "cache");
    public static final File appTempFile = new File(appFile, "temp");

    static {
        fileMkdirs(appFile, appDownload, appCache);
    }

    /**
     * Set by requestUpgradeInfo and upgradeBundles, and read by the worker threads they start. A
     * new check replaces them.
     */
    private ResponseHandler mResponseHandler;
    private DownloadHandler mHandler;
    private AlertDialog mProgressDlg;
    private MyProgressBar pb;
    private TextView tvUpdate;

    private String getUpdateUrl() {
        String server = System.getProperty("zenvono.server");
        if (server != null) {
            return server + HOT_UPDATA;
        }
        return ZenvoNoSDK.isDebugMode() ? DEBUG_UPDATE_URL : UPDATE_URL;
    }

    public UpgradeManager(Context context) {
        this.mContext = context;
    }

    /**
     * Calls onFinish only when there is nothing to update, when the update ends without a restart,
     * or when it fails. When a restart is scheduled, onFinish is never called.
     */
    public void checkUpgrade(final OnFinishListener onFinishListener) {
        SmallLog.e(TAG, "检查更新");

        requestUpgradeInfo(new OnResponseListener() {
            @Override
            public void onResponse(UpgradeInfo info) {

                SmallLog.e(TAG, "更新内容:" + info);

                // A null info (no network, bad code, parse error) leaves this false, so the
                // listener finishes right away.
                boolean isNeedUpdate = false;
                Map<String, Integer> versions = Small.getBundleVersions();
                SmallLog.e(TAG, "versions:本地"  + versions.toString());
                if (info != null) {
                    List<UpdateInfo> updates = info.updates;
                    for (UpdateInfo update : updates) {
                        String pkg = update.packageName;
                        // Bundles Small does not know about are treated as being at
                        // DEFAULT_VERSION_CODE.
                        Integer version = versions.get(pkg);
                        if (version == null) {
                            version = DEFAULT_VERSION_CODE;
                        }
                        SmallLog.e(TAG, "version:" + version);
                        // An entry is kept only if the server version exceeds DEFAULT_VERSION_CODE
                        // and differs from the local one. Local 5350 with server 5360 triggers an
                        // update. Server 5340 is always disabled. Server 5345 with local 5350
                        // still updates, because only inequality is tested. Disabled entries are
                        // skipped later by upgradeBundles.
                        if (DEFAULT_VERSION_CODE < update.version && version != null && version != update.version) {
                            isNeedUpdate = true;
                        } else {
                            update.enable = false;
                        }
                    }
                }
                SmallLog.e(TAG, "isNeedUpdate:" + isNeedUpdate);
                if (!isNeedUpdate) {
                    onFinishListener.onFinish();
                } else {
                    // Can be null if the logo asset fails to load. DownloadHandler then ignores
                    // progress messages, and the dismiss below is skipped.
                    mProgressDlg = showUpdateView();
                    upgradeBundles(info, new OnUpgradeListener() {
                        @Override
                        public void onUpgrade(boolean succeed) {
                            if (mProgressDlg != null && mProgressDlg.isShowing()) {
                                mProgressDlg.dismiss();
                            }
                            mProgressDlg = null;
                            String text;
                            if (succeed) {
                                text = "更新成功";
                            } else {
                                text = "更新失败";
                            }
                            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                            // Message 10 makes DownloadHandler call restartApp three seconds
                            // later, giving the toast time to show.
                            if (succeed && ZenvoNoSDK.isRestartApp) {
                                Toast.makeText(mContext, "游戏重启中,请稍后", Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessageDelayed(10, 3000);
                            } else {
                                onFinishListener.onFinish();
                            }
                        }
                    });
                }
            }
        });
    }

    private void requestUpgradeInfo(final OnResponseListener listener) {
        // The handler binds to the calling thread's Looper, so onResponse runs on that thread, not
        // on the worker below.
        mResponseHandler = new ResponseHandler(listener);

        new Thread() {
            @Override
            public void run() {
                // Every outcome, including failure, posts what=1. Failures carry a null object, so
                // the listener is always called exactly once.
                if (!isNetworkAvailable(mContext)) {
                    Message.obtain(mResponseHandler, 1, null).sendToTarget();
                    return;
                }
                try {
                    // postRequest returns null for any non-200 status. The else branch below turns
                    // that into a null reply.
                    String result = postRequest(getUpdateUrl());
                    //解析json

                    if (result != null) {
                        JSONObject jo = new JSONObject(result);
                        int code = jo.getInt("code");
                        if (code == NETWORK_SUCCESS) {
                            JSONObject data = jo.getJSONObject("data");
                            JSONObject manifest = null;
                            // The manifest is optional. Missing keys such as updates, pkg, version
                            // or url throw JSONException, which the catch turns into a null reply.
                            if (data.has("manifest")) {
                                manifest = data.getJSONObject("manifest");
                            }
                            JSONArray updates = data.getJSONArray("updates");
                            int count = updates.length();
                            List<UpdateInfo> infos = new ArrayList<UpdateInfo>(count);
                            for (int i = 0; i < count; i++) {
                                JSONObject item = updates.getJSONObject(i);
                                UpdateInfo info = new UpdateInfo();
                                info.packageName = item.getString("pkg");
                                info.version = item.getInt("version");
                                info.downloadUrl = item.getString("url");
                                infos.add(info);
                            }
                            UpgradeInfo upgradeInfo = new UpgradeInfo();
                            upgradeInfo.manifest = manifest;
                            upgradeInfo.updates = infos;
                            Message.obtain(mResponseHandler, 1, upgradeInfo).sendToTarget();
                        } else {
                            Message.obtain(mResponseHandler, 1, null).sendToTarget();
                        }
                    } else {
                        Message.obtain(mResponseHandler, 1, null).sendToTarget();
                    }
                } catch (Exception e) {
                    SmallLog.e(TAG, e.toString());
                    e.printStackTrace();
                    Message.obtain(mResponseHandler, 1, null).sendToTarget();
                }
            }
        }.start();

    }

    private void upgradeBundles(final UpgradeInfo info, final OnUpgradeListener listener) {
        // Created on the thread running onResponse, normally the main thread, so progress and
        // results reach the UI there.
        mHandler = new DownloadHandler(listener);
        new Thread() {
            @Override
            public void run() {
                File file = null;
                try {
                    // Update the manifest information.
                    if (info.manifest != null) {
                        // A failed manifest update aborts before any download and reports false.
                        if (!Small.updateManifest(info.manifest, false)) {
                            Message.obtain(mHandler, 1, false).sendToTarget();
                            return;
                        }
                    }

                    // Update the bundles.
                    List<UpdateInfo> updates = info.updates;
                    boolean succeed = true;
                    // Only entries left enabled by checkUpgrade are downloaded. One failed
                    // validation sets succeed to false but does not stop the remaining bundles.
                    for (UpdateInfo u : updates) {
                        if (u.enable) {
                            // 通过配置config,解析配置的包名
                            Bundle bundle = Small.getBundle(u.packageName);
                            File patchFile = bundle.getPatchFile();
                            // Downloads go to a sibling .tmp file, so the existing patch file is
                            // replaced only after the archive passes checkConfigInfo.
                            file = new File(patchFile + ".tmp");
                            HttpURLConnection urlConn = (HttpURLConnection) new URL(u.downloadUrl).openConnection();
                            urlConn.setConnectTimeout(5000);
                            urlConn.setReadTimeout(5000);
                            InputStream input = urlConn.getInputStream();

                            // This is -1 when the server sends no length. The guard below then
                            // skips all progress messages.
                            long size = urlConn.getContentLength();
                            OutputStream output = new FileOutputStream(file);
                            try {
                                byte[] buffer = new byte[1024];
                                int length;
                                long curSize = 0;
                                int prePercentage = 0;
                                while ((length = input.read(buffer)) != -1) {
                                    output.write(buffer, 0, length);
                                    //更新预览进度
                                    curSize += length;
                                    // Progress is sent only when the total is known and not yet
                                    // exceeded, so the percentage stays within 0 to 100.
                                    if (size <= 0 || curSize > size) {
                                        continue;
                                    }
                                    // Example: size 200000 and curSize 2048 give (100*2048)/200000
                                    // = 1. Because the multiplication is done in long, large files
                                    // do not overflow.
                                    int percentage = (int) (100 * curSize / size);
                                    if (percentage == prePercentage) {
                                        continue;
                                    }
                                    prePercentage = percentage;
                                    // One message per whole-percent change, at most about 100 per
                                    // bundle, instead of one per 1 KB chunk.
                                    Message.obtain(mHandler, 2, percentage).sendToTarget();
                                }
                                output.flush();
                            } finally {
                                output.close();
                                input.close();
                                urlConn.disconnect();
                            }

                            // The archive must contain assets/config.ini with pkg=zenvono.
                            // Otherwise the temp file is deleted and this bundle counts as failed.
                            if (checkConfigInfo(file)) {
                                bundle.upgrade();
                                if (patchFile.exists()) {
                                    patchFile.delete();
                                }
                                // bundle.upgrade() is called before the old patch is deleted and
                                // the temp file renamed into its place.
                                file.renameTo(patchFile);
                            } else {
                                file.delete();
                                succeed = false;
                            }
                        }
                    }

                    // Boxed Boolean read back by DownloadHandler case 1.
                    Message.obtain(mHandler, 1, succeed).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the file from the bundle being processed is cleaned up. Bundles already
                    // upgraded earlier in the loop stay in place.
                    if (file != null) {
                        file.delete();
                    }
                    Message.obtain(mHandler, 1, false).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Returns false when the entry is missing or has no pkg line. A corrupt or non-zip file throws
     * instead, which upgradeBundles treats as a failure.
     */
    private boolean checkConfigInfo(File file) throws Exception {
        Map<String, String> map = getConfigInfo(file);
        String pkg = map.get("pkg");

        return pkg != null && pkg.equals("zenvono");
    }

    /**
     * Entry names come from a ZipInputStream scan, while the matching entry's content is read
     * through ZipFile. Both handles are closed at the end, but not when an exception is thrown.
     */
    private HashMap<String, String> getConfigInfo(File file) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();

        ZipFile zf = new ZipFile(file);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry ze;

        while ((ze = zin.getNextEntry()) != null) {
            if (!ze.isDirectory()) {
                if (ze.getName().equals(INFO_NAME)) {
                    // If the archive contains duplicate INFO_NAME entries, each one is read again,
                    // and later keys overwrite earlier ones in the map.
                    BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // 此处为具体读取文件内容的操作
                        Log.e(TAG, line);
                        // Only lines with exactly one '=' are kept. pkg = zenvono gives
                        // pkg→zenvono. a=b=c splits into three parts and is dropped. k= splits
                        // into just [k], because trailing empties are removed, and is dropped too.
                        String[] pair = line.split("=");
                        if (pair.length == 2) {
                            map.put(pair[0].trim(), pair[1].trim());
                        }
                    }
                    br.close();
                }
            }
            zin.closeEntry();
        }
        zin.close();
        zf.close();
        return map;
    }

    /**
     * Schedules the launcher activity with AlarmManager before killing the process. The pending
     * intent survives the kill, so the app starts again about one second later.
     */
    public void restartApp() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());

        PendingIntent restartIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        //退出程序
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                restartIntent);// 1秒钟后重启应用
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * True if any network reported by getAllNetworkInfo is in the CONNECTED state. A missing
     * service or a null array means false.
     */
    @SuppressLint("MissingPermission")
    private static final boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            final NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The URL must be https, because the connection is cast to HttpsURLConnection. The body is
     * sent with the platform default charset, and any status other than 200 yields null.
     */
    public String postRequest(String url) throws Exception {
        SmallLog.e(TAG, "请求网址" + url);
        String result = null;
        URL urlObj = new URL(url);
        HttpsURLConnection connection = (HttpsURLConnection) urlObj.openConnection();
        connection.setRequestMethod("POST");
        connection.setReadTimeout(5000);
        connection.setConnectTimeout(5000);
        connection.setDoOutput(true);
        connection.setDoInput(true);

        String content = getRequestBody();
        SmallLog.e(TAG, "加密后" + content);
        connection.getOutputStream().write(content.getBytes());
        connection.getOutputStream().flush();
        connection.getOutputStream().close();
        int code = connection.getResponseCode();
        SmallLog.e("HttpUtil", "code=" + code);
        if (code == 200) {
            result = readContents(connection);
        }
        return result;
    }

    /**
     * Fills appId, appKey and channalId as a side effect; getRequestBody later uses appKey for the
     * signature. The APK comment is tried first. Meta-data is used when the comment is empty or is
     * not valid JSON.
     */
    private Map<String, String> getCommon() {
        String comment = readComment(mContext);
        // An empty comment covers both an APK without one and a readComment failure, since both
        // return an empty string.
        if (TextUtils.isEmpty(comment)) {
            try {
                getFromMetaData(mContext);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                getFromComment(comment);
            } catch (JSONException e) {
                // getFromComment may throw after appId is already set, so meta-data values
                // overwrite any partial result.
                try {
                    getFromMetaData(mContext);
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
                SmallLog.e(getClass().getSimpleName(), "json解析失败了");
            }
        }

        // The _device_id value may be a generated UUID, not a hardware ID (see getIMEI).
        // _timestamp is also reused in the signature key.
        Map<String, String> map = new HashMap<>();
        map.put("_appid", appId);
        map.put("_type", "json");
        map.put("_timestamp", System.currentTimeMillis() + "");
        map.put("_rid", channalId);
        map.put("_sign_type", "md5_16");
        map.put("_device_id", getIMEI(mContext));
        map.put("_version", getSDKVersion());
        map.put("_app_version", getGameVersion());
        return map;
    }

    /**
     * Reports the installed version of the com.zenvono.pay bundle, or DEFAULT_VERSION_CODE if
     * Small does not list it.
     */
    public static String getSDKVersion() {
        SmallLog.e(TAG, "getSDKVersion");
        Integer version = Small.getBundleVersions().get("com.zenvono.pay");
        if (version == null) {
            version = DEFAULT_VERSION_CODE;
        }
        SmallLog.e(TAG, "return SDKVersion:" + version);
        return String.valueOf(version);
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public String getGameVersion() {
        String versionName = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Any exception here, including a missing permission, is caught and falls through to the UUID
     * fallback.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        String deviceId = "";
        //获取手机信息

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a device ID, a random UUID is stored in the config preferences. Later calls then
        // return the same value until app data is cleared.
        if (TextUtils.isEmpty(deviceId)) {
            //如果为获取到则随机生成
            String uuid = getString(context, "uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                put(context, "uuid", uuid);
                deviceId = uuid;
            } else {
                deviceId = uuid;
            }

        }
        return deviceId;
    }

    /**
     * SharedPreferences file name shared by put and getString.
     */
    private static final String Pref = "config";

    /**
     * commit writes synchronously and blocks until the preference is on disk.
     */
    public static void put(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(Pref,
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String def) {
        SharedPreferences sp = context.getSharedPreferences(Pref,
                Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    // 从安装包末尾的注释中读取渠道配置
    public String readComment(Context context) {
        String return_string = "";
        try {
            RandomAccessFile accessFile = new RandomAccessFile(context.getPackageCodePath(), "r");
            // Only the last 1024 bytes are read. APKs shorter than that yield an empty string.
            int file_length = (int) accessFile.length();
            final int BUFFER_SIZE = 1024;
            if (file_length >= BUFFER_SIZE) {
                accessFile.seek(file_length - BUFFER_SIZE);
                byte buffer[] = new byte[BUFFER_SIZE];
                accessFile.read(buffer, 0, BUFFER_SIZE);
                accessFile.close();
                // Walks backwards from the end, looking for a 2-byte little-endian length L
                // sitting directly before L trailing bytes. In ZIP format this matches the
                // end-of-central-directory comment length followed by the comment. The largest
                // detectable comment is 1021 bytes.
                for (int index = 1; index < 1023; index++) {
                    // Example: a 10-byte comment fills buffer[1014..1023], and its length is
                    // stored at buffer[1012..1013]. At index 11, the value read is 10, and 11 ==
                    // 10 + 1.
                    int except_value = (buffer[BUFFER_SIZE - index - 1] & 0xFF) + (buffer[BUFFER_SIZE - index] & 0xFF) * 256;
                    if (index == except_value + 1) {
                        // Decoded with the platform default charset. The first match scanning from
                        // the end wins.
                        return_string = new String(buffer, BUFFER_SIZE - index + 1, except_value);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return return_string;
    }

    // 渠道越狱从包中读取
    private void getFromComment(String comment) throws JSONException {
        // Expects keys AF_APPID (an integer), AF_APPKEY and AF_CHANNELID (any JSON type,
        // stringified). A missing key throws JSONException, and getCommon then falls back to
        // meta-data.
        JSONObject jo = new JSONObject(comment);
        String prefix = "AF";
        appId = String.valueOf(jo.getInt(prefix + "_APPID"));
        appKey = jo.getString(prefix + "_APPKEY");
        channalId = jo.get(prefix + "_CHANNELID").toString();
        SmallLog.e(TAG, "Comment:productid:" + appId);
        SmallLog.e(TAG, "Comment:retailer::" + channalId);
    }

    // 渠道越狱从包中读取
    private void getFromMetaData(Context context) throws PackageManager.NameNotFoundException {
        android.os.Bundle metaData = context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
        // Without meta-data, the three fields keep whatever values they already had, possibly
        // null.
        if (metaData != null) {
            String prefix = "AF";
            // getInt returns 0 when the key is absent, so appId becomes "0" rather than null.
            appId = String.valueOf(metaData.getInt(prefix + "_APPID"));
            appKey = metaData.getString(prefix + "_APPKEY");

            SmallLog.e(TAG, "id" + appId);

            // The channel ID may be declared as a number or a string, so it is read untyped and
            // converted with toString.
            channalId = metaData.get(prefix + "_CHANNELID").toString();
        }
    }

    /**
     * Returns 40 lowercase hex characters, or null if SHA-1 is unavailable. The input is encoded
     * with the platform default charset.
     */
    public static String SHA1(String inStr) {
        MessageDigest md = null;
        String outStr = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(inStr.getBytes());
            // 字节数组转换为 十六进制 数
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Bytes below 0x10 give one hex digit, so a 0 is prepended; for example, 0x0A
                // becomes 0a.
                String shaHex = Integer.toHexString(digest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            outStr = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return outStr;
    }

    private String getRequestBody() throws Exception {
        StringBuilder content = new StringBuilder();
        Map<String, String> map = getCommon();
        // Keys are sorted by String order, giving _app_version, _appid, _device_id, _rid,
        // _sign_type, _timestamp, _type, _version. The server can rebuild the same string for
        // signing.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        String key;
        String value;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            key = keys.get(i);
            value = map.get(key);
            // Null values, such as an unset appId or channel, are sent as empty strings instead of
            // failing the encoding.
            value = TextUtils.isEmpty(value) ? "" : value;
            content.append(key + "=" + URLEncoder.encode(value,
                    "utf-8") + "&");
            buf.append(key + "=" + URLEncoder.encode(value,
                    "utf-8") + "&");
        }
        // The signed string is the same query as the body, trailing & included, followed by key=
        // and SHA1(appKey + timestamp). This ties the signature to both the secret and this
        // request's time.
        buf.append("key=");
        buf.append(SHA1(appKey + map.get("_timestamp")));
        String sign = buf.toString();
        // Hashing the whole string again gives the final signature. toLowerCase only normalises,
        // since SHA1 already returns lowercase.
        sign = SHA1(sign);
        sign = sign.toLowerCase();
        // _sign is appended last, after the signature is computed, so it is not part of the signed
        // data.
        content.append("_sign=" + sign);
        return content.toString();
    }

    /**
     * Joins lines without their line breaks. Returns null if reading fails, and always
     * disconnects.
     */
    private static String readContents(HttpURLConnection connection) throws IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String inputLine;
            StringBuffer temp = new StringBuffer();
            while ((inputLine = in.readLine()) != null) {
                temp.append(inputLine);
            }
            return temp.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        return null;
    }

    /**
     * Returns 32 uppercase hex characters, or null if MD5 is unavailable. Each byte is split into
     * its high and low nibble.
     */
    public static String getMD5(String inStr) {
        MessageDigest md = null;
        String outStr = null;
        byte[] inStrBytes = inStr.getBytes();
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(inStrBytes);
            byte[] mdByte = md.digest();
            // 字节数组转换为 十六进制 数
            char[] str = new char[2 * mdByte.length];
            int k = 0;
            for (int i = 0; i < mdByte.length; i++) {
                byte byte0 = mdByte[i];
                // The & 0xf mask after the unsigned shift keeps the index at 0 to 15, even for
                // negative bytes.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            outStr = new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return outStr;
    }

    /**
     * Creates any missing directories with their parents. A failed mkdirs is silently ignored.
     */
    public static void fileMkdirs(File... files) {
        if (null == files) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (!files[i].exists()) {
                files[i].mkdirs();
            }
        }

    }

    // 显示对话框
    private AlertDialog showUpdateView() {

        // Vertical layout: logo, progress text, then progress bar. The logo and text share
        // ll_params, so each gets a 10dp top margin.
        LinearLayout contailer = new LinearLayout(mContext);
        contailer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding_tb = dip2px(mContext, 10);
        int padding_lr = dip2px(mContext, 35);
        contailer.setPadding(padding_lr, 0, padding_lr, padding_tb);
        ll_params.gravity = Gravity.CENTER_HORIZONTAL;
        int margin = dip2px(mContext, 10);
        ll_params.setMargins(0, margin, 0, 0);

        try {
            // 获取屏幕分辨率density
            int density = mContext.getResources().getDisplayMetrics().densityDpi;
            // 根据density拿到响应分辨率的图片
            String icon_name = "ic_logo_title_m.png";
            // Example: 320 dpi (xhigh) or below uses _l. Above 480 dpi (xxhigh) uses _h. Densities
            // in between keep _m.
            if (density <= DisplayMetrics.DENSITY_XHIGH) {
                icon_name = "ic_logo_title_l.png";
            } else if (density > DisplayMetrics.DENSITY_XXHIGH) {
                icon_name = "ic_logo_title_h.png";
            }
            // A missing asset throws IOException. The method then returns null without showing a
            // dialog.
            InputStream in = mContext.getAssets().open(icon_name);

            // 添加图片
            ImageView img = new ImageView(mContext);
            img.setImageBitmap(inputStream2Bitmap(in));
            in.close();
            img.setLayoutParams(ll_params);
            contailer.addView(img);

            // 添加"更新中"
            tvUpdate = new TextView(mContext);
            tvUpdate.setText("游戏更新中,请稍后:0%");
            tvUpdate.setGravity(Gravity.CENTER);
            tvUpdate.setTextColor(Color.parseColor("#ff000000"));
            tvUpdate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvUpdate.setLayoutParams(ll_params);
            contailer.addView(tvUpdate);

            // 添加进度条
            pb = new MyProgressBar(mContext);
            pb.setLayoutParams(ll_params);

            pb.setRadius(8.0f);
            pb.setMaxProgress(100.0f);
            int paddingTop = dip2px(mContext, 5);
            pb.setPadding(0, paddingTop, 0, 0);
            pb.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    dip2px(mContext, 15)));
            contailer.addView(pb);

            // 给dialog加上圆角
            CornerView cornerView = new CornerView(mContext);
            cornerView.setCorner(10.0f);
            cornerView.addView(contailer);

            // 构建dialog
            AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            dialog.setCancelable(false);
            // show comes before setContentView. AlertDialog installs its own layout while it is
            // being shown, so setting the content earlier would be replaced.
            dialog.show();
            dialog.setContentView(cornerView);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = dip2px(mContext, 265);
            window.setAttributes(windowParams);

            return dialog;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when loading the logo fails. Callers must handle a null dialog.
        return null;

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        // Uses densityDpi / 160 as the scale and adds 0.5 to round. For example, 10dp at 480 dpi
        // is 30.5, truncated to 30px.
        int px = (int) (0.5 + density / 160f * dp);// + 0.5是为了四舍五入
        return px;
    }

    /**
     * Returns null if the stream cannot be decoded, in which case the ImageView stays empty.
     */
    public Bitmap inputStream2Bitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }


    //进度条View
    private class MyProgressBar extends View {
        private Paint mPaint;
        private float mDensity;
        /**
         * Stored in dp and multiplied by mDensity when drawn.
         */
        private float radius;
        private float maxProgress;
        private float progress;

        private RectF mRectF;
        private Rect mClipRect;

        public void setRadius(float radiusDp) {
            radius = radiusDp;
        }

        public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        public void setMaxProgress(float maxProgress) {
            this.maxProgress = maxProgress;
            invalidate();
        }

        public MyProgressBar(Context context) {
            super(context);
            mDensity = context.getResources().getDisplayMetrics().density;

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();

            // 画背景
            if (mRectF == null) {
                mRectF = new RectF();
            }
            // The top padding is removed from both edges, so the track is vertically centred in
            // the view's height.
            mRectF.set(0, getPaddingTop(), width, height - getPaddingTop());
            canvas.save();
            mPaint.setColor(Color.LTGRAY);
            canvas.drawRoundRect(mRectF, mDensity * radius, mDensity * radius, mPaint);
            canvas.restore();

            // 画进度条
            canvas.save();
            // Example: a width of 600px with progress 25 of 100 gives a 150px-wide clip.
            int widthX = (int) ((progress / maxProgress) * width);
            if (mClipRect == null) {
                mClipRect = new Rect();
            }
            mClipRect.set(0, 0, widthX, height);
            // The fill is the same rounded rectangle clipped on the right, so its left corners
            // stay rounded and the right edge is cut straight.
            canvas.clipRect(mClipRect);
            mPaint.setColor(0xff6791FD);
            canvas.drawRoundRect(mRectF, mDensity * radius, mDensity * radius, mPaint);
            canvas.restore();
        }
    }

    /**
     * Builds a TLS context whose trust manager is TrustAllManager. Returns null if context setup
     * throws.
     */
    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllManager()},
                    new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        return ssfFactory;
    }

    /**
     * Uses the deprecated BitmapDrawable constructor with no Resources, so the drawable gets the
     * default density.
     */
    public Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Every check returns without throwing, and no accepted issuers are listed.
     */
    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Returns true for every host name.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    // 检查更新接口
    private interface OnResponseListener {
        void onResponse(final UpgradeInfo info);
    }

    /**
     * A static class, so it holds only the listener and no reference to UpgradeManager. Only
     * what=1 is handled.
     */
    private static class ResponseHandler extends Handler {
        private OnResponseListener mListener;

        public ResponseHandler(OnResponseListener listener) {
            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mListener.onResponse((UpgradeInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the overall result of upgradeBundles on DownloadHandler's thread.
     */
    private interface OnUpgradeListener {
        //true 更新成功
        void onUpgrade(boolean succeed);
    }

    //更新插件的handler
    private class DownloadHandler extends Handler {
        /**
         * A non-static inner class, so it can reach mProgressDlg, pb, tvUpdate and restartApp on
         * the outer instance.
         */
        private OnUpgradeListener mListener;

        public DownloadHandler(OnUpgradeListener listener) {
            super();
            mListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 carries the final Boolean result, 2 carries an Integer percentage,
            // and 10 triggers restartApp.
            switch (msg.what) {
                case 1:
                    mListener.onUpgrade((Boolean) msg.obj);
                    break;
                case 2:
                    // Progress is shown only while the dialog is visible. This also protects pb
                    // and tvUpdate, which are unset when showUpdateView failed.
                    if (mProgressDlg != null && mProgressDlg.isShowing()) {
                        pb.setProgress((Integer) msg.obj);
                        tvUpdate.setText("游戏更新中,请稍后:" + msg.obj + "%");
                    }
                    break;
                case 10:
                    restartApp();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called on the main thread once checking or updating ends without a restart.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Parsed reply from the update endpoint. The manifest is null when the server sends none.
     */
    private static class UpgradeInfo {
        public JSONObject manifest;
        public List<UpdateInfo> updates;

        @Override
        public String toString() {
            return "UpgradeInfo{"
                    + "manifest=" + manifest
                    + ", updates=" + updates
                    + '}';
        }
    }

    /**
     * One bundle entry from the server. Its enable flag tells upgradeBundles whether to download
     * it.
     */
    private static class UpdateInfo {
        public String packageName;
        public int version;
        public String downloadUrl;
        public boolean enable;

        /**
         * Entries start enabled; checkUpgrade clears the flag for bundles that do not need an
         * update.
         */
        public UpdateInfo() {
            enable = true;
        }

        @Override
        public String toString() {
            return "UpdateInfo{"
                    + "packageName='" + packageName + '\''
                    + ", version=" + version
                    + ", downloadUrl='" + downloadUrl + '\''
                    + ", enable=" + enable
                    + '}';
        }
    }
}
