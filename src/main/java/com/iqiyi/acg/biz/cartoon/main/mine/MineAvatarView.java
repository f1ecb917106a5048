/*
 * An avatar view built from the inflated mine_avatar_layout, holding the avatar image, an optional
 * frame image and a talent badge; the setters only set images and visibilities.
 */
package com.iqiyi.acg.biz.cartoon.main.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;

public class MineAvatarView extends FrameLayout{
    private ImageView talentIconView;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView iconFrameView;
    public MineAvatarView(Context context) {
        this(context, null);
    }

    public MineAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.mine_avatar_layout, this);

        talentIconView = (ImageView) findViewById(R.id.talent_icon_iv);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar_svd);
        iconFrameView = (SimpleDraweeView) findViewById(R.id.mine_icon_frame);
    }

    public void setVipIcon(boolean fixedValue, boolean isMonthly){

    }

    public void setIconFrame(String url){
        // A null or empty url hides the frame with GONE; any other url is loaded into the frame,
        // which is then shown.
        if(!TextUtils.isEmpty(url)){
            iconFrameView.setImageURI(url);
            iconFrameView.setVisibility(VISIBLE);
        } else {
            iconFrameView.setVisibility(GONE);
        }
    }

    public void setTalentIcon(boolean isTalent){
        // INVISIBLE keeps the badge's space, so the layout does not shift when the badge is
        // toggled.
        talentIconView.setVisibility(isTalent ? VISIBLE : INVISIBLE);
    }

    public void setImageURI(String avatarUrl){
        // The url string goes straight to the drawee view's setImageURI.
        avatarView.setImageURI(avatarUrl);
    }
}
