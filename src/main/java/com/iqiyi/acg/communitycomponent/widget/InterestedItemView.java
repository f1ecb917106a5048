/*
 * A list row for a suggested user: avatar, name, description, and a follow button that can show a
 * spinning progress icon. The constructor inflates the layout, looks up the child views, loads the
 * rotation animation, and registers this view as the click handler for the follow area and the
 * user area. onClick turns those taps into InterestedUserListener callbacks and pingbacks for the
 * current userInfo and position. setAttentionState switches the button between its not-followed,
 * loading and followed looks.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.FeedMiddleUserAvatarView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;

public class InterestedItemView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private FrameLayout userWarpLayout;// 头像和简介
    private FeedMiddleUserAvatarView avatarView; //头像
    private TextView nameView; // 名字
    private TextView descView; // 简介

    private FrameLayout followLayout; // 关注按钮布局
    private TextView followButton; // 关注按钮
    private ImageView progressView; // 关注进度loading

    private Animation rotateAnimation; // 进度颜loading动画

    private InterestedUserInfo userInfo; // 当前数据
    private int position = -1; // 当前item所在position

    private InterestedUserListener listener;
    private FeedPingbackSender pingbackListener;//bable事件

    public InterestedItemView(final Context context) {
        this(context, null);
    }

    public InterestedItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterestedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.interested_item_user_layout, this, true);
        findViews();
        initAnimation();
        initClickListeners();
    }

    private void findViews() {
        userWarpLayout = findViewById(R.id.interested_item_user_warp_layout);
        avatarView = findViewById(R.id.interested_avatar);
        nameView = findViewById(R.id.interested_name);
        descView = findViewById(R.id.interested_desc);
        followLayout = findViewById(R.id.interested_action_fllow);
        followButton = findViewById(R.id.interested_tv_feed_follow);
        progressView = findViewById(R.id.interested_send_progress);
    }

    private void initAnimation() {
        // The guard lets setAttentionState call this again without reloading. The linear
        // interpolator keeps the spin at a constant speed.
        if (rotateAnimation != null) {
            return;
        }
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);

    }


    private void initClickListeners() {
        followLayout.setOnClickListener(this);
        userWarpLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no user bound, taps on either area do nothing.
        if (userInfo == null) {
            return;
        }
        if (view == followLayout) {
            // The follow callback needs a listener, a non-zero uid and a follow state other than
            // TYPE_VIDEO. setAttentionState shows that constant as the loading spinner, so taps
            // while a request is in progress are skipped. The callback receives the current
            // followed flag.
            if (listener != null && userInfo.getUid() != 0L && userInfo.getFollowState() != FeedTypeConstants.TYPE_VIDEO) {
                listener.onInterestedUserFollowClick(userInfo.getUid(), userInfo.isFollowed(), position);
            }
            // The pingback goes out whether or not the callback fired. Its rSeat is "fuc_unfollow"
            // when the user is already followed and "fuc_follow" otherwise.
            if (pingbackListener != null) {
                pingbackListener.sendBabelPingback(userInfo, new CommunityPingbackBean().setId(userInfo.uid).settFeed("ugc_feed_card_click").setrSeat(userInfo.isFollowed() ? "fuc_unfollow" : "fuc_follow"));
            }
        }else if (view == userWarpLayout) {
            // The user area reports a page click for any non-zero uid and records a "fuc_detail"
            // pingback, again regardless of the callback.
            if (listener != null && userInfo.getUid() != 0L) {
                listener.onInterestedUserPageClick(userInfo.getUid(), position);
            }
            if (pingbackListener != null) {
                pingbackListener.sendBabelPingback(userInfo, new CommunityPingbackBean().setId(userInfo.uid).settFeed("ugc_feed_card_click").setrSeat("fuc_detail"));
            }
        }
    }

    /**
     * 设置关注按钮的状态
     *
     * @param state {@link FeedTypeConstants#TYPE_NONE},
     *              {@link FeedTypeConstants#TYPE_PICTEXT},
     *              {@link FeedTypeConstants#TYPE_VIDEO}
     */
    public void setAttentionState(int state) {
        // The three FeedTypeConstants values serve as follow states here; any other value leaves
        // the button unchanged.
        if (state == FeedTypeConstants.TYPE_NONE) {
            // 未关注
            progressView.setVisibility(INVISIBLE);
            // clearAnimation stops a spinner still running from the loading state.
            progressView.clearAnimation();
            followButton.setBackgroundResource(R.drawable.shape_8a61ff_12);
            followButton.setTextColor(getResources().getColor(R.color.white));
            followButton.setText(R.string.follow);
        } else if (state == FeedTypeConstants.TYPE_VIDEO) {
            // loading
            progressView.setVisibility(VISIBLE);
            initAnimation();
            progressView.setAnimation(rotateAnimation);
            progressView.startAnimation(rotateAnimation);
            // The loading look reuses the not-followed background and clears the text so only the
            // spinner shows; the text color keeps its previous value.
            followButton.setBackgroundResource(R.drawable.shape_8a61ff_12);
            followButton.setText("");
        } else if (state == FeedTypeConstants.TYPE_PICTEXT) {
            // 已关注
            progressView.setVisibility(INVISIBLE);
            progressView.clearAnimation();
            followButton.setBackgroundResource(R.drawable.shape_1a8a61ff_12);
            followButton.setTextColor(getResources().getColor(R.color.community_text_purple));
            followButton.setText(R.string.have_follow);
        }
    }

    public void setBabelPingbackListener(FeedPingbackSender feedPingbackListener) {
        // Null is ignored, so a sender once set stays in place; the item listener setter below
        // does accept null.
        if (feedPingbackListener != null) {
            this.pingbackListener = feedPingbackListener;
        }
    }

    public void setOnInterestedItemUserListener(InterestedUserListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for this row's taps: follow passes the uid, the current followed flag and the
     * position; page passes the uid and the position.
     */
    public interface InterestedUserListener {
        void onInterestedUserFollowClick(long uid, boolean isFollowed, int position);

        void onInterestedUserPageClick(long uid, int position);

        void onInterestedUserChangeClick();
    }
}
