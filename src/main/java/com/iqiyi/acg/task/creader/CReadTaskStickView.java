/*
 * A floating reading-task badge that shows task progress, a countdown or reward notice, and plays
 * entrance, shake, coin-pop and animated-image effects. The constructor inflates the layout,
 * builds the property animators and two Fresco controllers, and starts a one-second timer. The
 * AnimationCallback is told onReady once both animated images report loaded or that timer fires,
 * whichever comes first. Clicks go to the callback together with the claimable flag, which
 * showTaskProgress sets: false when a task is shown, true when none is. startAnimations and
 * startRewardAnimation are meant to be called after onReady, because before that the Fresco
 * animatables can still be null.
 */
package com.iqiyi.acg.task.creader;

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
import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.task.creader.bean.CReaderTask;
import com.iqiyi.acg.task.creader.contract.ReadTaskView;
import com.iqiyi.commonwidget.common.NotifyToast;

import javax.annotation.Nullable;

/**
 * A FrameLayout that hosts one inflated child layout; every animator targets views found inside
 * that child.
 */
public class CReadTaskStickView extends FrameLayout implements ReadTaskView {
    private View rootView;

    private TextView progressText;
    private TextView noticeText;
    private ImageView rewardBgImage;
    private TextView coinNoticeText;
    /**
     * Built once in initViews and reused, so a new start() replays the same animator rather than
     * creating another.
     */
    private Animator coinNoticeAnimator;
    private Animator shakeAnimator;
    private Animator entranceAnimator;
    /**
     * Both controllers expose a null animatable until their image has finished loading.
     */
    private DraweeController radarController;
    private DraweeController starsController;

    private AnimationCallback animationCallback;

