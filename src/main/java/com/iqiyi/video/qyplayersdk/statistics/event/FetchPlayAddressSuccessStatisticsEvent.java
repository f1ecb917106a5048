/*
 * Signals that a play address was fetched (type 600) and carries that address string as given.
 * toString leaves the address out, so logs show only the class name.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

public class FetchPlayAddressSuccessStatisticsEvent implements StatisticsEvent
{
    private String mPlayAddress;

    public FetchPlayAddressSuccessStatisticsEvent(String address)
    {
        mPlayAddress = address;
    }

    public String getPlayAddress()
    {
        return mPlayAddress;
    }

    @Override
    public int getType()
    {
        return Type.FETCH_PLAY_ADDRESS_SUCCESS_V2;
    }

    @Override
    public String toString()
    {
        return "FetchPlayAddressSuccessStatisticsEvent{}";
    }
}
