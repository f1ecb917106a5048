/*
 * Gives the stacked pages depth by scaling and shifting each one by its position. During a swipe
 * it slides the top page out to the left while each page below grows and shifts into the slot
 * above it. Pages scale around the parent's right edge and vertical centre. The animation on the
 * deepest page ends the cycle by asking the adapter to change its data and reporting onSwiped
 * through the listener set by the stack view.
 */
package org.velreren.basecard.common.widget.stacklayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;

import org.velreren.basecard.common.utils.ScreenUtils;

/**
 * 此类处理translationX、scaleX、scaleY，{@link #cancelAnimator()} 中需要手动同步处理
 */
public final class StackPageTransformer extends AutoLoopStackView.PageTransformer {

    private ArrayList<Animator> mCashe = new ArrayList<>();
    private int mStackCount;
    private float mMaxScale;
    private float mMinScale;
    private float mBaseScale;
    private float mBaseTranslate = ScreenUtils.dip2px(3.5f);

    public StackPageTransformer() {
        this(0.8f, 1.0f, 3);
    }

    public StackPageTransformer(float min, float max, int count) {
        mMinScale = min;
        mMaxScale = max;
        mStackCount = count;
        if (max < min) {
            throw new IllegalArgumentException("The Argument: maxScale must bigger than minScale !");
        }
        if (count != 1) {
            // Scale step between neighbouring levels; the defaults 0.8, 1.0, 3 give (1.0 - 0.8) /
            // 2 = 0.1. With count 1 it stays 0, so every level keeps full scale.
            mBaseScale = (max - min) / (count - 1);
        }
    }

    @Override
    public void cancelAnimator() {
        super.cancelAnimator();
        for (Iterator<Animator> it = mCashe.iterator(); it.hasNext(); ) {
            Animator animator = it.next();
            if (animator.isRunning()) {
                animator.cancel();
            }
            it.remove();
        }
    }

    protected void initWithLevel(View page, int level) {
        page.setVisibility(View.VISIBLE);
        // With step 0.1, level 2 gives scale 0.8 and a rightward shift of 2 × 3.5 dp × 0.8 = 5.6
        // dp, so deeper pages peek out further.
        float scale = 1f - level * mBaseScale;
        page.setTranslationX(mBaseTranslate * level * scale);
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (level == 0) {
            if (!page.isClickable()) {
                page.setClickable(true);
            }
        }
    }

    /**
     * 控制 page 的 translationX、scaleX、scaleY、pivotX、pivotY
     */
    @Override
    public void transformPage(View page, int position, @NonNull AutoLoopStackView.Adapter adapter, boolean isInit) {
        ViewGroup parent = (ViewGroup) page.getParent();
        if (parent == null) {
            return;
        }
        int stackNums = adapter.getStackNums();
        int width = parent.getMeasuredWidth();
        int height = parent.getMeasuredHeight();
        // Measured sizes are zero until the parent has been measured, which is why the stack view
        // repeats the setup pass after its first layout.
        page.setPivotX(width);
        page.setPivotY(height / 2);
        if (isInit) {
            if (position + 1 > stackNums) {
                page.setVisibility(View.INVISIBLE);
            } else {
                initWithLevel(page, position);
            }
        } else {
            // The top page slides out only when it is not also the last page, so with a single
            // page nothing animates and no onSwiped is reported.
            if (position == 0 && position != stackNums - 1) {
                mCashe.clear();
                // Measuring with unspecified specs gives the page's own width, the distance it
                // slides left to leave view.
                page.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                ObjectAnimator oa = ObjectAnimator.ofFloat(page, "translationX", 0, -page.getMeasuredWidth());
                oa.setDuration(400);
                oa.start();
                mCashe.add(oa);
            } else if (position != 0) {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(page, "scaleX", 1f - position * mBaseScale, 1f - (position - 1) * mBaseScale);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(page, "scaleY", 1f - position * mBaseScale, 1f - (position - 1) * mBaseScale);
                ObjectAnimator transX = ObjectAnimator.ofFloat(page, "translationX", page.getTranslationX(), (position - 1) * mBaseTranslate * (1f - (position - 1) * mBaseScale));
                AnimatorSet set = new AnimatorSet();
                set.play(scaleX).with(scaleY).with(transX);
                set.setDuration(400);
                // Deeper pages start later: with three pages, position 1 runs from 100 to 500 ms
                // and position 2 from 200 to 600 ms, after the top page's 400 ms slide.
                set.setStartDelay(position * 100);
                if (position == stackNums - 1) {
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (parent.getChildCount() > 1) {
                                // The last child is position 0, the top page that just slid out,
                                // since the stack view adds pages in reverse.
                                View firstChild = parent.getChildAt(parent.getChildCount() - 1);

                                // 改变数据源，页面的显示滚动到下一页
                                adapter.changeData();

                                if (getOnSwipeListener() != null) {
                                    getOnSwipeListener().onSwiped(firstChild, 0);
                                }
                            }
                        }
                    });
                }
                set.start();
                mCashe.add(set);
            }
        }
    }
}
