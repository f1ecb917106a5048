/*
 * Builds statistics events for split module install steps and sends them through PingbackMaker
 * under the "qigsaw" key. report joins the module names with "-" and sets the sample rate: 100
 * when the joined name contains "aiapps", otherwise 1. send2 adds the action, name, lower-cased
 * brand and debug flag. Actions listed in reportActions pass through a per-rate sampling draw. In
 * debug builds nothing is sent unless forceReport is set.
 */
package com.velreren.qigsaw_ext;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.biz.PingbackMaker;

public class QigsawStatReporter {

    /**
     * When true, sending goes ahead in debug builds and sampling is bypassed.
     */
    private static boolean forceReport;

    private static Random random = new Random();

    private static List<String> reportActions = Arrays.asList("startup", "download_succ", "install_succ", "load_succ", "launch_succ");

    /**
     * Keyed by the rate as a string and drawn once per process, so every sampled event with the
     * same rate is either always sent or always dropped.
     */
    private static ConcurrentHashMap<String, Boolean> sampleCache = new ConcurrentHashMap<>();

    /**
     * The caller's extra map is changed in place, since keys are added to it.
     */
    public static void report(ArrayList<String> moduleNames, String action, Map<String, String> extra) {
        StringBuilder sb = new StringBuilder();
        if (moduleNames != null) {
            for (String name : moduleNames) {
                // Separator goes only between names: ["a", "b"] becomes "a-b".
                if (!TextUtils.isEmpty(sb)) {
                    sb.append("-");
                }
                sb.append(name);

            }
        }
        if (extra == null) {
            extra = new HashMap<>();
        }
        extra.put("plugin_type", "Qigsaw");
        int simpleRate;
        if (sb.toString().contains("aiapps")) {
            simpleRate = 100;
        } else {
            simpleRate = 1;
        }
        extra.put("simple_rate", String.valueOf(simpleRate));
        send2(sb.toString(), action, extra, simpleRate);
    }

    private static void send2(String moduleName, String action, Map<String, String> extra, int simpleRate) {
        if (DebugLog.isDebug() && !forceReport) {
            return;
        }
        extra.put("actiontype", action);
        extra.put("name", moduleName);
        try {
            // Brand is lower-cased and URL-encoded; if encoding fails, the error is only printed
            // and "brand" is omitted.
            extra.put("brand", URLEncoder.encode(Build.BRAND.toLowerCase(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        extra.put("debug", DebugLog.isDebug() ? "1" : "0");
        // Sampled actions are sent only when the rate's cached draw hits.
        if (reportActions.indexOf(action) >= 0) {
            boolean shouldReport = forceReport || shouldSample(simpleRate);
            if (shouldReport) {
                PingbackMaker.qos("qigsaw", extra, 1000L).send();
            }
        } else {
            // Unsampled actions are always sent, and their rate is overwritten to "1".
            extra.put("simple_rate", "1");
            PingbackMaker.qos("qigsaw", extra, 1000L).send();
        }
    }

    private static boolean shouldSample(int simpleRate) {
        String key = String.valueOf(simpleRate);
        if (sampleCache.containsKey(key)) {
            return sampleCache.get(key);
        } else {
            // A rate of 1 always passes, since nextInt(1) is 0. A rate of 100 passes with a
            // 1-in-100 chance, and the result is then cached.
            Boolean shouldSample = random.nextInt(simpleRate) == 0;
            sampleCache.put(key, shouldSample);
            return shouldSample;
        }
    }
}
