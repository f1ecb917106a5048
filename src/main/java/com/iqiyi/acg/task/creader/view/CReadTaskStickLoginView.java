/*
 * Draws the pin for users who are not logged in: a fixed background image, a pop-in scale
 * animation, and the same radar and stars Fresco animations as the logged-in pin. Task binding,
 * the reward animation and click toggling do nothing, so no task data is ever shown. Readiness
 * follows the same rule as the logged-in view: once both animated images have loaded, or after a 1
 * s fallback, onReady fires once. Every click goes to the action listener, which in the pinned
 * layout opens the login page while the user is still logged out.
 */
package com.iqiyi.acg.task.creader.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

import javax.annotation.Nullable;

/**
 * 未登录状态下的任务视图。
 */

public class CReadTaskStickLoginView extends FrameLayout implements ReadTaskStickPinContract {

    private View rootView;
    private ImageView rewardBg;

    private ReadTaskStickPinListeners.ActionListener animationCallback;

    private boolean clickEnabled = true;

    public CReadTaskStickLoginView(Context context) {
        this(context, null);
    }

    public CReadTaskStickLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CReadTaskStickLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    // 创建开始动画
    private Animator createScaleAnimator() {
        View target = findViewById(R.id.reward_container);
        target.setScaleX(0.01f);
        target.setScaleY(0.01f);
        // The container starts at 0.01 scale and grows from the point 28dp by 56dp, so it stays
        // nearly invisible until startAnimations.
        target.setPivotY(DensityUtils.dip2px(getContext(), 56));
        target.setPivotX(DensityUtils.dip2px(getContext(), 28));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.play(scaleY).with(scaleX);
        // The interpolator on the set applies the bounce to both scale axes.
        set.setInterpolator(new BounceInterpolator());
        return set;
    }

    private DraweeController radarController;
    private DraweeController starsController;
    private boolean radarLoaded = false;
    private boolean starsLoaded = false;
    /**
     * Set once onReady has fired; the loaded flags are never cleared, so it fires at most once.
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
                        // Only an AnimatedDrawable2 marks the radar loaded, and it is limited to a
                        // single loop per start.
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
                        // Same rule for the stars: loaded only for an AnimatedDrawable2, then
                        // played one loop per start.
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
        // onReady fires only on the change to ready and only if a listener is already set.
        boolean ready = this.radarLoaded && this.starsLoaded;
        if (ready != this.readyNotified){
            this.readyNotified = ready;
            if (animationCallback != null && ready){
                this.animationCallback.onReady();
            }
        }
    }



    @Override
    public void setAnimationCallback(ReadTaskStickPinListeners.ActionListener callback){
        this.animationCallback = callback;
        // A listener registered after readiness is told at once, since checkReady will not fire
        // again.
        if (callback != null && readyNotified){
            callback.onReady();
        }
    }


    @Override
    public void bindTask(int index, int total, CReaderTask task, ReadTaskStickPinListeners.CompletionListener reportCb) {
        // 啥也不做
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (animationCallback != null) {
                // Passes clickEnabled, which stays true because setClickEnabled ignores its
                // argument.
                animationCallback.onAction(view, clickEnabled);
            }
        }
    };

    @Override
    public void playRewardAnimation(boolean coinRewardType) {
        // 啥也不做
    }

    @Override
    public void setClickEnabled(boolean enable) {
        // 啥也不做
    }

    private void initViews(Context context) {
        // Uses the logged-out layout; only reward_bg, reward_container and the two drawee views
        // are looked up from it.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_creader_task_reward_unlogin, this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, params);

        rootView.setOnClickListener(clickListener);

        rewardBg = findViewById(R.id.reward_bg);
        // A fixed image, since no task is ever bound to change it.
        rewardBg.setImageResource(R.drawable.creader_task_unlogin);
        scaleInAnimator = createScaleAnimator();
        radarController = setupRadar();
        starsController = setupStars();
        // After 1 s both images count as loaded, so onReady does not wait on Fresco beyond that
        // delay.
        postDelayed(()->{
            radarLoaded = true;
            starsLoaded = true;
            checkReady();
        },1000);
    }

    /**
     * Has no initializer, so the value assigned in initViews during construction stands.
     */
    private Animator scaleInAnimator;

    @Override
    public void startAnimations() {
        // getAnimatable() is null until the image has loaded, so an image not yet loaded is
        // skipped while the others still start.
        try {
            // Pops the container in from 0.01 scale; images not yet loaded are skipped, and
            // exceptions are caught and printed.
            this.scaleInAnimator.start();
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

    //重置缩放值
    @Override
    public void resetScale(){
        View target = findViewById(R.id.reward_container);
        // Restores full size so the pin shows without running the pop-in.
        target.setScaleX(1.0f);
        target.setScaleY(1.0f);
    }
}
