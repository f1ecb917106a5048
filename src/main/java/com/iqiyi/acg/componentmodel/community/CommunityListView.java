/*
 * Contract for a list of CommunityTopic items with visibility and nested-scroll switches;
 * ItemClickCallback reports a click's position, long id and tag.
 */
package com.iqiyi.acg.componentmodel.community;

import java.util.List;

public interface CommunityListView {
    void setVisibility(int visibility);

    void setOnClickCallback(ItemClickCallback itemClickCallback);

    void setItems(List<CommunityTopic> list);

    void setNestedScrollEnabled(boolean b);

    interface ItemClickCallback {
        void onItemClick(int pos, long productIdToll, String tag);
    }
}
