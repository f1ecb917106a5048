package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.login.ScannerParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;

/**
 * 缓存设备信息
 */
public class MdeviceInfoHolder {
    /**
     * Plain fields with no synchronization. A null mdeviceInfo makes both MdeviceManager checks
     * return false.
     */
    private MdeviceInfoNew mdeviceInfo;
    private MdeviceListener listener;
    private ScannerParser.ScanCallback scanCallback;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static MdeviceInfoHolder instance = new MdeviceInfoHolder();
    }

    public static MdeviceInfoHolder getInstance() {
        return SingletonHolder.instance;
    }

    public void setMdeviceInfo(MdeviceInfoNew mdeviceInfo) {
        this.mdeviceInfo = mdeviceInfo;
    }

    public MdeviceInfoNew getMdeviceInfo() {
        return mdeviceInfo;
    }

    public ScannerParser.ScanCallback getScanCallback() {
        return scanCallback;
    }

    private MdeviceInfoHolder() {
    }

    public MdeviceListener getListener() {
        return listener;
    }

    public void setListener(MdeviceListener listener) {
        this.listener = listener;
    }

    public void setScanCallback(ScannerParser.ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }
}
