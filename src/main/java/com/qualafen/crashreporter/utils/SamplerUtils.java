/*
 * Decides random sampling and builds a crash or ANR report as a JSONObject. analysisDecimal turns
 * a decimal rate string into a numerator and denominator pair of the kind isSampler takes.
 * constructCommonLog fills one object in order: build version, traces, logcat main and events
 * output, the process thread list, start and crash times and device info. It then hands that
 * object to the report callback and attaches the callback's app data, which insertLifeCycleTrace
 * enriches with the lifecycle trace. START_APP_TIME and TIME_FORMATTER are static state shared by
 * every report.
 */
package com.qualafen.crashreporter.utils;


import com.iqiyi.pushsdk.log.DebugLog;
import android.content.Context;

import com.qualafen.crashreporter.core.ApmLifecycleObserver;
import com.qualafen.crashreporter.core.block.AppSessionMonitor;
import com.qualafen.crashreporter.generic.CrashReportParams;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SamplerUtils {
    /**
     * Shared by constructCommonLog for both timestamps; the output has milliseconds and a numeric
     * zone offset, and the default locale is taken once at class initialization.
     */
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

    /**
     * Captured once when the class is initialized, so every report gives the same "sttm" value for
     * the life of the process.
     */
    private static final long START_APP_TIME = System.currentTimeMillis();

    /**
     * nextInt(total) yields 0..total-1, so the check passes for sampler of total outcomes. For
     * example, sampler 4 and total 100 passes about 4 times in 100, and sampler >= total always
     * passes. A total of 0 or less makes nextInt throw.
     */
    public static boolean isSampler(int sampler, int total) {
        Random rand = new Random();
        return rand.nextInt(total) < sampler;
    }

    /**
     * Returns {numerator, denominator} and clamps the value to [0, 1] first; "0.25" gives {25,
     * 100}, "0.125" gives {125, 1000}, "1" or "1.5" give {100, 100}, and "-0.3" gives {0, 100}.
     */
    public static int[] analysisDecimal(String decimal) {
        int[] res = {0, 100};
        int denominator = 1;
        double value = 1d;
        try {
            value = Double.parseDouble(decimal);
            if (value > 1) {
                value = 1;
            } else if (value < 0) {
                value = 0;
            }
            // Compares with a tolerance because the parsed double may not be exactly 0 or 1.
            if (Math.abs(value - 1) < 0.0000001) {
                res[0] = 100;
                res[1] = 100;
                return res;
            } else if (Math.abs(value) < 0.0000001) {
                res[0] = 0;
                res[1] = 100;
                return res;
            } else {
                // The denominator comes from the digit count after the point in the original text,
                // not from the parsed value, so "0.50" gives {50, 100} while "0.5" gives {5, 10}.
                int denominatorLen = decimal.length() - decimal.indexOf(".") - 1;
                if (denominatorLen <= 0) {
                    res[0] = 0;
                    res[1] = 100;
                    return res;
                }
                // The cast saturates at Integer.MAX_VALUE when there are more than nine fraction
                // digits, and the numerator is then computed against that value.
                res[1] = (int) Math.pow(10, decimal.length() - decimal.indexOf(".") - 1);
                denominator = res[1];
            }
            // Rounds to the nearest integer so floating-point error does not lose a unit.
            res[0] = (int) Math.round(denominator * value);
        } catch (Exception e) {
            // A null or unparsable string, or any other failure, falls back to a zero rate of 0 in
            // 100.
            res[0] = 0;
            res[1] = 100;
        }
        return res;
    }

    /**
     * An exception at any step stops the filling and the partly filled object is still returned.
     * The callback's onCrash sees the object before "AppData" is added.
     */
    public static JSONObject constructCommonLog(Context context, String traces, String pageName, CrashReportParams reportParams, int appStatus) {
        JSONObject exceptionObject = new JSONObject();
        try {
            exceptionObject.put("bv", reportParams.getBuildVersion());

            //----------------------anr--------------------------------
            exceptionObject.put("traces", traces);

            DebugLog.d("SamplerUtils", "fill logcat");
            {
                // -d dumps the buffer and exits, -t keeps only the last getLogSize() lines, and
                // *:D keeps Debug level and above. stderr is merged into the output, which is
                // URL-encoded as UTF-8.
                Process logcatproc = new ProcessBuilder().command("/system/bin/logcat", "-v", "threadtime", "-t", String.valueOf(reportParams.getLogSize()), "-d", "*:D").redirectErrorStream(true).start();
                exceptionObject.put("log", URLEncoder.encode(CommonUtils.inputStreamToString(logcatproc.getInputStream()), "UTF-8"));
            }
            {
                // Same dump taken from the events buffer instead of the main buffer.
                Process logcatproc = new ProcessBuilder().command("/system/bin/logcat", "-v", "threadtime", "-b", "events", "-t", String.valueOf(reportParams.getLogSize()), "-d").redirectErrorStream(true).start();
                exceptionObject.put("events", URLEncoder.encode(CommonUtils.inputStreamToString(logcatproc.getInputStream()), "UTF-8"));
            }
            String pid = String.valueOf(android.os.Process.myPid());
            {
                // Lists the threads of this process; unlike the logcat output, this text is stored
                // without URL encoding.
                Process logcatproc = new ProcessBuilder().command("ps", "-t", pid).redirectErrorStream(true).start();
                exceptionObject.put("threads", CommonUtils.inputStreamToString(logcatproc.getInputStream()));
            }

            //----------------------crash & anr----------------------------
            exceptionObject.put("sttm", TIME_FORMATTER.format(START_APP_TIME));
            exceptionObject.put("crtm", TIME_FORMATTER.format(new Date()));

            CommonUtils.fillDeviceinfoForANR(context, exceptionObject);

            //----------------------user callback----------------------------
            reportParams.getCallback().onCrash(exceptionObject, appStatus, "");

            //-----------------------fill business data----------------------
            JSONObject jsonPageDta = reportParams.getCallback().getAppData(pageName, true, appStatus);
            // The result is not used because the method adds its keys to jsonPageDta in place; a
            // null jsonPageDta is passed through unchanged.
            insertLifeCycleTrace(jsonPageDta);
            exceptionObject.put("AppData", jsonPageDta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exceptionObject;
    }

    /**
     * Adds "LastPage", the class name of the newest trace entry, and "LifeCycleTrace", the
     * toString of the whole list. It returns the same object, left unchanged when the argument is
     * null or the trace list is empty.
     */
    public static JSONObject insertLifeCycleTrace(JSONObject jsonObject) {
        if (jsonObject == null) {
            return jsonObject;
        }

        LinkedList<ApmLifecycleObserver.LifeCycleTraceLog> logList = AppSessionMonitor.getInstance().getApmLifecycleObserver().getLifeCycleTrace();
        if (logList.size() <= 0) {
            return jsonObject;
        }

        String crashPage = logList.getLast().getClassName();
        String lifeCycleTrace = logList.toString();

        try {
            jsonObject.put("LastPage", crashPage);
            jsonObject.put("LifeCycleTrace", lifeCycleTrace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
