/*
 * Static helpers for plugin code: they fetch user data from the passport module, read the network
 * status from NetWorkTypeUtils, open the home screen and ask the player module to download its
 * core library. Each module call goes through ModuleManager with a numeric action code carried in
 * an exchange bean.
 */
package org.velreren.android.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class PluginUtils {

    public static UserInfo getUserInfo() {
        ICommunication moduleCommunication =
                ModuleManager.getInstance().getPassportModule();
        PassportExBean data = PassportExBean.obtain(101);
        // The result is cast to UserInfo, so the module must return that type or null.
        return (UserInfo) moduleCommunication.getDataFromModule(data);
    }

    public static boolean isEmailActivite() {
        ICommunication moduleCommunication =
                ModuleManager.getInstance().getPassportModule();
        PassportExBean exBean = PassportExBean.obtain(118);
        // Unlike getUserInfo, this asks through the host process. The unboxing cast needs a
        // non-null Boolean.
        Object object = moduleCommunication.getDataFromHostProcessModule(exBean);
        return (Boolean) object;
    }

    public static boolean isNetworkOff() {
        NetworkStatus netWorkStatus =
                NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext);
        return netWorkStatus == NetworkStatus.OFF;
    }

    public static boolean isInCellularNetwork() {
        NetworkStatus networkStatus =
                NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext);
        // Only the three listed mobile generations count; any other status, including WIFI and
        // OFF, gives false.
        return networkStatus == NetworkStatus.MOBILE_2G || networkStatus == NetworkStatus.MOBILE_3G
                || networkStatus == NetworkStatus.MOBILE_4G;
    }

    public static boolean isUnderWifi() {
        NetworkStatus networkStatus =
                NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext);
        return networkStatus == NetworkStatus.WIFI;
    }

    public static void launchHomeActivity(Context context) {
        ICommunication moduleCommunication =
                ModuleManager.getInstance().getClientModule();
        ClientExBean exBean = new ClientExBean(1036);
        Object landingResult = null;
        // The main process asks the client module directly, while other processes ask through the
        // host process.
        if (QyContext.isMainProcess(context)) {
            landingResult = moduleCommunication.getDataFromModule(exBean);
        } else {
            landingResult = moduleCommunication.getDataFromHostProcessModule(exBean);
        }
        boolean isLanding = false;
        // Any answer that is not a Boolean, including null, counts as false, so the home screen is
        // opened.
        if (landingResult instanceof Boolean) {
            isLanding = (boolean) landingResult;
        }
        if (!isLanding) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The intent is limited to the app's own package so the home URI resolves there.
            // CLEAR_TASK with NEW_TASK starts the home screen in a fresh task, and NEW_TASK also
            // lets a non-activity context start it.
            intent.setPackage(context.getPackageName());
            intent.setData(Uri.parse("iqiyi://mobile/home"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void downloadBigCoreLibIfNeed(Context context, boolean isM4uPush) {
        // A download needs both the push flag and WIFI; otherwise nothing is sent. A missing
        // player module is skipped without logging.
        boolean isNeedDownload = isM4uPush && isUnderWifi();
        if (!isNeedDownload) {
            PluginDebugLog.runtimeLog("plugin", "can not download bigcore due to network not meet");
            return;
        }
        ICommunication playerModule = ModuleManager.getInstance().getPlayerModule();
        PlayerExBean playerBean = PlayerExBean.obtain(608);
        playerBean.context = context;
        if (null != playerModule) {
            playerModule.sendDataToModule(playerBean);
        }

    }
}
