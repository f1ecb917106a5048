/*
 * Variant of the avatar widget inflated from mine_avatar_layout2, with a small and a big auth icon
 * that exclude each other and a frame overlay. It also controls the avatar's placeholder and its
 * circular white border or margins. The avatar is a Fresco SimpleDraweeView, so the placeholder
 * and border setters change its drawee hierarchy, while setImageURIOld changes its layout margins
 * instead.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AuthTypeUtils;

public class MineAvatarView2 extends ConstraintLayout {
    private SimpleDraweeView avatarView;
    private SimpleDraweeView iconFrameView;
    /**
     * Small and big auth icon slots; at most one is visible after setAuthIcon or setAuthIconBig.
     */
    private ImageView talentIconView, talentIconBigView;
    private View avatarBgView;
    public MineAvatarView2(Context context) {
        this(context,null);
    }



    public MineAvatarView2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MineAvatarView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context){
        ConstraintLayout.inflate(context, R.layout.mine_avatar_layout2, this);
        talentIconView = this.findViewById(R.id.talent_icon_iv);
        talentIconBigView = this.findViewById(R.id.talent_icon_iv_big);
        avatarView = this.findViewById(R.id.avatar_svd);
        avatarBgView = this.findViewById(R.id.avatar_svd_bg);
        iconFrameView = this.findViewById(R.id.mine_icon_frame);
    }

    public void setVipIcon(boolean vipIconVisible, boolean superVip){
    }

    public void setAuthIcon(String authLvl){
        Drawable icon = AuthTypeUtils.getAuthIcon(getContext(), authLvl);

        if(icon != null){
            talentIconView.setImageDrawable(icon);
            talentIconView.setVisibility(VISIBLE);
        }else{
            talentIconView.setVisibility(GONE);
        }
        // Hides the big icon even when the level yields no icon, so both can end up GONE.
        talentIconBigView.setVisibility(GONE);
    }

    public void setAuthIconBig(String authLvl){
        Drawable icon = AuthTypeUtils.getAuthIcon(getContext(), authLvl);

        if(icon != null){
            talentIconBigView.setImageDrawable(icon);
            talentIconBigView.setVisibility(VISIBLE);
        }else{
            talentIconBigView.setVisibility(GONE);
        }

        // Mirror of setAuthIcon: showing the big icon always hides the small one.
        talentIconView.setVisibility(GONE);
    }

    public void setCoverPlaceholderImage(int drawableId){
        GenericDraweeHierarchy thisHierarchy = avatarView.getHierarchy();
        // Without a hierarchy, builds one that uses the drawable as both placeholder and failure
        // image, center-cropped. Otherwise it updates the existing hierarchy, so its other
        // settings, such as rounding, are kept.
        if(thisHierarchy == null){
            GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(avatarView.getResources())
                    .setPlaceholderImage(drawableId)//占位图
                    .setFailureImage(drawableId)//加载失败图
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)//等比例裁剪填充
                    .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)//等比例裁剪填充
                    .build();
            avatarView.setHierarchy(genericDraweeHierarchy);
        }else {
            thisHierarchy.setPlaceholderImage(drawableId, ScalingUtils.ScaleType.CENTER_CROP);
            thisHierarchy.setFailureImage(drawableId, ScalingUtils.ScaleType.CENTER_CROP);

        }
    }

    public void setIconFrame(String iconFrame){
        if(!TextUtils.isEmpty(iconFrame)){
            iconFrameView.setImageURI(iconFrame);
            iconFrameView.setVisibility(VISIBLE);
        }else{
            iconFrameView.setVisibility(GONE);
        }
    }

    public void setImageURIOld(String iconUrl){
        // -1 means the margins are not changed; the URI is still loaded.
        setImageURIOld(iconUrl,-1);
    }

    public void setImageURI(String iconUrl){
        // -1 means the rounding settings are left as they are.
        setImageURI(iconUrl,-1);
    }

    public void setImageURI(String iconUrl, int borderSize){
        avatarView.setImageURI(iconUrl);
        // Zero or more makes the image a circle with a white border borderSize pixels wide;
        // example: 0 gives a circle with no visible border. The new RoundingParams replace any set
        // before.
        if(borderSize >=0) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            roundingParams.setBorder(Color.WHITE, borderSize);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    public void setImageURIOld(String iconUrl, int marginSize){
        avatarView.setImageURI(iconUrl);
        if(marginSize >=0) {
            // The cast holds because the parent is a ConstraintLayout, whose LayoutParams extend
            // MarginLayoutParams; requestLayout applies the new margins.
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) avatarView.getLayoutParams();
            marginLayoutParams.setMargins(marginSize, marginSize, marginSize, marginSize);
            avatarView.requestLayout();
        }
    }
}
