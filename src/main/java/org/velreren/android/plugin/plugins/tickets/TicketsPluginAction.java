/*
 * Launches the tickets plugin over IPC. startPlugin makes sure the intent points into the tickets
 * package and fills the shared IPCBean with a START code, login state, an optional cookie, the
 * intent and a GPS string. It then passes the bean to IPCPlugNative. enterPluginProxy hands the
 * bean's data user to the IPC data center and then launches the plugin through PluginManager with
 * the bean's intent. Both message handlers call getActionId on the raw message before deferring to
 * the base class.
 */
package org.velreren.android.plugin.plugins.tickets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.gps.GpsLocByBaiduSDK;
import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class TicketsPluginAction extends PluginBaseAction {
    public static TicketsPluginAction getInstance() {
        // The cast only holds if the factory builds a TicketsPluginAction for this package name.
        return (TicketsPluginAction)PluginActionFactory.getInstance().createPluginAction("org.velreren.android.tickets");
    }

    @Override
    public PluginDeliverData handlerMessage(String message) {
        // getActionId's return value is discarded; the base class still receives the unchanged
        // message.
        getActionId(message);
        return super.handlerMessage(message);
    }

    @Override
    public PluginDeliverData handlerToPluginMessage(String message) {
        getActionId(message);
        return super.handlerToPluginMessage(message);
    }

    @Override
    protected void doExit() {
        super.exit("org.velreren.android.tickets");
    }

    @Override
    protected String getPkgName() {
        return "org.velreren.android.tickets";
    }

    @Override
    public void startPlugin(Context ctx, Intent intent, IPCBean bean) {
        ComponentName cn = intent.getComponent();
        // An intent with no component, or one aimed at another package, is sent to
        // TKInvokeService. An intent already aimed at a class inside the tickets package keeps
        // that target.
        if (cn == null || !TextUtils.equals(cn.getPackageName(), "org.velreren.android.tickets")) {
            intent.setComponent(new ComponentName("org.velreren.android.tickets", "org.velreren.android.tickets.activitys.TKInvokeService"));
        }
        bean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // The reply to query 100 is unboxed from Boolean, so it must be non-null here.
        boolean isLogin = (Boolean) passportModule.getDataFromModule(PassportExBean.obtain(100));
        bean.isLogin = isLogin;
        bean.pakName = "org.velreren.android.tickets";
        UserInfo userInfo = (UserInfo) passportModule.getDataFromModule(PassportExBean.obtain(101));

        // The cookie is copied only when logged in and a login response exists; otherwise
        // cookie_qencry keeps whatever the bean already held.
        if (isLogin && userInfo != null && userInfo.getLoginResponse() != null) {
            bean.cookie_qencry = userInfo.getLoginResponse().cookie_qencry;
        }
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.intent = intent;
        // The stored preference is read with the current location string passed as the fallback
        // argument.
        bean.gpsInfo = SharedPreferencesFactory.get(ctx.getApplicationContext(), "PHONE_TICKETS_GPS_INFO", GpsLocByBaiduSDK.getLocationStr());
        IPCPlugNative.getInstances().startPlugin(ctx, bean);
    }

    @Override
    public void enterPluginProxy(Context ctx, ServiceConnection con, IPCBean bean, final String pluginId) {
        IPCDataCenter ipcData = IpcPlugin.getInstances().getIpcDataCenter();
        // Without a data center the data user is not passed on, but the launch still goes ahead.
        if (ipcData != null) {
            ipcData.setIPCDataUser(bean.mIPCDataUser);
        }
        PluginManager.launchPlugin(ctx, bean.intent, pluginId);
    }
}
