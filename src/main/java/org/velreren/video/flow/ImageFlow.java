/*
 * Keeps an origin-to-target domain map that is fetched from a server and cached both in memory and
 * in the "imageflow" SharedPreferences file. Before deciding whether to fetch,
 * requestDomainListIfNeed flushes any stored image-loader timing report as a GET request. It then
 * compares the version set through saveVersion with the version of the last successful fetch. A
 * successful fetch stores the raw list, replaces the in-memory map under a lock on the singleton,
 * and records the requested version as the last one. getDomainMap serves the in-memory map and
 * falls back to the stored JSON when that map is empty.
 */
package org.velreren.video.flow;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.card.v3.utils.UserInfoUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.ApkInfoUtil;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class ImageFlow {

    private static final String TAG = "ImageFlow";

    /**
     * Keys and file name inside the imageflow preferences store.
     */
    private static final String CURRENT_VERSION_KEY = "imageflow_version";
    private static final String LAST_VERSION_KEY = "imageflow_last_version";
    private static final String IMAGE_FLOW_SP_NAME = "imageflow";
    private static final String DOMAIN_LIST_JSON = "domain_list";

    /**
     * "0" counts as unknown: getCurrentVersion reloads from preferences whenever the value is "0"
     * or empty.
     */
    private String mCurrentVersion = "0";

    /**
     * Replaced only as a whole (clear then putAll) while holding the instance lock. getDomainMap
     * hands out this same map object.
     */
    private Map<String, String> mDomainList = new HashMap<String, String>();

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call; the
     * JVM runs that initialization once.
     */
    private static class ImageFlowHolder {
        private static ImageFlow instance = new ImageFlow();
    }

    private ImageFlow() {
    }

    public static ImageFlow getInstance() {
        return ImageFlowHolder.instance;
    }

    public void saveVersion(Context context, String version) {
        // Null or empty versions are ignored, so neither memory nor preferences can be cleared
        // through this method.
        if (!TextUtils.isEmpty(version)) {
            mCurrentVersion = version;
            SharedPreferencesFactory.set(context, CURRENT_VERSION_KEY, version, IMAGE_FLOW_SP_NAME);
        }
    }

    public String getCurrentVersion(Context context) {
        if (TextUtils.isEmpty(mCurrentVersion) || "0".equals(mCurrentVersion)) {
            // Example: with nothing stored, the default "0" comes back, and the next call reads
            // preferences again.
            mCurrentVersion = SharedPreferencesFactory.get(context, CURRENT_VERSION_KEY, "0", IMAGE_FLOW_SP_NAME);
        }
        return mCurrentVersion;
    }

    private void saveDomainList(Context context, String value) {
        SharedPreferencesFactory.set(context, DOMAIN_LIST_JSON, value, IMAGE_FLOW_SP_NAME);
    }

    public Map<String, String> getDomainMap(Context context) {
        // A non-empty cache is returned as is. An empty one triggers a reread of the stored JSON
        // on every call.
        if (mDomainList.size() > 0) {
            return mDomainList;
        }
        String domainListJson = SharedPreferencesFactory.get(context, DOMAIN_LIST_JSON, "", IMAGE_FLOW_SP_NAME);
        if (TextUtils.isEmpty(domainListJson)) {
            return mDomainList;
        }
        JSONArray array = null;
        try {
            array = new JSONArray(domainListJson);
            Map<String, String> map = parseDomainList(array);

            synchronized (ImageFlow.this) {
                mDomainList.clear();
                mDomainList.putAll(map);
            }
        } catch (JSONException e) {
            // On malformed JSON the map is left unchanged and is returned as it was.
            ThrowableExtension.printStackTrace(e);
        }
        return mDomainList;
    }

    private Map<String, String> parseDomainList(JSONArray array) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // optString yields "" for a missing key, so entries lacking either field are skipped.
            // If an origin repeats, the later entry wins:
            // [{origin:a,target:b},{origin:a,target:c}] gives {a=c}.
            String origin = object.optString("origin");
            String target = object.optString("target");
            if (!TextUtils.isEmpty(origin) && !TextUtils.isEmpty(target)) {
                map.put(origin, target);
            }
        }
        return map;
    }

    public void requestDomainListIfNeed(final Context context) {
        // The statistics flush runs on every call, whether or not a fetch follows.
        sendImageLoaderStatistic(context);
        if (!needFetchDomainList(context)) {
            DebugLog.i(TAG, "no need to request domain list");
        } else {
            // Captured before the request, so the callback records the version that was actually
            // requested even if saveVersion changes it meanwhile.
            final String version = getCurrentVersion(context);
            String url = URLConstants.getIFACE2_IMAGEFLOW_DOMAIN();
            StringBuffer stringBuffer = new StringBuffer(url);
            stringBuffer = UrlAppendCommonParamTool.appendCommonParams(stringBuffer, context, 3);
            stringBuffer.append("&").append("version=").append(version);
            url = stringBuffer.toString();

            Request.Builder<JSONObject> builder = new Request.Builder<>();
            builder.url(url).build(JSONObject.class)
                    .sendRequest(new IHttpCallback<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject data) {
                            if (data != null) {
                                JSONArray array = data.optJSONArray("list");
                                if (array != null) {
                                    // The raw array is saved before parsing, so the preferences
                                    // copy and the in-memory map come from the same response.
                                    saveDomainList(context, array.toString());
                                    Map<String, String> map = parseDomainList(array);
                                    synchronized (ImageFlow.this) {
                                        mDomainList.clear();
                                        mDomainList.putAll(map);
                                    }
                                    // The last version is written only when the response has a
                                    // "list" array. A response without one leaves
                                    // needFetchDomainList returning true, and the next call
                                    // fetches again.
                                    SharedPreferencesFactory.set(context, LAST_VERSION_KEY, version, IMAGE_FLOW_SP_NAME);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(HttpException httpException) {
                            // Nothing is stored on error, so the next call retries.
                            DebugLog.e(TAG, new Object[]{"request domain list error: ", httpException.getMessage()});
                        }
                    });
        }
    }

    private static void sendImageLoaderStatistic(Context context) {
        // The value is either a JSON object of three averages or a plain long. It is read through
        // the overload that takes no imageflow file name.
        String averageTimeString = SharedPreferencesFactory.get(context, "KEY_FOR_AVERAGE", "");
        DebugLog.d(TAG, "imageLoader>>sendStatistic: ", averageTimeString);

        if (!TextUtils.isEmpty(averageTimeString)) {
            String tm1 = "0", tm2 = "", tm3 = "";
            try {
                JSONObject json = new JSONObject(averageTimeString);
                // Example: {"totalAvgTime":12.5} gives tm1 "12.5" and tm2 and tm3 "0.0", because
                // optDouble defaults to 0.
                tm1 = String.valueOf(json.optDouble("totalAvgTime", 0));
                tm2 = String.valueOf(json.optDouble("frescoAvgTime", 0));
                tm3 = String.valueOf(json.optDouble("glideAvgTime", 0));
            } catch (JSONException e) {
                try {
                    // Example: "120" is not JSON, so tm1 becomes "120" and tm2 and tm3 stay "". If
                    // neither parse works, tm1 keeps "0".
                    tm1 = String.valueOf(Long.parseLong(averageTimeString));
                } catch (NumberFormatException ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
            }
            HashMap<String, String> dragonParams = getDragonPublicParams(context);
            dragonParams.put("t", "60120_1");
            dragonParams.put("tm1", tm1);
            dragonParams.put("tm2", tm2);
            dragonParams.put("tm3", tm3);
            // The raw stored string also goes out, URI-encoded, so the report carries the original
            // text.
            dragonParams.put("tm4", Uri.encode(averageTimeString));

            final String baseDragonUrl = "http://msg.example/qos";
            String deliverUrl = hashmapToUrl(baseDragonUrl, dragonParams);
            DebugLog.d(TAG, "imageloader>>deliverUrl = ", deliverUrl);

            Request.Builder<String> builder = new Request.Builder<>();
            // Sent with no callback; the result is not checked.
            builder.url(deliverUrl).method(Request.Method.GET)
                    .build(String.class)
                    .sendRequest(null);

            // Cleared right after sending, regardless of the outcome, so each stored value is
            // reported once.
            SharedPreferencesFactory.set(context, "KEY_FOR_AVERAGE", "");
        }
    }

    /**
     * 将hashmap转为url
     */
    public static String hashmapToUrl(String url, HashMap<String, String> base) {
        if (base != null) {

            StringBuilder builder = new StringBuilder(url);
            if (url.contains("?")) {
                builder.append('&');
            } else {
                builder.append('?');
            }

            for (Map.Entry<String, String> entry : base.entrySet()) {
                String key = entry.getKey().toString();

                String value = "";
                if (!TextUtils.isEmpty(entry.getValue())) {
                    value = entry.getValue().toString();
                }
                builder.append(key).append('=').append(value).append('&');
            }
            // Removes the trailing '&' added after the last pair.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        return url;
    }

    public static HashMap<String, String> getDragonPublicParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        String pf = "2";
        if (!ApkInfoUtil.isQiyiPackage(context)) {
            pf = "202";
        }
        params.put("pf", pf);

        String p = "22";
        params.put("p", p);

        // Example: when the package check fails, pf is "202", so p1 is "202_22_222".
        String p1 = pf + "_" + p + "_222";
        params.put("p1", p1);

        String qiyiId = QyContext.getQiyiId(context);
        params.put("u", qiyiId);

        params.put("pu", UserInfoUtils.getUserId());

        String mKey = AppConstants.param_mkey_phone;
        params.put("mkey", mKey);

        String versionName = "";
        // versionName starts empty, so this branch runs and v is the client version.
        if (TextUtils.isEmpty(versionName)) {
            versionName = QyContext.getClientVersion(context);
            params.put("v", versionName);
            DebugLog.log("ImageFlow", "huidu version = null; ", "v = ", versionName);
        } else {
            params.put("v", "");
            DebugLog.log("ImageFlow", "huidu version = ", versionName);
        }

        String os = DeviceUtil.getOSVersionInfo();
        params.put("os", os);

        String model = DeviceUtil.getMobileModel();
        // Only the model string is passed through StringUtils.encoding here; the other values go
        // in as returned.
        params.put("ua_model", StringUtils.encoding(model));

        String networkType = NetWorkTypeUtils.getNetWorkType(context);
        params.put("net", networkType);

        params.put("qyidv2", DeviceUtils.getQyIdV2(context));
        return params;
    }

    public static String getNetworkType(NetworkStatus netStatus) {
        String netType;
        // Maps the status to a short label. Any value not listed, such as another mobile
        // generation, becomes "unknown".
        switch (netStatus) {
            case WIFI:
                netType = "wifi";
                break;
            case MOBILE_2G:
                netType = "2G";
                break;
            case MOBILE_3G:
                netType = "3G";
                break;
            case MOBILE_4G:
                netType = "4G";
                break;
            case OFF:
                netType = "none";
                break;
            default:
                netType = "unknown";
        }
        return netType;
    }

    private boolean needFetchDomainList(Context context) {
        String version = getCurrentVersion(context);

        String lastVersion = SharedPreferencesFactory.get(context, LAST_VERSION_KEY, "0", IMAGE_FLOW_SP_NAME);
        // Skips the fetch only when the current version is not newer than the last fetched one and
        // the stored list parses as a JSON array. Example: current "2.1" against last "2.0" gives
        // a positive result, so it fetches.
        if (compareVersion(version, lastVersion) <= 0) {
            String domains = SharedPreferencesFactory.get(context, DOMAIN_LIST_JSON, "", IMAGE_FLOW_SP_NAME);
            if (!TextUtils.isEmpty(domains)) {
                JSONArray array;
                try {
                    array = new JSONArray(domains);
                    // The parsed array is only a validity check. A JSONException falls through to
                    // return true, so a corrupt stored list forces a refetch.
                    return false;
                } catch (JSONException e) {
                }
            }
        }
        return true;
    }

    public static int compareVersion(String version1, String version2) {
        int result = 0;
        String[] partsOne = version1.split("\\.");
        String[] partsTwo = version2.split("\\.");
        // compare the common parts; a difference in part count is decided below
        int length = Math.min(partsOne.length, partsTwo.length);
        for (int i = 0; i < length; i++) {
            // A longer segment ranks higher before any character is compared, so "1.10" versus
            // "1.9" compares "10" with "9", gives 1, and "1.10" is newer.
            result = partsOne[i].length() - partsTwo[i].length();
            if (result != 0) {
                break;
            }
            result = partsOne[i].compareTo(partsTwo[i]);
            if (result != 0) {
                break;
            }
        }

        if (result == 0) {
            // Example: "1.2" versus "1.2.0" match on the common part, so the result is 2 - 3 = -1.
            // Only the sign of the result is meaningful, not its size.
            result = partsOne.length - partsTwo.length;
        }
        return result;
    }
}
