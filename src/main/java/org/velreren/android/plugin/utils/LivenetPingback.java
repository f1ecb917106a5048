/*
 * Builds and sends an instant status report for a live-streaming plugin's native library.
 * deliverLivenetStatus looks up the plugin instance by package name and, only when one exists,
 * passes it to generateParams. generateParams gathers device, user, traffic-card and player-core
 * facts into a flat string map, using the module communication interfaces and the plugin
 * controller. The map is then sent as parameters to the fixed report URL.
 */
package org.velreren.android.plugin.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

/**
 * 直播底层so状态上报
 */
public class LivenetPingback {
    private static final String LIVENET_PINGBACK_URL = "http://pingback.example/v5/mbd/cloudres";

    private static Map<String, String> generateParams(Context context, OnLineInstance instance) {
        // 设置业务线
        String p1 = QYProperties.isClientPad() ? "2_21_212"
                : (ApkInfoUtil.isQiyiPackage(context) ? "2_22_222" : "202_22_222");
        // 设置用户 uid
        String userId;
        // Each module is queried defensively. A missing module leaves the default (empty user id,
        // false for both flags) instead of failing the report.
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(103);
        userId = (String) (communication != null ? communication.getDataFromModule(bean) : "");
        // Covers a module that returns null or an empty id, so pu is sent as an empty string
        // rather than null.
        userId = TextUtils.isEmpty(userId) ? "" : userId;
        // 是否大流量卡
        boolean isBigFlow = false;
        ICommunication<TrafficExBean> trafficICommunication = ModuleManager.getInstance().getTrafficModule();
        if (trafficICommunication != null) {
            Object result = trafficICommunication.getDataFromModule(new TrafficExBean(1001));
            // Only a Boolean answer is trusted; any other result type, including null, keeps the
            // flag false.
            if (result instanceof Boolean) {
                isBigFlow = (Boolean) result;
            }
        }
        // 是否是大核so
        boolean isBigCore = false;
        ICommunication<PlayerExBean> playerICommunication = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean playerExBean = PlayerExBean.obtain(607);
        if (playerICommunication != null) {
            Object result = playerICommunication.getDataFromModule(playerExBean);
            if (result instanceof Boolean) {
                isBigCore = (Boolean) result;
            }
        }
        // 是否有依赖的so
        String pName = "livenet" + "6";
        String libName = "lib" + pName + ".so";
        String pluginPath = "";
        boolean isInstall = false;
        // With the big-core library the dependency counts as present without asking the plugin
        // controller. Otherwise the livenet6 library path is looked up in the live base plugin,
        // and any non-empty path counts as installed. For example, a non-empty path sets depend_so
        // to liblivenet6.so, while an empty one sends an empty depend_so.
        if (isBigCore) {
            isInstall = true;
        } else {
            pluginPath = PluginController.getInstance().getPluginLibPath("com.velreren.live.base", pName);
            if (!TextUtils.isEmpty(pluginPath)) {
                isInstall = true;
            }
        }

        Map<String, String> params = new HashMap<>();
        // 将上报的参数添加到 Map 对象
        // 设置业务线
        params.put("p1", p1);
        //设置用户设备 ID
        params.put("u", QyContext.getQiyiId(context));
        //设置用户 uid
        params.put("pu", userId);
        //设置操作系统
        params.put("os", String.valueOf(Build.VERSION.SDK_INT));
        //设置客户端版本
        params.put("v", QyContext.getClientVersion(context));
        String gradeStr = "";
        if (TextUtils.isEmpty(gradeStr)) {
        }
        params.put("hui", gradeStr);
        // 设置 mkey
        params.put("mkey", AppConstants.param_mkey_phone);
        // 设置网络状态
        params.put("net_work", NetWorkTypeUtils.getNetWorkType(context));
        // 设置客户端当前运行模式
        params.put("mode", ModeContext.getPingbackMode());
        // 设置机型；设备型号
        params.put("ua_mode", Uri.encode(Build.MODEL));
        // 设置参数 qyidv2
        params.put("qyidv2", QyContext.getQiyiIdV2(context));
        // 大流量
        params.put("is_direct_flow", isBigFlow + "");
        // 大核，小核
        params.put("is_big_core", isBigCore + "");
        // 追加依赖的so库
        params.put("depend_so", isInstall ? libName : "");

        //插件包名
        params.put("plugin_pname", instance.packageName);
        //插件名称
        params.put("plugin_name", Uri.encode(instance.name));
        //插件版本
        params.put("plugin_ver", instance.plugin_ver);
        //插件灰度版本
        params.put("plugin_gray_ver", instance.plugin_gray_ver);
        //插件APK版本
        params.put("plugin_apk_ver", instance.srcApkVersion);
        //业务类型
        params.put("biz_type", "1");
        //业务子类型
        params.put("biz_subtype", "");
        //错误码
        params.put("error_code", "");
        // These keys are always present but sent empty, so the receiver sees a fixed set of
        // parameters.
        params.put("img_name", "");
        params.put("img_block", "");
        params.put("is_img_dl", "");

        return params;
    }

    public static void deliverLivenetStatus(Context context, final String pName) {

        // 获取插件信息
        PluginController controller = PluginController.getInstance();
        // The pName argument is the plugin package to report on and is independent of the fixed
        // library name used inside generateParams.
        OnLineInstance oi = controller.getPluginInstance(pName);

        // No plugin instance means no report at all, and nothing is logged.
        if (oi != null) {
            // 获取上报参数
            Map<String, String> params = generateParams(context, oi);
            // 直接上报
            Pingback.instantPingback().
                    initUrl(LIVENET_PINGBACK_URL).
                    initParameters(params).
                    send();
        }
    }
}
