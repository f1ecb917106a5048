package org.teldetix.video.ivos.template.request;

import android.content.Context;

import com.iqiyi.acg.config.ApiServerHost;

import java.util.Map;

import org.velreren.net.Request;

/**
 * Builds an IVOS GET request on the app's network {@link Request}: the parameters go into the
 * url's query, and a named API host goes to the server of the app's setting ({@link ApiServerHost}).
 */
public class RequestBuilder {

    public static <T> Request<T> create(Context context, Class<T> type, String url, Map<String, String> params) {
        return new Request.Builder<T>()
                .url(ApiServerHost.resolve(url))
                .method(Request.Method.GET)
                .setParams(params)
                .build(type);
    }
}
