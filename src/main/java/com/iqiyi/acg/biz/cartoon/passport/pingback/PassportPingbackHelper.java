/*
 * Sets up and starts the pingback reporting library. It builds an initializer on the given context
 * with a fixed business key and the app's network adapter, with debug mode off, QoS monitoring on
 * and cloud control off. It then makes the same key the default, starts the manager and adds one
 * global parameter.
 */
package com.iqiyi.acg.biz.cartoon.passport.pingback;

import android.content.Context;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.pingback.PingbackNetworkAdapter;

import org.velreren.android.pingback.PingbackInitializer;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;

public class PassportPingbackHelper {

    public static void initPingback(Context context) {
        context.getApplicationContext();
        initPingback(context, null);
    }

    public static void initPingback(Context context, PingbackContext pingbackContext) {
        new PingbackInitializer(context,
                "2_24_250",
                new PingbackNetworkAdapter(AppGlobals.appContext))
                .setDebugMode(false)
                .setMonitorQos(true)
                .setCloudControl(false)
                .initAndGet();

        // The key passed to the initializer becomes the default for events sent without their own
        // key.
        PingbackManager.setDefaultBizKey("2_24_250");
        PingbackManager.start();

        PingbackManager.addGlobalParameter("grpid", "-1923394993");
    }
}
