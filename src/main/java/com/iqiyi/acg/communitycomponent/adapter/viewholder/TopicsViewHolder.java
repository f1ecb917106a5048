/*
 * Shows up to six topic cards in six fixed views kept in itemViews in slot order, plus a "more"
 * link that appears when there are more than six topics. bindTopics scrolls the strip back to the
 * start, then shows or hides each slot. The one OnTopicItemClickListener is handed to each visible
 * card with its 1-based position and also receives onMoreClick from the link. setMoreClickListener
 * must be called before bindTopics, or the cards get a null listener.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.TopicItemView;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class TopicsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private TopicItemView.OnTopicItemClickListener moreClickListener;
    /**
     * Index i holds the card for slot i, and bindTopics relies on this order.
     */
    private List<View> itemViews = new ArrayList<>();

    private TopicItemView topicItem1;
    private TopicItemView topicItem2;
    private TopicItemView topicItem3;
    private TopicItemView topicItem4;
    private TopicItemView topicItem5;
    private TopicItemView topicItem6;

    private TextView moreTopicView;
    private HorizontalScrollView topicScrollView;

    public TopicsViewHolder(@NonNull View itemView) {
        super(itemView);

        topicItem1 = itemView.findViewById(R.id.topic_item_1);
        topicItem2 = itemView.findViewById(R.id.topic_item_2);
        topicItem3 = itemView.findViewById(R.id.topic_item_3);
        topicItem4 = itemView.findViewById(R.id.topic_item_4);
        topicItem5 = itemView.findViewById(R.id.topic_item_5);
        topicItem6 = itemView.findViewById(R.id.topic_item_6);

        moreTopicView = itemView.findViewById(R.id.more_topic_layout);
        moreTopicView.setOnClickListener(this);

        topicScrollView = itemView.findViewById(R.id.topic_list_scrollview);

        itemViews.add(topicItem1);
        itemViews.add(topicItem2);
        itemViews.add(topicItem3);
        itemViews.add(topicItem4);
        itemViews.add(topicItem5);
        itemViews.add(topicItem6);
    }

    public void bindTopics(@Nullable List<TopicBean> topics) {
        // A null list leaves the previous content. An empty list hides all six cards and the
        // "more" link.
        if (topics == null) {
            return;
        }
        // Scrolls back to the left edge so a recycled row does not open part-way along.
        topicScrollView.fullScroll(View.FOCUS_LEFT);
        int pos = 0;
        while (pos < 6) {
            TopicItemView itemView = (TopicItemView) itemViews.get(pos);
            // This is the same as pos < size. With four topics, slots 0 to 3 are shown and slots 4
            // and 5 are hidden.
            if (pos + 1 <= topics.size()) {
                TopicBean topic = topics.get(pos);
                // A null entry hides only its own slot; later slots are still filled, so the strip
                // can show a gap.
                if (topic == null) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    itemView.setTopicData(topic);
                    // The listener is captured at bind time, so changing it later does not reach
                    // the cards until the next bind.
                    itemView.setOnTopicItemClickListener(this.moreClickListener, pos + 1);

                }
            } else {
                itemView.setVisibility(View.GONE);
            }
            pos++;
        }
        // With eight topics, six cards are shown along with the "more" link; with exactly six, the
        // link is hidden.
        if (topics.size() > 6) {
            moreTopicView.setVisibility(View.VISIBLE);
        } else {
            moreTopicView.setVisibility(View.GONE);
        }
    }

    public void setMoreClickListener(@NonNull TopicItemView.OnTopicItemClickListener onMoreClickListener) {
        this.moreClickListener = onMoreClickListener;
    }

    /**
     * Registered only on moreTopicView, so every call here is a "more" tap.
     */
    @Override
    public void onClick(View v) {
        if (moreClickListener != null) {
            moreClickListener.onMoreClick();
        }
    }
}
