/*
 * Runs work off or on the UI thread: background jobs go to the job manager under the "share" tag,
 * and UI work is posted to a main-looper Handler.
 */
package com.velreren.share.utils;

import android.os.Handler;
import android.os.Looper;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class ThreadUtils2 {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable r) {
        JobManagerUtils.postRunnable(r, "share");
    }

    public static void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }
}
