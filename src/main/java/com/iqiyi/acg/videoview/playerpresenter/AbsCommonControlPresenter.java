/*
 * Turns touch input on the player's anchor view into panel toggling, play/pause, and volume,
 * brightness and seek adjustments, each shown in a popup window created on first use. Events enter
 * through onTouchEvent and go to a pinch detector and to a GestureDetector whose listener reports
 * gestures to a PlayerControlPanelHandler. The handler checks the subclass's isEnable switches and
 * calls back into the gesture methods here. The three mIsGesture flags and mLastSeekScrollPosition
 * are shared between the scroll and stop callbacks, so each stop call must follow its scroll
 * calls.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videoview.player.IVideoPlayerModel;
import com.iqiyi.acg.videoview.playerpresenter.popwindow.PlayerBrightnessPopupWindow;
import com.iqiyi.acg.videoview.playerpresenter.popwindow.PlayerSeekPopupWindow;
import com.iqiyi.acg.videoview.playerpresenter.popwindow.PlayerVolumePopupWindow;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.utils.ScreenUtils;

/**
 * ###################需要竖屏正屏和小屏中都需要实现的控制实现，可统一放到Presenter里###################
 * 功能：小屏和竖屏获得焦点时，响应手势，显示亮度，声音，进度的popWindow
 */

public abstract class AbsCommonControlPresenter implements ICommonPanelPresenter, ScaleGestureDetectorListener.IScaleGestureDetectorListener {
    private PlayerVolumePopupWindow mVolumePopWindow;
    private PlayerBrightnessPopupWindow mBrightnessPopWindow;
    private PlayerSeekPopupWindow mSeekPopWindow;
    private PlayerControlPanelHandler mControlHandler;
    public ScreenGestureDetectorListener mGestureDetectorListener;
    private GestureDetector mGestureDetector;
    /**
     * A value of -1 means no seek drag is in progress, so the next drag starts from the player's
     * current position.
     */
    private int mLastSeekScrollPosition = -1;
    protected IVideoPlayerModel mVideoModel;
    protected Activity mActivity;
    protected RelativeLayout mAnchorView;
    protected int mLastSeekPosition = 0;
    /**
     * Null unless scaling is enabled and the aspect ratios differ; while it is null, pinch input
     * is never processed.
     */
    ScaleGestureDetectorListener mScaleGestureDetectorListener;
    //亮度手势滑动中
    public boolean mIsGestureBright;
    //声音手势滑动中
    public boolean mIsGestureVolume;

    //进度手势滑动中
    public boolean mIsGestureSeek;

    /**
     * The anchor view must be a RelativeLayout or the cast throws. The handler is built first
     * because the gesture listener takes it as its operator.
     */
    public AbsCommonControlPresenter(Activity activity, ViewGroup anchorView, IVideoPlayerModel videoModel) {
        mActivity = activity;
        mAnchorView = (RelativeLayout) anchorView;
        mVideoModel = videoModel;
        mControlHandler = new PlayerControlPanelHandler(this);
        initGestureDetector();
        initScaleGestureDetector();
    }

    private void initGestureDetector() {
        mGestureDetectorListener = new ScreenGestureDetectorListener(mActivity, mAnchorView);
        mGestureDetectorListener.setPanelGestureOperator(mControlHandler);
        mGestureDetector = new GestureDetector(mActivity, mGestureDetectorListener);
    }

