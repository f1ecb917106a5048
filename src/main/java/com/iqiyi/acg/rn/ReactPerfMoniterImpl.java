/*
 * Reports React Native performance to the host's monitoring. start and end enter and leave an APM
 * trace by tag. postStartUpInfo sends a single fire-and-forget HTTP GET describing a module's
 * startup result, with device, client and model details as query parameters. The request goes to
 * the debug or the release host, chosen by DebugLog.isDebug.
 */
package com.iqiyi.acg.rn;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.velreren.qyreact.utils.IQYReactMonitor;
import com.velreren.qyreact.utils.QYReactLog;
import com.velreren.video.QYApmAdapter;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

public class ReactPerfMoniterImpl implements IQYReactMonitor {
    /**
     * Taken from the shared factory; while it is null, postStartUpInfo returns without sending
     * anything.
     */
    private OkHttpClient client = AcgApiFactory.getDefaultClient();
    private static final String DEBUG_URL = "203.0.113.10";
    private static final String RELEASE_URL = "msg.example";

    @Override
    public void end(String tag) {
        QYApmAdapter.traceLeave(tag);
    }

    @Override
    public void postBundleDownloadInfo(Context context, String bizId) {

    }

    @Override
    public void postStartUpInfo(Context context, boolean success, String module, int single_crash_count, String extra) {
        if (client == null || context == null) {
            return;
        }
        try {
            String host = DebugLog.isDebug() ? DEBUG_URL : RELEASE_URL;
            // For success true and a crash count of 2, the query holds suc=true and reason=2;
            // biz_id is the module, and extra is always sent empty.
            HttpUrl url = new HttpUrl.Builder()
                    .scheme("http")
                    .host(host)
                    .addPathSegments("v5/mbd/qos_rn")
                    .addQueryParameter("p1", "2_24_250")
                    .addQueryParameter("u", DeviceIds.getChannel(context))
                    .addQueryParameter("mkey", AppConstants.param_mkey_phone)
                    .addQueryParameter("v", QyContext.getClientVersion(context))
                    .addQueryParameter("brand", Build.BRAND)
                    .addQueryParameter("ua_model", Build.MODEL)
                    .addQueryParameter("suc", String.valueOf(success))
                    .addQueryParameter("biz_id", module)
                    .addQueryParameter("reason", String.valueOf(single_crash_count))
                    .addQueryParameter("extra", "")
                    .build();
            QYReactLog.i("rn post url = ", url.toString());
            Call call = client.newCall(new Request.Builder().url(url).build());
            // enqueue runs the call on OkHttp's dispatcher, so the caller is not blocked. Failures
            // are dropped, and each response is closed to release its connection.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        } catch (Throwable e) {
            // Any error while building or queueing the request is printed and swallowed, so
            // reporting never throws into the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void start(String tag) {
        QYApmAdapter.traceEnter(tag);
    }
}
