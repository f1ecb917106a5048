/*
 * Sets up crash reporting for the app through a lazily created singleton. initCrash fills a
 * parameter builder with platform and version values from ComicUtilsModule and the export key from
 * AppInitializer. It enables ANR capture and supplies a callback that can add thread dumps to each
 * report. It then starts the reporter with the application context.
 */
package com.iqiyi.acg.biz.cartoon.crash;

import android.content.Context;

import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.trace.ThreadTraceUtil;
import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.generic.CrashReportParamsBuilder;
import com.qualafen.crashreporter.generic.ICrashCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashManager {

    private static CrashManager instance;

    private CrashManager() {

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static CrashManager getInstance() {
        if (instance == null) {
            instance = new CrashManager();
        }
        return instance;
    }

    public void initCrash(Context context) {
        ICrashCallback crashCallback = new ICrashCallback() {
            @Override
            public void onCrash(JSONObject dataObject, int processType, String cuaid) {}

            @Override
            public JSONObject getAppData(String threadName, boolean anrEnable, int foreground) {
                JSONObject params = new JSONObject();
                if (anrEnable) {
                    try {
                        params.put("thread_trace", ThreadTraceUtil.dumpAllThreads());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return params;
            }

            @Override
            public boolean disableUploadCrash() {
                return false;
            }
        };
        CrashReportParamsBuilder builder = new CrashReportParamsBuilder();
        builder.setPf(ComicUtilsModule.getPf());
        builder.setP(ComicUtilsModule.getP());
        builder.setP1(ComicUtilsModule.getP1());
        builder.setLogSize(500);
        builder.setMkey(AppInitializer.getExportKey());
        builder.setV(ComicUtilsModule.getAppVersion());
        builder.setAnrEnable(true);
        builder.setDebug(false);
        builder.setCallback(crashCallback);
        builder.setRaiseSignal(false);

        CrashReportParams param = builder.build();
        // The application context is passed, not the caller's context, so the reporter never keeps
        // a short-lived component such as an Activity.
        CrashReporter.getInstance().init(context.getApplicationContext(), param);
    }
}
