/*
 * Holds one process-wide CupidInitCallback and forwards Cupid initialisation notices to it.
 * setCupidInitCallback must run before notifyCupidInit, or the notice is silently dropped.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.util.AdInfo;

public class CupidInitHelper {
    private static CupidInitCallback callback;

    public static void setCupidInitCallback(CupidInitCallback cb) {
        // Replaces any earlier callback; passing null unregisters it.
        callback = cb;
    }

    public static void notifyCupidInit(Context context, AdInfo adInfo, CupidInitResult result) {
        if (callback != null) {
            callback.onCupidInit(context, adInfo, result);
        }
    }
}
