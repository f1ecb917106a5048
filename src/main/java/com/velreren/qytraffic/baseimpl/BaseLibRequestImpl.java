package com.velreren.qytraffic.baseimpl;

import com.velreren.qytraffic.net.callback.ResponseCallback;
import com.velreren.qytraffic.net.dispatch.RequestDispatcher;
import com.velreren.qytraffic.net.dispatch.RequestHandler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The traffic SDK's requests sent with the app's HTTP client (OkHttp): a GET of the URL with the
 * extra parameters added to its query; the body, or the failure, goes to the callback.
 */
public class BaseLibRequestImpl implements RequestHandler {
    private final OkHttpClient client = new OkHttpClient();

    public static void register() {
        RequestDispatcher.setHandler(new BaseLibRequestImpl());
    }

    @Override
    public void sendWithParams(String url, Map<String, String> extraData, ResponseCallback callback) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("bad url: " + url));
            }
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (extraData != null) {
            for (Map.Entry<String, String> e : extraData.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        get(builder.build(), callback);
    }

    @Override
    public void send(String pingbackString, ResponseCallback callback) {
        sendWithParams(pingbackString, null, callback);
    }

    private void get(HttpUrl url, final ResponseCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (callback == null) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        callback.onFailure(new IOException("HTTP " + response.code()));
                    } else {
                        callback.onResponse(body == null ? "" : body.string());
                    }
                }
            }
        });
    }
}
