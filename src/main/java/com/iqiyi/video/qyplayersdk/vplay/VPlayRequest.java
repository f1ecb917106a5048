/*
 * Network request whose response type is String and whose method code is 1. Its headers come from
 * PlatformUtil's security header info for the context given at construction.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;

import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.PlatformUtil;

/**
 * vPlay POST request carrying the platform security headers.
 */
public class VPlayRequest extends PlayerRequestSafeImpl {
    private Context context;

    protected VPlayRequest(Context context) {
        this.context = context;
        setGenericType(String.class);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // Headers are rebuilt from the stored context on every call.
        return PlatformUtil.getSecurityHeaderInfo(context);
    }
}
