/*
 * String helpers that swap a URL between http and https and append a qyid query parameter while
 * keeping any fragment last.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;

import org.velreren.context.QyContext;

public class UrlHelper {

    public static String toHttp(String url) {
        return url.replaceFirst("https", "http");
    }

    public static String toHttps(String url) {
        if (url.startsWith("https")) {
            return url;
        }
        return url.replaceFirst("http", "https");
    }

    public static String appendQyid(Context mContext, String url) {
        String qyid = "qyid=" + QyContext.getQiyiId(mContext);
        String tail = "";

        // E.g. "a?b=1#top" becomes "a?b=1&qyid=X#top": the fragment is cut off and re-attached
        // after qyid, and no separator is added when the URL already ends in "?" or "&".
        int index = url.indexOf("#");
        if (index > -1) {	// contains '#'
            tail = url.substring(index);
            url = url.substring(0, index);
            qyid = qyid + tail;
        }
        if(url.contains("?")){
            if ( url.endsWith("?") || url.endsWith("&")) {
                url = url + qyid;
            } else {
                url = url + "&" + qyid;
            }
        } else {
            url = url + "?" + qyid;
        }
        return url;
    }
}
