/*
 * Notified with an album id and that album's updated history entry.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;

public interface HistoryCallback {
    void onHistoryUpdated(String albumId, AcgHistoryItemData videoHistory);
}
