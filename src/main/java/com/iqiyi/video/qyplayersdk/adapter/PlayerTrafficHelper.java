/*
 * Static facade over a traffic provider registered at runtime. It answers whether mobile data may
 * be used and supplies values for the player and for pingback reporting. Each method delegates to
 * the shared wrapper. When no wrapper is registered, each returns a fixed fallback: false for the
 * flags, 0 for the int values, an empty string for the other text values, and "-4" for the player
 * parameter string.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class PlayerTrafficHelper {
    private static IPlayerTraffic sTrafficWrapper = null;

    public static void setTrafficWrapper(IPlayerTraffic trafficWrapper) {
        // Null is ignored, so once a wrapper is registered it can be replaced but never cleared.
        if (trafficWrapper != null) {
            sTrafficWrapper = trafficWrapper;
        }
    }

    /**
     * 是否可以走流量
     *
     * @return boolean
     */
    public static boolean isFlowAvailable() {
        if (sTrafficWrapper == null) {
            return false;
        }
        return sTrafficWrapper.isFlowAvailable();
    }

    /**
     * 获取参数给player使用
     *
     * @return String
     */
    public static String getTrafficParamsForPlayer(boolean isFromOnline) {
        if (sTrafficWrapper == null) {
            // Returned verbatim when no wrapper exists, so callers always get a non-null string
            // here.
            return "-4";
        }
        // isFromOnline is passed through unchanged; how it affects the result is decided by the
        // wrapper.
        return sTrafficWrapper.getTrafficParamsForPlayer(isFromOnline);
    }

    public static String getDeliverTrafficType() {
        if (sTrafficWrapper == null) {
            return "";
        }
        return sTrafficWrapper.getDeliverTrafficType();
    }

    public static boolean isMobileFlowAvailable() {
        if (sTrafficWrapper == null) {
            return false;
        }
        return sTrafficWrapper.isMobileFlowAvailable();
    }

    public static boolean isOpenMobileFreeNetData() {
        if (sTrafficWrapper == null) {
            return false;
        }
        return sTrafficWrapper.isOpenMobileFreeNetData();
    }

    public static boolean supportLivePlay() {
        if (sTrafficWrapper == null) {
            return false;
        }
        return sTrafficWrapper.supportLivePlay();
    }

    public static boolean isFlowAvailableFunctionOpen() {
        if (sTrafficWrapper == null) {
            return false;
        }
        return sTrafficWrapper.isFlowAvailableFunctionOpen();
    }

    public static int getPlayerVVStat() {
        if (sTrafficWrapper == null) {
            return 0;
        }
        return sTrafficWrapper.getPlayerVVStat();
    }

    public static int getInitLoginPingbackValue() {
        if (sTrafficWrapper == null) {
            return 0;
        }
        return sTrafficWrapper.getInitLoginPingbackValue();
    }

    public static String getFakeIdPingbackValue() {
        if (sTrafficWrapper == null) {
            return "";
        }
        return sTrafficWrapper.getFakeIdPingbackValue();
    }

    public static String getOperatorPingbackValue() {
        if (sTrafficWrapper == null) {
            return "";
        }
        return sTrafficWrapper.getOperatorPingbackValue();
    }
}
