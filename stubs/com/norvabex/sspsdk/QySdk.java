/* Stand-in for the maker's SSP ad SDK (an ad service, not rebuilt): the members the ad component calls; no ad server is reached, so every load answers "no ad" through the listener's onError. */
package com.norvabex.sspsdk;

import android.content.Context;

public final class QySdk {
    private static volatile QyClient client;

    private QySdk() {
    }

    /** The client of the last init, or null before the first. */
    public static QyClient getAdClient() {
        return client;
    }

    public static synchronized QyClient init(Context context, QySdkConfig config) {
        client = new QyClient(context == null ? null : context.getApplicationContext(), config);
        return client;
    }
}
