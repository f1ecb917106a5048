/*
 * Fetches the server clock from a fixed url and gives it to a TimeCallback in milliseconds. The
 * reply's "t" value is read as seconds and scaled by 1000. Both a failed request and a zero or
 * missing value fall back to the local clock, so both the success and failure paths end in one
 * onServerTime call.
 */
package com.iqiyi.video.download.http;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.exception.HttpException;

public class ServerTimeTask extends IfaceTask {
    public interface TimeCallback {
        void onServerTime(long serverTimeMillis);
    }

    @Override
    protected String getUrl(Context context, Object... data) {
        return "https://time.video.example/t";
    }

    public static void fetchServerTime(final TimeCallback callback) {
        final ServerTimeTask serverTimeTask = new ServerTimeTask();
        serverTimeTask.todoWithoutAppendParam(1, QyContext.getAppContext(), "time", new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Object serverTime = serverTimeTask.parseServerTime(QyContext.getAppContext(), content);
                // parseServerTime returns a Long, 0 when parsing fails, so the null branch is only
                // a guard.
                notifyServerTime(serverTime != null ? ((Long) serverTime).longValue() : 0);
            }

            @Override
            public void onFailure(HttpException exception) {
                notifyServerTime(0);
            }

            // server time is in seconds; falls back to the local clock when unavailable
            private void notifyServerTime(long serverTime) {
                DebugLog.d("IfaceGetTmtsServerTime", "onGetServerTime: ", Long.valueOf(serverTime));
                // Zero or negative means unavailable; e.g. t = 1500 becomes 1500000 ms.
                if (serverTime <= 0) {
                    serverTime = System.currentTimeMillis();
                } else {
                    serverTime *= 1000;
                }
                callback.onServerTime(serverTime);
            }
        });
    }

    /**
     * Reads "t" from the JSON; null input, a missing key or malformed JSON all give 0.
     */
    public Object parseServerTime(Context context, Object t) {
        Long serverTime = new Long(0);
        if (t != null) {
            try {
                serverTime = Long.valueOf(new JSONObject((String) t).optLong("t"));
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        DebugLog.log("IfaceGetTmtsServerTime", "IfaceGetTmtsServerTime response:", serverTime);
        return serverTime;
    }
}
