package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.login.ScannerParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

/**
 * Process-wide holder for device-management state. Fields are unsynchronized and keep their value
 * until a setter overwrites them, with null included.
 */
public class MdeviceCache {


    private MdeviceInfo mdeviceInfo;     //当前设备
    private OnlineDeviceInfo onlineDeviceInfo;  //双因素在线设备信息

    /**
     * 受信任设备列表
     */
    private OnlineDeviceInfo trustDevices;

    /**
     * 设备管理的渠道传值，默认为3
     */
    private  int deviceManagment = 3;

    /**
     *  the current device
     */
    private OnlineDeviceInfo.Device currentDevice;

    /**
     * 添加到受信任设备中后返回的设备列表
     */
    private OnlineDeviceInfo addToTrustDevices;

    /**
     *  主次设备监听
     */
    private IMainDeviceListener setMainDeviceListener;

    /**
     * 扫码得到的终端信息
     */
    private ScannerParser.ScannedTerminal  scannedTerminal;


    private MdeviceCache() {
    }

    public static MdeviceCache get() {
        // The holder class is only initialized on the first call, so the single instance is
        // created lazily and exactly once by class initialization.
        return SingletonHolder.instance;
    }

    /*延迟初始化的单例持有类*/
    private static class SingletonHolder {
        private static MdeviceCache instance = new MdeviceCache();
    }

    public MdeviceInfo getMdeviceInfo() {
        return mdeviceInfo;
    }

    public void setMdeviceInfo(MdeviceInfo mdeviceInfo) {
        this.mdeviceInfo = mdeviceInfo;
    }

    public OnlineDeviceInfo getOnlineDeviceInfo() {
        return onlineDeviceInfo;
    }

    public void setOnlineDeviceInfo(OnlineDeviceInfo onlineDeviceInfo) {
        this.onlineDeviceInfo = onlineDeviceInfo;
    }

    public OnlineDeviceInfo getTrustDevices() {
        return trustDevices;
    }

    public void setTrustDevices(OnlineDeviceInfo trustDevices) {
        this.trustDevices = trustDevices;
    }

    public int getDeviceManagment() {
        return deviceManagment;
    }

    /**
     * There is no range check; any value replaces the default of 3 for every later reader of this
     * shared instance.
     */
    public void setDeviceManagment(int deviceManagment) {
        this.deviceManagment = deviceManagment;
    }

    public OnlineDeviceInfo.Device getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(OnlineDeviceInfo.Device currentDevice) {
        this.currentDevice = currentDevice;
    }

    public OnlineDeviceInfo getAddToTrustDevices() {
        return addToTrustDevices;
    }

    public void setAddToTrustDevices(OnlineDeviceInfo addToTrustDevices) {
        this.addToTrustDevices = addToTrustDevices;
    }
    public IMainDeviceListener getMainDeviceListener(){
        return  setMainDeviceListener;
    }

    /**
     * Only one listener is kept; setting another replaces the first, and the cache holds it
     * strongly for the life of the process.
     */
    public void setMainDeviceListener(IMainDeviceListener setMainDeviceListener){
        this.setMainDeviceListener = setMainDeviceListener;
    }

    public ScannerParser.ScannedTerminal getScannedTerminal() {
        return scannedTerminal;
    }

    public void setScannedTerminal(ScannerParser.ScannedTerminal scannedTerminal) {
        this.scannedTerminal = scannedTerminal;
    }
}
