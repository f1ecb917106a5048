/*
 * Turns player ad actions into ExBean messages for the client, player and ad-download modules.
 * doDownloadApp posts a download task with code 154. downloadAppRecomment picks either the
 * common-platform download (156) or the FW download center, based on whether the "android.app.fw"
 * plugin is installed, whether a network is available and the ad type. Afterwards it reports the
 * ad id with 1008, except for type 4096. openWebViewContainerInternal fills the click-time
 * placeholder in a URL and asks the player module to open it (823). fwDownloadRpageMap is static,
 * filled once and shared by all instances.
 */
package org.teldetix.video.adapter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.IAdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPluginHelper;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.adapter.utils.ModuleFetcher;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class PlayerAdAdapter implements IAdAdapter {
    /**
     * Maps cupidAdFromPageType codes to the rpage string passed to the download task when an
     * Activity is supplied.
     */
    private static Map<Integer, String> fwDownloadRpageMap = new HashMap<Integer, String>();

    static {
        fwDownloadRpageMap.put(0, "");
        fwDownloadRpageMap.put(100, "full_ply");
        fwDownloadRpageMap.put(101, "half_ply");
        fwDownloadRpageMap.put(102, "hot_full_ply");
        fwDownloadRpageMap.put(103, "hot_half_ply");
        fwDownloadRpageMap.put(104, "tp_player_tabs");
    }

    /**
     *
     * @param para 参数list:应用名,应用下载地址,NotifyID.【[0]:appName, [1]:downloadUrl, [2]:notifyId, [3]:isForceNoWifi】
     */
    @Override
    public void doDownloadApp(Object... para) {
        // Returns before any toast or message when para fails the emptiness check with a length of
        // 3.
        if (StringUtils.isEmptyArray(para, 3)) {
            return;
        }
        // Uses the global player context rather than a caller-supplied one.
        Context mContext = PlayerGlobalStatus.playerGlobalContext;
        // 先判断网络（移动网络，无网络）
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(mContext) != null) {
            if (mContext != null) {
                // The toast is shown before the message is built, so it also appears when building
                // the bundle fails.
                PlayerWidgetHelper.defaultToast(mContext,
                        "已添加下载任务，你可以到下拉通知栏查看并安装", Toast.LENGTH_SHORT);
                try {
                	//最后一个参数代表是否在非wifi网络下强制下载
                    if (para.length > 3 && para[3]!=null && Boolean.valueOf(String.valueOf(para[3]))){
                        ClientExBean bean = new ClientExBean(154);
                        Bundle bundle = new Bundle();
                        // para[0] and para[1] must be Strings or the cast throws into the catch
                        // below; para[2] may be any object because it is converted with valueOf.
                        bundle.putString("appName", (String) para[0]);
                        bundle.putString("url", (String) para[1]);
                        bundle.putString("notifyId", String.valueOf(para[2]));
                        bundle.putBoolean("isForceNoWifi", true);

                        bean.mContext = mContext;
                        bean.mBundle = bundle;
                        // Both branches send the same 154 message and differ only in the
                        // isForceNoWifi flag.
                        ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
                    }else{
                        ClientExBean bean = new ClientExBean(154);
                        Bundle bundle = new Bundle();
                        bundle.putString("appName", (String) para[0]);
                        bundle.putString("url", (String) para[1]);
                        bundle.putString("notifyId", String.valueOf(para[2]));
                        bundle.putBoolean("isForceNoWifi", false);

                        bean.mContext = mContext;
                        bean.mBundle = bundle;
                        ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.d("PlayerAdAdapter", "app–download-数组越界");
                }

            }
        } else {
            // With no network info available, only the error-string toast is shown and no task is
            // sent.
            PlayerWidgetHelper.defaultToast(mContext, mContext.getString(R.string.dialog_real_addr));
        }
    }

    @Override
    public void downloadAppRecomment(Context mContext, CupidToAppStoreParams mToAppStoreParams) {
        // With no Activity, gotoDwonloadCenter uses the two-argument startDownloadTask, and page
        // type 0 plays no part.
        downloadAppRecommentInternal(mContext, mToAppStoreParams, null, 0);
    }

    @Override
    public void downloadAppRecomment(Context mContext, CupidToAppStoreParams mToAppStoreParams, @Nullable Activity activity, int cupidAdFromPageType) {
        downloadAppRecommentInternal(mContext, mToAppStoreParams, activity, cupidAdFromPageType);
    }

    /**
     * 下载应用
     * @param mContext
     * @param mToAppStoreParams
     */
    private static void downloadAppRecommentInternal(Context mContext, CupidToAppStoreParams mToAppStoreParams,
                                                    @Nullable Activity activity, int cupidAdFromPageType) {
        // Null params send nothing at all, including the 1008 report at the end.
        if (mToAppStoreParams == null) {
            return;
        }

        // Without the FW plugin, the common platform is used regardless of network or ad type.
        if (!PlayerPluginHelper.pluginIsInstalled(mContext, "android.app.fw")) {
            //使用通用平台下载
            doDownloadAppWithCommonPlat(mContext, mToAppStoreParams);
        } else {//FW模块可用
            // 先判断网络（移动网络，无网络）
            if (NetWorkTypeUtils.getAvailableNetWorkInfo(mContext) != null) {
                // Maps the ad type to a server id: 4102 to "ad_player_tab", 4103 to
                // "ad_before_video", 4104 to "ad_pasue", and 4101 and 4105 to 4107 to
                // "ad_subscript". Type 0 with open_type 0 goes to the common platform, and any
                // other type goes to "noserverid".
                int adType = mToAppStoreParams.type;
                if (4102 == adType) {// tab下载
                    gotoDwonloadCenter(mContext, mToAppStoreParams, "ad_player_tab", activity, cupidAdFromPageType);
                } else if (4103 == adType) {
                    //片头
                    gotoDwonloadCenter(mContext, mToAppStoreParams, "ad_before_video", activity, cupidAdFromPageType);
                } else if (4101 == adType) {
                    //右下角
                    gotoDwonloadCenter(mContext, mToAppStoreParams, "ad_subscript", activity, cupidAdFromPageType);
                } else if (4104 == adType) {
                    //暂停广告
                    gotoDwonloadCenter(mContext, mToAppStoreParams, "ad_pasue", activity, cupidAdFromPageType);
                } else if (4105 == adType) {
                    //全屏下载入口
                    gotoDwonloadCenter(mContext, mToAppStoreParams, "ad_subscript", activity, cupidAdFromPageType);
                } else if (4106 == adType) {
                    //半屏下载入口
                    gotoDwonloadCenter(mContext, mToAppStoreParams, "ad_subscript", activity, cupidAdFromPageType);
                } else if (4107 == adType) {
                    gotoDwonloadCenter(mContext, mToAppStoreParams, "ad_subscript", activity, cupidAdFromPageType);
                } else if (mToAppStoreParams.open_type == 0 && adType == 0) {
                    // 基础下载方式，使用通用平台下载
                    doDownloadAppWithCommonPlat(mContext, mToAppStoreParams);
                }else{
                    gotoDwonloadCenter(mContext, mToAppStoreParams, "noserverid", activity, cupidAdFromPageType);
                }
            } else {
                // With no network, this branch shows a toast and starts no download, but the 1008
                // report below still runs.
                PlayerWidgetHelper.defaultToast(mContext, PlayerGlobalStatus.playerGlobalContext.getString(R.string.dialog_real_addr));
            }
        }

        // Runs after every branch above. The id joins partner and ad ids, so partner_id 12 and
        // ad_id 34 give "12:34".
        if (4096 != mToAppStoreParams.type) {
            String id = mToAppStoreParams.partner_id + ":" + mToAppStoreParams.ad_id;
            ClientExBean clientExBean = new ClientExBean(1008);
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putInt("slotid", mToAppStoreParams.slotid);
            clientExBean.mBundle = bundle;

            ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
        }
    }

    private static void doDownloadAppWithCommonPlat(Context mContext,
                                                    CupidToAppStoreParams mToAppStoreParams) {
        // Sends the link, the name and the ad id as a String to the client module as message 156.
        ClientExBean bean = new ClientExBean(156);
        bean.mContext = mContext;
        Bundle bundle = new Bundle();
        bundle.putString("ad_link", mToAppStoreParams.ad_link);
        bundle.putString("ad_id", String.valueOf(mToAppStoreParams.ad_id));
        bundle.putString("ad_name", mToAppStoreParams.ad_name);
        bean.mBundle = bundle;
        ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
    }

    private static void gotoDwonloadCenter(Context mContext, CupidToAppStoreParams mToAppStoreParams,
                                           String serverId, @Nullable Activity activity, int cupidAdFromPageType) {
        // An empty link sends only message 1006 with the context, and no Game is built.
        if (TextUtils.isEmpty(mToAppStoreParams.ad_link)) {
            ClientExBean clientExBean = new ClientExBean(1006);
            clientExBean.mContext = mContext;
            ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
        } else {
            // Copies the ad parameters into a Game for the FW download module.
            Game game = new Game();
            game.qipu_id = mToAppStoreParams._id;
            game.appName = mToAppStoreParams.ad_name;
            game.appVersionName = mToAppStoreParams.pack_version;
            game.appImgaeUrl = mToAppStoreParams.list_logo;
            game.appDownloadUrl = mToAppStoreParams.ad_link;
            game.appPackageName = mToAppStoreParams.pack_name;
            game.appType = String.valueOf(mToAppStoreParams.app_type);
            game.md5 = mToAppStoreParams.md5;
            game.recomType = mToAppStoreParams.recomType;
            game.tunnelData = mToAppStoreParams.tunnel;
            DebugLog.i("PlayerAdAdapter", "Call FW Download: [appName]: ", game.appName, " , [appImgaeUrl]: ", game.appImgaeUrl, " , [appDownloadUrl]: ", game.appDownloadUrl, " , [appPackageName]: ", game.appPackageName, " , [With Activity?]: ", activity != null, " , [cupidAdFromPageType]: ", cupidAdFromPageType);
            IAdAppDownload iAdAppDownload = ModuleFetcher.getAdAppDownloadModule();
            // Only the Activity overload receives an rpage, looked up from the page type.
            if (null != activity) {
                iAdAppDownload.startDownloadTask(serverId, game, getDownloadRpage(cupidAdFromPageType), activity);
            } else {
                iAdAppDownload.startDownloadTask(serverId, game);
            }
        }
    }

    /**
     * Unknown codes give "", so 101 yields "half_ply" and 105 yields "".
     */
    private static String getDownloadRpage(int cupidAdFromPageType) {
        String downloadRpage = "";
        if (fwDownloadRpageMap.containsKey(cupidAdFromPageType)) {
            downloadRpage = fwDownloadRpageMap.get(cupidAdFromPageType);
        }
        return downloadRpage;
    }

    @Override
    public void openWebViewContainerInternal(Context context, String url, CupidTransmitData data, boolean isAd) {
        // A null or empty URL sends nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 将点击时间占位符替换为当前时间
        if (url.contains("[CUPID_CLTIME]")) {
            // String.replace swaps every occurrence for the current epoch milliseconds.
            url = url.replace("[CUPID_CLTIME]", StringUtils.toStr(System.currentTimeMillis(), ""));
        }

        Bundle params = new Bundle();
        params.putString("url", url);

        // With null data, the bundle carries only the URL and, for ads, the is_ad flag.
        if (null != data) {
            params.putString("title", data.getTitle());
            params.putString("app_name", data.getAppName());
            params.putBoolean("show_share", data.isShowShare());

            params.putString("play_source", data.getPlaySource());
            params.putString("ad_tunnel", data.getAdTunnel());
            params.putString("apk_download_url", data.getApkDownloadUrl());
            params.putString("app_icon_url", data.getAppIconUrl());
            params.putInt("order_item_type", data.getOrderItemType());
        }

        //是否为广告
        if (isAd) {
            // The key is added only for ads; otherwise it is absent from the bundle.
            params.putBoolean("is_ad", true);
        }

        ICommunication icomm = ModuleManager.getInstance().getPlayerModule();
        // Code 823 goes to the player module with the caller's context.
        PlayerExBean exBean = PlayerExBean.obtain(823, context);
        exBean.bundle = params;
        icomm.sendDataToModule(exBean);
    }
}
