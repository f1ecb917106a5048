/*
 * Turns touches on one view into player-panel callbacks: single and double taps, horizontal
 * flings, and one-finger drags that become brightness (start in the left half), volume (right
 * half) or seek (mostly horizontal). GestureDetector drives onDown, onScroll and onFling, while
 * the owner must also pass raw events to onTouch so that lifting or cancelling reaches
 * onStopScroll, which reports the final value. onDown resets the per-gesture state that the scroll
 * helpers share: mGestureType, mOnScrollCount, mLastYDistance. Results go to the
 * IPanelGestureOperator given through setPanelGestureOperator; with none set, gestures are only
 * logged.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;

import com.iqiyi.pushsdk.log.DebugLog;

public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
    private static final String         TAG_PLAY                      = "PLAY_UI";
    private static final String         LOG_HEADER                    = "{ScreenGestureDetectorListener}";

    /**
     * Codes are grouped by tens per kind: volume 1–2, brightness 11–12, seek 21–22, fling 61–62.
     * The fling codes are only passed to onFling and never stored in mGestureType.
     */
    private static final int            GESTURE_TYPE_DEFAULT          = 0;
    private static final int            GESTURE_TYPE_VOLUME_UP        = 1;
    private static final int            GESTURE_TYPE_VOLUME_DOWN      = 2;
    private static final int            GESTURE_TYPE_BRIGHTNESS_UP    = 11;
    private static final int            GESTURE_TYPE_BRIGHTNESS_DOWN  = 12;
    private static final int            GESTURE_TYPE_FAST_FORWARD     = 21;
    private static final int            GESTURE_TYPE_FAST_BACKFORWARD = 22;
    private static final int            GESTURE_TYPE_RISE             = 61;
    private static final int            GESTURE_TYPE_DROP             = 62;

    private Context                     mContext;

    private View                        mGestureView;
    /**
     * Counts qualifying scroll steps in the current gesture so the first few are skipped. The
     * vertical and horizontal paths share this counter.
     */
    private int                         mOnScrollCount;
    /**
     * The first drag kind reported in a gesture; the scroll helpers ignore other kinds until
     * onDown resets it to DEFAULT.
     */
    private int                         mGestureType;
    /**
     * View width in pixels, re-read on every onDown; it splits volume from brightness and scales
     * seek speed.
     */
    private int                         mGestureZoneWith;
    private int                         mHorizontalThreshold;
    private int                         mVerticalThreshold;
    private int                         Fling_Min_Distance;

    private long                        mLastXTime;
    private float                       mLastX;
    private float                       mLastY;
    /**
     * Upward finger travel since the gesture start (start rawY minus current rawY) as of the last
     * report, so it is positive when the finger has moved up.
     */
    private float                       mLastYDistance;
    private int                         mLastSeekIncrement;

    private int                         moveTouchPointerCount;

    private int                         isFirstMove = 0;
    /**
     * Two-finger spread in pixels; 0 means no spread has been recorded since the last ACTION_DOWN.
     */
    private Double                      oldDist     = 0.0d;

    /**
     * These two flags lock one drag into a single mode until ACTION_UP or ACTION_CANCEL clears them in
     * onStopScroll. They only work if the owner also passes every touch event to onTouch.
     */
    boolean                             brightnessOrVolumeMode = false;
    boolean                             progressMode           = false;
    private IPanelGestureOperator       mGestureOperator;

    public ScreenGestureDetectorListener(Context context, View gestureView) {
        mContext = context;
        mGestureView = gestureView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        DebugLog.v(TAG_PLAY, LOG_HEADER, ", onDoubleTap.");
        if (mGestureOperator != null) {
            mGestureOperator.onGestureDoubleTap();
        }

        // SimpleOnGestureListener returns false here.
        return super.onDoubleTap(e);
    }

    /**
     * Resets the per-gesture state at the start of each gesture. mLastX and mLastY
     * carry over from the previous gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        isFirstMove = 1;
        mOnScrollCount = 0;
        mGestureType = GESTURE_TYPE_DEFAULT;
        mLastYDistance = 0;
        initParams(mGestureView);
        return super.onDown(e);
    }

    /**
     * The view must have a resource id, since getResourceEntryName throws
     * Resources.NotFoundException for an id it cannot find.
     */
    private void initParams(View view) {
        int width = view.getWidth();
        int height = view.getHeight();

        DebugLog.v(TAG_PLAY, String.format("%sgesture Detector view {%s}, width=%d, height=%d",
                LOG_HEADER, mContext.getResources().getResourceEntryName(view.getId()), width,
                height));
        mGestureZoneWith = width;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        DebugLog.v(TAG_PLAY, LOG_HEADER, "on Single Tap.");
        if (mGestureOperator != null) {
            mGestureOperator.onGestureSingleTap();
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {

            // Converted from 20 dp only once, on the first fling with both events present.
            if (Fling_Min_Distance == 0) {
                Fling_Min_Distance = DensityUtil.dip2px(mContext, 20.0f);
            }

            // A leftward fling (start x greater than end x) reports RISE and a rightward one
            // reports DROP. Flings of 20 dp or less report nothing.
            if (e1.getX() - e2.getX() > Fling_Min_Distance) {
                if (mGestureOperator != null) {
                    mGestureOperator.onFling(GESTURE_TYPE_RISE);
                }
            } else if (e2.getX() - e1.getX() > Fling_Min_Distance) {
                if (mGestureOperator != null) {
                    mGestureOperator.onFling(GESTURE_TYPE_DROP);
                }
            }
            // Consumes the fling whenever both events exist, even when it is too short to report.
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            int pointerCount = e2.getPointerCount();
            // Drags with more than one finger are consumed without being reported.
            if (pointerCount > 1)
                return true;
        }

        // Reads as brightnessOrVolumeMode || (!progressMode && vertical > horizontal). Once a mode
        // is chosen it holds until onStopScroll. For example, a drag of 10 px across and 30 px
        // down picks the vertical path, even if the finger later moves mostly sideways.
        if (brightnessOrVolumeMode || !progressMode && Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() - e2.getRawX())) {
            brightnessOrVolumeMode = true;
            onBrightnessOrVolumeScroll(e1, e2);
        } else {
            progressMode = true;
            onProgressScroll(e1, e2);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    private void onBrightnessOrVolumeScroll(MotionEvent e1, MotionEvent e2) {
        if (Math.abs(e2.getY() - mLastY) < mVerticalThreshold) {
            return;
        }
        mOnScrollCount++;
        // The first two qualifying steps are dropped, so the third step is the first one reported.
        if (mOnScrollCount < 3) {
            return;
        }
        // A start in the right half means volume. For example, width 1080 and start rawX 600 gives
        // 1200 > 1080, which means volume.
        if (e1.getRawX() * 2 > mGestureZoneWith)
            onVolumeScroll(e1, e2);
        else
            onBrightnessScroll(e1, e2);
        // mLastY moves only after a report, so small steps add up until they pass the threshold.
        mLastY = e2.getY();
    }

    private void onBrightnessScroll(MotionEvent e1, MotionEvent e2) {
        if (mGestureType != GESTURE_TYPE_DEFAULT && mGestureType != GESTURE_TYPE_BRIGHTNESS_UP
                && mGestureType != GESTURE_TYPE_BRIGHTNESS_DOWN) {
            // if other gestures exists, just return;
            return;
        }

        int newType;
        // If the upward travel is now less than at the last report, the finger has moved down
        // since then. For example, 50 then 30 gives DOWN.
        if (mLastYDistance > e1.getRawY() - e2.getRawY()) {
            // scroll down
            newType = GESTURE_TYPE_BRIGHTNESS_DOWN;
        } else {
            // scroll up
            newType = GESTURE_TYPE_BRIGHTNESS_UP;
        }

        DebugLog.v(TAG_PLAY, String.format("%s type=%s, distance=%s", LOG_HEADER,
                gestureOpeatorToString(newType), mLastYDistance));
        if (mGestureOperator != null) {
            // Passes the travel saved at the previous report, so the first report of a gesture
            // passes 0.
            mGestureOperator.onGestureBrightnessScroll(newType, mLastYDistance);
        }

        mGestureType = newType;
        mLastYDistance = e1.getRawY() - e2.getRawY();
    }

    private void onVolumeScroll(MotionEvent e1, MotionEvent e2) {
        if (mGestureType != GESTURE_TYPE_DEFAULT && mGestureType != GESTURE_TYPE_VOLUME_UP
                && mGestureType != GESTURE_TYPE_VOLUME_DOWN) {
            // if other gestures exists, just return;
            return;
        }

        int newType;
        if (mLastYDistance > e1.getRawY() - e2.getRawY()) {
            // scroll down
            newType = GESTURE_TYPE_VOLUME_DOWN;
        } else {
            // scroll up
            newType = GESTURE_TYPE_VOLUME_UP;
        }

        DebugLog.v(TAG_PLAY, String.format("%s type=%s, distance=%s", LOG_HEADER,
                gestureOpeatorToString(newType), mLastYDistance));
        if (mGestureOperator != null) {
            mGestureOperator.onGestureVolumeScroll(newType, mLastYDistance);
        }

        mGestureType = newType;
        mLastYDistance = e1.getRawY() - e2.getRawY();
    }

    private void onProgressScroll(MotionEvent e1, MotionEvent e2) {
        // Small steps still advance mLastX, so the next step's distance and speed are measured
        // from here.
        if (Math.abs(e2.getRawX() - mLastX) < mHorizontalThreshold) {
            mLastX = e2.getRawX();
            mLastXTime = e2.getEventTime();
            return;
        }
        // Post-increment, so counts 0, 1 and 2 only record the position, and the fourth qualifying
        // step is the first one reported.
        if (mOnScrollCount++ < 3) {
            mLastX = e2.getRawX();
            mLastXTime = e2.getEventTime();
            return;
        }

        if (mGestureType != GESTURE_TYPE_DEFAULT && mGestureType != GESTURE_TYPE_FAST_FORWARD
                && mGestureType != GESTURE_TYPE_FAST_BACKFORWARD) {
            // if other gestures exists, just return;
            return;
        }

        int newType;
        // Direction compares the gesture start with now, while xDistance below is only the last
        // step, so their signs can differ after the finger reverses.
        if (e1.getRawX() > e2.getRawX()) {
            // scroll left
            newType = GESTURE_TYPE_FAST_BACKFORWARD;
        } else {
            // scroll right
            newType = GESTURE_TYPE_FAST_FORWARD;
        }
        float xDistance = e2.getRawX() - mLastX;

        // Speed in pixels per second. For example, 20 px over 16 ms gives 1250.
        float xVelocity = Math.abs(xDistance) / (e2.getEventTime() - mLastXTime) * 1000;
        // With width 1000, that 1250 is clamped to 750, so the increment is 2·20·750/1000 = 30.
        // The sign follows xDistance, and the int cast truncates toward zero.
        int seekIncrement = (int) (2 * xDistance * verifyXVelocity(xVelocity) / mGestureZoneWith);

        DebugLog.v(TAG_PLAY, String.format("%s type=%s, distance=%s, increment=%s", LOG_HEADER,
                gestureOpeatorToString(newType), xDistance, seekIncrement));
        if (mGestureOperator != null) {
            mGestureOperator.onGestureSeekScroll(newType, seekIncrement);
        }

        mGestureType = newType;
        mLastSeekIncrement = seekIncrement;
        mLastX = e2.getRawX();
        mLastXTime = e2.getEventTime();
        isFirstMove = 0;
    }

    // 将速度（像素/秒）限制在半个手势区宽度的0.9倍到1.5倍之间
    private float verifyXVelocity(float xVelocity) {
        float maxVelocity = (float) mGestureZoneWith * 1.5f / 2;
        float minVelocity = (float) mGestureZoneWith * 0.9f / 2;
        xVelocity = Math.min(maxVelocity, xVelocity);
        xVelocity = Math.max(minVelocity, xVelocity);

        DebugLog.v(TAG_PLAY, LOG_HEADER + " maxVelocity = " + maxVelocity + ", minVelocity="
                + minVelocity + ", velocity=" + xVelocity);
        return xVelocity;
    }

    public boolean onTouch(MotionEvent event) {
        if (event == null) {
            return true;
        }

        // getAction() is not masked, so pointer-down and pointer-up actions for a second finger
        // match no case.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                oldDist = 0.0d;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onStopScroll();
                break;

            case MotionEvent.ACTION_MOVE:
                moveTouchPointerCount = event.getPointerCount();
                if (event.getPointerCount() == 2) {// 多点触摸
                    Double newDist = Math.sqrt((event.getX(0) - event.getX(1))
                            * (event.getX(0) - event.getX(1))
                            + (event.getY(0) - event.getY(1))
                            * (event.getY(0) - event.getY(1)));// 两点之间的距离
                    if (oldDist == 0) {
                        oldDist = newDist;
                    }
                    // The saved spread is moved only on a change of more than 40 px. For example,
                    // 100 to 150 updates it, but 100 to 130 does not.
                    if (Math.abs(newDist - oldDist) > 40) {
                        oldDist = newDist;

                    }
                    return true;
                }
                break;
        }
        // Every event is reported as consumed.
        return true;
    }

    private void onStopScroll() {
        // The locks are cleared before the operator check, so the next drag can pick a new mode
        // even with no operator set.
        brightnessOrVolumeMode = false;
        progressMode = false;

        if (mGestureOperator == null) {
            return;
        }

        DebugLog.v(TAG_PLAY, LOG_HEADER + " onStopScroll, type=" + gestureOpeatorToString(mGestureType));
        IPanelGestureOperator operator = mGestureOperator;
        // mGestureType still holds the kind from this gesture. DEFAULT, as after a tap, matches no
        // case and reports nothing.
        switch (mGestureType) {
            case GESTURE_TYPE_BRIGHTNESS_DOWN:
            case GESTURE_TYPE_BRIGHTNESS_UP:
                operator.onStopBrightnessScroll(mGestureType, mLastYDistance);
                break;

            case GESTURE_TYPE_VOLUME_UP:
            case GESTURE_TYPE_VOLUME_DOWN:
                operator.onStopVolumeScroll(mGestureType, mLastYDistance);
                break;

            case GESTURE_TYPE_FAST_FORWARD:
            case GESTURE_TYPE_FAST_BACKFORWARD:
                operator.onStopSeekScroll(mGestureType, mLastSeekIncrement);
                break;
        }
    }

    public void setPanelGestureOperator(IPanelGestureOperator operator) {
        mGestureOperator = operator;
    }

    /**
     * Log labels only. Any code not listed, including the fling codes, prints DEFAULT.
     */
    private String gestureOpeatorToString(int operator) {
        switch (operator) {
            case GESTURE_TYPE_VOLUME_UP:
                return "VOLUME_UP";

            case GESTURE_TYPE_VOLUME_DOWN:
                return "VOLUME_DOWN";

            case GESTURE_TYPE_BRIGHTNESS_UP:
                return "BRIGHTNESS_UP";

            case GESTURE_TYPE_BRIGHTNESS_DOWN:
                return "BRIGHTNESS_DOWN";

            case GESTURE_TYPE_FAST_FORWARD:
                return "FAST_FORWARD";

            case GESTURE_TYPE_FAST_BACKFORWARD:
                return "FAST_BACKFORWARD";

            default:
                return "DEFAULT";
        }
    }
}
