package org.velreren.android.coreplayer.bigcore;

/**
 * Settings the host gives the big core when the player starts (SdkPlayerInitializer), read when
 * the core's modules are configured (BigCoreModuleManager).
 */
public class BigCoreConfig {
    /** The business user the HCDN module reports under; empty leaves the module's own. */
    public static volatile String sBussinessUser4Hcdn = "";
}
