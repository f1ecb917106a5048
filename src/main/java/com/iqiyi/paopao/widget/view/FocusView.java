/*
 * An ImageView that plays a short focus pulse: scale on both axes goes from 1.2 to 1 over 300 ms,
 * then a 1500 ms step keeps the X scale at 1. The view becomes visible when the set starts; at the
 * end it is hidden, its image is reset to a fixed drawable and the global layout listener is
 * detached. The focus type is only stored by the setter here.
 */
package com.iqiyi.paopao.widget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.iqiyi.acg.R;

import java.util.ArrayList;

/**
 * 对焦时显示的View,支持两种类型
 * <p>
 * 直线形状{@link FocusViewType#BASE_LINE_FOCUS_VIEW}
 * <p>
 * 泡泡形状{@link FocusViewType#PAO_PAO_FOCUS_VIEW}
 */
public class FocusView extends ImageView {
    private static final String TAG = "FocusView";
    public enum FocusViewType {
        BASE_LINE_FOCUS_VIEW,
        PAO_PAO_FOCUS_VIEW
    }
    private FocusViewType focusViewType = FocusViewType.BASE_LINE_FOCUS_VIEW;
    private AnimatorSet focusAnimator;
    private Context context;

    /**
     * Forces a redraw and a new layout pass on each global layout; it is removed when the focus
     * animation ends.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            FocusView.this.invalidate();
            FocusView.this.requestLayout();
        }
    };

    public FocusView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Context is stored by initView here, as in the other constructors.
     */
    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setFocusViewType(FocusViewType focusViewType) {
        this.focusViewType = focusViewType;
    }

    private void initView(Context context) {
        initAnimations();
        this.context = context;
    }

    private void initAnimations() {
        ArrayList<Animator> animators = new ArrayList<>();
        ObjectAnimator scalexanim = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.2f, 1f);
        ObjectAnimator scaleyanim = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.2f, 1f);
        ObjectAnimator stillAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1f);
        scalexanim.setDuration(300);
        scaleyanim.setDuration(300);
        stillAnimator.setDuration(1500);
        animators.add(scalexanim);
        animators.add(scaleyanim);
        focusAnimator = new AnimatorSet();
        // The two 300 ms scale animators run together, and the 1500 ms hold starts only after
        // them, about 1.8 s in total.
        focusAnimator.play(scalexanim).with(scaleyanim).before(stillAnimator);
        focusAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                FocusView.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                FocusView.this.setVisibility(INVISIBLE);
                // Resets the image so the next run starts from the same drawable.
                FocusView.this.setImageResource(R.drawable.pp_take_focus_start_anim_pao_pao);
                FocusView.this.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
