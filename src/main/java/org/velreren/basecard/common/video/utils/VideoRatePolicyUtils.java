/*
 * Picks a video rate for the current network, either mobile data or any other connection, and
 * keeps the first value read from CardSwitch in static fields. A user's choice updates both
 * CardSwitch and those fields.
 */
package org.velreren.basecard.common.video.utils;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkUtils;

public final class VideoRatePolicyUtils {
    /**
     * -1 means the value has not been read from CardSwitch yet.
     */
    private static int sUserDefinedDataRate = -1;
    private static int sUserDefinedWifiRate = -1;

    /**
     * The last rate the user chose, kept apart from the per-network values.
     */
    private static int userRate = -1;

    public static void setShortVideoCurrentRate(int shortUserRate) {
        userRate =  shortUserRate;
    }

    public static int getShortVideoCurrentRate(){
        return userRate;
    }


    private VideoRatePolicyUtils() {
        // prevent instantiation
    }

    /**
     * Video lists get the non-mobile rate even on mobile data. A user-defined rate above 0 wins
     * over the feed default, so a selection of 0 with a default of 2 gives 2.
     */
    public static int getCurrentRate(boolean isVideoList) {
        int rate = -1;
        if (NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) && !isVideoList) {
            if (sUserDefinedDataRate < 0) {
                int defaultRate = CardSwitch.getFeedDataRate();
                int selectedRate = CardSwitch.getUserDefinedDataRate();
                sUserDefinedDataRate = (selectedRate > 0) ? selectedRate : defaultRate;
            }
            rate = sUserDefinedDataRate;
        } else {
            if (sUserDefinedWifiRate < 0) {
                int defaultRate = CardSwitch.getFeedWifiRate();
                int selectedRate = CardSwitch.getUserDefinedWifiRate();
                sUserDefinedWifiRate = (selectedRate > 0) ? selectedRate : defaultRate;
            }
            rate = sUserDefinedWifiRate;
        }
        return rate;
    }

    public static void setUserChoiceRate(int rate, boolean isShortVideo) {
        // Rates of 0 or less are ignored and change nothing.
        if (rate > 0) {
            if (NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) && !isShortVideo) {
                CardSwitch.setUserDefinedDataRate(rate);
                sUserDefinedDataRate = rate;
            } else {
                CardSwitch.setUserDefinedWifiRate(rate);
                sUserDefinedWifiRate = rate;
            }
            userRate = rate;
        }
    }
}
