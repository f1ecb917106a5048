/*
 * Static switches and a dump path for scan debugging. The frame flag dumps every detected frame
 * and the result flag only aligned ones, and getSessionCache returns the dump directory, creating
 * it when missing.
 */
package com.velreren.financesdk.forpay.scan.detection;

import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;

import java.io.File;

/**
 * Helper for dump debug info while scanning.
 */
public class DumpHelper {
    private static boolean sDumpFrame = false;
    private static boolean sDumpResult = false;
    private static long sSessionTime = 0;
    private static String sPath = null;
    private static final String TAG = "DumpHelper";
    /**
     * Computed once, when the class loads, under the external storage root.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + File.separator + "_qybankcardscan_dumps" + File.separator;

    public static void setDumpFrame(boolean flag) {
        sDumpFrame = flag;
    }

    public static boolean isDumpFrame() {
        return sDumpFrame;
    }

    public static void setDumpResult(boolean flag) {
        sDumpResult = flag;
    }

    public static boolean isDumpResult() {
        return sDumpResult;
    }

    public static void endSession() {
        sSessionTime = -1;
        // After this, getSessionCache returns null.
        sPath = "";
    }

    public static String getSessionCache() {
        // A null or empty path means there is no session, so no directory is created.
        if (TextUtils.isEmpty(sPath)) {
            return null;
        }

        File file = new File(sPath);
        if (!file.exists() || !file.isDirectory()) {
            // mkdirs also creates missing parents; its outcome is only logged, so the path is
            // returned even if creation failed.
            boolean result = file.mkdirs();
            DbLog.i(TAG, "mkdir result: " + result);
        }

        return sPath;
    }
}
