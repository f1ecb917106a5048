/* Stand-in for the push-SDK extension of the app's Tinker loader (com.tencent.tinker.loader.pushsdk, served by no public registry): whether the loader loaded the dynamic push SDK's dex and libs at start. No loader runs here, so both stay false. */
package com.tencent.tinker.loader.pushsdk;

public class PushSdkLoadResult {
    public static boolean isSdkSuccess;
    public static boolean isLibSuccess;
}
