/*
 * Shows a seconds countdown on a styled background and tells a listener when it reaches zero. The
 * caller sets the remaining milliseconds, then calls start(). start() hands the time to an inner
 * Handler, which repaints the text every 10 ms against an absolute end time. pause() cancels the
 * handler and subtracts the elapsed time from the remaining milliseconds, so a later start()
 * resumes from there. An optional close button is shown and hidden together with the view.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;

import java.lang.ref.WeakReference;

public class CountdownView extends FrameLayout {
    private ImageView closeBtn;
    private LinearLayout container;

    /**
     * Starts true so the first start() runs; pause() and start() each return early when the view
     * is already in the requested state.
     */
    private boolean paused = true;
    /**
     * Milliseconds still to count; reduced by pause() and read by start() when scheduling.
     */
    private long remainingMillis;
    /**
     * Elapsed-realtime stamp taken at start(); pause() measures the run time from it.
     */
    private long startElapsed;
    private OnCountdownListener listener;
    private TimerHandler timer;
    private TextView timeText;


    public CountdownView(@NonNull Context context) {
        this(context, null);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void initViews() {
        setBackgroundResource(R.drawable.bg_countdown);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        container.setLayoutParams(params);
        addView(container);

        {
            timeText = new TextView(getContext());
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            timeText.setTextColor(0xffffffff);
            // The font file is loaded from the app assets each time the view is constructed.
            Typeface mTypeFace = Typeface.createFromAsset(getContext().getAssets(), "HelveticaLTPro-BoldOblique.ttf");
            timeText.setTypeface(mTypeFace);
            container.addView(timeText);
        }

    }

    public void setCloseBtn(ImageView closeBtn) {
        this.closeBtn = closeBtn;
    }

    private String formatTime(long millis) {
        float sec = millis / 1000f;
        // Formats as seconds with two decimals in the default locale, e.g. 12345 ms gives "12.35".
        return String.format("%2.2f", sec);
    }

    private void setTime(String time) {
        if (time.equals(timeText.getText())) {
            return;
        }

        // The shown text carries a trailing space after the formatted time.
        timeText.setText(String.format("%s ", time));
    }

    private void showTime(long millis) {
        setTime(formatTime(millis));
    }

    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        if (timer != null) {
            timer.cancel();
        }
        // Deducts the time run since start(), e.g. 10000 ms remaining and paused 3000 ms later
        // leaves 7000 ms.
        remainingMillis -= (SystemClock.elapsedRealtime() - startElapsed);
    }

    public void reset() {
        pause();
        hide();
        remainingMillis = 0;
        // Dropping the handler makes the next start() build a new one.
        timer = null;
    }

    public void start() {
        if (!paused) {
            return;
        }
        paused = false;
        if (timer == null) {
            timer = new TimerHandler(this);
        }

        // Schedules from the current remaining time with a 10 ms refresh; the first tick runs as
        // soon as the message queue is processed.
        timer.schedule(remainingMillis, 10);
        startElapsed = SystemClock.elapsedRealtime();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (closeBtn != null) {
            closeBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    public void setRemainingTime(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }

    /**
     * Holds the view only weakly, so queued messages do not keep a detached view alive; the
     * no-argument Handler constructor binds it to the creating thread's Looper.
     */
    private static class TimerHandler extends Handler {
        private WeakReference<CountdownView> viewRef;
        private long endTime;
        private long interval;

        public TimerHandler(CountdownView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void schedule(long millis, long interval) {
            this.interval = interval;
            // Stores an absolute deadline, so late ticks still show the true remaining time rather
            // than drifting.
            this.endTime = SystemClock.elapsedRealtime() + millis;
            sendEmptyMessage(0);
        }

        @Override
        public void handleMessage(Message msg) {
            CountdownView countdown = viewRef.get();
            if (countdown == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    long remaining = endTime - SystemClock.elapsedRealtime();
                    // At or past the deadline it shows 0 and notifies the listener without
                    // rescheduling; paused stays false, so start() returns early until pause() or
                    // reset() runs.
                    if (remaining <= 0) {
                        countdown.showTime(0);
                        countdown.notifyFinished();
                    } else {
                        countdown.showTime(remaining);
                        sendEmptyMessageDelayed(0, interval);
                    }
                }
                break;
                default:
                    break;
            }
        }

        public void cancel() {
            // Removes only pending tick messages.
            removeMessages(0);
        }
    }

    public interface OnCountdownListener {
        void onFinish();
    }
}
