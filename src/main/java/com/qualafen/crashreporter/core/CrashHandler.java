/*
 * Sends React Native JS error reports from a process-wide singleton. `init` stores the context,
 * process name and params. `reportRNException` wraps the message and stack in a JSON object. It
 * builds a target URL from network state and patch version, then posts the JSON as a form-encoded
 * `msg` field over `HttpURLConnection`. `init` must run before any report, because both the URL
 * builder and the sender read `mContext`. Exceptions at any step are printed and swallowed rather
 * than thrown to the caller.
 */
package com.qualafen.crashreporter.core;

import android.content.Context;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.RnJsErrorStatistics;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.iqiyi.pushsdk.log.DebugLog;
import com.qualafen.crashreporter.utils.DeliverUtils;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class CrashHandler {
    private static CrashHandler sInstance;

    private Context mContext;
    private String mProcessName;
    private CrashReportParams mParams;

    private Date mStartTime;
    private DateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    private CrashHandler() {
    }

    /**
     * Lazily creates the single instance; being synchronized keeps two concurrent first calls from
     * building two instances.
     */
    public static synchronized CrashHandler getInstance() {
        if (null == sInstance) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Calling this again replaces the stored context and params, and resets `mStartTime` to the
     * moment of the call.
     */
    public void init(final Context ctx, final String processName, CrashReportParams params) {
        mContext = ctx;
        mProcessName = processName;
        mParams = params;
        mStartTime = new Date();
    }

    public void reportRNException(String crashMsg, final String crashStack) {
        try {
            JSONObject json = new JSONObject();
            json.put("CrashMsg", crashMsg);
            json.put("CrashStack", crashStack);
            // The URL is built before `postCrashReport` checks connectivity, so an exception from
            // the URL builder or `JSONObject.put` is caught here and nothing is sent.
            postCrashReport(json, constructRNJsErrorUrl());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private String constructRNJsErrorUrl() {
        // The network flag is "1" when the network is off and "0" otherwise, and is passed as the
        // second argument of the statistics object.
        String errorReason = NetworkUtil.isNetworkOff(mContext) ? "1" : "0";
        String patchVerInfo = CrashReporter.getInstance().getPatchVersion();
        RnJsErrorStatistics jsErrorStats = new RnJsErrorStatistics((String) null, errorReason, "0", "", (String) null, "", patchVerInfo);
        return DeliverUtils.constructUrl(mContext, jsErrorStats);
    }

    private void postCrashReport(final JSONObject json, final String strUrl) {
        DebugLog.log("CrashHandler", "post crash report");
        // When offline the report is dropped, not queued or retried.
        if (NetworkUtil.isNetworkOff(mContext)) {
            DebugLog.log("CrashHandler", "network off");
            return;
        }

        HttpURLConnection conn = null;
        OutputStream output = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            output = conn.getOutputStream();
            // The body is the literal "msg=" followed by the JSON text after it passes through
            // `DeliverUtils.encoding`, matching the form content type set above.
            output.write("msg=".getBytes());
            String msg = DeliverUtils.encoding(json.toString());
            output.write(msg.getBytes());
            output.flush();
            // Blocks until the server replies; only status 200 is logged as success, so for
            // example a 201 or 204 is logged as a failure.
            int rlt = conn.getResponseCode();
            if (rlt == 200) {
                DebugLog.d("CrashHandler", "send crash report:success");
            } else {
                DebugLog.d("CrashHandler", "send crash report:fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != conn) {
                conn.disconnect();
            }
        }
    }
}
