/*
 * Fetches interactive video data for one video id over HTTP and hands the parsed result to a
 * caller's callback. fetchData builds ordered query parameters from RequestParams and sends them
 * through RequestBuilder. On success the body runs through a ResponseParser created once per
 * IVOSRequest.
 */
package org.teldetix.video.ivos.template.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.teldetix.video.ivos.template.data.ResponseData;
import org.teldetix.video.ivos.template.data.ResponseParser;
import org.teldetix.video.ivos.template.utils.MapUtils;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class IVOSRequest {

    private ResponseParser responseParser;

    public interface ResponseCallback {

        void onSuccess(ResponseData responseData);

        void onError(int code, Exception e);
    }

    public IVOSRequest() {
        responseParser = new ResponseParser();
    }

    public void fetchData(Context context, RequestParams params, final ResponseCallback callback) {
        // A null argument makes the call a silent no-op: no request is sent and the callback never
        // runs.
        if (context == null || params == null || callback == null) {
            return;
        }
        LinkedHashMap<String, String> reqParams = new LinkedHashMap<>();
        reqParams.put("tv_id", params.tvId);
        // Extras are added after tv_id, so an extra keyed tv_id replaces the value while the key
        // stays first in order.
        reqParams.putAll(params.getExtraParams());
        RequestBuilder.<String>create(context, String.class,
                "https://iface.video.example/ivos/interact/video/data", reqParams)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        // Reports 0 when the error carries no network response, otherwise the HTTP
                        // status code.
                        int code = e.getNetworkResponse() == null ? 0 : e.getNetworkResponse().statusCode;
                        callback.onError(code, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A null body triggers neither onSuccess nor onError.
                        if (response != null) {
                            callback.onSuccess(responseParser.parse(response));
                        }
                    }
                });
    }

    public static class RequestParams {

        String tvId;
        private Map<String, String> extraParams;

        public RequestParams(@NonNull String tvId, @Nullable Map<String, String> extraParams) {
            this.tvId = tvId;
            // Copies the caller's map, so later changes to it don't reach the request.
            this.extraParams = extraParams == null ? null : new HashMap<>(extraParams);
        }

        public Map<String, String> getExtraParams() {
            if (extraParams == null || extraParams.isEmpty()) {
                return new HashMap<>();
            }
            // Normalizes the stored copy in place and returns that same map, not a new one.
            MapUtils.normalize(extraParams);
            return extraParams;
        }
    }
}
