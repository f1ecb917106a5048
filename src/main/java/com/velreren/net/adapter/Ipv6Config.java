/*
 * Chainable IPv6 settings (connect timeout, IPv4 fallback, listener) whose init NetManager.init
 * runs with its Context.
 */
package com.velreren.net.adapter;

import android.content.Context;

import com.velreren.net.adapter.ipv6.IPv6ConnectionListener;

public interface Ipv6Config {
    void init(Context context);

    Ipv6Config ipv6SetConnTimeout(int t);

    Ipv6Config ipv6AutoFallbackV4(boolean fallback);

    Ipv6Config ipv6ConnectionListener(IPv6ConnectionListener iPv6ConnectionListener);
}
