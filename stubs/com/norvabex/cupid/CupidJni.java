package com.norvabex.cupid;

/**
 * Stand-in for the ad SDK's native calls (see Cupid): no native engine is loaded, so the queries
 * answer nothing (null) and the notices are dropped.
 */
public class CupidJni {
    public static void jniSetSdkStatus(String status) {
    }

    public static String jniGetCupidInfo(String query) {
        return null;
    }

    public static String jniGetAdnInfoByAzt(String azt, String plt) {
        return null;
    }

    public static void jniNoticeAdnServerCallback(int adId, boolean success, String info) {
    }

    public static String jniGetServerDomain() {
        return "";
    }
}
