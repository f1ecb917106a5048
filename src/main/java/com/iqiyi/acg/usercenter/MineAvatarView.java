/*
 * Composite avatar view that inflates mine_avatar_layout into itself and exposes setters for the
 * avatar image, an optional frame image and a talent badge. The two shorter constructors delegate
 * to the three-argument one, so the child views are looked up once when the view is created.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

public class MineAvatarView extends FrameLayout {
    private SimpleDraweeView avatarView;
    private SimpleDraweeView iconFrameView;
    private ImageView talentIconView;

    public MineAvatarView(Context context) {
        this(context,null);
    }

    public MineAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MineAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.mine_avatar_layout,this);
        talentIconView = findViewById(R.id.talent_icon_iv);
        avatarView = findViewById(R.id.avatar_svd);
        iconFrameView = findViewById(R.id.mine_icon_frame);
    }

    public void setIconFrame(String url){
        // A null or empty url hides the frame with GONE instead of loading an image.
        if(!TextUtils.isEmpty(url)) {
            iconFrameView.setImageURI(url);
            iconFrameView.setVisibility(VISIBLE);
        } else {
            iconFrameView.setVisibility(GONE);
        }
    }

    public void setImageURI(String url){
        // The url goes straight to the Fresco view with no empty check, unlike the frame setter.
        avatarView.setImageURI(url);
    }

    public void setVipIcon(boolean isVip, boolean isVipv3) {
    }


    public void setTalentIcon(boolean show){
        // A hidden badge uses INVISIBLE, so it keeps its space in the layout.
        talentIconView.setVisibility(show? VISIBLE : INVISIBLE);
    }
}
