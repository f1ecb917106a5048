/*
 * Renders one feed post for a detail screen (author row, topic-prefixed text and a vertical list
 * of its images) and forwards taps and long presses to a FeedItemListener. Construction inflates
 * the layout, binds the child views and wires up the text, the user row, the image adapter and the
 * long-press handler. setFeedModel then fills them from a FeedModel and records the feed and
 * author ids. Callbacks from the user row and the image adapter come back into this view, which
 * checks that a listener and the needed ids exist before passing them on.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.acg.publicresources.R;
import com.iqiyi.commonwidget.feed.text.FeedTextView;
import com.iqiyi.commonwidget.feed.text.TopicSpanCallback;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class FeedItemDetailView extends LinearLayout implements FeedContentAdapter.OnFeedContentClickListener, RecommendUserActionListener {
    private Context mContext;
    private FeedDetailItemUserView userView;
    private LinearLayout contentLayout;
    private FeedTextView contentText;
    private RecyclerView contentRecyclerView;

    private FeedContentAdapter contentAdapter;
    private List<FeedContentsBean> imageContents = new ArrayList<>();

    private FeedUserBean feedUserBean;
    private FeedModel feedModel;

    private String feedId;
    private String userId;//发帖者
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

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.mContext = context;
        inflate(mContext, R.layout.feed_item_detail_layout, this);
        bindView();
        initView();
        setupLongClickListener();
    }

    public void setOnFeedItemListener(FeedItemListener listener) {
        // A null listener is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    private void bindView() {
        userView = (FeedDetailItemUserView) findViewById(R.id.feed_item_user_view);
        contentLayout = (LinearLayout) findViewById(R.id.feed_content_layout);
        contentText = (FeedTextView) findViewById(R.id.feed_content_text);
        contentRecyclerView = (RecyclerView) findViewById(R.id.feed_content_recycler_view);
    }

    private void initView() {
        contentText.setTopicColor(getResources().getColor(R.color.community_item_feed_topic));
        // The text view itself takes no focus, clicks or long clicks, and pressed spans get a
        // transparent highlight; topic taps arrive only through the span callback below.
        contentText.setFocusable(false);
        contentText.setClickable(false);
        contentText.setLongClickable(false);
        contentText.setHighlightColor(Color.TRANSPARENT);
        contentText.setSpanTopicCallBackListener(new TopicSpanCallback() {
            @Override
            public void onTopicClick(View view, TopicBean topicBean) {
                // A missing listener or topic drops the tap silently.
                if (listener != null && topicBean != null)
                    listener.onTopicClick(topicBean.topicId);
            }
        });
        userView.setOnFeedItemUserListener(this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Keeps the image list from taking part in nested scrolling with an enclosing scroll
        // container.
        contentRecyclerView.setNestedScrollingEnabled(false);
        contentAdapter = new FeedContentAdapter(mContext);
        contentAdapter.setOnFeedContentListener(this);
        contentRecyclerView.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
    }

    private void setupLongClickListener() {
        contentLayout.setOnLongClickListener(view -> {
            onContentLongClick();
            // Returning true consumes the long press, so no ordinary click fires after it.
            return true;
        });
    }

    /**
     * 帖子长按
     */
    private void onContentLongClick() {
        // Does nothing until setFeedModel has supplied a model, both ids and a nickname, and a
        // listener has been set.
        if (listener == null
                || TextUtils.isEmpty(feedId)
                || TextUtils.isEmpty(userId)
                || feedUserBean == null
                || TextUtils.isEmpty(feedUserBean.nickName)
                || feedModel == null) {
            return;
        }

        StringBuilder descBuilder = new StringBuilder();
        descBuilder.append(feedUserBean.nickName).append(":");// eg：昵称：
        // Builds the summary that goes with the long press. If there is no description, the image
        // tag is added when the model has any content entries at all, even ones without an image,
        // and with no entries the summary is just "nickname:".
        if (TextUtils.isEmpty(feedModel.getDescription())) {
            if (feedModel.getContents() != null && feedModel.getContents().size() > 0) {
                descBuilder.append("[图片]");// eg：昵称：[图片]
            }
        } else {
            descBuilder.append(feedModel.getDescription());// eg：昵称：帖子内容
        }
        listener.onFeedLongClick(feedId, userId, feedUserBean.nickName, descBuilder.toString());
    }

    public void setFeedModel(FeedModel feedModel) {
        // A null model leaves all earlier state untouched. A model without a user is stored, but
        // nothing on screen is refreshed.
        if (feedModel == null) {
            return;
        }
        this.feedModel = feedModel;
        if (this.feedModel.getUser() == null) {
            return;
        }
        feedUserBean = this.feedModel.getUser();
        if (feedUserBean == null) {
            return;
        }
        // The click handlers check these strings with isEmpty, so they only forward events once
        // these assignments have run.
        feedId = String.valueOf(this.feedModel.feedId);
        userId = String.valueOf(feedUserBean.uid);
        refreshImageContents();
        userView.setAvatar(feedUserBean.getIcon());
        userView.setName(feedUserBean.getNickName());
        userView.setLevel(feedUserBean.getLevel());
        userView.setMember(feedUserBean.isVip());
        userView.setIconTalent(feedUserBean.getAuthType());
        userView.setAttention(this.feedModel.isFollowed());
        userView.setTime(this.feedModel.getCreateTime());
        setDescription(this.feedModel.getDescription(), this.feedModel.getTopicId(), this.feedModel.getTopicTitle());
    }

    /**
     * 刷新图片
     */
    private void refreshImageContents() {
        // Only non-null entries with a non-empty imageUrl are kept. For example, four entries made
        // of an image, a null, one without imageUrl and another image give two items, and the list
        // is hidden when none survive.
        List<FeedContentsBean> contents = feedModel.getContents();
        if (contents != null && contents.size() > 0) {
            if (imageContents == null) {
                imageContents = new ArrayList<>();
            } else {
                imageContents.clear();
            }
            for (int i = 0; i < contents.size(); i++) {
                FeedContentsBean content = contents.get(i);
                if (content != null && !TextUtils.isEmpty(content.imageUrl)) {
                    imageContents.add(content);
                }
            }
            // 没有图片时隐藏列表
            if (imageContents.size() <= 0) {
                contentRecyclerView.setVisibility(GONE);
            } else {
                contentRecyclerView.setVisibility(VISIBLE);
                // 添加数据用于显示
                contentAdapter.addData(imageContents);
            }
        } else {
            contentRecyclerView.setVisibility(GONE);
        }
    }

    private void setDescription(String description, long topicId, String topicName) {
        TopicBean topicBean = null;
        // A topic is used only with a non-zero id and a non-empty name. Its name is wrapped in '#'
        // and put before the description (topic "Art" with text "hi" gives "#Art#hi"), and it is
        // also passed in the topic list next to the text.
        if (topicId != 0 && !TextUtils.isEmpty(topicName)) {
            topicBean = new TopicBean(topicId, topicName);
        }

        List<TopicBean> topics = new ArrayList<>();
        if (topicBean != null) {
            topics.add(topicBean);
        }

        StringBuilder descBuilder = new StringBuilder();
        if (topicBean != null) {
            descBuilder.append("#").append(topicName).append("#");
        }
        if (!TextUtils.isEmpty(description)) {
            descBuilder.append(description);
        }
        // With neither a topic nor a description, the text view is hidden rather than left empty.
        if (TextUtils.isEmpty(descBuilder.toString())) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            contentText.setRichText(descBuilder.toString(), topics);
        }
    }

    /**
     * 更新关注状态
     */
    public void setAttentionState(int followAuthor) {
        // Passes the follow state straight to the user row, which decides what the int values
        // mean.
        userView.setAttentionState(followAuthor);
    }

    /**
     * 不处理
     */
    @Override
    public void onEmptyClick() { }

    /**
     * 长按
     */
    @Override
    public void onEmptyLongClick() {
        // Routed through the same checks and summary as a long press on the content layout.
        onContentLongClick();
    }

    /**
     * 头像、名称的点击
     */
    @Override
    public void onUserClick() {
        // Forwards the author id only after setFeedModel has set it.
        if (listener != null && !TextUtils.isEmpty(userId)) {
            listener.onUserClick(userId);
        }
    }

    /**
     * 关注
     */
    @Override
    public void onFollowClick() {
        //不处理关注点击事件
    }

    /**
     * 详情页不显示删除
     */
    @Override
    public void deleteCacheFeed() { }

    /**
     * 图片的点击
     *
     * @param imagePosition
     */
    @Override
    public void onImageClick(int imagePosition) {
        // The list sent along is the filtered imageContents from refreshImageContents, not the
        // model's raw contents, so imagePosition is relative to the filtered list.
        if (listener != null && imageContents != null && !TextUtils.isEmpty(feedId)) {
            listener.onImageClick(imageContents, imagePosition, feedId);
        }
    }
}
