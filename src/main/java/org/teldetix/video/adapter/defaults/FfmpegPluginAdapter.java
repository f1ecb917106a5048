/*
 * Asks the plugin center, through the host process, for a String about the library and package set
 * on request code 120. The reply is returned if it is a String, and "" otherwise.
 * PlayerEnvAdapter.getSdkVersion sends an identical request.
 */
package org.teldetix.video.adapter.defaults;

import com.iqiyi.video.qyplayersdk.adapter.ExtraInfoProvider;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class FfmpegPluginAdapter implements ExtraInfoProvider {
    @Override
    public String getExtraInfo() {
        ICommunication pluginCenterModule = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean obtain = PluginCenterExBean.obtain(120);
        obtain.packageName = "com.velreren.live.base";
        obtain.sValue1 = "libmctoffmpeg.so";
        Object dataFromHostProcessModule = pluginCenterModule.getDataFromHostProcessModule(obtain);
        // Both a null reply and a reply of any other type fall back to the empty string.
        if (dataFromHostProcessModule instanceof String) {
            return (String) dataFromHostProcessModule;
        }
        return "";
    }
}
