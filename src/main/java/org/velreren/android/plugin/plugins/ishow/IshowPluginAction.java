/*
 * Connects the host app and the live-show plugin in both directions. handlerMessage forwards one
 * action id from the plugin to the client module and leaves the rest to the base class.
 * startPlugin fills the IPC bean with the intent, the login state and the cookie, then hands it to
 * the IPC layer. gotoIshowPage turns a URI into an intent with extras and starts the plugin
 * through PluginStarter. getInstance, getPkgName and doExit all use the same package name.
 */
package org.velreren.android.plugin.plugins.ishow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Map;
import java.util.Set;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class IshowPluginAction extends PluginBaseAction {

    @Override
    public PluginDeliverData handlerMessage(String pluginMessage) {
        PluginDeliverData pluginDeliverData = null;
        // Only action id 8193 is handled here, and it returns null. Every other id goes to the
        // base class, and its result is returned.
        switch (getActionId(pluginMessage)) {
            case 8193:
                startPaopao(pluginMessage);
                break;
            default:
                pluginDeliverData = super.handlerMessage(pluginMessage);
                break;
        }
        return pluginDeliverData;
    }

    @Override
    public PluginDeliverData handlerToPluginMessage(String message) {
        return super.handlerToPluginMessage(message);
    }

    /**
     * Puts the raw message string, unparsed, under the "data" key of a client-module bean with
     * code 129 and sends it. Any parsing is left to the receiving module.
     */
    public void startPaopao(String msg) {
        ICommunication controller = ModuleManager.getInstance().getClientModule();
        Bundle bundle = new Bundle();
        bundle.putString("data", msg);
        ClientExBean clientExBean = new ClientExBean(129);
        clientExBean.mBundle = bundle;
        controller.sendDataToModule(clientExBean);
    }

    public static IshowPluginAction getInstance() {
        // The cast assumes the factory maps this package name to an IshowPluginAction; an instance
        // of any other type throws ClassCastException.
        return (IshowPluginAction) PluginActionFactory.getInstance().createPluginAction("com.iqiyi.ishow");
    }

    @Override
    protected void doExit() {
        super.exit("com.iqiyi.ishow");
    }

    @Override
    protected String getPkgName() {
        return "com.iqiyi.ishow";
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        // The default main-page component is set only when the intent has no action. Intents that
        // carry an action keep whatever component they already have.
        if (StringUtils.isEmpty(intent.getAction())) {
            intent.setComponent(new ComponentName("com.iqiyi.ishow", "com.iqiyi.ishow.activity.MainPageActivity"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ICommunication controller = ModuleManager.getInstance().getPassportModule();
        // The cast unboxes the module's reply to a boolean, so a null reply throws
        // NullPointerException.
        boolean isLogin = (boolean) controller.getDataFromModule(PassportExBean.obtain(100));
        bean.isLogin = isLogin;
        bean.pakName = "com.iqiyi.ishow";
        bean.intent = intent;
        UserInfo userInfo = (UserInfo) controller.getDataFromModule(PassportExBean.obtain(101));
        // The encrypted cookie is copied only for a logged-in user whose login response exists.
        // Otherwise bean.cookie_qencry keeps its previous value.
        if (isLogin && userInfo != null && userInfo.getLoginResponse() != null) {
            bean.cookie_qencry = userInfo.getLoginResponse().cookie_qencry;
        }
        IPCPlugNative.getInstances().startPlugin(context, bean);
    }

    /**
     * The service connection is ignored. The plugin is launched directly with bean.intent and
     * className, so bean.intent must already be set, as startPlugin does.
     */
    @Override
    public void enterPluginProxy(Context context, ServiceConnection connection, IPCBean bean, String className) {
        //通过PluginManager的启动插件方法进入
        PluginManager.launchPlugin(context, bean.intent, className);
    }

    /**
     * @param currentPage 当前打点页面
     * @param nextURI     根据nextUri解析跳转的下个页面 及参数, 跳转plugin子页面的uri
     */
    public static void gotoIshowPage(Context context, View v, String nextURI, String currentPage) {

        // The "action" parameter is removed from the map so the loop below does not copy it again
        // as an extra.
        Map<String, String> params = PluginStartHelper.getPluginParamsFromUri(nextURI);

        String active = params.remove("action");

        Intent intent = new Intent();
        // If there is no action, nothing is launched and the method returns without any signal.
        if (!StringUtils.isEmpty(active)) {
            intent.setAction(active);
            String cookie = "";
            ICommunication controller = ModuleManager.getInstance().getPassportModule();
            UserInfo userInfo = (UserInfo) controller.getDataFromModule(PassportExBean.obtain(101));
            boolean isLogin = (boolean) controller.getDataFromModule(PassportExBean.obtain(100));
            // The cookie extra is sent as an empty string when the user is logged out or has no
            // cookie.
            if (isLogin && userInfo.getLoginResponse() != null && !StringUtils.isEmpty(userInfo.getLoginResponse().cookie_qencry)) {
                cookie = userInfo.getLoginResponse().cookie_qencry;
            }
            String versionName = QyContext.getClientVersion(QyContext.sAppContext);
            // from_type is chosen only by the host-package check, not by anything in the URI.
            String fromType = ApkInfoUtil.isQiyiPackage(QyContext.sAppContext) ? "FROM_PHONE_ANDROID_IQIYI_SPECIAL" : "FROM_PHONE_ANDROID_PPS_SPECIAL";
            intent.putExtra("user_authcookie", cookie);
            intent.putExtra("app_version", versionName);
            intent.putExtra("from_type", fromType);
            intent.putExtra("block", currentPage);

            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null && !StringUtils.isEmpty(entry.getKey())) {
                    // The "id" key is renamed to plugin_id, and every other non-empty key keeps
                    // its name. For example, id=5&tab=2 gives plugin_id=5 and tab=2. A URI key
                    // such as block replaces the extra of that name set above.
                    if (entry.getKey().equals("id")) {
                        intent.putExtra("plugin_id", entry.getValue());
                    } else {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }

                }
            }
            PluginStarter.invokePlugin(context, intent);
        }
    }
}
