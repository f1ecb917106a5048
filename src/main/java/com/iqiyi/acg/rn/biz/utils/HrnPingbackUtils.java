/*
 * Builds behavior and search pingback parameter maps and sends them through one lazily created
 * PingbackSender. Both public paths run on the RxJava Schedulers.io() scheduler and add the same
 * device, user and app fields. They then pass the map through replaceNullWithEmpty, so no value is
 * null before sending. The field values come from HrnComicUtils, UserInfoModule, DeviceInfo and
 * android.os.Build.
 */
package com.iqiyi.acg.rn.biz.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class HrnPingbackUtils {
    /**
     * Created by ensureApi on the first send and reused by every later one.
     */
    private static PingbackSender mPingbackModule;

    private static void ensureApi(Context context) {
        if (mPingbackModule == null) {
            mPingbackModule = new PingbackSender();
        }
    }

    public static void sendBehaviorPingback(String t, String rpage, String block, String rseat, String bookid, Context context) {
        // Delegates with no extra fields.
        sendBehaviorPingback(t, rpage, block, rseat, bookid, null, context);
    }

    /**
     * Collects pingback fields on the Schedulers.io() scheduler and sends them there. The caller
     * returns immediately.
     */
    public static void sendBehaviorPingback(final String t, final String rpage, final String block, final String rseat, final String bookid, final Map<String, String> extrasPingbackInfo, Context context) {
        ensureApi(context);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // Extras go in first, so any fixed key put below with the same name replaces the
                // caller's value.
                if(extrasPingbackInfo != null) {
                    map.putAll(extrasPingbackInfo);
                }
                map.put("p1", "2_24_250");
                // rn is a random integer from 0 to 999 inclusive, since Math.random() is always
                // below 1.
                map.put("rn", "" + (int) (Math.random() * 1000));
                map.put("rpage", rpage);
                // block, rseat and bookid are added only when non-empty, while rpage and t are
                // always put, possibly as null until replaced below.
                if (!TextUtils.isEmpty(block)) {
                    map.put("block", block);
                }
                if (!TextUtils.isEmpty(rseat)) {
                    map.put("rseat", rseat);
                }
                if (!TextUtils.isEmpty(bookid)) {
                    map.put("bookid", bookid);
                }
                map.put("ss", AppInitializer.getExportKey());
                map.put("pu", HrnComicUtils.getUserId(context));
                map.put("stime", Long.toString(System.currentTimeMillis()));
                map.put("u", HrnComicUtils.getQiyiId(context));
                map.put("qyidv2", HrnComicUtils.getQiyiIdV2(context));
                map.put("t", t);
                map.put("mhv", DeviceInfo.getAppVersion());
                map.put("cvip", UserInfoModule.getCVip());
                map.put("v", DeviceInfo.getAppVersion());
                map.put("ua_model", Build.MODEL);
                map.put("os", Build.VERSION.RELEASE);
                map.put("iqid", DeviceInfo.getIqid(context));
                map.put("biqid", DeviceInfo.getBaseIqid(context));
                replaceNullWithEmpty(map);
                mPingbackModule.sendBehavior(map, t, rpage, block, rseat, bookid);
            }
        });
    }

    public static void sendBehaviorPingback(final Map<String, String> pingbackInfo, Context context) {
        ensureApi(context);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The caller's map is used directly, not copied. The fields below are written into
                // it on the io thread, so the caller sees them afterwards and must not change the
                // map while the task runs.
                Map<String, String> map = pingbackInfo;
                map.put("p1", "2_24_250");
                map.put("rn", "" + (int) (Math.random() * 1000));
                map.put("pu", UserInfoModule.getUserId());
                map.put("mhv", DeviceInfo.getAppVersion());
                map.put("stime", Long.toString(System.currentTimeMillis()));
                map.put("u", HrnComicUtils.getQiyiId(context));
                map.put("qyidv2", HrnComicUtils.getQiyiIdV2(context));
                map.put("cvip", UserInfoModule.getCVip());
                map.put("ss", AppInitializer.getExportKey());
                map.put("os", Build.VERSION.RELEASE);
                map.put("v", DeviceInfo.getAppVersion());
                map.put("ua_model", Build.MODEL);
                // The device ids here are read with AppGlobals.appContext instead of the passed
                // Context.
                map.put("iqid", DeviceInfo.getIqid(AppGlobals.appContext));
                map.put("biqid", DeviceInfo.getBaseIqid(AppGlobals.appContext));
                replaceNullWithEmpty(map);
                // Search pingbacks go through sendSearchPingback, while the other overload sends
                // through sendBehavior with its separate fields.
                mPingbackModule.sendSearchPingback(map);
            }
        });
    }

    /**
     * Returns at once when CollectionUtils reports the map empty. Only values of existing keys are
     * replaced, which is not a structural change, so the HashMap built above can be updated while
     * its keySet is iterated.
     */
    private static void replaceNullWithEmpty(Map<String, String> pingbackInfo) {
        if (CollectionUtils.isEmpty(pingbackInfo)) return;
        for (String key : pingbackInfo.keySet()) {
            if (pingbackInfo.get(key) == null) {
                pingbackInfo.put(key, "");
            }
        }
    }
}
