/*
 * Sends subscribe, unsubscribe and status-check requests to a single endpoint, telling them apart
 * only by the mode value. One builder fills the same identity, platform and membership fields for
 * all three, then starts the job right away. The callback reports success only for code A00000 and
 * sends every other outcome to onFail.
 */
package com.iqiyi.danmaku.systemdanmaku;

import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.util.PassportUtils;

import org.json.JSONObject;
import org.velreren.context.QyContext;

public class VideoSubscribeTools {
    public static void subscribe(long aId, final SubscribeCallback cb) {
        // Mode 2 subscribes; the aId is sent as the tvid parameter.
        DanmakuRequestJob subJob = buildSubscribeJob(2, aId, cb);
        subJob.requestDanmaku();
    }

    public static void unsubscribe(long aId, final SubscribeCallback cb) {
        DanmakuRequestJob unsubJob = buildSubscribeJob(3, aId, cb);
        unsubJob.requestDanmaku();
    }

    public static void checkSubscribed(long aId, final SubscribeCallback cb) {
        DanmakuRequestJob checkJob = buildSubscribeJob(1, aId, cb);
        checkJob.requestDanmaku();
    }

    private static DanmakuRequestJob buildSubscribeJob(int type, long aId, final SubscribeCallback cb) {
        String authCookie;
        // Read once per request, so a login change applies to the next request.
        if (PassportUtils.isAutoLogin()){
            authCookie = PassportUtils.getUserId();
        }else {
            authCookie = "";
        }
        DanmakuRequestJob.DanmakuRequestBuilder builder = new DanmakuRequestJob.DanmakuRequestBuilder();
        builder.setUrl("https://api.danmaku.example/myna-api/subscribe");
        builder.setConnectionTimeout(400);
        builder.putString("authcookie", PassportUtils.getUserId());
        builder.putString("tvid", Long.toString(aId));
        builder.putInt("mode", type);                   //mode 类型  订阅：2  取消订阅：3  查询状态：1
        builder.putString("agentType", "115");
        builder.putString("authCookie", authCookie);        //登录后的authCookie，未登录时为空
        builder.putString("platform", "2_22_222");
        builder.putString("hu", PassportUtils.getVipType());
        builder.putString("qyid", QyContext.getQiyiId(QyContext.getAppContext()));
        builder.putString("uid", PassportUtils.getPassportAuthCookie());
        builder.setCallback(new BaseRequestCallback<JSONObject>() {
            @Override
            protected void onError(String code, String msg) {
                cb.onFail();
            }

            @Override
            public void onFail(int code, Object object) {
                cb.onFail();
            }

            @Override
            protected void onSuccess(String code, JSONObject info) {
                // Any code other than A00000 is treated as failure, as are errors and transport
                // failures.
                if ("A00000".equals(code)) {
                    cb.success();
                } else {
                    cb.onFail();
                }
            }
        });

        DanmakuRequestJob subJob = builder.build();
        return subJob;
    }

    public static interface SubscribeCallback {
        void success();

        void onFail();
    }
}
