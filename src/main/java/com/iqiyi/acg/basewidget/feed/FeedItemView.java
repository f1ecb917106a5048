/*
 * Renders one community feed entry: the author header (delegated to FeedItemUserView), text with
 * an optional leading topic, up to three image thumbnails, and like and comment counters. Taps are
 * forwarded to a FeedItemListener. bindFeed copies the ids and user out of a FeedModel and fills
 * every part. refreshLikeAndComment and refreshAttentionState later re-read that same held model,
 * so they need bindFeed to have run first. The view registers itself as the header's listener and
 * turns its callbacks into feed-level calls carrying the bound ids. Image taps pass on the
 * contents list filled by bindImages, so tap indexes refer to the filtered images.
 */
package com.iqiyi.acg.basewidget.feed;

import com.iqiyi.commonwidget.feed.AttentionState;
import com.iqiyi.commonwidget.feed.FeedConstants;
import com.iqiyi.commonwidget.feed.FeedItemListener;

import com.iqiyi.commonwidget.feed.FeedImageLoader;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.basewidget.feed.text.FeedTextView;
import com.iqiyi.acg.basewidget.feed.text.TopicClickCallback;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.acg.componentmodel.feed.TopicBean;
import com.iqiyi.acg.publicresources.R;

import java.util.ArrayList;
import java.util.List;

public class FeedItemView extends LinearLayout implements View.OnClickListener, FeedItemUserView.OnFeedItemUserListener {
    /** A feed author's follow button states, as FeedConstants holds them. */
    public static final int FOLLOW_STATE_UNFOLLOWED = FeedConstants.FOLLOW_STATE_UNFOLLOWED;
    /**
     * Takes FeedConstants' FOLLOWING value; here it is named as the loading state of the button.
     */
    public static final int FOLLOW_STATE_LOADING = FeedConstants.FOLLOW_STATE_FOLLOWING;
    public static final int FOLLOW_STATE_FOLLOWED = FeedConstants.FOLLOW_STATE_FOLLOWED;
    private FeedItemUserView userView;
    private TextView commentText;
    private TextView likeText;
    private LinearLayout contentLayout;
    private LinearLayout commentLayout;
    private FeedTextView contentText;
    private ImageView likeIcon;
    private ImageView commentIcon;
    private TextView featuredTag;
    private LinearLayout imageLayout;
    private TextView countText;
    private SimpleDraweeView imageOne;
    private SimpleDraweeView imageTwo;
    private SimpleDraweeView imageThree;

    /**
     * Set only by setFeaturedTag, and it mirrors whether the featured tag is visible.
     */
    private boolean featured = false;

    /**
     * Images from the bound feed that have a big URL, in feed order. Image taps hand this list and
     * an index to the listener.
     */
    private List<FeedContentsBean> contents = new ArrayList<>();
    /**
     * Fixed order of the three thumbnail views, so view i shows contents entry i.
     */
    private List<SimpleDraweeView> imageViews = new ArrayList<>();
    private Context mContext;
    private FeedModel feedModel;
    private FeedUserBean feedUser;
    /**
     * feedId and userId stay null until bindFeed sets them. The click handlers check them for
     * emptiness, so taps before binding are ignored.
     */
    private String feedId;
    private String userId;
    private FeedItemListener listener;
    /**
     * Read from the isHideAttention XML attribute. When true, the author is always shown as
     * followed and the follow button is hidden.
     */
    private boolean hideAttention = false;
    public FeedItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FeedItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The TypedArray is recycled in finally, so it is returned even if reading the attribute
     * throws. Binding views, setting them up and attaching listeners must happen in this order,
     * since later steps use the looked-up fields.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        inflate(mContext, R.layout.feed_item_layout, this);
        TypedArray typedArr = getContext().obtainStyledAttributes(attrs, R.styleable.FeedItemView, defStyleAttr, 0);
        try {
            hideAttention = typedArr.getBoolean(R.styleable.FeedItemView_isHideAttention, false);
        } finally {
            typedArr.recycle();
        }

