/*
 * Turns touch gestures on a card video view into Handler messages. Taps, long press and finger
 * lift become empty messages of types 4, 5, 6 and 8; vertical drags become volume (1) or
 * brightness (2) steps; horizontal drags become seek (3) messages carrying distance and velocity.
 * onDown resets per-gesture state, onScroll routes through checkScrollState to the axis handlers,
 * and onUp ends the gesture and frees the VelocityTracker. Every send records its type in
 * mLastGestureAction, which locks a drag to its first axis.
 */
package org.velreren.basecard.common.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * 卡片视频手势监听，将识别出的手势以消息形式发送给Handler
 * 消息类型：1 音量，2 亮度，3 水平拖动，4 单击，5 双击，6 长按，8 抬起
 */

public class CardVideoGestureListener extends GestureDetector.SimpleOnGestureListener
{
    protected ICardVideoView mVideoView;
    protected Handler mHandler;

    protected ScreenParams mPortraitParams; //竖屏下窗口数据
    protected ScreenParams mLandscapeParams; //横屏下窗口数据

    /**
     * Holds the type of the last message sent, reset to 0 in onDown. Vertical drags go on only
     * while it is 0, 1 or 2, and horizontal drags only while it is 0 or 3. So once a drag has sent
     * a volume step, it cannot start seeking until the next down.
     */
    protected int mLastGestureAction;
    /**
     * Raw screen position at the down event or at the last drag message sent; incremental deltas
     * are measured from here.
     */
    protected float[] mLastLocation;
    /**
     * mEnable gates long press, show press and every drag. A double tap needs either this flag or
     * mDoubleClickEnable. A single tap is sent regardless of both flags.
     */
    protected boolean mEnable = false;
    protected boolean mDoubleClickEnable = false;
    private VelocityTracker mVelocityTracker;
    /**
     * Counts horizontal onScroll calls in the current gesture; onDown resets it.
     */
    private int onScrollCount;
    /**
     * Minimum movement in pixels, measured from the position of the last message sent.
     */
    protected static final float MIN_SCROLL_DELTA = 5f;

    public CardVideoGestureListener(ICardVideoView videoView, Handler handler){
        mVideoView = videoView;
        mHandler = handler;

        // Landscape params are read once here. Portrait params wait for a touch, because they use
        // the view's measured size and on-screen position.
        initLandscapeParams();
    }

    public void switchEnable(boolean enable){
        mEnable = enable;
    }

    public void switchDoublicClickEnable(boolean enable){
        mDoubleClickEnable = enable;
    }

    //横屏属性只赋值一次
    protected void initLandscapeParams(){
        if (mVideoView instanceof View) {
            int[] size = ScreenUtils.getScreenSize(((View)mVideoView).getContext());
            // Params are set only while still null and when both screen dimensions are positive.
            // The first element becomes the height and the second the width, so a pair of (1080,
            // 2340) gives a 2340x1080 window centered at (1170, 540).
            if (size != null && size[0] > 0 && size[1] > 0 && mLandscapeParams == null) {
                mLandscapeParams = new ScreenParams();
                mLandscapeParams.height = size[0];
                mLandscapeParams.width = size[1];

                mLandscapeParams.center_x = mLandscapeParams.width / 2;
                mLandscapeParams.center_y = mLandscapeParams.height / 2;
            }
        }
    }

