/*
 * Builds the GET address for redeeming a video coupon. It sends the login cookie as a header and
 * asks the base request to add its network security parameters. buildRequestUrl expects the first
 * two varargs to be Strings: the album id and a version value, both URL-encoded.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip.request;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.utils.PlatformUtil;

public class UseCouponRequest extends PlayerRequestImpl {
    public UseCouponRequest() {
        setGenericType(String.class);
    }

    @Override // org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl
    public String buildRequestUrl(Context context, Object... objArr) {
        // The platform value is appended as returned, without encoding.
        String bossPlatform = PlatformUtil.getBossPlatform(PlayerGlobals.appContext);
        StringBuffer stringBuffer = new StringBuffer().append("https://serv.vip.video.example/services/use_vodcoupon.action");
        stringBuffer.append('?');
        // Fewer than two varargs throws ArrayIndexOutOfBoundsException, and a non-String argument
        // throws ClassCastException.
        stringBuffer.append("aid").append('=').append(encodeParam((String) objArr[0]));
        stringBuffer.append('&');
        stringBuffer.append("platform").append('=').append(bossPlatform);
        stringBuffer.append('&');
        stringBuffer.append("version").append('=').append(encodeParam((String) objArr[1]));
        return stringBuffer.toString();
    }

    /**
     * Encodes form-style in UTF-8, so "a b&c" becomes "a+b%26c"; null passes through as null and
     * is the only input that skips encoding.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override // org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl
    public Map<String, String> getRequestHeader() {
        Hashtable hashtable = new Hashtable();
        // String concatenation keeps the header value non-null, which Hashtable requires.
        hashtable.put("Cookie", "P00001=" + PlayerPassportUtils.getAuthCookie() + ";");
        return hashtable;
    }

    @Override // org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl
    public boolean autoAddNetSecurityParams() {
        return true;
    }
}
