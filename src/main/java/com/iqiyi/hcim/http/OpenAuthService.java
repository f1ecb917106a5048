/*
 * Builds the open-auth base url from the SDK's service name and sends GET requests to its token
 * endpoint, returning the response body unchanged. The shared instance is created lazily by a
 * holder class, though the public constructor allows more.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.utils.http.HttpUtils;

public class OpenAuthService implements OpenAuthApi {
    private static class SingletonHolder {
        private static final OpenAuthService instance = new OpenAuthService();
    }

    public static OpenAuthService getInstance() {
        return SingletonHolder.instance;
    }

    private final String domainUrl;

    public OpenAuthService() {
        String serviceName;
        try {
            // Any failure here, such as a missing config or service name, is rethrown as
            // IllegalArgumentException carrying the original message.
            serviceName = HCSDK.INSTANCE.getConfig().getServiceName().toLowerCase();
        } catch (Exception e) {
            throw new IllegalArgumentException("Error initializing: " + e.getMessage());
        }
        // The lowercase name fills the @path(domain) placeholder, so a service name of Chat puts
        // chat in its place.
        domainUrl = BASE_URL.replace("@path(domain)", serviceName);
    }

    @Override
    public HttpResult<String> token(String userId, long duration, String appID, String appKey) {
        Bundle param = new Bundle();
        param.putString("uid", userId);
        param.putString("duration", String.valueOf(duration));
        param.putString("appid", appID);
        param.putString("appkey", appKey);
        return HttpResult.fill(HttpUtils.performGetRequest(domainUrl + "token", param), new ResponseParser<String>() {
            @Override
            public String parse(String value) {
                // The parser passes the raw body through, so the result holds the server text as
                // it came.
                return convert(value);
            }

            public String convert(String value) {
                return value;
            }
        });
    }
}
