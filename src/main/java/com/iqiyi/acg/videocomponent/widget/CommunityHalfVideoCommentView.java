/*
 * Bottom bar for a half-screen community video page, holding a comment input, a reply button with
 * a count and a like button with icons and a count. setData fills the counts and calls setLiked,
 * which looks up like artwork for the topic and picks the liked or unliked icon.
 * updateLikeAnimation then plays a scale pop on the liked icon or resets to the unliked look. Taps
 * go to a CommentActionListener, and the reply tap carries the stat type chosen by setReplyState.
 * The animating and likeMaterialMissing flags are shared by the animator listeners, the reset path
 * and the start guard.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;

public class CommunityHalfVideoCommentView extends ConstraintLayout implements View.OnClickListener {
    private TextView contentView;
    private String hintText = "适当吐槽，勇于调戏~";
    private String inputText;
    /**
     * Stat type passed to commentAction on reply taps. setReplyState switches it between the reply
     * and top values.
     */
    private String commentStatType = "comm_st_reply";
    /**
     * Label that setReplyState shows in simple mode when the count is zero or less.
     * setCommentString can replace it with any non-empty text.
     */
    private String replyLabel = "回复";
    private CommentActionListener commentListener;
    private AcgLottieAnimationView likeAnimationView;

    private View likeActionView;
    private SimpleDraweeView likeIconView;
    private SimpleDraweeView dislikeIconView;
    private TextView likeCountView;

    private ValueAnimator progressAnimator;
    private ValueAnimator scaleAnimator;
    /**
     * True while an animator runs; startScaleAnimation will not start a pop while it is set.
     */
    private boolean animating = false;

    private View replyActionView;
    private ImageView replyIcon;
    private TextView commentCountView;
    /**
     * Count stored by setData after casting to int. setReplyState reads it to choose between a
     * number and replyLabel.
     */
    private int commentCount = 0;

    public CommunityHalfVideoCommentView(Context context) {
        this(context, null);
    }

    /**
     * Returns the like button to its unliked look. The visibility lines run after the cancels so
     * they override the cancel listeners, one of which would leave the liked icon visible. Scale
     * is restored to 1 because a cancelled pop can stop part-way, for example at 1.4.
     */
    private void resetAnimation() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        likeIconView.setScaleX(1f);
        likeIconView.setScaleY(1f);
        likeIconView.setVisibility(View.INVISIBLE);
        dislikeIconView.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the pop only when nothing is animating and setLiked has found artwork for the topic.
     * Because likeMaterialMissing starts true, a call before any setLiked does nothing. The
     * isRunning check stops a pop that is already running from restarting.
     */
    private void startScaleAnimation() {
        if (animating) {
            return;
        }
        if (likeMaterialMissing) {
            return;
        }
        if (scaleAnimator != null && !scaleAnimator.isRunning()) {
            scaleAnimator.start();
        }
    }

    /**
     * Simple mode shows image level 0 and the comment count, or replyLabel when the count is 0 or
     * less; for example, 0 comments shows the default reply label. Otherwise it shows level 1 with
     * fixed text and switches the stat type that reply taps send.
     */
    public void setReplyState(boolean simpleMode) {
        if (replyIcon != null){
            replyIcon.setImageLevel(simpleMode? 0 : 1);
        }

        if (commentCountView != null) {
            commentCountView.setText(simpleMode ? (commentCount>0? ("" + CountFormatUtils.formatCountShort(commentCount)): this.replyLabel) : "正文");
        }
        commentStatType = simpleMode
                ? "comm_st_reply"
                : "comm_st_top";
    }

    public void updateLikeAnimation(boolean isLiked) {
        if (isLiked) {
            startScaleAnimation();
        } else {
            resetAnimation();
        }
    }

    /**
     * Clears both the stored text and the view, and reapplies the default hint.
     */
    public void resetInput() {
        contentView.setHint(hintText);
        inputText = "";
        contentView.setText("");
    }

    @Override
    public void onClick(View view) {
        // A tap is dropped when no listener has been set. The reply tap passes the current
        // commentStatType.
        if (view == contentView) {
            if (commentListener != null) {
                commentListener.onInputContentClick();
            }
        } else if (view == replyActionView) {
            if (commentListener != null) {
                commentListener.commentAction(commentStatType);
            }
        } else if (view == likeActionView) {
            if (commentListener != null) {
                commentListener.likeAction();
            }
        }
    }

    /**
     * Null or empty input is ignored, so the label is never blank.
     */
    public void setCommentString(String commentString) {
        if(!TextUtils.isEmpty(commentString)) {
            replyLabel = commentString;
        }
    }

    /**
     * Null data leaves the view unchanged. Any running animation is reset first so pop state from
     * earlier data does not carry over. Counts of zero or less show fixed placeholder words
     * instead of numbers, and the like count text is disabled once the feed is liked.
     */
    public void setData(FeedModel data) {
        if (data == null) {
            return;
        }
        resetAnimation();
        commentCount = (int) data.getCommentCount();
        commentCountView.setText(commentCount <= 0 ? "评论" : CountFormatUtils.formatCountShort(commentCount));
        likeCountView.setText(data.getLikeCount() <= 0 ? "赞" : CountFormatUtils.formatCountShort(data.getLikeCount()));
        // The topic id is turned into the string key for the like artwork lookup.
        setLiked(data.getTopicId() + "", data.isLiked());
        likeCountView.setEnabled(!data.isLiked());
    }

    public void setIFaceCommentDetailInputView(CommentActionListener listener) {
        commentListener = listener;
    }

    public interface CommentActionListener {
        void onInputContentClick();

        void commentAction(String statType);

        void likeAction();
    }

    /**
     * Starts true so no pop plays until setLiked finds artwork. Every setLiked call recomputes it.
     */
    private boolean likeMaterialMissing = true;

    /**
     * Visibility depends on liked alone, but the images are replaced only when the provider
     * returns artwork. When the entry is missing, the icons keep whatever images they already had.
     */
    public void setLiked(String topicId, boolean liked) {
        LikeMaterialBean bean = CommunityProviderDelegate.getInstance(getContext()).getLikeMaterial(topicId);
        likeMaterialMissing = bean == null;
        if (liked) {
            likeIconView.setVisibility(View.VISIBLE);
            dislikeIconView.setVisibility(View.INVISIBLE);
        } else {
            likeIconView.setVisibility(View.INVISIBLE);
            dislikeIconView.setVisibility(View.VISIBLE);
        }
        if (!likeMaterialMissing) {
            likeIconView.setImageURI(bean.getAfterPic());
            dislikeIconView.setImageURI(bean.getGrayPic());
        }
    }

    public CommunityHalfVideoCommentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityHalfVideoCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_community_half_video_input, this, true);
        initViews(context);
    }

    private void initViews(Context context) {
        // These ids come from the comment component's resources. If the inflated layout lacks any
        // of them, the listener setup below fails with a null reference.
        contentView = (TextView) findViewById(com.iqiyi.acg.commentcomponent.R.id.content);

        contentView.setOnClickListener(CommunityHalfVideoCommentView.this);

        replyActionView = findViewById(com.iqiyi.acg.commentcomponent.R.id.reply_action);
        replyActionView.setOnClickListener(this);
        replyIcon = (ImageView) findViewById(com.iqiyi.acg.commentcomponent.R.id.reply_ic);
        commentCountView = (TextView) findViewById(com.iqiyi.acg.commentcomponent.R.id.comment_txt);


        likeActionView = findViewById(com.iqiyi.acg.commentcomponent.R.id.like_action);
        likeActionView.setOnClickListener(this);
        likeIconView = findViewById(com.iqiyi.acg.commentcomponent.R.id.like_ic);
        dislikeIconView = findViewById(com.iqiyi.acg.commentcomponent.R.id.dis_like_ic);
        likeCountView = findViewById(com.iqiyi.acg.commentcomponent.R.id.like_count);

        likeAnimationView = findViewById(com.iqiyi.acg.commentcomponent.R.id.like_animation);
        // The Lottie animation is loaded once, then hidden at progress 0. progressAnimator moves
        // its progress from 0 to 1 over 1000 ms.
        LottieLoader.loadAssetAnimation(context, likeAnimationView, "feed_like_anim.json", true);
        likeAnimationView.setVisibility(INVISIBLE);
        likeAnimationView.setProgress(0);

        // The value goes from 0 up to 1.4 and settles at 1.0 over 400 ms, so the icon grows past
        // full size before it settles. The accelerate interpolator applies across the whole
        // sequence.
        scaleAnimator = ValueAnimator.ofFloat(0f, 1.4f, 1.0f).setDuration(400);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                likeIconView.setScaleX(value);
                likeIconView.setScaleY(value);
            }
        });

        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Switching to the liked icon at start makes the pop visible even when setLiked
                // had chosen the unliked icon.
                likeIconView.setVisibility(VISIBLE);
                dislikeIconView.setVisibility(INVISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                likeAnimationView.setProgress(value);
            }
        });

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                likeAnimationView.setVisibility(VISIBLE);
                likeIconView.setVisibility(INVISIBLE);
                dislikeIconView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both leave the liked icon showing and the Lottie view hidden.
                animating = false;
                likeAnimationView.setVisibility(INVISIBLE);
                likeIconView.setVisibility(VISIBLE);
                dislikeIconView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                likeAnimationView.setVisibility(INVISIBLE);
                likeIconView.setVisibility(VISIBLE);
                dislikeIconView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
