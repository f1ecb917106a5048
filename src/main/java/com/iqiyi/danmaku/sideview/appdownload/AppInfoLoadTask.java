/*
 * Sends the network requests for an app-download promotion, one static method per action on an
 * event id. Each request carries the event id, the user id and an app key, and is signed with
 * DanmakuSignUtils. The signature is computed over the parameters gathered so far and then
 * appended as "sign". getDownloadStatus reports back through StatusCallback, while unlockPrize and
 * grantPrize only log their outcome. lockPrize hands the response to a callback supplied by its
 * caller.
 */
package com.iqiyi.danmaku.sideview.appdownload;

import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.util.AppInfoUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuSignUtils;
import com.iqiyi.danmaku.util.FingerPrintUtils;
import com.iqiyi.danmaku.util.PassportUtils;

/**
 * 获取app应用状态
 */
public class AppInfoLoadTask {

    /**
     * Receives the status integer from the server; on error or failure it receives 0 instead.
     */
    public interface StatusCallback {
        void onResult(int status);
    }

    /**
     * 获取app下载状态
     *
     */
    public static void getDownloadStatus(final int eventId, final StatusCallback callBack) {
        DanmakuRequestJob.Builder params = new DanmakuRequestJob.Builder();
        params.setUrl("https://api.example/myna-gift/v1/appDownload/status");
        params.setConnectionTimeout(500);
        params.putInt("eventId", eventId);
        params.putString("authCookie", PassportUtils.getUserId());
        params.putString("appKey", "YOUR_APP_KEY");
        // The signature covers only the parameters already put, so "sign" must be added last; any
        // parameter put after this line would fall outside the signature.
        String sign = DanmakuSignUtils.sign(params.getParams(), "YOUR_SIGN_SECRET");
        params.putString("sign", sign);
        BaseRequestCallback callback = new BaseRequestCallback<Integer>() {
            @Override
            protected void onError(String s, String s1) {
                DanmakuLog.debug("[danmaku][appdownload]", "getAppDownloadStatus onError code is %s;errMsg is %s", s, s1);
                // Both failure paths report 0, so callers cannot tell a failed request from a real
                // status of 0. A null callback is allowed and the result is then dropped.
                if(callBack != null) {
                    callBack.onResult(0);
                }
            }

            @Override
            public void onFail(int i, Object o) {
                DanmakuLog.debug("[danmaku][appdownload]", "getAppDownloadStatus onFail int code is %d;obj is %s", i, o);
                if(callBack != null) {
                    callBack.onResult(0);
                }
            }

            @Override
            protected void onSuccess(String s, Integer integer) {
                DanmakuLog.debug("[danmaku][appdownload]", "getAppDownloadStatus onSuccess code is %s;data is %d", s, integer);
                if(callBack != null) {
                    // Passes the server's integer straight through; the caller treats it as the
                    // new progress value.
                    callBack.onResult(integer);
                }
            }
        };
        params.setCallback(callback);
        params.build().requestDanmaku();
    }

    /**
     * 解锁
     */
    public static void unlockPrize(final int eventId) {
        // Sent without reporting back, so a failed unlock is only visible in the debug log; it
        // uses a shorter connection timeout than the other requests.
        DanmakuRequestJob.Builder params = new DanmakuRequestJob.Builder();
        params.setUrl("https://api.example/myna-gift/v1/appDownload/release");
        params.setConnectionTimeout(400);
        params.putInt("eventId", eventId);
        params.putString("authCookie", PassportUtils.getUserId());
        params.putString("appKey", "YOUR_APP_KEY");
        String sign = DanmakuSignUtils.sign(params.getParams(), "YOUR_SIGN_SECRET");
        params.putString("sign", sign);
        BaseRequestCallback callback = new BaseRequestCallback<Integer>() {

            @Override
            protected void onError(String s, String s1) {
                DanmakuLog.debug("[danmaku][appdownload]", "unlockPrize onError code is %s;errMsg is %s", s, s1);
            }

            @Override
            public void onFail(int i, Object o) {
                DanmakuLog.debug("[danmaku][appdownload]", "unlockPrize onFail int code is %d;obj is %s", i, o);
            }

            @Override
            protected void onSuccess(String s, Integer integer) {
                DanmakuLog.debug("[danmaku][appdownload]", "unlockPrize onSuccess code is %s;data is %d", s, integer);
            }
        };
        params.setCallback(callback);
        params.build().requestDanmaku();
    }

    /**
     * 锁定
     */
    public static void lockPrize(final int eventId, BaseRequestCallback callback) {
        // Also sends a device id, a fingerprint and the app version, all put before signing so
        // they are covered by the signature. Success, error and failure handling is left entirely
        // to the caller's callback.
        DanmakuRequestJob.Builder params = new DanmakuRequestJob.Builder();
        params.setUrl("https://api.example/myna-gift/v1/appDownload/lock");
        params.setConnectionTimeout(500);
        params.putInt("eventId", eventId);
        params.putString("authCookie", PassportUtils.getUserId());
        params.putString("qyid", AppInfoUtils.getQiyiId());
        params.putString("dfp", FingerPrintUtils.getFingerPrint());
        params.putString("appKey", "YOUR_APP_KEY");
        params.putString("appVersion", AppInfoUtils.getAppVersionName());
        String sign = DanmakuSignUtils.sign(params.getParams(), "YOUR_SIGN_SECRET");
        params.putString("sign", sign);

        params.setCallback(callback);
        params.build().requestDanmaku();
    }

    /**
     * 发放奖励
     */
    public static void grantPrize(final int eventId) {
        // Like unlockPrize, its outcome is only logged and nothing is returned to the caller.
        DanmakuRequestJob.Builder params = new DanmakuRequestJob.Builder();
        params.setUrl("https://api.example/myna-gift/v1/appDownload/success");
        params.setConnectionTimeout(500);
        params.putInt("eventId", eventId);
        params.putString("authCookie", PassportUtils.getUserId());
        params.putString("appKey", "YOUR_APP_KEY");
        String sign = DanmakuSignUtils.sign(params.getParams(), "YOUR_SIGN_SECRET");
        params.putString("sign", sign);
        BaseRequestCallback callback = new BaseRequestCallback<Integer>() {

            @Override
            protected void onError(String s, String s1) {
                DanmakuLog.debug("[danmaku][appdownload]", "grantPrize onError code is %s;errMsg is %s", s, s1);
            }

            @Override
            public void onFail(int i, Object o) {
                DanmakuLog.debug("[danmaku][appdownload]", "grantPrize onFail int code is %d;obj is %s", i, o);
            }

            @Override
            protected void onSuccess(String s, Integer integer) {
                DanmakuLog.debug("[danmaku][appdownload]", "grantPrize onSuccess code is %s;data is %d", s, integer);
            }
        };
        params.setCallback(callback);
        params.build().requestDanmaku();
    }


}
