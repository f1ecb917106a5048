/*
 * A horizontal strip of followed topics backed by FollowTopicAdapter. The view inflates its own
 * layout into itself and attaches a horizontal LinearLayoutManagerWorkaround and the adapter. It
 * then forwards list replacement, single additions and removals, and the item click listener to
 * that adapter.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.FollowTopicAdapter;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.List;

public class FollowTopicView extends FrameLayout {

    private RecyclerView recyclerView;
    private Context context;

    private FollowTopicAdapter adapter;
    private TopicClickListener listener;

    public FollowTopicView(final Context context) {
        this(context, null);
    }

    public FollowTopicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // context must be set before initRecyclerView, which builds the layout manager and adapter
        // from it.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.follow_topic_view_layout, this, true);
        findViews();
        initRecyclerView();
    }

    private void findViews() {
        recyclerView = findViewById(R.id.follow_topic_recycler_view);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(
                context, RecyclerView.HORIZONTAL, false));
        adapter = new FollowTopicAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setTopics(@Nullable List<TopicBean> topics) {
        adapter.setData(topics);
        // Scrolling back to the first item after a replacement keeps the strip from showing the
        // old scroll offset. The scroll is skipped when the new list is empty.
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void addTopic(@Nullable TopicBean topic) {
        // Only a non-null topic with a non-empty smallPic and a non-empty title reaches the
        // adapter; removeTopic uses the same check.
        if (topic != null && !TextUtils.isEmpty(topic.smallPic) && !TextUtils.isEmpty(topic.getTitle())) {
            adapter.addTopic(topic);
        }
    }

    public void removeTopic(@Nullable TopicBean topic) {
        if (topic != null && !TextUtils.isEmpty(topic.smallPic) && !TextUtils.isEmpty(topic.getTitle())) {
            adapter.removeTopic(topic);
        }
    }

    public void setOnNewTopicItemClickListener(TopicClickListener listener) {
        this.listener = listener;
        // A null listener is stored but not forwarded, so the adapter is not told about it.
        if (listener != null) {
            adapter.setOnNewTopicItemClickListener(listener);
        }
    }
}
