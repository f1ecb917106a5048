/*
 * Composite avatar view that inflates one layout into this FrameLayout: an avatar image with an
 * optional frame image and a talent badge stacked over it. initViews hides the frame, talent and
 * fun views. Callers then load the avatar with setImageURI, show or hide the frame through
 * setIconFrame, and toggle the talent badge through setTalentIcon. Nothing here ever shows the fun
 * view again.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;

public class InterestedUserItemView extends FrameLayout {

    private Context context;
    private SimpleDraweeView frameView;
    private SimpleDraweeView avatarView;
    private ImageView talentView;
    private ImageView funView;

    public InterestedUserItemView(Context context) {
        this(context, null);
    }

    public InterestedUserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is always inflated and the badges hidden
     * exactly once.
     */
    public InterestedUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.layout_interested_user_item_view, this);
        avatarView = findViewById(R.id.middle_user_avatar_icon_view);
        frameView = findViewById(R.id.middle_user_avatar_icon_frame);
        talentView = findViewById(R.id.middle_user_avatar_talent_view);
        funView = findViewById(R.id.middle_user_avatar_fun_view);
        funView.setVisibility(GONE);
        frameView.setVisibility(GONE);
        talentView.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setVipIcon(boolean isSvip, boolean isVip) {
    }

    /**
     * An empty or null url hides the frame instead of leaving a visible view with no image.
     */
    public void setIconFrame(String frameUrl) {
        if (TextUtils.isEmpty(frameUrl)) {
            frameView.setVisibility(GONE);
            return;
        }
        frameView.setVisibility(VISIBLE);
        frameView.setImageURI(frameUrl);
    }

    /**
     * An empty url is ignored, so whatever image was set earlier stays on screen.
     */
    public void setImageURI(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        avatarView.setImageURI(iconUrl);
    }

    /**
     * Hiding uses INVISIBLE, not GONE as in initViews, so after the first call the badge keeps its
     * space in the layout.
     */
    public void setTalentIcon(boolean showIcon) {
        if (showIcon) {
            talentView.setVisibility(VISIBLE);
        } else {
            talentView.setVisibility(INVISIBLE);
        }
    }

}
