/*
 * Builds a user avatar from a fixed layout: an image, an optional frame overlay and two badge
 * icons, with every overlay hidden (GONE) right after inflation. Callers then toggle each overlay
 * through its own setter; the avatar and frame setters take URLs for the Fresco drawee views,
 * while the badge setters only switch visibility.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;

public class FeedMirroUserAvatarView extends FrameLayout {
    private SimpleDraweeView iconView;
    private SimpleDraweeView iconFrame;
    private ImageView talentView;
    private ImageView funView;
    private Context context;

    public FeedMirroUserAvatarView(Context context) {
        this(context, null);
    }

    public FeedMirroUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedMirroUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The inflated layout must contain all four ids looked up below, or findViewById returns
        // null and the visibility calls that follow throw.
        inflate(context, R.layout.feed_mirro_user_avatar_layout, this);
        iconView = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_view);
        iconFrame = (SimpleDraweeView) findViewById(R.id.small_user_avatar_icon_frame);
        talentView = (ImageView) findViewById(R.id.small_user_avatar_talent_view);
        funView = (ImageView) findViewById(R.id.small_user_avatar_fun_view);
        funView.setVisibility(GONE);
        talentView.setVisibility(GONE);
        iconFrame.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * An empty or null URL hides the frame with INVISIBLE rather than the GONE set at creation, so
     * it keeps its layout space; an earlier image stays on the hidden view.
     */
    public void setIconFrame(String url) {
        if (TextUtils.isEmpty(url)) {
            iconFrame.setVisibility(INVISIBLE);
            return;
        }

        iconFrame.setVisibility(VISIBLE);
        iconFrame.setImageURI(url);
    }

    /**
     * An empty or null URL is ignored, leaving whatever image was loaded before.
     */
    public void setImageURI(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        iconView.setImageURI(url);
    }

    /**
     * Only the exact string "4" shows the badge; null or any other value hides it with GONE.
     */
    public void setTalentIcon(String talentType) {
        if (TextUtils.equals("4", talentType)) talentView.setVisibility(VISIBLE);
        else {
            talentView.setVisibility(GONE);
        }
    }

    /**
     * The badge shows only when both flags are true; otherwise it becomes INVISIBLE and keeps its
     * space.
     */
    public void setVipIcon(boolean isPlatVip, boolean isPlatFun) {
        if (isPlatVip && isPlatFun) funView.setVisibility(VISIBLE);
        else funView.setVisibility(INVISIBLE);
    }
}
