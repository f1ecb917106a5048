/*
 * Holds the player's full version text and a set of string keys for the current, loaded and
 * updatable kernel settings, plus ABI, SDK version and a control key. Each key's value is spelled
 * the same as its constant's name.
 */
package org.velreren.android.coreplayer.bigcore.update.v2;

/**
 * big core version related consant
 */
public class BigCoreVersionConstant
{
    /**
     * Stored as a dotted four-part string. Being a compile-time constant, it is inlined into
     * callers, so they see a new value only after they are rebuilt.
     */
    public static final String PLAYER_FULL_VERSION = "14.7.0.1";

    //current big core config key
    public static final String CURRENT_READY_KERNEL_TIMESTAMP_V2 = "CURRENT_READY_KERNEL_TIMESTAMP_V2";
    public static final String CURRENT_READY_KERNELID_V2 = "CURRENT_READY_KERNELID_V2";
    public static final String CURRENT_KERNEL_CONFIG_V2 = "CURRENT_KERNEL_CONFIG_V2";

    //loaded big core config
    public static final String LAST_KERNEL_CONFIG_V2 = "LAST_KERNEL_CONFIG_V2";

    //updatable big core config
    public static final String UPDATABLE_KERNEL_TIMESTAMP_V2 = "UPDATABLE_KERNEL_TIMESTAMP_V2";
    public static final String UPDATABLE_KERNELID_V2 = "UPDATABLE_KERNELID_V2";
    public static final String UPDATABLE_KERNEL_CONFIG_V2 = "UPDATABLE_KERNEL_CONFIG_V2";
    public static final String PREVIOUS_ABI_V2 = "PREVIOUS_ABI_V2";
    public static final String PREVIOUS_SDK_VERSION_V2 = "PREVIOUS_SDK_VERSION_V2";
    public static final String CLOULD_CONTROL_KEY_V2 = "CLOULD_CONTROL_KEY_V2";

}
