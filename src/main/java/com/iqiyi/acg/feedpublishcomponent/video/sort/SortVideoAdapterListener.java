/*
 * Receives list item moves between positions and dismissals at a position.
 */
package com.iqiyi.acg.feedpublishcomponent.video.sort;

public interface SortVideoAdapterListener {
    void itemMoved(int from, int to);
    void itemDismiss(int pos);
}
