/*
 * Shows one related-video entry: a frame view that inflates its item layout, fills it from a
 * RelatedVideosBean through setData, and passes clicks to the hosting Context when that Context
 * implements OnEntityClickListener or FullVideoView. A looping Lottie flower animation is created
 * on first use and attached to or detached from containerRoot. setData drives it from the bean's
 * playing flag, while setFlowerAnimating toggles it directly. Clicks read the data and position
 * saved by the last setData call.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;

import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

public class RelatedVideosItem extends FrameLayout {

    private int position;
    View parentView;
    TextView nameView;
    TextView durationView;
    CommonCoverDraweeView imageView;
    CommonCoverDraweeView tagView;
    RelatedVideosBean data;
    Context context;
    View itemView;

    ViewGroup containerRoot;
    private AcgLottieAnimationView flowerAnimation;
    private int animationSize;

    public RelatedVideosItem(@NonNull Context context) {
        this(context, null);
    }

    public RelatedVideosItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedVideosItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Because this view is passed as the root, the layout is attached inside this frame and
        // inflate returns this view, so itemView is the item itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_video_recommendmore, this);
        bindViews();
    }

    private void bindViews() {
        parentView = itemView.findViewById(R.id.parent);
        nameView = itemView.findViewById(R.id.name);
        imageView = itemView.findViewById(R.id.image);
        tagView = itemView.findViewById(R.id.tag);
        durationView = itemView.findViewById(R.id.duration);
        containerRoot = itemView.findViewById(R.id.container_root_history_common);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity event fires only when the host Context implements the listener, a
                // bean is bound and its entity id is non-empty. Before any setData, only the
                // pingback below can fire.
                if(context != null && context instanceof OnEntityClickListener && data != null && !TextUtils.isEmpty(data.getEntity_id())){
                    ((OnEntityClickListener)context).onEntityClick(data.getEntity_id(), position);
                }
                // report the click on the related-video entry
                if(context != null && context instanceof FullVideoView){
                    ((FullVideoView)context).sendClickPingBack("animationif", "3400106", "related_ani");
                }
            }
        });
    }

    private void refreshFlowerAnimation(){
        if(data != null && data.isFlowerPiecePlaying()){
            startFlowerAnimation();
        }else{
            stopFlowerAnimation();
        }
    }

    /**
     * Pauses the animation and detaches it but keeps the instance, so the next start can add it
     * back to the container and reuse it.
     */
    private void stopFlowerAnimation(){
        if(flowerAnimation != null){
            flowerAnimation.pauseAnimation();
            if(flowerAnimation.getParent() != null){
                ((ViewGroup)flowerAnimation.getParent()).removeView(flowerAnimation);
            }
        }
    }

    private void startFlowerAnimation(){
        // Created once per item and reused across rebinds, so the animation asset is loaded only
        // the first time.
        if(flowerAnimation == null){
            flowerAnimation = new AcgLottieAnimationView(context);
            flowerAnimation.setAnimation("flower_piece_playing.json");
            flowerAnimation.setRepeatCount(LottieDrawable.INFINITE);
        }
        // Adding a view that already has a parent would throw, so the animation is attached only
        // while it is detached.
        if(flowerAnimation.getParent() == null) {
            if(animationSize == 0){
                // Computed once as 20dp in pixels. The margin is a fifth of it, so a 60px size
                // gives 12px bottom and left margins.
                animationSize = com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(context, 20);
            }
            LayoutParams layoutParams = new LayoutParams(animationSize, animationSize);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.bottomMargin = layoutParams.leftMargin = animationSize / 5;
            containerRoot.addView(flowerAnimation, layoutParams);
        }
        flowerAnimation.playAnimation();
    }

    public void setData(RelatedVideosBean data, int position) {
        this.position = position;
        this.data = data;
        // Runs before the null check so that binding null still stops an animation left over from
        // an earlier bind.
        refreshFlowerAnimation();
        setVisibility(this.data == null ? GONE : VISIBLE);
        if(data == null){
            return;
        }

        imageView.setImageURI(ImageUtils.getSizedImageUrl(data.getImageUrl(), "_320_180"));
        tagView.setImageURI(data.getTagImageUrl());
        nameView.setText(data.getDesc());
        durationView.setText(formatDuration(data.getDuration()));
    }

    /**
     * Takes seconds. For example, 3725 gives 1 hour, 2 minutes and 5 seconds, formatted as
     * "1:02:05". 125 has no hours, so it gives "02:05".
     */
    private String formatDuration(int duration) {
        long minutes = duration % 3600 / 60;
        long seconds = duration % 60;
        long hours = duration / 3600;
        if(hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * Implemented by the host Context, which receives the entity id and the position saved by
     * setData.
     */
    public interface OnEntityClickListener{
        void onEntityClick(String itemId, int position);
    }

    /**
     * Ignores the bean's playing flag, so a later setData call can override this state.
     */
    public void setFlowerAnimating(boolean isPlaying){
        if(isPlaying){
            startFlowerAnimation();
        }else{
            stopFlowerAnimation();
        }
    }
}
