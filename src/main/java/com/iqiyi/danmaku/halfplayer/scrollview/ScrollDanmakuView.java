/*
 * Shows danmaku text in two stacked bubble layouts that take turns. Each showText writes into the
 * layout that is not showing and animates it up into place, while the visible one slides up and
 * fades out. addTextLayouts must run before showText or hideTextLayouts, because both use the
 * layout fields it sets. Both layouts start GONE; the transition makes the incoming one visible,
 * and the outgoing one ends fully transparent but keeps its visibility.
 */
package com.iqiyi.danmaku.halfplayer.scrollview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.velreren.basecard.common.utils.ScreenUtils;

/**
 * 这是一个滚动弹幕的展示view，上下两个文本框轮播；一个presenter负责变化播放器时间展示弹幕
 */

public class ScrollDanmakuView extends FrameLayout implements ScrollDanmakuDisplay {

    /**
     * True while the first layout is the one showing. It starts false, so the first text goes into
     * the first layout.
     */
    private boolean mShowFirst;
    private TextView mFirstText;
    private TextView mSecondText;
    private View mFirstLayout;
    private View mSecondLayout;

    public ScrollDanmakuView(Context context) {
        super(context);
    }

    /**
     * The 40dp height equals the slide distance used in animateTransition, so the outgoing bubble
     * moves exactly one row up.
     */
    private LayoutParams createLayoutParams() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(40.0F));
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        return lp;
    }

    @Override
    public void setPresenter(ScrollPresenter presenter) {
    }

    public void hideTextLayouts() {
        mFirstLayout.setVisibility(INVISIBLE);
        mSecondLayout.setVisibility(INVISIBLE);
    }

    public void addTextLayouts() {
        mFirstLayout = createTextLayout(true);
        // Both layouts share one params object, so they sit on top of each other in the same row.
        FrameLayout.LayoutParams lp = createLayoutParams();
        addView(mFirstLayout, lp);
        mSecondLayout = createTextLayout(false);
        addView(mSecondLayout, lp);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    public ScrollDanmakuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDanmakuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void animateTransition(final View firstView, final View secondView) {
        // Although named as a time, this value is a pixel distance: the 40dp slide offset.
        final int SHOW_TIME = ScreenUtils.dip2px(40.0F);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(500);
        secondView.setVisibility(View.VISIBLE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At animated=0.5 the outgoing view is 20dp up at half alpha, and the incoming
                // view is 20dp below its resting place at half alpha.
                float animated = (float) animation.getAnimatedValue();
                firstView.setTranslationY(0 - SHOW_TIME * animated);
                secondView.setTranslationY(SHOW_TIME * (1 - animated));
                firstView.setAlpha(1 - animated);
                secondView.setAlpha(animated);
            }
        });
        valueAnimator.start();
    }

    // 创建滚动的文本框，两套：两套一块移动
    private View createTextLayout(boolean show) {
        FrameLayout layout = new FrameLayout(getContext());
        // Each bubble is 26dp tall and sits at the bottom of its 40dp row, 8dp above the edge.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(26.0F));
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lp.bottomMargin = ScreenUtils.dip2px(8.0F);
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#6D7380"));
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(ScreenUtils.dip2px(7.0F), 0, ScreenUtils.dip2px(7.0F), 0);
        textView.setMaxLines(1);
        textView.setIncludeFontPadding(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // GradientDrawable reads the radii as x,y pairs for the top-left, top-right, bottom-right
        // and bottom-left corners, so only the top-left corner is 2dp and the other three are 9dp.
        gradientDrawable.setCornerRadii(new float[]{ScreenUtils.dip2px(2.0F), ScreenUtils.dip2px(2.0F), ScreenUtils.dip2px(9.0F), ScreenUtils.dip2px(9.0F),
                ScreenUtils.dip2px(9.0F), ScreenUtils.dip2px(9.0F), ScreenUtils.dip2px(9.0F), ScreenUtils.dip2px(9.0F)});
        // The color is in #AARRGGBB form, so the leading byte is alpha and makes the fill a faint
        // translucent tint.
        gradientDrawable.setColor(Color.parseColor("#147896C8"));
        textView.setBackground(gradientDrawable);
        // Starts GONE; only animateTransition makes a layout visible.
        layout.setVisibility(GONE);
        if (show) {
            mFirstText = textView;
        } else {
            mSecondText = textView;
        }
        layout.addView(textView, lp);
        return layout;
    }

    @Override
    public void showText(String text) {
        // Empty text is dropped and mShowFirst stays as it was, so the alternation is not
        // disturbed.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (mShowFirst) {
            mSecondText.setText(text);
            animateTransition(mFirstLayout, mSecondLayout);
        } else {
            mFirstText.setText(text);
            animateTransition(mSecondLayout, mFirstLayout);
        }
        // Flipping after each call alternates the two layouts: first, second, first, and so on.
        mShowFirst = !mShowFirst;
    }
}
