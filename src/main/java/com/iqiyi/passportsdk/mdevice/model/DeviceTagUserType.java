package com.iqiyi.passportsdk.mdevice.model;

/**
 * Whose device this is for the primary-device check: the device that holds the account
 * (PRODUCER) or one that uses it (CONSUMER) and must be checked first.
 */
public enum DeviceTagUserType {
    PRODUCER,
    CONSUMER
}
