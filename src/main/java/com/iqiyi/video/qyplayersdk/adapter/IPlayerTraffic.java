/*
 * Traffic queries for the player: pingback values, VV stat, flow-availability flags, optionally
 * encoded traffic parameters, live-play support and delivered traffic type.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface IPlayerTraffic {
    int getInitLoginPingbackValue();

    int getPlayerVVStat();

    String getOperatorPingbackValue();

    boolean isFlowAvailableFunctionOpen();

    boolean isMobileFlowAvailable();

    boolean isFlowAvailable();

    String getTrafficParamsForPlayer(boolean isEncode);

    boolean isOpenMobileFreeNetData();

    String getFakeIdPingbackValue();

    boolean supportLivePlay();

    String getDeliverTrafficType();
}
