package org.velreren.android.coreplayer.bigcore.event.load;

import org.velreren.android.coreplayer.bigcore.event.BigCoreEvent;

/**
 * Loading the core failed and the player falls back to kernelType; reason tells the step (as
 * the callers send it: 1 the core libraries would not load, 2 the ad SDK library would not link,
 * 3 the core would not initialise, 4 the ad SDK library would not load, 5 the codec
 * configuration forces the system core).
 */
public class BigCoreLoadFailEvent extends BigCoreEvent {
    public BigCoreLoadFailEvent(String kernelType, int reason) {
        super("bigcore_load_fail");
        params.put("kernel", kernelType == null ? "" : kernelType);
        params.put("reason", String.valueOf(reason));
    }
}
