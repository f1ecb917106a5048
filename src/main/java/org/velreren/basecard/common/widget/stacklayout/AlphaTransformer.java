/*
 * Fades the child with id img in each stacked page: the top page (position 0) is fully opaque, the
 * page at position 1 is hidden at setup and fades from the minimum to the maximum alpha when a
 * swipe starts, and pages at any other position stay transparent. Only the latest fade is kept, so
 * cancelAnimator can stop it.
 */
package org.velreren.basecard.common.widget.stacklayout;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import org.velreren.basecard.common.R;

/**
 * 只处理item里id为img的view的透明度渐变
 * <p>
 * {@link #cancelAnimator()} 中需要手动同步处理
 */
public final class AlphaTransformer extends AutoLoopStackView.PageTransformer {
    private float mMinAlpha = 0.0f;
    private float mMaxAlpha = 1.0f;
    private Animator mCache;

    public AlphaTransformer() {
        this(0.0f, 1.0f);
    }

    public AlphaTransformer(float min, float max) {
        mMinAlpha = min;
        mMaxAlpha = max;
    }

    @Override
    public void cancelAnimator() {
        super.cancelAnimator();
        // Only a started animator, including one still in its start delay, is cancelled and
        // dropped; a finished one stays referenced until the next fade replaces it.
        if (mCache != null && mCache.isStarted()) {
            mCache.cancel();
            mCache = null;
        }
    }

    @Override
    public void transformPage(View page, int position, AutoLoopStackView.Adapter adapter, boolean isInit) {
        View imgView = page.findViewById(R.id.img);
        if (position == 0) {
            imgView.setAlpha(1f);
        } else if (position == 1) {
            if (isInit) {
                imgView.setAlpha(0.0f);
            } else {
                // Starts 100 ms late and lasts 400 ms, so it ends 500 ms after the swipe starts;
                // each new fade overwrites mCache without cancelling the earlier one.
                ObjectAnimator animator = ObjectAnimator.ofFloat(imgView, "alpha", mMinAlpha, mMaxAlpha);
                animator.setStartDelay(100);
                animator.setDuration(400);
                animator.start();
                mCache = animator;
            }
        } else {
            imgView.setAlpha(0.0f);
        }
    }
}
