/*
 * Reports download, install and launch events for a Game through up to three channels: a stats
 * pingback built from account, device and game fields, a push-server notification carrying a
 * numeric status, and an ad event sent through AdsClient when the game has tunnel data. The public
 * send methods combine these per action. The start variants deliver the ad start event, notify
 * with status 0, then send the pingback. The installed variants check and set
 * game.sendInstalledPingback, so each Game instance is reported installed once, whichever of the
 * two installed methods runs first.
 */
package org.velreren.video.router.adapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.EventProperty;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.OemUtils;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 游戏下载相关统计 （ 包含投放统计 ）
 *
 */
public class AdAppDownloadPingback {

    /**
     * Each public send method passes one of these strings to the stats pingback as its "action"
     * value.
     */
    public static final String ACTION_DOWNLOAD_FINISH_BY_YYB_GAME = "downloadfinishyyb";
    public static final String ACTION_START_DOWNLOAD_BY_YYB_GAME  = "startdownbyyyb";
    public static final String ACTION_INSTALLED_BY_YYB_GAME = "installedyyb";
    public static final String LAUNCH_BY_OEM_ACTION = "launchbyoem";
    public static final String START_DOWNLOAD_BY_OEM_ACTION = "startdownloadbyoem";
    public static final String INSTALLED_BY_OEM_ACTION="installedbyoem";
    public static final String CON_DOWNLOAD_BY_OUTSIDE_ACTION = "condownloadbyoutside";
    /**
     * Stats endpoint for sendPingback; default parameters are disabled there, so only the fields
     * in its map are sent.
     */
    private static final String AD_APP_PINGBACK_URL = "https://msg.qy.net/tmpstats.gif";
    private static final String TAG = AdAppDownloadPingback.class.getSimpleName();

    /**
     * 发送游戏下载相关pingback
     */
    private static void sendPingback(Context context, String action, Game game) {


        // The uid comes from the passport module for request code 103. If the module is absent or
        // returns an empty value, uid falls back to "" so "pu" is never null.
        String uid = null;
        ICommunication passportModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule();
        PassportExBean obtain = PassportExBean.obtain(103);
        if (passportModule != null) {
            uid = (String) passportModule.getDataFromModule(obtain);
        }
        uid = TextUtils.isEmpty(uid) ? "" : uid;

        Map<String, String> values = new HashMap<>();
        //业务类型 固定传140704yyzx
        values.put("type", "140704yyzx");
        // "pf" is "2" when ApkInfoUtil.isQiyiPackage holds for this context, otherwise "202".
        if (ApkInfoUtil.isQiyiPackage(context)) {
            values.put("pf", "2");
        } else {
            values.put("pf", "202");
        }
        values.put("p", "22");
        values.put("p1", "222");
        values.put("pu", uid);
        // VIP state comes from the passport API looked up through getPassportModule, not from the
        // ICommunication module used for the uid.
        values.put("isVip", getPassportModule().isVipValid() ? "1" : "0");
        values.put("u", QyContext.getQiyiId(context));
        values.put("qyid", QyContext.getQiyiId(context));
        values.put("qyidv2", QyContext.getQiyiIdV2(context));
        values.put("iqid", QyContext.getIQID(context));
        values.put("os", String.valueOf(android.os.Build.VERSION.SDK_INT));
        values.put("osversion", android.os.Build.VERSION.RELEASE);
        values.put("v", QyContext.getClientVersion(context));
        values.put("mod", ModeContext.getAreaModeString());
        values.put("oem_type", "" + getOemType());
        values.put("action", action);
        values.put("appname", game.appName);
        values.put("pkg_name", game.appPackageName);
        // "ctm" is the send time in milliseconds, taken when the map is built.
        values.put("ctm", "" + System.currentTimeMillis());
        values.put("nettype", NetworkUtils.getNetworkType(context));
        values.put("tac", DeviceUtil.getTac());
        // Sent raw here, while deliverAppDownload reports downWay + 1.
        values.put("down_way", "" + game.downWay);
        values.put("channelid", QyContext.getAppChannelKey());
        values.put("serverid", game.serverId);
        values.put("s2", "iqiyi");
        values.put("rpage", game.rpage);
        values.put("rseat", game.rseat);
        values.put("block", game.block);

        Pingback.instantPingback().initUrl(AD_APP_PINGBACK_URL)
                .initParameters(values)
                .disableDefaultParams()
                .send();
    }

    /**
     * Looks up the "passport" module by name through the v2 ModuleManager.
     */
    private static IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    /**
     * 获取OEM类型
     */
    private static int getOemType() {
        // Checks run in order and the first match wins, so a device passing both the first and
        // second checks reports 1. A device passing none reports 4.
        int type;
        if (OemUtils.isOemTypeOne()) {
            type = 1;
        } else if (OemUtils.isOemTypeTwo()) {
            type = 2;
        } else if (OemUtils.isOemTypeThree()) {
            type = 3;
        } else {
            type = 4;
        }
        return type;
    }

    /**
     * Sends only the stats pingback, with no ad event and no push notification.
     */
    public static void sendContinueDownloadByOutsidePingback(Context context, Game game) {
        sendPingback(context, AdAppDownloadPingback.CON_DOWNLOAD_BY_OUTSIDE_ACTION, game);
    }

