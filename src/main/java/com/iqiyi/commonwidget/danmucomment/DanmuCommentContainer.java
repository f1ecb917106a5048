/*
 * Shows a feed's comments one at a time as animated bubbles. setDatas cancels all running work,
 * requests a comment page and, when it holds entries, starts an interval that posts
 * showNextComment to the main thread at time zero and every 2100 ms after. Each bubble grows in at
 * the bottom-right over 600 ms, rises 42dp when the next one arrives 2100 ms later, fades out from
 * 3600 to 4200 ms and is removed at 4800 ms. Visibility and window attachment pause and resume the
 * interval, and commentIndex survives those pauses. The container also handles likes for every
 * bubble.
 */
package com.iqiyi.commonwidget.danmucomment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;
import com.iqiyi.dataloader.utils.AppUserUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DanmuCommentContainer extends LinearLayout implements CommentLikeListener {

    private FeedModel feed;
    private ViewGroup container;
    private FeedCommentNetworkProvider commentProvider;
    /**
     * Subscription of the comment request; it is set in onSubscribe and disposed on completion, on
     * error or by the next setDatas.
     */
    private Disposable observerDisposable;
    /**
     * Running interval; null means no timer was started or the list ran out, which
     * onVisibilityChanged and onAttachedToWindow use to decide whether to resume.
     */
    private Disposable intervalDisposable;
    private CommentFeedService commentApi;
    /**
     * Delayed rise task and removal task of the latest bubble only; each new bubble overwrites
     * both fields.
     */
    private Disposable animationDisposable;
    private Disposable itemDisposable;
    /**
     * Position of the next comment to show; it is advanced before display and reset only by
     * setDatas, so a resumed timer continues where it stopped.
     */
    private int commentIndex;
    private List<CommentDetailModel.ContentListBean> comments;
    private String pingbackPage;
    private String pingbackExtra;
    private PingbackSender pingbackSender;
    /**
     * Started property animators, animator sets and view animations are collected so that
     * cancelAnimations can stop them; the lists are created lazily and emptied when the last
     * bubble leaves.
     */
    private List<ObjectAnimator> animators;
    private List<AnimatorSet> animSetList;
    private List<AnimationSet> animationSets;

    public DanmuCommentContainer(Context context) {
        this(context, null);
    }

    public DanmuCommentContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuCommentContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.danmu_comment_container, this);
        // During construction the view has no parent yet, so the root view is this view and the
        // lookup finds the inflated child.
        container = getRootView().findViewById(R.id.container);
        commentProvider = new FeedCommentNetworkProvider();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility matters; changes reported for ancestors are ignored.
        if (changedView != this) {
            return;
        }
        if (visibility == VISIBLE) {  //show
            // Resumes only when a timer existed and has not finished the list; a fresh interval
            // fires immediately with the next comment.
            if (intervalDisposable != null){
                startCommentTimer();
            }
        } else if (visibility == GONE || visibility == INVISIBLE) {
            // Hiding disposes the interval but keeps the reference, so the non-null check above
            // can restart it.
            RxUtils.dispose(intervalDisposable);
        }
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A timer restarts only if it was started, was disposed (for example on detach) and the
        // view is visible; a null reference means the list was finished.
        if (intervalDisposable != null && intervalDisposable.isDisposed() && getVisibility() == VISIBLE) {
            startCommentTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting new bubbles while off the window; bubbles already shown keep their
        // scheduled tasks.
        RxUtils.dispose(intervalDisposable);
        super.onDetachedFromWindow();
    }

    /**
     * Resets the whole cycle before loading: all four subscriptions are disposed, animations are
     * cancelled, bubbles are removed and the old comment list is emptied, so leftover tasks from
     * the previous feed cannot add or remove views. A null feed leaves the container empty.
     */
    public void setDatas(FeedModel feedModel) {
        feed = feedModel;
        RxUtils.dispose(observerDisposable);
        RxUtils.dispose(intervalDisposable);
        RxUtils.dispose(animationDisposable);
        RxUtils.dispose(itemDisposable);
        cancelAnimations();
        commentIndex = 0;
        if (container != null) {
            container.removeAllViews();
        }
        if (!CollectionUtils.isEmpty(comments)) {
            comments.clear();
        }

        if (feed == null){
            return;
        }
        // The feed id is passed as a string, and the request's Disposable is stored so that the
        // next setDatas can drop a pending response.
        commentProvider.getCommentPage(feed.getFeedid() + "",
                1, 20, 1)
                .subscribe(new Observer<CommentDetailModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        observerDisposable = d;
                    }

                    @Override
                    public void onNext(CommentDetailModel commentDetailModel) {
                        // A model whose content list is empty starts no timer.
                        if (commentDetailModel != null && CollectionUtils.isEmpty(commentDetailModel.getContentList())) {
                            return;
                        }
                        comments = commentDetailModel.getContentList();
                        // The interval starts only after the list is stored, because
                        // showNextComment reads comments on every tick.
                        startCommentTimer();
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(observerDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(observerDisposable);
                    }
                });
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // The cast expects the container to sit in a FrameLayout; the margins are written into its
        // existing layout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
    }

    /**
     * These values are passed unchanged to every like pingback.
     */
    public void setPingbackParams(String pingbackPage, String pingbackExtra) {
        this.pingbackPage = pingbackPage;
        this.pingbackExtra = pingbackExtra;
    }

    private void showNextComment() {
        // Once every comment has been shown, the interval is disposed and nulled, which keeps
        // visibility or attach events from restarting it.
        if (commentIndex >= comments.size()) {
            RxUtils.dispose(intervalDisposable);
            intervalDisposable = null;
            return;
        }
        final DanmuCommentItem item = new DanmuCommentItem(getContext());
        // Likes tapped on this bubble are routed to onCommentLike.
        item.setIDanmuCommentItem(this);
        CommentDetailModel.ContentListBean commentListBean = comments.get(commentIndex);
        commentIndex++;
        item.setData(commentListBean);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Every bubble lands at the same bottom-right spot, 10dp above the bottom; earlier bubbles
        // clear the spot through their own upward translation.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = DisplayUtils.dpToPxSafe(getContext(), 10.0f);
        container.addView(item, params);

        final AnimationSet animation = new AnimationSet(true);
        // Grows from zero to full size around the bubble's own bottom-right corner (pivot 1.0 of
        // its width and height), together with a 600 ms fade-in.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(600);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(600);
        // Waits 2100 ms, the same as the timer period, so a bubble starts rising just as the next
        // one is added beneath it.
        animationDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {

                AnimatorSet animatorSet = new AnimatorSet();
                 ObjectAnimator animator = ObjectAnimator.ofFloat(item, "translationY", 0, -DisplayUtils.dpToPxSafe(getContext(), 42.0f)).setDuration(600);
                 ObjectAnimator animator1 = ObjectAnimator.ofFloat(item, "alpha", 1.0f, 0.0f).setDuration(600);
                // The 600 ms rise is set before the fade, and the fade is also delayed 1500 ms
                // from the set's start, so it runs from 1500 to 2100 ms. With the 2100 ms wait, a
                // bubble added at 0 rises from 2100 to 2700 ms and fades from 3600 to 4200 ms.
                animatorSet.play(animator).before(animator1);
                animatorSet.play(animator1).after(1500);
                animatorSet.start();
                if (animators == null) {
                    animators = new ArrayList<>();
                }

                if (animSetList == null){
                    animSetList = new ArrayList<>();
                }
                animSetList.add(animatorSet);

                animators.add(animator);
                animators.add(animator1);

                // Removal comes 2700 ms after the rise began, 600 ms after the fade ended, which
                // is 4800 ms after the bubble appeared.
                itemDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // Removes this task's own bubble; if a reset already removed it, nothing
                        // is removed.
                        if (container.getChildCount() > 0) {
                            container.removeView(item);
                            // When the last bubble leaves, all tracked animations are cancelled
                            // and the lists are emptied, so they do not keep growing; the latest
                            // pending tasks are disposed too.
                            if (container.getChildCount() == 0) {
                                cancelAnimations();
                                RxUtils.dispose(animationDisposable);
                                RxUtils.dispose(itemDisposable);
                            }
                        }
                    }
                }, 2700, TimeUnit.MILLISECONDS);
            }
        }, 2100, TimeUnit.MILLISECONDS);

        // The view animation starts at once; AnimationSet(true) gives the scale and the fade one
        // shared interpolator.
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(alphaAnimation);
        if (animationSets == null){
            animationSets = new ArrayList<>();
        }
        animationSets.add(animation);
        item.startAnimation(animation);
    }

    /**
     * Stops the view animations on every child and all tracked property animators, animator sets
     * and animation sets, then empties the lists; each list is null-checked, so it also works
     * before anything was shown.
     */
    private void cancelAnimations() {
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).clearAnimation();
            }
        }
        if (animators != null) {
            for (ObjectAnimator animator : animators) {
                animator.cancel();
            }
            animators.clear();
        }

        if (animationSets != null){
            for (AnimationSet animationSet : animationSets) {
                animationSet.cancel();
            }
            animationSets.clear();
        }

        if (animSetList != null){
            for (AnimatorSet set : animSetList) {
                set.cancel();
            }
            animSetList.clear();
        }
    }

    private void startCommentTimer() {
        // Emits at time zero and then every 2100 ms on RxJava's default computation scheduler, so
        // each tick is moved to the main thread before it touches views.
        Observable.interval(0, 2100, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable here is what lets the other methods stop the
                        // timer or check its state.
                        intervalDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                showNextComment();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onCommentLike(CommentDetailModel.ContentListBean comment) {
        // The pingback sender and the API client are created on the first like and then reused.
        if (pingbackSender == null) {
            pingbackSender = new PingbackSender();
        }
        pingbackSender.sendRpagePingback(pingbackSender.buildBasePingbackParams(AppGlobals.appContext), RPageRegistry.clickType, pingbackPage,
                pingbackExtra, "comment_like", null);
        if (commentApi == null) {
            commentApi = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerCoreId());
        }
        // Headers carry the current user, the entity type, the comment author's uid and the
        // comment id; getUserInfo is non-null here because the bubble checks it before calling.
        HashMap<String, String> headers = AppUserUtils.getHeaders();
        headers.put("userId", UserInfoModule.getUserId());
        headers.put("entityType", "COMMENT");
        headers.put("toUid", comment.getUserInfo().getUid());
        headers.put("entityId", comment.getId() + "");


        // The bubble flips isLike before calling, so 1 means the user just liked and likeComment
        // is sent, while 0 sends unlikeComment. All callbacks are empty, so the response does not
        // change the bubble.
        AcgHttpUtil.callForData(comment.getIsLike() == 1 ? commentApi.likeComment(headers) : commentApi.unlikeComment(headers))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SendCommentlModel feedModel) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
