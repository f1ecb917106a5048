/*
 * Starts the app download plugin's service with launch details. appstoreTransfer packs server ID,
 * app type flag, partner key, page ID and user info into intent extras. startAppStorePlugService
 * then fills an IPCBean with login state, cookie and appstore IPC data from the passport module
 * and PPSGameLibrary, and hands it to IPCPlugNative.
 */
package org.velreren.android.plugin.plugins.appframework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.plugins.appstore.PPSGameLibrary;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class FwAppDownLoadUtils {

    private final static String APP_PT = "app_pt";
    private final static String PARTNER = "partner";
    private final static String SERVERID = "serverid";
    private final static String APPSTORE_PAGE_ID = "pageId";
    private final static String USER_INFO = "user_info";

    /**
     * 启动应用下载插件服务
     *
     * @param eventType 作为 pageId 传给插件
     */
    public static void appstoreTransfer(Context c, String fc, Game game, int eventType, Object... listeners) {
        PluginDebugLog.runtimeLog("FwAppDownLoadUtils", "appstoreTransfer接口调用开始时间：" + System.currentTimeMillis()
                + " ,eventType:" + eventType);
        // app_pt is 1 when ApkInfoUtil.isPpsPackage reports true, otherwise 2.
        int isPpsApp = ApkInfoUtil.isPpsPackage(c) ? 1 : 2;
        String mKeyPhone = AppConstants.param_mkey_phone;
        Bundle bundle = new Bundle();
        bundle.putString(SERVERID, fc);
        bundle.putInt(APP_PT, isPpsApp);
        bundle.putString(PARTNER, mKeyPhone);
        bundle.putInt(APPSTORE_PAGE_ID, eventType);
        String mUserInfo =  PPSGameLibrary.getUserInfo();
        bundle.putString(USER_INFO, mUserInfo);

        IPCBean d = new IPCBean();
        if (game != null)
            d.game = game;
        Intent intent = new Intent();
        intent.putExtra("plugin_id", "android.app.fw");
        intent.putExtra("plugin_dialog_hidden", false);
        // The bundle's extras are added after plugin_id and plugin_dialog_hidden, and none of its
        // keys clash with them.
        intent.putExtras(bundle);

        startAppStorePlugService(c, intent, d, "download.appstore.gamedownload.DownloadService");
    }

    private static void startAppStorePlugService(Context c, Intent intent, IPCBean d, String service) {
        if (intent == null)
            intent = new Intent();
        // The component is set only for an intent without an action. The intent from
        // appstoreTransfer has none, so that call always targets the named service.
        if (StringUtils.isEmpty(intent.getAction()))
            intent.setComponent(new ComponentName("android.app.fw", service));
        if (d == null) {
            d = new IPCBean();
        }
        // what carries START's ordinal, so reordering IPCDataEnum changes the value sent.
        d.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        d.isLogin = ((Boolean) passportModule.getDataFromModule(PassportExBean.obtain(100))).booleanValue();
        d.pakName = "android.app.fw";
        d.mIPCData4Appstore = PPSGameLibrary.generateIPCData4Appstore();
        d.intent = intent;
        UserInfo info = (UserInfo) passportModule.getDataFromModule(PassportExBean.obtain(101));
        // The cookie is copied only when the user is logged in and both the user info and its
        // login response are present; otherwise cookie_qencry keeps whatever the bean already
        // held.
        if ((d.isLogin) && (info != null) && (info.getLoginResponse() != null)) {
            d.cookie_qencry = info.getLoginResponse().cookie_qencry;
        }
        IPCPlugNative.getInstances().startPlugin(c, d);
    }
}
