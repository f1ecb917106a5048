/*
 * Reports a reaction tap to a fixed endpoint. sendAttitude supplies a callback that only logs the
 * outcome. sendRequest builds the request from the count, the type, the video id and the playback
 * position taken from the player info, then starts it.
 */
package com.iqiyi.danmaku.attitude;

import android.text.TextUtils;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.util.DanmakuLog;

public class AttitudeNetRequest {
    private DanmakuPlayerInfo invoker;

    public AttitudeNetRequest(DanmakuPlayerInfo invoker) {
        this.invoker = invoker;
    }

    public void sendAttitude(int count, int attitudeType) {
        String url = "https://danmaku.example/myna-api/viewAttitude";

        // The boolean result of sendRequest is dropped, so a skipped request leaves no trace here.
        sendRequest(count, attitudeType, url, new BaseRequestCallback<String>() {
            @Override
            protected void onSuccess(String code, String message) {
                DanmakuLog.debug("[danmaku][attitude]", "doClickRequest:onSuccess -> code=%s;data=%s", code, message);
            }

            @Override
            protected void onError(String code, String message) {
                DanmakuLog.error("[danmaku][attitude]", "doClickRequest:onError -> code=%s;errMsg=%s", code, message);
            }

            @Override
            public void onFail(int errorCode, Object data) {
                DanmakuLog.error("[danmaku][attitude]", "doClickRequest:onFail -> code=%d;obj=%s", errorCode, data);
            }
        });
    }

    private boolean sendRequest(final int clickCount, final int type, String url, BaseRequestCallback<String> cb) {
        // No request is made without a URL or player info, and the caller sees false.
        if (TextUtils.isEmpty(url) || invoker == null) {
            return false;
        }

        // Falls back to 0 when the id cannot be parsed, for example "abc", and the request is
        // still sent.
        long tvid = 0;
        try {
            tvid = Long.parseLong(invoker.getTvId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        DanmakuRequestJob.DanmakuRequestBuilder builder = new DanmakuRequestJob.DanmakuRequestBuilder();
        builder.setUrl(url);
        builder.setConnectionTimeout(400);

        builder.putInt("count", clickCount);
        builder.putInt("attitudeType", type);
        builder.putLong("tvid", tvid);
        // Integer division by 1000 truncates, so a position of 65432 becomes 65.
        builder.putLong("play_time", invoker.getCurrentPosition() / 1000);
        builder.setCallback(cb);
        // Common parameters are added after the specific ones and before build(), so they are part
        // of the built job.
        builder.fillCommonParams();
        DanmakuRequestJob job = builder.build();
        job.requestDanmaku();
        return true;
    }

}
