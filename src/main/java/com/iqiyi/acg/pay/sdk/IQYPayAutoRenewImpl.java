/*
 * Implements the auto-renew handler, where the only method with a body builds a query string of
 * common request parameters: app identity, OS and device, network, screen, passport user and
 * request fields. The hardware part is an HW bean filled by buildHardwareInfo, which reads the CPU
 * frequency through getCpuFrequency, serialized to JSON and URL-encoded. The caller's buffer is
 * changed in place and returned. getAutoRenewInfo returns null and handleAutoRenewInfo does
 * nothing.
 */
package com.iqiyi.acg.pay.sdk;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.AppKeyHelper;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MD5Utils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.module.AppInfo;
import com.iqiyi.acg.runtime.module.UserInfoModule;
import com.iqiyi.basepay.api.autorenew.IAutoRenewHandler;
import com.iqiyi.passportsdk.PassportHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;

import org.velreren.context.QyContext;

/**
 * autorenew 实现类
 */
public class IQYPayAutoRenewImpl implements IAutoRenewHandler {
    @Override
    public String getAutoRenewInfo() {
        return null;
    }

    @Override
    public void handleAutoRenewInfo(Context context, String key, String value) {
    }

    /**
     * Each field is a String, so buildHardwareInfo stores its numbers as text before the bean is
     * turned into JSON.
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

    /**
     * Appends to the given buffer and returns that same buffer. The first pair has no leading "&",
     * so the buffer should already end where the query starts. Only dev_ua, dev_hw and net_ip
     * are URL-encoded; the other values go in as they are.
     */
    @Override
    public StringBuffer appendCommonParams(Context context, StringBuffer stringBuffer) {
        stringBuffer.append("api_v=");
        stringBuffer.append("9.3");
        stringBuffer.append("&app_k=");
        stringBuffer.append(AppKeyHelper.getAppKey());
        stringBuffer.append("&app_v=");
        stringBuffer.append(AppInfo.getAppVersion());
        stringBuffer.append("&app_gv=");
        stringBuffer.append(AppInfo.getAppGlobalVersion());
        stringBuffer.append("&app_t=");
        stringBuffer.append("pada");
        stringBuffer.append("&platform_id=");
        stringBuffer.append("1068");
        stringBuffer.append("&secure_p=");
        stringBuffer.append("GPhone");
        stringBuffer.append("&core=");
        stringBuffer.append("1");

        stringBuffer.append("&dev_os=");
        String OS_VERSION = Build.VERSION.RELEASE;
        stringBuffer.append(OS_VERSION);

        stringBuffer.append("&dev_ua=");
        String DEVICE = Build.MODEL;
        // Model names can hold spaces and other reserved characters, so the model is encoded; the
        // one-argument encode uses the platform default charset.
        stringBuffer.append(URLEncoder.encode(DEVICE));

        stringBuffer.append("&dev_hw=");
        // The JSON text holds braces, quotes and commas, which would break the query if appended
        // raw, so it is encoded on the next line.
        String hardwareInfo = JsonUtils.toJson(buildHardwareInfo());
        String dev_hw_encoded = URLEncoder.encode(hardwareInfo);
        stringBuffer.append(dev_hw_encoded);

        stringBuffer.append("&net_sts=");
        String netStatus = "1";
        stringBuffer.append(netStatus);

        // The IP is passed through JsonUtils.toJson before encoding, so net_ip carries the JSON
        // form of the value rather than the bare string.
        String localIp = JsonUtils.toJson((Object) NetUtils.getIpAddress(AppContextHolder.appContext));
        String net_ip_encoded = URLEncoder.encode(localIp);
        stringBuffer.append("&net_ip=");
        stringBuffer.append(net_ip_encoded);

        stringBuffer.append("&scrn_sts=");
        stringBuffer.append("1");
        stringBuffer.append("&scrn_res=");
        stringBuffer.append("1027,768");
        stringBuffer.append("&scrn_dpi=");
        stringBuffer.append("480");

        stringBuffer.append("&qyid=");
        stringBuffer.append(AppInfo.getQiyiId(AppContextHolder.appContext));

        stringBuffer.append("&psp_uid=");
        stringBuffer.append(PassportHelper.getUserId());

        stringBuffer.append("&psp_cki=");
        stringBuffer.append(PassportHelper.getCookie());

        stringBuffer.append("&psp_vip=");
        // A VIP status of 1 gives psp_vip=1 and psp_status=13, and any other value gives 0 for
        // both; getVipStatus is read once for each pair.
        stringBuffer.append(UserInfoModule.getVipStatus() == 1 ? "1" : "0");
        stringBuffer.append("&psp_status=");
        stringBuffer.append(UserInfoModule.getVipStatus() == 1 ? "13" : "0");

        stringBuffer.append("&secure_v=");
        stringBuffer.append("1");
        stringBuffer.append("&req_sn=");
        // req_sn is the current time in milliseconds, so each call produces a different value.
        stringBuffer.append(System.currentTimeMillis());
        String secure_sn = "";
        stringBuffer.append(secure_sn);

        stringBuffer.append("&req_times=");
        int req_times = 1;
        stringBuffer.append(req_times);
        // gps is sent as a key with no value, and the imei pair follows right after it.
        stringBuffer.append("&gps=");
        stringBuffer.append("&imei=");
        // The IMEI goes out only as its MD5 hash, while the Android ID and MAC below are appended
        // as returned.
        String device_id_md5 = MD5Utils.md5(QyContext.getIMEI(AppContextHolder.appContext));
        stringBuffer.append(device_id_md5);

        stringBuffer.append("&aid=");
        String aid = QyContext.getAndroidId(AppContextHolder.appContext);
        stringBuffer.append(aid);

        stringBuffer.append("&mac=");
        String mac = QyContext.getMacAddress(AppContextHolder.appContext);
        stringBuffer.append(mac);
        return stringBuffer;
    }

    /**
     * Builds the hardware bean: CPU frequency (0 if unreadable), core count, total memory, and the
     * low-memory flag as "1" or "0". The other fields are fixed strings.
     */
    private HW buildHardwareInfo() {
        HW hw = new HW();
        hw.cpu = "" + getCpuFrequency();
        hw.cpu_core = "" + DeviceUtils.getCpuCoreCount();
        hw.mem = "" + DeviceUtils.getTotalMemory();

        hw.low = "" + (DeviceUtils.isLowMemoryDevice() ? "1" : "0");
        hw.hd = "0";
        hw.db = "0";
        // scrn_size is the pixel count, the product of width and height; for example 1080 by 1920
        // gives "2073600".
        hw.scrn_size = "" + (ScreenUtils.getScreenWidth() * ScreenUtils.getScreenHeight());
        hw.gyro = "0";
        hw.display_mem = "1024";
        hw.platform_ver = "8.0.0";
        return hw;
    }

    /**
     * 读取CPU当前频率（单位KHZ），读取失败时返回0
     */
    public static int getCpuFrequency() {
        // Reads the first line of the sysfs file for cpu0, trims it and parses it. Only
        // FileNotFoundException and IOException are caught, and both fall through to return 0; a
        // parse error goes up to the caller.
        FileReader fileReader = null;
        BufferedReader responseReader = null;
        try {
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            responseReader = new BufferedReader(fileReader);
            return Integer.parseInt(responseReader.readLine().trim());
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The finally block runs even after the return at the parse, so both readers are
            // closed on success as well as on failure, each in its own try so one failing close
            // does not skip the other.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return 0;
    }
}
