/*
 * Sends an HCPing heartbeat on a newly started thread, so the caller does not wait for it.
 */
package com.iqiyi.x_imsdk.core.handler;

import com.iqiyi.hcim.core.im.HCPing;

public class HeartbeatHandler {
    public static void pingOnThread() {
        new Thread(){
            @Override
            public void run() {
                HCPing.INSTANCE.sendHeartbeat();
            }
        }.start();
    }
}
