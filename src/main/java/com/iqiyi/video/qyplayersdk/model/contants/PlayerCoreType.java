package com.iqiyi.video.qyplayersdk.model.contants;

/**
 * The player core and its decoding, as one code for the vv field 35 and the QoS: the core type
 * followed by one digit, the system core's reason for playing (4 then 6 gives "46", a local file
 * on the system core, which VvController keeps) or, on the big core, the codec type.
 */
public final class PlayerCoreType {
    public static final int SYSTEM_CORE = 4;

    private PlayerCoreType() {
    }

    public static int getCoreCodecPlayerValue(int playerCore, int codecType, int systemCoreReason) {
        return playerCore * 10 + (playerCore == SYSTEM_CORE ? systemCoreReason : codecType);
    }
}
