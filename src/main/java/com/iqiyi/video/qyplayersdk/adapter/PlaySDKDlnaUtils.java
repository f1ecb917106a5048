/*
 * Static holder for one IDlnaAdapter; isDlanModel reports false until setDlnaWrapper registers
 * one.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class PlaySDKDlnaUtils {
    private static IDlnaAdapter sDlnaAdapter;

    public static void setDlnaWrapper(IDlnaAdapter dlnaWrapper) {
        sDlnaAdapter = dlnaWrapper;
    }

    public static boolean isDlanModel(int mIsDlanMode) {
        return sDlnaAdapter != null ? sDlnaAdapter.isDlanModel(mIsDlanMode) : false;
    }
}
