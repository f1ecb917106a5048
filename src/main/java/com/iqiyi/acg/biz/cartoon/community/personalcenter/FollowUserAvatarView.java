/*
 * An avatar made of a Fresco SimpleDraweeView and two badge ImageViews (talent and VIP), inflated
 * from one layout by every constructor. The adapter calls setImageURI and the two badge setters on
 * each bind. The badges are hidden with INVISIBLE rather than GONE, so the avatar layout keeps the
 * same size whether or not a badge is shown.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;

public class FollowUserAvatarView extends FrameLayout {
    private SimpleDraweeView avatarImage;
    private ImageView talentIcon;
    private ImageView vipIcon;

    private Context mContext;

    /**
     * Both shorter constructors pass through to the three-argument one, so init runs exactly once
     * for each instance.
     */
    public FollowUserAvatarView(Context context) {
        this(context, null);
    }

    public FollowUserAvatarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FollowUserAvatarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        mContext = context;
        init();
    }
    
    private void init() {
        inflate(mContext, R.layout.follow_user_avatar_layout, this);
        
        avatarImage = (SimpleDraweeView) findViewById(R.id.follow_user_avatar_icon_view);
        talentIcon = (ImageView) findViewById(R.id.follow_user_avatar_talent_view);
        vipIcon = (ImageView) findViewById(R.id.follow_user_avatar_fun_view);
    }

    /**
     * The badge shows only when both flags are true; any other pair hides it.
     */
    public void setVipIcon(boolean isVip, boolean showStyleVip) {
        if (isVip && showStyleVip) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setTalentIcon(boolean isTalent) {
        if (isTalent) {
            talentIcon.setVisibility(View.VISIBLE);
        } else {
            talentIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty URI is ignored, leaving the image that is currently shown unchanged.
     */
    public void setImageURI(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            avatarImage.setImageURI(uri);
        }
    }
}
