/*
 * Shows a horizontal strip of up to six topics in fixed slots, plus a "more" entry. The
 * constructor collects the six slot views in order. bindTopics fills them from a list, hides any
 * unused slots and decides whether "more" appears. Topic clicks and the "more" click both go to
 * one listener.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.TopicItemView;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 话题列表ViewHolder
 */
public class TopicsViewHolder extends RecyclerView.ViewHolder {
    private TopicItemView topicItemView1;
    private TopicItemView topicItemView2;
    private TopicItemView topicItemView3;
    private TopicItemView topicItemView4;
    private TopicItemView topicItemView5;
    private TopicItemView topicItemView6;


    private TextView moreTopicText;
    private HorizontalScrollView topicScrollView;
    private TopicItemView.OnTopicItemClickListener topicClickListener;

    /**
     * Slot k-1 holds topic_item_k, so a slot's index matches the index of the topic it shows.
     */
    private List<View> topicViews = new ArrayList<>();

    public TopicsViewHolder(View itemView) {
        super(itemView);
        topicItemView1 = (TopicItemView) itemView.findViewById(R.id.topic_item_1);
        topicItemView2 = (TopicItemView) itemView.findViewById(R.id.topic_item_2);
        topicItemView3 = (TopicItemView) itemView.findViewById(R.id.topic_item_3);
        topicItemView4 = (TopicItemView) itemView.findViewById(R.id.topic_item_4);
        topicItemView5 = (TopicItemView) itemView.findViewById(R.id.topic_item_5);
        topicItemView6 = (TopicItemView) itemView.findViewById(R.id.topic_item_6);
        moreTopicText = (TextView) itemView.findViewById(R.id.more_topic_layout);
        topicScrollView = (HorizontalScrollView) itemView.findViewById(R.id.topic_list_scrollview);

        topicViews.add(topicItemView1);
        topicViews.add(topicItemView2);
        topicViews.add(topicItemView3);
        topicViews.add(topicItemView4);
        topicViews.add(topicItemView5);
        topicViews.add(topicItemView6);
    }

    /**
     * A null list leaves every slot and the "more" entry exactly as they were.
     */
    public void bindTopics(@Nullable List<TopicBean> topicBean) {
        if (topicBean != null) {
            // The strip scrolls back to the left edge, so a reused holder does not keep the scroll
            // position of the row it showed before.
            topicScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            for (int i = 0; i < 6; i++) {
                final TopicItemView topicItemView = (TopicItemView) topicViews.get(i);
                // Slot i is shown only if topic i exists and is not null. With 3 topics, slots 1–3
                // show and 4–6 are hidden. A null entry at index 1 hides slot 2 only.
                if(i+1 <= topicBean.size()){
                    TopicBean topic = topicBean.get(i);
                    if (topic == null) {
                        topicItemView.setVisibility(View.GONE);
                    } else {
                        topicItemView.setVisibility(View.VISIBLE);
                        topicItemView.setTopicData(topic);
                        // The listener object is passed in at bind time, so a listener set after
                        // binding is not picked up by the slots until the next bindTopics. The
                        // index passed is 1-based.
                        topicItemView.setOnTopicItemClickListener(topicClickListener, i+1);
                    }
                } else{
                    topicItemView.setVisibility(View.GONE);
                }
            }
            // "More" appears only when there are more than six topics. For example, with 8 topics
            // all six slots fill and "more" shows. With exactly 6, it stays hidden.
            if(topicBean.size() > 6) {
                moreTopicText.setVisibility(View.VISIBLE);
                moreTopicText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the slots, this handler reads topicClickListener when clicked, so
                        // it uses the most recently set listener.
                        if(topicClickListener != null){
                            topicClickListener.onMoreClick();
                        }
                    }
                });
            } else {
                moreTopicText.setVisibility(View.GONE);
            }
        }
    }


    public void setOnTopicClickListener(@NonNull TopicItemView.OnTopicItemClickListener onTopicItemListener) {
        this.topicClickListener = onTopicItemListener;
    }
}
