package org.velreren.video.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text carried as Base64 by the id service (the OAID certificate).
 */
public class EncryptUtil {

    /**
     * The UTF-8 text the Base64 content holds; "" when it is empty or not Base64.
     */
    public static String decodeBase64(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }
}
