package com.iqiyi.acg.monitor.report.crash;

import android.content.Context;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.trace.ThreadTraceUtil;
import com.qualafen.crashreporter.a21aux.b;
import com.qualafen.crashreporter.a21aux.d;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {
    private static CrashReporter instance;

    /**
     * Synchronized, so concurrent first callers share one instance.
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
        d appDataCallback = new d() {
            @Override
            public JSONObject a(String type, boolean state, int isSupport) {
                JSONObject jsonObject = new JSONObject();
                if (state){
                    try {
                        jsonObject.put("thread_trace", ThreadTraceUtil.getThreadTrace());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;
            }

            @Override
            public void a(JSONObject jsonObject, int type, String triggerType) {

            }

            @Override
            public boolean a() {
                return false;
            }
        };

        b builder = new b();
        builder.e(DeviceInfo.getVersionMajor());
        builder.c(DeviceInfo.getVersionMinor());
        builder.d(DeviceInfo.getVersionPatch());
        builder.a(500);
        builder.b(AppInitializer.getExportKey());
        builder.f(DeviceInfo.getAppVersion());
        builder.a(String.valueOf(50075));
        builder.a(true);
        builder.b(false);
        builder.a(appDataCallback);
        builder.c(false);
        com.qualafen.crashreporter.a21aux.a params = builder.a();

        // Only the application context is passed on, never the caller's own context.
        com.qualafen.crashreporter.a.d().a(context.getApplicationContext(), params);
    }

    public void setCustomData(String key, String value){
        // If either lookup returns null, initializes with the application-wide context first, then
        // stores the pair.
        if (com.qualafen.crashreporter.a.d() == null || com.qualafen.crashreporter.a.d().b() == null){
            init(AppGlobals.appContext);
        }
        com.qualafen.crashreporter.a.d().a(key, value);
    }
}
