/*
 * Draws the logged-in reading task pin: a progress label, a status label, a reward background, and
 * Fresco radar and stars images driven by three property animators. bindTask picks a background
 * level from the task's reward type. It then shows either a countdown or, for a finished task, the
 * reward animation, a top toast and, 3 s later, the completion callback. onReady goes to the
 * action listener once both animated images have loaded, or after a 1 s fallback. Clicks reach the
 * action listener only while clickEnabled is true.
 */
package com.iqiyi.acg.task.creader.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.creader.bean.CReaderTask;
import com.iqiyi.commonwidget.common.AcgTopToastDialog;

import javax.annotation.Nullable;

public class CReadTaskStickAnimateView extends FrameLayout implements ReadTaskStickPinContract{
    private View rootView;
    private TextView coinNotifyText;
    private TextView progressText;
    private TextView notifyText;
    private ImageView rewardBg;
    private Animator showAnimator;//弹出消失动画
    private Animator shakeAnimator;//摇晃动画
    private Animator bounceAnimator;//缩放弹出动画
    private ReadTaskStickPinListeners.ActionListener animationCallback;
    /**
     * Set by the host to block clicks while its progress dialog opens.
     */
    private boolean clickEnabled = true;

    public CReadTaskStickAnimateView(Context context) {
        this(context, null);
    }

    public CReadTaskStickAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReadTaskStickAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Pending completion post, kept so that a newer finished bind can cancel it before posting
     * again.
     */
    private Runnable hideRunnable;


    // 创建主动画
    private Animator createMainAnimator() {
        // The coin notify text is the target of this sequence.
        View target = findViewById(R.id.creader_task_reward_energy_coin_notify);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0, 1f);
        // Timing: the scale from 0 to 1, the rise from 0 to -50 px and the shake all start at 0 ms
        // with the default 300 ms length.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(target, "translationY", 0f, -50f);

        // Starts at 300 ms and takes 500 ms to return the text to its resting height.
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(target, "translationY", -50f, 0f);
        translationY2.setDuration(500);

