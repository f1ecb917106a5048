/* Stand-in for the device identifier (OAID) SDK of the phone makers' alliance (a device service, not rebuilt): this host has no identifier provider, so the SDK answers that the device is not supported and gives no identifier. */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** InitSdk's answer when the device has no identifier provider. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** Starts reading the identifiers; no provider here, so the listener is not called. */
    public static int InitSdk(Context context, boolean logOn, boolean getOaid, boolean getVaid,
                              boolean getAaid, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    /** Installs the app's certificate; without the SDK it is never accepted. */
    public static boolean InitCert(Context context, String certContent) {
        return false;
    }
}
