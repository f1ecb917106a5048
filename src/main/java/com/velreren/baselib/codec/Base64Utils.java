package com.velreren.baselib.codec;

import android.util.Base64;

/**
 * Base64 that answers null instead of throwing on text that is not Base64.
 */
public class Base64Utils {

    private Base64Utils() {
    }

    /** flags: android.util.Base64's (DEFAULT, NO_WRAP, URL_SAFE ...). */
    public static byte[] decode(String text, int flags) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, flags);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
