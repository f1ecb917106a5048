/*
 * Gathers device, screen, account and app values into the traffic library's config and builds a
 * hardware summary for it. buildParams fills the object returned by TrafficManager.getConfig and
 * returns that object. FreeFlowManager passes the result to setConfig at init and again from its
 * callback, so values such as membership and screen size are read afresh each time.
 * buildHardwareInfo mixes measured values with fixed strings, and the summary is stored as
 * URL-encoded JSON.
 */
package com.iqiyi.acg.runtime.dataflow;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.TrafficManager.TrafficConfig;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;

import org.velreren.context.QyContext;

public class FreeFlowUtil {
    /**
     * Every setter below overwrites the field on each call, so a rebuild replaces earlier values
     * rather than merging with them.
     */
    public static TrafficConfig buildParams(Context context) {
        TrafficConfig config = TrafficManager.getConfig();
        config.setUserIp(AppInitializer.getExportKey());
        config.setAuthToken("cartoon_book");

        String carrier = "1068";

        config.setCarrier(carrier);
        config.setDeviceId(Build.VERSION.RELEASE);
        config.setAppId(Build.MODEL);
        // The HW object is turned into JSON by JsonUtils, then URL-encoded with the platform
        // default charset because the one-argument URLEncoder.encode is used.
        config.setDeviceType(URLEncoder.encode(JsonUtils.toJson(buildHardwareInfo())));
        config.setNetworkType("");
        config.setChannel("1");
        // Height comes first: height 1920 and width 1080 give "1920,1080".
        config.setHostName(DisplayUtils.getScreenHeight(context) + "," + DisplayUtils.getScreenWidth(context));
        config.setOsType("480");
        config.setProductId(QyContext.getQiyiId(context));
        // Non-members get "0" and monthly members get "13"; membership is read on every call, so a
        // rebuild from the callback picks up a change.
        config.setSessionKey(!UserInfoModule.isMonthlyMember() ? "0" : "13");
        config.setQyId("GPhone");
        config.setClientVersion("1");
        config.setDeviceIdLegacy((DeviceIds.getChannel(AppGlobals.appContext)));
        config.setPluginVersion((DeviceInfo.getDefaultVersion()));
        config.setMacLegacy("");

        return config;
    }


    /**
     * Plain holder of string values that buildHardwareInfo fills and buildParams serializes.
     */
    private static class HW extends AcgSerializeBean {
        private String cpu;
        private String cpu_core;
        private String mem;
        private String low;
        private String hd;
        private String db;
        private String scrn_size;
        private String gyro;
        private String display_mem;
        private String platform_ver;
    }

    public static HW buildHardwareInfo() {
        HW hardwareInfo = new HW();
        // A failed frequency read shows up here as "0".
        hardwareInfo.cpu = readCpuFreq() + "";
        hardwareInfo.cpu_core = DeviceUtils.getCpuCoreCount() + "";
        hardwareInfo.mem = DeviceUtils.getTotalMemoryMb() + "";
        hardwareInfo.low = "1";
        hardwareInfo.hd = "0";
        hardwareInfo.db = "0";
        // The product of height and width: 1920 and 1080 give "2073600".
        hardwareInfo.scrn_size = ScreenUtils.getScreenHeight() * ScreenUtils.getScreenWidth() + "";
        hardwareInfo.gyro = "0";
        hardwareInfo.display_mem = "1024";
        hardwareInfo.platform_ver = "8.0.0";
        return hardwareInfo;
    }

    /**
     * 获取CPU第一个核心的频率, 返回0表示获取失败
     * <p>
     * 路径: /sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq
     */
    public static int readCpuFreq() {
        // Stays 0 unless the first line is read and parsed, so a missing file or an IO error
        // returns 0.
        int scalingCurFreq = 0;
        FileReader cpuFreqFileReader = null;
        BufferedReader cpuFreqBufferedReader = null;
        try {
            cpuFreqFileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            cpuFreqBufferedReader = new BufferedReader(cpuFreqFileReader);
            // Only the first line is read; it is trimmed before parsing.
            scalingCurFreq = Integer.parseInt(cpuFreqBufferedReader.readLine().trim());
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Each reader is closed in its own try block, so a failure closing one still leaves
            // the other to be closed.
            if (cpuFreqFileReader != null) {
                try {
                    cpuFreqFileReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (cpuFreqBufferedReader != null) {
                try {
                    cpuFreqBufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return scalingCurFreq;
    }
}
