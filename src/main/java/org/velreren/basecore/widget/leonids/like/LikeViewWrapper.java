/*
 * Drives a like button. A tap toggles the liked state; while liked, taps fire particle bursts from
 * the button, show a growing counter above it and keep the animation open. State lives in isLike,
 * animaterRunning and clickNum. Each burst increments clickNum and posts a main-thread message
 * whose what is that count, so only the newest message ends the animation. With the touch animator
 * on, holding the button repeats the click every 133 ms after 500 ms, fed by a scheduled executor
 * posting to the same handler. When the switches or missing bitmaps rule out animation, a tap only
 * flips the state and notifies the callback.
 */
package org.velreren.basecore.widget.leonids.like;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.qyui.screen.ScreenCompat;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.leonids.ParticleSystem;
import org.velreren.basecore.widget.leonids.test.AnimatorAttributes;
import org.velreren.context.QyContext;

/**
 * 点赞控件
 */
public class LikeViewWrapper {
    public static final String TAG = "LikeViewWrapper";
    /**
     * Repeat period in milliseconds for clicks while the button is held.
     */
    private static final long LIKE_DELAY_TIME = 133;
    /**
     * Hold time before repeats begin. It is also the limit under which an ACTION_UP drops queued
     * repeat messages.
     */
    private static final long LIKE_LONG_PRESS_DELAY_TIME = 500;
    /**
     * Negative, so it can never equal clickNum, which stays zero or above. The handler tells the
     * two message kinds apart this way.
     */
    private static final int LIKE_MESSAGE_WHAT = -666;
    private View likeView;//点赞按钮
    private boolean isLike;//是否已经点赞
    private LikeAnimationTextPartView likeAnimationTextPartView;//数字+1
    private boolean enableLikeTextPartView;//是否显示数字+1动画
    private boolean enableTouchAnimator = false;//是否开启点击喷射
    /**
     * Can be replaced through setAnimatorAttributes. It is read on every burst, so a change
     * applies from the next burst on.
     */
    private AnimatorAttributes animatorAttributes = new AnimatorAttributes();//动效参数
    //点赞动画是否正在进行中
    private boolean animaterRunning = false;
    //点击事件的次数，用于控制喷射次数
    private int clickNum = 0;
    //喷射动画持续时间
    private Long jetDuration = 1200L;
    //点赞状态变化回调
    private Callback callback;
    //用于延展动画结束时间，在点赞动效结束前可以不断延展动画结束时间
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what equal to the current clickNum ends the animation. For taps at 0 ms and 500
            // ms, messages 1 and 2 fall due at 1200 ms and 1700 ms. Message 1 no longer matches,
            // so the animation ends at 1700 ms.
            if (msg.what == clickNum) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "animation need finish");
                }
                animaterRunning = false;
                clickNum = 0;
                // Also removes the counter view, so the next like creates a new one at the
                // button's current position.
                removeLikeClickView();
            } else if (msg.what == LIKE_MESSAGE_WHAT) {

                //长时间未收到触摸事件时重置
                if ((lastTouchMoveEventTime > 0L && System.currentTimeMillis() - lastTouchMoveEventTime > 5000L)
                        || (lastTouchMoveEventTime_2 > 0L && System.currentTimeMillis() - lastTouchMoveEventTime_2 > 30000L)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "maybe no longer receive touch event");
                    }
                    // Reached when no non-DOWN event came for over 5 s, or no event at all for
                    // over 30 s. After a DOWN alone the first timestamp is zero, so only the 30 s
                    // limit applies.
                    likeTouchListener.reset();
                } else {
                    // Passing false means a like or unlike caused by this repeat is not reported
                    // to the callback.
                    clickImpl(false);
                }
            }
        }
    };


    private boolean videoSwitch = true;//视频开关
    /**
     * Time of the latest touch event other than ACTION_DOWN; each DOWN sets it back to zero.
     */
    private long lastTouchMoveEventTime = 0;
    /**
     * Time of the latest touch event of any kind.
     */
    private long lastTouchMoveEventTime_2 = 0;

    /**
     * Copies only the builder's settings. Callback, video switch and animator attributes come
     * later through setters.
     */
    public LikeViewWrapper(Builder builder) {
        likeView = builder.likeView;
        isLike = builder.isLike;
        enableLikeTextPartView = builder.enableLikeTextPartView;
        enableTouchAnimator = builder.enableTouchAnimator;
    }

    /**
     * 链式 调用
     */
    public static class Builder {
        private View likeView;
        private boolean isLike;
        private boolean enableLikeTextPartView = true;
        private boolean enableTouchAnimator = true;

        /**
         * Throws IllegalArgumentException when no view was set. By default the counter and touch
         * animator are on and the initial state is not liked.
         */
        public LikeViewWrapper build() {
            if (likeView == null) {
                throw new IllegalArgumentException("LikeViewWrapper likeView can not be null");
            }
            return new LikeViewWrapper(this);
        }

        public Builder setEnableLikeTextPartView(boolean val) {
            this.enableLikeTextPartView = val;
            return this;
        }

        public Builder setEnableTouchAnimator(boolean val) {
            this.enableTouchAnimator = val;
            return this;
        }

        public Builder setInitLikeState(boolean val) {
            this.isLike = val;
            return this;
        }

        public Builder setView(View likeView) {
            this.likeView = likeView;
            return this;
        }
    }

    /**
     * Entry point for a real tap, so state changes made here are reported to the callback.
     */
    public void click() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "outer click: isLike = " + isLike);
        }
        clickImpl(true);
    }

    public void setAnimatorAttributes(AnimatorAttributes animatorAttributes) {
        this.animatorAttributes = animatorAttributes;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setLikeStatus(boolean val) {
        this.isLike = val;
    }

    public void setLikeView(View likeView) {
        if ((this.likeView) != null) {
            // Clearing the old view's listener stops its touches from driving this wrapper once
            // another view is bound.
            this.likeView.setOnTouchListener(null);
        }
        this.likeView = likeView;
    }

    public void setVideoSwitch(boolean val) {
        this.videoSwitch = val;
    }

    /**
     * 点击事件
     *
     * @param userClick 是否是用户点击
     */
    private void clickImpl(boolean userClick) {
        // With animation off, each call toggles and reports the state. The callback must be set
        // before the first click because it is used without a null check.
        if (shouldNotDoAnimation()) {
            isLike = !isLike;
            callback.changeLikeState(isLike);
            return;
        }
        // Three cases. Liked and still animating adds a burst; liked after the animation ended
        // unlikes; not liked starts the like with its first burst.
        if (isLike) {
            if (animaterRunning) {//点赞动画进行中，点击
                if (enableTouchAnimator) likeView.setOnTouchListener(likeTouchListener);
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "当前状态：已点赞， " + "动作：喷射动画");
                }
                startJetAnimator();
            } else {//点赞动画结束，点击
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "当前状态：已点赞， " + "动作：取消点赞");
                }
                cancelLiked(userClick);
            }
        } else {//未点赞，点击
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "当前状态：未点赞， " + "动作：开始点赞");
            }
            startLiked(userClick);
        }
        // Vibrates for 50 ms on every animated click, held-button repeats included. The
        // no-animation path returns before this line.
        vibrate(likeView.getContext());
    }

    private void cancelLiked(boolean userClick) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "cancelLiked : real = " + userClick);
        }
        isLike = false;
        // Clearing all messages removes both the delayed end message and queued repeats. The
        // immediate message then carries the current clickNum, so the handler's end branch runs at
        // once and resets the count and counter view.
        handler.removeCallbacksAndMessages(null);
        likeView.setOnTouchListener(null);
        handler.sendEmptyMessage(clickNum);
        // Internal cancels from a touch reset pass false and leave the callback alone.
        if (userClick) {
            callback.changeLikeState(false);
        }
    }

    private void startLiked(boolean userClick) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "startLiked : real = " + userClick);
        }
        isLike = true;
        // Drops any pending messages before the new animation starts from the next clickNum.
        handler.removeCallbacksAndMessages(null);
        if (enableTouchAnimator) likeView.setOnTouchListener(likeTouchListener);
        if (userClick) {
            callback.changeLikeState(true);
        }
        startJetAnimator();
    }

    @SuppressLint("MissingPermission")
    private static void vibrate(Context context) {
        // Uses the application context's vibrator. A null context or missing service skips the
        // vibration.
        if (context == null) return;
        Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            return;
        vibrator.vibrate(50);
    }

    private void startAddLike() {
        DebugLog.d(TAG, "startAddLike clickNum = " + clickNum);
        // Called on ACTION_DOWN while liked. Clearing the handler also removes the pending end
        // message, so the animation stays open during the hold; each repeated click posts a new
        // one.
        handler.removeCallbacksAndMessages(null);
        if (scheduledExecutor == null) {
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // The executor thread only posts messages, and the clicks themselves run on the main
        // thread in the handler. The first post comes after 500 ms, then one follows 133 ms after
        // each run.
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LIKE_MESSAGE_WHAT);
            }
        }, LIKE_LONG_PRESS_DELAY_TIME, LIKE_DELAY_TIME, TimeUnit.MILLISECONDS);
    }

    private void stopAddLike() {
        DebugLog.d(TAG, "stopAddLike");
        if (scheduledExecutor != null) {
            // Shutdown comes before cancelLiked so that its message clear happens after repeats
            // stop. The next hold creates a new executor.
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }

        // Every reset ends here, including a normal ACTION_UP. So releasing the button clears
        // isLike and ends the animation without telling the callback.
        cancelLiked(false); //此时不回调
    }

    private ScheduledExecutorService scheduledExecutor;

    /***
     * A 动效开关关闭或VideoSwitch设置关闭
     *
     * B 点赞资源Bitmap为空，默认关闭
     */
    public boolean shouldNotDoAnimation() {
        return shouldNotDoAnimationConditionA() || shouldNotDoAnimationConditionB();
    }

    public boolean shouldNotDoAnimationConditionA() {
        // True when the preference LIKE_DONGXIAO_SWITCH reads "1", when the video switch is off,
        // or when the boolean like_dongxiao_ab is not true. That boolean defaults to false, so an
        // unset value also turns animation off.
        return "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "LIKE_DONGXIAO_SWITCH", "-1"))
                || !videoSwitch || !SharedPreferencesFactory.get(QyContext.getAppContext(), "like_dongxiao_ab", false);
    }

    public static boolean shouldNotDoAnimationConditionB() {
        return IconResourceManager.iconBitmaps.length == 0;
    }


    /**
     * Tracks one press: the raw down position for the slop test and the down time for telling a
     * tap from a hold.
     */
    private class TouchListenerForLikeView implements View.OnTouchListener {
        private float lastX;
        private float lastY;
        private long lastTouchDownTime;

        //touch 事件回调比click和longclick事件回调更早，可作为主要触发点
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onTouch : " + event.getAction());
            }
            // Both timestamps feed the handler's stall check on repeat messages.
            lastTouchMoveEventTime_2 = System.currentTimeMillis();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchMoveEventTime = 0;
            } else {
                lastTouchMoveEventTime = System.currentTimeMillis();
            }


            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getRawX();
                lastY = event.getRawY();
                lastTouchDownTime = System.currentTimeMillis();
                // Only a liked button repeats on hold; a press on an unliked one schedules
                // nothing.
                if (isLike)
                    startAddLike();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release before the first repeat is due drops any repeat message already
                // queued. reset then stops the executor.
                if ((System.currentTimeMillis() - lastTouchDownTime) < LIKE_LONG_PRESS_DELAY_TIME) {
                    handler.removeMessages(LIKE_MESSAGE_WHAT);
                }
                reset();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Leaving the view's bounds, or moving a touch slop or more from the down point on
                // either axis, ends the hold. Local coordinates are checked against the view size,
                // and raw coordinates against the down point.
                if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()
                        || Math.abs(event.getRawX() - lastX) >= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()
                        || Math.abs(event.getRawY() - lastY) >= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "move too far");
                    }
                    reset();
                }
            } else {
                // Any other action, such as ACTION_CANCEL, also resets.
                reset();
            }

            // Returning true consumes every event this listener receives.
            return true;
        }

        void reset() {
            stopAddLike();
            lastX = 0;
            lastY = 0;
            lastTouchDownTime = 0;
        }
    }

    private TouchListenerForLikeView likeTouchListener = new TouchListenerForLikeView();

    //喷射动画应该执行的结果
    private void startJetAnimator() {
        // Capping at Integer.MAX_VALUE keeps the count from wrapping to a negative value, which
        // could match the repeat message's what.
        animaterRunning = true;
        if (clickNum < Integer.MAX_VALUE) {
            clickNum++;
        }
        // The like view's context must be an Activity, since it is cast here and again when the
        // counter is added or removed.
        ParticleSystem particleSystem = new ParticleSystem((Activity) likeView.getContext(),
                animatorAttributes.getMaxParticles(), IconResourceManager.iconBitmaps, jetDuration.longValue());
        particleSystem.setScaleRange(animatorAttributes.getMinScale(), animatorAttributes.getMaxScale()); //大小
        particleSystem.setSpeedModuleAndAngleRange(animatorAttributes.getSpeedMin(), animatorAttributes.getSpeedMax(), animatorAttributes.getMinAngle(), animatorAttributes.getMaxAngle()); //速度和喷射角度
        particleSystem.setSpeedModifier(animatorAttributes.isRandomPath()); //是否固定速度
        particleSystem.setBoomOut(animatorAttributes.getMillsecondBeforeEndBoomOut(), new DecelerateInterpolator()); //爆发
        particleSystem.setFadeOut(animatorAttributes.getMillsecondBeforeEndFadeOut(), new AccelerateInterpolator());//渐隐
        particleSystem.oneShot(likeView, animatorAttributes.getNumParticles(), new DecelerateInterpolator());


        //是否动画开关
        if (enableLikeTextPartView) {
            if (likeAnimationTextPartView == null) {//用了才加载
                createLikeAnimationTextPartView();
            }
            // The counter shows clickNum. Burst 1 draws nothing, and from the second burst on it
            // shows 2, 3 and so on.
            likeAnimationTextPartView.updateView(clickNum);
            // Moved to the front of its parent so views added later do not cover it.
            likeAnimationTextPartView.getParent().bringChildToFront(likeAnimationTextPartView);
        }

        // Using the new count as what makes every earlier end message stale, so the animation ends
        // 1200 ms after the last burst.
        handler.sendEmptyMessageDelayed(clickNum, jetDuration);

    }

    /**
     * 创建数字+1动画
     */
    private void createLikeAnimationTextPartView() {
        // The counter's right edge sits 45 dp right of the button's center but at least 10 dp from
        // the screen edge, and its top is 90 dp above the button's top. With 45 dp as 135 px on a
        // 1080 px screen and the center at x 900: 1080 - 900 - 135 = 45 px, above the 30 px floor,
        // so 45 px is used.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPixel(67.5f));
        //获取点赞按钮的位置，通过这个来调整+的位置
        int[] loc = new int[2];
        likeView.getLocationOnScreen(loc);
        int likeLeftX = loc[0] + likeView.getWidth() / 2;
        int likeLeftY = loc[1];
        //一直为右上方左右
        params.rightMargin = Math.max(ScreenCompat.getScreenWidth() - likeLeftX - DensityUtils.dpToPixel(45.0f), DensityUtils.dpToPixel(10.0f));
        params.topMargin = likeLeftY - DensityUtils.dpToPixel(90.0f);
        params.leftMargin = DensityUtils.dpToPixel(10.0f);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        likeAnimationTextPartView = new LikeAnimationTextPartView(likeView.getContext());
        // The counter is added to the activity's content frame, and the on-screen coordinates are
        // used directly as margins inside it.
        Activity activity = (Activity) likeView.getContext();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(likeAnimationTextPartView, params);
    }

    /**
     * 移除数字+1动画
     */
    private void removeLikeClickView() {
        // Clearing the field lets the next burst create and place a new counter.
        if (likeAnimationTextPartView != null) {
            Activity activity = (Activity) likeView.getContext();
            ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(likeAnimationTextPartView);
            likeAnimationTextPartView = null;
        }
    }


    /**
     * Receives the new state after real taps and after every tap while animation is off.
     */
    public interface Callback {
        void changeLikeState(boolean isLike);
    }

}
