/*
 * Lays out topics in a four-column grid through RecommendTopicAdapter, and implements
 * CommunityListView so community code can fill it with CommunityTopic items. setItems copies each
 * CommunityTopic into a TopicBean before the list reaches the adapter. An item click from the
 * adapter goes to two optional receivers in order: first the TopicClickListener from
 * setOnNewTopicItemClickListener, then the ItemClickCallback from setOnClickCallback.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.adapter.RecommendTopicAdapter;
import com.iqiyi.acg.componentmodel.community.CommunityListView;
import com.iqiyi.acg.componentmodel.community.CommunityTopic;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicView extends RecyclerView implements CommunityListView{
    private RecommendTopicAdapter adapter;
    private TopicClickListener newTopicListener;
    private ItemClickCallback callback;

    public RecommendTopicView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    @Override
    public void setNestedScrollEnabled(boolean enabled) {
        // Maps the CommunityListView method onto the View's own nested-scrolling flag.
        setNestedScrollingEnabled(enabled);
    }

    @Override
    public void setOnClickCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    public RecommendTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public void setOnNewTopicItemClickListener(TopicClickListener listener){
        this.newTopicListener = listener;
    }

    public RecommendTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * attrs and defStyleAttr are not read; every constructor ends in setup.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        setup(context);
    }

    private void setup(Context context){
        setLayoutManager(new GridLayoutManagerWorkaround(context, 4));
        // Spacing values are given in dp and converted to pixels; the last two arguments are zero.
        addItemDecoration(new GridSpaceDecoration(DisplayUtils.dpToPxSafe(context, 16), DisplayUtils.dpToPxSafe(context, 18), 0, 0));
        adapter = new RecommendTopicAdapter(context);
        setAdapter(adapter);

        // One listener is installed for the adapter's lifetime. It reads both fields at click
        // time, so receivers set after setup still get clicks.
        adapter.setOnNewTopicItemClickListener(new TopicClickListener() {
            @Override
            public void onTopicClick(TopicBean topic, int position) {
                if (null != newTopicListener) {
                    newTopicListener.onTopicClick(topic, position);
                }
                if (null != callback) {
                    // The callback gets the position plus the topic's id and title rather than the
                    // bean itself.
                    callback.onItemClick(position, topic.topicId, topic.title);
                }
            }
        });
    }

    public void setTopics(@Nullable List<TopicBean> topics){
        adapter.setData(topics);
    }

    @Override
    public void setItems(List<CommunityTopic> topics) {
        // A null or empty input still passes an empty list, never null, to setTopics.
        List<TopicBean> feedBeans = new ArrayList<>();
        if (!CollectionUtils.isNullOrEmpty(topics)) {
            for (int i = 0; i < topics.size(); i++) {
                feedBeans.add(toTopicBean(topics.get(i)));
            }
        }
        setTopics(feedBeans);
    }

    /**
     * Fields are copied one by one; a CommunityTopic field not listed here does not reach the
     * adapter.
     */
    private TopicBean toTopicBean(CommunityTopic item) {
        TopicBean topicBean = new TopicBean(item.topicId, item.title);
        topicBean.brief = item.brief;
        topicBean.smallPic = item.smallPic;
        topicBean.largePic = item.largePic;
        topicBean.feedCount = item.feedCount;
        topicBean.onlineFeedCount = item.onlineFeedCount;
        topicBean.followCount = item.followCount;
        topicBean.userFollowStatus = item.userFollowStatus;
        topicBean.recent = item.recent;
        return topicBean;
    }
}
