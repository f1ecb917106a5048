package com.iqiyi.passportsdk;

/**
 * The "passport" module that the module registry hands to the other parts: one PassportModuleV2
 * for the process.
 */
public final class PassportModule {

    private static volatile PassportModuleV2 sModule;

    private PassportModule() {
    }

    public static PassportModuleV2 get() {
        if (sModule == null) {
            synchronized (PassportModule.class) {
                if (sModule == null) {
                    sModule = new PassportModuleV2();
                }
            }
        }
        return sModule;
    }
}
