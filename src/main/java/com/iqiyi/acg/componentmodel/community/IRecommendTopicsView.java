/*
 * A view that renders recommended topics, sets visibility and nested scrolling, and reports taps
 * with a sub-type, an id and a channel.
 */
package com.iqiyi.acg.componentmodel.community;

import java.util.List;

public interface IRecommendTopicsView {
    void renderRecommendData(List<RecommendTopicBean> list);

    void setVisibility(int visibility);

    void setNestedScrollEnabled(boolean enabled);

    void setOnClickCallback(OnClickCallback callback);

    interface OnClickCallback {
        void onClick(int subType, long id, String channel);
    }
}
