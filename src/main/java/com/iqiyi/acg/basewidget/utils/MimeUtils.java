/*
 * Two GIF checks: one compares a MIME type ignoring case, the other tests a URL's lowercase
 * ending.
 */
package com.iqiyi.acg.basewidget.utils;

import android.text.TextUtils;

public class MimeUtils {

    public static boolean isGif(String mimeType) {
        return "image/gif".equalsIgnoreCase(mimeType);
    }

    public static boolean ifGifSuffix(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif");
    }
}
