/*
 * Abstract base for a video control panel that turns touch gestures on its container into player
 * actions: seeking, volume, brightness, hold-to-boost speed, pinch scaling and single-tap panel
 * toggling. handleTouchEvent feeds events to a PinchGestureHelper and to a GestureDetector built
 * on ScreenGestureListener, which calls back the IPanelGestureOperator methods here. Each gesture
 * is gated by a subclass can...() check and usually by isLocked(). Popups are created lazily on
 * the container and hidden by delayed tasks on the main thread handler. setPlayer must come before
 * attachContainer, because pinch support is decided only there.
 */
package com.iqiyi.acg.videoview.panel;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videoview.panel.popup.BrightnessPopup;
import com.iqiyi.acg.videoview.panel.popup.SeekPopup;
import com.iqiyi.acg.videoview.panel.popup.VolumePopup;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed.PlaybackSpeedItem;
import com.iqiyi.acg.videoview.player.ActivityLifecycleDispatcher;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSpeedChangedListener;

import org.teldetix.video.util.DisplayUtils;

public abstract class BasePanel implements PanelController, PinchGestureHelper.ScaleListener,
        IPanelGestureOperator, IOnSpeedChangedListener {
    protected Activity activity;
    protected ViewGroup container;
    protected FullVideoView controller;

    protected IVideoViewPlayer player;           // 播放器
    public ScreenGestureListener gestureHelper;
    private GestureDetector gestureDetector;
    PinchGestureHelper pinchHelper;     // 缩放操作
    public boolean isSeeking;           // 正在快进/快退
    public boolean isAdjustingVolume;   // 是否正在调整声音
    public boolean isAdjustingBrightness; // 是否正在调整亮度
    public boolean isSpeedBoosting;     // 是否在加速
    /**
     * -1 means no seek is pending, and calcSeekPosition then starts from the player's current
     * position.
     */
    protected int seekPosition = -1;       // 快进/快退位置
    /**
     * A value of 0 or less means no speed is saved, and onSpeedBoostEnd only restores when it is
     * positive.
     */
    protected int savedSpeed = 0;               // 加速前的播放速度
    /**
     * Last bit rate read in onSpeedBoostStart. It keeps the old value when the player reports
     * none, and the initial -1 selects the 300 speed.
     */
    private int bitRate = -1;

    private VolumePopup volumePopup;        // 音量控制
    private BrightnessPopup brightnessPopup; // 亮度控制
    private SeekPopup seekPopup;           // 快进/快退
    private View tipView;                  // 用户操作提示
    private TextView tipText;                // 用户操作提示

    public BasePanel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Cancels any pending hide before posting, so popups disappear 1 second after the most recent
     * gesture end, not the first one.
     */
    private void scheduleAutoHide() {
        MainThreadHandler.getInstance().removeCallback(autoHideTask);
        MainThreadHandler.getInstance().postDelayed(autoHideTask, 1000L);
    }

    private final Runnable autoHideTask = this::hideAllPopups;

    /**
     * Needs container to be set; until this runs, gestureDetector is null and handleTouchEvent
     * returns false.
     */
    private void initGestures() {
        gestureHelper = new ScreenGestureListener(container);
        gestureHelper.setGestureOperator(this);
        gestureDetector = new GestureDetector(activity, gestureHelper);
    }

    /**
     * Creates the pinch helper only when the player has video info, the subclass allows the seek
     * panel, and the screen's height/width ratio differs by exact float comparison from the
     * video's. Otherwise pinchHelper stays null and pinch events are never processed.
     */
    private void checkPinchAvailable() {
        if (player != null && player.getQYVideoView() != null) {
            QYVideoInfo info = player.getQYVideoView().getVideoInfo();
            if (info != null) {
                float screenRatio = (float) DisplayUtils.getScreenHeight() / DisplayUtils.getScreenWidth();
                float videoRatio = (float) info.getHeight() / info.getWidth();
                boolean ratioDiff = screenRatio != videoRatio;
                if (canShowSeekPanel() && ratioDiff) {
                    pinchHelper = new PinchGestureHelper(activity, this);
                }
            }
        }
    }

    private int calcSeekPosition(int direction) {
        int totalDuration = (int) player.getDuration();

        // Starting from the pending seekPosition lets successive progress events in one swipe
        // build on the last computed point.
        int basePoint = seekPosition != -1 ? seekPosition : (int) player.getCurrentPosition();

        // Videos up to 3 minutes map a full-width swipe to the whole duration, and longer ones to
        // half. Example: 120000 ms with a 90 px swipe on a 1080 px container gives 120000 / 1 * 90
        // / 1080 = 10000 ms.
        int offset = totalDuration / ((totalDuration <= 180 * 1000) ? 1 : 2) * direction / container.getWidth();

        // Clamped to 0..duration, so a swipe past either end stops at the start or the end.
        int result = Math.min(Math.max(0, basePoint + offset), totalDuration);
        return result;
    }

    public void showPanel() {
        // Does nothing before attachContainer. onShowPanelRequested lets the subclass show its own
        // parts.
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            onShowPanelRequested();
        }
    }

    /**
     * 显示tip
     */
    protected void showTipView() {
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关联面板容器并初始化手势
     * @param container ViewGroup
     */
    protected void attachContainer(ViewGroup container) {
        this.container = container;
        initGestures();
        checkPinchAvailable();
    }

    protected void showSeekPopup(int currentPosition) {
        if (isLocked()) {
            return;
        }
        // One SeekPopup is reused for the panel's life; duration and position are refreshed on
        // every call.
        if (seekPopup == null) {
            seekPopup = new SeekPopup(activity, container);
        }
        if (!seekPopup.isShowing()) {
            seekPopup.show();
        }
        seekPopup.setDuration((int) player.getDuration());
        seekPopup.updateProgress(currentPosition, 0);
    }

    @Override
    public void onBrightnessEnd(int type, float total) {
        if (canAdjustBrightness()) {
            isAdjustingBrightness = false;
            scheduleAutoHide();
        }
    }

    @Override
    public void togglePlayPause() {
        if (canTogglePlay()) {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        }
    }

    @Override
    public void onSpeedBoostStart() {
        if (canBoostSpeed()) {
            if (player == null) {
                return;
            }
            // 只有播放中才允许加速
            if (!player.isPlaying()) {
                return;
            }
            showTipPortrait();
            isSpeedBoosting = true;
            // Saved only when nothing is saved, so a repeated start does not overwrite the
            // original speed with the boosted one.
            if (savedSpeed <= 0) {
                savedSpeed = player.getPlaybackSpeed();
            }
            int speed = 200;
            if (player.getCurrentCodeRates() != null
                    && player.getCurrentCodeRates().getCurrentBitRate() != null) {
                bitRate = player.getCurrentCodeRates().getCurrentBitRate().getRate();
            }
            // Example: a last known rate of 512 or more gives speed 200, while a lower rate, or -1
            // when none was read yet, gives 300.
            if (bitRate >= 512) {
                speed = 200;
            } else {
                speed = 300;
            }
            player.changePlaybackSpeed(speed);
        }
    }

    @Override
    public void onSpeedBoostEnd() {
        if (canBoostSpeed()) {
            if (player == null) {
                return;
            }
            if (savedSpeed <= 0) {
                return;
            }
            // Restores the pre-boost speed and clears it, so the next boost saves afresh.
            player.changePlaybackSpeed(savedSpeed);
            savedSpeed = 0;
        }
        isSpeedBoosting = false;
        // The tip stays visible for 1 second after the boost ends unless onSpeedChanged cancels
        // the pending hide.
        postAutoHide(1000L);
    }

    @Override
    public void onSingleTap() {
        if (canTogglePanel()) {
            // When locked, a tap asks the subclass to hide instead of toggling the panel.
            if (isLocked()) {
                onHidePanelRequested();
                return;
            }
            if (isShowing()) {
                hidePanel();
            } else {
                showPanel();
            }
        }
    }
    
    @Override
    public void onSpeedChanged(int speed) {
        // Cancels a pending tip hide so the new speed text stays visible.
        MainThreadHandler.getInstance().removeCallback(hideTipTask);
        if (tipText != null) {
            tipText.setText(buildSpeedText(speed));
        }
    }

    public void hidePanelAndTips() {
        if (container == null) {
            return;
        }
        container.setVisibility(View.GONE);
        // Runs both hide tasks immediately; copies already posted to the main thread are not
        // cancelled.
        hideTipTask.run();
        autoHideTask.run();
    }

    public void hideAllPopups() {
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
        if (brightnessPopup != null && brightnessPopup.isShowing()) {
            brightnessPopup.dismiss();
        }
        if (seekPopup != null && seekPopup.isShowing()) {
            seekPopup.dismiss();
        }
    }

    /** 竖屏显示tip */
    protected void showTipPortrait() {
        if (activity == null) {
            return;
        }
        // The tip view is inflated and handed to attachTipView only once; later calls just make it
        // visible again.
        if (tipView == null) {
            tipView = View.inflate(activity, R.layout.video_view_tip_portrait, null);
            ImageView imageView = tipView.findViewById(R.id.iv_video_tip_portrait);
            imageView.setVisibility(View.VISIBLE);
            tipText = tipView.findViewById(R.id.tv_video_tip_portrait);

            attachTipView(tipView);
        }
        showTipView();
    }

    public void setController(FullVideoView controller) {
        this.controller = controller;
    }

    public void setPlayer(IVideoViewPlayer player) {
        this.player = player;

    }

    private static CharSequence buildSpeedText(int speed) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        String speedLabel = PlaybackSpeedItem.formatSpeedLabel(speed);
        // A speed of 100 yields "已恢复 " plus the label. Any other speed yields the label colored
        // #FFB8E600 followed by " 快进中", which stays uncolored because the span ends at baseLength.
        if (speed == 100) {
            text.append("已恢复 ").append(speedLabel);
        } else {
            text.append(speedLabel);
            int baseLength = text.length();
            text.append(" 快进中");
            String color = "#FFB8E600";
            text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, baseLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * 处理上下左右滑动手势
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While a finger is down, a nested-scrolling parent is told not to intercept, so
                // swipes reach this panel; the request is lifted on up or cancel.
                if (container != null && container.hasNestedScrollingParent()) {
                    container.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureHelper != null) {
                    // finishScroll runs on both up and cancel so the gesture listener can end its
                    // current scroll.
                    gestureHelper.finishScroll();
                }
                if (container != null && container.hasNestedScrollingParent()) {
                    container.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Pinch tracking runs only when no seek, volume, brightness or boost gesture is active.
        // While the pinch helper's 1 second cooldown is pending, the event is withheld from the
        // gesture detector and false is returned.
        if ((!isSeeking) && (!isAdjustingBrightness) && (!isAdjustingVolume) && (!isSpeedBoosting)
                && (null != pinchHelper)) {
            pinchHelper.onTouchEvent(event);
            if (pinchHelper.isHandlerBusy()) {
                return false;
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onScale(int type, float distance) {
    }

    @Override
    public void onSeekProgress(int type, int distance) {
        if (!canSeek() || isLocked() || player.isPlayerReady()) {
            return;
        }
        isSeeking = true;
        if (seekPopup == null) {
            seekPopup = new SeekPopup(activity, container);
        }
        if (!seekPopup.isShowing()) {
            seekPopup.show();
        }
        seekPopup.setDuration((int) player.getDuration());
        // Stored so the next progress event and onSeekEnd use it.
        seekPosition = calcSeekPosition(distance);
        seekPopup.updateProgress(seekPosition, 0);
    }

    @Override
    public void onVolumeChanged(int type, float direction) {
        if (canAdjustVolume()) {
            // The flag is set before the lock check, so pinch handling stays off until onVolumeEnd
            // even when no popup is shown.
            isAdjustingVolume = true;
            if (isLocked() || player.isPlayerReady()) {
                return;
            }
            if (volumePopup == null) {
                volumePopup = new VolumePopup(activity, container);
            }
            if (!volumePopup.isShowing()) {
                volumePopup.show();
            }
            volumePopup.adjustVolume(direction);
        }
    }

    @Override
    public void onBrightnessChanged(int type, float brightness) {
        if (canAdjustBrightness()) {
            // As with volume, the flag is set before the lock check and is cleared only in
            // onBrightnessEnd.
            isAdjustingBrightness = true;
            if (isLocked() || player.isPlayerReady()) {
                return;
            }
            if (brightnessPopup == null) {
                brightnessPopup = new BrightnessPopup(activity, container);
            }
            if (!brightnessPopup.isShowing()) {
                brightnessPopup.show();
            }
            brightnessPopup.adjustBrightness(brightness);
        }
    }

    @Override
    public void onVolumeEnd(int type, float total) {
        if (canAdjustVolume()) {
            isAdjustingVolume = false;
            scheduleAutoHide();
        }
    }

    @Override
    public void onSeekEnd(int type, int currentPosition) {
        if (!canSeek()) {
            return;
        }
        if (player.isPlayerReady()) {
            return;
        }
        player.seekTo(seekPosition);
        if (!player.isPlaying()) {
            player.start();
        }
        // Reset so the next swipe starts again from the player's current position.
        seekPosition = -1;
        isSeeking = false;
        scheduleAutoHide();
    }
    
    /**
     * Only schedules the tip hide. Unlike scheduleAutoHide, it does not first cancel a pending
     * one.
     */
    protected void postAutoHide(long delay) {
        MainThreadHandler.getInstance().postDelayed(hideTipTask, delay);
    }
    
    
    /**
     * Hides only the tip view; popups are hidden by autoHideTask.
     */
    private final Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
        }
    };

    public abstract boolean canAdjustBrightness();

    public abstract boolean canAdjustVolume();

    public abstract boolean canTogglePlay();

    public abstract boolean canTogglePanel();

    public abstract boolean canBoostSpeed();

    public abstract boolean canSeek();

    public abstract boolean canShowSeekPanel();

    /**
     * Default is unblocked; subclasses may override.
     */
    public boolean isBlocked() {
        return false;
    }

    public abstract boolean isLocked();

    @Override
    public void onSwipeReleased(int direction) {
    }

    @Override
    public void onActivityCreate() {
        ActivityLifecycleDispatcher.dispatchActivityCreate(this);
    }

    @Override
    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchActivityDestroy(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchActivityPause(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchActivityResume(this);
    }

    protected abstract void attachTipView(View tipView);

    protected abstract void onHidePanelRequested();

    protected abstract void onShowPanelRequested();
}
