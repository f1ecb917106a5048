package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Request to the "fingerprint" module: 101 the cached device fingerprint, 102 the one kept in
 * preferences, 103 the environment info, 105 all the cached info, 104 fetch it (answer on
 * callBack).
 */
public class FingerPrintExBean extends ModuleBean {

    /** Module bits of the fingerprint module's actions. */
    public static final int MODULE_ID = 0x2C00000;

    public Context context;
    public FingerPrintCallBack callBack;

    public FingerPrintExBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : (action | MODULE_ID);
    }

    public static FingerPrintExBean obtain(int action) {
        return new FingerPrintExBean(action);
    }
}
