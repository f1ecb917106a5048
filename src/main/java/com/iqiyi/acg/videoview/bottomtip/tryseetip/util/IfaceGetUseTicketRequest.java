/*
 * Builds an HTTPS GET request to a coupon-use endpoint. The query carries the aid, the platform
 * code and the version, and the Cookie header carries the passport auth cookie. The response is
 * typed as a String.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip.util;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.utils.PlatformUtil;

public class IfaceGetUseTicketRequest extends PlayerRequestImpl {
    public IfaceGetUseTicketRequest() {
        setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // Despite its name, url holds the platform code, which is sent as the platform parameter.
        String url = PlatformUtil.getBossPlatform(PlayerGlobalStatus.playerGlobalContext);
        StringBuffer buffer = new StringBuffer("https://vip-service.example/services/use_vodcoupon.action");
        buffer.append('?');
        // args must hold at least two Strings, with args[0] as the aid and args[1] as the version;
        // fewer throws ArrayIndexOutOfBoundsException, and a null is appended as the text null.
        buffer.append("aid").append('=').append((String) args[0]).append('&');
        buffer.append("platform").append('=').append(url).append('&');
        buffer.append("version").append('=').append((String) args[1]);

        return buffer.toString();
    }

    @Override
    public Map<String, String> getRequestHeader() {
        Hashtable headers = new Hashtable();
        headers.put("Cookie", "P00001=" + PlayerPassportUtils.getAuthCookie() + ";");
        return headers;
    }

    @Override
    public boolean autoAddNetSecurityParams() {
        return true;
    }
}
