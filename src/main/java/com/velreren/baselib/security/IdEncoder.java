package com.velreren.baselib.security;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a device id (IMEI and the like) for a url parameter: its UTF-8 bytes in URL-safe Base64
 * without padding or line breaks, so the id goes out neither in plain text nor escaped.
 */
public class IdEncoder {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encode(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), FLAGS);
    }
}
