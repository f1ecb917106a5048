package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;

/**
 * A player request that carries the network layer's security parameters. Used as it is (the
 * pingback adapter's requests), its url is the one set on it.
 */
public class PlayerRequestSafeImpl extends PlayerRequestImpl {

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        return getRequestUrl();
    }

    @Override
    public boolean autoAddNetSecurityParams() {
        return true;
    }
}
