/*
 * Keeps one shared, in-memory copy of device-management state: the cached MdeviceInfo, several
 * OnlineDeviceInfo lists, a selected device, protect and verify settings, a scanned terminal, a
 * listener and a callback. Values are only stored and read back; nothing here fetches, persists or
 * clears them. A getter returns the last value set, or null or 0 before any set, except
 * deviceManagment, which starts at 3. Several methods near the end are second names for the same
 * fields, so a write through either name is seen by both. The String flag getters derive "1" or
 * "0" from the cached MdeviceInfo.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.login.ScannerParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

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


    /**
     * Private, so the holder's field is the only instance.
     */
    private MdeviceCache() {
    }

    public static MdeviceCache get() {
        // SingletonHolder is loaded only on the first get() call, and JVM class initialization
        // runs once even across threads, so every caller of get() or getInstance() shares this one
        // instance.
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

    /**
     * Returns 3 until setDeviceManagment is called with another value.
     */
    public int getDeviceManagment() {
        return deviceManagment;
    }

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

    public void setMainDeviceListener(IMainDeviceListener setMainDeviceListener){
        this.setMainDeviceListener = setMainDeviceListener;
    }

    public ScannerParser.ScannedTerminal getScannedTerminal() {
        return scannedTerminal;
    }

    public void setScannedTerminal(ScannerParser.ScannedTerminal scannedTerminal) {
        this.scannedTerminal = scannedTerminal;
    }

    // region the device pages' values under the names they use

    private OnlineDeviceInfo protectInfo;
    /**
     * These region fields start at 0, or null for mdeviceType and mdeviceCallback, and keep that
     * value until their setter runs.
     */
    private int protectMode;
    private int protectStatus;
    private int fromType;
    private int verifyLevel;
    private int verifyType;
    /**
     * When non-null, this replaces the derived answer in getDeviceType.
     */
    private String mdeviceType;
    private int operation;
    private MdeviceCallback mdeviceCallback;

    /**
     * Another name for get(), so it returns the same instance.
     */
    public static MdeviceCache getInstance() {
        return get();
    }

    /**
     * Another name for getTrustDevices; setTrustDeviceInfo writes the same field, so both names
     * see one value.
     */
    public OnlineDeviceInfo getTrustDeviceInfo() {
        return getTrustDevices();
    }

    public void setTrustDeviceInfo(OnlineDeviceInfo info) {
        setTrustDevices(info);
    }

    /**
     * Reads what setAddToTrustDevices stored.
     */
    public OnlineDeviceInfo getAddableDeviceInfo() {
        return getAddToTrustDevices();
    }

    /** The devices last read (signed in), kept for the page that shows them. */
    public OnlineDeviceInfo getCachedDeviceInfo() {
        // Reads onlineDeviceInfo, which saveDeviceInfo and setOnlineDeviceInfo both write.
        return getOnlineDeviceInfo();
    }

    public void saveDeviceInfo(OnlineDeviceInfo info) {
        setOnlineDeviceInfo(info);
    }

    /**
     * getSelectedDevice, setSelectedDevice and setDevice all go through currentDevice, so a device
     * stored by either setter is what getCurrentDevice returns.
     */
    public OnlineDeviceInfo.Device getSelectedDevice() {
        return getCurrentDevice();
    }

    public void setSelectedDevice(OnlineDeviceInfo.Device device) {
        setCurrentDevice(device);
    }

    public void setDevice(OnlineDeviceInfo.Device device) {
        setCurrentDevice(device);
    }

    /** The device-protect answer (the devices and whether protect is on). */
    public OnlineDeviceInfo getProtectInfo() {
        return protectInfo;
    }

    public void setProtectInfo(OnlineDeviceInfo protectInfo) {
        this.protectInfo = protectInfo;
    }

    public int getProtectMode() {
        return protectMode;
    }

    public void setProtectMode(int protectMode) {
        this.protectMode = protectMode;
    }

    /** 1 protect on, 3 off. */
    public int getProtectStatus() {
        return protectStatus;
    }

    public void setProtectStatus(int protectStatus) {
        this.protectStatus = protectStatus;
    }

    /**
     * Writes the same field as setProtectStatus, so the later call wins.
     */
    public void setProtectState(int protectStatus) {
        this.protectStatus = protectStatus;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getVerifyLevel() {
        return verifyLevel;
    }

    public void setVerifyLevel(int verifyLevel) {
        this.verifyLevel = verifyLevel;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    /**
     * Writes the same field as setVerifyType, so the later call wins.
     */
    public void setVerifyPhoneType(int verifyType) {
        this.verifyType = verifyType;
    }

    public void setModifyPwdCall(ModifyPwdCall call) {
        // Nothing is kept in this cache; the call is passed on to RegisterManager's shared
        // instance.
        com.iqiyi.passportsdk.register.RegisterManager.getInstance().setModifyPwdCall(call);
    }

    public void setMdeviceType(String mdeviceType) {
        this.mdeviceType = mdeviceType;
    }

    /** "1" when this device is the account's primary device. */
    public String getDeviceType() {
        // A set mdeviceType wins over the cached info: with mdeviceType "0" the answer is "0" even
        // when deviceState is 1.
        if (mdeviceType != null) {
            return mdeviceType;
        }
        MdeviceInfo info = getMdeviceInfo();
        // Without an override, deviceState 1 gives "1"; any other state, or no cached MdeviceInfo,
        // gives "0".
        return info != null && info.deviceState == 1 ? "1" : "0";
    }

    /** "1" when a primary device is set for the account. */
    public String getMainDeviceState() {
        MdeviceInfo info = getMdeviceInfo();
        // Reads getStatus() rather than a field; a status other than 1, or no cached info, gives
        // "0".
        return info != null && info.getStatus() == 1 ? "1" : "0";
    }

    /**
     * Another name for getMainDeviceState.
     */
    public String getMainDeviceFlag() {
        return getMainDeviceState();
    }

    /** "1" when the user of the primary device is signed in on it. */
    public String getDeviceLoginStatus() {
        MdeviceInfo info = getMdeviceInfo();
        // userState 1 gives "1"; any other value, or no cached info, gives "0".
        return info != null && info.userState == 1 ? "1" : "0";
    }

    /** What to check for a new primary device: the phone and area code it was set with. */
    public String getPrimaryDeviceParam() {
        MdeviceInfo info = getMdeviceInfo();
        // Joins area code and phone with a comma, so area_code 86 and phone 12345 give "86,12345";
        // with no cached info the result is an empty string.
        return info == null ? "" : info.area_code + "," + info.phone;
    }

    /** The operation of the device page (add, kick, delete, modify: MdeviceApiNew's types). */
    public int getOperation() {
        // Stays 0 until setOperation is called.
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public MdeviceCallback getMdeviceCallback() {
        return mdeviceCallback;
    }

    public void setMdeviceCallback(MdeviceCallback mdeviceCallback) {
        this.mdeviceCallback = mdeviceCallback;
    }

    // endregion
}
