/*
 * Process-wide holder for the RequestExecutor and Ipv6Config that HttpRequest looks up. init()
 * sets the flag HttpRequest checks and runs the IPv6 setup.
 */
package com.velreren.net.adapter;

import android.content.Context;

public class NetManager {
    private static NetManager instance = null;

    private Ipv6Config ipv6Config = null;

    private boolean initialized = false;

    RequestExecutor requestExecutor = null;

    public static NetManager getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from making
        // another instance.
        if (null == instance) {
            synchronized (NetManager.class) {
                if (null == instance) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public NetManager setNetworkOperator(RequestExecutor executor) {
        this.requestExecutor = executor;
        return this;
    }

    public NetManager setInitiator(Ipv6Config v6Config) {
        this.ipv6Config = v6Config;
        return this;
    }

    public RequestExecutor getNetworkOperator() {
        return requestExecutor;
    }

    public Ipv6Config getInitiator() {
        return ipv6Config;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Call setInitiator before this, or its init never runs. HttpRequest uses requestExecutor
     * without a null check once this has run, so setNetworkOperator must come first.
     */
    public void init(Context context) {
        // The flag is set first, so it stays true even if ipv6Config.init throws; repeated calls
        // rerun that init.
        initialized = true;
        if (ipv6Config != null) {
            ipv6Config.init(context);
        }
    }
}
