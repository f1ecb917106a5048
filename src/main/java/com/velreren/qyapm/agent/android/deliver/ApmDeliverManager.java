package com.velreren.qyapm.agent.android.deliver;

import com.iqiyi.pushsdk.log.DebugLog;

import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Sends the performance (APM) records: one GET to the qos url a record, its values as query
 * parameters with the record type (ct) and the pingback type (t).
 */
public class ApmDeliverManager {

    private static final String TAG = "ApmDeliverManager";
    private static final ApmDeliverManager INSTANCE = new ApmDeliverManager();

    public static ApmDeliverManager getInstance() {
        return INSTANCE;
    }

    public void deliver(Map<String, Object> params, String url, String type, String t) {
        if (params == null || url == null) {
            return;
        }
        Request.Builder<String> builder = new Request.Builder<String>().url(url).method(Request.Method.GET)
                .disableAutoAddParams().maxRetry(1).addParam("t", t).addParam("ct", type);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addParam(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        builder.callBackOnWorkThread().build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.v(TAG, "delivered ", type);
            }

            @Override
            public void onErrorResponse(HttpException error) {
                DebugLog.v(TAG, "not delivered ", type);
            }
        });
    }
}
