/*
 * Answers the player SDK's questions about mobile data traffic, such as free-flow status, traffic
 * parameters and pingback values, by asking one of two traffic modules. A stored preference picks
 * the path on every call. When it is 1, or missing, since 1 is the default, each method asks the
 * newer traffic service looked up by name. Otherwise it sends a request bean with a numeric code
 * to the older communication module. Most older-path methods use a cached module chosen by process
 * and fetched again lazily while null. Most return false, 0 or an empty string when the module or
 * its answer is missing.
 */
package org.teldetix.video.adapter.sdk;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerTraffic;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

public class TrafficAdapter implements IPlayerTraffic {
    /**
     * Older-path module set by initTrafficModule. It can stay null when the module manager has
     * none, which is why every method that uses it repeats the lookup.
     */
    private ICommunication<TrafficExBean> mTrafficModule;

    public TrafficAdapter() {
        initTrafficModule();
    }

    private void initTrafficModule() {
        // In the host process the regular traffic module is used, otherwise the plugin-side one.
        // The null checks keep an already cached module from being replaced.
        if (ApplicationContext.mIsHostPorcess) {
            if (mTrafficModule == null) {
                mTrafficModule = ModuleManager.getInstance().getTrafficModule();
            }
        } else {
            if (mTrafficModule == null) {
                mTrafficModule = ModuleManager.getInstance().getTrafficForPluginModule();
            }
        }
    }

    // 切换流量模块：
    // - 1 流量mmv2
    // - 其他 流量mmv1
    private static boolean isTrafficMMV2() {
        // The preference is read on every call, so a change takes effect without rebuilding the
        // adapter. For example, a stored 0 or 2 routes to the older module, and a stored 1 or no
        // value routes to the newer service.
        int trafficEnable = SharedPreferencesFactory.get(QyContext.sAppContext, "SP_KEY_TRAFFIC_MMV2", 1);
        return trafficEnable == 1;
    }

    @Override
    public boolean isFlowAvailable() {
        if (isTrafficMMV2()) {
            // On the newer path the service is looked up by name on each call and nothing is
            // cached.
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.isDirectFlowValid();
        }
        boolean isFree = false;
        // Unlike the methods from isMobileFlowAvailable on, this asks for the regular traffic
        // module each time instead of using the cached field, so the host-process check does not
        // apply.
        ICommunication communication = ModuleManager.getInstance().getTrafficModule();
        if (communication != null) {
            Object object = communication.getDataFromModule(new TrafficExBean(1001));
            if (object != null) {
                // The answer is expected to be a Boolean, and a null answer leaves the result
                // false.
                isFree = (Boolean) object;
            }
        }
        return isFree;
    }

    @Override
    public String getTrafficParamsForPlayer(boolean isPlugin) {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.getTrafficParamsForPlayer();
        }
        //-2:baseline module 不可用
        //-3:plugin   module 不可用

        String principalType = "";

        // On the older path the isPlugin argument, not the host-process flag, decides which module
        // is asked.
        if (isPlugin) {
            DebugLog.i("PLAY_SDK_GLOBAL_SETTING", "telecom_param", "request  from  plugin  module");
            ICommunication trafficForPluginModule = ModuleManager.getInstance().getTrafficForPluginModule();
            if (trafficForPluginModule != null) {
                // The plugin side asks through getDataFromHostProcessModule, and a null or
                // non-String answer leaves the empty string.
                Object object = trafficForPluginModule.getDataFromHostProcessModule
                        (new TrafficExBean(2022));
                if (object != null && object instanceof String) {
                    principalType = (String) object;
                }
            } else {
                principalType = "-3";
            }
        } else {
            DebugLog.i("PLAY_SDK_GLOBAL_SETTING", "telecom_param", "request  from  baseline  module");
            ICommunication trafficModule = ModuleManager.getInstance().getTrafficModule();
            if (trafficModule != null) {
                principalType = (String) trafficModule.getDataFromModule(
                        new TrafficExBean(2022));
            } else {
                principalType = "-2";
            }
        }

