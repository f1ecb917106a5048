package com.iqiyi.acg.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;

/**
 * The app's API server. The code names its API hosts (ProdUrls, TestUrls, URLConstants) under
 * ".example" or as fixed addresses; a request to one of them goes to the server that the setting
 * names instead: the "api_server_host" value of the app's settings (PluginSettings: scheme, host and
 * port), else this machine. The path is kept; any other url is left as it is.
 */
public final class ApiServerHost {

    public static final String KEY = "api_server_host";

    private static final String THIS_MACHINE = "http://127.0.0.1";

    private ApiServerHost() {
    }

    /** The server's base url, read when a request is built. */
    public static String base() {
        Context context = AppGlobals.appContext;
        String base = context == null ? null : PluginSettings.getInstance(context).getString(KEY);
        return TextUtils.isEmpty(base) ? THIS_MACHINE : base;
    }

    /** url with a ".example" host or a fixed address pointed at the setting's server. */
    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        if (host == null || !(host.endsWith(".example")
                || host.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !host.startsWith("127."))) {
            return url;
        }
        Uri server = Uri.parse(base());
        return uri.buildUpon().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
                .build().toString();
    }
}
