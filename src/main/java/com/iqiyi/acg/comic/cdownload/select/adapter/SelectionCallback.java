/*
 * Receives the selection the adapter computes whenever its range or download map changes.
 */
package com.iqiyi.acg.comic.cdownload.select.adapter;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.Set;

public interface SelectionCallback {
    void onSelected(Set<EpisodeItem> selectedSet, int selectedCount, int selStart, int selEnd, int readyDownload, int unbuyCount);
}
