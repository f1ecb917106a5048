/*
 * Fetches details for several groups in one request through the configured batch group-info proxy
 * and hands the outcome to a UI callback on the Android main thread. The ids become one
 * comma-separated groupIds parameter. A missing proxy, a failed request and a null or empty result
 * all end in uiCallbackError with a null error, and only a non-empty map reaches uiCallback. Every
 * outcome passes through callGroupInfoCallback, which does nothing when the callback is null.
 */
package com.iqiyi.x_imsdk.core.http.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.api.IMSDK;
import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMCallback;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMHttpProxy;
import com.iqiyi.x_imsdk.core.api.proxy.http.IMHttpRequest;
import com.velreren.imsdk.entity.GroupChatInfo;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHttpHelper {
    public static void getBatchGroupDetailInfo(List<Long> gidList, final IMUICallbacks.UIResponseCallback<Map<Long, GroupChatInfo>> callback) {
        final IIMHttpProxy groupInfosProxy = IMSDK.getConfig().getGroupHttpProxy().getBatchGroupInfosHttpProxy();
        if (null == groupInfosProxy) {
            IMLog.e("GroupHttpHelper", "getBatchGroupDetailInfo httpProxy null");
            callGroupInfoCallback(ContextHolder.getContext(), callback, null);
            return;
        }

        // Joins the ids in list order, so [12, 34, 56] becomes "12,34,56"; the list must hold at
        // least one id, since get(0) throws on an empty list.
        String paramGroupIds = String.valueOf(gidList.get(0));
        for (int i = 1; i < gidList.size(); i++) {
            paramGroupIds += "," + String.valueOf(gidList.get(i));
        }
        IMHttpRequest request = IMHttpRequest.create();
        Map<String, String> params = new HashMap<>();
        params.put("groupIds", paramGroupIds);
        request.params(params);
        request.request(groupInfosProxy, new IIMCallback<Map<Long, GroupChatInfo>>() {
            @Override
            public void onFailed(Object result) {
                IMLog.e("GroupHttpHelper", "getBatchGroupDetailInfo failed: " + result);
                callGroupInfoCallback(ContextHolder.getContext(), callback, null);
            }

            @Override
            public void onSuccess(Map<Long, GroupChatInfo> groupInfos) {
                if (groupInfos != null && groupInfos.size() > 0) {
                    callGroupInfoCallback(ContextHolder.getContext(), callback, groupInfos);
                } else {
                    IMLog.e("GroupHttpHelper", "getBatchGroupDetailInfo empty");
                    callGroupInfoCallback(ContextHolder.getContext(), callback, null);
                }
            }
        });
    }

    /**
     * Posting to a main-looper Handler runs the callback on the UI thread, whichever thread the
     * proxy calls back on; whether the object is null alone chooses between uiCallback and
     * uiCallbackError.
     */
    private static void callGroupInfoCallback(final Context context, final IMUICallbacks.UIResponseCallback callback, final Object object) {
        if (null != callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != object) {
                        callback.uiCallback(context, object);
                    } else {
                        callback.uiCallbackError(context, null);
                    }
                }
            });
        }
    }
}
