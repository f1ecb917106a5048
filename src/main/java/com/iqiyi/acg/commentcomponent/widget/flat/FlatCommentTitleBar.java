/*
 * Top bar of a detail screen that cross-fades between a title (or a circle badge) and the author's
 * avatar row. Its back, more, share, follow, avatar and circle taps are forwarded to a
 * TitleBarActionListener. The setData overloads bind the user and pick titleMode, and
 * setCircleInfo swaps the plain title for the circle badge and sets mode 3. hideTitle and
 * showTitle read titleMode to decide which view fades. Because setData overwrites titleMode,
 * setCircleInfo must be called after it for the badge to be the view that fades.
 * scheduleShareAnimation, startShareAnimation and scheduleIconReset chain two Rx timers and a
 * pulse on the more button, and cancelTimers stops that chain.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.TitleUserAvatarView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FlatCommentTitleBar extends FrameLayout{

    private TextView titleText;
    private TextView titleName;
    private ImageView sendProgress;
    private TextView actionText;

    private View circleWrapper;
    private SimpleDraweeView circleIcon;
    private TextView circleName;
    private View userLayout;
    private TitleUserAvatarView avatarView;

    private View backView;
    private ImageButton moreButton;
    private View attentionButton;
    private View shareButton;

    /**
     * Set by either setData overload. Click handlers check it for null, so follow and avatar taps
     * before data arrives are dropped.
     */
    private FeedUserBean user;
    /**
     * Passed to titleCircleClick as stored, null included.
     */
    private CircleVo circle;

    /**
     * Loaded lazily by ensureRotateAnimation and reused each time the spinner starts.
     */
    private Animation rotateAnimation;

    private TitleBarActionListener listener;

    /**
     * True while the title or badge is the visible side, and it starts true. So the first
     * setShow(false) fades to the user row, and the first setShow(true) does nothing. It is
     * flipped before a fade begins, so repeated calls during a fade are ignored.
     */
    private volatile boolean shown = true;
    /**
     * Each call to scheduleShareAnimation overwrites this field, so cancelTimers can only dispose
     * the most recent share timer.
     */
    private Disposable animationDisposable;
    /**
     * Overwritten by each scheduleIconReset, so only the latest reset timer is disposed by
     * cancelTimers.
     */
    private Disposable resetIconDisposable;
    /**
     * The fade currently running. It is cancelled when the opposite fade starts.
     */
    private ValueAnimator titleAnimator;

    /**
     * setTitleText maps 1, 2 and any other value to title strings. The value 3 also makes the
     * fades use circleWrapper instead of titleText. It starts at 2.
     */
    private int titleMode = 2;

    public FlatCommentTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public FlatCommentTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout to this FrameLayout, which bindViews needs before it can look up the
        // children.
        inflate(context, R.layout.view_flat_comment_titlebar, this);
        bindViews();
    }

    private void bindViews() {
        titleName = findViewById(R.id.title_name);
        actionText = findViewById(R.id.action_txt);
        sendProgress = findViewById(R.id.send_progress);
        titleText = findViewById(R.id.title_txt);
        circleWrapper = findViewById(R.id.circle_wrapper);
        circleWrapper.setOnClickListener(v -> {
            if (listener != null) {
                listener.titleCircleClick(circle);
            }
        });
        circleIcon = findViewById(R.id.circle_icon);
        circleName = findViewById(R.id.circle_name);
        avatarView = findViewById(R.id.avatar_icon_view);


        attentionButton = findViewById(R.id.action_fllow);
        userLayout = findViewById(R.id.title_user_lay);

        backView = findViewById(R.id.actionbar_back);
        backView.setOnClickListener(view -> {
            if (listener != null) {
                listener.titleBackClick();
            }
        });

        moreButton = findViewById(R.id.actionbar_more);
        moreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.titleMoreClick();
            }
        });

        // A tap counts only when alpha is exactly 1, which is after hideTitle has fully faded the
        // row in. Taps during a fade or while faded out are ignored. The uid is turned into a
        // string with + "".
        userLayout.setOnClickListener(v -> {
            if (userLayout.getAlpha() != 1) {
                return;
            }
            if (user != null) {
                if (listener != null) {
                    listener.titleUserClick(user.getUid() + "");
                }
            }
        });

        // Follow and share start hidden. setData, setIsFeed, setAttentionState or the visibility
        // setters reveal them.
        attentionButton.setVisibility(GONE);
        attentionButton.setOnClickListener(view -> {
            if (user != null) {
                if (listener != null) {
                    listener.titleAttentionClick(user.getUid() + "");
                }
            }
        });

        shareButton = findViewById(R.id.actionbar_share);
        shareButton.setVisibility(GONE);
        shareButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.titleShareClick();
            }
        });

    }

    /**
     * Puts back the more icon that startShareAnimation replaced with the share icon.
     */
    private void resetMoreIcon() {
        if(moreButton != null) {
            moreButton.setImageResource(R.drawable.nav_ic_more_black);
        }
    }

    /**
     * Calls resetMoreIcon once, two seconds later. The delay runs off the main thread, and
     * observeOn delivers onNext on the main thread, where the ImageButton may be touched. Errors
     * are ignored.
     */
    private void scheduleIconReset() {
        Observable.just(true).delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        resetIconDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        resetMoreIcon();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Needs user to be non-null, and both callers check this first. The talent flag comes from bit
     * 0x02 of the type: type 3 gives 3 & 2 = 2, so the icon is shown, and type 1 gives 0, so it is
     * hidden. An empty icon or nickname leaves whatever the views already hold.
     */
    private void bindUser() {
        if (!TextUtils.isEmpty(user.getIcon())) {
            avatarView.setImageURI(user.getIcon());
        }
        avatarView.setTalentIcon((user.getType() & 0x02) > 0);
        if (!TextUtils.isEmpty(user.getNickName())) {
            titleName.setText(user.getNickName());
        }
        if (user.isVip()) {
            titleName.setTextColor(getResources().getColor(R.color.community_item_user_vip_name));
        } else {
            titleName.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Records the mode for the fades, then sets the text. Only 1 and 2 have their own strings;
     * every other value, including 0 and 3, takes the default string.
     */
    private void setTitleText(int type) {
        this.titleMode = type;
        int resId;
        switch (type) {
            case 1:
                resId = R.string.title_comment_detail;
                break;
            case 2:
                resId = R.string.title_feed_detail;
                break;
            default:
                resId = R.string.title_mood_detail;
                break;
        }
        titleText.setText(resId);
    }

    /**
     * Only these three constants are handled; any other value leaves the button, spinner and text
     * as they are. The spinner is attached and started when shown, and cleared whenever a branch
     * hides it, so it never spins while invisible.
     */
    public void setAttentionState(int type) {
        if(type == FeedTypeConstants.TYPE_NONE) {
            attentionButton.setVisibility(VISIBLE);
            sendProgress.setVisibility(GONE);
            sendProgress.clearAnimation();
            actionText.setText("关注");
        } else if(type == FeedTypeConstants.TYPE_VIDEO){
            attentionButton.setVisibility(VISIBLE);
            sendProgress.setVisibility(VISIBLE);
            ensureRotateAnimation();
            sendProgress.setAnimation(rotateAnimation);
            sendProgress.startAnimation(rotateAnimation);
            actionText.setText("");
        } else if(type == FeedTypeConstants.TYPE_PICTEXT){
            attentionButton.setVisibility(GONE);
            sendProgress.setVisibility(GONE);
            sendProgress.clearAnimation();
            actionText.setText("关注");
        }
    }

    public void setAttentionVisibility(boolean visible) {
        if (visible) {
            attentionButton.setVisibility(VISIBLE);
        } else {
            attentionButton.setVisibility(GONE);
        }
    }

    /**
     * A circle with a non-empty title hides both the plain title and the user row, shows the badge
     * and sets mode 3. Otherwise the title and user row are made visible together and titleMode is
     * left unchanged.
     */
    public void setCircleInfo(CircleVo circle) {
        this.circle = circle;
        if (circle != null && !TextUtils.isEmpty(circle.getTitle())) {
            titleText.setVisibility(GONE);
            userLayout.setVisibility(GONE);
            circleWrapper.setVisibility(VISIBLE);
            circleIcon.setImageURI(this.circle.getSmallPic());
            circleName.setText(this.circle.getTitle());
            setTitleText(3);
        } else {
            titleText.setVisibility(VISIBLE);
            userLayout.setVisibility(VISIBLE);
            circleWrapper.setVisibility(GONE);
        }
    }

    /**
     * A null model, or one without a user, is ignored and leaves the bar as it was. Followed maps
     * to TYPE_PICTEXT, which hides the follow button, and not followed maps to TYPE_NONE, which
     * shows it. contentType 1 gives mode 0, which uses the default title; any other value gives
     * mode 2.
     */
    public void setData(FeedModel socialFeedDetailEntity) {
        if (socialFeedDetailEntity == null) {
            return;
        }
        if (socialFeedDetailEntity.getUser() == null) {
            return;
        }
        user = socialFeedDetailEntity.getUser();
        bindUser();
        setAttentionState(socialFeedDetailEntity.isFollowed() ? FeedTypeConstants.TYPE_PICTEXT : FeedTypeConstants.TYPE_NONE);
        setShareVisibility(false);
        setMoreVisibility(true);
        if (socialFeedDetailEntity.contentType == 1) {
            setTitleText(0);
        } else {
            setTitleText(2);
        }
    }

    public void setIFaceTitleBar(TitleBarActionListener listener){
        this.listener = listener;
    }

    /**
     * Share and follow are always shown or hidden together here.
     */
    public void setIsFeed(boolean isFeed) {
        setShareVisibility(isFeed);
        setAttentionVisibility(isFeed);
    }

    public void setMoreVisibility(boolean visible) {
        if (visible) {
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
        }
    }

    public void setShareVisibility(boolean visible) {
        if (visible) {
            shareButton.setVisibility(VISIBLE);
        } else {
            shareButton.setVisibility(GONE);
        }
    }

    // true fades in the title and hides the user row, false does the reverse
    public void setShow(boolean show) {
        // The XOR is true only when the requested state differs from shown. For example, shown
        // true and show false gives true, so hideTitle runs.
        if (shown ^ show) {
            if (show) {
                showTitle();
            } else {
                hideTitle();
            }
        }
    }

    /**
     * Loads the rotation at most once, so every spinner start shares one Animation.
     */
    private void ensureRotateAnimation() {
        if(rotateAnimation != null) {
            return;
        }
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        //播放匀速的
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Starts the share pulse once, five seconds later, on the main thread. A second call before
     * then creates another timer and replaces animationDisposable, so only the newer timer stays
     * cancellable.
     */
    public void scheduleShareAnimation() {
        Observable.just(true).delay(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        animationDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        startShareAnimation();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The listener is removed before clearAnimation because clearing a running animation ends it.
     * Ending it would run onAnimationEnd and schedule a new icon reset after the timers were
     * disposed.
     */
    public void cancelTimers() {
        RxUtils.dispose(animationDisposable);
        RxUtils.dispose(resetIconDisposable);
        if(moreButton != null) {
            Animation running = moreButton.getAnimation();
            if (running != null) {
                running.setAnimationListener(null);
            }
            moreButton.clearAnimation();
        }
    }

    /**
     * Over 100 ms, fades the user row to alpha 1 while the title or badge fades to 0. The row is
     * made visible at start and the faded view is set GONE at end. Cancelling the previous
     * animator runs its end callback first, so this animator's start callback wins the visibility.
     * There is no interpolator set here, so the default easing shapes the fraction, while
     * showTitle's is linear.
     */
    public void hideTitle() {
        if(!shown){
            return;
        }
        shown = false;
        if (titleAnimator != null) {
            titleAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(100);
        titleAnimator = animator;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                userLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                if(titleMode == 3) {
                    circleWrapper.setVisibility(GONE);
                } else {
                    titleText.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animator.addUpdateListener(animation -> {
            userLayout.setAlpha(animation.getAnimatedFraction());
            if (titleMode == 3) {
                circleWrapper.setAlpha(1 - animation.getAnimatedFraction());
            } else {
                titleText.setAlpha(1 - animation.getAnimatedFraction());
            }
        });

        animator.start();
    }

    /**
     * Reverse of hideTitle. The title or badge is made visible at start and fades to 1, the row
     * fades to 0, and the row is set GONE at the end.
     */
    public void showTitle() {
        if(shown) {
            return;
        }
        shown = true;
        if (titleAnimator != null) {
            titleAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(100);
        titleAnimator = animator;
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                if(titleMode == 3) {
                    circleWrapper.setVisibility(VISIBLE);
                } else {
                    titleText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                userLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animator.addUpdateListener(animation -> {
            userLayout.setAlpha(1 - animation.getAnimatedFraction());
            if (titleMode == 3) {
                circleWrapper.setAlpha(animation.getAnimatedFraction());
            } else {
                titleText.setAlpha(animation.getAnimatedFraction());
            }
        });

        animator.start();
    }

    /**
     * Swaps in the share icon and pulses it, with all scales pivoting on the centre. The scales in
     * the set multiply. Size runs 1 → 0.8 by 200 ms, then 0.8×1.5625 = 1.25 by 600 ms, then
     * 1.25×0.64 = 0.8 by 1000 ms, then 1.25 by 1400 ms, then 0.8 by 1800 ms, then 0.8×1.25 = 1.0
     * by 2000 ms. fillAfter holds that final natural size. When the set ends, scheduleIconReset
     * swaps the icon back two seconds later.
     */
    public void startShareAnimation() {
        if(moreButton == null) {
            return;
        }
        moreButton.setImageResource(R.drawable.ic_share);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }

            @Override public void onAnimationEnd(Animation animation) {
                scheduleIconReset();
            }
        });

        ScaleAnimation animation0 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation0.setDuration(200);
        animation0.setFillAfter(true);
        animationSet.addAnimation(animation0);

        ScaleAnimation animation1 = new ScaleAnimation(1f, 1.5625f, 1f, 1.5625f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(400);
        animation1.setStartOffset(200);
        animation1.setFillAfter(true);
        animationSet.addAnimation(animation1);

        ScaleAnimation animation2 = new ScaleAnimation(1f, 0.64f, 1f, 0.64f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(400);
        animation2.setStartOffset(600);
        animation2.setFillAfter(true);
        animationSet.addAnimation(animation2);

        ScaleAnimation animation3 = new ScaleAnimation(1f, 1.5625f, 1f, 1.5625f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation3.setDuration(400);
        animation3.setStartOffset(1000);
        animation3.setFillAfter(true);
        animationSet.addAnimation(animation3);

        ScaleAnimation animation4 = new ScaleAnimation(1f, 0.64f, 1f, 0.64f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation4.setDuration(400);
        animation4.setStartOffset(1400);
        animation4.setFillAfter(true);
        animationSet.addAnimation(animation4);

        ScaleAnimation animation5 = new ScaleAnimation(1f, 1.25f, 1f, 1.25f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation5.setDuration(200);
        animation5.setStartOffset(1800);
        animation5.setFillAfter(true);
        animationSet.addAnimation(animation5);

        moreButton.startAnimation(animationSet);
    }

    /**
     * Comment variant of setData. It binds the user and sets mode 1 without touching the follow,
     * share or more buttons. A null bean or user leaves the bar unchanged.
     */
    public void setData(FlatCommentBean topicCommentDetailEntity) {
        if (topicCommentDetailEntity == null) {
            return;
        }
        if (topicCommentDetailEntity.getUser() == null) {
            return;
        }
        user = topicCommentDetailEntity.getUser();
        bindUser();
        setTitleText(1);
    }

    /**
     * Receives the bar's taps. Uids arrive as strings built from the user's uid, and the share
     * button still calls titleShareClick.
     */
    public interface TitleBarActionListener {
        void titleBackClick();
        void titleMoreClick();
        @Deprecated void titleShareClick();
        void titleUserClick(String uid);
        void titleCircleClick(CircleVo circle);
        void titleAttentionClick(String uid);
    }
}
