/*
 * Shows one recommended user: a user header filled from RecommendUserInfo and a row of up to three
 * square thumbnails from that user's feeds. Setup runs once in the constructor and sizes the
 * thumbnails from screen width; setUserInfo then binds data, and refreshAttentionState redraws the
 * follow state from the same stored info. Taps on the header, its blank area or the thumbnail row
 * become author clicks on the FeedItemListener, and follow taps become follow clicks, each only
 * when a listener is set and a user id is known.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;

import java.util.ArrayList;
import java.util.List;

//关注推荐位 item view
public class RecommendUserItemView extends LinearLayout implements RecommendUserActionListener {

    private FeedItemListener listener;
    private FeedItemUserView userView;
    private SimpleDraweeView contentOne;
    private SimpleDraweeView contentTwo;
    private SimpleDraweeView contentThree;
    private LinearLayout imageLayout;
    private int itemWidth;
    private int itemHeight;
    private String userId;
    private List<SimpleDraweeView> imageViews = new ArrayList<>();
    private List<FeedContentsBean> feeds = new ArrayList<>();

    public RecommendUserItemView(Context context) {
        this(context, null);
    }

    public RecommendUserItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendUserItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The order matters: the layout must be inflated before views are found, and the item size
     * must exist before setupImageSizes applies it to those views.
     */
    private void initView(Context context) {
        LinearLayout.inflate(context, R.layout.recommend_user_item_layout, this);
        computeItemSize(context);
        bindChildViews();
        setupImageSizes(context);
        setupClickListeners();
    }

    private void computeItemSize(Context context) {
        // Three equal columns after 40dp of padding; at 1080px wide and density 3, (1080 - 120) /
        // 3 = 320px square thumbnails.
        itemWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 40)) / 3;
        itemHeight = itemWidth;
    }

    private void bindChildViews() {
        userView = findViewById(R.id.recommend_item_user_view);
        contentOne = findViewById(R.id.recommend_content_one);
        contentTwo = findViewById(R.id.recommend_content_two);
        contentThree = findViewById(R.id.recommend_content_three);
        imageLayout = findViewById(R.id.recommend_img_layout);

        imageViews.add(contentOne);
        imageViews.add(contentTwo);
        imageViews.add(contentThree);
    }

    private void setupImageSizes(Context context) {
        // Registers this view as the header's RecommendUserActionListener, so the header's
        // callbacks go to the overrides below.
        userView.setOnFeedItemUserListener(this);

        ViewGroup.LayoutParams linearParams = imageLayout.getLayoutParams();
        // The row spans the screen minus 24dp and is exactly one thumbnail tall.
        linearParams.width = DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 24);
        linearParams.height = itemHeight;
        imageLayout.setLayoutParams(linearParams);

        for (int i = 0; i < imageViews.size(); i++) {
            SimpleDraweeView simpleDraweeView = imageViews.get(i);
            if (simpleDraweeView != null) {
                LinearLayout.LayoutParams params = (LayoutParams) simpleDraweeView.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                simpleDraweeView.setLayoutParams(params);
                // Thumbnails stay invisible but keep their space until bindFeeds shows them or
                // sets them to GONE.
                simpleDraweeView.setVisibility(INVISIBLE);
            }
        }
    }

    private void setupClickListeners() {
        imageLayout.setOnClickListener((v) -> {
            if (listener != null && !TextUtils.isEmpty(userId)) {
                // 点击用户区（图片区）
                listener.onFeedAuthorClick(userId, null, false);
            }
        });
    }

    private RecommendUserInfo userInfo;

    public void setUserInfo(@Nullable RecommendUserInfo userInfo) {
        // A null info is ignored, and the view keeps whatever user it showed before.
        if (userInfo == null) {
            return;
        }

        this.userInfo = userInfo;
        // The uid becomes the id string that every listener call passes; the click handlers skip
        // the call when it is empty.
        userId = String.valueOf(userInfo.getUid());

        userView.setAvatar(this.userInfo.getIcon());
        userView.setName(this.userInfo.getNickName());
        userView.setLevel(this.userInfo.getLevel());
        userView.setMember(this.userInfo.isVip());
        userView.setIconFrame(this.userInfo.getIconFrameUrl());
        userView.setIconTalent(this.userInfo.getAuthType());

        userView.setAttention(false, this.userInfo.isFollowed());
        userView.setSelfDesc(this.userInfo.getSelfDesc());

        bindFeeds();
    }

    public void refreshAttentionState() {
        // Needs setUserInfo to have stored a non-null info first. A followed user is drawn with
        // FeedTypeConstants.TYPE_PICTEXT as the state; otherwise the info's own follow state is
        // used.
        if (userInfo.isFollowed()) {
            userView.setAttentionState(false, FeedTypeConstants.TYPE_PICTEXT);
        } else {
            userView.setAttentionState(false, userInfo.getFollowState());
        }
    }

    private void bindFeeds() {
        // Replaces the list with the info's own; with two feeds the third thumbnail is set to
        // GONE, and a null or empty list hides the whole row.
        feeds = userInfo.getFeeds();
        if (feeds != null && feeds.size() > 0) {
            imageLayout.setVisibility(VISIBLE);
            for (int i = 0; i < imageViews.size(); i++) {
                FeedContentsBean feedContentsBean = feeds.size() >= (i + 1) ? feeds.get(i) : null;
                if (feedContentsBean != null) {
                    imageViews.get(i).setVisibility(VISIBLE);
                    // Loads the small image URL at thumbnail size.
                    FrescoUtils.loadImage(itemWidth, itemHeight, feedContentsBean.imageSmallUrl, null, imageViews.get(i));
                } else {
                    imageViews.get(i).setVisibility(GONE);
                }
            }
        } else {
            imageLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onUserClick() {
        if (listener != null && !TextUtils.isEmpty(userId)) {
            // 点击用户区（纯头像）
            listener.onFeedAuthorClick(userId, null, false);
        }
    }

    @Override
    public void onEmptyClick() {
        if (listener != null && !TextUtils.isEmpty(userId)) {
            // 点击其他空白区域（如头像下方文字）
            listener.onFeedAuthorClick(userId, null, false);
        }
    }

    @Override
    public void onEmptyLongClick() {

    }

    @Override
    public void deleteCacheFeed() {

    }

    @Override
    public void onFollowClick() {
        if (listener != null && !TextUtils.isEmpty(userId)) {
            // Passes an empty rpage string with the follow click.
            listener.onFeedFollowClick(userId, "");
        }
    }

    public void setOnFeedItemListener(FeedItemListener listener) {
        // A null argument is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if(listener != null) {
            this.listener = listener;
        }
    }
}
