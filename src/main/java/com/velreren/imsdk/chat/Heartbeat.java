/*
 * Sends one HCPing heartbeat on a new thread per call, so startHeartbeat returns without waiting
 * for it.
 */
package com.velreren.imsdk.chat;

import com.iqiyi.hcim.core.im.HCPing;

public class Heartbeat{

    public static void startHeartbeat() {
        new Thread(){
            @Override
            public void run() {
                HCPing.INSTANCE.sendHeartbeat();
            }
        }.start();
    }

}
