/*
 * A preview header row that fills itself once, when it is constructed, with the current user's
 * name, avatar and frame, level badge and name colour. It shows a post time built from the current
 * clock. It also reads the post title and album name from the hosting PublishInfoProvider, which
 * the adapter supplies as the activity context. setData does nothing, so what is shown is fixed
 * when the view is created.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.a21aux.PublishInfoProvider;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

public class LongFeedPreTitleItemView extends FrameLayout {
    Context context;
    View inflatedView;
    FeedSmallUserAvatarView avatarView;          // 头像
    TextView userNameView;        // 昵称
    TextView postTimeView;        // 发布时间
    TextView titleView;       // 标题
    TextView albumTitleView;
    View albumLayout;
    ImageView userLevelView;      // 用户等级
    ImageView memberBadgeView;

    public LongFeedPreTitleItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedPreTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedPreTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflatedView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_pre_title_item, this);
        findViews();
        // Binding happens here instead of in setData, so a recycled title row keeps the values
        // read at construction.
        bindUserInfo();
    }

    public void setData(int pos, LongFeedItemData data) {

    }

    private void bindUserInfo() {
        // Passing the same moment twice formats a zero elapsed time, so the preview shows the post
        // as just published.
        postTimeView.setText(FeedTextUtils.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis()));

        userNameView.setText(UserInfoModule.getName());
        avatarView.setIconFrameUrl(UserInfoModule.getIconFrameUrl());
        avatarView.setImageURI(UserInfoModule.getIcon());
        setUserLevel(UserInfoModule.getLevel());
        setMember(UserInfoModule.hasMonthlyMemberLegacy());

        // The title and album come from the host only when the context implements
        // PublishInfoProvider; otherwise both are hidden.
        if (context != null && context instanceof PublishInfoProvider) {
            titleView.setText(((PublishInfoProvider)context).getPageName());
            // An empty title hides the title line instead of showing a blank one.
            titleView.setVisibility(TextUtils.isEmpty(((PublishInfoProvider)context).getPageName()) ? View.GONE : View.VISIBLE);
            // The whole album block is hidden when the album name is empty, which here is the
            // activity's album title extra.
            albumLayout.setVisibility(TextUtils.isEmpty(((PublishInfoProvider)context).getPageSource()) ? View.GONE : View.VISIBLE);
            albumTitleView.setText(((PublishInfoProvider)context).getPageSource());
        } else {
            titleView.setVisibility(View.GONE);
            albumTitleView.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        albumLayout = findViewById(R.id.album_lay);
        avatarView = findViewById(R.id.feed_avatar_view);
        userNameView = findViewById(R.id.tv_feed_user_name);
        postTimeView = findViewById(R.id.tv_feed_post_time);
        titleView = findViewById(R.id.title);
        albumTitleView = findViewById(R.id.album_title);
        userLevelView = findViewById(R.id.iv_feed_user_level);
        memberBadgeView = findViewById(R.id.iv_feed_user_member);
    }

    /**
     * 设置会员专属
     */
    void setMember(boolean member){
        // Members get the VIP name colour; everyone else gets the normal colour.
        if(member){
            userNameView.setTextColor(getResources().getColor(R.color.community_item_user_vip_name));
        }else{
            userNameView.setTextColor(getResources().getColor(R.color.community_item_user_normal_name));
        }
    }

    /**
     * 设置用户等级
     */
    void setUserLevel(int level) {
        // Levels 0 to 15 show the badge, with the level picking the drawable level. Any other
        // value hides it.
        if (level < 0 || level > 15) {
            userLevelView.setVisibility(View.GONE);
        } else {
            userLevelView.setVisibility(View.VISIBLE);
            userLevelView.setImageLevel(level);
        }
    }
}
