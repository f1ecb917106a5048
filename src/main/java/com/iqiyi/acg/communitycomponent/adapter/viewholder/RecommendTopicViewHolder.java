/*
 * Binds a row of topics inside a topic tab and reports what the row shows and what is tapped.
 * bindData gives the topics to RecommendTopicView and sends one bind pingback for each non-null
 * topic. A tap on a topic goes to the CommunityTagListener with a 1-based position, and a click
 * pingback is sent with the 0-based position. Nothing is reported until setPingbackListener is
 * called.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.acg.communitycomponent.widget.RecommendTopicView;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.List;

public class RecommendTopicViewHolder extends BaseTopicTabViewHolder {
    private FeedItemActionListener pingbackListener;

    private RecommendTopicView topicView;
    private CommunityTagListener listener;

    public RecommendTopicViewHolder(View itemView) {
        super(itemView);

        topicView = itemView.findViewById(R.id.recommend_topic_view);

        // The listener receives position + 1, while the pingback seat uses the raw position. For
        // example, tapping the third topic gives the listener 3 and the seat "2".
        topicView.setOnNewTopicItemClickListener((topic, position)->{
            if (listener != null) {
                listener.onRecommendTopicClick(topic, position + 1);
            }

            sendClickPingback(topic, position);
        });
    }

    /**
     * Does nothing for a null topic or when no pingback listener is set.
     */
    private void sendClickPingback(TopicBean topic, int position) {
        if(topic == null || pingbackListener == null) return;

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(itemView.getContext());
        builder.setBlock("0");
        builder.setPosition(getAdapterPosition() + 1);
        builder.setItemId(topic.getTopicId());
        builder.setFlag("0");
        builder.setSeat(position + "");
        pingbackListener.onClick(builder, getAdapterPosition());
    }

    @Override
    public void bindData(@Nullable TopicTabDataBean data) {
        // Null data leaves the view unchanged. Every call sends the bind pingbacks again, so
        // rebinding the same data reports it again.
        if (data != null) {
            topicView.setTopics(data.getTopicBeans());
            sendBindPingbacks(data.getTopicBeans());
        }
    }

    /**
     * The seat is the topic's index in the list, and skipped null entries leave gaps. For example,
     * a null at index 1 gives the seats "0" and "2".
     */
    private void sendBindPingbacks(List<TopicBean> topics) {
        if(topics == null || topics.isEmpty() || pingbackListener == null) return;

        for (int i = 0; i < topics.size(); i++) {
            TopicBean topic = topics.get(i);
            if (topic == null) continue;
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setContext(itemView.getContext());
            builder.setBlock("0");
            builder.setPosition(getAdapterPosition() + 1);
            builder.setItemId(topic.getTopicId());
            builder.setFlag("0");
            builder.setSeat(i + "");
            pingbackListener.onBind(builder, getAdapterPosition());
        }
    }

    @Override
    public void setClickListener(CommunityTagListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before bindData, or that bind sends no exposure reports.
     */
    public void setPingbackListener(FeedItemActionListener listener) {
        this.pingbackListener = listener;
    }
}
