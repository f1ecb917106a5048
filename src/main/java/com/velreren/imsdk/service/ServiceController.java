/*
 * Starts and stops PPMessageService through explicit intents. The live instance from
 * PPMessageService.getInstance decides whether either call does anything. A start is skipped while
 * an instance exists, and a stop is skipped while none exists.
 */
package com.velreren.imsdk.service;

import android.content.Context;
import android.content.Intent;

import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.utils.IMLog;

public class ServiceController {

    private static void startServiceIntent(Intent intent) {
        // Uses the context held by ContextHolder, not a caller's context.
        ContextHolder.getContext().startService(intent);
    }

    public static void start() {
        try {
            IMLog.verbose("ServiceController", "ServiceController start");
            // getInstance is set in onCreate and cleared in onDestroy, so a start while the
            // service runs is skipped.
            if (PPMessageService.getInstance() == null) {
                Context context = ContextHolder.getContext();
                Intent i = new Intent(context, PPMessageService.class);
                startServiceIntent(i);
            }
        } catch (Exception ex) {
            // Any failure from startService is printed and swallowed, leaving the service not
            // started.
            ex.printStackTrace();
        }
    }

    public static void stop(Context context) {
        // A null context makes stop do nothing.
        if (null == context) {
            return;
        }
        IMLog.verbose("ServiceController", "ServiceController stop");
        if (PPMessageService.getInstance() != null) {
            Intent i = new Intent(context, PPMessageService.class);
            context.stopService(i);
        }
    }

}
