/*
 * Forwards an advertising callback to statistics (type 2900) as a raw int code. The code is
 * returned unchanged and is the only value printed by toString.
 */
package com.iqiyi.video.qyplayersdk.statistics.event;

public class OnAdCallbackEvent implements StatisticsEvent {

    private int mAdCallbackType;

    public OnAdCallbackEvent(int callbackType)
    {
        mAdCallbackType = callbackType;
    }

    public int getAdCallbackType() {
        return mAdCallbackType;
    }

    @Override
    public String toString()
    {
        return "OnAdCallbackEvent{" +
                "mAdCallbackType=" + mAdCallbackType +
                '}';
    }

    @Override
    public int getType() {
        return Type.ON_AD_CALLBACK;
    }
}
