/*
 * Lazily created singleton that sets up the crash reporting library. It supplies app version data,
 * enables ANR capture and registers a callback that adds thread dumps to reports. setCustomData
 * initializes the library on demand before attaching a key-value pair, so it works even when init
 * has not run.
 */
package com.iqiyi.acg.monitor.report.crash;

import android.content.Context;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.trace.ThreadTraceUtil;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.generic.CrashReportParamsBuilder;
import com.qualafen.crashreporter.generic.ICrashCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {
    private static CrashReporter instance;

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    private CrashReporter() {
    }

    public void init(Context context){
        //请不要删除任何参数
        ICrashCallback appDataCallback = new ICrashCallback() {
            // Adds a dump of all threads under thread_trace only when state is true. A JSON error
            // leaves the object empty.
            @Override
            public JSONObject getAppData(String type, boolean state, int isSupport) {
                JSONObject jsonObject = new JSONObject();
                if (state){
                    try {
                        jsonObject.put("thread_trace", ThreadTraceUtil.dumpAllThreads());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;
            }

            // Nothing extra is done when a crash is reported.
            @Override
            public void onCrash(JSONObject jsonObject, int type, String triggerType) {

            }

            // Returning false leaves crash uploads enabled.
            @Override
            public boolean disableUploadCrash() {
                return false;
            }
        };

        // Sets the version parts, a log size of 500, the export key, the app version and a fixed
        // build number before build(). ANR capture is on, while debug and signal raising are off.
        CrashReportParamsBuilder builder = new CrashReportParamsBuilder();
        builder.setPf(DeviceInfo.getVersionMajor());
        builder.setP(DeviceInfo.getVersionMinor());
        builder.setP1(DeviceInfo.getVersionPatch());
        builder.setLogSize(500);
        builder.setMkey(AppInitializer.getExportKey());
        builder.setV(DeviceInfo.getAppVersion());
        builder.setBuildVersion(String.valueOf(50075));
        builder.setAnrEnable(true);
        builder.setDebug(false);
        builder.setCallback(appDataCallback);
        builder.setRaiseSignal(false);
        CrashReportParams params = builder.build();

        // The application context is passed, so the library holds no activity.
        com.qualafen.crashreporter.CrashReporter.getInstance().init(context.getApplicationContext(), params);
    }

    public void setCustomData(String key, String value){
        // Initializes first when the library has no instance or no context, using the global
        // application context.
        if (com.qualafen.crashreporter.CrashReporter.getInstance() == null || com.qualafen.crashreporter.CrashReporter.getInstance().getContext() == null){
            init(AppGlobals.appContext);
        }
        com.qualafen.crashreporter.CrashReporter.getInstance().setCustomData(key, value);
    }
}
