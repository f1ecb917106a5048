/*
 * Keeps one process-wide DeviceInfoProvider and also implements DeviceInfoProvider itself: each
 * instance method forwards to the registered provider, so a DeviceInfoHelper instance can stand in
 * wherever a provider is wanted. setDeviceInfoProvider must run first. Until then, or after null
 * is set, getDeviceInfo and every forwarding method throw RuntimeException instead of returning a
 * fallback, unlike the other helpers in this package.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public class DeviceInfoHelper implements DeviceInfoProvider {
    /**
     * Static, so every DeviceInfoHelper instance shares this one provider.
     */
    private static DeviceInfoProvider provider;

    public static void setDeviceInfoProvider(DeviceInfoProvider p) {
        provider = p;
    }

    public static DeviceInfoProvider getDeviceInfo() {
        if (provider == null) {
            throw new RuntimeException("DeviceInfoHelper hasn't been init");
        }
        return provider;
    }

    /**
     * Do not register a DeviceInfoHelper itself as the provider: each forwarding call would then
     * call itself until the stack overflows.
     */
    @Override
    public String getSid() {
        return getDeviceInfo().getSid();
    }

    @Override
    public String getDeviceId(Context context) {
        return getDeviceInfo().getDeviceId(context);
    }

    @Override
    public String getImei(Context context) {
        return getDeviceInfo().getImei(context);
    }

    @Override
    public String getMacAddress(Context context) {
        return getDeviceInfo().getMacAddress(context);
    }

    @Override
    public String getDisplayInfo(Context context) {
        return getDeviceInfo().getDisplayInfo(context);
    }

    @Override
    public String getBrand() {
        return getDeviceInfo().getBrand();
    }

    @Override
    public String getCpuArch() {
        return getDeviceInfo().getCpuArch();
    }

    @Override
    public String getBuildId() {
        return getDeviceInfo().getBuildId();
    }

    @Override
    public String getIqid(Context context) {
        return getDeviceInfo().getIqid(context);
    }

    @Override
    public String getOsVersion(Context context) {
        return getDeviceInfo().getOsVersion(context);
    }

    @Override
    public String getManufacturer(Context context) {
        return getDeviceInfo().getManufacturer(context);
    }
}
