package com.iqiyi.passportsdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.velreren.android.video.ui.account.R;

/**
 * The passport server that requests go to. The code names its hosts under ".example"; a request
 * to one of them goes to the server the setting names instead: the "passport_server_host" value
 * of the SDK's preferences, else the psdk_server_host string (this machine). The SDK's init reads
 * the setting; other hosts are left as they are.
 */
public final class ServerHost {

    public static final String PREFS = "com.iqiyi.passportsdk.SharedPreferences";
    public static final String KEY = "passport_server_host";

    private static volatile String sBase;

    private ServerHost() {
    }

    /** Reads the setting (the SDK's init calls it). */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String base = prefs.getString(KEY, null);
        sBase = base == null || base.length() == 0 ? context.getString(R.string.psdk_server_host) : base;
    }

    /** The server's base url (scheme, host and port); null before the SDK read the setting. */
    public static String base() {
        return sBase;
    }

    /** url with a ".example" host pointed at the setting's server; any other url unchanged. */
    public static String resolve(String url) {
        String base = sBase;
        if (url == null || base == null) {
            return url;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        if (host == null || !host.endsWith(".example")) {
            return url;
        }
        Uri server = Uri.parse(base);
        return uri.buildUpon().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
                .build().toString();
    }
}
