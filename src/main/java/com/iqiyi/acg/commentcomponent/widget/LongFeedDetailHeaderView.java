/*
 * The top of a long feed detail page, showing the author row and the feed title. The constructor
 * inflates the layout and gives the host to the user view as its listener when the host implements
 * RecommendUserActionListener. setData hides the whole view for a null feed, the user row when the
 * feed has no user, and the title when it is empty.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.commonwidget.feed.FeedDetailItemUserView;
import com.iqiyi.commonwidget.feed.RecommendUserActionListener;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class LongFeedDetailHeaderView extends FrameLayout
{
    FeedDetailItemUserView userView;
    TextView titleView;

    FeedModel feed;

    public LongFeedDetailHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_longfeeddetail_headerview, this, true);
        initViews(context);
    }

    void initViews(Context context) {
        userView = findViewById(R.id.feed_item_user_view);
        titleView = findViewById(R.id.feed_title);
        // For other hosts no user-row listener is set here.
        if(context instanceof RecommendUserActionListener) {
            userView.setOnFeedItemUserListener((RecommendUserActionListener)context);
        }
    }

    public void setData(FeedModel feed) {
        this.feed = feed;
        setVisibility(this.feed == null ? View.GONE : View.VISIBLE);
        if (this.feed == null) {
            return;
        }

        FeedUserBean user = this.feed.getUser();
        userView.setVisibility(user == null ? GONE : VISIBLE);
        if (user != null) {
            userView.setAvatar(user.getIcon());
            userView.setName(user.getNickName());
            userView.setLevel(user.getLevel());
            userView.setMember(user.isVip());
            userView.setIconFrame(user.getIconFrameUrl());
            userView.setIconTalent(user.getAuthType());
            // Attention is first set from the feed's followed flag, then refined by its follow
            // state.
            userView.setAttention(this.feed.isFollowed());
            userView.setAttentionState(this.feed.getFollowState());
            userView.setTime(this.feed.getCreateTime());
            userView.setLocation(this.feed.getLocation());
            userView.setMoodHintVisible(false);

            // When logged-in users view their own feed, attention is forced on, overriding the
            // value set from the feed above.
            if (UserInfoModule.isLogin() && UserInfoModule.getUid() == user.getUid()) {
                userView.setAttention(true);
            }
        }

        // The text is set even when empty, and the next line hides it in that case.
        titleView.setText(this.feed.title);
        titleView.setVisibility(TextUtils.isEmpty(this.feed.title) ? GONE : VISIBLE);
    }
}
