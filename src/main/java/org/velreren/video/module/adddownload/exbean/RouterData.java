package org.velreren.video.module.adddownload.exbean;

/**
 * A device (a router with storage) that downloads can be sent to: its id and its name, as the
 * download module's PluginHelper reads them from the router list's JSON.
 */
public class RouterData {
    private String deviceID;
    private String deviceName;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
