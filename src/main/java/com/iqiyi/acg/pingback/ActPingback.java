package com.iqiyi.acg.pingback;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.biz.PingbackMaker;

import java.util.HashMap;
import java.util.Map;

/**
 * An act (user action) pingback that AcgPingbackService fills and sends after a delay: its type
 * is the params' t, and it goes out through the pingback library's act path.
 */
final class ActPingback {

    private final Map<String, String> params = new HashMap<>();
    private long delayMillis;

    private ActPingback() {
    }

    static ActPingback obtain() {
        return new ActPingback();
    }

    ActPingback ce(String ce) {
        params.put("ce", ce);
        return this;
    }

    /** Adds the params; a ce already set stays unless the params carry their own. */
    ActPingback setParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    ActPingback setDelayTimeInMillis(long delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    void send() {
        Pingback pingback = PingbackMaker.act(params.get("t"), params);
        pingback.setDelayTimeMillis(delayMillis);
        pingback.send();
    }
}