        // At 3800 ms this snaps scaleX to 0 with no duration, which hides the text.
        ObjectAnimator move2 = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0f);
        move2.setDuration(0);

        ObjectAnimator shake = ObjectAnimator.ofFloat(findViewById(R.id.reward_container), "translationX", 0, 10);
        // CycleInterpolator(3) swings the container between +10 and -10 px three times and ends at
        // 0.
        shake.setInterpolator(new CycleInterpolator(3));

        AnimatorSet set = new AnimatorSet();
        set.play(move2).after(3800);
        set.play(translationY2).after(300);
        set.play(scaleY).with(translationY).with(scaleX).with(shake);
        return set;
    }

    // 创建摇晃动画
    private Animator createShakeAnimator() {
        // The same shake on its own, played for rewards other than score.
        ObjectAnimator shake = ObjectAnimator.ofFloat(findViewById(R.id.reward_container), "translationX", 0, 10);
        shake.setInterpolator(new CycleInterpolator(3));
        AnimatorSet set = new AnimatorSet();
        set.play(shake);
        return set;
    }

    // 缩放弹出动画
    private Animator createBounceAnimator() {
        View target = findViewById(R.id.reward_container);
        // Starts nearly invisible until the bounce runs; the pivot at 28dp by 56dp is the point
        // the container grows from.
        target.setScaleX(0.01f);
        target.setScaleY(0.01f);
        target.setPivotY(DensityUtils.dip2px(getContext(), 56));
        target.setPivotX(DensityUtils.dip2px(getContext(), 28));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0, 1f);

        AnimatorSet set = new AnimatorSet();
        set.play(scaleY).with(scaleX);
        // Set on the AnimatorSet, so the bounce applies to both scale children.
        set.setInterpolator(new BounceInterpolator());
        return set;
    }

    private DraweeController radarController;
    private DraweeController starsController;
    /**
     * Set by the image listeners or by the 1 s fallback; nothing in this view sets them back to
     * false.
     */
    private boolean radarLoaded = false;
    private boolean starsLoaded = false;
    /**
     * Records that onReady has already fired, so checkReady does not repeat it.
     */
    private boolean readyNotified = false;


    // 雷达动画
    private DraweeController setupRadar() {
        SimpleDraweeView draweeView = findViewById(R.id.reward_radar);
        Uri uri = UriUtil.getUriForResourceId(R.drawable.creader_task_radar);
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // Only an AnimatedDrawable2 counts as loaded; any other result leaves the
                        // flag for the fallback. The backend override plays the radar animation
                        // once per start.
                        if (animatable instanceof AnimatedDrawable2){
                            AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2)animatable;
                            radarLoaded = true;
                            checkReady();
                            animatedDrawable2.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(animatedDrawable2.getAnimationBackend()) {
                                @Override
                                public int getLoopCount() {
                                    return 1;
                                }
                            });
                        }
                    }
                })
                .build());
        return draweeView.getController();
    }

    // 闪闪动画
    private DraweeController setupStars() {
        SimpleDraweeView draweeView = findViewById(R.id.reward_stars);
        Uri uri = UriUtil.getUriForResourceId(R.drawable.creader_task_stars);
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // Same rule as the radar: loaded only for an AnimatedDrawable2, which is
                        // then limited to one loop.
                        if (animatable instanceof AnimatedDrawable2){
                            starsLoaded = true;
                            checkReady();
                            AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2)animatable;
                            animatedDrawable2.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(animatedDrawable2.getAnimationBackend()) {
                                @Override
                                public int getLoopCount() {
                                    return 1;
                                }
                            });
                        }
                    }
                })
                .build());
        return draweeView.getController();
    }

    //检查状态
    private void checkReady(){
        // Fires onReady only on the change from not ready to ready; since the flags are never
        // cleared, that happens at most once.
        boolean ready = this.radarLoaded && this.starsLoaded;
        if (ready != this.readyNotified){
            this.readyNotified = ready;
            if (animationCallback != null && ready){
                this.animationCallback.onReady();
            }
        }
    }

    //重置缩放值
    @Override
    public void resetScale(){
        // Undoes the bounce animator's 0.01 start scale, so the pin shows at full size without the
        // animation.
        View target = findViewById(R.id.reward_container);
        target.setScaleX(1.0f);
        target.setScaleY(1.0f);
    }

    @Override
    public void setClickEnabled(boolean enable) {
        this.clickEnabled = enable;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (animationCallback != null && clickEnabled) {
                // Passes rewardEmpty, which is true when the last bind had no task.
                animationCallback.onAction(view, rewardEmpty);
            }
        }
    };

    /**
     * Starts true, so a click before any bind reports an empty reward.
     */
    private boolean rewardEmpty = true;

    /**
     * 绑定数据
     *
     * @param index   当前任务下标
     * @param total   总任务数
     * @param task    任务详情
     * @param reportCb 完成回执回调
     */
    @Override
    public void bindTask(int index, int total, CReaderTask task, final ReadTaskStickPinListeners.CompletionListener reportCb) {
        if (task != null) {
            // score maps to level 0, freeChapter to 1 and funVip to 2; any other type keeps the
            // previous level.
            if (TextUtils.equals("score", task.mRewardType)) {
                this.rewardBg.setImageLevel(0);
            } else if (TextUtils.equals("freeChapter", task.mRewardType)) {
                this.rewardBg.setImageLevel(1);
            } else if (TextUtils.equals("funVip", task.mRewardType)) {
                this.rewardBg.setImageLevel(2);
            }
            // index is zero-based: index 2 of 5 gives 任务3/5, and index 5 of 5 gives min(5, 6) = 5,
            // so 任务5/5.
            int ind = Math.min(total, index + 1);
            this.progressText.setText("任务"+ind+"/"+total);
            rewardEmpty = false;
            // A task that is neither waiting nor ongoing is treated as finished and gets the
            // reward path.
            if (task.isWaiting() || task.isOnGoing()) {
                notifyText.setText(task.getTimeCountString());
            } else {
                this.coinNotifyText.setText(task.getCoinRewardNotify());

                // A score reward plays the coin pop animation; any other reward plays only the
                // shake.
                this.playRewardAnimation(TextUtils.equals("score", task.mRewardType));

                Activity activity = findActivity(this);
                // The toast is shown only when the context chain contains an Activity.
                if (activity != null) {
                    AcgTopToastDialog.create(((FragmentActivity) activity), task.getRewardNotify()).display();
                }
                // Cancels a previous pending completion, so repeated finished binds report once, 3
                // s after the latest.
                if (null != hideRunnable) {
                    removeCallbacks(hideRunnable);
                }
                this.notifyText.setText("领奖");
                // The runnable is stored as it is posted, so the next finished bind can cancel it.
                postDelayed(hideRunnable = () -> {
                    if (reportCb != null) {
                        reportCb.onComplete();
                    }
                }, 3000);
            }
        } else {
            rewardEmpty = true;
            // No task: a positive total means all tasks are done, e.g. total 4 shows 任务4/4;
            // otherwise placeholders are shown.
            if (total > 0) {
                progressText.setText("任务"+total+"/"+total);
                this.notifyText.setText("已完成");
            }else {
                progressText.setText("任务--/--");
                this.notifyText.setText("--:--");
            }
        }
    }

    @Override
    public void startAnimations() {
        // getAnimatable() is null until the image has loaded, so an image not yet loaded is
        // skipped while the others still start.
        try {
            // The bounce grows the container from 0.01 to full size; any exception is caught and
            // printed.
            this.bounceAnimator.start();
            Animatable radarAnim = this.radarController.getAnimatable();
            if (radarAnim != null) {
                radarAnim.start();
            }
            Animatable starsAnim = this.starsController.getAnimatable();
            if (starsAnim != null) {
                starsAnim.start();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void playRewardAnimation(boolean coinRewardType) {
        try {
            // getAnimatable is null before the image loads; the resulting exception is caught, and
            // the animator below still runs.
            this.starsController.getAnimatable().start();
        } catch (Exception e){
            e.printStackTrace();
        }
        if (coinRewardType) {
            showAnimator.start();
        } else {
            shakeAnimator.start();
        }
    }

    /**
     * Same walk as the host's AppCompatActivity lookup, but stops at any Activity.
     */
    public static Activity findActivity(View view){
        Context context = view.getContext();
        while (context instanceof ContextWrapper){
            if (context instanceof Activity){
                return (Activity)context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void initViews(Context context) {
        // Inflated without attaching, then added with wrap_content size.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_creader_task_reward, this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, params);

        rootView.setOnClickListener(clickListener);

        coinNotifyText = findViewById(R.id.creader_task_reward_energy_coin_notify);
        progressText = findViewById(R.id.task_progress);
        notifyText = findViewById(R.id.task_notify);
        rewardBg = findViewById(R.id.reward_bg);
        // The animators are built after the lookups because they locate their targets with
        // findViewById, and the bounce setup also shrinks the container right away.
        showAnimator = createMainAnimator();
        shakeAnimator = createShakeAnimator();
        bounceAnimator = createBounceAnimator();
        radarController = setupRadar();
        starsController = setupStars();
        // Fallback: after 1 s both images count as loaded, so readiness does not wait on Fresco
        // beyond that delay.
        postDelayed(()->{
            radarLoaded = true;
            starsLoaded = true;
            checkReady();
        },1000);
    }

    @Override
    public void setAnimationCallback(ReadTaskStickPinListeners.ActionListener callback){
        this.animationCallback = callback;
        // A listener set after readiness gets onReady at once, because checkReady will not fire it
        // again.
        if (callback != null && readyNotified){
            callback.onReady();
        }
    }
}
