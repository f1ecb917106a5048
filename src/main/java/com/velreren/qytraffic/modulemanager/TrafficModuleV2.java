package com.velreren.qytraffic.modulemanager;

import android.content.Context;
import android.os.Bundle;

import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.directflow.DirectFlowUtil;
import com.velreren.qytraffic.directflow.OrderEntryUtil;

import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

/**
 * The "traffic" module (registered by ModuleRegistertraffic): the player's questions about free
 * data, answered by the direct-flow rules for the SDK's context, through ITrafficApi or as
 * module-bus actions (TrafficExBean): 1001 and 1003 the plan's validity, 1007 the deliver type,
 * 1014 live play, 115 the order entry, 157 the flow pingback value, 2020 the player's VV stat,
 * 2022 the player's parameters. Other actions are not answered.
 */
public class TrafficModuleV2 extends BaseCommunication<TrafficExBean> implements ITrafficApi {
    private static final TrafficModuleV2 INSTANCE = new TrafficModuleV2();

    public static TrafficModuleV2 getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModuleName() {
        return "traffic";
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getDataFromModule(TrafficExBean bean) {
        if (bean == null) {
            return null;
        }
        Object result;
        switch (bean.getAction()) {
            case 1001:
                result = isDirectFlowValid();
                break;
            case 1003:
                result = isDirectFlowValidActuallyForPlayer();
                break;
            case 1007:
                result = getDeliverTrafficType();
                break;
            case 1014:
                result = supportLivePlay();
                break;
            case 115:
                result = isShowOrderEntryForPlayer();
                break;
            case 157:
                result = getInitLoginPingbackValue();
                break;
            case 2020:
                result = getPlayerVVStat();
                break;
            case 2022:
                result = getTrafficParamsForPlayer();
                break;
            default:
                result = null;
                break;
        }
        return (V) result;
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    @Override
    public boolean isDirectFlowValid() {
        return DirectFlowUtil.isDirectFlowValid(context());
    }

    @Override
    public boolean isDirectFlowValidActuallyForPlayer() {
        return DirectFlowUtil.isDirectFlowValidActuallyForPlayer(context());
    }

    @Override
    public String getOperator() {
        return DirectFlowUtil.getOperator(context());
    }

    @Override
    public String getFakeId() {
        return DirectFlowUtil.getFakeId(context());
    }

    @Override
    public String getTrafficParamsForPlayer() {
        return DirectFlowUtil.getPlayerTrafficParams(context());
    }

    @Override
    public String getDeliverTrafficType() {
        return DirectFlowUtil.getDeliverTrafficType(context());
    }

    @Override
    public int getInitLoginPingbackValue() {
        return DirectFlowUtil.getInitLoginType(context());
    }

    @Override
    public int getPlayerVVStat() {
        return DirectFlowUtil.getPlayerVV(context());
    }

    @Override
    public String getTfStatus(String business) {
        return DirectFlowUtil.getTfStatus(business);
    }

    @Override
    public boolean isTrafficLeft() {
        return DirectFlowUtil.isTrafficLeft();
    }

    @Override
    public void notifyTrafficLeft(Bundle bundle) {
        DirectFlowUtil.notifyTrafficLeft(bundle);
    }

    @Override
    public boolean supportLivePlay() {
        return DirectFlowUtil.isSupportLivePlay(context());
    }

    @Override
    public boolean isShowOrderEntryForPlayer() {
        return OrderEntryUtil.shouldShowOrderEntry(context());
    }
}
