/*
 * Renders one home-feed user-post card. setData stores the block bean and pushes its fields into
 * the inflated layout through the setters, which pick one view of each pair
 * (reasonView/reasonView2, moreButton/moreButton2) by the UGC-interaction A/B flag and lay out up
 * to three thumbnails sized from screen width. Clicks on sub-views go through onClick to the
 * AbsCardCallback set by setUgcCardClickListener, while a tap on the card body calls onBindView
 * instead. A like tap flips blockData.liked and likeCount in place before repainting, so blockData
 * is shared mutable state that refreshLikeState reads back and that setData must have stored
 * first.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class HomeCardItemView_306 extends RelativeLayout implements View.OnClickListener {

    public SimpleDraweeView feedContentOne;
    public SimpleDraweeView feedContentTwo;
    public SimpleDraweeView feedContentThree;
    public TextView feedCountView;
    public TextView reasonView;
    private TextView reasonView2;
    public TextView authorNameView;
    public TextView topicView;
    ImageView moreButton;
    private ImageView moreButton2;
    private ImageView authorIconView;
    public TextView titleView;
    public TextView descriptionView;
    private LinearLayout feedImgLayout;
    private LinearLayout commentWrapLayout;
    private FrameLayout feedLikeLayout;
    private View dividerView;
    private ImageView commentIconView;
    private TextView commentCountView;
    private ImageView likeIconView;
    private TextView likeCountView;
    private AcgLottieAnimationView likeAnimView;
    /**
     * Drives likeAnimView's progress from 0 to 1; built in initLikeAnimation and cancelled by
     * cancelLikeAnimation when a like is withdrawn.
     */
    private ValueAnimator likeAnimator;

    /**
     * May be null; every click path checks it before calling out.
     */
    private AbsCardCallback cardListener;

    /**
     * Set by setData and mutated in place by the like tap, so the caller's bean sees the
     * optimistic like state.
     */
    private CHCardBean.PageBodyBean.BlockDataBean blockData;

    /**
     * The three thumbnail views in fixed order; index i here matches the position onClick reports
     * and the item bindFeedImages takes from feedContents.
     */
    private List<SimpleDraweeView> feedImageViews = new ArrayList<>();
    /**
     * Replaced by setFeedContend with the caller's list, not a copy.
     */
    private List<FeedContentsBean> feedContents = new ArrayList<>();

    public HomeCardItemView_306(Context context) {
        super(context);
        initViews(context);
    }

    public HomeCardItemView_306(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_306(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * On tabs that HomeOperationManager reports as type one, keeps what the setters chose; on any
     * other tab hides the divider, both more buttons and both reason views. It reads blockData, so
     * setData must store the bean before calling it.
     */
    private void hideUnusedViews() {
        if (HomeOperationManager.getInstance().isTypeOneAt(blockData.tabIndex)) {
            return;
        }
        dividerView.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        moreButton2.setVisibility(View.GONE);
        reasonView.setVisibility(View.GONE);
        reasonView2.setVisibility(View.GONE);
    }

    /**
     * Loads the Lottie asset into likeAnimView, hidden at progress 0, and builds a one-second
     * animator whose value is copied into the Lottie progress. While it runs the Lottie view
     * replaces the static icon, which goes INVISIBLE so its space is kept; end and cancel both
     * restore the icon and hide the Lottie view.
     */
    private void initLikeAnimation() {
        LottieLoader.loadAssetAnimation(getContext(), likeAnimView, "feed_like_anim.json", true);
        likeAnimView.setVisibility(View.GONE);
        likeAnimView.setProgress(0);

        likeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        likeAnimator.addUpdateListener(valueAnimator -> likeAnimView.setProgress((Float) valueAnimator.getAnimatedValue()));
        likeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                likeAnimView.setVisibility(View.VISIBLE);
                likeIconView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                likeAnimView.setVisibility(View.GONE);
                likeIconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                likeAnimView.setVisibility(View.GONE);
                likeIconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Liked state gets the highlighted icon and purple count text, unliked the plain icon and grey
     * text. A count of 0 or below shows a fixed text label instead of a number; otherwise the
     * count is short-formatted.
     */
    private void updateLikeState(long num, boolean isLike) {
        if (isLike) {
            likeIconView.setImageResource(R.drawable.ic_praise_h);
            likeCountView.setTextColor(getResources().getColor(R.color.community_text_purple));
        } else {
            likeIconView.setImageResource(R.drawable.ic_praise);
            likeCountView.setTextColor(getResources().getColor(R.color.community_item_feed_dislike));
        }
        likeCountView.setText(num > 0 ? String.valueOf(CountFormatUtils.formatCountShort(num)) : "赞");
    }

    /**
     * The comment area shows only when the UGC-interaction A/B flag is on; the flag is read on
     * each bind.
     */
    private void updateAbTestVisibility() {
        if (ABTestManager.getInstance().isShowUgcInteraction()) {
            commentWrapLayout.setVisibility(VISIBLE);
        } else {
            commentWrapLayout.setVisibility(GONE);
        }
    }

    /**
     * Cancelling fires onAnimationCancel, which hides the Lottie view and brings the static icon
     * back.
     */
    private void cancelLikeAnimation() {
        if (likeAnimator != null && likeAnimator.isRunning()) {
            likeAnimator.cancel();
        }
    }

    private void onLikeChanged() {

    }

    /**
     * Same rule as the like count: 0 or below shows a fixed label instead of the number.
     */
    private void setCommentCount(long num) {
        commentCountView.setText(num > 0 ? String.valueOf(CountFormatUtils.formatCountShort(num)) : "评论");
    }

    /**
     * Routes sub-view clicks to the callback and does nothing when none is set. Thumbnails report
     * their index 0, 1 or 2; topic and comment clicks also need bound data, and both comment views
     * report commentIconView as the source.
     */
    @Override
    public void onClick(View view) {
        if (cardListener == null) {
            return;
        }
        if (view == moreButton) {
            cardListener.onRecycleView(moreButton);
        } else if (view == moreButton2) {
            cardListener.onRecycleView(moreButton2);
        } else if (view == topicView) {
            if (blockData != null) {
                cardListener.onViewClicked(topicView);
            }
        } else if (view == feedContentOne) {
            cardListener.onPositionChanged(0);
        } else if (view == feedContentTwo) {
            cardListener.onPositionChanged(1);
        } else if (view == feedContentThree) {
            cardListener.onPositionChanged(2);
        } else if (view == commentIconView || view == commentCountView) {
            if (blockData != null) {
                cardListener.onAttachView(commentIconView);
            }
        }
    }

    /**
     * With images (non-empty contents and imgTotal above 0) the thumbnail row shows together with
     * either the title or the description, not both, and the description is capped at 2 lines;
     * without images both texts show and the cap is 5 lines. The cap must be set before
     * setDescription, which reads it to decide truncation, and setTitle/setDescription may hide
     * their view again when the text is empty.
     */
    public void setContentView(CHCardBean.PageBodyBean.BlockDataBean blockData) {
        if (!CollectionUtils.isEmpty(blockData.contents) && blockData.imgTotal > 0) {
            feedImgLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(blockData.title)) {
                titleView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.GONE);
                descriptionView.setVisibility(View.VISIBLE);
            }
            descriptionView.setMaxLines(2);
            // imgTotal goes in as a string because it is only shown as badge text.
            setFeedContend(blockData.contents, blockData.imgTotal + "");
        } else {
            feedImgLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setMaxLines(5);
        }
        setTitle(blockData.title);
        setDescription(blockData.description);
    }

    /**
     * Binds every field of the block. hideUnusedViews must stay last so its hiding wins over the
     * visibility chosen by setRecommendReason and setMoreVisible.
     */
    public void setData(@NonNull CHCardBean.PageBodyBean.BlockDataBean blockData) {
        this.blockData = blockData;
        setName(blockData.nickName);
        setRecommendReason(blockData.recommendReason);
        setTopic(blockData.topicTitle);
        setMoreVisible(blockData.dislikeReason);
        setContentView(blockData);
        setCommentCount(blockData.commentCount);
        updateLikeState(blockData.likeCount, blockData.liked);
        updateAbTestVisibility();
        hideUnusedViews();
    }

    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(GONE);
            return;
        }

        int maxLines = descriptionView.getMaxLines();
        TextPaint textPaint = descriptionView.getPaint();
        int screenWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(descriptionView.getContext(), 32);
        StaticLayout layout = new StaticLayout(description, textPaint,
                screenWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if (layout.getLineCount() > maxLines) {
            int endIndex = layout.getLineStart(maxLines) - 1;
            String showText;
            if (description.charAt(endIndex) == '\n' && description.charAt(endIndex - 1) == '\n') {
                showText = description.substring(0, endIndex) + "... 全文";
            } else {
                showText = description.substring(0, Math.max(0, endIndex - 4)) + "... 全文";
            }
            SpannableString showContent = new SpannableString(showText);
            // Colors only the last two characters of the suffix.
            showContent.setSpan(new ForegroundColorSpan(Color.parseColor("#8A61FF")), showText.length() - 2, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionView.setText(showContent);
        } else {
            descriptionView.setText(description);
        }
    }

    /**
     * Sets the image row to screen width minus 32 dp and picks the layout by item count: one image
     * at width/1.78 high using the middle-size URL; two or more as square cells of (width − 6
     * dp)/2 or (width − 12 dp)/3. Example: row 1000 px with 6 dp = 18 px gives 491 px cells for
     * two images. A null or empty list hides the row.
     */
    public void setFeedContend(List<FeedContentsBean> contents, String imgTotal) {
        feedContents = contents;
        if (feedContents != null && feedContents.size() > 0) {
            feedImgLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) feedImgLayout.getLayoutParams();
            imgLp.width = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 32));

            int feedContendSize = feedContents.size();
            int maxWidth, maxHeight;
            switch (feedContendSize) {
                case 1:
                    imgLp.height = (int) (imgLp.width / 1.78);
                    feedImgLayout.setLayoutParams(imgLp);
                    maxWidth = imgLp.width;
                    maxHeight = imgLp.height;
                    feedCountView.setVisibility(View.GONE);
                    // Only the single-image layout passes isSingle, so only here can the
                    // long-picture tag appear.
                    FeedContentsBean feedContent = feedContents.get(0);
                    loadFeedImage(feedImageViews.get(0), feedContent, maxWidth, maxHeight, false, true);
                    feedImageViews.get(1).setVisibility(View.GONE);
                    feedImageViews.get(2).setVisibility(View.GONE);
                    break;
                case 2:
                    imgLp.height = (imgLp.width - DensityUtils.dpToPx(getContext(), 6)) / 2;
                    feedImgLayout.setLayoutParams(imgLp);
                    maxWidth = maxHeight = imgLp.height;
                    feedCountView.setVisibility(View.GONE);
                    bindFeedImages(maxWidth, maxHeight);
                    break;
                default:
                    imgLp.height = (imgLp.width - DensityUtils.dpToPx(getContext(), 12)) / 3;
                    feedImgLayout.setLayoutParams(imgLp);
                    maxWidth = maxHeight = imgLp.height;

                    feedCountView.setVisibility(View.GONE);

                    // The badge shows imgTotal only when more than three items arrived, since only
                    // the first three are drawn.
                    if (feedContents.size() <= 3) {
                        feedCountView.setVisibility(View.GONE);
                    } else {
                        feedCountView.setVisibility(View.VISIBLE);
                        feedCountView.setText(imgTotal);
                    }

                    // Views past the list size receive null and are hidden, so three items fill
                    // all cells and fewer leave gaps hidden.
                    bindFeedImages(maxWidth, maxHeight);
                    break;
            }
        } else {
            feedImgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty names become an empty string, clearing any text left from an earlier bind.
     */
    public void setName(String name) {
        String realName = TextUtils.isEmpty(name) ? "" : name;
        authorNameView.setText(realName);
    }

    /**
     * Shows exactly one of the two reason views depending on the A/B flag but writes the text into
     * both, so switching the flag later needs no new text.
     */
    public void setRecommendReason(String recommendReason) {
        if (TextUtils.isEmpty(recommendReason)) {
            reasonView.setVisibility(GONE);
            reasonView2.setVisibility(GONE);
        } else {
            if (ABTestManager.getInstance().isShowUgcInteraction()) {
                reasonView2.setVisibility(GONE);
                reasonView.setVisibility(VISIBLE);
            } else {
                reasonView.setVisibility(GONE);
                reasonView2.setVisibility(VISIBLE);
            }
            reasonView.setText(recommendReason);
            reasonView2.setText(recommendReason);
        }
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }

    /**
     * The author icon follows the topic's visibility: both hide when the topic is empty.
     */
    public void setTopic(String topic) {
        topicView.setText(TextUtils.isEmpty(topic) ? "" : topic);
        topicView.setVisibility(TextUtils.isEmpty(topic) ? View.GONE : View.VISIBLE);
        authorIconView.setVisibility(TextUtils.isEmpty(topic) ? View.GONE : View.VISIBLE);
    }

    public void setUgcCardClickListener(AbsCardCallback cardClickListener) {
        cardListener = cardClickListener;
    }

    private void initViews(Context context) {
        inflate(context, R.layout.home_card_item_306, this);
        Typeface typeface = TypeFaceHelper.getInstance().getConcertOneTypeface();

        feedImgLayout = findViewById(R.id.feed_img_layout);
        feedContentOne = findViewById(R.id.feed_content_one);
        feedContentTwo = findViewById(R.id.feed_content_two);
        feedContentThree = findViewById(R.id.feed_content_three);
        feedCountView = findViewById(R.id.feed_count);
        feedCountView.setTypeface(typeface);
        titleView = findViewById(R.id.tv_title_history_common);
        descriptionView = findViewById(R.id.tv_description);
        reasonView = findViewById(R.id.tv_reason);
        authorNameView = findViewById(R.id.tv_author_name);
        moreButton = findViewById(R.id.im_more);
        topicView = findViewById(R.id.tv_topic);
        authorIconView = findViewById(R.id.iv_author_icon);

        feedLikeLayout = findViewById(R.id.feed_like_layout);
        commentIconView = findViewById(R.id.iv_feed_comment_icon);
        commentCountView = findViewById(R.id.feed_item_comment);
        likeIconView = findViewById(R.id.iv_feed_like_icon);
        likeCountView = findViewById(R.id.feed_item_like);
        likeAnimView = findViewById(R.id.lottie_feed_like);
        moreButton2 = findViewById(R.id.im_more2);
        reasonView2 = findViewById(R.id.tv_reason2);
        commentWrapLayout = findViewById(R.id.comment_wrap_layout);
        dividerView = findViewById(R.id.divider);

        feedImageViews.add(feedContentOne);
        feedImageViews.add(feedContentTwo);
        feedImageViews.add(feedContentThree);

        // A tap on the card body goes to onBindView, apart from the sub-view routing in onClick.
        setOnClickListener(v -> {
            if (cardListener != null) {
                cardListener.onBindView(v);
            }
        });
        moreButton.setOnClickListener(HomeCardItemView_306.this);
        moreButton2.setOnClickListener(HomeCardItemView_306.this);
        topicView.setOnClickListener(HomeCardItemView_306.this);
        feedContentOne.setOnClickListener(HomeCardItemView_306.this);
        feedContentTwo.setOnClickListener(HomeCardItemView_306.this);
        feedContentThree.setOnClickListener(HomeCardItemView_306.this);

        // Reports the pre-toggle like state to the callback first, even for logged-out users. It
        // then requires login and a non-prohibited account; only after both does it flip the state
        // and move the count by one before any server answer, then repaint.
        feedLikeLayout.setOnClickListener(v -> {
            if (blockData != null) {
                if (cardListener != null) {
                    cardListener.onDurationReport(blockData.likeCount, blockData.liked, blockData.id, blockData.uid);
                }
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(getContext());
                    return;
                }
                if (UserInfoModule.isProhibited()) {
                    ToastHelper.showToastRes(getContext(), R.string.prohibit_status_like_comment);
                    return;
                }

                // Example: liked false with count 5 becomes liked true with count 6; a second tap
                // returns to false and 5.
                blockData.liked = !blockData.liked;
                if (blockData.liked) {
                    // 预判赞成功
                    blockData.likeCount++;
                } else {
                    blockData.likeCount--;
                }

                setLikeState(blockData.likeCount, blockData.liked);
            }
        });
        commentIconView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);

        // Built after the lookups above because its listeners use likeAnimView and likeIconView.
        initLikeAnimation();
    }

    /**
     * Same pattern as setRecommendReason: empty text hides both buttons, otherwise the A/B flag
     * picks which one shows.
     */
    public void setMoreVisible(String reason) {
        if (TextUtils.isEmpty(reason)) {
            moreButton.setVisibility(View.GONE);
            moreButton2.setVisibility(View.GONE);
        } else {
            if (ABTestManager.getInstance().isShowUgcInteraction()) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton2.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.GONE);
                moreButton2.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLikeState(long likeCount, boolean like) {
        // Repaints first; on unlike a running animation is then cancelled, which restores the
        // static icon.
        updateLikeState(likeCount, like);
        if (like) {
            onLikeChanged();
        } else {
            // 用户取消点赞时，取消正在播放的动画
            cancelLikeAnimation();
        }
    }

    /**
     * Fills the three views from the list in order, always with the small URLs and never with the
     * long-picture tag. Example: two items show views 0 and 1 and hide view 2.
     */
    private void bindFeedImages(int maxWidth, int maxHeight) {
        for (int i = 0; i < feedImageViews.size(); i++) {
            FeedContentsBean item = null;
            if (feedContents.size() >= i + 1) {
                item = feedContents.get(i);
            }
            loadFeedImage(feedImageViews.get(i), item, maxWidth, maxHeight, true, false);
        }
    }

    /**
     * Null hides the view. Otherwise it loads the small or middle URL resized to the cell, then
     * sets the overlay tags in the view's parent: GIF takes precedence, and the long-picture tag
     * shows only for a single image whose height exceeds three times its width, e.g. 300×1000 but
     * not 300×900.
     */
    private void loadFeedImage(SimpleDraweeView imageView, FeedContentsBean feedContent, int maxWidth, int maxHeight, boolean loadSmall, boolean isSingle) {
        if (feedContent == null) {
            imageView.setVisibility(View.GONE);
        } else {
            String url = loadSmall ? feedContent.imageSmallUrl : feedContent.imageMiddleUrl;
            imageView.setVisibility(View.VISIBLE);
            FrescoUtils.loadResizedImage(maxWidth, maxHeight, url, null, imageView, !DeviceUtils.isLowMemoryDevice());
            boolean isLongPicture = feedContent.height > feedContent.width * 3;
            // The cast needs each thumbnail to sit in a FrameLayout; the tag views may be absent
            // from it, hence the null checks below.
            FrameLayout parent = (FrameLayout) imageView.getParent();

            ImageView gifTagView = parent.findViewById(R.id.gif_tag);
            ImageView longPicTagView = parent.findViewById(R.id.long_pic_tag);

            if (feedContent.isGif()) {
                if (gifTagView != null) {
                    gifTagView.setVisibility(VISIBLE);
                }
                if (longPicTagView != null) {
                    longPicTagView.setVisibility(GONE);
                }
            } else {
                if (isLongPicture && isSingle) {
                    if (gifTagView != null) {
                        gifTagView.setVisibility(GONE);
                    }
                    if (longPicTagView != null) {
                        longPicTagView.setVisibility(VISIBLE);
                    }
                } else {
                    if (gifTagView != null) {
                        gifTagView.setVisibility(GONE);
                    }
                    if (longPicTagView != null) {
                        longPicTagView.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Repaints from blockData without touching the animation; needs setData to have run.
     */
    public void refreshLikeState() {
        updateLikeState(blockData.likeCount, blockData.liked);
    }
}