        return principalType;
    }

    @Override
    public String getDeliverTrafficType() {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.getDeliverTrafficType();
        }

        // Like isFlowAvailable, this uses the regular module fetched fresh rather than the cached
        // field.
        ICommunication communication = ModuleManager.getInstance().getTrafficModule();
        if (communication == null) {
            return "";
        }
        String trafficType = (String) communication.
                getDataFromModule(new TrafficExBean(1007));
        // 此方法不返回null
        if (TextUtils.isEmpty(trafficType)) {
            return "";
        }
        return trafficType;
    }

    @Override
    public boolean isMobileFlowAvailable() {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            // The newer path here calls isDirectFlowValidActuallyForPlayer, while isFlowAvailable
            // and isOpenMobileFreeNetData both call isDirectFlowValid.
            return service.isDirectFlowValidActuallyForPlayer();
        }
        // Repeats the lookup so a module that becomes available after construction is picked up.
        // If it is still missing, the answer is false.
        if (mTrafficModule == null) {
            initTrafficModule();
        }
        if (mTrafficModule == null) {
            return false;
        }
        Object object = mTrafficModule.getDataFromModule(new TrafficExBean(1003));
        if (object == null) {
            return false;
        }
        return (Boolean) object;
    }

    @Override
    public boolean isOpenMobileFreeNetData() {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.isDirectFlowValid();
        }
        if (mTrafficModule == null) {
            initTrafficModule();
        }
        if (mTrafficModule == null) {
            return false;
        }
        // Sends the same request code as isFlowAvailable, but to the cached, process-dependent
        // module.
        Object object = mTrafficModule.getDataFromModule(new TrafficExBean(1001));
        if (object == null) {
            return false;
        }
        return (Boolean) object;
    }

    @Override
    public boolean supportLivePlay() {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.supportLivePlay();
        }

        if (mTrafficModule == null) {
            initTrafficModule();
        }
        if (mTrafficModule == null) {
            return false;
        }
        Object object = mTrafficModule.getDataFromModule(new TrafficExBean(1014));
        if (object == null) {
            return false;
        }
        return (Boolean) object;
    }

    @Override
    public boolean isFlowAvailableFunctionOpen() {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.isShowOrderEntryForPlayer();
        }

        if (mTrafficModule == null) {
            initTrafficModule();
        }
        if (mTrafficModule == null) {
            return false;
        }
        Object object = mTrafficModule.getDataFromModule(new TrafficExBean(115));
        if (object == null) {
            return false;
        }
        return (Boolean) object;
    }

    @Override
    public int getPlayerVVStat() {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.getPlayerVVStat();
        }

        if (mTrafficModule == null) {
            initTrafficModule();
        }
        if (mTrafficModule == null) {
            return 0;
        }
        // A null answer maps to 0, and any other answer is unboxed as an Integer.
        Object object = mTrafficModule.getDataFromModule(new TrafficExBean(2020));
        if (object == null) {
            return 0;
        }
        return (Integer) object;
    }

    @Override
    public int getInitLoginPingbackValue() {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.getInitLoginPingbackValue();
        }

        if (mTrafficModule == null) {
            initTrafficModule();
        }
        if (mTrafficModule == null) {
            return 0;
        }
        Object object = mTrafficModule.getDataFromModule(new TrafficExBean(157));
        if (object == null) {
            return 0;
        }
        return (Integer) object;
    }

    @Override
    public String getFakeIdPingbackValue() {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.getFakeId();
        }

        if (mTrafficModule == null) {
            initTrafficModule();
        }
        if (mTrafficModule == null) {
            return "";
        }
        Object object = mTrafficModule.getDataFromModule(new TrafficExBean(2025));
        // The instanceof test also rules out null, so a missing or non-String answer becomes an
        // empty string.
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

    @Override
    public String getOperatorPingbackValue() {
        if (isTrafficMMV2()) {
            ITrafficApi service = org.velreren.video.module.v2.ModuleManager.getModule("traffic", ITrafficApi.class);
            return service.getOperator();
        }

        if (mTrafficModule == null) {
            initTrafficModule();
        }
        if (mTrafficModule == null) {
            return "";
        }
        Object object = mTrafficModule.getDataFromModule(new TrafficExBean(2024
        ));
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }
}
