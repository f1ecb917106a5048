/*
 * Frame holding a tap button with a count-down ring, plus a close button that appears five seconds
 * after a count-down starts. startCountDown starts both the ring and the close timer. reset stops
 * both and hides the close button again, and release also drops the visibility listener. The color
 * and click setters forward to the inner progress view and do nothing when that child is missing.
 */
package com.velreren.zt.live.giftpanel.tap;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.giftpanel.R;

public class GiftTapContentView extends FrameLayout {
    private ImageView closeButton;
    private GiftTapProgressView progressView;

    private CountDownTimer timer;
    private VisibilityListener visibilityListener;

    public GiftTapContentView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public GiftTapContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GiftTapContentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Cancels any earlier timer first, so restarting the count-down restarts the five-second delay
     * instead of stacking timers. The timer ticks every second, but only onFinish does any work.
     */
    private void startCloseTimer() {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                closeButton.setVisibility(VISIBLE);
            }
        };
        timer.start();
    }

    public void reset() {
        if (progressView != null) progressView.cancelCountDown();
        if (timer != null) timer.cancel();
        if (closeButton != null) closeButton.setVisibility(GONE);
    }

    /**
     * Reports GONE to the listener when this view is attached, and VISIBLE when it is detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(View.VISIBLE);
        }
    }

    public void setBtnColor(int color) {
        if (progressView != null) progressView.setBtnColor(color);
    }

    public void setContentColor(int color) {
        if (progressView != null) progressView.setContentColor(color);
    }

    public void setOnCloseBtnClickListener(OnClickListener listener) {
        if (closeButton != null) closeButton.setOnClickListener(listener);
    }

    public void setOnPresentClickListener(OnClickListener listener) {
        if (progressView != null) progressView.setOnBtnClickListener(listener);
    }

    public void setOnProgressTimeUpListener(GiftTapProgressView.OnTimeUpListener listener) {
        if (progressView != null) progressView.setOnTimeUpListener(listener);
    }

    /**
     * Inflates the layout into this frame so the children are found on this view. The close button
     * stays hidden until the timer ends.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gt_view_gift_tap, this, true);
        closeButton = findViewById(R.id.close_btn);
        progressView = findViewById(R.id.progress_tap_btn);
        closeButton.setVisibility(GONE);
    }

    public void startCountDown(long duration) {
        if (progressView != null) progressView.startCountDown(duration);
        startCloseTimer();
    }

    /**
     * Stops the ring, the press animation, the time-up message and the close timer, and drops the
     * listener, so none of them outlive this view's use.
     */
    public void release() {
        reset();
        this.visibilityListener = null;
    }


    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }
}
