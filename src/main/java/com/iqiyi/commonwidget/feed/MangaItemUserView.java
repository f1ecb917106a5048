/*
 * A feed header row that shows a post author's avatar, optional avatar frame, name, level, talent
 * badge, follow tag, time and location from a data-bound layout. setUserInfoModel spreads one
 * FeedModel across the single-purpose setters, and each setter updates one part of the binding.
 * Taps on the avatar and the user-info area go through onClick to onUserClick, while the follow
 * tag calls onFollowClick. Every click checks the listener for null, so it may be set at any time
 * or not at all.
 */
package com.iqiyi.commonwidget.feed;


import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.basewidget.AuthTypeUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.databinding.MangaUserInfoLayoutBinding;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

public class MangaItemUserView extends FrameLayout implements View.OnClickListener {
    private Animation rotateAnimation;
    private MangaUserInfoLayoutBinding binding;

    public MangaItemUserView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    private OnFeedItemUserListener feedListener;

    public MangaItemUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MangaItemUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attaches the inflated layout to this FrameLayout; binding must exist before
        // bindClickListeners or any setter touches its views.
        binding = MangaUserInfoLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        bindClickListeners();

        initAnimation();
    }

    /**
     * Returns early once loaded, so repeat calls keep the same Animation instance.
     */
    private void initAnimation() {
        if (rotateAnimation != null) {
            return;
        }

        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private void bindClickListeners() {
        binding.feedAvatarView.setOnClickListener(this);

        binding.userInfoLayout.setOnClickListener(this);

        // The follow tag has its own listener instead of going through onClick, so onClick only
        // ever sees the avatar and info-area ids.
        binding.followTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedListener != null) {
                    feedListener.onFollowClick();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The avatar and the surrounding info area both map to the same user callback; any other
        // id is ignored.
        if (v.getId() == R.id.feed_avatar_view || v.getId() == R.id.user_info_layout) {
            if (feedListener != null) {
                feedListener.onUserClick();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        rotateAnimation = null;
        super.onDetachedFromWindow();
    }

    /**
     * A null or empty URI leaves the previous avatar in place, because setImageURI returns early.
     */
    public void setAvatar(String uri) {
        setImageURI(uri);
    }

    public void setFollowedStatus(boolean isFollowed) {
        // A followed user gets no visible tag at all, although its text is still set to the
        // followed label.
        if (isFollowed) {
            binding.followTag.setText("已关注");
            binding.followTag.setVisibility(GONE);
        } else {
            binding.followTag.setText("关注");
            binding.followTag.setVisibility(VISIBLE);
        }
    }

    public void setIconFrameUrl(String iconFrameUrl) {
        // An empty frame URL uses INVISIBLE rather than GONE, so the frame keeps its layout space.
        // This branch also leaves the avatar's margins as they were.
        if (TextUtils.isEmpty(iconFrameUrl)) {
            binding.avatarIconFrame.setVisibility(INVISIBLE);
        } else {
            binding.avatarIconFrame.setVisibility(VISIBLE);
            binding.avatarIconFrame.setImageURI(iconFrameUrl);
            // The 6dp margin on every side insets the avatar inside the frame image.
            int dp6 = DisplayUtils.dipToPx(binding.feedAvatarView.getContext(), 6f);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.avatarIconView.getLayoutParams();
            if (params != null) {
                params.setMargins(dp6, dp6, dp6, dp6);
                binding.avatarIconView.setLayoutParams(params);
            }
        }
    }

    public void setImageURI(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        binding.avatarIconView.setImageURI(url);
    }

    public void setLevel(int level) {
        // Only levels 0 to 15 are passed on as the image level. For example, 7 selects level 7,
        // while -1 or 16 hides the view.
        if (level >= 0 && level <= 15) {
            binding.userLevel.setVisibility(VISIBLE);
            binding.userLevel.setImageLevel(level);
        } else {
            binding.userLevel.setVisibility(GONE);
        }
    }

    public void setLocation(String location) {
        // A null or empty location clears the text instead of leaving an old value; otherwise "X"
        // becomes " ‧ 来自X".
        binding.postLocation.setText(TextUtils.isEmpty(location) ? "" : " ‧ 来自" + location);
    }

    /**
     * Takes no membership data: it always hides the member badge and gives the name the fixed
     * translucent color.
     */
    public void setMember() {
        binding.userMember.setVisibility(View.GONE);
        binding.userName.setTextColor(ContextCompat.getColor(binding.userName.getContext(), R.color.color_b3ffffff));
    }

    public void setName(String nickname) {
        // An empty nickname keeps whatever name was shown before.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        binding.userName.setText(nickname);
    }

    public void setOnFeedItemUserListener(OnFeedItemUserListener listener) {
        this.feedListener = listener;
    }

    public void setSelfDesc(String selfDesc) {
        if (TextUtils.isEmpty(selfDesc)) {
            selfDesc = getResources().getString(R.string.user_default_desc);
        }
        // setSelfDesc and setTime both write moodHint, so whichever runs last wins;
        // setUserInfoModel calls only setTime.
        binding.moodHint.setText(selfDesc);
    }

    public void setTalentIcon(String authType) {
        // A null drawable from AuthTypeUtils hides the badge, so unknown auth types show nothing.
        Drawable talentIcon = AuthTypeUtils.getAuthIcon(getContext(), authType);
        if (talentIcon != null) {
            binding.avatarTalentView.setImageDrawable(talentIcon);
            binding.avatarTalentView.setVisibility(VISIBLE);
        } else {
            binding.avatarTalentView.setVisibility(GONE);
        }
    }

    public void setTime(long milli) {
        binding.moodHint.setText(FeedTimeUtils.formatTime(milli, System.currentTimeMillis()));
    }

    /**
     * With a null model or user, no view is touched and the earlier bindings stay on screen.
     */
    public void setUserInfoModel(FeedModel model) {
        if (model == null || model.getUser() == null) {
            return;
        }
        FeedUserBean user = model.getUser();
        if (user == null) {
            return;
        }
        setAvatar(user.getIcon());
        setName(user.getNickName());
        setLevel(user.getLevel());
        setMember();
        setIconFrameUrl(user.getIconFrameUrl());
        setTalentIcon(user.getAuthType());
        setFollowedStatus(model.isFollowed());
        setTime(model.getCreateTime());
        setLocation(model.getLocation());
    }
}