    /**
     * Runs once, using the video info available at construction. Example: a 2340x1080 screen gives
     * about 2.17 and a 1920x1080 video gives 0.5625, so the ratios differ and the pinch listener
     * is created if the subclass enables scaling.
     */
    private void initScaleGestureDetector() {
        //检测是否满足缩放
        //screenHeight/screenWidth != video.getHeight()/video.getWidth();
        if (mVideoModel == null || mVideoModel.getQYVideoView() == null) {
            return;
        }
        QYVideoInfo videoInfo = mVideoModel.getQYVideoView().getVideoInfo();
        if (videoInfo != null) {
            boolean suitVideo = ((float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) != ((float) videoInfo.getHeight() / videoInfo.getWidth());
            if (isEnableGestureScale() && suitVideo) {
                mScaleGestureDetectorListener = new ScaleGestureDetectorListener(mActivity, this);
            }
        }
    }

    /**
     * Pinch input is fed only while no volume, brightness or seek drag is active, and the event is
     * reported as unhandled while the scale animation runs. Multi-pointer events never reach the
     * GestureDetector, and the listener's onTouch result replaces the detector's result.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // 当处于音量 亮度 进度快进调节状态时，屏蔽缩放手势
        if (!mIsGestureSeek && !mIsGestureBright && !mIsGestureVolume) {
            if (mScaleGestureDetectorListener != null) {
                mScaleGestureDetectorListener.onTouchEvent(event);
                if (mScaleGestureDetectorListener.isScaling()) {
                    return false;
                }
            }
        }
        if (mGestureDetector == null) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            return false;
        }
        boolean result = mGestureDetector.onTouchEvent(event);
        if (mGestureDetectorListener != null) {
            return mGestureDetectorListener.onTouch(event);
        }
        return result;
    }

    /**
     * An open right panel is closed first; otherwise the panel's visibility is toggled.
     */
    public void onGestureSingleTap() {
        if (isShowingRightPanel()) {
            hideRightPanel(true);
        } else if (isShowing()) {
            this.hidePanel();
        } else {
            this.showPanel();
        }
    }

    public void onGestureDoubleTap() {
        if (mVideoModel != null) {
            if (mVideoModel.isPlaying()) {
                mVideoModel.pause();
            } else {
                mVideoModel.start();
            }
        }
    }

    /**
     * The flag is set before the panel check, so pinch input stays blocked even when a right panel
     * or the barrage input suppresses the popup.
     */
    public void onGestureVolumeScroll(int direction, float distance) {
        if (isScaleing()) {
            return;
        }
        mIsGestureVolume = true;
        // 正常播放阶段下，手势控制 audio
        if (mVideoModel.isHasRightPanelShow() || mVideoModel.isSendBarrageShow()) {
            return;
        }
        if (mVolumePopWindow == null) {
            mVolumePopWindow = new PlayerVolumePopupWindow(mActivity, mAnchorView);
        }
        if (!mVolumePopWindow.isShowing()) {
            mVolumePopWindow.show();
        }
        mVolumePopWindow.updateVolume(distance);
    }

    /**
     * Same flow as volume, using the brightness popup and flag.
     */
    public void onGestureBrightnessScroll(int direction, float distance) {
        if (isScaleing()) {
            return;
        }
        mIsGestureBright = true;
        // 正常播放阶段下，手势控制亮度
        if (mVideoModel.isHasRightPanelShow() || mVideoModel.isSendBarrageShow()) {
            return;
        }
        if (mBrightnessPopWindow == null) {
            mBrightnessPopWindow = new PlayerBrightnessPopupWindow(mActivity, mAnchorView);
        }
        if (!mBrightnessPopWindow.isShowing()) {
            mBrightnessPopWindow.show();
        }
        mBrightnessPopWindow.updateBrightness(distance);
    }

    /**
     * 是否处于scaleing动画中
     */
    public boolean isScaleing() {
        if (mScaleGestureDetectorListener != null) {
            return mScaleGestureDetectorListener.isScaling();
        }
        return false;
    }

    /**
     * Here the flag is set only after the panel checks pass. The stored target lets the next call
     * and onStopSeekScroll build on it, and a direction of KEYCODE_DPAD_LEFT draws the popup as
     * rewinding.
     */
    void onGestureSeekScroll(int direction, int distance) {
        if (isScaleing()) {
            return;
        }
        // 右侧面板或发送弹幕显示时 则return
        if (mVideoModel.isHasRightPanelShow() || mVideoModel.isSendBarrageShow()) {
            return;
        }
        mIsGestureSeek = true;
        if (mSeekPopWindow == null) {
            mSeekPopWindow = new PlayerSeekPopupWindow(mActivity, mAnchorView);
        }

        if (!mSeekPopWindow.isShowing()) {
            mSeekPopWindow.show();
        }
        //设置总时长
        mSeekPopWindow.setDuration((int) mVideoModel.getDuration());
        int targetPosition = calculateTargetPosition(distance);
        mLastSeekScrollPosition = targetPosition;
        mSeekPopWindow.updatePosition(targetPosition, 0, direction == KeyEvent.KEYCODE_DPAD_LEFT);
        onGestureSeekScroll(direction, distance, targetPosition);
    }

    protected void onGestureSeekScroll(int direction, int distance, int targetPosition) {
        if (isScaleing()) {
            return;
        }
        mIsGestureSeek = true;
    }

    /**
     * A drag across the full anchor width spans the whole duration for durations up to 180000, and
     * half the duration beyond that. Example: a duration of 120000, a width of 1080 and a distance
     * of 270 give a progress of 30000, so from 10000 the target is 40000. The long cast keeps
     * per*distance within range, and the clamp keeps backward drags at 0 or above.
     */
    private int calculateTargetPosition(int distance) {
        int duration = (int) mVideoModel.getDuration();
        int current = (mLastSeekScrollPosition == -1) ? (int) mVideoModel.getCurrentPosition() : mLastSeekScrollPosition;
        int per = (duration <= 180000) ? duration : duration / 2;
        int progress = (int) ((long) per * distance / mAnchorView.getWidth());
        int newPosition = current + progress;
        return Math.min(Math.max(0, newPosition), duration);
    }

    /**
     * Only clears the flag; the handler dismisses the popup later.
     */
    public void onStopVolumeScroll(int direction, float distance) {
        mIsGestureVolume = false;
    }

    public void onStopBrightnessScroll(int updown, float distance) {
        mIsGestureBright = false;
    }

    /**
     * While the barrage input is showing, it returns at once and leaves the stored target and the
     * seek flag unchanged. Otherwise it seeks to the last target if one exists, starts playback if
     * paused, and resets the target to -1.
     */
    void onStopSeekScroll(int direction, int distance) {
        if (mVideoModel.isSendBarrageShow()) {
            return;
        }
        int targetPosition = mLastSeekScrollPosition;
        if (targetPosition != -1) {
            mVideoModel.seekTo(targetPosition);
            if (!mVideoModel.isPlaying()) {
                mVideoModel.start();
            }
        }
        mLastSeekScrollPosition = -1;

        onStopSeekScroll(direction, distance, targetPosition);
    }

    /**
     * Subclass hook; clearing the seek flag here re-enables pinch input.
     */
    protected void onStopSeekScroll(int direction, int distance, int targetPosition) {
        mIsGestureSeek = false;
    }

    public void onFling(int direction) {
    }

    /**
     * The arrow points forward only when targetPosition exceeds mLastSeekPosition, which nothing
     * here moves from 0; equal values draw as backward.
     */
    protected void updateSeekPopWindow(int targetPosition) {
        if (mVideoModel.isHasRightPanelShow()) {
            return;
        }
        if (mSeekPopWindow == null) {
            mSeekPopWindow = new PlayerSeekPopupWindow(mActivity, mAnchorView);
        }

        if (!mSeekPopWindow.isShowing()) {
            mSeekPopWindow.show();
        }
        mSeekPopWindow.setDuration((int) mVideoModel.getDuration());
        if (targetPosition > mLastSeekPosition) {
            mSeekPopWindow.updatePosition(targetPosition, 0, true);
        } else {
            mSeekPopWindow.updatePosition(targetPosition, 0, false);
        }

    }

    /**
     * Run by the handler's delayed hide message.
     */
    public void hiddenPopWindow() {
        if (mVolumePopWindow != null && mVolumePopWindow.isShowing()) {
            mVolumePopWindow.dismiss();
        }
        if (mBrightnessPopWindow != null && mBrightnessPopWindow.isShowing()) {
            mBrightnessPopWindow.dismiss();
        }
        if (mSeekPopWindow != null && mSeekPopWindow.isShowing()) {
            mSeekPopWindow.dismiss();
        }
    }

    /**
     * PlayerControlPanelHandler checks the isEnable switches before each gesture callback;
     * isEnableGestureScale is read once, at construction.
     */
    public abstract boolean isShowingRightPanel();

    public abstract boolean isEnableGestureSingleTap();

    public abstract boolean isEnableGestureDoubleTap();

    public abstract boolean isEnableGestureVolume();

    public abstract boolean isEnableGestureBright();

    public abstract boolean isEnableGestureSeek();

    public abstract boolean isEnableGestureFling();

    public abstract boolean isEnableGestureScale();

    public abstract void hideRightPanel(boolean b);

    /**------------------------------ScaleGestureDetectorListener.IScaleGestureDetectorListener------------------------**/
    @Override
    public void onScale(int event,float distance) {

    }
}
