package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

/**
 * Fetches a library package of the player core from the url set on it, as given (no common
 * parameters), with the headers added to it (the byte range to resume from ...).
 */
public class DownloadBigcoreLibRequest<T> extends PlayerRequestImpl<T> {
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public DownloadBigcoreLibRequest() {
        disableAutoAddParams();
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return mHeaders;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        return getRequestUrl();
    }
}
