package org.velreren.video.module.api.traffic;

import android.os.Bundle;

/**
 * API of the "traffic" module (the carrier data-plan module, registered by
 * ModuleRegistertraffic): what the player asks it about free-data ("direct flow") plans.
 */
public interface ITrafficApi {
    /** Whether the user's free-data plan is in force. */
    boolean isDirectFlowValid();

    /** Whether the free-data plan covers the player's streams right now. */
    boolean isDirectFlowValidActuallyForPlayer();

    /** The carrier's name, as the module reports it. */
    String getOperator();

    /** The plan's id the pingbacks carry. */
    String getFakeId();

    /** The free-data parameters for the player's requests. */
    String getTrafficParamsForPlayer();

    String getDeliverTrafficType();

    int getInitLoginPingbackValue();

    int getPlayerVVStat();

    /** The plan's status for a business ("player"). */
    String getTfStatus(String business);

    /** Whether the plan has data left. */
    boolean isTrafficLeft();

    /** Tells the module how much data is left (isLeft, from, operator). */
    void notifyTrafficLeft(Bundle bundle);

    boolean supportLivePlay();

    /** Whether the player shows the entry for ordering a plan. */
    boolean isShowOrderEntryForPlayer();
}
