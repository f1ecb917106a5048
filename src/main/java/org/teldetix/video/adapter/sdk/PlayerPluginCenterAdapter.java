/*
 * Bridges the player to the plugin center and client modules. It checks whether a plugin is
 * installed, launches a plugin by scheme, jumps to a plugin with ad registration, and opens a
 * cooperation page with a url and block. Every public method builds an ExBean and hands it to one
 * of three private helpers. These helpers call the module directly in the host process and through
 * its host-process call elsewhere, so callers behave the same from any process. No state is kept
 * between calls.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.IPluginCenterAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class PlayerPluginCenterAdapter implements IPluginCenterAdapter {

    @Override
    public boolean pluginIsInstalled(Context context, String pluginName) {
        PluginCenterExBean extBean = PluginCenterExBean.obtain(100);
        extBean.packageName = pluginName;
        Object result = getDataFromPluginCenterModule(extBean);
        // A missing reply counts as not installed; otherwise the reply is unboxed as a boolean.
        if (result == null) {
            return false;
        }
        return (boolean) result;
    }

    @Override
    public void launchPluginWithScheme(Context context, String schemeValue) {
        PluginCenterExBean extBean = PluginCenterExBean.obtain(109);
        extBean.mContext = context;
        extBean.sValue1 = schemeValue;
        sendDataToPluginCenterModule(extBean);
    }

    @Override
    public void jumpToPluginWithAdRegistration(Context context, String pluginName, String host, HashMap<String, String> hashMap) {
        //注册广告、跳转插件操作
        DebugLog.log("PlayerPluginCenterAdapter", "jumpToPluginWithAdRegistration() ### pluginName:  ", pluginName, " ;bizParams: ", host);

        PluginCenterExBean extBean = PluginCenterExBean.obtain(110);
        extBean.mContext = context;
        extBean.packageName = pluginName;
        extBean.sValue2 = host;

        // Each map entry becomes a String extra in the Bundle; a null map still sends an empty
        // Bundle.
        Bundle bundle = new Bundle();
        if (hashMap != null) {
            Iterator<Map.Entry<String, String>> entries = hashMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        extBean.setBundle(bundle);
        sendDataToPluginCenterModule(extBean);
    }

    @Override
    public void playerCoorperationWithShow(Context context, String url, String block) {
        ClientExBean clientExBean = new ClientExBean(1005);
        clientExBean.mContext = context;
        Bundle bundle = new Bundle();
        // The url and block travel in a Bundle inside a ClientExBean to the client module.
        bundle.putString("url", url);
        bundle.putString("block", block);
        clientExBean.mBundle = bundle;
        sendDataToClientModule(clientExBean);
    }

    /**
     * The three helpers share one rule: in the host process they use the module in-process,
     * otherwise they route through the host-process call.
     */
    private void sendDataToClientModule(ClientExBean clientExBean) {
        if (ModuleManager.getInstance().isHostProcess()) {
            ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
        } else {
            ModuleManager.getInstance().getClientModule().sendDataToHostProcessModule(clientExBean);
        }
    }

    private void sendDataToPluginCenterModule(PluginCenterExBean extBean) {
        if (ModuleManager.getInstance().isHostProcess()) {
            ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(extBean);
        } else {
            ModuleManager.getInstance().getPluginCenterModule().sendDataToHostProcessModule(extBean);
        }
    }

    private Object getDataFromPluginCenterModule(PluginCenterExBean extBean) {
        // Returns the module's reply unchanged, null included; callers decide how to read it.
        Object result;
        if (ModuleManager.getInstance().isHostProcess()) {
            result = ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(extBean);
        } else {
            result = ModuleManager.getInstance().getPluginCenterModule().getDataFromHostProcessModule(extBean);
        }
        return result;
    }
}
