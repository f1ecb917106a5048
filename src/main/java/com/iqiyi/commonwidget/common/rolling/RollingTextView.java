package com.iqiyi.commonwidget.common.rolling;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number (the user's energy score) that rolls from the value it shows to a new one when the text
 * changes from one whole number to another; other text is set as it is.
 */
public class RollingTextView extends TextView {
    private static final long ROLL_MS = 600;
    private ValueAnimator mAnimator;

    public RollingTextView(Context context) {
        super(context);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Long from = number(getText());
        Long to = number(text);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (from == null || to == null || from.equals(to) || !isAttachedToWindow()) {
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
