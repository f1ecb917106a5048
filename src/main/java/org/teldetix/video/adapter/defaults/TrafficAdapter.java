/*
 * Answers the player SDK's traffic and operator queries by looking up the "traffic" module through
 * ModuleManager on each call and forwarding to it. Only isTrafficFree reads a local preference
 * instead. No state is kept, so each answer reflects the module or preference at the moment of the
 * call.
 */
package org.teldetix.video.adapter.defaults;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.TrafficInfoProvider;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 流量/运营商信息适配器
 */
public class TrafficAdapter implements TrafficInfoProvider {

    @Override
    public boolean isTrafficCheckPassed() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isDirectFlowValidActuallyForPlayer();
    }

    @Override
    public boolean isTrafficFree() {
        // Returns true when trafficSensitive has never been stored.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "trafficSensitive", true);
    }

    @Override
    public boolean isTrafficRestricted() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isDirectFlowValid();
    }

    @Override
    public String getTrafficMessage() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getOperator();
    }

    @Override
    public void resetTraffic() {
        // Sends a fixed notification to the traffic module, with isLeft false, source "player" and
        // a constant operator string. The bundle does not depend on the device's current operator.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLeft", false);
        bundle.putString("from", "player");
        bundle.putString("operator", "cucc");
        ModuleManager.getModule("traffic", ITrafficApi.class).notifyTrafficLeft(bundle);
        DebugLog.d("PLAY_SDK_TRAFFIC", " player  notifyTrafficLeftOver ");
    }

    @Override
    public String getTrafficType() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getFakeId();
    }

    @Override
    public String getTrafficStatusFor(boolean useFakeId) {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficParamsForPlayer();
    }

    @Override
    public String getDeliverTrafficType() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getDeliverTrafficType();
    }

    @Override
    public int getInitLoginPingbackValue() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getInitLoginPingbackValue();
    }

    @Override
    public int getPlayerVVStat() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayerVVStat();
    }

    @Override
    public String getTfStatus() {
        // The module is asked for the status under the caller tag "player".
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTfStatus("player");
    }

    @Override
    public boolean isTrafficLeft() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isTrafficLeft();
    }
}
