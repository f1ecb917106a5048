/*
 * Binds the manga_user_info_layout layout, a RelativeLayout root. It holds an avatar area built
 * from a FrameLayout and several image and drawee views, level and member badges, a follow tag,
 * and texts for the name, mood hint, post time and post location. inflate builds the tree and
 * passes its root to bind, which resolves thirteen children by ID and gives them, with the root,
 * to the private constructor. No binding is made unless all thirteen are found, so every public
 * field is set and final.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class MangaUserInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout feedAvatarView;

  @NonNull
  public final ImageView userLevel;

  @NonNull
  public final ImageView userMember;

  @NonNull
  public final ImageView avatarFunView;

  @NonNull
  public final SimpleDraweeView avatarIconFrame;

  @NonNull
  public final SimpleDraweeView avatarIconView;

  @NonNull
  public final ImageView avatarTalentView;

  @NonNull
  public final AcgTagView followTag;

  @NonNull
  public final TextView moodHint;

  @NonNull
  public final TextView postLocation;

  @NonNull
  public final TextView postTime;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout userInfoLayout;

  private MangaUserInfoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout feedAvatarView, @NonNull ImageView userLevel,
      @NonNull ImageView userMember, @NonNull ImageView avatarFunView,
      @NonNull SimpleDraweeView avatarIconFrame, @NonNull SimpleDraweeView avatarIconView,
      @NonNull ImageView avatarTalentView, @NonNull AcgTagView followTag,
      @NonNull TextView moodHint, @NonNull TextView postLocation, @NonNull TextView postTime,
      @NonNull TextView userName, @NonNull LinearLayout userInfoLayout) {
    this.rootView = rootView;
    this.feedAvatarView = feedAvatarView;
    this.userLevel = userLevel;
    this.userMember = userMember;
    this.avatarFunView = avatarFunView;
    this.avatarIconFrame = avatarIconFrame;
    this.avatarIconView = avatarIconView;
    this.avatarTalentView = avatarTalentView;
    this.followTag = followTag;
    this.moodHint = moodHint;
    this.postLocation = postLocation;
    this.postTime = postTime;
    this.userName = userName;
    this.userInfoLayout = userInfoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MangaUserInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params here, so the returned view is the layout
    // root that bind expects. addView attaches it afterwards when attachToParent is true, and that
    // path needs a non-null parent.
    View root = inflater.inflate(R.layout.manga_user_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MangaUserInfoLayoutBinding bind(@NonNull View rootView) {
    // id sits outside the labeled block so its last value survives a break and identifies the
    // missing view for the error message.
    int id;
    // The thirteen lookups run in the order of the assignments below and stop at the first null.
    // For example, if tv_feed_post_time is absent, the ten lookups before it succeed, the eleventh
    // breaks, and neither tv_feed_user_name nor user_info_layout is searched.
    missingId: {
      id = R.id.feed_avatar_view;
      FrameLayout feedAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (feedAvatarView == null) {
        break missingId;
      }

      id = R.id.iv_feed_user_level;
      ImageView userLevel = ViewBindings.findChildViewById(rootView, id);
      if (userLevel == null) {
        break missingId;
      }

      id = R.id.iv_feed_user_member;
      ImageView userMember = ViewBindings.findChildViewById(rootView, id);
      if (userMember == null) {
        break missingId;
      }

      id = R.id.small_user_avatar_fun_view;
      ImageView avatarFunView = ViewBindings.findChildViewById(rootView, id);
      if (avatarFunView == null) {
        break missingId;
      }

      // The avatar frame and icon are both SimpleDraweeView. Their IDs must point to views of that
      // type, since the generic lookup result is cast to the declared variable type on assignment.
      id = R.id.small_user_avatar_icon_frame;
      SimpleDraweeView avatarIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarIconFrame == null) {
        break missingId;
      }

      id = R.id.small_user_avatar_icon_view;
      SimpleDraweeView avatarIconView = ViewBindings.findChildViewById(rootView, id);
      if (avatarIconView == null) {
        break missingId;
      }

      id = R.id.small_user_avatar_talent_view;
      ImageView avatarTalentView = ViewBindings.findChildViewById(rootView, id);
      if (avatarTalentView == null) {
        break missingId;
      }

      id = R.id.tag_follow;
      AcgTagView followTag = ViewBindings.findChildViewById(rootView, id);
      if (followTag == null) {
        break missingId;
      }

      id = R.id.tv_feed_mood_hint;
      TextView moodHint = ViewBindings.findChildViewById(rootView, id);
      if (moodHint == null) {
        break missingId;
      }

      id = R.id.tv_feed_post_location;
      TextView postLocation = ViewBindings.findChildViewById(rootView, id);
      if (postLocation == null) {
        break missingId;
      }

      id = R.id.tv_feed_post_time;
      TextView postTime = ViewBindings.findChildViewById(rootView, id);
      if (postTime == null) {
        break missingId;
      }

      id = R.id.tv_feed_user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_info_layout;
      LinearLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new MangaUserInfoLayoutBinding((RelativeLayout) rootView, feedAvatarView, userLevel,
          userMember, avatarFunView, avatarIconFrame, avatarIconView, avatarTalentView, followTag,
          moodHint, postLocation, postTime, userName, userInfoLayout);
    }
    // getResourceName yields the full name of the missing ID. The failure surfaces as a
    // NullPointerException rather than a dedicated exception type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
