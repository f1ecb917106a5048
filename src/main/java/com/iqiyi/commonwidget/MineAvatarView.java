/*
 * Shows a user avatar inflated from mine_avatar_layout with two optional overlays: an auth icon
 * that AuthTypeUtils picks from an auth level, and a frame image loaded from a URI. Each overlay
 * setter shows its view when there is something to show and sets it GONE otherwise, so repeated
 * calls can switch states.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AuthTypeUtils;

public class MineAvatarView extends ConstraintLayout {
    private SimpleDraweeView avatarView;
    private SimpleDraweeView iconFrameView;
    private View talentIconView;
    public MineAvatarView(Context context) {
        this(context,null);
    }



    public MineAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MineAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Must run before any setter, since they all dereference the views found here.
     */
    private void initViews(final Context context){
        ConstraintLayout.inflate(context, R.layout.mine_avatar_layout, this);
        talentIconView = this.findViewById(R.id.talent_icon_iv);
        avatarView = this.findViewById(R.id.avatar_svd);
        iconFrameView = this.findViewById(R.id.mine_icon_frame);
    }

    public void setVipIcon(boolean vipIconVisible, boolean superVip){
    }

    public void setAuthIcon(String authLvl){
        Drawable icon = AuthTypeUtils.getAuthIcon(getContext(), authLvl);
        if(icon != null){
            // The icon is set as the background, so it is stretched to the view's bounds.
            talentIconView.setBackground(icon);
            talentIconView.setVisibility(VISIBLE);
        }else{
            talentIconView.setVisibility(GONE);
        }
    }

    public void setIconFrame(String iconFrame){
        // A null or empty frame string hides the frame instead of loading it.
        if(!TextUtils.isEmpty(iconFrame)){
            iconFrameView.setImageURI(iconFrame);
            iconFrameView.setVisibility(VISIBLE);
        }else{
            iconFrameView.setVisibility(GONE);
        }
    }

    public void setImageURI(String iconUrl){
        avatarView.setImageURI(iconUrl);
    }
}
