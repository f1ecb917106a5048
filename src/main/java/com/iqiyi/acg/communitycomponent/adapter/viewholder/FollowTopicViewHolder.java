/*
 * Binds a followed-topic widget from tab data and relays its item clicks to a
 * CommunityTagListener. The owner can also add or remove single topics without a full rebind. The
 * listener field is read at click time, so setClickListener works whether it is called before or
 * after a click handler exists.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.FollowTopicView;
import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public class FollowTopicViewHolder extends BaseTopicTabViewHolder {
    private FollowTopicView topicView;
    private CommunityTagListener listener;

    public FollowTopicViewHolder(View itemView) {
        super(itemView);
        topicView = itemView.findViewById(R.id.follow_topic_view);
        // Widget positions are zero-based and are passed on plus one, so the first topic reaches
        // onFollowTopicClick as 1. A click with no listener set is dropped.
        topicView.setOnNewTopicItemClickListener((topic, position) -> {
            if (listener != null) {
                listener.onFollowTopicClick(topic, position + 1);
            }
        });
    }

    public void updateTopic(TopicBean bean) {
        topicView.removeTopic(bean);
    }

    @Override
    public void bindData(@Nullable TopicTabDataBean dataBean) {
        // A null bean leaves the current topics in place.
        if (dataBean != null) {
            topicView.setTopics(dataBean.getTopicBeans());
        }
    }

    @Override
    public void setClickListener(CommunityTagListener listener) {
        this.listener = listener;
    }

    public void addTopic(TopicBean topic) {
        topicView.addTopic(topic);
    }
}
