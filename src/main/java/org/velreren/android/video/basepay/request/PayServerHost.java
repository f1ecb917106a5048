package org.velreren.android.video.basepay.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The pay server that the cashiers' requests go to. The code names its pay hosts under ".example";
 * a request to one of them goes to the server the setting names instead: the "pay_server_host"
 * value of the app's preferences (scheme, host and port), else the pay_server_host string (this
 * machine). Any other url is left as it is.
 */
public final class PayServerHost {

    public static final String KEY = "pay_server_host";

    private PayServerHost() {
    }

    /** The server's base url, read when a request is built. */
    public static String base() {
        Context context = ContextUtil.getApplicationContext();
        if (context == null) {
            return null;
        }
        String base = SharedPreferencesFactory.get(context, KEY, "");
        return TextUtils.isEmpty(base) ? context.getString(R.string.pay_server_host) : base;
    }

    /** url with a ".example" host pointed at the setting's server. */
    public static String resolve(String url) {
        String base = base();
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
