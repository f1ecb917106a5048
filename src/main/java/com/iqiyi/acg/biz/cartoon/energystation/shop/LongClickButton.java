/*
 * ImageButton that keeps calling a listener for as long as it is held after a long press. The
 * long-click handler starts a thread that polls isPressed every intervalTime / 5 ms. On every
 * fifth poll it sends a message to RepeatHandler, which calls repeatListener on the thread whose
 * looper the handler was built with. Example: an interval of 100 ms sleeps 20 ms per poll and
 * fires about every 100 ms until the button is released.
 */
package com.iqiyi.acg.biz.cartoon.energystation.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import java.lang.ref.WeakReference;

public class LongClickButton extends ImageButton {

    private View.OnClickListener repeatListener;
    private long intervalTime;
    private RepeatHandler repeatHandler;

    public LongClickButton(Context context) {
        super(context);
        init();
    }

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongClickButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Created in init, so the handler binds to the looper of the thread that constructs the
        // view.
        repeatHandler = new RepeatHandler(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each long press starts its own polling thread, which ends once the button is no
                // longer pressed. Returning true consumes the long click.
                new Thread(new RepeatRunnable()).start();
                return true;
            }
        });
    }

    public void setLongClickRepeatListener(View.OnClickListener l, long intervalTime) {
        this.repeatListener = l;
        this.intervalTime = intervalTime;
    }

    public void setLongClickRepeatListener(View.OnClickListener l) {
        // The default repeat interval is 100 ms.
        setLongClickRepeatListener(l, 100);
    }

    private static class RepeatHandler extends Handler {

        private WeakReference<LongClickButton> ref;

        RepeatHandler(LongClickButton button) {
            ref = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LongClickButton button = ref.get();
            // The weak reference lets the button be collected; a cleared, disabled or
            // listener-less button skips the call.
            if (button != null && button.isEnabled() && button.repeatListener != null) {
                button.repeatListener.onClick(button);
            }
        }
    }

    private class RepeatRunnable implements Runnable {

        private int num;

        @Override
        public void run() {
            while (LongClickButton.this.isPressed()) {
                num++;
                if (num % 5 == 0) {
                    // main thread
                    repeatHandler.sendEmptyMessage(1);
                }
                SystemClock.sleep(intervalTime / 5);
            }
        }
    }

}
