/*
 * Host-side action for the wallet plugin: startPlugin launches a fixed entry activity through
 * IPCPlugNative, and handlerMessage routes JSON messages from the plugin by action id. Payment and
 * login-info messages are wrapped in a bundle and sent on to the client module. A token request is
 * answered synchronously with a JSON string built from the account service's tpl token map. The
 * instance comes from PluginActionFactory, keyed by the wallet package.
 */
package org.velreren.android.plugin.plugins.baiduwallet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.LinkedList;
import java.util.Map;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.commonData.StringData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class BaiduWalletPluginAction extends PluginBaseAction
{
    private static final String BAIDUWALLET_PACKNAME = "com.velreren.plugin.wallet";
    private static final String BAIDUWALLET_PLUGIN_CLASS_NAME = "com.velreren.plugin.wallet.activity.TransparentActivity";

    /**
     * The cast assumes the factory maps this package to this class; synchronized serializes
     * concurrent callers of the factory lookup.
     */
    public static synchronized BaiduWalletPluginAction getInstance()
    {
        return (BaiduWalletPluginAction) PluginActionFactory.getInstance().createPluginAction(BAIDUWALLET_PACKNAME);
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean ipcBean)
    {
        intent.setComponent(new ComponentName(BAIDUWALLET_PACKNAME, BAIDUWALLET_PLUGIN_CLASS_NAME));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ipcBean.pakName = BAIDUWALLET_PACKNAME;
        ipcBean.intent = intent;

        IPCPlugNative.getInstances().startPlugin(context, ipcBean);
    }

    @Override
    public PluginDeliverData handlerMessage(String actionStr)
    {
        // This stays null in every case except the token request, so callers get a reply only
        // there.
        PluginDeliverData data = null;

        // This is fetched before the switch, and the payment and login cases use it without a null
        // check.
        ICommunication command = ModuleManager.getInstance().getClientModule();

        int actionId = getActionId(actionStr);

        switch (actionId)
        {
        // For a payment message the raw JSON is passed on unchanged under the data key, and the
        // base handler is not called.
        case 24577:
            Bundle payBundle = new Bundle();
            payBundle.putString("data",actionStr);

            ClientExBean clientExBean = new ClientExBean(117);
            clientExBean.mBundle = payBundle;
            command.sendDataToModule(clientExBean);
            break;
        // Login info is forwarded the same way; only the bean id differs.
        case 24578:
            Bundle infoBundle =new Bundle();
            infoBundle.putString("data",actionStr);
            ClientExBean bean = new ClientExBean(118);
            bean.mBundle=infoBundle;
            command.sendDataToModule(bean);
            break;
        case 24585:
            data=returnSToken(actionStr);
            // falls through to the default handling
        default:
            super.handlerMessage(actionStr);
            break;
        }

        return data;
    }

    @Override
    protected void doExit()
    {

    }

    /**
     * Reads the tpl name from the request through StringData, replaces it with the token (or
     * null), and returns the re-serialized JSON under the same action id.
     */
    private PluginDeliverData returnSToken(String actionStr)
    {
        PluginDeliverData data = new PluginDeliverData();

        StringData tokenKey = new StringData(24585,actionStr);
        tokenKey.setStringData(getPassStoken(tokenKey.getStringData()));

        data.setData(tokenKey.toJson());
        return data;
    }

    /**
     * 根据tpl名称获取Stoken
     * @param tplName 获取带stoken的tpl名称
     * @return stoken，获取失败时为null
     */
    private String getPassStoken(String tplName){
        // Taken from the current account session and passed as the credential for the token
        // lookup.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");

        SapiAccountService sapiAccountService = SapiAccountManager.getInstance().getAccountService();

        // This stays null, and is returned as null, when the service is missing, when the returned
        // map is null or has no entry for the name, or when the call throws.
        String sToken = null;

        if(sapiAccountService != null)
        {
            LinkedList<String> tpl = new LinkedList<String>();
            tpl.add(tplName);

            // The result is read from the return value below rather than from this callback, whose
            // methods do nothing.
            GetTplStokenCallback tplStokenCallback = new GetTplStokenCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(GetTplStokenResult getTplStokenResult) {
                    if(getTplStokenResult != null &&  getTplStokenResult.tplStokenMap != null) {
                    }
                }

                @Override
                public void onFailure(GetTplStokenResult getTplStokenResult) {
                }
            };

            try {
                Map<String, String> tplStoken = sapiAccountService.getTplStoken(
                        tplStokenCallback, bduss, tpl);
                if (tplStoken != null){
                    sToken =  tplStoken.get(tplName);
                    return sToken;
                }
                else
                    return sToken;

            } catch (Exception e) {
               ThrowableExtension.printStackTrace(e);
            }
        }

        return sToken;
    }

}
