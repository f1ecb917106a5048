/*
 * Turns touch gestures on the player surface into integer messages posted to the supplied Handler,
 * which acts on them. The GestureDetector callbacks handle taps, long presses and one-finger
 * scrolls, while onTouch takes raw events separately: it resets state on down, reports two-finger
 * pinches on move, and sends the closing messages on up or cancel. The doWhat field carries the
 * current gesture code between these callbacks, so a scroll that starts as a seek stays a seek and
 * one that starts as volume or brightness stays that way. Single taps wait in an inner handler so
 * that a quick second down can turn them into a double tap. IVideoStatsProxy supplies the VR,
 * lock-button and danmaku decisions.
 */
package org.teldetix.video.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velreren.baselib.utils.calc.FloatUtils;

import java.lang.ref.WeakReference;

import org.teldetix.video.constants.PlayerPanelMSG;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.context.property.QYProperties;


public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener implements
        PlayerPanelMSG {
    /**
     * Supplies the threshold array in multi-window mode, in place of the stored portrait or
     * landscape arrays.
     */
    private final IGestureDetectorParamsFetcher mGestureDetectorParamsFetcher;

    /**
     * Receives every gesture message and must be non-null for the callbacks to run.
     */
    private Handler mHandler = null;

    private int hashCode = 0;

    /**
     * Counts scroll steps past the threshold since the last down; the first two are swallowed
     * before any message is sent.
     */
    private int onScroll;
    private MotionEvent mLastSingleTapUpEvent;
    private MyHandler mSingleHandler;
    /**
     * Time of the last fresh down in ms, or 0 after a double tap; it drives the 350 ms double-tap
     * window.
     */
    private long mCountTimer;
    /**
     * Current gesture code: 0 after a fresh down, 3 for a pending single tap, 5 after a double
     * tap, otherwise the code last sent for a long press, scroll, seek or pinch.
     */
    private int doWhat;
    /**
     * Raw Y of the last vertical step that sent a message, reset to 0 on down; the horizontal
     * branch compares raw X against it too.
     */
    public float onScrollDistance;
    /**
     * Total upward drag (e1.y - e2.y) at the previous reported step; comparing it with the current
     * drag gives the direction.
     */
    private float mDistance;
    /**
     * Selects landscape thresholds and the pad side rule, and is passed to every statistics call.
     */
    private boolean mIsland;
    /**
     * Raw X where the gesture started; it picks the volume side or the brightness side.
     */
    private int onStartX;

    /**
     * Pixels moved in the latest seek step, sent again on up and reported to statistics.
     */
    private int mSeekTo;
    /**
     * Index 0 is the horizontal step threshold, index 1 the vertical step threshold and index 2
     * the width used for side detection; initParams fills both arrays.
     */
    private int[] porParams = new int[3];
    private int[] landParams = new int[3];

    /**
     * Event time and raw X of the previous seek sample, used for the step distance and velocity.
     */
    private long mLastSeekTime;
    private float mLastSeekTo;
    /**
     * 1 until the first seek message after a down, and carried in msg.obj.
     */
    private int isFirstMove = 0;

    /**
     * Active threshold set, chosen again on each ACTION_DOWN by checkMultiWindow.
     */
    private int[] mParams = new int[3];

    /**
     * When true, thresholds come from the fetcher instead of the stored arrays.
     */
    private boolean inMultiWindow;

    /**
     * First nonzero pinch difference after a down; once set, later pinch steps send nothing for
     * ordinary video.
     */
    private double mDoubleFingerDiff;
    /**
     * Finger distance at the last reported pinch step; 0.0 means not yet recorded.
     */
    private Double oldDist = 0.0;
    /**
     * When false, onDown, onDoubleTap, onLongPress, onScroll and onShowPress do nothing.
     */
    private boolean enable = true;

    private final IVideoStatsProxy mCallback;

    /**
     * The inner handler holds this listener only weakly, and thresholds are computed once here
     * from CommonStatus.
     */
    public ScreenGestureDetectorListener(Handler mHandler, int hashCode, final IGestureDetectorParamsFetcher gestureDetectorParamsFetcher, final IVideoStatsProxy callback) {
        this.mHandler = mHandler;
        this.hashCode = hashCode;
        this.mSingleHandler = new MyHandler(this, hashCode);
        this.mGestureDetectorParamsFetcher = gestureDetectorParamsFetcher;
        this.mCallback = callback;
        initParams();
    }

    private boolean isVRSource() {
        if (null != mCallback) {
            return mCallback.isVRSource();
        }
        return false;
    }

    /**
     * Setting doWhat to 5 makes both onDown's double-tap check and the delayed single-tap message
     * skip this gesture.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!enable) {
            return false;
        }
        doWhat = 5;
        mHandler.sendEmptyMessage(551);
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (!enable) {
            return false;
        }

        isFirstMove = 1;
        onScrollDistance = 0;
        mDistance = 0;
        onScroll = 0;

        // A second down shortly after the first one counts as a double tap
        if (mCountTimer > 0 && doWhat != 5 && System.currentTimeMillis() - mCountTimer < 350) {
            // A single tap still waiting in the inner handler is cancelled, so the first tap is
            // not reported as well.
            if (doWhat == 3) {
                mSingleHandler.removeMessages(350);
            }
            doWhat = 5;
            mHandler.sendEmptyMessage(551);
            this.mCountTimer = 0;
        } else {
            // A fresh gesture offers the event to the danmaku callback and restarts the clock; for
            // example, downs at 1000 ms and 1300 ms fall inside 350 ms and become a double tap.
            mCallback.onDanmakuClick(e);

            this.mLastSingleTapUpEvent = null;
            this.mCountTimer = System.currentTimeMillis();
            doWhat = 0;
            this.onStartX = (int) e.getRawX();
        }
        return super.onDown(e);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        // Only a tap that follows a fresh down (doWhat 0) is queued, and it fires 350 ms later
        // unless onDown cancels it; a copy of the event is kept for the danmaku check at that
        // time.
        if (null != mSingleHandler && doWhat == 0) {
            doWhat = 3;
            mSingleHandler.removeMessages(350);
            mSingleHandler.sendEmptyMessageDelayed(350, 350);
            this.mLastSingleTapUpEvent = MotionEvent.obtain(e);
        }
        return super.onSingleTapUp(e);
    }

    public void onLongPress(MotionEvent e) {
        if (!enable) {
            return;
        }
        // The long-press code itself is used as the message what.
        doWhat = 585;
        mHandler.obtainMessage(doWhat).sendToTarget();
        super.onLongPress(e);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!enable) {
            return false;
        }

        if (isClickScreenLockBtn()) {
            return false;
        }

        if (e1 == null || e2 == null) {
            return false;
        }

        // A gesture that began with several fingers is left to the pinch handling in onTouch and
        // is reported as consumed.
        if (e1.getPointerCount() > 1) {
            return true;
        }

        int pointerCount = e2.getPointerCount();
        // For VR sources, each non-two-finger step sends the scroll deltas negated and divided by
        // 14; for example, distanceY 28 becomes arg1 -2.
        if (isVRSource()) {
            if (pointerCount != 2) {
                this.doWhat = 529;
                mHandler.obtainMessage(this.doWhat, -(int) distanceY / 14, -(int) distanceX / 14).sendToTarget();
            }
        } else {
            // Once a pinch has set doWhat to 579, one-finger scrolling is ignored until the next
            // down.
            if (pointerCount != 2 && this.doWhat != 579) {
                // Whichever of vertical or horizontal travel since the gesture start is larger
                // picks the axis for this step.
                if (Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() - e2.getRawX())) {

                    // A step counts only when raw Y is more than mParams[1] from the last reported
                    // Y; for example, a portrait height of 1920 gives 19 px.
                    if (Math.abs(e2.getRawY() - onScrollDistance) > mParams[1]) {
                        // A gesture already committed to seeking does not switch to volume or
                        // brightness.
                        if (this.doWhat != 532 && this.doWhat != 531) {
                            onScroll++;

                            if (onScroll < 3) {
                                return false;
                            }

                            // Vertical scroll on the right part of the screen changes volume, otherwise brightness
                            if ((onStartX * 2 > mParams[2] && QYProperties.isClientNotPad()) || (QYProperties.isClientPad() &&
                                    ((onStartX * 2 > mParams[2] && mIsland) || (onStartX * 3 > mParams[2] && !mIsland)))) {
                                // When the current upward drag is smaller than the previous one,
                                // the code is 522 on the right or 525 on the left, otherwise 523
                                // or 524; arg1 carries the previous total drag.
                                if (mDistance > (e1.getRawY() - e2.getRawY())) {
                                    this.doWhat = 522;
                                } else {
                                    this.doWhat = 523;
                                }
                                mHandler.obtainMessage(this.doWhat, (int) (mDistance), 0).sendToTarget();
                            } else {
                                if (mDistance > (e1.getRawY() - e2.getRawY())) {
                                    this.doWhat = 525;
                                } else {
                                    this.doWhat = 524;
                                }
                                mHandler.obtainMessage(this.doWhat, (int) (mDistance), 0).sendToTarget();
                            }

                            // Both trackers update only after a message, so the next threshold is
                            // measured from the last reported position.
                            onScrollDistance = e2.getRawY();
                            mDistance = (e1.getRawY() - e2.getRawY());
                        }
                    }
                } else {

                    // Seek steps need raw X to be more than mParams[0] from onScrollDistance; for
                    // example, a side of 1080 divided by 120 gives 9 px.
                    if (Math.abs(e2.getRawX() - onScrollDistance) > mParams[0]) {
                        // A gesture already committed to volume or brightness does not turn into a
                        // seek.
                        if (this.doWhat != 523 && this.doWhat != 522 && this.doWhat != 524
                                && this.doWhat != 525) {
                            onScroll++;
                            // The first two qualifying steps, or any step when the threshold is 0,
                            // only record the position and time, so later steps measure from
                            // there.
                            if (onScroll < 3 || mParams[0] == 0) {
                                mLastSeekTo = e2.getRawX();
                                mLastSeekTime = e2.getEventTime();
                                return false;
                            } else {
                                // Example: last X 500 at 1000 ms and now X 440 at 1020 ms give
                                // arg1 60, what 531 and velocity 60 / 20 * 1000 = 3000 px/s; equal
                                // times give an infinite float instead of an exception.
                                mSeekTo = (int) Math.abs(mLastSeekTo - e2.getRawX());

                                Message msg = new Message();
                                msg.arg1 = mSeekTo;
                                msg.arg2 = e2.getRawX() < mLastSeekTo ? 531 : 532;
                                msg.obj = isFirstMove;
                                Bundle data = new Bundle();
                                data.putFloat("velocity", (Math.abs(mLastSeekTo - e2.getRawX()) / (e2.getEventTime() - mLastSeekTime)) * 1000);
                                msg.setData(data);
                                if (mLastSeekTo > e2.getRawX()) {
                                    msg.what = 531;
                                    this.doWhat = 531;
                                } else {
                                    msg.what = 532;
                                    this.doWhat = 532;
                                }
                                // handleMessage is called directly, so the seek step is handled at
                                // once on this thread rather than queued.
                                mHandler.handleMessage(msg);
                                mLastSeekTo = e2.getRawX();
                                mLastSeekTime = e2.getEventTime();
                                isFirstMove = 0;
                            }
                        }
                    }
                }
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    private boolean isClickScreenLockBtn() {
        if (null != mCallback) {
            return mCallback.isClickScreenLockBtn();
        }
        return false;
    }

    public void onShowPress(MotionEvent e) {
        if (!enable) {
            return;
        }
        super.onShowPress(e);
    }

    /**
     * Always returns true, whatever the action.
     */
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDoubleFingerDiff = 0;
                // Thresholds are chosen again on every down, so orientation or multi-window
                // changes take effect with the next gesture.
                checkMultiWindow();
                oldDist = 0.0;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                int pointCount = event.getPointerCount();
                // The first two-finger move only records the distance, and a message needs a
                // change of more than 40 px; for example, fingers going from 300 to 250 apart give
                // diff 50.
                if (!isClickScreenLockBtn() && pointCount == 2) {
                    Double newDist = calculateTwoFingerDistance(event);
                    if (oldDist == 0.0) {
                        oldDist = newDist;
                    }
                    double diff = oldDist - newDist;
                    if (Math.abs(diff) > 40) {

                        // VR pinches send (int) diff / 30 on every qualifying step; for example,
                        // 50 gives 1.
                        if (isVRSource()) {
                            this.doWhat = 530;
                            mHandler.obtainMessage(this.doWhat, (int) diff / 30, 0).sendToTarget();
                        } else {
                            this.doWhat = 579;
                            // For ordinary video, only the first qualifying pinch after a down is
                            // sent, followed by 586.
                            if (FloatUtils.floatsEqual((float) mDoubleFingerDiff, 0f)
                                    && !FloatUtils.floatsEqual((float) diff, 0f)) {
                                mDoubleFingerDiff = diff;
                                mHandler.obtainMessage(this.doWhat, (int) mDoubleFingerDiff, 0).sendToTarget();
                                mHandler.sendEmptyMessage(586);
                            }
                        }

                        // oldDist advances only on a qualifying step, so small moves add up until
                        // one crosses 40 px.
                        oldDist = newDist;
                    }
                    return true;
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // Seek tracking is cleared so the next gesture's first samples start fresh.
                mLastSeekTo = 0;
                mLastSeekTime = 0;
                switch (doWhat) {
                    case 531:
                    case 532:
                        // A finished seek is sent again with arg2 set to 1, where the in-gesture
                        // message carried the direction code, and 533 follows one second later.
                        mHandler.obtainMessage(doWhat, mSeekTo, 1).sendToTarget();
                        mHandler.sendEmptyMessageDelayed(
                                533, 1000);
                        break;
                    case 524:
                    case 525:
                    case 523:
                    case 522:
                        // Volume or brightness gestures get 521 one second after release.
                        mHandler.sendEmptyMessageDelayed(
                                521, 1000);
                        break;
                    default:
                        break;
                }
                // 586 is sent on every up and cancel, whatever the gesture was.
                mHandler.sendEmptyMessage(586);
                // Only volume, brightness and seek codes reach a statistics call; other codes fall
                // through to the default case.
                sendBaiduDataGesture(doWhat);

            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                mHandler.sendEmptyMessage(586);
            }
            break;

            default:
                break;
        }
        return true;
    }


    /**
     * Euclidean distance between the first two pointers in view coordinates; the event must hold
     * at least two pointers.
     */
    private double calculateTwoFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * The stored arrays are shared by reference, so a later initParams call changes them in place
     * for the following downs.
     */
    private void checkMultiWindow() {
        if (inMultiWindow) {
            mParams = mGestureDetectorParamsFetcher.fetchGestureDetectorParams();
            return;
        }
        mParams = mIsland ? landParams : porParams;
    }

    /**
     * Example: portrait width 1080 and height 1920 give thresholds 9 and 19 and a side width of
     * 1080.
     */
    public void initParams() {
        porParams[0] = CommonStatus.getInstance().getPortWidth() / 120;
        porParams[1] = CommonStatus.getInstance().getPortHeight() / 100;
        porParams[2] = CommonStatus.getInstance().getPortWidth();
        landParams[0] = CommonStatus.getInstance().getLandHeight() / 120;
        landParams[1] = CommonStatus.getInstance().getLandWidth() / 100;
        landParams[2] = CommonStatus.getInstance().getLandWidth();
    }

    /**
     * Nothing is reported when the global player context is null.
     */
    public void sendBaiduDataGesture(int type) {
        if (PlayerGlobalStatus.playerGlobalContext == null)
            return;
        switch (type) {
            case 522:
                QYPlayerSDKPingBackTool.onStatisticSlipScreenDownVolumeVideoPlay(mIsland);
                break;
            case 523:
                QYPlayerSDKPingBackTool.onStatisticSlipScreenUpVolumeVideoPlay(mIsland);
                break;
            case 524:
                QYPlayerSDKPingBackTool.onStatisticSlipScreenUpBrightVideoPlay(mIsland);
                break;
            case 525:
                QYPlayerSDKPingBackTool.onStatisticSlipScreenDownBrightVideoPlay(mIsland);
                break;
            case 531:
                QYPlayerSDKPingBackTool.onStatisticSlipScreenBackwardVideoPlay(mIsland, mSeekTo);
                break;
            case 532:
                QYPlayerSDKPingBackTool.onStatisticSlipScreenForwardVideoPlay(mIsland, mSeekTo);
                break;
            default:
                break;
        }
    }

    /**
     * A static class holding a weak reference, so once the listener is collected any queued tap
     * message does nothing.
     */
    private static class MyHandler extends Handler {
        int hashCode;

        private WeakReference<ScreenGestureDetectorListener>
                mScreenGestureDetectorListenerWeakReference;

        public MyHandler(ScreenGestureDetectorListener screenGestureDetectorListener, int hashCode) {
            this.hashCode = hashCode;
            this.mScreenGestureDetectorListenerWeakReference =
                    new WeakReference<ScreenGestureDetectorListener>(
                            screenGestureDetectorListener);
        }

        public void handleMessage(Message msg) {

            if (mScreenGestureDetectorListenerWeakReference == null) {
                return;
            }

            ScreenGestureDetectorListener mScreenGestureDetectorListener = mScreenGestureDetectorListenerWeakReference.get();

            if (mScreenGestureDetectorListener == null) {
                return;
            }

            // A delayed tap becomes message 515 only if doWhat is still 3 and the danmaku callback
            // did not take the tap; pending 515 messages are removed first so that only one is
            // queued.
            if (msg.what == 350) {
                if (isDanmakuIgnoreTap(mScreenGestureDetectorListener) && mScreenGestureDetectorListener.mHandler != null && mScreenGestureDetectorListener.doWhat == 3) {
                    mScreenGestureDetectorListener.setOnTryseeing(false);
                    mScreenGestureDetectorListener.mHandler.removeMessages(515);
                    mScreenGestureDetectorListener.mHandler.sendEmptyMessage(515);
                }
            }
        }

        /**
         * True only when a stored tap exists and onDanmakuClick returns false; with no stored tap
         * the result is false and no 515 is sent.
         */
        private boolean isDanmakuIgnoreTap(final ScreenGestureDetectorListener mScreenGestureDetectorListener) {
            boolean danmakuTap = false;
            if (null != mScreenGestureDetectorListener.mLastSingleTapUpEvent) {
                danmakuTap = !mScreenGestureDetectorListener.mCallback.onDanmakuClick(mScreenGestureDetectorListener.mLastSingleTapUpEvent);
            }
            return danmakuTap;
        }
    }

    /**
     * Forwards to the callback when one is set.
     */
    private void setOnTryseeing(boolean celeVideo) {
        if (null != mCallback) {
            mCallback.setOnTryseeing(celeVideo);
        }
    }

    /**
     * Host callbacks for VR mode, lock-button state, a danmaku tap check whose true return
     * suppresses the single-tap message, and a setter called with false before that message.
     */
    public interface IVideoStatsProxy {
        boolean isVRSource();

        boolean isClickScreenLockBtn();

        boolean onDanmakuClick(MotionEvent event);

        void setOnTryseeing(boolean ckDefaultVideo);
    }

}
