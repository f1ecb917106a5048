/*
 * Builds a small avatar with a frame overlay, a talent badge and a second badge, inflating the
 * layout returned by getLayoutId so subclasses can change the look while keeping the same setters.
 * All four views are looked up once at construction, and every overlay starts hidden. The avatar
 * and frame setters load URLs. The talent badge shows only when AuthTypeUtils returns a drawable,
 * and the other badge only when both of its flags hold.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;

public class FeedSmallUserAvatarView extends FrameLayout {
    private SimpleDraweeView iconView;
    private SimpleDraweeView iconFrame;
    private ImageView talentView;
    private ImageView funView;

    public FeedSmallUserAvatarView(Context context) {
        this(context, null);
    }

    public FeedSmallUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedSmallUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // getLayoutId runs here, inside the constructor, so an override sees its own class's
        // fields uninitialized; every layout returned must define the four ids below.
        inflate(context, getLayoutId(), this);
        iconView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_view);
        iconFrame = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_frame);
        talentView = (ImageView) findViewById(R.id.small_user_avatar_talent_view);
        funView = (ImageView) findViewById(R.id.small_user_avatar_fun_view);
        funView.setVisibility(GONE);
        talentView.setVisibility(GONE);
        iconFrame.setVisibility(GONE);
    }

    protected int getLayoutId(){
        return R.layout.feed_small_user_avatar_layout;
    }

    /**
     * Empty or null hides the frame with INVISIBLE, unlike the GONE set at creation, so the frame
     * keeps its space.
     */
    public void setIconFrameUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            iconFrame.setVisibility(INVISIBLE);
            return;
        }

        iconFrame.setVisibility(VISIBLE);
        iconFrame.setImageURI(url);
    }

    /**
     * Empty or null is ignored and the previous image stays.
     */
    public void setImageURI(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        iconView.setImageURI(url);
    }

    /**
     * When AuthTypeUtils returns null the badge is hidden with GONE; otherwise its drawable
     * replaces the previous one and the badge is shown.
     */
    public void setTalentIcon(String talentType) {
        Drawable drawable = AuthTypeUtils.getAuthIcon(getContext(), talentType);
        if (null != drawable) {
            talentView.setImageDrawable(drawable);
            talentView.setVisibility(VISIBLE);
        } else {
            talentView.setVisibility(GONE);
        }
    }

    /**
     * VISIBLE only when both flags are true; otherwise INVISIBLE, keeping its space.
     */
    public void setVipIcon(boolean isPlatVip, boolean isPlatFun) {
        if (isPlatVip && isPlatFun) funView.setVisibility(VISIBLE);
        else funView.setVisibility(INVISIBLE);
    }
}
