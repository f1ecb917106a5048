/*
 * Tap button with a label and a CircleProgressBar that times a window for pressing it.
 * startCountDown starts the ring's animation and, separately, posts a main-thread message that
 * calls the time-up listener after the same duration. cancelCountDown stops both, along with any
 * press animation. Each tap plays a short shrink-and-back scale on the whole view and then
 * forwards the click.
 */
package com.velreren.zt.live.giftpanel.tap;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.giftpanel.R;

public class GiftTapProgressView extends FrameLayout {
    private TextView nameText;
    private CircleProgressBar progressBar;
    private OnClickListener clickListener;
    private ImageView tapButton;

    private Handler handler;

    /**
     * Message code of the delayed time-up event posted on the handler.
     */
    private static int TIME_UP_WHAT = 1;
    private OnTimeUpListener timeUpListener;
    private ObjectAnimator scaleAnimator;

    public GiftTapProgressView(@NonNull Context context) {
        this(context, null);
    }

    public GiftTapProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftTapProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bound to the main looper, so the time-up listener runs on the UI thread whichever thread
        // started the count-down.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == TIME_UP_WHAT && timeUpListener != null) {
                    timeUpListener.onTimeUp();
                }
            }
        };
        initViews(context);
    }

    /**
     * The button tint also becomes the ring's empty color, which shows on the ring's next redraw.
     */
    public void setBtnColor(int color) {
        if (tapButton != null) tapButton.setColorFilter(color);
        if (progressBar != null) progressBar.setProgressColorEmpty(color);
    }

    public void setContentColor(int color) {
        if (nameText != null) nameText.setTextColor(color);
    }

    public void setOnBtnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnTimeUpListener(OnTimeUpListener listener) {
        this.timeUpListener = listener;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gt_tap_circle_view, this, true);
        nameText = findViewById(R.id.btn_name_txt);
        progressBar = findViewById(R.id.timing_progress);
        tapButton = findViewById(R.id.tap_btn);
        tapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playScaleAnimation();
                // The listener receives this whole view as the clicked view, not the inner button.
                if (clickListener != null) clickListener.onClick(GiftTapProgressView.this);
            }
        });
    }

    /**
     * Created once and reused. A tap during a running animation first jumps it to its end state,
     * so a new press never starts from a half-shrunk size. Each press scales from 1.0 to 0.85 and
     * back to 1.0 over 150 ms.
     */
    private void playScaleAnimation() {
        if (scaleAnimator == null) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.85f, 1.0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.85f, 1.0f);
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY);
            scaleAnimator.setDuration(150);
        } else if (scaleAnimator.isRunning()) {
            scaleAnimator.end();
        }
        scaleAnimator.start();
    }

    public void startCountDown(long duration) {
        if (progressBar != null && handler != null) {
            progressBar.setCountDownTime(duration);
            // A pending time-up is dropped first, so a restart moves the deadline to duration
            // milliseconds from now instead of firing twice.
            if (handler.hasMessages(TIME_UP_WHAT)) {
                handler.removeMessages(TIME_UP_WHAT);
            }
            handler.sendEmptyMessageDelayed(TIME_UP_WHAT, duration);
        }
    }

    public void cancelCountDown() {
        if (progressBar != null) progressBar.cancelCountDown();
        if (scaleAnimator != null && scaleAnimator.isRunning()) scaleAnimator.end();
        // Passing null removes every pending message and callback on this handler, including the
        // time-up.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    public interface OnTimeUpListener {
        void onTimeUp();
    }
}
