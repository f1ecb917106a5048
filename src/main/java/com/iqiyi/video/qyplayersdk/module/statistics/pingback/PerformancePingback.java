/*
 * Decides by a random draw whether to report a slow play start, then passes the report to the
 * shared business-error reporter and writes a debug log line. reportPlayStartException needs two
 * shared-preference values, the sample rate and the play start threshold; if either is unset (-1),
 * nothing is sent.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import android.content.Context;

import java.util.Random;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PerformancePingback {

    public static void reportPlayStartException(Context context, String subModule) {
        if (!canReport(context)) {
            return;
        }

        // The stored threshold only goes into the exception message; it is not compared with any
        // measured time here.
        int playStartTime = SharedPreferencesFactory.get(context, "PLY_START_THRESHOLD", -1);
        if (-1 == playStartTime) {
            return;
        }

        reportException(new Throwable("play start time exceed " + playStartTime),
                "PlyException", "PlyStart", subModule);
    }

    public static void reportException(Throwable throwable, String module, String submodule, String errorCode) {
        CommonInteractUtils.reportBizError(throwable, module, submodule, "2", errorCode);

        DebugLog.log("PlayerExceptionPingback", "PlyException", "throwable:", throwable.getMessage(),
                " module:", module, " submodule:", submodule, " content:", errorCode);
    }

    private static boolean canReport(Context context) {
        int sample = playerExceptionSampleRate(context);
        if (-1 == sample) {
            return false;
        }

        // 随机数范围 [0, 10000)
        int seed = new Random().nextInt(10000);

        DebugLog.log("PlayerExceptionPingback", "seed:" + seed + " sample:" + sample);

        // With a sample of 500, seeds 0 to 500 pass, so about 501 in 10000 calls report; a sample
        // of 0 still lets seed 0 through.
        return seed <= sample;
    }

    private static int playerExceptionSampleRate(Context context) {
        return SharedPreferencesFactory.get(context, "PLY_EXCEPT_SAMP", -1);
    }
}
