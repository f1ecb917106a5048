package com.velreren.security.fp;

import com.velreren.security.fingerprint.FingerPrintV2;

/** The "fingerprint" module the module registry hands out: one instance. */
public class FingerPrintModule extends FingerPrintV2 {
    private static final FingerPrintModule INSTANCE = new FingerPrintModule();

    public static FingerPrintModule getInstance() {
        return INSTANCE;
    }
}
