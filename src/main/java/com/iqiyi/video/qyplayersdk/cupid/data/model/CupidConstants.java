package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Constants of the player's ads.
 */
public class CupidConstants {
    /** The kind of an ad that comes from outside the player's own ad slots. */
    public enum OutsideAdType {
        UN_KNOW,
        OUTSIDE_VIDEO_DIRECTED_AD
    }

    /** The pingback events of an outside ad that the page reports (none is named yet). */
    public enum OutsideAdPingbackType {
    }
}
