package com.iqiyi.video.download.deliver;

import android.app.Service;

/**
 * The download service's alive reports: register is sent once when the service has started (the
 * startup QoS pingback, a new session), unregister each hour after that (the heartbeat of the
 * same session).
 */
public class DownTaskRegister {

    private DownTaskRegister() {
    }

    public static void register(Service service) {
        DownloadAliveQosHelper.sendStartupPingback(service);
    }

    public static void unregister(Service service) {
        DownloadAliveQosHelper.sendHeartbeat(service);
    }
}
