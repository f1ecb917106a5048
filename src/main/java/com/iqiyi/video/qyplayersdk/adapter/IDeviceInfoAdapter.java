package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/**
 * The device's and the app's identity as the player's requests and statistics send it (device
 * ids, platform, app version, GPS, MAC addresses, screen resolution). DeviceInfoAdapter is the
 * app's; PlayerAdapters hands it to the player.
 */
public interface IDeviceInfoAdapter {

    String getDeviceId(Context context);

    String getPlatform(Context context);

    String getMkey();

    String getApkVersion(Context context);

    String getGrayVersion();

    String getGPS(Context context);

    String getUniqid(Context context);

    String getOpenUdid(Context context);

    String getIdfv(Context context);

    String getMacAddress(Context context);

    String getSid();

    String getMod();

    String getAqyid(Context context);

    String getQyidV2(Context context);

    String getDfp(Context context);

    String getIrSDKVersion();

    String getResolution(Context context);

    String getIqid(Context context);

    String getBiqid(Context context);

    String getWlanMacAddress(Context context);
}
