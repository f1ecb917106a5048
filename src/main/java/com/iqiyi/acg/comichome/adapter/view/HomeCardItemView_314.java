/*
 * A home feed card for a user post that may carry a video. setData stores the block bean and
 * spreads it over the author, topic, recommend reason, more buttons, title, description, comment
 * count and like state. Two alternative sets of views, moreButton with recommendReasonView and
 * moreButton2 with altReasonView, are chosen by the A/B flag isShowUgcInteraction. hideActionViews
 * then hides all of them unless the bean's tab is a type-one tab. Clicks go through onClick to an
 * AbsCardCallback set by setUgcCardClickListener, while the like area toggles the stored bean's
 * liked flag and count locally after login and prohibition checks.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.AbsCardCallback;
import com.iqiyi.acg.comichome.utils.ABTestManager;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import org.velreren.basecore.utils.StringUtils;
public class HomeCardItemView_314 extends FrameLayout implements View.OnClickListener{
    public TextView descriptionView;
    public TextView durationView;
    public TextView titleView;
    public TextView recommendReasonView;
    public TextView topicView;
    public TextView authorNameView;
    public SimpleDraweeView videoCoverView;

    ImageView moreButton;
    ImageView videoTagView;
    private ImageView authorIconView;

    private LinearLayout commentWrapLayout; // 评论view的wrapper
    private FrameLayout likeLayout;
    private ImageView commentIconView;
    private TextView commentCountView;

    private AbsCardCallback clickListener;
    /**
     * Set by setData and read by the click handlers, hideActionViews and refreshLikeState; the
     * last two dereference it without a null check, so they need setData to have run.
     */
    private CHCardBean.PageBodyBean.BlockDataBean blockData;
    private AcgLottieAnimationView likeAnimView;
    private ImageView likeIconView;
    private TextView likeCountView;

    /**
     * Drives likeAnimView's progress from 0 to 1; it is created once in setupLikeAnimation.
     */
    private ValueAnimator likeAnimator;
    /**
     * Alternative to moreButton, shown when the A/B interaction flag is off; altReasonView pairs
     * with recommendReasonView in the same way.
     */
    private ImageView moreButton2;
    private TextView altReasonView;
    private View dividerView;

    public HomeCardItemView_314(Context context) {
        this(context, null);
    }

    public HomeCardItemView_314(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_314(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_314, this);
        videoCoverView = (SimpleDraweeView) findViewById(R.id.im_video);
        videoTagView = (ImageView) findViewById(R.id.im_video_tag);
        durationView = (TextView) findViewById(R.id.tv_play_time);
        titleView = (TextView) findViewById(R.id.tv_title_history_common);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        recommendReasonView = (TextView) findViewById(R.id.tv_reason);
        authorNameView = (TextView) findViewById(R.id.tv_author_name);
        moreButton = (ImageView) findViewById(R.id.im_more);
        topicView = (TextView) findViewById(R.id.tv_topic);
        authorIconView = (ImageView) findViewById(R.id.iv_author_icon);

        likeLayout = (FrameLayout) findViewById(R.id.feed_like_layout);
        commentIconView = (ImageView) findViewById(R.id.iv_feed_comment_icon);
        commentCountView = (TextView) findViewById(R.id.feed_item_comment);
        likeIconView = (ImageView) findViewById(R.id.iv_feed_like_icon);
        likeCountView = (TextView) findViewById(R.id.feed_item_like);
        likeAnimView = (AcgLottieAnimationView) findViewById(R.id.lottie_feed_like);

        moreButton2 = (ImageView) findViewById(R.id.im_more2);
        altReasonView = (TextView) findViewById(R.id.tv_reason2);
        commentWrapLayout = (LinearLayout) findViewById(R.id.comment_wrap_layout);
        dividerView = findViewById(R.id.divider);

        // The card itself, the cover, both more buttons and the topic share onClick; the like area
        // gets its own listener below.
        setOnClickListener(this);
        videoCoverView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreButton2.setOnClickListener(this);
        topicView.setOnClickListener(this);

        likeLayout.setOnClickListener(v -> {
            // 点赞
            CHCardBean.PageBodyBean.BlockDataBean blockData = this.blockData;
            if (blockData == null) {
                return;
            }
            // The report is sent before any login check, with the count and liked flag as they
            // were before this tap.
            if (clickListener != null) {
                clickListener.onDurationReport(blockData.likeCount, blockData.liked, blockData.id,blockData.uid);
            }
            // A user who is not logged in is sent to login and the like state is left unchanged; a
            // prohibited user gets a toast and no change.
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(getContext());
            } else {
                if (UserInfoModule.isProhibited()) {
                    ToastHelper.showToastRes(getContext(), R.string.prohibit_status_like_comment);
                } else {
                    // Mutates the shared bean itself, so the new state survives rebinding the same
                    // bean; for example likeCount 5 with liked false becomes likeCount 6 with
                    // liked true.
                    blockData.liked = !blockData.liked;
                    if (blockData.liked) {
                        blockData.likeCount++;
                    } else {
                        blockData.likeCount--;
                    }
                    setLikeState(this.blockData.likeCount, this.blockData.liked);
                }
            }
        });
        // Both the comment icon and its count go to onClick's comment branch.
        commentIconView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);

        setupLikeAnimation();
    }

    /**
     * The Lottie view starts hidden at progress 0. The animator's start listener swaps it in for
     * the static icon and end or cancel swaps back, so the icon is hidden only while the animator
     * runs.
     */
    private void setupLikeAnimation() {
        LottieLoader.loadAssetAnimation(getContext(), likeAnimView, "feed_like_anim.json", true);
        likeAnimView.setVisibility(GONE);
        likeAnimView.setProgress(0);

        // A 0 to 1 float over 1000 ms is written straight into the Lottie progress, so playback
        // follows this animator's timing.
        likeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        likeAnimator.addUpdateListener(animation -> likeAnimView.setProgress((float)animation.getAnimatedValue()));
        likeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeAnimView.setVisibility(VISIBLE);
                likeIconView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimView.setVisibility(GONE);
                likeIconView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeAnimView.setVisibility(GONE);
                likeIconView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void showLikeAnimation() {
    }

    /**
     * Cancelling fires onAnimationCancel, which restores the static icon; nothing happens if the
     * animator is not running.
     */
    private void cancelLikeAnimation() {
        if(likeAnimator != null && likeAnimator.isRunning()){
            likeAnimator.cancel();
        }
    }

    /**
     * The comment area's visibility follows the A/B flag alone, whatever the comment count is.
     */
    private void updateCommentVisibility() {
        if(ABTestManager.getInstance().isShowUgcInteraction()){
            commentWrapLayout.setVisibility(VISIBLE);
        }else {
            commentWrapLayout.setVisibility(GONE);
        }
    }

    /**
     * Liked picks the highlighted icon and the community_text_purple color. A count of zero or
     * less shows a fixed text label instead of a number.
     */
    private void updateLikeView(long likeCount, boolean liked) {
        if (liked) {
            likeIconView.setImageResource(R.drawable.ic_praise_h);
            likeCountView.setTextColor(getResources().getColor(R.color.community_text_purple));
        } else {
            likeIconView.setImageResource(R.drawable.ic_praise);
            likeCountView.setTextColor(getResources().getColor(R.color.community_item_feed_dislike));
        }
        likeCountView.setText(likeCount > 0 ? CountFormatUtils.formatCountShort(likeCount) : "赞");
    }

    /**
     * As with likes, zero or a negative count shows a fixed label instead of a formatted number.
     */
    private void setCommentCount(long count) {
        commentCountView.setText(count > 0 ? CountFormatUtils.formatCountShort(count) : "评论");
    }

    private void setVideoView(VideoInfoBean videoInfo) {
        // Cover width is the screen width minus 32dp, clamped at 0, and height is 0.5625 of the
        // width. For example, a 1080px screen at density 3 gives 1080 - 96 = 984 by 553, with
        // 553.5 truncated by the int cast.
        int width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 32);
        if(width < 0)
            width = 0;
        int height = (int)(width * 0.5625);
        FrescoUtils.resizeView(width, height, videoCoverView);
        if (videoInfo != null) {
            // Falls back to the first-frame cover when the cover path is empty. If both are empty,
            // no image is loaded and the view keeps whatever image it had.
            String coverUrl = TextUtils.isEmpty(videoInfo.getCoverPath()) ?
                    videoInfo.getFirstFrameCover() : videoInfo.getCoverPath();
            if (!TextUtils.isEmpty(coverUrl)) {
                FrescoUtils.loadImage(width, height, coverUrl, null, videoCoverView);
            }
            // The duration is multiplied by 1000L before formatting, and it is set even when no
            // cover URL was found.
            durationView.setText(StringUtils.formatDuration(videoInfo.getDuration() * 1000L));
        }
    }

    /**
     * Taps are dropped without a callback. The more buttons report even with no bound bean, but
     * every other branch needs blockData. A comment tap passes commentIconView whether the icon or
     * the count was tapped, and any view not matched, meaning the card itself, calls onBindView
     * with this card.
     */
    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        if(v == moreButton){
            clickListener.onRecycleView(moreButton);
        }else if(v == moreButton2){
            clickListener.onRecycleView(moreButton2);
        }else if(v == topicView){
            if (blockData != null) {
                clickListener.onViewClicked(topicView);
            }
        }else if (v == commentIconView || v == commentCountView) {
            if (blockData != null) {
                clickListener.onAttachView(commentIconView);
            }
        }else if(v == videoCoverView){
            if (blockData != null) {
                clickListener.onViewDetached(videoCoverView);
            }
        }else {
            if (blockData != null) {
                clickListener.onBindView(this);
            }
        }

    }

    /**
     * Max lines are set before setDescription because setDescription reads getMaxLines to decide
     * on truncation. With a video, only one of title or description is shown and the description
     * gets 2 lines. Without one, both are shown with 5 lines, and setTitle and setDescription then
     * hide whichever is empty.
     */
    public void setContentView(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        if(blockDataBean.videoInfo != null){
            videoCoverView.setVisibility(VISIBLE);
            durationView.setVisibility(VISIBLE);
            videoTagView.setVisibility(VISIBLE);

            if(!TextUtils.isEmpty(blockDataBean.title)) {
                titleView.setVisibility(VISIBLE);
                descriptionView.setVisibility(GONE);
            }else {
                titleView.setVisibility(GONE);
                descriptionView.setVisibility(VISIBLE);
            }
            descriptionView.setMaxLines(2);
            setVideoView(blockDataBean.videoInfo);
        }else {
            durationView.setVisibility(GONE);
            videoTagView.setVisibility(GONE);
            videoCoverView.setVisibility(GONE);

            titleView.setVisibility(VISIBLE);
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setMaxLines(5);
        }
        setTitle(blockDataBean.title);
        setDescription(blockDataBean.description);
    }

    /**
     * Stores the bean first because hideActionViews, the click handlers and refreshLikeState read
     * the field. hideActionViews runs last so it can override the visibility chosen by
     * setRecommendReason and setMoreVisibility.
     */
    public void setData(@NonNull CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        this.blockData = blockDataBean;

        setName(blockDataBean.nickName);
        setRecommendReason(blockDataBean.recommendReason);
        setTopic(blockDataBean.topicTitle);
        setMoreVisibility(blockDataBean.dislikeReason);
        setContentView(blockDataBean);
        setCommentCount(blockDataBean.commentCount);
        updateLikeView(blockDataBean.likeCount, blockDataBean.liked);
        updateCommentVisibility();
        hideActionViews();
    }

    /**
     * When isTypeOneAt is true for the bean's tab, every view keeps its state; on any other tab
     * the divider, both more buttons and both reason views are hidden.
     */
    private void hideActionViews(){
        if(HomeOperationManager.getInstance().isTypeOneAt(blockData.tabIndex))
            return;
        dividerView.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        moreButton2.setVisibility(View.GONE);
        recommendReasonView.setVisibility(View.GONE);
        altReasonView.setVisibility(View.GONE);
    }

    /**
     * An empty value hides the view, but a non-empty one does not make it visible again, so the
     * visibility set in setContentView is kept.
     */
    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(GONE);
        }else {
            int maxLine = descriptionView.getMaxLines();
            TextPaint paint = descriptionView.getPaint();
            // Lines are measured against the full display width minus 32dp rather than the view's
            // laid-out width, so the cut point matches the real wrapping only when the view spans
            // that width.
            int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(descriptionView.getContext(), 16 * 2);
            Layout staticLayout = new StaticLayout(description, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            if (staticLayout.getLineCount() > maxLine) {
                int lineEnd = staticLayout.getLineStart(maxLine) - 1;
                String original;
                // If that character and the one before it are both newlines, the text is cut
                // before the final newline. Otherwise four characters are dropped from the visible
                // text to make room, so lineEnd 39 keeps indexes 0 to 34.
                if (description.charAt(lineEnd) == '\n') {
                    if (description.charAt(lineEnd - 1) == '\n') {
                        original = description.substring(0, lineEnd) + "... 全文";
                    } else {
                        original = description.substring(0, Math.max(0, (lineEnd - 1) - 3)) + "... 全文";
                    }
                } else {
                    original = description.substring(0, Math.max(0, (lineEnd - 1) - 3)) + "... 全文";
                }
                int n = original.length();
                SpannableString spannableString = new SpannableString(original);
                // Only the last two characters, the label after the ellipsis, are colored; 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8A61FF"))
                    , n - 2, n, 33);
                descriptionView.setText(spannableString);
            } else {
                descriptionView.setText(description);
            }
        }
    }

    public void setName(String name) {
        authorNameView.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    /**
     * Both reason views get the text, but the A/B flag decides which one is visible; an empty
     * reason hides both.
     */
    public void setRecommendReason(String recommendReason) {
        if (TextUtils.isEmpty(recommendReason)) {
            recommendReasonView.setVisibility(GONE);
            altReasonView.setVisibility(GONE);
        }else if(ABTestManager.getInstance().isShowUgcInteraction()){
            altReasonView.setVisibility(GONE);
            recommendReasonView.setVisibility(VISIBLE);
            recommendReasonView.setText(recommendReason);
            altReasonView.setText(recommendReason);
        }else {
            recommendReasonView.setVisibility(GONE);
            altReasonView.setVisibility(VISIBLE);
            recommendReasonView.setText(recommendReason);
            altReasonView.setText(recommendReason);
        }
    }

    /**
     * Without a dislike reason both more buttons are hidden; otherwise the flag picks moreButton
     * or moreButton2, matching the pairing in setRecommendReason.
     */
    public void setMoreVisibility(String dislikeReason){
        if(TextUtils.isEmpty(dislikeReason)) {
            moreButton.setVisibility(GONE);
            moreButton2.setVisibility(GONE);
        }else if(ABTestManager.getInstance().isShowUgcInteraction()){
            moreButton.setVisibility(VISIBLE);
            moreButton2.setVisibility(GONE);
        }else{
            moreButton.setVisibility(GONE);
            moreButton2.setVisibility(VISIBLE);
        }
    }

    /**
     * This only hides the view; a non-empty title relies on setContentView for visibility.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        }else {
            titleView.setText(title);
        }
    }

    /**
     * The author icon's visibility follows the topic, not the author name.
     */
    public void setTopic(String topic) {
        topicView.setText(TextUtils.isEmpty(topic) ? "" : topic);
        topicView.setVisibility(TextUtils.isEmpty(topic) ? GONE : VISIBLE);
        authorIconView.setVisibility(TextUtils.isEmpty(topic) ? GONE : VISIBLE);
    }

    public void setUgcCardClickListener(AbsCardCallback cardClickListener) {
        this.clickListener = cardClickListener;
    }

    /**
     * Redraws the icon and count, then either starts the like effect or cancels a running one; the
     * like tap handler calls this with the bean values it has already updated.
     */
    public void setLikeState(long likeCount, boolean liked) {
        updateLikeView(likeCount, liked);
        if (liked) {
            showLikeAnimation();
        } else {
            cancelLikeAnimation();
        }
    }

    /**
     * Redraws from the stored bean without touching the animation; it needs setData to have run
     * first.
     */
    public void refreshLikeState() {
        updateLikeView(blockData.likeCount, blockData.liked);
    }
}
