/*
 * Shows a user avatar with optional overlays: a frame image, a talent badge and one more image
 * view, all stacked in an inflated FrameLayout. The overlays start hidden, and each setter shows
 * or hides its own overlay from its argument.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.publicresources.R;

public class FeedMiddleUserAvatarView extends FrameLayout{
    private Context context;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView frameView;
    private ImageView talentView;
    private ImageView funView;
    
    public FeedMiddleUserAvatarView(Context context) {
        this(context,null);
    }

    public FeedMiddleUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FeedMiddleUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // Inflates into this FrameLayout itself, so the children found below are its direct
        // content.
        inflate(context, R.layout.feed_middle_user_avatar_layout,this);
        avatarView = (SimpleDraweeView)findViewById(R.id.middle_user_avatar_icon_view);
        frameView = (SimpleDraweeView)findViewById(R.id.middle_user_avatar_icon_frame);
        talentView = (ImageView)findViewById(R.id.middle_user_avatar_talent_view);
        funView = (ImageView)findViewById(R.id.middle_user_avatar_fun_view);
        funView.setVisibility(GONE);
        frameView.setVisibility(GONE);
        talentView.setVisibility(GONE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setImageURI(String imageUrl){
        // An empty URL leaves the avatar that is already showing unchanged.
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }
        avatarView.setImageURI(imageUrl);
    }

    public void setIconFrame(String iconFrameUrl){
        // An empty frame URL hides the frame with GONE; any other value shows it and loads the
        // image.
        if(TextUtils.isEmpty(iconFrameUrl)){
            frameView.setVisibility(GONE);
        }else {
            frameView.setVisibility(VISIBLE);
            frameView.setImageURI(iconFrameUrl);
        }
    }

    public void setVipIcon(boolean showVip, boolean showVip2){
    }

    public void setTalentIcon(String wemediaTypeForShorter){
       Drawable  d = AuthTypeUtils.getAuthIcon(getContext(),wemediaTypeForShorter);
       // When no icon is found for the type, the badge is made INVISIBLE, which unlike GONE keeps
       // its space in the layout.
       if(d!=null){
           talentView.setImageDrawable(d);
           talentView.setVisibility(VISIBLE);
       }else{
           talentView.setVisibility(INVISIBLE);
       }
    }
}
