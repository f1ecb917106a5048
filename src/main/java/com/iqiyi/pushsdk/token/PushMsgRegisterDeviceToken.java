/*
 * Uploads the device's push token and notification settings to the push registration service as a
 * signed GET request, with one delayed retry on failure. registerDeviceToken decides under mLock
 * whether an upload is needed and stores the token and system switch. It then calls buildUrl,
 * which gathers values from QOnePushClient's PushParams, signs them with sign and returns the
 * query URL. The response callback checks the JSON code field and records the upload time on
 * success; otherwise it hands the URL to uploadDeviceToken, which resends it once after five
 * minutes. The static flags isForceUploadToekn and isNeedtoUpdateTimeSP are shared between calls
 * and callbacks.
 */
package com.iqiyi.pushsdk.token;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.pushsdk.HttpBaseClient;
import org.velreren.android.pingback.internal.utils.Md5;
import com.iqiyi.pushsdk.PushPrefHelper;
import com.iqiyi.pushsdk.QOnePushClient;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.pushsdk.log.DebugLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PushMsgRegisterDeviceToken {


    /**
     * Set on every registerDeviceToken call to that call's force argument; the retry callback
     * reads it when its response arrives.
     */
    private static boolean isForceUploadToekn = false;
    /**
     * buildUrl sets this to true and a forced registration clears it; the callbacks read it to
     * decide whether to store lastUploadTokenDate.
     */
    private static boolean isNeedtoUpdateTimeSP = false;
    /**
     * Guards the check-and-store of preferences and the URL building, so concurrent registrations
     * do not interleave these steps.
     */
    private static final Object mLock = new Object();
    private static HttpBaseClient sHttpBaseClient = new HttpBaseClient();
    /**
     * Chooses between the test host and the production host in buildUrl; false until setDebug is
     * called.
     */
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Returns an empty string when PushParams is absent, which makes registerDeviceToken stop.
     * Otherwise each parameter goes both into the signed map and into the query string under the
     * same key name, with sign appended last.
     */
    private static String buildUrl(Context context, String token, String pushApp) {
        PushParams pushParams = QOnePushClient.getPushParams();
        if (pushParams == null) {
            Log.d("PushTaskManager", "pushParams is null");
            return "";
        }
        StringBuffer url = new StringBuffer();
        String host = sDebug ? "http://10.49.23.50/mbdpushservice/api/v2/device/upload.action?"
                : "https://upload.push.example/mbdpushservice/api/v2/device/upload.action?";
        url.append(host).append("");

        // Set before the request is built, so any registration that gets this far records the
        // upload time on success.
        isNeedtoUpdateTimeSP = true;
        // 1 when the app's notifications are enabled, 0 otherwise; sent as sys_msg_sw and also
        // stored by registerDeviceToken for its change check.
        int systemSwitch = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
        String ua = Build.MODEL;
        Map<String, String> map = new HashMap<>();
        String quid = "";
        // When pushApp is "1", the decoded token itself is taken as the quid and stored back into
        // PushParams for later calls; otherwise the stored quid, or an empty string, is sent.
        if ("1".equals(pushApp)) {
            quid = StringUtils.decoding(StringUtils.toStr(token, ""));
        }

        if (!TextUtils.isEmpty(quid)) {
            QOnePushClient.getPushParams().setQuid(quid);
        } else {
            quid = QOnePushClient.getPushParams().getQuid();
            quid = TextUtils.isEmpty(quid) ? "" : quid;
        }

        map.put("key", StringUtils.toStr(pushParams.getKey(), ""));
        map.put("app_id", String.valueOf(pushParams.getApp_id()));
        map.put("deviceId", pushParams.getDevice_id());
        map.put("platform", String.valueOf(pushParams.getPlatform()));
        map.put("clientId", StringUtils.toStr(pushParams.getClient_id(), ""));
        // The signed map holds decoded token, os_v and ua values, while the query string below
        // appends the raw values.
        map.put("token", StringUtils.decoding(StringUtils.toStr(token, "")));
        map.put("uid", StringUtils.toStr(pushParams.getUid(), ""));
        map.put("version", pushParams.getApp_ver());
        map.put("os_v", StringUtils.decoding(Build.VERSION.RELEASE));
        map.put("os_lan", StringUtils.toStr(pushParams.getOs_lan(), ""));
        map.put("region_sw", String.valueOf(pushParams.getRegion_sw()));
        map.put("msg_sw", String.valueOf(pushParams.getMsg_sw()));
        map.put("pp_msg_sw", StringUtils.toStr(pushParams.getPp_msg_sw(), ""));
        map.put("sys_msg_sw", String.valueOf(systemSwitch));
        map.put("quid", quid);
        map.put("dual_channel_sw", String.valueOf(QOnePushClient.isDualChannel()));// 是否开启二方通道
        map.put("push_app", StringUtils.toStr(pushApp, ""));
        map.put("ua", StringUtils.decoding(StringUtils.toStr(ua, "")));

        // The signature covers only the entries in the map; a query parameter that is not put in
        // the map is not signed.
        String sign = sign(map, pushParams.getToken_sign_key());

        url.append("key=").append(StringUtils.toStr(pushParams.getKey(), "")).append("&")
                .append("app_id").append("=").append(pushParams.getApp_id()).append("&")
                .append("deviceId").append("=").append(pushParams.getDevice_id()).append("&")
                .append("platform").append("=").append(pushParams.getPlatform()).append("&")
                .append("clientId").append("=").append(StringUtils.toStr(pushParams.getClient_id(), "")).append("&")
                .append("token").append("=").append(StringUtils.toStr(token, "")).append("&")
                .append("uid").append("=").append(StringUtils.toStr(pushParams.getUid(), "")).append("&")
                .append("version").append("=").append(pushParams.getApp_ver()).append("&")
                .append("os_v").append("=").append(Build.VERSION.RELEASE).append("&")
                .append("os_lan").append("=").append(StringUtils.toStr(pushParams.getOs_lan(), "")).append("&")
                .append("region_sw").append("=").append(pushParams.getRegion_sw()).append("&")
                .append("msg_sw").append("=").append(pushParams.getMsg_sw()).append("&")
                .append("pp_msg_sw").append("=").append(StringUtils.toStr(pushParams.getPp_msg_sw(), "")).append("&")
                .append("sys_msg_sw").append("=").append(systemSwitch).append("&")
                .append("quid").append("=").append(quid).append("&")
                .append("dual_channel_sw").append("=").append(QOnePushClient.isDualChannel()).append("&")
                .append("push_app").append("=").append(StringUtils.toStr(pushApp, "")).append("&")
                .append("ua").append("=").append(StringUtils.toStr(ua, "")).append("&")
                .append("sign").append("=").append(sign);


        String requestUrl = url.toString();
        DebugLog.d("PushMsgRegisterDeviceToken", "https url: ", requestUrl);
        return requestUrl;
    }

    /**
     * Schedules one resend on the main looper after the delay; the request itself goes through
     * HttpBaseClient. A second failure or an error code only logs and schedules nothing further.
     */
    private static void uploadDeviceToken(final Context context, final String requestUrl) {
        //5min重试
        Handler handler = new Handler(Looper.getMainLooper());
        // 5 * 60 * 1000 = 300000 milliseconds, five minutes.
        long delayMillis = 5 * 60 * 1000;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sHttpBaseClient.sendRequest(context, requestUrl, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        DebugLog.e("PushMsgRegisterDeviceToken", "onErrorResponse when register device token again");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        DebugLog.d("PushMsgRegisterDeviceToken", "uploadDeviceToken onResponse");
                        int code = response.code();
                        String result = response.body().string();
                        DebugLog.d("PushMsgRegisterDeviceToken", "onResponse code = " + code);
                        DebugLog.d("PushMsgRegisterDeviceToken", "onResponse body = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("code")) {
                                String message = jsonObject.optString("code");
                                if (message.equals("A00000")) {
                                    DebugLog.d("PushMsgRegisterDeviceToken", "register device token again success!");
                                    // Unlike the first attempt, this reads the shared static flags
                                    // when the response arrives, so a registration made in the
                                    // meantime changes the outcome.
                                    if (isNeedtoUpdateTimeSP) {
                                        PushPrefHelper.putLong(context, "lastUploadTokenDate", System.currentTimeMillis() / 1000);
                                    } else {
                                        if (!isForceUploadToekn) {
                                            isNeedtoUpdateTimeSP = true;
                                        }
                                    }
                                } else {
                                    DebugLog.e("PushMsgRegisterDeviceToken", "register device token again return ", message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Returns early on an empty token or key. Otherwise it stores the new state, builds the URL
     * and sends it; a failure, a body that is not JSON or any code other than A00000 schedules the
     * delayed retry.
     */
    public static void registerDeviceToken(final Context context, String key, String token, boolean needForceUpload, String pushApp) {

        if (token == null || token.isEmpty() || key == null || key.isEmpty()) {
            return;
        }
        isForceUploadToekn = needForceUpload;
        final String requestUrl;
        final boolean needUpdateTimeSP;
        final boolean forceUpload = needForceUpload;
        String value = "";
        synchronized (mLock) {
            if (!needForceUpload) { // 满足上报时间间隔才做
                if (key.equals("key_iqiyi_push_uuid")) {
                    value = PushPrefHelper.getString(context, key, "");
                } else {
                    value = PushPrefHelper.getString(context, key, "");
                }
                // Times are kept in seconds, so the skip below applies only when the last recorded
                // upload was under two seconds ago. A stored 0, as left by a forced upload, never
                // qualifies.
                long now = System.currentTimeMillis() / 1000;
                long lastuploadDate = PushPrefHelper.getLong(context, "lastUploadTokenDate", 0);
                int sysSwiftChange = PushPrefHelper.getInt(context, "key_sys_switch", 0);
                int systemSwitch = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
                // All four conditions must hold to skip: the same token stored under key, a recent
                // upload, an unchanged notification switch, and a switch value actually recorded.
                // The contains check stops the default 0 from matching a disabled switch on first
                // run.
                if (value.equals(token) && now - lastuploadDate < 2 && sysSwiftChange == systemSwitch && PushPrefHelper.getSharedPreferences(context).contains("key_sys_switch")) {
                    Log.d("PushTaskManager", "token and system switch not changed or just uploaded!");
                    return;
                }
                // Stored before the request is sent, so a later non-forced call with the same
                // token compares against this value even if the upload fails.
                PushPrefHelper.putString(context, key, token);
                PushPrefHelper.putInt(context, "key_sys_switch", systemSwitch);
            } else {
                // Zeroing the upload time makes the next non-forced call fail the two-second
                // check.
                PushPrefHelper.putLong(context, "lastUploadTokenDate", 0);
                isNeedtoUpdateTimeSP = false;
            }

            if (token == null || token.isEmpty()) {
                Log.d("PushTaskManager", "token is null or empty! ");
                return;
            }
            requestUrl = buildUrl(context, token, pushApp);
            if (requestUrl == null || TextUtils.isEmpty(requestUrl)) {
                Log.d("PushTaskManager", "build request url fail ");
                return;
            }
            // Snapshot taken under the lock, so this call's callback uses the flag as it stood
            // after buildUrl, not a value changed by a later registration.
            needUpdateTimeSP = isNeedtoUpdateTimeSP;

        }
        // Sent outside the lock, so the network call does not hold up other registrations.
        sHttpBaseClient.sendRequest(context, requestUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("PushTaskManager", "onErrorResponse when register device token");
                uploadDeviceToken(context, requestUrl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String result = response.body().string();
                Log.d("PushTaskManager", "onResponse code = " + code);
                Log.d("PushTaskManager", "onResponse body = " + result);

                try {
                    // A body that is not JSON throws here and schedules the five-minute
                    // retry.
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.optString("code");

                    // Only the code A00000 counts as success; a missing code gives an empty string
                    // from optString and takes the retry path.
                    if (message.equals("A00000")) {
                        Log.d("PushTaskManager", "register device token success!");
                        if (needUpdateTimeSP) {
                            PushPrefHelper.putLong(context, "lastUploadTokenDate", System.currentTimeMillis() / 1000);
                        } else {
                            if (!forceUpload) {
                                isNeedtoUpdateTimeSP = true;
                            }
                        }
                    } else {
                        Log.d("PushTaskManager", "register device token return " + code);
                        uploadDeviceToken(context, requestUrl);
                    }

                } catch (Exception e) {
                    uploadDeviceToken(context, requestUrl);
                }
            }
        });

    }

    /**
     * Sorts the entries by key, drops any sign entry, joins them as key=value| with null values
     * written as empty, appends the sign key and returns the MD5 of the result. For example, {b=2,
     * a=1} with sign key K hashes "a=1|b=2|K".
     */
    public static String sign(Map<String, String> data, String pushSignKey) {
        // 对key进行自然排序
        SortedMap<String, String> m = new TreeMap<String, String>(data);
        // 去掉签名本身
        m.remove("sign");
        StringBuilder tb = new StringBuilder();
        for (String k : m.keySet()) {
            String v = m.get(k);
            tb.append(k);
            tb.append("=");
            tb.append(StringUtils.toStr(v, ""));
            tb.append("|");
        }
        // the sign key itself is kept out of the log
        DebugLog.d("PushMsgRegisterDeviceToken", "input " + tb);
        String input = tb.append(pushSignKey).toString();
        String sign = Md5.md5(input);
        DebugLog.d("PushMsgRegisterDeviceToken", "sign is " + sign);
        return sign;
    }
}
