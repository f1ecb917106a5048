package org.velreren.basecore.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A parsed http(s) url whose host may be replaced by an IP (requests sent to a trusted IP that
 * the HTTP DNS gave for the url's host).
 */
public class HttpUrl {
    private final Uri mUri;
    private final String mHost;

    private HttpUrl(Uri uri, String host) {
        mUri = uri;
        mHost = host;
    }

    /**
     * @param url the url
     * @param ip  the host to put in the url's place, or null to keep the url's own
     * @return the url, or null when it is no http(s) url with a host
     */
    public static HttpUrl parse(String url, String ip) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
                || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        if (TextUtils.isEmpty(ip)) {
            return new HttpUrl(uri, uri.getHost());
        }
        String authority = uri.getPort() != -1 ? ip + ":" + uri.getPort() : ip;
        return new HttpUrl(uri.buildUpon().encodedAuthority(authority).build(), ip);
    }

    public String host() {
        return mHost;
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
