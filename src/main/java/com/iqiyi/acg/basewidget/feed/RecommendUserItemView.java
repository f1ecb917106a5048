/*
 * Shows one recommended user as a header row plus a strip of up to three square preview images
 * taken from that user's feeds, and turns taps into calls on a FeedItemListener. The constructors
 * run init, which inflates the layout, computes the tile size, looks up the child views, sizes
 * them and wires clicks, in that order. setUserInfo is the data entry point: it stores the info
 * and user id, fills the header view and then rebuilds the image strip. Every click path checks
 * the same two things, a listener and a non-empty userId, before calling back with the id.
 */
package com.iqiyi.acg.basewidget.feed;

import com.iqiyi.commonwidget.feed.AttentionState;
import com.iqiyi.commonwidget.feed.FeedItemListener;

import com.iqiyi.commonwidget.feed.FeedImageLoader;
import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;
import com.iqiyi.acg.publicresources.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendUserItemView extends LinearLayout implements FeedItemUserView.OnFeedItemUserListener {
    private FeedItemListener feedItemListener;
    private RecommendUserInfo recommendUserInfo;
    /**
     * Text form of the user's uid; it stays null until setUserInfo gets non-null info, so clicks
     * before then do nothing.
     */
    private String userId;
    private FeedItemUserView userView;
    private SimpleDraweeView contentOne;
    private SimpleDraweeView contentTwo;
    private SimpleDraweeView contentThree;
    private LinearLayout imgLayout;
    private FrameLayout imgWrapLayout;
    private int itemWidth;
    private int itemHeight;

    private Context mContext;
    /**
     * The three image slots in on-screen order; bindFeeds fills them by index from validFeeds.
     */
    private List<SimpleDraweeView> contentViews = new ArrayList<>();
    /**
     * Reused on every bind and cleared first, so feeds from an earlier user never carry over.
     */
    private List<FeedContentsBean> validFeeds = new ArrayList<>();


    public RecommendUserItemView(Context context) {
        super(context);
        init(context,null,0);
    }

    public RecommendUserItemView(Context context,@Nullable AttributeSet attrs){
        super(context,attrs);
        init(context,attrs,0);
    }

    public RecommendUserItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        //base view
        inflate(mContext, R.layout.recommend_user_item_layout,this);
        // The order matters: initView reads itemWidth and itemHeight set here and the views found
        // by bindView, and bindClickListeners needs imgWrapLayout from bindView.
        initData();
        bindView();
        initView();
        bindClickListeners();
    }

    private void initData() {
        //图片区域宽高：屏宽减去边距后三等分
        int deviceWidth = DisplayUtils.getScreenWidth(mContext);
        // Integer division, for example a 1080px screen at density 3 gives (1080 - 84) / 3 = 332px
        // per tile.
        itemWidth = (deviceWidth - DisplayUtils.dip2px(mContext,28))/3 ;
        itemHeight = itemWidth;
    }

    private void bindView() {
        userView = (FeedItemUserView) findViewById(R.id.recommend_item_user_view);
        contentOne = (SimpleDraweeView) findViewById(R.id.recommend_content_one);
        contentTwo = (SimpleDraweeView) findViewById(R.id.recommend_content_two);
        contentThree = (SimpleDraweeView) findViewById(R.id.recommend_content_three);
        imgLayout = (LinearLayout) findViewById(R.id.recommend_img_layout);

        contentViews.add(contentOne);
        contentViews.add(contentTwo);
        contentViews.add(contentThree);

        //点击事件
        imgWrapLayout = (FrameLayout) findViewById(R.id.img_wrap_layout);
    }

    private void initView() {
        userView.setOnFeedItemUserListener(this);
        //重新布局
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgLayout.getLayoutParams();
        // The strip is 20dp narrower than the screen, wider than the three tiles together (1020px
        // against 996px in the example above), with the tile height as its height.
        layoutParams.width = DisplayUtils.getScreenWidth(mContext) -DisplayUtils.dip2px(mContext,20);
        layoutParams.height = itemHeight;
        imgLayout.setLayoutParams(layoutParams);

        for (int i = 0; i < contentViews.size(); i++) {
            SimpleDraweeView contentView = contentViews.get(i);
            if (contentView != null){
                LinearLayout.LayoutParams params = (LayoutParams) contentView.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                contentView.setLayoutParams(params);
                // Slots start invisible, so they keep their space until bindFeeds decides which
                // ones to show.
                contentView.setVisibility(INVISIBLE);
            }
        }
    }

    private void bindClickListeners() {
        // A tap anywhere in the image area opens the user, the same as a tap on the header.
        imgWrapLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedItemListener != null && !TextUtils.isEmpty(userId))
                    feedItemListener.onUserClick(userId);
            }
        });
    }

    public void setUserInfo(@Nullable RecommendUserInfo userInfo) {
        // Null input is ignored and the view keeps the user it showed before.
        if (userInfo == null) return;
        this.recommendUserInfo = userInfo;
        userId = String.valueOf(recommendUserInfo.getUid());
        userView.setAvatar(recommendUserInfo.getIcon());
        userView.setName(recommendUserInfo.getNickName());
        userView.setLevel(recommendUserInfo.getLevel());
        userView.setMember(recommendUserInfo.isVip());
        userView.setIconTalent(recommendUserInfo.getType());
        userView.setAttention(recommendUserInfo.isFollowed());
        userView.setSelfDesc(recommendUserInfo.getSelfDesc());
        bindFeeds();
    }

    private void bindFeeds() {
        List<FeedContentsBean> feeds = recommendUserInfo.getFeeds();
        // With no feeds the whole strip is hidden, and the slots keep whatever they showed before.
        if (feeds == null || feeds.size() <= 0){
            imgLayout.setVisibility(GONE);
            return;
        }
        if (validFeeds == null)
            validFeeds = new ArrayList<>();
        else
            validFeeds.clear();

        for (int i = 0; i <feeds.size() ; i++) {
            FeedContentsBean feedItem = feeds.get(i);
            // Only feeds with a big image URL count, so a list whose entries all lack one also
            // hides the strip.
            if (feedItem != null && !TextUtils.isEmpty(feedItem.imageBigUrl))
                validFeeds.add(feedItem);
        }
        if (validFeeds.size() <= 0){
            imgLayout.setVisibility(GONE);
            return;
        }
        imgLayout.setVisibility(VISIBLE);
        for (int i = 0; i < contentViews.size(); i++) {
            FeedContentsBean contentBean = null;
            // With two valid feeds, slots 0 and 1 get images and slot 2 becomes GONE; any feeds
            // past the third are not shown.
            if (validFeeds.size() >= i+1)
                contentBean = validFeeds.get(i);
            if (contentBean != null){
                contentViews.get(i).setVisibility(VISIBLE);
                FeedImageLoader.loadImage(itemWidth,itemHeight,contentBean.imageBigUrl,contentBean.imageSmallUrl,contentViews.get(i));
            }else
                contentViews.get(i).setVisibility(GONE);

        }



    }

    public void setOnFeedItemListener(FeedItemListener feedItemListener) {
        // Passing null keeps the listener that was set before instead of removing it.
        if (feedItemListener != null)
            this.feedItemListener = feedItemListener;
    }

    public void refreshAttentionState() {
        // Needs setUserInfo to have run with non-null info first. A followed user always shows
        // FOLLOWED, and otherwise the stored follow state is shown.
        if(recommendUserInfo.isFollowed()) {
            userView.setAttentionState(AttentionState.FOLLOWED);
        }else {
            userView.setAttentionState(recommendUserInfo.getFollowState());
        }
    }

    @Override
    public void onUserClick() {
        if (feedItemListener != null && !TextUtils.isEmpty(userId))
            feedItemListener.onUserClick(userId);
    }

    @Override
    public void onFollowClick() {
        if (feedItemListener != null && !TextUtils.isEmpty(userId))
            feedItemListener.onAttentionClick(userId);
    }

    /** The user's info area opens the user, as the name does. */
    @Override
    public void onContentClick() {
        onNameClick();
    }

    public void onNameClick() {
        if (feedItemListener != null && !TextUtils.isEmpty(userId))
            feedItemListener.onUserClick(userId);
    }
}
