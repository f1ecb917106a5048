package org.velreren.android.coreplayer.bigcore.event.load;

import org.velreren.android.coreplayer.bigcore.event.BigCoreEvent;

/** The core libraries were loaded; kernelType is the core now in use ("4" the system core). */
public class BigCoreLoadEvent extends BigCoreEvent {
    public BigCoreLoadEvent(String kernelType) {
        super("bigcore_load");
        params.put("kernel", kernelType == null ? "" : kernelType);
    }
}
