/*
 * A player-bar button that switches mixed vision on and off. Tapping the image plays a looping
 * Lottie animation, asks the parent to toggle mix vision, reports the action with the player's
 * current code rates, and then notifies an optional guide-dismiss listener. A business listener
 * registered on the parent during setup shows or hides the container based on multi-vision
 * support. When a vision change succeeds or fails, that listener sets the image's selected state
 * and cancels the animation. The animator listener then swaps the Lottie view back to the static
 * image, and release unregisters the business listener.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.player.PlayerControl;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.baselib.utils.ui.DensityUtils;

public class MultiVisionBtn extends AbsPlayerFrameLayout implements View.OnClickListener{

    private ViewGroup visionContainer = null;
    private LottieAnimationView lottieView = null;
    private ImageView visionImage = null;
    private View.OnClickListener guideDismissListener;

    public MultiVisionBtn(@NonNull Context context) {
        super(context);
        // Only this constructor overrides the layout id; the attribute-set constructors keep the
        // id the created LayoutInfo starts with.
        getLayoutInfo().setId(39);
    }

    public MultiVisionBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiVisionBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Width wraps the content and height is fixed at 30dp, converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(30.0F));
        return new IPlayerBtn.LayoutInfo(2,
                IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    protected void setupView(Context context) {
        inflate(context, R.layout.layout_btn_mutil_vision, this);
        bindViews(this);
    }

    private void bindViews(View view) {
        visionContainer = view.findViewById(R.id.vision_container);
        visionImage = view.findViewById(R.id.img_vision_view);
        lottieView = view.findViewById(R.id.lottie_vision);
        // The animation loops with no end, so it keeps running until setVisionSelected cancels it
        // once a switch finishes.
        lottieView.setAnimation("multi_vision_change.json");
        lottieView.loop(true);
        visionImage.setOnClickListener(this);
        // Registration depends on the parent being present, and release removes the listener under
        // the same check.
        if(null != parent){
            parent.addBusinessListener(visionListener);
        }
        initAnimation();
    }

    /**
     * Starts in the static state. The listener hides the image while the animation runs and
     * restores it on both end and cancel, so the cancel in setVisionSelected brings the image
     * back.
     */
    private void initAnimation(){
        visionImage.setVisibility(View.VISIBLE);
        lottieView.setVisibility(View.GONE);
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                visionImage.setVisibility(View.GONE);
                lottieView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                visionImage.setVisibility(View.VISIBLE);
                lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                visionImage.setVisibility(View.VISIBLE);
                lottieView.setVisibility(View.GONE);
            }
        });
        updateContainerVisibility();
    }


    /**
     * The container appears only when a parent exists and reports multi-vision support. This runs
     * at setup and again each time new multi-vision info arrives.
     */
    public void updateContainerVisibility() {
        if (null != parent) {
            boolean visible = parent.isMultiVisionSupported();
            visionContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }else{
            visionContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public long getBtnId() {
        return 8192L;
    }


    /**
     * Swaps the views before playing so the image disappears immediately; onAnimationStart repeats
     * the same swap.
     */
    private void startAnimation(){
        if(null == lottieView){
            return;
        }
        lottieView.setVisibility(View.VISIBLE);
        visionImage.setVisibility(View.GONE);
        lottieView.playAnimation();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onShow(boolean immediate) {
        super.onShow(immediate);
    }

    private final BusinessEventListener.MovieStartListener visionListener =
            new BusinessEventListener.MovieStartListener(){

                @Override
                public void onMultiVisionInfo(MultiVisionInfo info) {
                    super.onMultiVisionInfo(info);
                    updateContainerVisibility();
                }

                @Override
                public void onVisionChanged(VisionChangeStatus status, MultiViewItem oldItem, MultiViewItem newItem) {
                    // Only final outcomes update the selection; other statuses leave the animation
                    // looping. On success the new item's mix flag is shown, and on failure the old
                    // one is kept. For example, a failed switch from a non-mix view to a mix view
                    // leaves the image unselected.
                    if(status == VisionChangeStatus.SUCCESS || status == VisionChangeStatus.FAILED){
                        setVisionSelected(status.isSuccess()? newItem.isMix() :
                                        oldItem.isMix());
                    }
                }
            };

    @Override
    public void release() {
        if(null != parent){
            parent.removeBusinessListener(visionListener);
        }
        super.release();
    }

    /**
     * Cancelling here triggers onAnimationCancel, which hides the Lottie view and shows the image
     * with its new selected state.
     */
    public void setVisionSelected(boolean selected){
        if(null != visionImage){
            visionImage.setSelected(selected);
        }
        if(null != lottieView){
            lottieView.cancelAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // The animation starts before the toggle so that it shows while the switch is pending. The
        // guide-dismiss listener is called even when there is no parent.
        if(v == visionImage){
            if(null!= parent){
                startAnimation();
                parent.toggleMixVision();
                parent.onButtonAction(this, ((PlayerControl) player).getCurrentCodeRates());
            }
            if(null != guideDismissListener){
                guideDismissListener.onClick(v);
            }
        }
    }

    public void setGuideDismissListener(View.OnClickListener listener){
        this.guideDismissListener = listener;
    }
}
