/*
 * Process-wide singleton that caches the bound-device info, a continue listener and a
 * scanned-terminal callback so separate screens can share them. Each field stays null until its
 * setter runs. Nothing is synchronized, so the last write wins.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.login.ScannerParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;

/**
 * 缓存设备信息
 */
public class MdeviceInfoHolder {
    private MdeviceInfoNew mdeviceInfo;
    private IContinueListener listener;
    private ScannerParser.ScannedTerminal scanCallback;

    /**
     * Holder-class idiom: the JVM creates the instance once, on the first getInstance call, with
     * thread-safe class initialization.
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

    public ScannerParser.ScannedTerminal getScanCallback() {
        return scanCallback;
    }

    private MdeviceInfoHolder() {
    }

    public IContinueListener getListener() {
        return listener;
    }

    public void setListener(IContinueListener listener) {
        this.listener = listener;
    }

    public void setScanCallback(ScannerParser.ScannedTerminal scanCallback) {
        this.scanCallback = scanCallback;
    }
}
