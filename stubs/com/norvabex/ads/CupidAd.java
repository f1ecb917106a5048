/* Stand-in for the ad SDK's scheduled ad (its id, time slice and click-through); the SDK's scheduler is not rebuilt. */
package com.norvabex.ads;

import com.norvabex.ads.constants.ClickThroughType;

public class CupidAd {
    private final int adId;
    private final String timeSlice;
    private final String clickThroughUrl;
    private final ClickThroughType clickThroughType;

    public CupidAd(int adId, String timeSlice, String clickThroughUrl, ClickThroughType clickThroughType) {
        this.adId = adId;
        this.timeSlice = timeSlice;
        this.clickThroughUrl = clickThroughUrl;
        this.clickThroughType = clickThroughType;
    }

    public int getAdId() {
        return adId;
    }

    public String getTimeSlice() {
        return timeSlice;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public ClickThroughType getClickThroughType() {
        return clickThroughType;
    }
}
