package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;

/**
 * 获取在线设备信息回调接口
 */
public interface OnlineDeviceCallback {

    /**
     * 开始获取在线设备信息
     */
    void onLoadStart();

    /**
     * 成功获取设备信息
     *
     * @param onlineDeviceInfo 在线设备信息
     */
    void onDeviceLoaded(OnlineDeviceInfoNew onlineDeviceInfo);

    /**
     * 获取在线设备信息失败
     *
     * @param errorMsg 失败下发的错误信息
     */
    void onLoadFailed(String errorMsg);

    /**
     * 获取在线设备信息结束
     */
    void onLoadFinish();
}
