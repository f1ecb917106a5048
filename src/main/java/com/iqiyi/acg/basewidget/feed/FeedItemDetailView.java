/*
 * Shows a single feed in detail: a user header, a description line that can start with a clickable
 * topic, and a vertical list of the feed's images. setFeedModel fills all of these from a
 * FeedModel and keeps the feed and user ids as strings. Taps on the header, the images and topic
 * spans, plus a long press on the content area, are forwarded to a FeedItemListener with those
 * ids. release empties the image adapter and drops the listener and the contents list.
 */
package com.iqiyi.acg.basewidget.feed;

import com.iqiyi.commonwidget.feed.AttentionState;
import com.iqiyi.commonwidget.feed.FeedItemListener;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.acg.basewidget.feed.text.FeedTextView;
import com.iqiyi.acg.basewidget.feed.text.TopicClickCallback;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.acg.componentmodel.feed.TopicBean;
import com.iqiyi.acg.publicresources.R;

import java.util.ArrayList;
import java.util.List;

public class FeedItemDetailView extends LinearLayout implements FeedContentAdapter.OnContentClickListener,
        FeedItemUserView.OnFeedItemUserListener {
    private Context mContext;

    private FeedItemUserView userView;
    private FeedTextView contentText;
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;

    private FeedContentAdapter contentAdapter;
    /**
     * Only beans with an image URL; on an image tap this list and the row index go to the
     * listener, and release sets it to null.
     */
    private List<FeedContentsBean> contents = new ArrayList<>();

    private FeedModel feedModel;
    private FeedUserBean feedUser;

    /**
     * These stay null until setFeedModel gets a model with a user, and every callback checks them
     * for emptiness first.
     */
    private String feedId;
    private String userId;

    private FeedItemListener listener;

    public FeedItemDetailView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FeedItemDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FeedItemDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Inflation must come first, because bindView looks up children of the inflated layout and
     * initView uses them.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext = context;
        inflate(mContext, R.layout.feed_item_detail_layout, this);
        bindView();
        initView();
        setupLongClickListener();
    }

    /**
     * A null argument is ignored, so the listener can only be cleared by release.
     */
    public void setOnFeedItemListener(FeedItemListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    private void bindView() {
        userView = (FeedItemUserView) findViewById(R.id.feed_item_user_view);
        contentLayout = (LinearLayout) findViewById(R.id.feed_content_layout);
        contentText = (FeedTextView) findViewById(R.id.feed_content_text);
        recyclerView = (RecyclerView) findViewById(R.id.feed_content_recycler_view);
    }

    /**
     * The text itself takes no focus or clicks, and the transparent highlight removes the tint
     * drawn behind a pressed span.
     */
    private void initView() {
        contentText.setTopicColor(Color.parseColor("#FF4B9E"));
        contentText.setFocusable(false);
        contentText.setClickable(false);
        contentText.setLongClickable(false);
        contentText.setHighlightColor(Color.TRANSPARENT);
        // Only the topic id is forwarded, and a null topic is ignored.
        contentText.setSpanTopicCallBackListener(new TopicClickCallback() {
            @Override
            public void onTopicClick(View view, TopicBean topic) {
                if (listener != null && topic != null) {
                    listener.onTopicClick(topic.topicId);
                }
            }
        });
        userView.setOnFeedItemUserListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The list then scrolls with its parent instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);  //Disable nested scrolling
        contentAdapter = new FeedContentAdapter(mContext);
        contentAdapter.setOnContentClickListener(this);
        recyclerView.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * feedId is checked before feedUser is read, and setFeedModel sets feedId only after feedUser,
     * so a press before any model reports nothing. The press is consumed in every case.
     */
    private void setupLongClickListener() {
        contentLayout.setOnLongClickListener(v -> {
            if (listener != null && !TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(userId)
                    && !TextUtils.isEmpty(feedUser.nickName)) {
                listener.onFeedLongClick(feedId, userId, feedUser.nickName);
            }
            return true;
        });
    }

    /**
     * An early return leaves the earlier ids and views as they were, although a model without a
     * user is still stored.
     */
    public void setFeedModel(FeedModel model) {
        if (model == null) {
            return;
        }
        feedModel = model;
        if (feedModel.getUser() == null) {
            return;
        }
        feedUser = feedModel.getUser();
        if (feedUser == null) {
            return;
        }
        // The numeric ids become strings, for example 123 becomes "123".
        feedId = String.valueOf(feedModel.feedId);
        userId = String.valueOf(feedUser.uid);
        //------ content
        updateContents();

        //------ user
        userView.setAvatar(feedUser.getIcon());
        userView.setName(feedUser.getNickName());
        userView.setLevel(feedUser.getLevel());
        userView.setMember(feedUser.isVip());
        userView.setIconTalent(feedUser.getType());
        userView.setAttention(feedModel.isFollowed());
        userView.setTime(feedModel.getCreateTime());

        showDescription(feedModel.getDescription(),  feedModel.getTopicId(), feedModel.getTopicTitle());
    }

    /**
     * Keeps beans that are non-null and have an image URL. With three beans whose middle one has
     * no URL, two rows show, and tapping the second reports position 1, which is the third bean.
     * The list is hidden when nothing remains.
     */
    private void updateContents() {
        List<FeedContentsBean> models = feedModel.getContents();
        if (models != null && models.size() > 0) {
            // After release the list is null, so it is recreated here.
            if (contents == null) {
                contents = new ArrayList<>();
            } else {
                contents.clear();
            }
            for (int i = 0; i < models.size(); i++) {
                FeedContentsBean contentsBean = models.get(i);
                if (contentsBean != null && !TextUtils.isEmpty(contentsBean.imageUrl)) {
                    contents.add(contentsBean);
                }
            }
            if (contents.size() <= 0) {
                recyclerView.setVisibility(GONE);
            } else{
                recyclerView.setVisibility(VISIBLE);
                contentAdapter.addData(contents);
            }
        } else {
            recyclerView.setVisibility(GONE);
        }
    }

    /**
     * The topic is prefixed as "#title#" plus a tab only when its id is non-zero and its title is
     * non-empty; topic "Cats" with description "hi" gives "#Cats#\thi". The text view is hidden
     * when the result is empty.
     */
    private void showDescription(String description, long topicId, String topicTitle) {
        TopicBean topicBean = null;
        if (topicId != 0 && !TextUtils.isEmpty(topicTitle)) {
            topicBean = new TopicBean(topicId, topicTitle);
        }
        List<TopicBean> topics = new ArrayList<>();
        if (topicBean != null) {
            topics.add(topicBean);
        }
        StringBuilder sb = new StringBuilder();
        if (topicBean != null) {
            sb.append("#").append(topicTitle).append("#").append("\t");
        }
        if (!TextUtils.isEmpty(description)) {
            sb.append(description);
        }
        if (TextUtils.isEmpty(sb.toString())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setRichText(sb.toString(), topics);
        }
    }

    public void setAttentionState(int result) {
        userView.setAttentionState(result);
    }

    /**
     * The null contents is safe afterward: updateContents recreates the list and onContentClicked
     * checks for null.
     */
    public void release() {
        if (contentAdapter != null) {
            contentAdapter.clearData();
        }
        listener = null;
        contents = null;
    }

    @Override
    public void onUserClick() {
        if (listener != null && !TextUtils.isEmpty(userId)) {
            listener.onUserClick(userId);
        }
    }

    @Override
    public void onFollowClick() {
        if (listener != null && !TextUtils.isEmpty(userId)) {
            listener.onFollowUser(userId);
        }
    }

    /** The user's content area is this feed itself: nothing more to open. */
    @Override
    public void onContentClick() {
    }

    /**
     * Reports the same user as onUserClick.
     */
    public void onNameClick() {
        if (listener != null && !TextUtils.isEmpty(userId)) {
            listener.onUserClick(userId);
        }
    }

    /**
     * The position is the row index in the filtered contents list that was handed to the adapter.
     */
    @Override
    public void onContentClicked(int position) {
        if (listener != null && contents != null && !TextUtils.isEmpty(feedId)) {
            listener.onFeedContentClick(contents, position, feedId);
        }
    }
}
