/*
 * Builds and sends pingback reports on how long CSS files take to load and parse, and whether they
 * failed. Each public report method fixes the source ("network", "disk_cache" or "internal") and
 * the stage ("css_load" or "css_parse"), then passes everything to sendReport. sendReport drops
 * the event if the debug switch turns CSS pingbacks off, or if it is a non-failure and this
 * process was not sampled. Otherwise it fills a parameter map and posts it to qosUrl.
 */
package com.velreren.qyui.res;

import android.text.TextUtils;

import com.velreren.qyui.util.DebugSwitch;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.velreren.android.pingback.biz.PingbackMaker;

public final class CssPerformanceReporter {

    private static Random random = new Random();
    /**
     * SAMPLED's initializer calls nextInt with this value. Static fields run in textual order, so
     * random and sampleRate must stay declared above SAMPLED.
     */
    private static int sampleRate = (int) DebugSwitch.getInstance().getCssSampleRate();

    public static String qosUrl = "http://pingback.example/qos";
    /**
     * t and ct are read on every send, so reassigning these public fields changes all later
     * reports.
     */
    public static String pingbackType = "9";
    public static String cssStartCode = "css_start";

    // Decided once per process: non-failure reports are sent with a probability of 1 / sampleRate
    private static final boolean SAMPLED = random.nextInt(sampleRate) == 0;

    // ======================================文件加载===========================================

    public static void reportNetworkLoad(String ext, long use, String techType) {
        sendReport(ext, "network", "css_load", use, false, null, techType);
    }

    public static void reportNetworkLoadFailure(String ext, long use, String errorCode) {
        // Unlike the other failure methods, this one passes a null techType, so network load
        // failures never carry diy_tech_type.
        sendReport(ext, "network", "css_load", use, true, errorCode, null);
    }

    public static void reportDiskCacheLoad(String ext, long use, String techType) {
        sendReport(ext, "disk_cache", "css_load", use, false, null, techType);
    }

    public static void reportDiskCacheLoadFailure(String ext, long use, String errorCode, String techType) {
        sendReport(ext, "disk_cache", "css_load", use, true, errorCode, techType);
    }

    // ======================================文件解析=============================================

    public static void reportInternalParse(String ext, long use, String techType) {
        sendReport(ext, "internal", "css_parse", use,false, null, techType);
    }

    public static void reportInternalParseFailure(String ext, long use, String errorCode, String techType) {
        sendReport(ext, "internal", "css_parse", use, true, errorCode, techType);
    }

    public static void reportNetworkParse(String ext, long use, String techType) {
        sendReport(ext, "network", "css_parse", use, false, null, techType);
    }

    public static void reportNetworkParseFailure(String ext, long use, String errorCode, String techType) {
        sendReport(ext, "network", "css_parse", use, true, errorCode, techType);
    }

    public static void reportDiskCacheParse(String ext, long use, String techType) {
        sendReport(ext, "disk_cache", "css_parse", use, false, null, techType);
    }

    public static void reportDiskCacheParseFailure(String ext, long use, String errorCode, String techType) {
        sendReport(ext, "disk_cache", "css_parse", use, true, errorCode, techType);
    }

    public static void sendReport(String ext,
                                  String start,
                                  String point,
                                  long use,
                                  boolean fail,
                                  String errorCode,
                                  String techType) {
        // The switch is checked on each call, but the sampling decision behind shouldReport is
        // fixed for the whole process.
        if(!DebugSwitch.getInstance().isCssPingbackEnabled()) return;
        if (!shouldReport(fail)) return;

        Map<String, String> params = new HashMap<>();

        // 固定参数
        params.put("t", pingbackType);
        params.put("ct", cssStartCode);

        // diy 参数
        if(!TextUtils.isEmpty(start)) {
            params.put("diy_start_from", start);
        }
        params.put("diy_point", point);
        params.put("diy_cost", String.valueOf(use));
        params.put("diy_fail", fail ? "1" : "0");

        if(!TextUtils.isEmpty(errorCode)) {
            params.put("diy_fail_code", errorCode);
        }

        if (!TextUtils.isEmpty(techType)) {
            params.put("diy_tech_type", techType);
        }
        // Failures are always sent, so they report a rate of 1. Sampled successes report the
        // configured rate: with a rate of 100, one received success stands for about 100 events.
        params.put("diy_sample_rate", fail ? "1" : String.valueOf(sampleRate));
        params.put("diy_ext", ext);
        params.put("diy_debug", DebugSwitch.Companion.isDebug() ? "1" : "0");
        params.put("osv", DebugSwitch.getDeviceInfo().getOsVersion());
        params.put("brand", DebugSwitch.getDeviceInfo().getBrand());
        // The map is sent with POST rather than GET.
        PingbackMaker.custom(qosUrl, params, false).usePostMethod().send();
    }

    // Failures are always reported; other events only when this process was sampled
    private static boolean shouldReport(boolean fail) {
        // Failures skip sampling entirely.
        if (fail) return true;
        return SAMPLED;
    }

}
