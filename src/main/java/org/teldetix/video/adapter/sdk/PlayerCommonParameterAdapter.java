/*
 * Answers the player SDK's common-parameter queries from the hosting app: area language and area
 * mode, the liblivenet6 path, the device fingerprint and the original context. It also forwards
 * the net-layer display setting and starts pingback setup. The area getters and getDfp branch on
 * the current process. In a plugin process they read data held by the host, through the "areamode"
 * context provider or the fingerprint module's host-process call; otherwise they read it locally.
 * getDfp and initPingbackManager depend on PlayerGlobalStatus.playerGlobalContext being set first,
 * while the area getters start from QyContext.sAppContext.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.pingback.PingbackInitHelper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.mymain.exbean.MyMainExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

/**
 * @see ICommonParameter
 */
public class PlayerCommonParameterAdapter implements ICommonParameter {
    @Override
    public AreaMode.Lang getAreaLang() {
        // Without an app context the process cannot be identified, so the method falls back to CN
        // instead of querying anything.
        Context context = ContextUtils.getOriginalContext(QyContext.sAppContext);
        if (context == null) {
            return AreaMode.Lang.CN;
        }

        // Stays null when a plugin process gets no AreaMode from the provider, so callers can
        // receive null here, unlike the CN fallback above.
        AreaMode.Lang lang = null;
        String process_name = QyContext.getCurrentProcessName(context);

        // A plugin process asks the "areamode" context provider for the mode object, while any
        // other process reads ModeContext directly.
        if (QyContext.isPluginProcess(process_name, context.getPackageName())) {
            AreaMode areaMode = (AreaMode) QyContextProvider.obtain(context, "areamode");
            if (areaMode != null) {
                lang = areaMode.getSysLang();
            }
        } else {
            lang = ModeContext.getSysLang();
        }

        return lang;
    }

    @Override
    public AreaMode.Mode getAreaMode() {
        // Same process split as getAreaLang: no context yields ZH, a plugin process asks the
        // provider and returns null if it gets nothing, and any other process reads ModeContext.
        Context context = ContextUtils.getOriginalContext(QyContext.sAppContext);
        if (context == null) {
            return AreaMode.Mode.ZH;
        }

        AreaMode.Mode mode = null;
        String process_name = QyContext.getCurrentProcessName(context);

        if (QyContext.isPluginProcess(process_name, context.getPackageName())) {
            AreaMode areaMode = (AreaMode) QyContextProvider.obtain(context, "areamode");
            if (areaMode != null) {
                mode = areaMode.getMode();
            }
        } else {
            mode = ModeContext.getAreaMode();
        }

        return mode;
    }

    /**
     * Asks the plugin center in the host process for the path of liblivenet6.so inside the
     * com.velreren.live.base plugin. Any non-String answer, including null, becomes an empty string,
     * so callers should test for "" rather than null.
     */
    @Override
    public String getLiveNet6PathFromPluginCenter() {
        ICommunication mPluginCenterModule = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean extBean = PluginCenterExBean.obtain(120);
        extBean.packageName = "com.velreren.live.base";
        extBean.sValue1 = "liblivenet6.so";
        Object object = mPluginCenterModule.getDataFromHostProcessModule(extBean);
        if (object != null && object instanceof String) {
            return (String) object;
        } else {
            return "";
        }
    }

    @Override
    public String getDfp() {
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = PlayerGlobalStatus.playerGlobalContext;
        // The process check calls getPackageName on playerGlobalContext, so that context must be
        // set before this call. A plugin process routes the request to the host's fingerprint
        // module; otherwise the module answers locally, and the reply is cast to String.
        String current_process_name = QyContext.getCurrentProcessName(PlayerGlobalStatus.playerGlobalContext);
        if (QyContext.isPluginProcess(current_process_name, PlayerGlobalStatus.playerGlobalContext.getPackageName())) {
            return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(exBean);
        } else {
            return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
        }
    }

    @Override
    public Context getOriginalContext(Context context) {
        return ContextUtils.getOriginalContext(context);
    }

    @Override
    public void saveNetLayerShowSettings(boolean switch_state, long showtime) {
        // When the main module is absent, the setting is dropped without error; otherwise the
        // switch and time travel in a Bundle under "switch_state" and "timestamp".
        ICommunication module = ModuleManager.getInstance().getMyMainModule();
        if (module == null) {
            return;
        }
        MyMainExBean bean = new MyMainExBean(115);
        Bundle args = new Bundle();
        args.putBoolean("switch_state", switch_state);
        args.putLong("timestamp", showtime);
        bean.mBundle = args;
        module.sendDataToModule(bean);
    }

    @Override
    public void initPingbackManager() {
        PingbackInitHelper.initPingbackManager(PlayerGlobalStatus.playerGlobalContext);
    }
}
