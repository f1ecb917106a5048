/*
 * Fetches details for a batch of groups through the HTTP proxy set in the client config, and
 * reports the result to a UI callback on the main thread. notifyUiCallback is the single delivery
 * path: non-null data goes to uiCallback and null goes to uiCallbackError. A missing proxy, a
 * failed request and an empty or null map are all reported as that error.
 */
package com.velreren.imsdk.http.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.imsdk.ContextHolder;
import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMHttpProxy;
import com.iqiyi.x_imsdk.core.api.proxy.http.IIMCallback;
import com.iqiyi.x_imsdk.core.api.proxy.http.IMHttpRequest;
import com.velreren.imsdk.config.ClientManager;
import com.velreren.imsdk.entity.GroupChatInfo;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupHttpHelper {

    /**
     * Package-private so that GroupHttpHelper$3$1 can use the same delivery rules. A null callback
     * means nothing is posted.
     */
    static void notifyUiCallback(Context context, IMUICallbacks.UIResponseCallback callback, Object data) {
        if (callback != null) {
            // Posting through the main looper puts both the success call and the error call on the
            // UI thread.
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                callback.uiCallback(context, data);
                            } else {
                                callback.uiCallbackError(context, null);
                            }
                        }
                    });
        }
    }

    /**
     * ids must hold at least one entry, because the first id is read without a check and an empty
     * list throws there.
     */
    public static void fetchBatchGroupInfo(List<Long> ids, IMUICallbacks.UIResponseCallback<Map<Long, GroupChatInfo>> callback) {
        IIMHttpProxy httpProxy = ClientManager.getConfig().getGroupProxyConfig().getBatchGroupInfosHttpProxy();
        // Without a proxy there is nothing to send, so the caller gets an error callback at once.
        if (httpProxy == null) {
            IMLog.logError("GroupHttpHelper", "getBatchGroupDetailInfo httpProxy null");
            notifyUiCallback(ContextHolder.getContext(), callback, null);
            return;
        }

        // The ids are joined with commas in list order; for example, [3, 7, 9] becomes "3,7,9".
        String groupIds = String.valueOf(ids.get(0));
        for (int i = 1; i < ids.size(); i++) {
            groupIds = groupIds + "," + String.valueOf(ids.get(i));
        }

        IMHttpRequest httpRequest = IMHttpRequest.create();
        Map<String, String> params = new HashMap<>();
        params.put("groupIds", groupIds);
        httpRequest.params(params);
        httpRequest.request(httpProxy, new IIMCallback<Map<Long, GroupChatInfo>>() {
            @Override
            public void onFailed(Object o) {
                IMLog.logError("GroupHttpHelper", "getBatchGroupDetailInfo failed: " + o);
                notifyUiCallback(ContextHolder.getContext(), callback, null);
            }

            @Override
            public void onSuccess(Map<Long, GroupChatInfo> map) {
                // An empty map is treated like a failure, so callers only ever receive a non-empty
                // map on success.
                if (map != null && map.size() > 0) {
                    notifyUiCallback(ContextHolder.getContext(), callback, map);
                } else {
                    IMLog.logError("GroupHttpHelper", "getBatchGroupDetailInfo empty");
                    notifyUiCallback(ContextHolder.getContext(), callback, null);
                }
            }
        });
    }
}
