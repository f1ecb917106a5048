package com.iqiyi.video.qyplayersdk.contentbuy.ticketcloud.util;

import android.text.TextUtils;

import com.velreren.qytraffic.signing.HmacSigner;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the ticket-cloud requests: the HMAC (HmacSigner) of the request's fields, sorted by name
 * and joined as "name=value&...", with the host's sign key.
 */
public class TkCloudSignatureUtil {

    /** "" without a key or fields: nothing is signed, and the server refuses the request. */
    public static String sign(String key, Map<String, String> params) {
        if (TextUtils.isEmpty(key) || params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return HmacSigner.sign(text.toString().getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
    }

    /** Each field of the object as text; null for a null object. */
    public static Map<String, String> toStringMap(JSONObject object) {
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            map.put(name, object.optString(name, ""));
        }
        return map;
    }
}
