/*
 * Callbacks for history load, refresh and delete results, each receiving a HistorySyncState.
 */
package com.iqiyi.acg.historycomponent;

public interface HistoryStateListener {
  void onHistoriesLoaded(HistorySyncState state);
  void onHistoriesRefreshed(HistorySyncState state);
  void onHistoryDeleted(HistorySyncState state);
}
