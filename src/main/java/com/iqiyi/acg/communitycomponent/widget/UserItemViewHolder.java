/*
 * Binds one recommended-user row in a RecyclerView and turns taps on it into follow or profile
 * callbacks plus pingbacks. The constructor reads a style flag once. Talent style looks up only
 * the avatar and the name, while the default style also wires the description, the follow button
 * and a spinning progress icon. bindData stores the user and draws the follow state, avatar, name
 * and description. onClick then reads that stored user, so bindData must run before any tap. The
 * follow button shows one of three states set by updateFollowState, which the owner can call again
 * when a follow request changes state.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.FeedMiddleUserAvatarView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;

public class UserItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private FeedMiddleUserAvatarView avatarView;
    private InterestedUserItemView talentAvatarView;
    private TextView nameView;
    private TextView descView;
    private FrameLayout followLayout;
    private ImageView sendProgressView;
    private TextView followTextView;
    private Animation rotateAnimation;
    private InterestedItemView.InterestedUserListener followClickListener;
    private InterestedUserInfo userInfo;
    /**
     * Fixed at construction. When true, the description and follow views are never looked up and
     * stay null.
     */
    private boolean useTalentStyle;
    private FeedPingbackSender pingbackSender;

    /**
     * flag is tested with FeedTextUtils.isFlagBit2Set. The same id, interested_avatar, is cast to
     * a different avatar class for each style, so the inflated layout must match the flag.
     */
    public UserItemViewHolder(View itemView, int flag) {
        super(itemView);
        useTalentStyle = FeedTextUtils.isFlagBit2Set(flag);

        // A tap on the whole row opens the user page. The follow button gets its own listener
        // below, and onClick tells the two apart by view id.
        itemView.setOnClickListener(this);

        if(useTalentStyle) {
            talentAvatarView = (InterestedUserItemView) itemView.findViewById(R.id.interested_avatar);
        } else {
            avatarView = (FeedMiddleUserAvatarView) itemView.findViewById(R.id.interested_avatar);
        }

        nameView = (TextView) itemView.findViewById(R.id.interested_name);

        if(!useTalentStyle) {
            descView = (TextView) itemView.findViewById(R.id.interested_desc);
            followLayout = (FrameLayout) itemView.findViewById(R.id.interested_action_fllow);
            followLayout.setOnClickListener(this);
            followTextView = (TextView) itemView.findViewById(R.id.interested_tv_feed_follow);
            sendProgressView = (ImageView) itemView.findViewById(R.id.interested_send_progress);

            initRotateAnimation();
        }
    }

    /**
     * Loads the rotation only once. Later calls, such as each switch to the sending state, reuse
     * the same Animation.
     */
    private void initRotateAnimation() {
        if(rotateAnimation != null)
            return;

        rotateAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        //设置动画匀速运动
        rotateAnimation.setInterpolator(lin);
    }

    /**
     * Picks the text by priority. The talent description wins when the user type has bit 2 and
     * that text is non-empty, then the self description, then the default string. For example,
     * type 3 gives 3 & 2 = 2, so a non-empty talent text is shown; type 1 gives 0 and falls
     * through to selfDesc.
     */
    private void bindDescription() {
        // Talent style has no description view.
        if(useTalentStyle)
            return;

        FeedUserBean _userInfo = userInfo;
        // type bit 2 marks a talent user
        if ((_userInfo.type & 2) > 0
                && !TextUtils.isEmpty(_userInfo.talentDesc)
                ) {
            descView.setText(userInfo.talentDesc);
        } else if (!TextUtils.isEmpty(userInfo.selfDesc)) {
            descView.setText(userInfo.selfDesc);
        } else {
            descView.setText(R.string.user_default_desc);
        }
    }

    public void setFollowClickListener(
            InterestedItemView.InterestedUserListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    /**
     * An already-followed user shows the followed state whatever follow state is stored. Otherwise
     * the stored state (none, sending or followed) is drawn. Talent style is skipped because the
     * views that updateFollowState touches are not looked up there.
     */
    public void bindFollowState() {
        if(userInfo != null && !useTalentStyle) {
            if(userInfo.isFollowed())
                updateFollowState(FeedTypeConstants.TYPE_PICTEXT);
            else
                updateFollowState(userInfo.getFollowState());
        }
    }

    @Override
    public void onClick(View v) {
        // Follow button tap. The callback is skipped for uid 0 and while the state is the sending
        // one, so repeated taps during a request send nothing.
        if (v.getId() == R.id.interested_action_fllow) {
            if(followClickListener != null && userInfo.getUid() != 0 && userInfo.getFollowState() != FeedTypeConstants.TYPE_VIDEO) {
                // isFollowed tells the listener which way to toggle. getAdapterPosition returns
                // RecyclerView.NO_POSITION (-1) when the holder has no current adapter position.
                followClickListener.onInterestedUserFollowClick(userInfo.getUid(), userInfo.isFollowed(), getAdapterPosition());
            }

            // The seat is chosen from the state before any change: a followed user reports
            // fuc_unfollow, an unfollowed one fuc_follow. The pingback is sent even when the
            // callback above was skipped.
            if(pingbackSender != null) {
                pingbackSender.sendBabelPingback(userInfo,
                        new CommunityPingbackBean()
                                .setId(userInfo.uid)
                                .settFeed("ugc_feed_card_click")
                                .setrSeat(userInfo.isFollowed()? "fuc_unfollow" : "fuc_follow"));
            }
        } else {
            // Any other tap, that is the row itself, opens the user page for a non-zero uid.
            if(followClickListener != null && userInfo.getUid() != 0) {
                followClickListener.onInterestedUserPageClick(userInfo.getUid(), getAdapterPosition());
            }

            if(pingbackSender != null) {
                pingbackSender.sendBabelPingback(userInfo,
                        new CommunityPingbackBean()
                                .setId(userInfo.uid)
                                .settFeed("ugc_feed_card_click")
                                .setrSeat("fuc_detail"));
            }
        }
    }

    /**
     * A null sender is ignored, so any earlier sender is kept.
     */
    public void setPingbackSender(FeedPingbackSender sender) {
        if(sender != null) {
            pingbackSender = sender;
        }
    }

    public void bindData(@Nullable InterestedUserInfo info) {
        // A null item leaves the previously bound user and views unchanged.
        if(info == null)
            return;

        // Stored before bindFollowState runs, because that method reads this field.
        userInfo = info;
        bindFollowState();

        if(useTalentStyle) {
            talentAvatarView.setImageURI(userInfo.icon);
            // Talent style takes the talent badge from type bit 2, while the default style passes
            // authType instead.
            talentAvatarView.setTalentIcon((userInfo.type & 2) > 0);
            talentAvatarView.setVipIcon(userInfo.isVip(), userInfo.isVip());
            talentAvatarView.setIconFrame(userInfo.getIconFrameUrl());
        } else {
            avatarView.setImageURI(userInfo.icon);
            avatarView.setTalentIcon(userInfo.authType);
            avatarView.setVipIcon(userInfo.isVip(), userInfo.isVip());
            avatarView.setIconFrame(userInfo.getIconFrameUrl());
        }

        // The else branch resets the plain colour, so a recycled holder that last showed a VIP
        // user does not keep the VIP colour.
        if (userInfo.isVip()) {
            nameView.setTextColor(itemView.getResources().getColor(R.color.community_item_user_vip_name));
        } else {
            nameView.setTextColor(itemView.getResources().getColor(R.color.color_333333));
        }
        nameView.setText(userInfo.nickName);

        bindDescription();
    }

    /**
     * type carries FeedTypeConstants values used as follow states: TYPE_NONE is not followed,
     * TYPE_VIDEO is sending, TYPE_PICTEXT is followed, and any other value changes nothing. It
     * touches the follow views, which exist only in the default style.
     */
    public void updateFollowState(int type) {
        if (type == FeedTypeConstants.TYPE_NONE) {//无状态
            sendProgressView.setVisibility(View.INVISIBLE);
            sendProgressView.clearAnimation();

            followTextView.setBackgroundResource(R.drawable.shape_8a61ff_12);
            followTextView.setTextColor(itemView.getResources().getColor(R.color.white));
            followTextView.setText(R.string.follow);
        } else if (type == FeedTypeConstants.TYPE_VIDEO) { //发送中
            sendProgressView.setVisibility(View.VISIBLE);
            initRotateAnimation();
            // The animation is both attached and started so the spinner turns at once. It is
            // cleared again when the state leaves sending.
            sendProgressView.setAnimation(rotateAnimation);
            sendProgressView.startAnimation(rotateAnimation);

            followTextView.setBackgroundResource(R.drawable.shape_8a61ff_12);
            // The text is emptied so only the spinner shows. The text colour is left as it was.
            followTextView.setText("");
        } else if (type == FeedTypeConstants.TYPE_PICTEXT) {//已关注
            sendProgressView.setVisibility(View.INVISIBLE);
            sendProgressView.clearAnimation();

            followTextView.setBackgroundResource(R.drawable.shape_1a8a61ff_12);
            followTextView.setTextColor(itemView.getResources().getColor(R.color.community_text_purple));
            followTextView.setText(R.string.have_follow);
        }
    }

}
