/*
 * Binds one user row in the search results and lets the user follow or unfollow from it. The owner
 * fills the row through the setters, and bindFollowState stores the user record that onClick
 * needs. Until bindFollowState has been called, taps on the join button do nothing. Following is
 * sent straight to the search ViewModel, while unfollowing first asks for confirmation in a
 * dialog. Both changes go through the same ViewModel method.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixResultViewModel;
import com.iqiyi.commonwidget.common.OptimizedHighlightTextView;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;

/**
 * The holder is the click listener for the join button and for the whole user layout, and onClick
 * tells them apart by view id.
 */
public class SearchResultUserInfoViewHolder extends AbsSearchViewHolder implements View.OnClickListener {

    private LinearLayout userLayout;
    private FeedSmallUserAvatarView avatarView;
    private TextView joinButton;
    private ImageView levelView;
    private ImageView memberView;
    private OptimizedHighlightTextView userNameView;
    private TextView postTimeView;
    /**
     * Set only by bindFollowState; onClick reads its uid and followed flag, and a null value makes
     * the join button do nothing.
     */
    private InterestedUserInfo userInfo;

    /**
     * The steps run in this order because hideLevelAndMember and initClickListeners use views that
     * initViews has just looked up. Level and member icons start hidden until setLevel shows the
     * level.
     */
    public SearchResultUserInfoViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
        hideLevelAndMember();
        initClickListeners();
    }

    private void initViews(View itemView) {
        userLayout = (LinearLayout) itemView.findViewById(R.id.ll_search_user);
        avatarView = (FeedSmallUserAvatarView) itemView.findViewById(R.id.feed_avatar_view);
        userNameView = (OptimizedHighlightTextView) itemView.findViewById(R.id.tv_feed_user_name);
        postTimeView = (TextView) itemView.findViewById(R.id.tv_feed_post_time);
        levelView = (ImageView) itemView.findViewById(R.id.iv_feed_user_level);
        memberView = (ImageView) itemView.findViewById(R.id.iv_feed_user_member);

        joinButton = (TextView) itemView.findViewById(R.id.tv_feed_post_join);
        // The join button gets its listener here, while the user layout gets its listener in
        // initClickListeners; both go to the same onClick.
        joinButton.setOnClickListener(this);
    }

    private void hideLevelAndMember() {
        levelView.setVisibility(View.GONE);
        memberView.setVisibility(View.GONE);
    }

    private void initClickListeners() {
        userLayout.setOnClickListener(this);
    }


    /**
     * Sets the text in the post-time slot as given, with no formatting.
     */
    public void setPostTime(String postTime) {
        postTimeView.setText(postTime);
    }

    /**
     * The next three setters pass their values straight to the avatar view, which draws the frame,
     * the talent icon and the image.
     */
    public void setIconFrame(String iconFrame) {
        avatarView.setIconFrameUrl(iconFrame);
    }

    public void setTalentIcon(String talentIcon) {
        avatarView.setTalentIcon(talentIcon);
    }

    @Override
    public void onClick(View v) {
        // Only the join button is handled; a tap on the user layout reaches this method but
        // matches no branch, so nothing happens.
        if (v.getId() == R.id.tv_feed_post_join) {

            if (userInfo == null)
                return;

            // A logged-out user is sent to login and no follow change is made, so the tap must be
            // repeated after login.
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.toLogin(v.getContext());
                return;
            }
            // The view's context is cast to ViewModelStoreOwner, so the row must live in such a
            // host. The provider returns the ViewModel scoped to that owner, so the same instance
            // is shared with other code using that owner.
            AcgSearchMixResultViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) v.getContext()).get(AcgSearchMixResultViewModel.class);
            // The branch follows the stored record's followed flag, not the flag last passed to
            // bindFollowState.
            if (!userInfo.isFollowed()) {
                viewModel.updateFollow(String.valueOf(userInfo.getUid()), true);
            } else {
                // The unfollow dialog can only be shown by AcgSearchActivity, so in any other host
                // a tap on a followed user has no effect.
                if (v.getContext() instanceof AcgSearchActivity) {
                    String unFollow = v.getResources().getString(R.string.unfollow_positive);
                    String cancel = v.getResources().getString(R.string.unfollow_negative);
                    ((AcgSearchActivity) v.getContext()).showConfirmDialog((AcgSearchActivity) v.getContext(), R.string.community_unfollow_user_confirm, unFollow, cancel,
                                    ((View v1) -> {
                                        // Runs only when the positive button of the dialog is
                                        // chosen; the negative button has no listener, so it just
                                        // closes the dialog.
                                        viewModel.updateFollow(String.valueOf(userInfo.getUid()), false);
                                    }),
                                    null);
                }
            }
        }
    }


    public void setLevel(int level) {
        // Levels 0 through 15 inclusive are shown through the image's drawable level; for example,
        // 7 shows level 7, while -1 or 16 hide the icon.
        if (level >= 0 && level <= 15) {
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageLevel(level);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }


    /**
     * An empty or null name leaves the earlier text in place, so a recycled row can keep the
     * previous user's name. Otherwise the keyword's matches are highlighted in the fixed colour
     * #8A61FF.
     */
    public void setUserName(String mKeyWord, String userName) {
        if (!TextUtils.isEmpty(userName)) {
            userNameView.setContent("" + userName, mKeyWord, Color.parseColor("#8A61FF"));
        }
    }

    public void setAvatar(String avatarUrl) {
        avatarView.setImageURI(avatarUrl);
    }

    /**
     * Stores the record for onClick and styles the button from isFollow. A followed user gets the
     * square background and a fixed label; otherwise the follow drawable with no text is used.
     */
    public void bindFollowState(boolean isFollow, InterestedUserInfo userInfo) {
        this.userInfo = userInfo;
        // The button is selected when the user is not followed, so a selector drawable can style
        // the follow state.
        joinButton.setSelected(!isFollow);
        if (isFollow) {
            joinButton.setBackgroundResource(R.drawable.bg_feed_circle_square_join_button);
            joinButton.setText("已关注");
        } else {
            joinButton.setBackgroundResource(R.drawable.comn_btn_feed_action_follow);
            joinButton.setText("");
        }
    }
}