    //竖屏属性初始时一次性赋值即可
    protected void initPortraitParams(){
        // Computed once, on the first touch outside landscape; later size or position changes of
        // the view are not picked up.
        if(mPortraitParams == null && mVideoView.getVideoWindowMode() != CardVideoWindowMode.LANDSCAPE){
            if (mVideoView instanceof View) {
                View videoView = (View) mVideoView;
                mPortraitParams = new ScreenParams();
                mPortraitParams.width = videoView.getMeasuredWidth();
                mPortraitParams.height = videoView.getMeasuredHeight();

                //计算videoView的中心点
                int[] rawXY = new int[2];
                videoView.getLocationOnScreen(rawXY);
                int rawX = rawXY[0];
                int rawY = rawXY[1];

                // The center is in raw screen coordinates so it can be compared with
                // MotionEvent.getRawX. For example, a 1080x608 view at (0, 200) gets its center at
                // (540, 504).
                mPortraitParams.center_x = rawX + (mPortraitParams.width / 2);
                mPortraitParams.center_y = rawY + (mPortraitParams.height / 2);
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // Sent whether or not gestures are enabled.
        sendMessage(4);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Clearing these lets the axis lock and the location base start fresh for each gesture.
        mLastLocation = null;
        mLastGestureAction = 0;

        //非全屏情况，懒加载，手动触发边界参数读取
        if (mVideoView.getVideoWindowMode() != CardVideoWindowMode.LANDSCAPE) {
            initPortraitParams();
        }

        updateLocation(e);
        // The tracker is reused across gestures until onUp recycles it.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        onScrollCount = 0;
        return true;
    }

    public boolean onUp(){
        // GestureDetector has no onUp callback and this method takes no event. Code that handles
        // the finger lift has to call it, both to send 8 and to release the tracker.
        sendMessage(8);
        if (mVelocityTracker != null)
        {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        boolean result = false;
        if (mEnable || mDoubleClickEnable) {
            sendMessage(5);
            result = super.onDoubleTap(e);
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent ev)
    {
        if (mEnable)
        {
            sendMessage(6);
            super.onLongPress(ev);
        }
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
        if(mEnable){
            super.onShowPress(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        boolean result = false;
        // Nothing is sent when the first event is missing, gestures are disabled, the view is
        // missing or the screen is locked.
        if (e1 != null && mEnable && null != mVideoView && !mVideoView.isScreenLocked()) {
            if (canScroll()) {
                //多指触摸时不处理
                if(e2.getPointerCount() > 1){
                    return true;
                }

                int gesture = checkScrollState(e1, e2);
                // -1 means nothing was sent, and the location is left unchanged. Small moves then
                // add up: two 3px steps send nothing on the first and one message with delta 6 on
                // the second.
                if(gesture == -1){
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                updateLocation(e2);
                result = gesture == 1;
            }

        }

        return result;
    }

    private boolean canScroll() {
        if (mVideoView != null) {
            CardVideoData videoData = mVideoView.getVideoData();
            if (videoData != null) {
                // Dragging depends on the video data's policy reporting ability 33; with no view
                // or no data it is off.
                return videoData.policy.hasAbility(33);
            }
        }
        return false;
    }

    private int checkScrollState(MotionEvent e1, MotionEvent e2) {
        // The axis comes from total movement since down: a larger Y change means vertical, a
        // larger X change horizontal, and equal changes mean neither.
        boolean isVertical = Math.abs((e1.getRawY() - e2.getRawY())) > Math.abs(e1.getRawX() - e2.getRawX());
        boolean isHorizontal = isHorizontalScroll(e1, e2);
        // 若标记为垂直滑动,直接先处理并返回
        if (isVertical && mVideoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) {
            if(mLastGestureAction == 0 || isVerticalEvent()){
                return onScrollVertically(e1, e2);
            }
        // 若标识为水平滑动,需要判断是否已经有过其他事件处理,若有则不处理
        } else if (isHorizontal) {
            onScrollCount++;
            // 前两次水平滑动不处理
            if (onScrollCount < 3) {
                return -1;
            }
            if(mLastGestureAction == 0 || isHorizontalEvent()){
                float deltaVelocity = 0;
                if (this.mVelocityTracker != null)
                {
                    mVelocityTracker.addMovement(e2);
                    // Only move events from here on are added to the tracker. Velocity is in
                    // pixels per second, because the units argument is 1000 ms.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    deltaVelocity = mVelocityTracker.getXVelocity();
                }
                return onScrollHorizontally(e2, deltaVelocity);
            }
        }

        return -1;
    }

    public boolean isHorizontalScroll(MotionEvent e1, MotionEvent e2) {
        return canScroll()
                && e1 != null && e2 != null
                && Math.abs(e1.getRawX() - e2.getRawX()) > Math.abs(e1.getRawY() - e2.getRawY());
    }

    //右半边调节音量，左半边调节亮度
    private int onScrollVertically(MotionEvent e1, MotionEvent e2) {
        // The start point of the drag decides the target: right of center_x adjusts volume,
        // anything else adjusts brightness.
        return  isVolumeScrollArea((int) e1.getRawX()) ? onSeekVolume(e1,e2) : onSeekBrightness(e2);
    }

    private int onScrollHorizontally(MotionEvent newEvent, float velocity) {
        float deltaX = newEvent.getRawX() - mLastLocation[0];
        if (!ignoreScroll(deltaX)) {
            ScreenParams params = getScreenParams();
            if (params != null) {
                // Sends the window width beside the distance since the last message and the X
                // velocity.
                sendMessage(3, params.width, deltaX, velocity);
                return 1;
            }
        }

        return -1;
    }

    private int onSeekVolume(MotionEvent e1, MotionEvent e2) {
        float deltaY = e2.getRawY() - mLastLocation[1];
        if (!ignoreScroll(deltaY)){
            // Volume sends the total change since down as arg1 and the window height as arg2.
            // Brightness below sends only the step since the last message.
            int changed =  (int)(e2.getRawY() - e1.getRawY());
            ScreenParams params = getScreenParams();
            if(params != null){
                sendMessage(1, changed, params.height);
                return 1;
            }
        }
        return -1;
    }

    private int onSeekBrightness(MotionEvent e2) {
        float deltaY = e2.getRawY() - mLastLocation[1];
        if (!ignoreScroll(deltaY)){
            ScreenParams params = getScreenParams();
            if(params != null){
                sendMessage(2, (int)deltaY, params.height);
                return 1;
            }
        }
        return -1;
    }

    private void updateLocation(MotionEvent e){
        if(mLastLocation == null){
            mLastLocation = new float[2];
        }
        mLastLocation[0] = e.getRawX();
        mLastLocation[1] = e.getRawY();
    }

    protected boolean ignoreScroll(float delta){
        boolean ignore = false;
        // A movement of exactly 5px is not ignored; 4.9px is.
        if(Math.abs(delta) - MIN_SCROLL_DELTA < 0){
            ignore = true;
        }
        return ignore;
    }

    protected boolean isVerticalEvent() {
        return mLastGestureAction == 1
                || mLastGestureAction == 2;
    }


    public boolean isHorizontalEvent() {
        return mLastGestureAction == 3;
    }


    private ScreenParams getScreenParams(){
        if(mVideoView == null){
            return null;
        }

        ScreenParams params = null;
        if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            params = mLandscapeParams;
        } else {
            params = mPortraitParams;
        }
        return params;
    }

    private boolean isVolumeScrollArea(int locationX){
        ScreenParams params = getScreenParams();
        return params != null && locationX > params.center_x;
    }

    protected void sendMessage(int gestureType){
        // The int 0 widens to the long delay overload, which sends an empty message with no delay.
        sendMessage(gestureType, 0);
    }

    protected void sendMessage(int gestureType, int param2, int param3){
        if(mHandler != null){
            Message message = mHandler.obtainMessage(gestureType, param2, param3);
            if (message != null) {
                sendMessage(message, 0);
            }
        }
    }

    protected void sendMessage(int gestureType, int param2, float param3, float param4){
        if(mHandler != null){
            Message message = mHandler.obtainMessage(gestureType);
            if (message != null) {
                // The receiver reads these values under the keys "width", "distance" and
                // "velocity".
                Bundle b = message.getData();
                b.putInt("width", param2);
                b.putFloat("distance", param3);
                b.putFloat("velocity", param4);
                sendMessage(message, 0);
            }
        }
    }

    protected void sendMessage(int gestureType, long delayMills) {
        if (mHandler != null) {
            // Records the type before posting, even for a delayed message, so the axis lock sees
            // it at once. Nothing is recorded when mHandler is null.
            mLastGestureAction = gestureType;
            if(delayMills > 0){
                mHandler.sendEmptyMessageDelayed(gestureType, delayMills);
            } else {
                mHandler.sendEmptyMessage(gestureType);
            }
        }
    }

    protected void sendMessage(Message message, long delayMills) {
        if (mHandler != null && message != null) {
            // Records message.what just as the empty-message overload records its type.
            mLastGestureAction = message.what;
            if(delayMills > 0){
                mHandler.sendMessageDelayed(message, delayMills);
            } else {
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Window width, height and center in raw screen pixels.
     */
    static class ScreenParams {
        protected int width;
        protected int height;

        protected int center_x = 0;
        protected int center_y = 0;
    }
}
