/*
 * Holds the global dump switches and a per-session directory under external storage where
 * detection frames are saved. getSessionCache returns a path only after startSession has run.
 * After endSession clears the path, it returns null again.
 */
package org.velreren.android.video.pay.wallet.scan.detection;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import com.iqiyi.pushsdk.log.DebugLog;

public class DumpHelper {
    private static final String TAG = DumpHelper.class.getSimpleName();

    /**
     * Each session gets its own subdirectory under this root, named by the session's start time in
     * milliseconds.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + File.separator + "_qybankcardscan_dumps" + File.separator;

    /**
     * Read by the detector handler: sDumpFrame saves every frame, while sDumpResult saves only
     * aligned ones.
     */
    public static boolean sDumpFrame = false;
    public static boolean sDumpResult = false;

    private static long sSessionTime = 0;
    private static String sPath = null;

    private DumpHelper() {
    }

    public static void startSession() {
        sSessionTime = System.currentTimeMillis();
        sPath = PATH + sSessionTime + File.separator;
        DebugLog.d(TAG, "Dump Session start: " + sSessionTime);
    }

    public static void endSession() {
        sSessionTime = -1;
        sPath = "";
    }

    /**
     * Creates the session directory on first use. A failed mkdirs is only logged, and the path is
     * still returned.
     */
    public static String getSessionCache() {
        String cacheDir = null;

        if (!TextUtils.isEmpty(sPath)) {
            cacheDir = sPath;

            File cache = new File(cacheDir);

            if (!cache.exists() || !cache.isDirectory()) {
                boolean result = cache.mkdirs();
                DebugLog.d(TAG, "mkdir result: " + result);
            }
        }

        return cacheDir;
    }

    public static String getRootPath() {
        return PATH;
    }
}
