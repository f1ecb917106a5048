/*
 * Keeps one share code in the static globalShareCode and fetches it over HTTP. uploadShareCode
 * reports the bean and, when its bundle has a psc and the SHARE_CODE_ENABLE switch is on, requests
 * a code with that psc. fetchShareCode hands back the cached code or requests one. Only
 * parseShareCode writes the cache, on a reply with code "A00000" and a non-empty sc, and
 * appendShareCodeParams adds the cached code to URLs as _psc.
 */
package com.velreren.share.model;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.StringResponseParser;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.utils.ShareUtils;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public class ShareRelationshipModel {
    private static final String TAG = "ShareRelationshipModel";
    /**
     * Starts as "" and, being static, keeps its last non-empty value while the process lives; ""
     * means no code has arrived yet.
     */
    private static String globalShareCode = "";

    public static void uploadShareCode(ShareBean shareBean) {
        boolean enable = isShareCodeEnabled();
        DebugLog.d(TAG, "uploadShareCode SHARE_CODE_ENABLE enable is " + enable);
        if (shareBean != null && shareBean.getShareBundle() != null) {
            String psc = shareBean.getShareBundle().getString("psc", "");
            // Reporting comes before the psc and switch checks, so every bean with a bundle is
            // reported even when no code is requested.
            ShareDeliver3.reportShareBean(shareBean,
                    shareBean.getShareBundle().getString("subtype", ""),
                    shareBean.getShareBundle().getString("appRefer", ""));
            if (StringUtils.isEmpty(psc) || !enable) {
                return;
            }
            DebugLog.d(TAG, "uploadShareCode _psc is " + psc);
            // No callback is passed, but the reply still updates globalShareCode for later
            // fetches.
            requestShareCode("4373", psc, null);
        }
    }

    static String getGlobalShareCode() {
        return globalShareCode;
    }

    private static String resolveActId(ShareBean shareBean) {
        // Uses the tvid only for shares from the player that have a non-empty tvid, and otherwise
        // the fixed actid "4373".
        return shareBean.isFromPlayerVideo() && !StringUtils.isEmpty(shareBean.getTvid())
                ? shareBean.getTvid() : "4373";
    }

    public static void fetchShareCode(ShareBean shareBean, Callback<String> callback) {
        // fetchShareCode makes no request while a code is cached, so only uploadShareCode can
        // refresh the cache after that.
        if (!StringUtils.isEmpty(globalShareCode)) {
            deliverShareCode(globalShareCode, callback);
        } else {
            requestShareCode(resolveActId(shareBean), "", callback);
        }
    }

    public static String appendShareCodeParams(String url, boolean shouldEncode) {
        // Any occurrence of "_psc" in the string counts, and the URL is then returned unchanged.
        if (url.contains("_psc")) {
            DebugLog.d(TAG, "appendShareCodeParams: path is contains _psc");
            return url; // 已包含psc参数
        }
        if (!isShareCodeEnabled()) {
            DebugLog.d(TAG, "appendShareCodeParams: enable is false");
            return url; // 分享关系链功能开关为false
        }
        if (StringUtils.isEmpty(globalShareCode)) {
            DebugLog.d(TAG, "appendShareCodeParams: globalShareCode is empty");
            return url; // 不需要添加分享关系链参数
        }
        String param = "_psc=" + globalShareCode;
        return ShareUtils.addUrlParam(url, param, shouldEncode);
    }

    public static boolean isShareCodeEnabled() {
        // The switch is read from shared preferences and defaults to on when never set.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SHARE_CODE_ENABLE", true);
    }

    private static void deliverShareCode(String shareCode, Callback<String> callback) {
        if (callback != null) {
            callback.onSuccess(shareCode);
        }
    }

    private static String parseShareCode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        // Any other code, or a missing or empty sc, leaves the cache as it was, and the method
        // returns the current cached value, possibly "".
        if ("A00000".equals(jsonObject.optString("code", ""))) {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {
                String shareCode = dataJson.optString("sc");
                if (!StringUtils.isEmpty(shareCode)) {
                    globalShareCode = shareCode;
                }
            }
        }
        return globalShareCode;
    }

    private static void requestShareCode(final String actId, final String psc, final Callback<String> callback) {
        String uid = ShareManager.getUserInfo().getUserId();
        new HttpRequest.Builder().parser(new StringResponseParser<JSONObject>() {
            @Override
            public JSONObject parse(String response, String charset) throws Exception {
                return new JSONObject(response);
            }
        }).url("http://api.video.example/mixer_relation/1.0/share_code")
                .method(HttpRequest.Method.GET)
                .autoAddCommonParams(false) // 不添加公共参数
                .addParam("uid", uid)
                .addParam("did", QyContext.getQiyiId())
                .addParam("actid", actId)
                .addParam("biz", "baseline") // 业务类型
                .addParam("psc", psc)
                .genericType(JSONObject.class)
                .build()
                .sendRequest(new INetworkCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        DebugLog.d(TAG, " requestShareCode err, err is " + e);
                        // A network error still calls onSuccess with whatever code is cached,
                        // possibly "", so callers never get onFail from this request.
                        deliverShareCode(getGlobalShareCode(), callback);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLog.d(TAG, "requestShareCode response is " + jsonObject);
                        deliverShareCode(parseShareCode(jsonObject), callback);
                    }
                });
    }
}
