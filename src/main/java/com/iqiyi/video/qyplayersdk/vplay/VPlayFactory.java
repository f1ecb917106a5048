package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.vplay.bigcore.BigCoreVPlayHolder;
import com.iqiyi.video.qyplayersdk.vplay.syscore.SysCoreVPlayHolder;

public final class VPlayFactory {

    // core type 4 uses the system core, any other value the big core
    public static IVPlay createVPlay(int coreType) {
        // Only 4 selects the system core. Every other value, including 0 and negative numbers,
        // gets the big core. Each call creates a new holder.
        if (coreType == 4) {
            return new SysCoreVPlayHolder();
        }
        return new BigCoreVPlayHolder();
    }
}
