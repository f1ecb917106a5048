/*
 * Builds the monitor list, always starting with the shared QosMonitor and then a fresh
 * PingbackFrequencyMonitor.
 */
package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;

import org.velreren.android.pingback.internal.qos.QosMonitor;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Monitors {
    private Monitors() {}

    @NonNull
    public static ArrayList<IPingbackMonitor> init(int capacity) {
        // Two extra slots hold the internal monitors, so capacity further monitors fit without the
        // list growing.
        ArrayList<IPingbackMonitor> monitors = new ArrayList<>(capacity + 2);
        // 这里是添加内部Monitor
        monitors.add(QosMonitor.getInstance());
        monitors.add(new PingbackFrequencyMonitor());

        return monitors;
    }
}
