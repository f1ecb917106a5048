/* Stand-in for Huawei Mobile Services' wireless kit (the network quality (QoE), Wi-Fi enhancement and slice device services of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for one fails with an ApiException. */
package com.huawei.hms.wireless;

/** The slice client type that WirelessClient.getSliceClient gives; the app calls none of its members. */
public interface c {
}
