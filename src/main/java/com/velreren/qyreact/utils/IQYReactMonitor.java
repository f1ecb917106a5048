package com.velreren.qyreact.utils;

import android.content.Context;

/**
 * The app's performance records of its React pages: timed spans, bundle downloads and starts.
 */
public interface IQYReactMonitor {
    void start(String tag);

    void end(String tag);

    void postBundleDownloadInfo(Context context, String bizId);

    void postStartUpInfo(Context context, boolean success, String module, int singleCrashCount, String extra);
}
