/*
 * Statistics sink held by WebContainerConfig, taking event labels and a timestamp.
 */
package app.webcontainer.ui;

public interface StatsCallback {
    void reportEvent(String category, String action, String label, String liveId, long timestamp);
}
