/*
 * Registered as module "traffic_for_plugin", it relays every request unchanged to the host's
 * traffic module from ModuleManager and returns that module's reply. The two single-argument calls
 * log the bean's action first. The callback variant forwards without logging. A single lazily
 * created instance is shared by all callers.
 */
package org.velreren.android.plugin.plugins.traffic;

import androidx.annotation.Nullable;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

@org.velreren.annotation.module.Module("traffic_for_plugin")
public class TrafficForPluginModule extends BaseCommunication<TrafficExBean> {

    private static  final String TAG="TrafficForPluginModule";

    private static TrafficForPluginModule trafficModule = null;

    private TrafficForPluginModule() {

    }

    @SingletonMethod(false)
    public static TrafficForPluginModule getInstance() {
        // Taking the class lock on every call ensures concurrent first calls create only one
        // instance.
        synchronized (TrafficForPluginModule.class) {
            if (trafficModule == null) {
                trafficModule = new TrafficForPluginModule();
            }
            return trafficModule;
        }
    }

    @Override
    public void sendDataToModule(TrafficExBean exBean) {
        // exBean is dereferenced for logging, so it must be non-null before it is forwarded.
        DebugLog.log(TAG,"sendDataToModule:", String.valueOf(exBean.getAction()));
        ModuleManager.getInstance().getTrafficModule().sendDataToModule(exBean);
    }

    @Nullable
    @Override
    public <V> V getDataFromModule(TrafficExBean exBean) {
        DebugLog.log(TAG,"getDataFromModule:", String.valueOf(exBean.getAction()));
        return ModuleManager.getInstance().getTrafficModule().getDataFromModule(exBean);
    }

    @Override
    public <V> void sendDataToModule(TrafficExBean trafficEx, Callback<V> callback) {
        ModuleManager.getInstance().getTrafficModule().sendDataToModule(trafficEx,callback);
    }

    @Override
    public String getModuleName() {
        // Kept equal to the @Module value so both name the same module.
        return "traffic_for_plugin";
    }
}
