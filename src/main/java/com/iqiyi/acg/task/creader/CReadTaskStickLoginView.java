/*
 * A logged-out variant of the reading-task view that shows a reward icon with a bouncing scale-in
 * and two one-shot animated images, and forwards taps to the callback. It sends onReady to the
 * callback once both images count as ready. That happens when each animated image loads or after a
 * one-second fallback, whichever comes first.
 */
package com.iqiyi.acg.task.creader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.task.creader.bean.CReaderTask;
import com.iqiyi.acg.task.creader.contract.ReadTaskView;

import javax.annotation.Nullable;

public class CReadTaskStickLoginView extends FrameLayout implements ReadTaskView {

    /**
     * Never changed here, so every tap reports true to the callback.
     */
    private boolean loggedIn = true;

    private Animator entryAnimator;
    private DraweeController radarController, starsController;

    private View rootView;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onClick(v, loggedIn);
            }
        }
    };

    private TextView coinNotifyText;
    private TextView progressText;
    private TextView taskNotifyText;
    private ImageView rewardBg;

    private AnimationCallback callback;

    /**
     * Readiness flags for the two animated images; allReady records whether onReady has already
     * been sent.
     */
    private boolean radarReady = false;
    private boolean starsReady = false;
    private boolean allReady = false;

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

    @Override
    public void setAnimationCallback(AnimationCallback callback) {
        this.callback = callback;
        // A callback set after readiness is told at once, since checkAllReady only fires on the
        // transition.
        if (callback != null && allReady) {
            this.callback.onReady();
        }
    }

    @Override
    public void showTaskProgress(int taskIndex, int taskTotal, CReaderTask task, ReadTaskView.CloseListener closeListener) {

    }

    @Override
    public void resetRewardScale() {
        // Restores full size, undoing the 0.01 starting scale from createEntryAnimator when the
        // entry animation is not replayed.
        View rewardContainer = findViewById(R.id.reward_container);
        rewardContainer.setScaleX(1.0f);
        rewardContainer.setScaleY(1.0f);
    }

    @Override
    public void setClickEnabled(boolean enable) {

    }

    private void initViews(Context context) {
        // Inflated without attaching so it can be added with wrap-content params; the root takes
        // the clicks.
        rootView = LayoutInflater.from(context).inflate(R.layout.creader_task_stick_login, this, false);
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, rootLayoutParams);
        rootView.setOnClickListener(clickListener);

        coinNotifyText = (TextView) findViewById(R.id.creader_task_reward_energy_coin_notify);
        progressText = (TextView) findViewById(R.id.task_progress);
        taskNotifyText = findViewById(R.id.task_notify);
        rewardBg = findViewById(R.id.reward_bg);
        rewardBg.setImageResource(R.drawable.creader_task_unlogin);

        // Created after the views are inflated, since each looks up its own child view.
        entryAnimator = createEntryAnimator();
        radarController = createRadarController();
        starsController = createStarsController();


        // Fallback: one second after construction both images are treated as ready even if they
        // have not loaded.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                radarReady = true;
                starsReady = true;
                checkAllReady();
            }
        }, 1000);
    }

    private void checkAllReady() {
        // onReady fires only when allReady goes from false to true; once true, later image loads
        // change nothing.
        boolean myReady = radarReady && starsReady;
        if (myReady != allReady) {
            allReady = myReady;
            if (callback != null && allReady) {
                callback.onReady();
            }
        }
    }

    @Override
    public void startAnimations() {
        // getAnimatable() is null until the image has loaded, so an image not yet loaded is
        // skipped while the others still start.
        try {
            entryAnimator.start();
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
    public void startRewardAnimation(boolean enable) {

    }

    /**
     * @return 奖励图标的入场缩放动画
     */
    private Animator createEntryAnimator() {
        View rewardContainer = findViewById(R.id.reward_container);
        // Starts almost invisible so the icon does not flash at full size before the animation
        // runs.
        rewardContainer.setScaleX(0.01f);
        rewardContainer.setScaleY(0.01f);

        // Scales around a point 28 dp across and 56 dp down, converted to pixels for the device
        // density.
        rewardContainer.setPivotY(DensityUtil.dp2px(getContext(), 56));
        rewardContainer.setPivotX(DensityUtil.dp2px(getContext(), 28));

        final AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rewardContainer, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rewardContainer, "scaleY", 0.0f, 1.0f);

        // Both axes grow from 0 to 1 together with a bounce at the end, using the default animator
        // duration.
        set.setInterpolator(new BounceInterpolator());
        set.play(animatorY).with(animatorX);
        return set;
    }

    private DraweeController createRadarController() {
        SimpleDraweeView view = findViewById(R.id.reward_radar);
        Uri source = UriUtil.getUriForResourceId(R.drawable.creader_task_radar);
        // Loads the animated drawable resource through Fresco; the listener runs when the final
        // image is set.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(source).setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                onImageLoaded(id, (ImageInfo) imageInfo, anim);
            }

            public void onImageLoaded(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                // Only an animated result counts as ready; its backend is wrapped so it plays a
                // single loop instead of its own loop count.
                if (anim instanceof AnimatedDrawable2) {
                    final AnimatedDrawable2 drawable = (AnimatedDrawable2) anim;
                    radarReady = true;
                    checkAllReady();
                    drawable.setAnimationBackend(new AnimationBackendDelegate(drawable.getAnimationBackend()) {
                        @Override
                        public int getLoopCount() {
                            return 1;
                        }
                    });
                }
            }
        }).build();
        view.setController(controller);
        // Returns the controller now held by the view, which startAnimations asks for the
        // animatable.
        return view.getController();
    }

    private DraweeController createStarsController() {
        SimpleDraweeView view = findViewById(R.id.reward_stars);
        Uri source = UriUtil.getUriForResourceId(R.drawable.creader_task_stars);
        // Same as the radar controller but for the stars image, setting starsReady.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(source).setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                onImageLoaded(id, (ImageInfo) imageInfo, anim);
            }

            public void onImageLoaded(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (anim instanceof AnimatedDrawable2) {
                    starsReady = true;
                    checkAllReady();
                    AnimatedDrawable2 drawable = (AnimatedDrawable2) anim;
                    drawable.setAnimationBackend(new AnimationBackendDelegate(drawable.getAnimationBackend()) {
                        @Override
                        public int getLoopCount() {
                            return 1;
                        }
                    });
                }
            }
        }).build();
        view.setController(controller);
        return view.getController();
    }
}
