/*
 * Gives each setting of the push client its own key in the shared preferences file behind
 * PPPrefHelper, with a getter and usually a setter per key. Each accessor first checks the
 * context, and when it is null it logs and returns a fallback. Setters also drop values they
 * reject, which leaves the stored data unchanged rather than overwriting it. Most accessors are
 * static synchronized, so they are serialised on the class lock; the push type and notification
 * accessors are not. Lists and host maps are flattened to a single string on write and rebuilt on
 * read.
 */
package com.iqiyi.commom.sharepreference;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.utils.DataUtil;
import com.iqiyi.pushservice.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiyiPrefUtils {

    /**
     * Reads the key that setImToken writes; an empty string means either no token was stored or
     * the context was null.
     */
    public static synchronized String getImToken(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getImToken error " +
                    "context = null");
            return "";
        }
        return PPPrefHelper.getString(context, "IM_Push_DeviceId", "");
    }

    public static synchronized void setImToken(Context context, String im_token) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setImToken error " +
                    "context = null");
            return;
        }
        // A null or empty token is ignored, so a stored token can't be cleared through this
        // method.
        if (TextUtils.isEmpty(im_token)) {
            LogUtils.logd("QiyiPrefUtils", "setImToken error " +
                    "deviceId = null");
            return;
        }
        PPPrefHelper.putString(context, "IM_Push_DeviceId", im_token);
    }

    public static synchronized int getAppId(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getAppId error " +
                    "context = null");
            return -1;
        }
        // -1 marks an unset id; setAppId refuses any negative value, so it never writes -1.
        return PPPrefHelper.getInt(context, "appId", -1);
    }


    public static synchronized void setAppId(Context context, int appId) {
        // Zero is accepted and only negative ids are rejected; for example, appId = -1 is logged
        // and not saved.
        if (context == null || appId < 0) {
            LogUtils.logd("QiyiPrefUtils", "setAppId error " +
                    "context = null appId = " + appId);
            return;
        }
        PPPrefHelper.putInt(context, "appId", appId);
    }

    public static synchronized long getMsgId(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getMsgId error " +
                    "context = null");
            return 0;
        }
        // 0 is returned both for a null context and when no message id has been saved.
        return PPPrefHelper.getLong(context, "msgid", 0);
    }

    public static synchronized void setMsgId(Context context, long msgid) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setMsgId error " +
                    "context = null");
            return;
        }
        PPPrefHelper.putLong(context, "msgid", msgid);
    }

    public static synchronized String getAppVer(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getAppVer error " +
                    "context = null");
            return "";
        }
        return PPPrefHelper.getString(context, "appVer", "");
    }

    public static synchronized void setAppVer(Context context, String appVer) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setAppVer error " +
                    "context = null");
            return;
        }
        // As with the token, an empty version is dropped, so any earlier version stays stored.
        if (TextUtils.isEmpty(appVer)) {
            LogUtils.logd("QiyiPrefUtils", "setAppVer error " +
                    "appVer = null");
            return;
        }
        PPPrefHelper.putString(context, "appVer", appVer);
    }


    public static synchronized String getQiyiDeviceId(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getQiyiDeviceId error " +
                    "context = null");
            return "";
        }
        return PPPrefHelper.getString(context, "qyvid", "");
    }

    public static synchronized void setQiyiDeviceId(Context context, String deviceId) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setQiyiDeviceId error " +
                    "context = null");
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            LogUtils.logd("QiyiPrefUtils", "setQiyiDeviceId error " +
                    "deviceId = null");
            return;
        }
        PPPrefHelper.putString(context, "qyvid", deviceId);
    }

    public static synchronized String getSaveMessageId(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getSaveMessageId error " +
                    "context = null");
            return "";
        }
        return PPPrefHelper.getString(context, "save_message_id", "");
    }

    public static synchronized void setSaveMessageId(Context context, String saveMessageId) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setSaveMessageId error " +
                    "context = null");
            return;
        }
        // Unlike the other string setters, this one stores null as an empty string, so passing
        // null clears the saved id instead of being rejected.
        PPPrefHelper.putString(context, "save_message_id", DataUtil.getNotNullString(saveMessageId));
    }


    public static synchronized boolean getAllowQiyiPushService(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getAllowQiyiPushService error " +
                    "context = null");
            // A null context returns true, while a missing stored value reads as false.
            return true;
        }
        return PPPrefHelper.getBoolean(context, "allow_qiyi_push", false);
    }

    public static synchronized void setAllowQiyiPushService(Context context, boolean isAllowQiyiPushService) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setAllowQiyiPushService error " +
                    "context = null");
            return;
        }
        PPPrefHelper.putBoolean(context,
                "allow_qiyi_push", isAllowQiyiPushService);
    }


    /**
     * 获取本地时间与标准时间的时间差
     */
    public static synchronized long getSyncStandardTimeDeviation(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getSyncStandardTimeDeviation error " +
                    "context = null");
            return 0;
        }
        // Returns 0 both for a null context and for an unset key, so callers can't tell the two
        // apart.
        return PPPrefHelper.getLong(context, "sync_standard_time_deviation", 0);
    }


    public static synchronized int getPlatform(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getPlatform error " +
                    "context = null");
            return 0;
        }
        return PPPrefHelper.getInt(context, "platform", 0);
    }

    public static synchronized void setPlatform(Context context, int platform) {
        // Zero and negative platforms are rejected, so the stored value is either unset (read as 0
        // by getPlatform) or positive.
        if (context == null || platform <= 0) {
            LogUtils.logd("QiyiPrefUtils", "setPlatform error " +
                    "context = null platform = " + platform);
            return;
        }
        PPPrefHelper.putInt(context, "platform", platform);
    }


    /**
     * 获取pingback
     */
    public static synchronized String getPingback(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getPingBack error " +
                    "context == null");
            // A null context gives null here, while an unset key gives an empty string, so callers
            // must handle both.
            return null;
        }
        return PPPrefHelper.getString(context, "push_pingback", "");
    }

    public static synchronized void setPingback(Context context, String pingback) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setPingBack error " +
                    "context == null");
            return;
        }
        // A null or empty pingback leaves any stored value in place.
        if (pingback == null || TextUtils.isEmpty(pingback)) {
            LogUtils.logd("QiyiPrefUtils", "setPingback error " +
                    "pingback == null");
            return;
        }

        PPPrefHelper.putString(context, "push_pingback", pingback);
    }


    public static void setPushType(Context context, List<PushType> pushTypeList) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setPushType error " +
                    "context = null");
            return;
        }
        // A null or empty list returns without writing, so the previously stored types stay in
        // effect.
        if (pushTypeList == null || pushTypeList.size() == 0) {
            return;
        }
        // The list is stored under one key as a JSON array holding the toString text of each
        // PushType.
        JSONArray jsonArray = new JSONArray();

        for (PushType pushType : pushTypeList) {
            jsonArray.put(pushType.toString());
        }
        PPPrefHelper.putString(context, "push_type", jsonArray.toString());
    }

    public static List<PushType> getPushType(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getPushType error " +
                    "context = null");
            return null;
        }
        String jsonArrayStr =
                PPPrefHelper.getString(context, "push_type", "");
        // When nothing is stored the method returns null, not an empty list.
        if (TextUtils.isEmpty(jsonArrayStr)) {
            return null;
        }
        List<PushType> sourceList = new ArrayList<>();

        // Each array element is read as a string and parsed as a JSON object for
        // PushType.valueOfJson. A JSONException stops the loop, and the types parsed before it are
        // still returned.
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                sourceList.add(PushType.valueOfJson(new JSONObject(jsonArray.getString(i))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sourceList;
    }


    public static void setNotificationEnable(Context context, boolean enable) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setNotificationEnable error " +
                    "context = null");
            return;
        }
        PPPrefHelper.putBoolean(context, "notification_enable", enable);
    }

    public static boolean getNotificationEnable(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getPlatform error " +
                    "context = null");
            return true;
        }
        // Notifications default to enabled both when the key is unset and when the context is
        // null.
        return PPPrefHelper.getBoolean(context, "notification_enable", true);
    }


    /**
     * 返回业务线
     */
    public static synchronized String getBusiness(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getBusiness error " +
                    "context = null");
            return "sns";
        }
        // "sns" is the fallback business for an unset key and for a null context.
        return PPPrefHelper.getString(context, "kepler_im_business",
                "sns");
    }

    public static synchronized void setBusiness(Context context, String business) {
        // An empty business is rejected, so once set the value can be replaced but never cleared.
        if (context == null || TextUtils.isEmpty(business)) {
            LogUtils.logd("QiyiPrefUtils", "setBusiness error " +
                    "context = null business = " + business);
            return;
        }
        PPPrefHelper.putString(context, "kepler_im_business", business);
    }


    /**
     * 返回自定义权限开关
     */
    public static synchronized boolean getCustomDefinePermission(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getCustomDefinePermission error " +
                    "context = null");
            return false;
        }
        // Defaults to false, so the switch reads as off unless setCustomDefinePermission stored
        // true.
        return PPPrefHelper.getBoolean(context, "kepler_custom_permission", false);
    }

    public static synchronized void setCustomDefinePermission(Context context, boolean customDefinePermission) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "setCustomDefinePermission error " +
                    "context = null");
            return;
        }
        PPPrefHelper.putBoolean(context, "kepler_custom_permission", customDefinePermission);
    }

    /**
     * Rebuilds the map written by setHost, with keys api, connector and history. Returns null for
     * a null context, an unset key, or a string with fewer than three parts.
     */
    public static synchronized HashMap getHost(Context context) {
        if (context == null) {
            LogUtils.logd("QiyiPrefUtils", "getHost error " +
                    "context = null");
            return null;
        }
        String hostStr = PPPrefHelper.getString(
                context,
                "kepler_hosts",
                "");
        if (TextUtils.isEmpty(hostStr)) {
            return null;
        }
        // Splitting only at a colon followed by an underscore keeps colons inside a host, such as
        // a port, intact: "_a.com:80:_:_" splits into "_a.com:80", "_" and "_".
        String[] hosts = hostStr.split(":(?=_)");
        if (hosts.length == 0 || hosts.length < 3) {
            return null;
        }
        HashMap hostMap = new HashMap();
        // replace strips the underscore marker, so the example above yields api "a.com:80" and
        // empty strings for connector and history.
        hostMap.put("api", hosts[0].replace("_", ""));
        hostMap.put("connector", hosts[1].replace("_", ""));
        hostMap.put("history", hosts[2].replace("_", ""));
        return hostMap;
    }

    /**
     * 协议：
     * 1、API 在前，对应 下标0
     * 2、其次是 CONNECTOR 下标1
     * 3、最后是 history 下标2
     * <p>
     * 4、_表示为空
     */
    public static synchronized void setHost(Context context, Map<String, String> hostMap) {
        // A null or empty map writes nothing. A non-empty map holding none of the three keys still
        // writes "_:_:_", which getHost reads back as three empty hosts.
        if (context == null || hostMap == null || hostMap.isEmpty()) {
            LogUtils.logd("QiyiPrefUtils", "setBusiness error " +
                    "context = null or hostMap is null");
            return;
        }
        StringBuilder hosts = new StringBuilder();
        // Each slot starts with an underscore, which is all it holds when the key is absent. This
        // leading marker is what getHost's split looks for after each colon; for example,
        // {api=a.com:80} gives "_a.com:80:_:_".
        hosts.append(hostMap.containsKey("api") ?
                "_" + hostMap.get("api") : "_").append(":");

        hosts.append(hostMap.containsKey("connector") ?
                "_" + hostMap.get("connector") : "_").append(":");

        hosts.append(hostMap.containsKey("history") ?
                "_" + hostMap.get("history") : "_");

        PPPrefHelper.putString(context, "kepler_hosts", hosts.toString());
    }


}
