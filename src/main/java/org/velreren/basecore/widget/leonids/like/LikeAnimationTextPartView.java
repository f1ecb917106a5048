/*
 * Shows a rising like count as digit images beside an icon, then fades it out. The row holds four
 * ImageView children: the hundreds, tens and units digits, then the icon, whose background changes
 * by count tier. Each updateView call sets bitmaps from IconResourceManager, pulses the icon and
 * restarts the delayed fade. Rapid calls therefore keep the counter visible, and it fades 600 ms
 * after the calls stop.
 */
package org.velreren.basecore.widget.leonids.like;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 数字++的动画
 */
public class LikeAnimationTextPartView extends LinearLayout {
    /**
     * MIN and MAX bound the counts that redraw digits. LEVEL_1 to LEVEL_3 split the icon
     * background into four tiers by strict greater-than: 10 gives tier 0, 11 tier 1, 31 tier 2 and
     * 101 tier 3.
     */
    private static int MIN = 1, MAX = 666, LEVEL_1 = 10, LEVEL_2 = 30, LEVEL_3 = 100;
    private AnimatorSet ivSizeSet;
    private ObjectAnimator hideAnimator;
    /**
     * Length in milliseconds of one icon pulse.
     */
    private Long sizeDuration = 133L;

    public LikeAnimationTextPartView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.BOTTOM);
        // Lets the icon draw past the row's bounds while it is scaled up to 1.2.
        setClipChildren(false);

        // Digit slots are 36 dp tall and sit on the bottom edge because of the row's bottom
        // gravity. The icon slot fills the row height with 5 dp on each side.
        LayoutParams noAddChildParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPixel(36.0f));
        LayoutParams addChildParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addChildParams.leftMargin = DensityUtils.dpToPixel(5.0f);
        addChildParams.rightMargin = DensityUtils.dpToPixel(5.0f);
        removeAllViews();

        // The loop adds exactly four children in this order. updateView and startIconAnimator find
        // them by index 0 to 3.
        for (int i = 0; i < 4; i++) {
            if (i < 3) {
                if (i == 2) {
                    LayoutParams lastNotAddParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPixel(36.0f));
                    // The units digit's -5 dp right margin cancels the icon's 5 dp left margin, so
                    // the two touch with no net gap.
                    lastNotAddParams.rightMargin = DensityUtils.dpToPixel(-5.0f);
                    addView(new ImageView(context), lastNotAddParams);
                } else
                    addView(new ImageView(context), noAddChildParams);
            } else if (i == 3) {
                addView(new ImageView(context), addChildParams);
            }
        }
    }

    private void startHideAnimator() {
        if (hideAnimator == null) {
            // Fades the whole row from opaque to transparent over 200 ms after a 600 ms delay. It
            // is built once and reused.
            hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            hideAnimator.setDuration(200);
            hideAnimator.setStartDelay(600);
            hideAnimator.setInterpolator(new LinearInterpolator());
        }
        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        } else {
            // Restarting a running fade first resets alpha to 1, so an update during the fade
            // shows the counter fully again and postpones the fade.
            hideAnimator.cancel();
            this.setAlpha(1);
            hideAnimator.start();
        }
    }

    //图标缩放一下
    private void startIconAnimator() {
        // Built once around child 3 and reused. A start during a run cancels and begins again, so
        // each update gives one full 1 to 1.2 to 1 pulse.
        if (ivSizeSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(getChildAt(3), "scaleX", 1, 1.2f, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(getChildAt(3), "scaleY", 1, 1.2f, 1);
            ivSizeSet = new AnimatorSet();
            ivSizeSet.playTogether(scaleX, scaleY);
            ivSizeSet.setDuration(sizeDuration);
            ivSizeSet.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (!ivSizeSet.isRunning())
            ivSizeSet.start();
        else {
            ivSizeSet.cancel();
            ivSizeSet.start();
        }
    }


    // 根据传进来的num，更新view中相应的数字和背景图标
    public void updateView(int num) {
        // A count of 1 or less returns before any drawing or animation, so the first like shows no
        // counter.
        if (num <= MIN) return;//不大于MIN时不进行后续的动画

        // Above 666 the digits and background keep their last images, while the pulse and fade
        // still run.
        if (num <= MAX) {
            //高位
            int high = num / 100;
            // The hundreds digit is at most 6 because num is at most 666. It is set only when
            // nonzero, so below 100 slot 0 keeps whatever it last showed.
            if (high > 0) {
                ((ImageView) getChildAt(0)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ((ImageView) getChildAt(0)).setImageBitmap(IconResourceManager.likecountDrawables[high]);

            }
            //中位
            if (high > 0 && num % 100 / 10 == 0 || (num % 100) / 10 > 0) { //如果有高位，中位等于0也要显示出来。如果没有高位，中位必须大于0才要显示出来
                // For 205 the tens digit is 0 but is still drawn because a hundreds digit exists.
                // For 7 the tens test fails and slot 1 is left as it was.
                int mid = (num % 100) / 10;
                ((ImageView) getChildAt(1)).setImageBitmap(IconResourceManager.likecountDrawables[mid]);
            }

            //低位
            int low = (num % 100) % 10;
            ((ImageView) getChildAt(2)).setImageBitmap(IconResourceManager.likecountDrawables[low]);

            // For example, 50 is above 30 but not above 100, so background index 2 is used.
            if (num > LEVEL_3) {
                //num>LEVEL_3,使用第4个背景
                Bitmap bitmap = IconResourceManager.like_count_bgDrawables[3];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), bitmap));

            } else if (num > LEVEL_2) {
                Bitmap bitmap = IconResourceManager.like_count_bgDrawables[2];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), bitmap));

            } else if (num > LEVEL_1) {
                Bitmap bitmap = IconResourceManager.like_count_bgDrawables[1];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), bitmap));

            } else {
                Bitmap bitmap = IconResourceManager.like_count_bgDrawables[0];
                getChildAt(3).setBackground(new BitmapDrawable(getResources(), bitmap));

            }
        }


        // Pulse and fade run for every count above 1, including counts above MAX.
        startIconAnimator();
        startHideAnimator();
    }

}
