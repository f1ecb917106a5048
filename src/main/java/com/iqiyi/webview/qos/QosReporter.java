package com.iqiyi.webview.qos;

import android.os.SystemClock;

import com.iqiyi.webview.log.Logger;

/**
 * Fills a page's PingbackWrapper as the page loads and reports it once, when the page goes away.
 * Every call takes a null record and does nothing with it.
 */
public class QosReporter {
    private static final String TAG = "QosReporter";

    public static void onLoadUrl(PingbackWrapper pb) {
        if (pb != null && pb.loadUrlTime == 0) {
            pb.loadUrlTime = SystemClock.elapsedRealtime();
        }
    }

    public static void onPageStarted(PingbackWrapper pb) {
        if (pb != null && pb.pageStartedTime == 0) {
            pb.pageStartedTime = SystemClock.elapsedRealtime();
        }
    }

    public static void onPageFinished(PingbackWrapper pb) {
        if (pb != null && pb.pageFinishedTime == 0) {
            pb.pageFinishedTime = SystemClock.elapsedRealtime();
        }
    }

    public static void reportMainFrameError(PingbackWrapper pb) {
        if (pb != null) {
            pb.mainFrameError = true;
        }
    }

    public static void onDestroy(PingbackWrapper pb) {
        if (pb == null || pb.reported) {
            return;
        }
        pb.reported = true;
        Logger.info(TAG, "page qos: type=" + pb.getType() + " url=" + pb.getUrl() + " load=" + pb.getLoadDuration()
                + "ms error=" + pb.isMainFrameError());
    }
}
