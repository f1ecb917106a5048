package com.iqiyi.commonwidget.common.rolling;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iqiyi.commonwidget.common.rolling.strategy.CharStrategies;
import com.iqiyi.commonwidget.common.rolling.strategy.CharStrategy;

/**
 * A number (the user's energy score) that rolls from the value it shows to a new one when the text
 * changes from one whole number to another, while its strategy rolls and the characters are of
 * the added orders (any digits when none is added); other text is set as it is.
 */
public class RollingTextView extends TextView {
    private static final long ROLL_MS = 600;
    private ValueAnimator mAnimator;
    private CharStrategy mStrategy = CharStrategies.animatedStrategy();
    private final StringBuilder mCharOrder = new StringBuilder();
    private boolean mSkipRoll;

    public RollingTextView(Context context) {
        super(context);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds characters that may roll (for example "0123456789"). */
    public void addCharOrder(String order) {
        if (order != null) {
            mCharOrder.append(order);
        }
    }

    public void setCharStrategy(CharStrategy strategy) {
        mStrategy = strategy == null ? CharStrategies.defaultStrategy() : strategy;
    }

    /** Sets the text, rolled to only when animate is true (and the strategy rolls). */
    public void setText(CharSequence text, boolean animate) {
        mSkipRoll = !animate;
        try {
            setText(text);
        } finally {
            mSkipRoll = false;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Long from = number(getText());
        Long to = number(text);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (from == null || to == null || from.equals(to) || !isAttachedToWindow() || mSkipRoll
                || mStrategy == null || !mStrategy.rolls() || !inOrder(getText()) || !inOrder(text)) {
            super.setText(text, type);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(ROLL_MS);
        final BufferType bufferType = type;
        mAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            RollingTextView.super.setText(String.valueOf(from + Math.round((to - from) * fraction)), bufferType);
        });
        mAnimator.start();
    }

    private boolean inOrder(CharSequence text) {
        if (mCharOrder.length() == 0) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (mCharOrder.indexOf(String.valueOf(text.charAt(i))) < 0) {
                return false;
            }
        }
        return true;
    }

    private static Long number(CharSequence text) {
        if (text == null || text.length() == 0 || text.length() > 18) {
            return null;
        }
        try {
            return Long.parseLong(text.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
