/*
 * The INetwork used when none is supplied. It adds the app package, version name, OS release and
 * device model to each request as query parameters. It then sends a string-typed HttpRequest and
 * forwards the response or error to the caller's callback.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.network.share.ipv6.common.utils.ApkUtils;

public class DefaultNetwork implements INetwork {

    Context context = null;

    public DefaultNetwork(Context context) {
        this.context = context;
    }

    @Override
    public void appendParams(Map<String, String> params) {
        if (params != null) {
            // Needs a non-null context; a null context reaching this class through
            // NetworkConfiguration would throw here.
            params.put("pkg", context.getPackageName());
            params.put("app_v", ApkUtils.getVersionName(context));
            // Only the free-text build values are URL-encoded, using the single-argument encode
            // with the platform default charset. The package and version names are added
            // unencoded.
            params.put("dev_os", URLEncoder.encode(Build.VERSION.RELEASE));
            params.put("dev_ua", URLEncoder.encode(Build.MODEL));
        }
    }

    @Override
    public void fetch(String url, final INetworkCallback callback) {
        Map<String, String> params  = new HashMap<>();
        appendParams(params);
        url = appendParams(url, params);

        HttpRequest request = new HttpRequest.Builder<String>()
                .url(url)
                .genericType(String.class)
                .build();

        // A null callback is allowed; the response or error is then simply dropped.
        request.sendRequest(new com.velreren.net.adapter.INetworkCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Joins every non-empty key as key=value pairs separated by "&", without encoding the values,
     * and attaches them with a suitable separator. Example: url "h/p?a=1" with {x=2} builds
     * "x=2&", which is trimmed to "x=2". The url contains "?" but ends with neither "?" nor "&",
     * so the result is "h/p?a=1&x=2". Pair order follows the map's iteration order.
     */
    public String appendParams(String url, Map<String, String> params) {
        String result = "";
        if (params != null) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    result += key + "=" + params.get(key) + "&";
                }
            }
        }

        // Removes only the single trailing "&" left by the loop.
        int pos = result.lastIndexOf("&");
        if (pos >= 0 && pos + 1 == result.length()) {
            result = result.substring(0, pos);
        }

        if (! TextUtils.isEmpty(result) && ! TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (url.endsWith("?") || url.endsWith("&")) {
                    return url + result;
                }else {
                    return url + "&" + result;
                }
            }else {
                return url + "?" + result;
            }
        }
        // With no parameters or an empty url, the url is returned unchanged, even if it is null.
        return url;
    }

}
