/*
 * An avatar made of layered views from one inflated layout: the user image, an optional frame
 * drawn over it, and a talent badge chosen from the auth type. FollowListAdapter calls its setters
 * on every bind, so each setter decides what a recycled view keeps showing.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AuthTypeUtils;
import com.iqiyi.acg.communitycomponent.R;

public class FollowUserAvatarView extends FrameLayout {
    private Context context;
    private SimpleDraweeView frameIcon;
    private SimpleDraweeView avatarIcon;
    private ImageView talentView;
    private ImageView funView;

    public FollowUserAvatarView(Context context) {
        this(context, null);
    }

    public FollowUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.follow_user_avatar_layout, this);
        avatarIcon = findViewById(R.id.follow_user_avatar_icon_view);
        frameIcon = findViewById(R.id.follow_user_avatar_icon_frame);
        talentView = findViewById(R.id.follow_user_avatar_talent_view);
        funView = findViewById(R.id.follow_user_avatar_fun_view);
    }

    /**
     * A non-empty url loads the frame and shows it; an empty one removes the frame from the layout
     * with GONE.
     */
    public void setIconFrame(String url) {
        if (!TextUtils.isEmpty(url)) {
            frameIcon.setImageURI(url);
            frameIcon.setVisibility(VISIBLE);
        } else {
            frameIcon.setVisibility(GONE);
        }
    }

    /**
     * An empty url returns early, so the view keeps whatever image it already shows.
     */
    public void setImageURI(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        avatarIcon.setImageURI(url);
    }

    public void setVipIcon(boolean isVip, boolean badgeVip) {
    }

    /**
     * The argument is passed to AuthTypeUtils.getAuthIcon as an auth type; when that gives no
     * drawable, the badge is hidden with INVISIBLE, which keeps its space.
     */
    public void setTalentIcon(String url) {
        Drawable drawable = AuthTypeUtils.getAuthIcon(getContext(), url);
        if (drawable != null) {
            talentView.setImageDrawable(drawable);
            talentView.setVisibility(VISIBLE);
        } else {
            talentView.setVisibility(INVISIBLE);
        }
    }
}
