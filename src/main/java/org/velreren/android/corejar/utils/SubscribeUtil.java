package org.velreren.android.corejar.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import java.util.LinkedHashMap;

/**
 * Subscriptions to uploaders by this device (no login: the device's qyid stands for the user) and
 * follows of a circle's user. The server answers JSON whose "code" is "A00000" on success; any
 * other code (A00103: the device's subscriptions are full; E00101: the follow needs a login) goes
 * to onFailed, as does a failed request (code "").
 */
public class SubscribeUtil {

    public interface OnRequestResult {
        void onSuccess();

        void onFailed(String failCode);
    }

    public static void addSubscribe(String subUid, OnRequestResult result) {
        handleFriends(subUid, "add", result);
    }

    public static void cancelSubscribe(String subUid, OnRequestResult result) {
        handleFriends(subUid, "del", result);
    }

    /**
     * The caller's parameters (circle_id, f_uid, follow "1" or "0") go with the user's cookie.
     */
    public static void addOrCancelAttention(Context context, LinkedHashMap<String, String> params, OnRequestResult result) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>(params);
        map.put("key", AppConstants.param_mkey_phone);
        map.put("version", QyContext.getClientVersion(context));
        map.put("qyid", QyContext.getQiyiId(context));
        map.put("cookie", UserInfoUtils.getAuthCookie());
        map.put("uid", UserInfoUtils.getUserId());
        send(StringUtils.appendOrReplaceUrlParameter(URLConstants.getIFACE_URI() + "followUser", map), result);
    }

    private static void handleFriends(String subUid, String op, OnRequestResult result) {
        Context context = QyContext.sAppContext;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("key", AppConstants.param_mkey_phone);
        map.put("version", QyContext.getClientVersion(context));
        map.put("qyid", QyContext.getQiyiId(context));
        map.put("type", "json");
        map.put("timeline_type", "ugc");
        map.put("uids", subUid);
        map.put("op", op);
        map.put("types", "1");
        send(StringUtils.appendOrReplaceUrlParameter(URLConstants.getIFACE_URI() + "handleFriends", map), result);
    }

    private static void send(String url, final OnRequestResult result) {
        new Request.Builder<String>()
                .url(url).maxRetry(1)
                .build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                String code = "";
                if (!TextUtils.isEmpty(response)) {
                    try {
                        code = new JSONObject(response).optString("code");
                    } catch (Exception e) {
                        code = "";
                    }
                }
                if (result == null) {
                    return;
                }
                if ("A00000".equals(code)) {
                    result.onSuccess();
                } else {
                    result.onFailed(code);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (result != null) {
                    result.onFailed("");
                }
            }
        });
    }
}
