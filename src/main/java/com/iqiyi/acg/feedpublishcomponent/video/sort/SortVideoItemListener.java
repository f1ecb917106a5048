/*
 * Reports an item click with its selection flag, and a drag starting on an item.
 */
package com.iqiyi.acg.feedpublishcomponent.video.sort;

import androidx.recyclerview.widget.RecyclerView;

public interface SortVideoItemListener {
    void onItemBoxClick(String itemName, boolean isSelected);
    void onItemDrag(RecyclerView.ViewHolder item);
}
