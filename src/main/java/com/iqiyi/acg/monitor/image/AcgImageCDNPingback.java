/*
 * Sends image CDN monitoring pingbacks. sendMonitorPingback schedules a task on the RxJava io
 * scheduler. That task builds a fresh map of device, user and app fields and hands it, with the
 * rpage and block strings, to the one PingbackSender held by the enum instance. Parameters are
 * gathered when the task runs, so stime and rn reflect that moment.
 */
package com.iqiyi.acg.monitor.image;

import android.os.Build;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片cdn打点
 */
enum AcgImageCDNPingback {

    /**
     * Single enum instance holding one PingbackSender for all sends.
     */
    INSTANCE;

    private PingbackSender mPingbackModule = new PingbackSender();

    /**
     * 发送统计数据
     */
    private void doSendMonitorPingback(Map<String, String> params, String rpageString, String blockString) {
        mPingbackModule.sendTypedPingback(params, rpageString, blockString);
    }

    /**
     * 获得请求参数
     */
    protected static Map<String, String> getCommonPingbackParam(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("p1", "2_24_250");
        params.put("u", DeviceIds.getChannel(AppGlobals.appContext));
        params.put("qyidv2", DeviceIds.getQiyiIdV2(AppGlobals.appContext));
        // pu is added only for logged-in users; every other key is put on each call.
        if (UserInfoModule.isLogin()) {
            params.put("pu", UserInfoModule.getUserId());
        }

        params.put("cvip", UserInfoModule.getCVip());
        params.put("v", DeviceInfo.getAppVersion() );

        // rn is an integer from 0 to 999, because the cast truncates; for example, Math.random()
        // of 0.9997 gives 999.7 and then 999.
        params.put("rn", "" + (int)(Math.random() * 1000));
        params.put("ua_model", Build.MODEL);
        params.put("ua", Build.MODEL);
        params.put("mhv", DeviceInfo.getAppVersion());
        params.put("stime", Long.toString(System.currentTimeMillis()));
        params.put("ss", AppInitializer.getExportKey());
        params.put("mkey", AppInitializer.getExportKey());

        params.put("os", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);
        return params;
    }

    public static void sendMonitorPingback(final String rpageString, final String blockString) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                INSTANCE.doSendMonitorPingback(getCommonPingbackParam(), rpageString, blockString);
            }
        };

        // Returns at once, and the send happens later on an io thread, so the caller does not wait
        // for it.
        Schedulers.io().scheduleDirect(run);
    }
}
