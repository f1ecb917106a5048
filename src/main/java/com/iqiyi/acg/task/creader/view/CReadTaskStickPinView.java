/*
 * Floating reading-task badge that shows task progress with a countdown or claim label, and plays
 * pop-in, shake, coin-notify and one-shot animated-image effects. The constructor runs initViews,
 * which builds every animator and both Fresco controllers up front, so later calls only start
 * them. Readiness of the two animated images is tracked in shared flags and reported once to the
 * ActionListener through onAnimationReady. That happens either when both images decode or after a
 * one-second fallback. updateTask sets the texts and taskEmpty, which the click handler passes to
 * onRewardClick; clicks are ignored while setClickEnabled(false) is in effect.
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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.creader.bean.CReaderTask;
import com.iqiyi.commonwidget.common.AcgTopToastDialog;

import javax.annotation.Nullable;

public class CReadTaskStickPinView extends FrameLayout implements ReadTaskStickPinContract {
    private View rootView;
    private TextView coinNotifyText;
    private TextView progressText;
    private TextView notifyText;
    private ImageView rewardBgImage;

    private Animator coinNotifyAnimator;
    private Animator shakeAnimator;
    private Animator rewardEnterAnimator;
    private DraweeController radarController;
    private DraweeController starsController;

    private boolean clickEnabled = true;
    /**
     * Starts true, so a click before the first updateTask reports no current task; updateTask sets
     * it false only when it is given a non-null task.
     */
    private boolean taskEmpty = true;
    private Runnable delayedRunnable;

    /**
     * Receives both the click events and the one-time ready signal; it may be set before or after
     * the images finish loading, see setAnimationCallback.
     */
    private ReadTaskStickPinListeners.ActionListener animationCallback;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks do nothing when no callback is set or clicks are disabled; taskEmpty tells
            // the handler whether a task is currently shown.
            if(animationCallback != null && clickEnabled) {
                animationCallback.onRewardClick(v, taskEmpty);
            }
        }
    };

    public CReadTaskStickPinView(Context context) {
        this(context, null);
    }

    public CReadTaskStickPinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReadTaskStickPinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void setClickEnabled(boolean enable) {
        clickEnabled = enable;
    }

    @Override
    public void startEnterAnimation() {
        //动画
        try {
            // getAnimatable() is null until the animated image is set, so an image not yet set
            // is skipped while the others still start.
            rewardEnterAnimator.start();
            Animatable radarAnim = radarController.getAnimatable();
            if (radarAnim != null) {
                radarAnim.start();
            }
            Animatable starsAnim = starsController.getAnimatable();
            if (starsAnim != null) {
                starsAnim.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetScale() {
        //恢复scale 1
        View container = findViewById(R.id.reward_container);
        // Jumps straight to full size, skipping the bounce of rewardEnterAnimator, whose starting
        // scale is 0.01.
        container.setScaleX(1);
        container.setScaleY(1);
    }

    @Override
    public void updateTask(int finishedCount, int taskCount, CReaderTask curTask, ReadTaskStickPinListeners.CompletionListener listener) {
        //文案显示，标记任务完成、开始、重置
        if(curTask != null) {
            // The background drawable level picks the reward artwork: score is 0, freeChapter 1
            // and funVip 2; any other type leaves the previous level in place.
            if(TextUtils.equals("score", curTask.mRewardType)) {
                rewardBgImage.setImageLevel(0);
            } else if(TextUtils.equals("freeChapter", curTask.mRewardType)) {
                rewardBgImage.setImageLevel(1);
            } else if(TextUtils.equals("funVip", curTask.mRewardType)) {
                rewardBgImage.setImageLevel(2);
            }

            // Shows the task being worked on as one past the finished count, capped at the total:
            // 2 of 3 finished gives 任务3/3, and 3 of 3 also gives 3/3 rather than 4/3.
            int current = Math.min(finishedCount + 1, taskCount);
            progressText.setText("任务"+  current + "/"+ taskCount);
            taskEmpty = false;

            // Waiting or ongoing tasks show their countdown text; any other state is treated as
            // finished and waiting to be claimed.
            if(curTask.isWaiting() || curTask.isOnGoing()) {
                //任务未完成
                notifyText.setText(curTask.getTimeCountString());
            } else {
                //任务完成待领取
                coinNotifyText.setText(curTask.getCoinRewardNotify());

                // The toast needs the hosting activity, found by unwrapping the view's context;
                // with no activity the toast is skipped and the rest still runs.
                Activity ownerActivity = getActivity(this);
                if (null != ownerActivity) {
                    AcgTopToastDialog.create((FragmentActivity)ownerActivity, curTask.getRewardNotify()).showToast();
                }

                // Cancels the pending callback from an earlier completion, so repeated updates
                // restart the three-second wait and onDelayFinished fires once, for the latest
                // update.
                if(delayedRunnable != null) {
                    CReadTaskStickPinView.this.removeCallbacks(delayedRunnable);
                }
                notifyText.setText("领奖");
                // The lambda is stored in delayedRunnable before posting so that the next
                // completion can cancel it; with a null listener it does nothing.
                CReadTaskStickPinView.this.postDelayed(delayedRunnable = () -> {
                    if(listener != null) {
                        listener.onDelayFinished();
                    }
                }, 3000L);
            }
        } else {
            //没有任务，任务全部完成
            taskEmpty = true;
            // With no current task, a positive taskCount means every task is done; zero tasks
            // shows placeholders.
            if(taskCount > 0) {
                progressText.setText("任务"+ taskCount + "/"+ taskCount);
                notifyText.setText("已完成");
            } else {
                progressText.setText("任务--/--");
                notifyText.setText("--:--");
            }
        }
    }

    @Override
    public void playRewardAnimation(boolean showNotify) {
        //动画
        try {
            // If the stars image has not been set yet, getAnimatable returns null and the
            // exception is caught and printed, so the coin or shake animation below still plays.
            starsController.getAnimatable().start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // showNotify chooses the coin pop-up sequence, which includes its own shake; otherwise
        // only the shake runs.
        if(showNotify) {
            coinNotifyAnimator.start();
        } else {
            shakeAnimator.start();
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity appears; a chain
     * that ends in a context that is not a wrapper yields null.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Until we hit the Application object.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }


    private void initViews(Context context) {
        // Inflated with attachToRoot false and then added with explicit wrap_content params, which
        // replace the params generated from this root.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_creader_task_reward, this, false);
        addView(rootView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The findViewById calls below and in the animator builders search this FrameLayout, so
        // they rely on the addView above having run first.
        rootView.setOnClickListener(clickListener);
        coinNotifyText = (TextView) findViewById(R.id.creader_task_reward_energy_coin_notify);
        progressText = (TextView) findViewById(R.id.task_progress);
        notifyText = (TextView) findViewById(R.id.task_notify);
        rewardBgImage = (ImageView) findViewById(R.id.reward_bg);

        // createRewardContainerAnimator also shrinks the container to 0.01 scale at once, so the
        // badge stays nearly invisible until startEnterAnimation or resetScale.
        coinNotifyAnimator = createCoinNotifyAnimator();
        shakeAnimator = createShakeAnimator();
        rewardEnterAnimator = createRewardContainerAnimator();
        radarController = createRadarController();
        starsController = createStarsController();

        // Fallback: after this delay both images count as loaded even if Fresco never delivered an
        // animated drawable, so readiness is still reported.
        CReadTaskStickPinView.this.postDelayed(() -> {
            radarLoaded = true;
            starsLoaded = true;
            checkAnimationsReady();
        }, 1000L);
    }

    /**
     * Set by the Fresco callbacks or by the fallback and never cleared, so readiness is reported
     * at most once per view.
     */
    private boolean radarLoaded = false;
    private boolean starsLoaded = false;
    private boolean animationsReady = false;

    /**
     * 检查所有动画资源是否加载完成
     */
    private void checkAnimationsReady() {
        // Notifies only on the change from false to true, so a second image callback or the later
        // fallback does not raise onAnimationReady again.
        boolean ready = radarLoaded && starsLoaded;
        if(ready != animationsReady) {
            animationsReady = ready;
            if (animationCallback != null && ready) {
                animationCallback.onAnimationReady();
            }
        }
    }

    @Override
    public void setAnimationCallback(ReadTaskStickPinListeners.ActionListener listener) {
        this.animationCallback = listener;
        // A listener attached after readiness is told at once, so it cannot miss the one-time
        // signal.
        if(listener != null && animationsReady) {
            listener.onAnimationReady();
        }
    }

    private Animator createCoinNotifyAnimator() {
        View notifyText = findViewById(R.id.creader_task_reward_energy_coin_notify);

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(notifyText, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(notifyText, "scaleY", 0.0f, 1.0f);

        ObjectAnimator up = ObjectAnimator.ofFloat(notifyText, "translationY", 0.0f, -50.0f);
        ObjectAnimator down = ObjectAnimator.ofFloat(notifyText, "translationY", -50.0f, 0.0f);

        down.setDuration(500);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(notifyText, "scaleX", 1.0f, 0.0f);
        scaleX2.setDuration(0);

        ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.reward_container), "translationX", 0f, 10f);
        // CycleInterpolator(3) maps the 0 to 10 range onto three sine cycles, so the container
        // swings between -10 and +10 px three times and ends at 0.
        anim.setInterpolator(new CycleInterpolator(3));

        // Timeline with the default 300 ms durations: at 0 the label grows from zero scale while
        // rising 50 px and the container shakes; from 300 to 800 ms the label falls back; at 3800
        // ms scaleX jumps to 0, hiding the label.
        set.play(scaleX2).after(3800);
        set.play(down).after(300);
        set.play(scaleY1).with(up).with(scaleX1).with(anim);

        return set;
    }
    private Animator createShakeAnimator() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.reward_container), "translationX", 0f, 10f);
        // Same three-cycle shake as in createCoinNotifyAnimator, without the label.
        anim.setInterpolator(new CycleInterpolator(3));

        set.play(anim);
        return set;
    }

    private Animator createRewardContainerAnimator() {
        View container = findViewById(R.id.reward_container);
        container.setScaleX(0.01F);
        container.setScaleY(0.01F);

        // Scaling grows from a point 28 dp right of and 56 dp below the container's top-left
        // corner, converted to pixels for the screen density.
        container.setPivotY(ScreenUtils.dipToPx(getContext(), 56));
        container.setPivotX(ScreenUtils.dipToPx(getContext(), 28));

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(container, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(container, "scaleY", 0.0f, 1.0f);

        // The interpolator set on the AnimatorSet applies to both scale animators and gives the
        // landing bounce.
        set.setInterpolator(new BounceInterpolator());
        set.play(scaleY1).with(scaleX1);

        return set;
    }

    private DraweeController createRadarController() {
        // The controller is attached to the drawee view and then read back, so startEnterAnimation
        // can start its animatable once the image is set.
        DraweeView<GenericDraweeHierarchy> view = (SimpleDraweeView) findViewById(R.id.reward_radar);

        Uri uri = UriUtil.getUriForResourceId(R.drawable.creader_task_radar);
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable animatable) {
                        // Only an animated result marks the radar as loaded; a static image leaves
                        // readiness to the one-second fallback.
                        if (animatable instanceof AnimatedDrawable2) {
                            AnimatedDrawable2 drawable = (AnimatedDrawable2)animatable;
                            radarLoaded = true;
                            checkAnimationsReady();

                            // Wrapping the backend with getLoopCount 1 makes the animation play
                            // once per start call instead of using the loop count stored in the
                            // image.
                            drawable.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(drawable.getAnimationBackend()) {
                                @Override
                                public int getLoopCount() {
                                    return 1;
                                }
                            });
                        }
                    }
                }).build());

        return view.getController();
    }

    private DraweeController createStarsController() {
        DraweeView<GenericDraweeHierarchy> view = (SimpleDraweeView) findViewById(R.id.reward_stars);

        Uri uri = UriUtil.getUriForResourceId(R.drawable.creader_task_stars);
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable ImageInfo imageInfo,
                            @Nullable Animatable animatable) {
                        // Same handling as the radar controller: an animated result marks the
                        // stars as loaded and is limited to one loop per start.
                        if (animatable instanceof AnimatedDrawable2) {
                            starsLoaded = true;
                            checkAnimationsReady();

                            AnimatedDrawable2 drawable = (AnimatedDrawable2)animatable;

                            drawable.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(drawable.getAnimationBackend()) {
                                @Override
                                public int getLoopCount() {
                                    return 1;
                                }
                            });
                        }
                    }
                }).build());

        return view.getController();
    }
}
