package com.iqiyi.passportsdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.iqiyi.psdk.base.PassportSdkFacade;

import org.velreren.android.video.ui.account.R;

/**
 * The passport server that requests go to. The code names its hosts under ".example"; a request
 * to one of them goes to the server the setting names instead: the "passport_server_host" value
 * of the SDK's preferences, else the psdk_server_host string (this machine). Other hosts are left
 * as they are.
 */
public final class ServerHost {

    public static final String PREFS = "com.iqiyi.passportsdk.SharedPreferences";
    public static final String KEY = "passport_server_host";

    private ServerHost() {
    }

    /** The server's base url (scheme, host and port), from the setting. */
    public static String base() {
        Context context = PassportSdkFacade.getAppContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String base = prefs.getString(KEY, null);
        return base == null || base.length() == 0 ? context.getString(R.string.psdk_server_host) : base;
    }

    /** url with a ".example" host pointed at the setting's server; any other url unchanged. */
    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        if (host == null || !host.endsWith(".example")) {
            return url;
        }
        String base = base();
        if (base == null) {
            return url;
        }
        Uri server = Uri.parse(base);
        return uri.buildUpon().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
                .build().toString();
    }
}
