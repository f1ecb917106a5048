/*
 * Signals that the play-detail request succeeded (type 400) and carries the resulting player info.
 * toString omits that info, so logs show only the class name.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public class FetchVPlayDetailSuccessStatisticsEvent implements StatisticsEvent
{

    private PlayerInfo  mPlayerInfo;

    public FetchVPlayDetailSuccessStatisticsEvent(PlayerInfo playerInfo)
    {
        mPlayerInfo = playerInfo;
    }

    public PlayerInfo getPlayerInfo()
    {
        return mPlayerInfo;
    }

    @Override
    public String toString()
    {
        return "FetchVPlayDetailSuccessStatisticsEvent{}";
    }

    @Override
    public int getType()
    {
        return Type.FETCH_VPLAY_DETAIL_SUCCESS_V2;
    }

}
