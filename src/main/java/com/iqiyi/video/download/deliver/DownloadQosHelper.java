package com.iqiyi.video.download.deliver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * The download module's QoS codes (the state of its libraries and of the download center, such
 * as "5001&amp;count" or "5003-1"), each sent as one QoS pingback to the address that
 * DownloadAliveQosHelper reports to. An empty code is not sent.
 */
public class DownloadQosHelper {

    private static final String QOS_URL = "http://msg.example/v6/qos";

    public static void sendQos(Context context, String code) {
        if (context == null || TextUtils.isEmpty(code)) {
            return;
        }
        String url = Uri.parse(QOS_URL).buildUpon()
                .appendQueryParameter("t", "11")
                .appendQueryParameter("qt", "dl")
                .appendQueryParameter("ec", code)
                .appendQueryParameter("u", QyContext.getQiyiId(context))
                .appendQueryParameter("v", QyContext.getClientVersion(context))
                .build().toString();
        new Request.Builder<String>().url(UrlAppendCommonParamTool.appendCommonParamsAllSafe(url, context, 0b00000011))
                .method(Request.Method.GET).maxRetry(1).disableAutoAddParams().build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        DebugLog.e("DownloadQosHelper", "qos ", code, " not sent");
                    }

                    @Override
                    public void onResponse(String response) {
                        DebugLog.i("DownloadQosHelper", "qos ", code, " sent");
                    }
                });
    }

    /** An error of the download module, as a QoS code. */
    public static void deliverErrorCode(Context context, String code) {
        sendQos(context, code);
    }

    /** A fallback that the module took (for example no decode type from the player), as a QoS code. */
    public static void recordQosCode(Context context, String code) {
        sendQos(context, code);
    }
}