    /**
     * Order is ad start event, then push status 0, then the stats pingback.
     */
    public static void sendStartDownloadByOemPingback(Context context, Game game) {
        AdAppDownloadPingback.deliverAppDownloadStart(game);
        notifyPushServer(game, 0);
        sendPingback(context, AdAppDownloadPingback.START_DOWNLOAD_BY_OEM_ACTION, game);
    }


    public static void sendInstalledByOemPingback(Context context, Game game) {
        // Guards against a second install report for this Game instance. The OEM and yyb installed
        // paths share this flag.
        if (game.sendInstalledPingback == 1)
            return;

        notifyPushServer(game, 2);
        // The flag is set after the push notification and before the list refresh, ad event and
        // pingback, so a failure later on still leaves the game marked as reported.
        game.sendInstalledPingback = 1;
        // Refreshes the AdAppJump list once the install is known.
        AdAppJump.getInstance().updateList(context);
        AdAppDownloadPingback.deliverAppInstallFinished(game);
        sendPingback(context, AdAppDownloadPingback.INSTALLED_BY_OEM_ACTION, game);
    }

    public static void sendStartDownloadByYYBPingback(Context context, Game game) {
        AdAppDownloadPingback.deliverAppDownloadStart(game);
        notifyPushServer(game, 0);
        sendPingback(context, AdAppDownloadPingback.ACTION_START_DOWNLOAD_BY_YYB_GAME, game);
    }

    /**
     * Same steps as sendInstalledByOemPingback, with only the action string differing.
     */
    public static void sendInstalledByyybPingback(Context context, Game game) {
        if (game.sendInstalledPingback == 1)
            return;

        notifyPushServer(game, 2);
        game.sendInstalledPingback = 1;
        AdAppJump.getInstance().updateList(context);
        AdAppDownloadPingback.deliverAppInstallFinished(game);
        sendPingback(context, AdAppDownloadPingback.ACTION_INSTALLED_BY_YYB_GAME, game);
    }

    /**
     * Sends only the stats pingback, always with the launchbyoem action.
     */
    public static void sendLaunchPingback(Context context, Game game) {
        sendPingback(context, AdAppDownloadPingback.LAUNCH_BY_OEM_ACTION, game);

    }


    /**
     * Notify game status to push server
     */
    public static void notifyPushServer(Game game, int status) {
        // The notify URL gets the common parameters appended using the application context and the
        // argument 3.
        String url = String.valueOf(UrlAppendCommonParamTool.appendCommonParamsSafe(
                new StringBuilder("https://iface2.iqiyi.com/aggregate/3.0/send_install_notify"), QyContext.getAppContext(), 3));
        // Within this class, status is 0 at download start and 2 at install.
        Pingback.instantPingback().initUrl(url).addParam("pack_name", game.appPackageName)
                .addParam("app_id", "" + game.packageId).addParam("url", game.appDownloadUrl)
                .addParam("status", "" + status).addParam("app_name", game.appName).disableDefaultParams().send();
    }


    /**
     * Installed mode is fixed at "0". Returns true only if the ad event was handed to AdsClient.
     */
    public static boolean deliverAppDownloadStart(Game game) {
        return deliverAppDownload(game, AdEvent.AD_EVENT_START, "0");
    }

    public static boolean deliverAppInstallFinished(Game game) {
        return deliverAppDownload(game, AdEvent.AD_EVENT_INSTALL_FINISHED, "0");
    }

    /**
     * Returns false when tunnelData is empty, when adEvent is null, or when any exception is
     * thrown. Returns true once reportAppEvent returns normally.
     */
    public static boolean deliverAppDownload(Game game, AdEvent adEvent, String installedMode) {
        try {
            DebugLog.log(TAG, " deliverAppDownload");
            if (TextUtils.isEmpty(game.tunnelData) || adEvent == null) {
                return false;
            }

            DebugLog.log(TAG, " deliverAppDownload tunnelData = ", game.tunnelData, "; adEvent: ", adEvent.value());

            Map<String, String> map = new HashMap<>();
            //下载方式映射
            map.put(EventProperty.KEY_DOWNLOAD_TYPE, String.valueOf(game.downWay + 1));

            map.put(EventProperty.KEY_INSTALLED_MODE, installedMode);

            //下载地址参数
            map.put(EventProperty.KEY_DOWNLOAD_URL, game.appDownloadUrl);

            // Install status is added only for the downloaded event, as "1" if the package is
            // installed now and "0" otherwise. Neither caller in this class passes that event.
            if (adEvent == AdEvent.AD_EVENT_DOWNLOADED)
                map.put(EventProperty.KEY_APP_INSTALL_STATUS, (AppUtils.isAppInstalled(QyContext.getAppContext(), game.appPackageName)) ? "1" : "0");

            // 弹窗位置来源数据上报
            if (adEvent == AdEvent.AD_EVENT_INSTALL_FINISHED)
                map.put(EventProperty.KEY_POP_SOURCE, "" + game.installPosFrom);

            AdsClient.reportAppEvent(game.tunnelData, adEvent, map);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(TAG, "deliverAppDownload  exception = ", e.getMessage());
        }
        return false;
    }


}