    /**
     * When false, clicks are ignored entirely and the callback sees nothing.
     */
    private boolean clickEnabled = true;
    /**
     * Sent with each click so the callback can tell a finished state (true) from an active or
     * just-rewarded task (false).
     */
    private boolean claimable = true;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(animationCallback != null && clickEnabled){
                animationCallback.onStickClick(v, claimable);
            }
        }
    };

    public CReadTaskStickView(Context context) {
        this(context, null);
    }

    public CReadTaskStickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReadTaskStickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * If loading already finished before a callback is attached, onReady is sent at once here,
     * because updateReadyState will not fire again.
     */
    @Override
    public void setAnimationCallback(AnimationCallback callback) {
        this.animationCallback = callback;

        if(animationCallback != null && allLoaded){
            animationCallback.onReady();
        }
    }

    @Override
    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    @Override
    public void showTaskProgress(int curProgress, int totalProgress, CReaderTask task, CloseListener closedCallback) {
        if(task != null){
            // Picks the background frame by image level; any other reward type leaves the previous
            // level in place.
            if (TextUtils.equals("score", task.mRewardType)) {
                // energy coin
                rewardBgImage.setImageLevel(0);
            } else if (TextUtils.equals("freeChapter", task.mRewardType)) {
                // free chapter
                rewardBgImage.setImageLevel(1);
            } else if (TextUtils.equals("funVip", task.mRewardType)) {
                // fun membership
                rewardBgImage.setImageLevel(2);
            }

            // Shows the step after curProgress, capped at the total: curProgress 2 of 3 shows 3/3,
            // and curProgress 3 of 3 also shows 3/3 instead of 4/3.
            curProgress = Math.min(totalProgress, curProgress + 1);
            progressText.setText("任务" + curProgress + "/" + totalProgress);

            claimable = false;
            // A waiting or ongoing task only updates the countdown text; any other state is
            // treated as rewarded and runs the notice, animation, toast and delayed close.
            if(task.isWaiting() || task.isOnGoing()){
                // show count down
                noticeText.setText(task.getTimeCountString());
            }else {
                // show coin notice
                coinNoticeText.setText(task.getCoinRewardNotify());

                // reward animation
                boolean coinReward = TextUtils.equals("score", task.mRewardType);
                // Energy-coin rewards pop the coin notice; every other reward type shakes the
                // reward container.
                startRewardAnimation(coinReward);

                // The toast is skipped when no Activity is reachable from the view's context.
                Activity activity = findActivity(this);
                if (activity != null) {
                    NotifyToast.make((FragmentActivity) activity, task.getRewardNotify()).show();
                }

                // Cancels a close still pending from an earlier reward, so two rewards in quick
                // succession close once, three seconds after the later one.
                if(rewardedCallbackRunnable != null){
                    this.removeCallbacks(rewardedCallbackRunnable);
                }
                noticeText.setText("领奖");
                rewardedCallbackRunnable = () -> {
                    if(closedCallback != null) closedCallback.onClose();
                };
                // The close callback runs three seconds later on the UI thread, which leaves time
                // for the reward animation and toast.
                this.postDelayed(rewardedCallbackRunnable, 3000);

            }
        }else {
            // With no task, the badge shows a finished state, progress as total/total with the
            // completed label, or dashes when the total is zero or negative.
            claimable = true;
            if (totalProgress > 0) {
                progressText.setText("任务" + totalProgress + "/" + totalProgress);
                noticeText.setText("已完成");
            } else {
                progressText.setText("任务--/--");
                noticeText.setText("--:--");
            }
        }
    }

    private Runnable rewardedCallbackRunnable;

    /**
     * Unwraps ContextWrapper layers until an Activity appears; returns null when the chain ends at
     * a context that is neither.
     */
    public static Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void initViews(Context context){
        // Inflated without attaching, then added with wrap-content params so the badge sizes to
        // its content instead of to layout params from the XML root.
        rootView = LayoutInflater.from(context).inflate(R.layout.creader_task_stick_view, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
        rootView.setOnClickListener(clickListener);

        coinNoticeText = (TextView) findViewById(R.id.creader_task_reward_energy_coin_notify);
        progressText = (TextView) findViewById(R.id.task_progress);
        noticeText = (TextView) findViewById(R.id.task_notify);
        rewardBgImage = (ImageView) findViewById(R.id.reward_bg);

        // The animators and controllers look up child views, so they must be created after the
        // layout has been added.
        coinNoticeAnimator = createCoinNoticeAnimator();
        shakeAnimator = createShakeAnimator();
        entranceAnimator = createEntranceAnimator();
        radarController = createRadarController();
        starsController = createStarsController();

        // Fallback: after one second both images count as loaded even if Fresco never reported
        // them, so onReady cannot be held back forever.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                radarLoaded = true;
                starsLoaded = true;

                updateReadyState();
            }
        }, 1000);
    }

    private boolean radarLoaded = false;
    private boolean starsLoaded = false;
    private boolean allLoaded = false;
    /**
     * Notifies only on a false-to-true change; the flags are never reset, so onReady fires at most
     * once from here.
     */
    private void updateReadyState(){
        boolean allLoaded = radarLoaded && starsLoaded;
        if(allLoaded != this.allLoaded){
            this.allLoaded = allLoaded;
            if(animationCallback != null && this.allLoaded){
                animationCallback.onReady();
            }
        }
    }

    /**
     * Restores full size after startAnimations or a reward animation, undoing the 0.01 scale set
     * in createEntranceAnimator.
     */
    @Override
    public void resetRewardScale() {
        View animationView = findViewById(R.id.reward_container);
        animationView.setScaleX(1f);
        animationView.setScaleY(1f);
    }

    @Override
    public void startAnimations() {
        // getAnimatable() is null until the image has loaded, so an image not yet loaded is
        // skipped while the others still start.
        try{
            entranceAnimator.start();

            Animatable radarAnim = radarController.getAnimatable();
            if (radarAnim != null) {
                radarAnim.start();
            }
            Animatable starsAnim = starsController.getAnimatable();
            if (starsAnim != null) {
                starsAnim.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When the stars image has not loaded, getAnimatable() is null and the resulting exception is
     * caught, so the stars are skipped while the coin or shake animation still runs.
     */
    @Override
    public void startRewardAnimation(boolean coinReward) {
        try{
            starsController.getAnimatable().start();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(coinReward){
            coinNoticeAnimator.start();
        }else{
            shakeAnimator.start();
        }
    }

    /**
     * With CycleInterpolator(3), the 0 to 10 range becomes 10·sin(6πt), so the container swings
     * between -10 and +10 px three times over the default 300 ms.
     */
    private Animator createShakeAnimator(){
        AnimatorSet topAnimator = new AnimatorSet();

        Animator translate = ObjectAnimator.ofFloat(
                findViewById(R.id.reward_container),
                "translationX",
                0f, 10f);
        translate.setInterpolator(new CycleInterpolator(3));
        topAnimator.play(translate);

        return topAnimator;
    }

    /**
     * Timeline: at 0 ms the notice scales from 0 to full size and rises 50 px while the container
     * shakes (300 ms each); at 300 ms it drops back over 500 ms; at 3800 ms its X scale snaps to
     * 0, which hides it.
     */
    private Animator createCoinNoticeAnimator(){
        View coinNoticeText = findViewById(R.id.creader_task_reward_energy_coin_notify);
        //动画
        AnimatorSet topAnimator = new AnimatorSet();

        Animator scaleXShow = ObjectAnimator.ofFloat(coinNoticeText, "scaleX", 0f, 1f);
        Animator scaleYShow = ObjectAnimator.ofFloat(coinNoticeText, "scaleY", 0f, 1f);
        Animator translateYShow = ObjectAnimator.ofFloat(coinNoticeText, "translationY", 0f, -50f);

        Animator translateYHide = ObjectAnimator.ofFloat(coinNoticeText, "translationY", -50f, 0f);
        translateYHide.setDuration(500);
        Animator scaleXHide = ObjectAnimator.ofFloat(coinNoticeText, "scaleX", 1f, 0f);
        scaleXHide.setDuration(0);

        Animator translate = ObjectAnimator.ofFloat(
                findViewById(R.id.reward_container),
                "translationX",
                0f, 10f);
        translate.setInterpolator(new CycleInterpolator(3));

        topAnimator.play(scaleXHide).after(3800);
        topAnimator.play(translateYHide).after(300);
        topAnimator.play(scaleYShow).with(translateYShow).with(scaleXShow).with(translate);

        return topAnimator;
    }

    /**
     * Shrinks the reward container to 0.01 right away, so it stays almost invisible until the
     * entrance plays; the pivot at 28dp by 56dp is the point it grows from.
     */
    private Animator createEntranceAnimator(){
        View coinNoticeText = findViewById(R.id.reward_container);
        coinNoticeText.setScaleX(0.01f);
        coinNoticeText.setScaleY(0.01f);
        coinNoticeText.setPivotY(DensityUtil.dip2px(getContext(), 56.0F));
        coinNoticeText.setPivotX(DensityUtil.dip2px(getContext(), 28.0F));

        //动画
        AnimatorSet topAnimator = new AnimatorSet();

        Animator scaleX = ObjectAnimator.ofFloat(coinNoticeText, "scaleX", 0f, 1f);
        Animator scaleY = ObjectAnimator.ofFloat(coinNoticeText, "scaleY", 0f, 1f);

        // Set on the AnimatorSet, the bounce applies to both child scale animators, giving an
        // overshoot-and-settle pop.
        topAnimator.setInterpolator(new BounceInterpolator());

        topAnimator.play(scaleY).with(scaleX);

        return topAnimator;
    }

    /**
     * Loads the radar drawable resource through Fresco. Once it arrives as an animated drawable,
     * the radar is marked loaded and its backend is wrapped to a loop count of 1, so each start
     * plays it only once.
     */
    private DraweeController createRadarController(){
        SimpleDraweeView sdv = (SimpleDraweeView) findViewById(R.id.reward_radar);
        Uri uri = UriUtil.getUriForResourceId(R.drawable.creader_task_radar);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                        handleFinalImage(id, (ImageInfo) imageInfo, animatable);
                    }

                    public void handleFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // A non-animated result never sets radarLoaded; only the one-second
                        // fallback in initViews covers that case.
                        if (animatable instanceof AnimatedDrawable2) {
                            AnimatedDrawable2 ap = (AnimatedDrawable2) animatable;
                            radarLoaded = true;
                            updateReadyState();
                            ap.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(ap.getAnimationBackend()) {
                                @Override
                                public int getLoopCount() {
                                    return 1;
                                }
                            });
                        }
                    }
                })
                .build();
        sdv.setController(controller);

        // Returns the controller the view now holds, which is the one whose animatable the start
        // methods query.
        return sdv.getController();
    }

    /**
     * Same as the radar setup, but for the stars image, which startRewardAnimation also replays on
     * its own.
     */
    private DraweeController createStarsController(){
        SimpleDraweeView sdv = (SimpleDraweeView) findViewById(R.id.reward_stars);
        Uri uri = UriUtil.getUriForResourceId(R.drawable.creader_task_stars);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                        handleFinalImage(id, (ImageInfo) imageInfo, animatable);
                    }

                    public void handleFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (animatable instanceof AnimatedDrawable2) {
                            starsLoaded = true;
                            updateReadyState();
                            AnimatedDrawable2 ap = (AnimatedDrawable2) animatable;
                            ap.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(ap.getAnimationBackend()) {
                                @Override
                                public int getLoopCount() {
                                    return 1;
                                }
                            });
                        }
                    }
                })
                .build();
        sdv.setController(controller);

        return sdv.getController();
    }
}
