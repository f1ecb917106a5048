package com.velreren.baselib.utils;

import android.net.Uri;

/**
 * Safe reads of a URI's parts.
 */
public class ComicDao {
    private ComicDao() {
    }

    /**
     * The value of a query parameter; null when the URI has none or is not hierarchical.
     */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (UnsupportedOperationException | NullPointerException e) {
            return null;
        }
    }
}
