/*
 * Detects two-finger pinch gestures from raw touch events and reports them to a ScaleListener as
 * type 72 (spread) or 73 (pinch in), with the size of the distance change. Each report queues a
 * delayed message that starts a 1 second cooldown, and further moves are ignored while it is
 * pending. When the message fires, the listener gets type 74 with distance 5.
 */
package com.iqiyi.acg.videoview.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

public class PinchGestureHelper {
    private Activity activity;
    private Handler handler;
    ScaleListener listener;
    float firstX;
    float firstY;
    float secondX;
    float secondY;
    /** 双指移动事件计数，为 0 时记录初始距离 */
    int pointerStep = 0;
    float previousDistance = 0.f;

    public PinchGestureHelper(Activity activity, ScaleListener listener) {
        this.listener = listener;
        this.activity = activity;
        initHandler();
    }

    public boolean isHandlerBusy() {
        // True during the 1 second after a scale report, while message 0 is still queued.
        return null != handler && handler.hasMessages(0);
    }

    private void notifyScale(int direction, float distance) {
        if (listener != null) {
            listener.onScale(direction, distance);
        }
    }

    void initHandler() {
        if (null == handler) {
            handler = new ScaleHandler();
        }
    }

    public void onTouchEvent(MotionEvent event) {
        if (null == event) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointerStep = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Single-finger moves and moves during the cooldown neither set the baseline nor
            // advance pointerStep.
            if (event.getPointerCount() > 1 && !isHandlerBusy()) {
                firstX = event.getX(0);
                firstY = event.getY(0);
                secondX = event.getX(1);
                secondY = event.getY(1);
                if (pointerStep == 0) {
                    previousDistance = calcDistance(firstX, firstY, secondX, secondY);
                } else {
                    // The baseline is set only on the first two-finger move of a gesture, so the
                    // offset is cumulative. For example, fingers 100 px apart and then 108 px
                    // apart give an offset of 8, which is at least 5, so type 72 is sent with
                    // distance 8.
                    float offset = calcDistance(firstX, firstY, secondX, secondY) - previousDistance;
                    if (Math.abs(offset) >= 5.f) {
                        // 73: 双指收拢 72: 双指张开
                        if (offset < 0) {
                            handler.sendEmptyMessageDelayed(0, 1000L);
                            notifyScale(73, Math.abs(offset));
                        } else if (offset > 0) {
                            handler.sendEmptyMessageDelayed(0, 1000L);
                            notifyScale(72, Math.abs(offset));
                        }
                    }
                }
                pointerStep++;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pointerStep = 0;
        }
    }

    float calcDistance(float firstX, float firstY, float secondX, float secondY) {
        float xOffset = secondX - firstX;
        float yOffset = secondY - firstY;
        return (float) Math.sqrt(xOffset * xOffset + yOffset * yOffset);
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the helper.
     */
    private class ScaleHandler extends Handler {
        ScaleHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Skipped once the activity is finishing.
            if (msg.what == 0 && null != activity && !activity.isFinishing()) {
                notifyScale(74, 5.f);
            }
        }
    }

    public interface ScaleListener {
        void onScale(int type, float distance);
    }
}
