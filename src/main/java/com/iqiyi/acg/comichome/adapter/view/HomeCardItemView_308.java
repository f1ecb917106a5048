/*
 * A home-feed card view that inflates a fixed layout and binds one block record to it: author
 * name, topic, recommend reason, "more" button, title, description, up to three images, a comment
 * count and a like state. setData is the entry point. It stores the record in blockData, which the
 * click handlers and refreshLikeState read later, so setData must run before them. Taps go to an
 * optional UgcCardClickListener. A like tap also flips the record's liked flag and count in place
 * when the user is logged in, and plays a one-second animation. A config flag for the comment bar
 * decides which of two reason views and which of two "more" buttons are shown.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.UgcCardClickListener;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.utils.HomeConfigHelper;
import com.iqiyi.acg.runtime.user.UserHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.LottieUtils;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

public class HomeCardItemView_308 extends FrameLayout implements View.OnClickListener {
    /**
     * The three image slots in display order; index i is paired with feedContents index i in
     * layoutFeedImages.
     */
    private List<SimpleDraweeView> feedImageViews = new ArrayList<>();
    /**
     * Replaced by the list passed to setFeedContend and read by layoutFeedImages.
     */
    private List<FeedContentsBean> feedContents = new ArrayList<>();

    public SimpleDraweeView feedImageOne;
    public SimpleDraweeView feedImageTwo;
    public SimpleDraweeView feedImageThree;
    public TextView mTitleView;
    public TextView reasonView;
    public TextView descriptionView;
    public TextView feedCountView;
    public TextView topicView;
    public TextView authorNameView;
    ImageView moreView;
    private ImageView authorIconView;
    private LinearLayout feedImageLayout;
    private FrameLayout likeLayout;
    private ImageView commentIconView;
    private TextView commentCountView, reasonView2;
    private ImageView likeIconView, moreView2;
    private TextView likeCountView;
    private AcgLottieAnimationView likeAnimationView;
    private LinearLayout commentWrapLayout;

    /**
     * Created once in initLikeAnimation; it animates from 0 to 1 over 1000 ms.
     */
    private ValueAnimator likeAnimator;
    /**
     * The record last passed to setData; onLikeClicked changes its liked and likeCount fields in
     * place.
     */
    private CHCardBean.PageBodyBean.BlockDataBean blockData;

    /**
     * Every constructor ends in initView; the two-argument one goes through the three-argument
     * one.
     */
    public HomeCardItemView_308(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_308(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_308(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as the root, so every findViewById below looks up an id inside
        // that layout.
        LayoutInflater.from(context).inflate(R.layout.home_card_item_308, this);
        feedImageLayout = findViewById(R.id.feed_img_layout);
        feedImageOne = findViewById(R.id.feed_content_one);
        feedImageTwo = findViewById(R.id.feed_content_two);
        feedImageThree = findViewById(R.id.feed_content_three);
        feedCountView = findViewById(R.id.feed_count);
        mTitleView = findViewById(R.id.tv_title);
        descriptionView = findViewById(R.id.tv_description);
        reasonView = findViewById(R.id.tv_reason);
        authorNameView = findViewById(R.id.tv_author_name);
        moreView = findViewById(R.id.im_more);
        topicView = findViewById(R.id.tv_topic);
        authorIconView = findViewById(R.id.iv_author_icon);
        likeLayout = findViewById(R.id.feed_like_layout);
        commentIconView = findViewById(R.id.iv_feed_comment_icon);
        commentCountView = findViewById(R.id.feed_item_comment);
        likeIconView = findViewById(R.id.iv_feed_like_icon);
        likeCountView = findViewById(R.id.feed_item_like);
        likeAnimationView = findViewById(R.id.lottie_feed_like);

        moreView2 = findViewById(R.id.im_more2);
        reasonView2 = findViewById(R.id.tv_reason2);
        commentWrapLayout = findViewById(R.id.comment_wrap_layout);

        // The order here sets the slot index that layoutFeedImages uses to pair images with
        // contents.
        feedImageViews.add(feedImageOne);
        feedImageViews.add(feedImageTwo);
        feedImageViews.add(feedImageThree);

        // A tap on the card body goes to onCardClick; child views with their own listeners handle
        // their own taps instead.
        setOnClickListener(this::onCardClicked);

        moreView.setOnClickListener(this);
        moreView2.setOnClickListener(this);
        topicView.setOnClickListener(this);

        feedImageOne.setOnClickListener(this);
        feedImageTwo.setOnClickListener(this);
        feedImageThree.setOnClickListener(this);

        // The like area has its own handler, so onClick never sees it.
        likeLayout.setOnClickListener(this::onLikeClicked);
        commentIconView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);

        initLikeAnimation();
    }

    private void onCardClicked(View v) {
        if (cardClickListener != null) {
            cardClickListener.onCardClick(v);
        }
    }

    /**
     * The listener receives the values before the toggle. For example, with likeCount 10 and liked
     * false it gets (10, false, id, uid); then, if the user is logged in, the record becomes liked
     * with count 11 and the animation starts.
     */
    private void onLikeClicked(View view) {
        if (blockData == null) {
            return;
        }

        if (cardClickListener != null) {
            cardClickListener.onLikeClick(blockData.likeCount, blockData.liked, blockData.id, blockData.uid);
        }

        // When not logged in, the listener has been told, but the record and the UI stay
        // unchanged.
        if (!UserHelper.isLogin()) {
            return;
        }

        blockData.liked = !blockData.liked;
        if (blockData.liked) {
            blockData.likeCount += 1;
        } else {
            blockData.likeCount -= 1;
        }

        setLiked(blockData.likeCount, blockData.liked);
    }

    private UgcCardClickListener cardClickListener;

    public void setUgcCardClickListener(UgcCardClickListener listener) {
        this.cardClickListener = listener;
    }

    /**
     * Binds every field of the record; setContentView sets the description's max lines before it
     * fills the description, which truncation depends on.
     */
    public void setData(@NonNull CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        this.blockData = blockDataBean;

        setName(blockData.nickName);
        setRecommendReason(blockData.recommendReason);
        setTopic(blockData.topicTitle);
        setDislikeReason(blockData.dislikeReason);
        setContentView(blockDataBean);
        setCommentCount(blockData.commentCount);
        updateLikeState(blockData.likeCount, blockData.liked);
        updateCommentVisibility();
    }

    /**
     * This is the same config flag that setDislikeReason and setRecommendReason use to pick
     * between their paired views.
     */
    private void updateCommentVisibility() {
        if (HomeConfigHelper.getInstance().isCommentBarEnabled()) {
            commentWrapLayout.setVisibility(View.VISIBLE);
        } else {
            commentWrapLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses text-only mode when contents is empty or imgTotal is at most 0. That mode hides the
     * image row, shows the title and description, and allows five description lines. Otherwise it
     * allows two description lines and, unless config asks for both, shows the title if it is
     * non-empty and the description if it is not.
     */
    public void setContentView(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        if (CollectionUtils.isEmpty(blockDataBean.contents) || blockDataBean.imgTotal <= 0) {
            feedImageLayout.setVisibility(GONE);
            mTitleView.setVisibility(VISIBLE);
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setMaxLines(5);
        } else {
            feedImageLayout.setVisibility(VISIBLE);
            if (HomeConfigHelper.getInstance().isTitleAndDescriptionShown()) {
                mTitleView.setVisibility(VISIBLE);
                descriptionView.setVisibility(VISIBLE);
            } else {
                if (TextUtils.isEmpty(blockDataBean.title)) {
                    mTitleView.setVisibility(GONE);
                    descriptionView.setVisibility(VISIBLE);
                } else {
                    mTitleView.setVisibility(VISIBLE);
                    descriptionView.setVisibility(GONE);
                }
            }
            descriptionView.setMaxLines(2);
            // imgTotal becomes the text of the count label, which is shown only when there are
            // more than three contents.
            setFeedContend(blockDataBean.contents, blockDataBean.imgTotal + "");
        }
        // These run last, so an empty title or description hides its view even after it was made
        // visible above.
        setTitle(blockDataBean.title);
        setDescription(blockDataBean.description);
    }

    /**
     * The image row's width is the screen width minus 32 dp; its height depends on how many
     * contents there are. A null or empty list hides the row.
     */
    public void setFeedContend(List<FeedContentsBean> data, String page) {
        feedContents = data;
        if (feedContents == null || feedContents.size() <= 0) {
            feedImageLayout.setVisibility(GONE);
            return ;
        }

        feedImageLayout.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) feedImageLayout.getLayoutParams();
        params1.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 32);
        switch (feedContents.size()) {
            case 1:
                // One image gets a wide box; for example, width 1048 gives 1048 / 1.78 = 588.76,
                // which truncates to 588.
                params1.height = (int) (params1.width / 1.78);
                feedImageLayout.setLayoutParams(params1);
                int width = params1.width;
                int height = params1.height;
                feedCountView.setVisibility(GONE);
                FeedContentsBean bean = feedContents.get(0);
                // A single image uses the middle-size URL and may show the long-picture tag.
                loadFeedImage(feedImageViews.get(0), bean, width, height, false, true);
                feedImageTwo.setVisibility(GONE);
                feedImageThree.setVisibility(GONE);
                break;
            case 2:
                // Two images get square tiles. At 3 px per dp, 6 dp is 18 px, so width 1048 gives
                // (1048 - 18) / 2 = 515 for both sides.
                params1.height = (params1.width - DensityUtils.dip2px(getContext(), 6)) / 2;
                feedImageLayout.setLayoutParams(params1);
                int width2 = params1.height;
                int height2 = params1.height;
                feedCountView.setVisibility(GONE);
                layoutFeedImages(width2, height2);
                break;
            default:
                // Three or more images get square tiles sharing 12 dp of gaps; for example, (1048
                // - 36) / 3 = 337.
                params1.height = (params1.width - DensityUtils.dip2px(getContext(), 12)) / 3;
                feedImageLayout.setLayoutParams(params1);
                int width3 = params1.height;
                int height3 = params1.height;
                feedCountView.setVisibility(GONE);
                if (feedContents.size() <= 3) {
                    feedCountView.setVisibility(GONE);
                } else {
                    feedCountView.setVisibility(VISIBLE);
                    feedCountView.setText(page);
                }
                // Only the first three contents are drawn, whatever the list size.
                layoutFeedImages(width3, height3);
                break;
        }
    }

    /**
     * A slot past the end of feedContents gets a null bean and is hidden; with two contents, the
     * third slot is hidden. Grid tiles use small URLs and never show the long-picture tag.
     */
    private void layoutFeedImages(int width, int height) {
        for (int i = 0; i < feedImageViews.size(); i++) {
            SimpleDraweeView view = feedImageViews.get(i);
            FeedContentsBean bean = feedContents.size() >= i + 1 ? feedContents.get(i) : null;
            loadFeedImage(view, bean, width, height, true, false);
        }
    }

    /**
     * 加载图片，显示相关的图像
     * @param allowLongPicTag 是否允许显示长图标记
     */
    private void loadFeedImage(SimpleDraweeView imageView, FeedContentsBean bean, int width, int height, boolean isSmall, boolean allowLongPicTag) {
        // A null bean hides its slot.
        if (bean == null) {
            imageView.setVisibility(GONE);
        } else {
            String url = isSmall ? bean.imageSmallUrl : bean.imageMiddleUrl;
            imageView.setVisibility(VISIBLE);
            FeedImageLoader.loadImage(width, height, url, null, imageView);

            int isLongPic;
            // An image counts as long when its height is more than three times its width;
            // 1000x3200 qualifies, 1000x3000 does not.
            if (bean.height > bean.width * 3) {
                isLongPic = 1;
            } else {
                isLongPic = 0;
            }
            // The cast needs each image view's parent to be a FrameLayout. The tag views are
            // optional, hence the null checks.
            FrameLayout parent = (FrameLayout) imageView.getParent();
            ImageView gifImageView = parent.findViewById(R.id.gif_tag);
            ImageView longPicTagImageView = parent.findViewById(R.id.long_pic_tag);
            // The GIF tag takes priority and hides the long-picture tag; if neither applies, both
            // tags are hidden.
            if (bean.isGif()) {
                if (gifImageView != null) {
                    gifImageView.setVisibility(VISIBLE);
                }
                if (longPicTagImageView != null) {
                    longPicTagImageView.setVisibility(GONE);
                }
            } else if (isLongPic == 1 && allowLongPicTag) {
                if (gifImageView != null) {
                    gifImageView.setVisibility(GONE);
                }
                if (longPicTagImageView != null) {
                    longPicTagImageView.setVisibility(VISIBLE);
                }
            } else {
                if (gifImageView != null) {
                    gifImageView.setVisibility(GONE);
                }
                if (longPicTagImageView != null) {
                    longPicTagImageView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * A non-empty title only sets text; whether it shows was decided in setContentView.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(GONE);
        } else {
            mTitleView.setText(title);
        }
    }

    /**
     * Null or empty becomes an empty string.
     */
    public void setName(String name) {
        authorNameView.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    /**
     * An empty topic also hides the author icon view.
     */
    public void setTopic(String topic) {
        topicView.setText(TextUtils.isEmpty(topic) ? "" : topic);
        topicView.setVisibility(TextUtils.isEmpty(topic) ? GONE : VISIBLE);
        authorIconView.setVisibility(TextUtils.isEmpty(topic) ? GONE : VISIBLE);
    }

    /**
     * The reason text itself is not shown; it only decides whether one of the two "more" buttons
     * appears, and the config flag picks which one.
     */
    public void setDislikeReason(String reason) {
        if (TextUtils.isEmpty(reason)) {
            moreView.setVisibility(GONE);
            moreView2.setVisibility(GONE);
        } else {
            if (HomeConfigHelper.getInstance().isCommentBarEnabled()) {
                moreView.setVisibility(VISIBLE);
                moreView2.setVisibility(GONE);
            } else {
                moreView.setVisibility(GONE);
                moreView2.setVisibility(VISIBLE);
            }
        }
    }

    public void setRecommendReason(String reason) {
        if (TextUtils.isEmpty(reason)) {
            reasonView.setVisibility(GONE);
            reasonView2.setVisibility(GONE);
        } else {
            if (HomeConfigHelper.getInstance().isCommentBarEnabled()) {
                reasonView2.setVisibility(GONE);
                reasonView.setVisibility(VISIBLE);
            } else {
                reasonView.setVisibility(GONE);
                reasonView2.setVisibility(VISIBLE);
            }
            // Both views get the text, so switching config only needs a visibility change.
            reasonView.setText(reason);
            reasonView2.setText(reason);
        }
    }

    private void setCommentCount(long count) {
        // A count of zero or less shows the fixed label instead of a number.
        commentCountView.setText(count > 0 ? String.valueOf(CountFormatUtils.formatCount(count)) : "评论");
    }

    /**
     * Sets the icon, text color and count without any animation, so rebinding through setData
     * never plays it.
     */
    private void updateLikeState(long count, boolean liked) {
        if (liked) {
            likeIconView.setImageResource(R.drawable.cmun_ic_praise_h);
            likeCountView.setTextColor(getResources().getColor(R.color.community_text_green));
        } else {
            likeIconView.setImageResource(R.drawable.cmun_ic_praise_n);
            likeCountView.setTextColor(getResources().getColor(R.color.community_item_feed_dislike));
        }
        likeCountView.setText(count > 0 ? String.valueOf(CountFormatUtils.formatCount(count)) : "赞");
    }

    /**
     * 初始化点赞动画。
     */
    private void initLikeAnimation() {
        // The animation view stays hidden at progress 0 until a like plays.
        LottieUtils.loadAnimation(getContext(), likeAnimationView, "feed_like_anim.json", true);
        likeAnimationView.setVisibility(GONE);
        likeAnimationView.setProgress(0);

        // Progress comes from this animator rather than from the view's own playback.
        likeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        likeAnimator.addUpdateListener(this::onLikeAnimationUpdate);
        likeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeAnimationView.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the icon's space, so the row layout does not shift while the
                // animation covers it.
                likeIconView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimationView.setVisibility(GONE);
                likeIconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeAnimationView.setVisibility(GONE);
                likeIconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 更新点赞动画进度。
     */
    private void onLikeAnimationUpdate(ValueAnimator animator) {
        // The animated value in the range 0 to 1 maps straight onto the animation progress.
        float value = (float) animator.getAnimatedValue();
        likeAnimationView.setProgress(value);
    }

    /**
     * 启动动画。
     */
    private void startLikeAnimation() {
        // A tap while the animation is running does not restart it.
        if (likeAnimator != null && !likeAnimator.isRunning()) {
            likeAnimator.start();
        }
    }

    private void cancelLikeAnimation() {
        if (likeAnimator != null && likeAnimator.isRunning()) {
            // Cancelling triggers onAnimationCancel and then onAnimationEnd, and both restore the
            // static icon.
            likeAnimator.cancel();
        }
    }

    /**
     * 设置点赞状态。点赞时播放动画，取消点赞时停止动画。
     */
    public void setLiked(long likeCount, boolean liked) {
        updateLikeState(likeCount, liked);
        if (liked) {
            startLikeAnimation();
        } else {
            cancelLikeAnimation();
        }
    }

    /**
     * Needs setData to have run first, since blockData is read directly; it redraws the like state
     * after the record has been changed elsewhere.
     */
    public void refreshLikeState() {
        updateLikeState(blockData.likeCount, blockData.liked);
    }

    /**
     * Measures the text at the screen width minus 32 dp, the same width as the image row, so this
     * works before the view has been laid out.
     */
    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(GONE);
        } else {
            int maxLines = descriptionView.getMaxLines();
            TextPaint textPaint = descriptionView.getPaint();
            int textWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(descriptionView.getContext(), 32);
            StaticLayout staticLayout =
                    new StaticLayout(description, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            // When the text needs more lines than the current max, it is cut at the last character
            // of the last allowed line and a suffix of "... " plus a two-character label is added.
            if (staticLayout.getLineCount() > maxLines) {
                String showText;
                int lineEnd = staticLayout.getLineStart(maxLines) - 1;
                if (description.charAt(lineEnd) == '\n' && description.charAt(lineEnd - 1) == '\n') {
                    showText = description.substring(0, lineEnd) + "... 全文";
                } else {
                    showText = description.substring(0, Math.max(0, lineEnd - 4)) + "... 全文";
                }
                SpannableString spannableString = new SpannableString(showText);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#6F93BD"));
                // The colored span covers only the two-character label at the end.
                spannableString.setSpan(fcs, showText.length() - 2, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descriptionView.setText(spannableString);
            } else {
                descriptionView.setText(description);
            }
        }
    }

    /**
     * Nothing happens without a listener. The topic and comment taps also need blockData, and the
     * image taps report fixed slot indexes 0 to 2.
     */
    @Override
    public void onClick(View v) {
        if (cardClickListener == null) {
            return;
        }
        if (v == moreView) {
            cardClickListener.onMoreClick(moreView);
        } else if(v== moreView2){
            cardClickListener.onMoreClick(moreView2);
        }else if (v == topicView && blockData != null) {
            cardClickListener.onTopicClick(blockData.topicId);
        } else if (v == feedImageOne) {
            cardClickListener.onImageClick(0);
        } else if (v == feedImageTwo) {
            cardClickListener.onImageClick(1);
        } else if (v == feedImageThree) {
            cardClickListener.onImageClick(2);
        } else if ((v == commentIconView || v == commentCountView)&& blockData != null){
            cardClickListener.onCommentClick(blockData.commentCount,blockData.id);
        }
    }
}