        bindView();
        initView();
        bindClickListeners();
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared through this setter.
     */
    public void setOnFeedItemListener(FeedItemListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    private void bindView() {
        userView = (FeedItemUserView) findViewById(R.id.feed_item_user_view);
        commentText = (TextView) findViewById(R.id.feed_item_comment);
        likeText = (TextView) findViewById(R.id.feed_item_like);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        likeIcon = (ImageView) findViewById(R.id.iv_feed_like_icon);
        commentIcon = (ImageView) findViewById(R.id.iv_feed_comment_icon);
        contentLayout = (LinearLayout) findViewById(R.id.feed_content_layout);
        contentText = (FeedTextView) findViewById(R.id.feed_content_text);
        featuredTag = (TextView) findViewById(R.id.featured_feed_tag);

        imageLayout = (LinearLayout) findViewById(R.id.feed_img_layout);
        imageOne = (SimpleDraweeView) findViewById(R.id.feed_content_one);
        imageTwo = (SimpleDraweeView) findViewById(R.id.feed_content_two);
        imageThree = (SimpleDraweeView) findViewById(R.id.feed_content_three);
        countText = (TextView) findViewById(R.id.feed_count);

        imageViews.add(imageOne);
        imageViews.add(imageTwo);
        imageViews.add(imageThree);
    }

    /**
     * The content text does not take focus, clicks or long clicks itself. Only its topic spans
     * report back, and only with a non-null topic. All three thumbnails and the count start hidden
     * until bindImages shows them.
     */
    private void initView() {
        contentText.setTopicColor(Color.parseColor("#FF4B9E"));
        contentText.setFocusable(false);
        contentText.setClickable(false);
        contentText.setLongClickable(false);
        contentText.setHighlightColor(Color.TRANSPARENT);
        contentText.setSpanTopicCallBackListener(new TopicClickCallback() {
            @Override
            public void onTopicClick(View widget, TopicBean topic) {
                if (listener != null && topic != null) {
                    listener.onTopicClick(topic.topicId);
                }
            }
        });

        userView.setOnFeedItemUserListener(this);
        imageOne.setVisibility(View.GONE);
        imageTwo.setVisibility(View.GONE);
        imageThree.setVisibility(View.GONE);

        countText.setVisibility(View.GONE);
    }

    /**
     * Nothing happens for a null feed or a feed without a user, which leaves the previous content
     * on screen. Images are bound first, then the header, the counters, the like state, the text
     * and the featured tag.
     */
    public void bindFeed(FeedModel feed) {
        if (feed != null) {
            feedModel = feed;
            if (feedModel.getUser() != null) {
                feedUser = feedModel.getUser();
                if (feedUser != null) {
                    feedId = String.valueOf(feedModel.feedId);
                    userId = String.valueOf(feedUser.uid);

                    bindImages();

                    userView.setAvatar(feedUser.getIcon());
                    userView.setName(feedUser.getNickName());
                    userView.setLevel(feedUser.getLevel());
                    userView.setMember(feedUser.isVip());
                    userView.setIconTalent(feedUser.getType());
                    if (hideAttention) {
                        userView.setAttention(true);
                    } else {
                        userView.setAttention(feedModel.isFollowed());
                    }
                    userView.setTime(feedModel.getCreateTime());

                    setCommentCount(feedModel.getCommentCount());
                    setLikeCount(feedModel.getLikeCount());
                    setLikeState(feedModel.isLiked());

                    bindTopic(feedModel.getDescription(), feedModel.getTopicId(), feedModel.getTopicTitle());
                    setFeaturedTag(feedModel.isTopicFeedRecommend());
                }
            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden tag takes no space.
     */
    private void setFeaturedTag(boolean isFeatured) {
        featured = isFeatured;
        if (featured) {
            featuredTag.setVisibility(VISIBLE);
        } else {
            featuredTag.setVisibility(GONE);
        }
    }

    /**
     * Re-reads the held model, so it reflects changes made to that same FeedModel object since
     * bindFeed.
     */
    public void refreshLikeAndComment(){
        setLikeCount(feedModel.getLikeCount());
        setLikeState(feedModel.isLiked());
        setCommentCount(feedModel.getCommentCount());
    }
    public void refreshAttentionState(){
        // a followed feed, or a view with hidden attention, always shows the followed state,
        // whatever its follow state says
        if(hideAttention || feedModel.isFollowed()){
            userView.setAttentionState(AttentionState.FOLLOWED);
        }else {
            // The model's follow state is passed unchanged to the header, which reacts only to the
            // AttentionState values.
            userView.setAttentionState(feedModel.getFollowState());
        }

    }
    /**
     * Liked and not-liked states use different icons and label colours.
     */
    private void setLikeState(boolean isLike) {
        if (isLike) {
            likeIcon.setImageResource(R.drawable.icon_have_good);
            likeText.setTextColor(getResources().getColor(R.color.comic_background));
        } else {
            likeIcon.setImageResource(R.drawable.icon_have_not_good);
            likeText.setTextColor(getResources().getColor(R.color.feed_dislike));
        }
    }

    /**
     * Builds the displayed text, and a topic needs both a non-zero id and a non-empty title. For
     * id 12, title Art and content hello, the text becomes #Art#, a tab, then hello, with one
     * TopicBean. With id 0 only hello is shown and the list is empty. If both parts are empty, the
     * view is hidden.
     */
    private void bindTopic(String content, long topicId, String topicTitle) {
        TopicBean topic = null;
        if (topicId != 0 && !TextUtils.isEmpty(topicTitle)) {
            topic = new TopicBean(topicId, topicTitle);
        }

        List<TopicBean> list = new ArrayList<>();
        if (topic != null) {
            list.add(topic);
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (topic != null) {
            stringBuilder.append("#").append(topicTitle).append("#").append("\t");
        }

        if (!TextUtils.isEmpty(content)) {
            stringBuilder.append(content);
        }

        if (TextUtils.isEmpty(stringBuilder.toString())) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            contentText.setRichText(stringBuilder.toString(), list);
        }
    }

    /**
     * Positive counts are shown formatted; zero or negative counts show a fixed word instead.
     * setCommentCount follows the same rule.
     */
    private void setLikeCount(long count) {
        likeText.setText(count > 0 ? String.valueOf(CountFormatUtils.formatCount(count)) : "赞");
    }

    private void setCommentCount(long count) {
        commentText.setText(count > 0 ? String.valueOf(CountFormatUtils.formatCount(count)) : "评论");
    }

    /**
     * A view with no item, or with an item whose big URL is empty, is hidden. The small URL is
     * passed along with the big one.
     */
    private void loadImage(SimpleDraweeView imageView, FeedContentsBean imageBean, int width, int height) {
        if (imageBean != null && !TextUtils.isEmpty(imageBean.imageBigUrl)) {
            imageView.setVisibility(VISIBLE);
            FeedImageLoader.load(width, height, imageBean.imageBigUrl, imageBean.imageSmallUrl, imageView);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    /*
     * Lays out up to three images; the count label shows when there are more than three.
     */
    private void bindImages() {
        List<FeedContentsBean> feedImages =feedModel.getContents();
        if (feedImages != null && feedImages.size() > 0) {
            if (contents == null) {
                contents = new ArrayList<>();
            } else {
                contents.clear();
            }

            // Only items with a non-empty big URL are kept. If none survive, the image row is
            // hidden.
            for (int i = 0; i < feedImages.size(); i++) {
                FeedContentsBean imageItem = feedImages.get(i);
                if (imageItem != null && !TextUtils.isEmpty(imageItem.imageBigUrl)) {
                    contents.add(imageItem);
                }

            }

            if (contents.size() <= 0) {
                imageLayout.setVisibility(GONE);
            } else {
                imageLayout.setVisibility(VISIBLE);
                // Assume a 1080 px wide screen where 20, 24 and 28 dp convert to 60, 72 and 84 px.
                // One image gets 1020 by 573 (0.5625 of the width), two images get 504 square
                // each, and three or more get 332 square each. The row itself is 1020 wide in
                // every case.
                int width = -1, height = -1;
                switch (contents.size()) {
                    case 1:
                        width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 20);
                        height = (int)(width * 0.5625);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        imageLayout.setLayoutParams(params);

                        countText.setVisibility(GONE);
                        break;
                    case 2:
                        width = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 24)) / 2;
                        height = width;
                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
                        params1.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 20);
                        params1.height = height;
                        imageLayout.setLayoutParams(params1);

                        countText.setVisibility(GONE);
                        break;
                    default:
                        width = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 28)) / 3;
                        height = width;
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
                        params2.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 20);
                        params2.height = height;
                        imageLayout.setLayoutParams(params2);
                        // With more than three images, the label shows the total count (5 for five
                        // usable images), while only three thumbnails are loaded.
                        if (contents.size() > 3) {
                            countText.setVisibility(VISIBLE);
                            countText.setText("" + contents.size());
                        } else {
                            countText.setVisibility(GONE);
                        }

                        break;
                }

                // Each of the three views gets the entry at its index, or null, and null hides
                // that view; two images, for example, hide the third view.
                for (int i = 0; i < imageViews.size(); i++) {
                    SimpleDraweeView imageView = imageViews.get(i);
                    FeedContentsBean imageItem = null;
                    if (contents.size() >= (i + 1)) {
                        imageItem = contents.get(i);
                    }
                    loadImage(imageView, imageItem, width, height);
                }
            }

        } else {
            // A feed with no contents hides the row; the contents list keeps whatever an earlier
            // bind left in it.
            imageLayout.setVisibility(GONE);
        }
    }

    private void bindClickListeners() {
        contentLayout.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentText.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        likeText.setOnClickListener(this);

        // Both long-click handlers call onFeedLongClick only once the ids and the nickname are
        // non-empty. They return true, so the press is consumed and no click follows.
        contentLayout.setOnLongClickListener(v -> {
            if (listener != null) {
                if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(userId)
                        && !TextUtils.isEmpty(feedUser.nickName)) {
                    listener.onFeedLongClick(feedId, userId, feedUser.nickName);
                }
            }
            return true;
        });

        commentLayout.setOnClickListener(this);
        commentLayout.setOnLongClickListener(v -> {
            if (listener != null) {
                if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(userId)
                        && !TextUtils.isEmpty(feedUser.nickName)) {
                    listener.onFeedLongClick(feedId, userId, feedUser.nickName);
                }
            }
            return true;
        });

        featuredTag.setOnClickListener(this);
        imageOne.setOnClickListener(this);
        imageTwo.setOnClickListener(this);
        imageThree.setOnClickListener(this);
    }

    /**
     * Like taps pass the model's current liked flag. Each image tap requires that many filtered
     * images to exist, so the third view needs at least three.
     */
    @Override
    public void onClick(View v) {
        if (v == likeText || v == likeIcon) {
            if (listener != null && !TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(userId)) {
                listener.onLikeClick(feedId, userId, feedModel.isLiked());
            }
        } else if (v == commentText || v == commentIcon) {
            if (listener != null && !TextUtils.isEmpty(feedId)) {
                listener.onCommentClick(feedId, feedModel.getCommentCount());
            }
        } else if (v == contentLayout || v == commentLayout || v == featuredTag) {
            if (listener != null && !TextUtils.isEmpty(feedId)) {
                listener.onFeedClick(feedId, feedModel.getCommentCount());
            }
        }else if(v == imageOne) {
            if (listener != null && contents != null && contents.size() >= 1 && !TextUtils.isEmpty(feedId)) {
                listener.onImageClick(contents, 0,feedId);
            }
        }else if(v ==imageTwo) {
            if (listener != null && contents != null && contents.size() >= 2 && !TextUtils.isEmpty(feedId)) {
                listener.onImageClick(contents,  1,feedId);
            }
        }else if(v ==imageThree) {
            if (listener != null && contents != null && contents.size() >= 3 && !TextUtils.isEmpty(feedId)) {
                listener.onImageClick(contents, 2,feedId);
            }
        }
    }

    /**
     * Header content taps, including the follow button once followed, open the feed just like a
     * tap on the content.
     */
    @Override
    public void onContentClick() {
        if (listener != null && !TextUtils.isEmpty(feedId)) {
            listener.onFeedClick(feedId, feedModel.getCommentCount());
        }
    }

    /**
     * Follow and user taps carry only the author id, and they are dropped until bindFeed sets it.
     */
    @Override
    public void onFollowClick() {
        if (listener != null && !TextUtils.isEmpty(userId)) {
            listener.onFollowClick(userId);
        }
    }

    @Override
    public void onUserClick() {
        if (listener != null && !TextUtils.isEmpty(userId)) {
            listener.onUserClick(userId);
        }
    }
}
