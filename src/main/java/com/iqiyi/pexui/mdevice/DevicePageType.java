package com.iqiyi.pexui.mdevice;

/**
 * The layouts of the device-management page, by the account's primary-device state:
 * 0 no device list, 1 only this device, 2 several devices and no primary one, 3 this device is
 * the primary one, 4 another device is, 5 the list of the primary device's page.
 */
public enum DevicePageType {
    PAGE_TYPE_0,
    PAGE_TYPE_1,
    PAGE_TYPE_2,
    PAGE_TYPE_3,
    PAGE_TYPE_4,
    PAGE_TYPE_5
}
