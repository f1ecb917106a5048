/*
 * Builds IThreadMonitor instances and fills them with thread-name keys, each paired with a group
 * label. createWithCommonThreadKey starts from a DefaultThreadMonitor and passes it through the
 * system, open-source, base-lib and component builders in turn, and each builder adds its keys to
 * the same instance.
 */
package org.velreren.basecore.thread;

public class ThreadMonitorFactory {

    public static IThreadMonitor create() {
        return new DefaultThreadMonitor();
    }

    /**
     * Each step returns the same monitor it received, so the keys from all four lists end up in
     * one instance.
     */
    public static IThreadMonitor createWithCommonThreadKey() {
        IThreadMonitor monitor = create();
        monitor = createWithSystemThread(monitor);
        monitor = createWithOpenSourceThread(monitor);
        monitor = createWithIqiyiThread(monitor);
        monitor = createWithComponentThread(monitor);
        return monitor;
    }

    public static IThreadMonitor createWithComponentThread(IThreadMonitor monitor) {

        // A null input yields a new empty monitor and skips this builder's keys, so a chain that
        // starts from null keeps only the later builders' keys.
        if (monitor == null) {
            return create();
        }

        for (String s : CommonThreadKey.getComponentThreadList()) {
            monitor.add(s, "ComponentThread");
        }

        return monitor;
    }

    public static IThreadMonitor createWithSystemThread(IThreadMonitor monitor) {

        if (monitor == null) {
            return create();
        }

        for (String s : CommonThreadKey.getSystemThreadList()) {
            monitor.add(s, "SystemThread");
        }

        return monitor;
    }

    public static IThreadMonitor createWithOpenSourceThread(IThreadMonitor monitor) {

        if (monitor == null) {
            return create();
        }

        for (String s : CommonThreadKey.getOpenSourceThreadList()) {
            monitor.add(s, "OpenSource");
        }

        return monitor;
    }

    public static IThreadMonitor createWithIqiyiThread(IThreadMonitor monitor) {

        if (monitor == null) {
            return create();
        }

        for (String s : CommonThreadKey.getBaseLibThreadList()) {
            monitor.add(s, "BaseLib");
        }
        // Both "TM_" and "TM#" are filed under the same TaskManager label.
        monitor.add("TM_", "TaskManager");
        monitor.add("TM#", "TaskManager");
        monitor.add("Binder_", "Binder");
        // The one-argument add leaves the label to the monitor's own add method.
        monitor.add("FileDownload");

        return monitor;
    }
}
