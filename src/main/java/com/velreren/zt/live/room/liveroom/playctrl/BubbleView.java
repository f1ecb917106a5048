/*
 * Bubble overlay in the player. It inflates zt_view_bubble and plays its show animation as soon as
 * it is set up, then plays a hide animation the first time it is hidden. It sits at a custom
 * position given by leftMargin, with a top margin that depends on layoutPosition.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.baselib.utils.ui.DensityUtils;

public class BubbleView extends AbsPlayerLinearLayout {
    /**
     * True until the first onHide plays the hide animation; later hides skip the animation.
     */
    private boolean hideAnimationPending = true;
    private Animation showAnimation;
    private Animation hideAnimation;
    private int layoutPosition;
    private int leftMargin;

    public BubbleView(@NonNull Context context, int layoutPosition, int leftMargin) {
        super(context);
        this.layoutPosition = layoutPosition;
        this.leftMargin = leftMargin;
    }

    /**
     * Loads both animations and starts the show animation at once, so the bubble animates in
     * during setupView.
     */
    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.zt_anim_bubble);
        hideAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.zt_anim_bubble_hide);

        startAnimation(showAnimation);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Position 1 uses a 35dp top margin and every other position uses 45dp; both use custom
        // gravity and the given left margin.
        if (layoutPosition == 1) {
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = DensityUtils.dpToPx(35);
            return new IPlayerBtn.LayoutInfo(layoutPosition, IPlayerBtn.Gravity.CUSTOM,
                    layoutParams);
        }

        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = DensityUtils.dpToPx(45);
        return new IPlayerBtn.LayoutInfo(layoutPosition, IPlayerBtn.Gravity.CUSTOM,
                layoutParams);
    }

    @Override
    public void onShow(boolean fromUser) {
    }

    @Override
    public void onHide() {
        // The hide animation starts before the base onHide, which runs on every call.
        if (hideAnimationPending) {
            startAnimation(hideAnimation);
            hideAnimationPending = false;
        }

        super.onHide();
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void release() {
        super.release();

        // Null checks cover a release that comes before setupView has loaded the animations.
        if (showAnimation != null) {
            showAnimation.cancel();
        }

        if (hideAnimation != null) {
            hideAnimation.cancel();
        }
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);

        LinearLayout.inflate(context, R.layout.zt_view_bubble, this);
        loadAnimations();
    }
}
