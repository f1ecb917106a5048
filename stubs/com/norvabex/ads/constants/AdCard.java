/* Stand-in for the ad SDK's ad card kinds (the kind of an ad card shown without an ad). */
package com.norvabex.ads.constants;

public enum AdCard {
    AD_CARD_MOBILE_FLOW,
    AD_CARD_NATIVE_VIDEO,
    AD_CARD_NATIVE_MUTIL_IMAGE,
    AD_CARD_ONLINE_MOVIE
}
