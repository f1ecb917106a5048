package com.iqiyi.hcim.http;

import android.content.Context;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCSDK;

/** The IM's environment: the SDK's demo environment logs in with the demo authentication. */
public final class EnvironmentHelper {

    private EnvironmentHelper() {
    }

    public static boolean isDemo(Context context) {
        return HCSDK.INSTANCE.getConfig().getAuthType() == Connector.SaslType.DEMO;
    }
}
