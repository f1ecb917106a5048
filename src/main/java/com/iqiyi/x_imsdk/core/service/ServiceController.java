/*
 * Starts and stops PPMessageService through an Android context. A non-null
 * PPMessageService.getInstance() is taken to mean the service is already up. start() takes its
 * context from ContextHolder and logs and swallows any exception. stop() needs a context from the
 * caller and does nothing when it is null.
 */
package com.iqiyi.x_imsdk.core.service;

import android.content.Context;
import android.content.Intent;

import com.velreren.imsdk.ContextHolder;
import com.iqiyi.x_imsdk.core.utils.IMLog;

public class ServiceController {

    private static void startService(Intent intent) {
        ContextHolder.getContext().startService(intent);
    }

    public static void start() {
        try {
            IMLog.d("ServiceController", "ServiceController start");

            // While an instance exists, start() sends no second start request.
            if (PPMessageService.getInstance() == null) {
                startService(new Intent(ContextHolder.getContext(), PPMessageService.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        if (context == null) {
            return;
        }

        IMLog.d("ServiceController", "ServiceController stop");
        if (PPMessageService.getInstance() != null) {
            Intent intent = new Intent(context, PPMessageService.class);
            context.stopService(intent);
        }
    }

}
