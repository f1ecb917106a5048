/*
 * Host-supplied source of device identifiers and of brand, build, CPU, display and OS details,
 * read through DeviceInfoHelper. The Context-taking methods receive the caller's context.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public interface DeviceInfoProvider {
    String getSid();
    String getDeviceId(Context context);
    String getImei(Context context);
    String getMacAddress(Context context);
    String getDisplayInfo(Context context);
    String getBrand();
    String getCpuArch();
    String getBuildId();
    String getIqid(Context context);
    String getOsVersion(Context context);
    String getManufacturer(Context context);
}
