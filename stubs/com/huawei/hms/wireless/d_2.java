/* Stand-in for Huawei Mobile Services' wireless kit (the network quality (QoE), Wi-Fi enhancement and slice device services of Huawei phones, served only from Huawei's own repository): this host has no such service, so asking for one fails with an ApiException. */
package com.huawei.hms.wireless;

import android.content.Context;

/** The slice client of WirelessClient. */
class d_2 implements c {
    d_2(Context context) {
    }
}
