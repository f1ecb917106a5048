/*
 * Sends HTTP requests for the IM layer through HttpUtils and formats their inputs and outputs. The
 * constructor fills the domain placeholder in the base URL once. Each request then fills the host
 * placeholder in url(), appends the path and adds the client version to the caller's Bundle.
 * toParam builds comma-joined target addresses and toJson parses a response body.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.utils.http.HttpUtils;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

class Requester {

    private final String mHost;
    private final String mBaseUrl;
    private final String mDomain;
    private final String mClientVersion;

    Requester(String baseUrl, String host, String version, String domain) {
        mHost = host;
        mClientVersion = version;
        // A null domain is stored as empty, so the replace below and toParam never receive null.
        mDomain = domain == null ? "" : domain;
        mBaseUrl = baseUrl.replace("@path(domain)", mDomain);
    }

    JSONObject performGetRequest(String path, Bundle params) {
        // Writes into the caller's Bundle and overwrites any "version" key it already holds; the
        // same holds for the two methods below.
        params.putString("version", mClientVersion);
        return HttpUtils.performGetRequest(url() + path, params);
    }

    JSONObject performPostRequest(String path, Bundle params) {
        params.putString("version", mClientVersion);
        return HttpUtils.performPostRequest(url() + path, params);
    }

    JSONObject performPostJsonRequest(String path, Bundle params, String body) {
        params.putString("version", mClientVersion);
        return HttpUtils.performPostJsonRequest(url() + path, params, body);
    }

    private String url() {
        return mBaseUrl.replace("@host()", mHost);
    }

    String toParam(Collection<String> targets, boolean isMuc) {
        StringBuilder builder = new StringBuilder();
        for (String target : targets) {
            builder.append(",").append(target).append("@");
            if (isMuc) {
                builder.append("muc.");
            }
            builder.append(mDomain);
        }
        String result = builder.toString();
        // Needs at least one target, because substring(1) on an empty string throws.
        return result.substring(1, result.length());
    }

    /**
     * Malformed JSON gives an empty object instead of an exception.
     */
    static JSONObject toJson(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
