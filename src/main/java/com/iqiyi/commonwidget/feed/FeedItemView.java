/*
 * Renders one community feed model as a list row: a user or circle header, a title and body with
 * icon spans, keyword highlighting and a truncated tail, video or image media, a relation card,
 * and like, comment and share counters. bindWithKey is the entry point. For product or comment
 * feeds it first runs a collection-state query through an Rx chain and binds when the result
 * arrives; other feeds are bound at once. bindFeed then stores the model and calls the section
 * binders in a fixed order, while refresh re-applies only the status-dependent parts. Every click
 * path first passes interceptIfPublishing, then delegates to FeedItemListener and reports a
 * pingback through the holder listener. feedItemFlags must be set before binding, because the
 * header and circle-tag choices read it.
 */
package com.iqiyi.commonwidget.feed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.feed.FeedUpdateUtil;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.common.OptimizedHighlightTextView;
import com.iqiyi.commonwidget.common.EllipsisDrawableSpan;
import com.iqiyi.commonwidget.community.TagTextView;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedRelationInfoBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;
import org.velreren.basecore.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the click target for its own child views and as the callback receiver for the user
 * header, share card, album card and image grid, so every interaction from those children arrives
 * back here and goes through the same publishing check.
 */
public class FeedItemView extends LinearLayout implements View.OnClickListener, RecommendUserActionListener,
        FeedShareContentView.OnShareContentClickListener, FeedItemAlbumContentView.AlbumClickListener, FeedImgContentView.ImageClickListener {

    private FeedItemUserView userView;
    private TextView likeText;
    private TextView commentText;
    private FeedItemListener feedItemListener;
    private String feedIdText;
    private View likeLayout;
    private View userLayout;
    private FrameLayout videoLayout;
    private TextView videoTimeText;
    private TextView uploadProgressText;
    private FlexboxLayout flexboxLayout;
    private TextView videoViewCountText;
    private String userIdText;
    private ImageView deleteIcon;
    private TextView forwardCountText;
    private TextView timeText;
    private View userWrapper;
    private SimpleDraweeView circleIcon;
    private TextView circleNameText;
    private TextView circleFeedsCountText;
    private TextView circleJoinCountText;
    private View circleWrapper;
    private FeedPingbackSender babelPingbackListener;
    private SimpleDraweeView likeIcon;
    private SimpleDraweeView dislikeIcon;
    private ImageView commentIcon;
    private ImageView forwardIcon;
    private View dividerView;
    private View.OnLongClickListener longClickListener;
    private FeedUserBean feedUser;
    private VideoInfoBean videoInfo;
    private FeedShareContentView shareContentView;
    private FeedForwardContentView forwardContentView;
    private FeedItemAlbumContentView albumContentView;
    private FeedRelationInfoView relationInfoView;
    private FeedReasonInfoView reasonInfoView;
    private TextView trendText;
    private LinearLayout timeWarpLayout;
    private SimpleDraweeView videoImage;
    private FeedImgContentView imgContentView;
    private LinearLayout forwardLayout;
    private View mediaLayout;
    private ImageView featuredVideoIcon;
    private OptimizedHighlightTextView titleText;
    private OptimizedHighlightTextView contentText;
    /**
     * Resolved once in init and passed as the highlight colour whenever a search keyword is set on
     * the title or body.
     */
    private int contentColor;
    private HeatRankView heatRankView;
    private SimpleDraweeView tagProductIcon;
    private ImageView selectMarkIcon;
    /**
     * Comes from the XML attribute, the public setter, or updateHeatRank; bindUserInfo reads it to
     * decide whether the follow button is shown.
     */
    private boolean hideAttention = false;
    /**
     * Read only in initViews during construction, so it decides once per view whether the user
     * header or the bare time row is shown.
     */
    private boolean onlyShowTime = false;
    /**
     * Bit set tested through FeedTextUtils; the default of 1 sets the bit that lets the header
     * switch between user info and circle info.
     */
    private int feedItemFlags = 1;

    private FeedItemActionListener holderListener;
    private String extRpage;

    private ValueAnimator likeScaleAnimator = null;
    private ValueAnimator likeProgressAnimator = null;
    /**
     * Set and cleared by the listeners of both like animators; playLikeAnimation returns early
     * while it is true, so rapid taps do not restart an animation.
     */
    private volatile boolean likeAnimating = false;
    /**
     * Set by span clicks on at-user names and tags so that the plain click the text view then
     * delivers to onClick is swallowed instead of opening the detail page.
     */
    private boolean suppressClick = false;
    /**
     * Forwarded to the relation card on each bind; has no other effect in this class.
     */
    private boolean sendShowPingback = true;
    /**
     * Held so that a new bindWithKey call can dispose a collection query still running for the
     * previous feed, which keeps a late result from rebinding the row with an old model.
     */
    private Disposable productQueryDisposable;
    private AcgLottieAnimationView likeLottieView;
    /**
     * Starts true and is recomputed by updateLikeState on every bind, refresh or like tap; it
     * picks the Lottie animator when true and the scale animator when false.
     */
    private boolean likeMaterialMissing = true;
    /**
     * Empty or null means title and body are set as plain spans; otherwise they go through the
     * highlighting setContent overloads.
     */
    private String highlightKeyword;

    public FeedItemView(Context context) {
        this(context, null);
    }

    public FeedItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflation must come first so that findViews can locate the children, and the styled
     * attributes are read before initViews because initViews uses onlyShowTime. If reading the
     * attributes throws, both flags keep their false defaults.
     */
    private void init(Context context, AttributeSet attrs) {
        LinearLayout.inflate(context, R.layout.feed_item_layout, this);
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedItemView);
            hideAttention = typedArray.getBoolean(R.styleable.FeedItemView_isHideAttention, false);
            onlyShowTime = typedArray.getBoolean(R.styleable.FeedItemView_isOnlyShowTime, false);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Used both as the highlight colour and, through the colour resource of the same name, as
        // the body colour when no title is shown.
        contentColor = ContextCompat.getColor(context, R.color.color_E6000000);
        findViews();
        initViews();
        bindListeners();
        initAnimations();
    }

    /**
     * Only product feeds can report an update; FeedUpdateUtil compares the feed's update time with
     * the one stored for fatherId. recordFeedClick stores the current time, so after a click the
     * update icon drops out of the title.
     */
    private boolean hasProductUpdate(){
        if (isProductFeed() && FeedUpdateUtil.getInstance() != null) {
            return FeedUpdateUtil.getInstance().needUpdate(feedModel.fatherId + "", feedModel.getSnsUpdateTime());
        }
        return false;
    }

    private boolean isProductFeed(){
        return feedModel != null && feedModel.isTypeProduct();
    }

    private void findViews() {
        userLayout = findViewById(R.id.layout_user_feed);
        reasonInfoView = findViewById(R.id.friv_reason_feed);
        // One typeface is shared by the counters, the video duration and the view count.
        Typeface fontTypeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        userWrapper = findViewById(R.id.feed_user_wrapper);
        circleWrapper = findViewById(R.id.feed_circle_wrapper);
        circleIcon = findViewById(R.id.feed_circle_icon);
        circleNameText = findViewById(R.id.feed_circle_name);
        circleJoinCountText = findViewById(R.id.feed_circle_join_count);
        circleFeedsCountText = findViewById(R.id.feed_circle_feeds_count);
        selectMarkIcon = findViewById(R.id.selectmark_item);
        userView = findViewById(R.id.feed_item_user_view);
        commentText = findViewById(R.id.feed_item_comment);
        commentText.setTypeface(fontTypeface);
        likeText = findViewById(R.id.feed_item_like);
        likeText.setTypeface(fontTypeface);
        likeIcon = findViewById(R.id.iv_feed_like_icon);
        dislikeIcon = findViewById(R.id.iv_feed_dis_like_icon);
        commentIcon = findViewById(R.id.iv_feed_comment_icon);
        featuredVideoIcon = findViewById(R.id.feed_item_featured_video);
        likeLottieView = findViewById(R.id.lottie_feed_like);
        likeLayout = findViewById(R.id.feed_like_layout);
        titleText = findViewById(R.id.feed_item_title);
        contentText = findViewById(R.id.feed_item_content);
        timeText = findViewById(R.id.tv_time);
        trendText = findViewById(R.id.tv_trend);
        timeWarpLayout = findViewById(R.id.time_warp_layout);
        deleteIcon = findViewById(R.id.iv_delete_feed);
        relationInfoView = findViewById(R.id.feed_item_relation_info_view);
        flexboxLayout = findViewById(R.id.flexbox_layout_item);
        mediaLayout = findViewById(R.id.layout_media_feed);
        videoLayout = findViewById(R.id.feed_video_layout);
        videoImage = findViewById(R.id.feed_video_img);
        videoTimeText = findViewById(R.id.tv_video_time);
        videoTimeText.setTypeface(fontTypeface);
        videoViewCountText = findViewById(R.id.tv_video_view_count);
        videoViewCountText.setTypeface(fontTypeface);
        // Hidden by default; bindVideoFeed is the only place that shows it, and it does so only
        // when video info exists.
        videoViewCountText.setVisibility(GONE);
        uploadProgressText = findViewById(R.id.tv_upload_progress);
        shareContentView = findViewById(R.id.feed_share_content_view);
        shareContentView.setOnShareContentClcikListener(this);
        albumContentView = findViewById(R.id.feed_album_content_view);
        albumContentView.setIFeedItemAlbumContentListener(this);
        forwardContentView = findViewById(R.id.feed_forward_content_view);
        forwardCountText = findViewById(R.id.feed_forward_count);
        forwardCountText.setTypeface(fontTypeface);
        forwardIcon = findViewById(R.id.iv_feed_forward_icon);
        forwardLayout = findViewById(R.id.forward_layout);
        imgContentView = findViewById(R.id.feed_img_content_view);
        dividerView = findViewById(R.id.feed_item_white_line);
        heatRankView = findViewById(R.id.hrv_rank);
        tagProductIcon = findViewById(R.id.iv_tag_product_feed);
    }

    private void initViews() {
        forwardContentView.setVisibility(GONE);
        forwardContentView.setOnLongClickListener(longClickListener);
        selectMarkIcon.setVisibility(GONE);

        userView.setOnFeedItemUserListener(this);

        // Exactly one of the user header and the time row is visible, depending on the attribute
        // read in init.
        if (onlyShowTime) {
            userView.setVisibility(GONE);
            timeWarpLayout.setVisibility(VISIBLE);
        } else {
            userView.setVisibility(VISIBLE);
            timeWarpLayout.setVisibility(GONE);

        }
    }

    private void initAnimations() {
        // The Lottie view stays hidden at frame 0 until likeProgressAnimator drives it, so a
        // freshly bound row never shows a half-played like.
        LottieLoader.loadAssetAnimation(getContext(), likeLottieView, "feed_like_anim.json", true);
        likeLottieView.setVisibility(View.GONE);
        likeLottieView.setProgress(0);
        
        // The scale runs 0 to 1.4 and back to 1 over 400 ms, so the liked icon overshoots its full
        // size and then settles. It is used when a like material exists, and its start hides the
        // unliked icon.
        likeScaleAnimator = ValueAnimator.ofFloat(0f, 1.4f, 1f).setDuration(400);
        likeScaleAnimator.setInterpolator(new AccelerateInterpolator());
        likeScaleAnimator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            likeIcon.setScaleX(scale);
            likeIcon.setScaleY(scale);
        });
        likeScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeIcon.setVisibility(View.VISIBLE);
                dislikeIcon.setVisibility(View.INVISIBLE);
                likeAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        
        // Drives the Lottie progress from 0 to 1 over one second while the static icons are
        // hidden. Both end and cancel restore the static liked icon, so the row settles in the
        // liked look either way.
        likeProgressAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        likeProgressAnimator.addUpdateListener(animation -> likeLottieView.setProgress((float) animation.getAnimatedValue()));
        likeProgressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeAnimating = true;
                likeLottieView.setVisibility(View.VISIBLE);
                likeIcon.setVisibility(View.INVISIBLE);
                dislikeIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimating = false;
                likeLottieView.setVisibility(View.GONE);
                likeIcon.setVisibility(View.VISIBLE);
                dislikeIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeAnimating = false;
                likeLottieView.setVisibility(View.GONE);
                likeIcon.setVisibility(View.VISIBLE);
                dislikeIcon.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        
    }

    /**
     * Almost every child view routes into onClick, which tells them apart by identity. The delete
     * icon instead calls deleteCacheFeed directly, bypassing the publishing check.
     */
    private void bindListeners() {
        titleText.setOnClickListener(this);
        contentText.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentText.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        relationInfoView.setOnClickListener(this);
        likeText.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(v -> deleteCacheFeed());

        setOnClickListener(this);
        // The listener is kept in a field so the title and content text views can share it.
        // Returning true in every case stops the long press from also producing a click, so
        // suppressClick is cleared rather than set.
        setOnLongClickListener(longClickListener = v -> {
            suppressClick = false;
            if (interceptIfPublishing()) {
                return true;
            }
            handleLongClick();
            return true;
        });
        // Repeats the assignment made in initViews, which ran before longClickListener was created
        // in this method.
        forwardContentView.setOnLongClickListener(longClickListener);
        forwardLayout.setOnClickListener(this);
        imgContentView.setOnImageClickListener(this);
    }

    /**
     * Re-applies status, counters, trend and upload overlay to the current model without
     * rebuilding text or media. It does nothing before the first bind, and it uses whatever
     * feedItemFlags holds at call time.
     */
    public void refresh() {
        if (userView == null || feedModel == null) {
            return;
        }
        userView.setFeedStatu(feedItemFlags, feedModel);
        setFeedStatus(feedModel.feedStatu, feedItemFlags, feedModel);
        setFeedTrendStatus(feedModel.isTrended());

        feedIdText = feedModel.feedId + "";
        setCommentCount(feedModel.getCommentCount());
        updateLikeState(feedModel.getTopicId() + "", feedModel.getLikeCount(), feedModel.isLiked());

        updateUploadProgress();
    }

    private FeedModel feedModel;
    /**
     * Binding without a keyword turns off search highlighting for both title and body.
     */
    public void bind(FeedModel feed) {
        bindWithKey(feed, "");
    }

    /**
     * A null feed returns at once and leaves the row showing its previous model. Any pending
     * collection query for an earlier feed is disposed first, so only the latest call can reach
     * bindFeed.
     */
    public void bindWithKey(FeedModel feed, String keyword) {
        if (feed == null) {
            return;
        } 
        if (productQueryDisposable != null) {
            productQueryDisposable.dispose();
            productQueryDisposable = null;
        }

        if (feed.isTypeProduct() || feed.isComment()) {
            // Query the collection state off the main thread before binding
            Observable.<FeedModel>create(emitter -> {
                // The collection component is queried synchronously inside the emitter. A null
                // result counts as not followed, and the answer is written onto the feed itself
                // before it is emitted.
                Boolean isFollowed = (Boolean) March.newRequest("AcgCollectionComponent", getContext(), "ACTION_QUERY")
                        .extra("extra", "" + feed.fatherId).build().executeForResult();
                feed.setProductFollowed(isFollowed != null && isFollowed);
                emitter.onNext(feed);
                emitter.onComplete();
            }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<FeedModel>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {
                    // The disposable is stored as soon as the subscription starts, so a
                    // bindWithKey call that arrives before the result can cancel it.
                    productQueryDisposable = d;
                }
                @Override
                public void onNext(@NotNull FeedModel model) {
                    bindFeed(model, keyword);
                }
                @Override
                public void onError(@NotNull Throwable e) {
                }
                @Override
                public void onComplete() {
                }
            });
        } else {
            bindFeed(feed, keyword);
        }
    }

    /**
     * The order matters: updateHeatRank may force hideAttention before bindUserInfo reads it, and
     * the keyword and user must be stored before the title, body and header are built. The top
     * padding is chosen at the end because it depends on the visibility that setReasonInfo leaves
     * on the reason view.
     */
    private void bindFeed(FeedModel feed, String keyword) {
        feedModel = feed;
        updateHeatRank();
        highlightKeyword = keyword;
        feedIdText = feedModel.feedId + "";
        feedUser = feedModel.getUser();

        // userIdText is replaced only when the feed carries a user; the like, follow and author
        // paths skip their listener calls while it is empty.
        if (feedUser != null) {
            userIdText = feedUser.uid + "";
        }

        updateUserAndCircleVisibility();
        forwardContentView.setFeedModel(feedModel.getOriginFeedBean());
        updateShareContent();
        setForwardCount(feedModel.getForwardCount());
        setFeedTrendStatus(feedModel.isTrended());
        setFeedStatus(feedModel.feedStatu, feedItemFlags, feedModel);
        setCommentCount(feedModel.getCommentCount());
        updateLikeState(feedModel.getTopicId() + "", feedModel.getLikeCount(), feedModel.isLiked());

        bindRelationInfo();
        refreshCircleTag();
        bindContent();

        reasonInfoView.setReasonInfo(feedModel.getRecommendReasonInfo());

        // The product tag image is shown only for product feeds that carry a tag URL; every other
        // case hides it, so a recycled row does not keep an old tag.
        if (isProductFeed() && !TextUtils.isEmpty(feedModel.getTagNameUrl())) {
            tagProductIcon.setVisibility(VISIBLE);
            tagProductIcon.setImageURI(feedModel.getTagNameUrl());
        } else {
            tagProductIcon.setVisibility(GONE);
        }
        // Without a reason row the user header gets 16 dp of top padding; with one it gets 8 dp.
        // The other three padding sides are kept as they are.
        if (reasonInfoView.getVisibility() == GONE) {
            userLayout.setPadding(userLayout.getPaddingLeft(), DensityUtils.dip2px(getContext(), 16), userLayout.getPaddingRight(), userLayout.getPaddingBottom());
        } else {
            userLayout.setPadding(userLayout.getPaddingLeft(), DensityUtils.dip2px(getContext(), 8), userLayout.getPaddingRight(), userLayout.getPaddingBottom());
        }
    }

    /**
     * The circle id and feed are captured in the click lambda when the tag is created;
     * refreshCircleTag rebuilds the tag on every bind, so the captured values follow the current
     * model.
     */
    private TagTextView createCircleTag(@NonNull String circleTitle, long circleId, FeedModel feed) {
        TagTextView tagTextView = new TagTextView(getContext(), TagTextView.TYPE_CIRCLE);
        tagTextView.setText(circleTitle);
        tagTextView.setOnClickListener(v -> {
            if (interceptIfPublishing()) {
                return;
            }
            if (feedItemListener != null) {
                feedItemListener.onFeedCircleClick(circleId, feed);
            }
            sendClickPingback("", "club");
        });
        return tagTextView;
    }

    /**
     * The first icon takes a single space and each later icon takes two, so the icons are
     * separated by one plain space. For example, two icons on an empty builder give length 3, with
     * spans on index 0 and index 2. A null builder or a zero resource adds nothing.
     */
    private void appendIcon(SpannableStringBuilder ssb, @DrawableRes int iconRes) {
        if (ssb == null || iconRes == 0) {
            return;
        }
        if (ssb.length() == 0) {
            ssb.append(" ");
        } else {
            ssb.append("  ");
        }
        // The icon replaces the last appended space
        int start = ssb.length();
        ssb.setSpan(new EllipsisDrawableSpan(getContext(), iconRes), start - 1, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Whitespace-only content hides the body. The top margin reads the title's visibility, so
     * every binder calls setFeedTitle before this method. If the layout params are not margin
     * params, the cast failure is logged and the margin is left unchanged.
     */
    private void setContentText(String content, int maxLines, List<AtInfo> atInfoList) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            contentText.setVisibility(GONE);
            return;
        }
        contentText.setVisibility(VISIBLE);

        try {
            FrameLayout.MarginLayoutParams lp = (FrameLayout.MarginLayoutParams) contentText.getLayoutParams();
            if (titleText.getVisibility() == GONE) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = DensityUtils.dip2px(getContext(), 8);
            }
            contentText.setLayoutParams(lp);
        } catch (Exception e) {
            AcgLog2.warn("FeedItemView", "FeedItemView setCotent e=" + e);
        }
        setHighlightText(contentText, content, maxLines, atInfoList);
    }

    /**
     * Truncation is computed here instead of being left to the TextView. The text is measured with
     * a StaticLayout and, when it needs more than maxLines lines, is cut and given a coloured
     * tail. The body gets leading spaces as placeholders that the top and featured icon spans
     * later cover.
     */
    private void setHighlightText(OptimizedHighlightTextView textView, String content, int maxLines, List<AtInfo> atInfoList) {
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        TextPaint textPaint = textView.getPaint();
        String contentPrefix;
        //如果有置顶和精标
        if (getFeaturedShowFlag() == 1 && getShowTopFlag() == 1) {
            contentPrefix = "    ";
        } else if (getFeaturedShowFlag() != 1 && getShowTopFlag() != 1) {
            //如果置顶和精标都没有
            if(feedModel!= null && feedModel.isTypeComic()){
                contentPrefix = "   ";
            }else{
                contentPrefix = "";
            }
        } else {
            contentPrefix = "  ";
        }
        String showText = contentPrefix + content;
        // The measuring width assumes 24 dp of horizontal inset on the full screen width, so the
        // cut point matches the real layout only while the row spans the screen with that inset.
        int width = ScreenUtils.getScreenWidth() - DensityUtils.dip2px(getContext(), 24);
        StaticLayout staticLayout = new StaticLayout(showText, textPaint, Math.max(width, 0), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        SpannableString spannableString;
        if (staticLayout.getLineCount() > maxLines) {
            // startOffset is the index just before the first character of the line that would
            // exceed maxLines. For example, with maxLines 5 and that line starting at 200, the
            // first 199 characters are kept as showStart.
            int startOffset = staticLayout.getLineStart(maxLines) - 1;
            String showStart = showText.substring(0, startOffset);
            String showWithMore = showStart + "..." + "全文";
            StaticLayout staticLayout2 = new StaticLayout(showWithMore, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // The kept text is measured again with the tail added, to see whether the tail itself
            // would push the text onto an extra line.
            boolean exceedMore = staticLayout2.getLineCount() > maxLines;
            // When the last kept character is a line break, the cut stays where it is if the
            // character before is also a break or if the tail fits. Otherwise four more characters
            // are dropped to make room; for example, 199 becomes 195 characters followed by the
            // tail.
            if (showText.charAt(startOffset) == '\n' && (showText.charAt(startOffset - 1) == '\n' || !exceedMore)) {
                showWithMore = showText.substring(0, startOffset) + "..." + "全文";
            } else {
                if (startOffset > 0 && showText.length() > startOffset - 4) {
                    showText = showText.substring(0, startOffset - 4);
                }
                showWithMore = showText + "..." + "全文";
            }
            spannableString = new SpannableString(showWithMore);
            // The colour span covers the last five characters: the three dots plus the
            // two-character label appended after them.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8F66FF")), showWithMore.length() - 5, showWithMore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(showText);
        }

        // The featured icon takes the first placeholder, or index 2 when the top icon also needs
        // index 0. Both spans replace characters of the prefix added above, so the prefix and
        // these indices must change together.
        if (getFeaturedShowFlag() == 1) {
            EllipsisDrawableSpan featuredSpan = new EllipsisDrawableSpan(getContext(), R.drawable.comn_ic_featured);
            int start = 0;
            int end = 1;
            if (getShowTopFlag() == 1) {
                start = 2;
                end = 3;
            }
            spannableString.setSpan(featuredSpan,
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (getShowTopFlag() == 1) {
            EllipsisDrawableSpan topSpan = new EllipsisDrawableSpan(getContext(), R.drawable.comn_ic_feed_top);
            spannableString.setSpan(topSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Long presses on the text reuse the row's listener, so they respect the same publishing
        // check and reach onFeedContentLongClick.
        textView.setOnLongClickListener(longClickListener);

        if (TextUtils.isEmpty(highlightKeyword)) {
            textView.setText(spannableString);
        } else {
            // When the body was truncated, the tail label is passed to the highlighting overload
            // as well.
            if (staticLayout.getLineCount() > maxLines) {
                textView.setContent(spannableString, highlightKeyword, contentColor, "全文", contentColor);
            } else {
                textView.setContent(spannableString, highlightKeyword, contentColor);
            }
        }
        // The first callback handles highlighted at-user names and maps the clicked text back to
        // its AtInfo by an exact match. The second handles tag spans: it strips a leading hash and
        // one trailing space, asks the search component synchronously whether the tag exists, then
        // opens the tag detail page when an id comes back and otherwise starts a search for the
        // title.
        textView.highlightWithIndex(-1, Color.parseColor("#8F66FF"), Color.parseColor("#8F66FF"), result -> {
            AtInfo atInfo = findAtInfo(result.getContent(), atInfoList);
            if (atInfo != null) {
                handleAtUserClick(atInfo.uid);
            }
        }, result -> {
            // The flag is raised before the publishing check, so even a blocked tag tap keeps the
            // text view's click from opening the feed.
            suppressClick = true;
            if (interceptIfPublishing()) {
                return;
            }
            if (result != null && result.getContent() != null) {
                String tagTitle = result.getContent().toString();
                if (!TextUtils.isEmpty(tagTitle)) {
                    if (tagTitle.startsWith("#")) {
                        tagTitle = tagTitle.substring(1);
                    }
                    if (tagTitle.endsWith(" ")) {
                        tagTitle = tagTitle.substring(0, tagTitle.length() - 1);
                    }
                    if (!TextUtils.isEmpty(tagTitle)) {
                        FeedCheckTagBean bean = (FeedCheckTagBean)
                                March.newRequest("AcgSearchComponent", com.iqiyi.acg.runtime.animation.AppGlobals.appContext,
                                        "ACTION_CHECK_TAG").extra("TAG_TITLE", tagTitle).build().execute().getMarchResult().getResult();
                        if (bean != null && !TextUtils.isEmpty(bean.getTagId())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("feed_tag_id", bean.getTagId());
                            bundle.putInt("tag_type", bean.getTagType());
                            March.newRequest("COMMUNITY_COMPONENT", com.iqiyi.acg.runtime.animation.AppGlobals.appContext,
                                    "show_feed_tag_detail_page").setParams(bundle).build().run();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("search_type", 5);
                            bundle.putString("entrance_rpage", "");
                            bundle.putInt("hot_search_type", 4);
                            bundle.putBoolean("immediate_search", true);
                            bundle.putBoolean("mix_search_order_community_first", true);
                            bundle.putString("TAG_TITLE", tagTitle);

                            March.newRequest("AcgSearchComponent", com.iqiyi.acg.runtime.animation.AppGlobals.appContext,
                                    "ACTION_SEARCH_COMMON").setParams(bundle)
                                    .build().run();
                        }
                    }
                }
            }
        }, null);
        // Registers the at-user names as highlight targets, which findAtInfo later maps back to
        // user ids when one is clicked.
        textView.updateHighlightList(CollectionUtils.map(atInfoList, atInfo -> atInfo.userName));
        // With a title shown, the body takes the lighter colour so the title stays the stronger
        // line; without one, the body uses the main content colour.
        if (titleText.getVisibility() == VISIBLE) {
            textView.setTextColor(getResources().getColor(R.color.color_99000000));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_E6000000));
        }
    }

    /**
     * Returns the first entry whose full text equals the clicked span; a null list, or no match,
     * gives null.
     */
    private AtInfo findAtInfo(CharSequence showText, List<AtInfo> atInfoList) {
        if (atInfoList == null) {
            return null;
        }
        for (int i = 0; i < atInfoList.size(); i++) {
            AtInfo atInfo = atInfoList.get(i);
            if (atInfo != null && atInfo.fullEquals(showText)) {
                return atInfo;
            }
        }
        return null;
    }

    /**
     * Raises suppressClick first so that the click the text view delivers after the span is
     * ignored in onClick.
     */
    private void handleAtUserClick(String uid) {
        suppressClick = true;
        if (interceptIfPublishing()) {
            return;
        }
        if (feedItemListener != null) {
            feedItemListener.onAtUserClick(uid, feedModel);
        }
        sendClickPingback("", "profile");
    }

    /**
     * Returns 0 when a top feed has a title, so setFeedTitle draws the icon; 1 when it has only a
     * description, so setHighlightText draws it in the body; and -1 otherwise, which includes a
     * top feed with neither title nor description.
     */
    private int getShowTopFlag() {
        //top ，title或description不为空，则在头部加top icon
        if (feedModel != null && feedModel.top) {
            if (!TextUtils.isEmpty(feedModel.getTitle())) {
                return 0;
            } else if (!TextUtils.isEmpty(feedModel.getDescription())) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * 0 and 1 place the featured icon in the title or the body, as with the top flag. 2 marks a
     * text-less feed with contentType 8 and turns on the featured overlay in the video binders. 3
     * covers the remaining text-less feeds. The value is also handed to the image grid.
     */
    private int getFeaturedShowFlag() {
        if (feedModel != null && feedModel.isTopicFeedRecommend()) {
            if (!TextUtils.isEmpty(feedModel.getTitle())) {
                return 0;
            } else if (!TextUtils.isEmpty(feedModel.getDescription())) {
                return 1;
            } else if (feedModel.contentType == 8) {
                return 2;
            } else {
                return 3;
            }
        }
        return -1;
    }

    private void handleLongClick() {
        if (feedItemListener != null && feedModel != null) {
            feedItemListener.onFeedContentLongClick(feedModel);
        }
    }

    /**
     * For product feeds this stores the current update time, so hasProductUpdate turns false, and
     * then redraws the title at once without the update icon.
     */
    private void recordFeedClick() {
        if (isProductFeed()) {
            FeedUpdateUtil.getInstance().setUpdateTime(feedModel.fatherId + "", feedModel.getSnsUpdateTime());
            setFeedTitle(feedModel.episodeTitle);
        }
    }

    /**
     * The container is cleared on every call so that a tag from a previous bind never survives. A
     * tag is added only when the circle name is non-empty and neither bit 1 nor bit 8 is set; with
     * bit 1 set, the circle appears in the header instead.
     */
    private void refreshCircleTag() {
        flexboxLayout.setVisibility(VISIBLE);
        flexboxLayout.removeAllViews();
        if (!TextUtils.isEmpty(feedModel.circleName)) {
            if(FeedTextUtils.isFlagBit1Set(feedItemFlags)) {
                flexboxLayout.setVisibility(GONE);
            }else if(!FeedTextUtils.isFlagBit8Set(feedItemFlags)){
                TagTextView circleTagView = createCircleTag(feedModel.circleName, feedModel.circleId, feedModel);
                if (circleTagView != null) {
                    flexboxLayout.addView(circleTagView);
                }
            }else {
                flexboxLayout.setVisibility(GONE);
            }
        } else {
            flexboxLayout.setVisibility(GONE);
        }
    }

    /**
     * The bits are checked in a fixed priority: 1, then 1024, then 4, then 8. With bit 1, a feed
     * that has both a circle id and a name gets the circle header instead of the user. Bit 1024
     * hides every header but still fills the user view. If none of these bits is set, visibility
     * is left as the previous bind set it and the user info is not rebound.
     */
    private void updateUserAndCircleVisibility() {
        if(FeedTextUtils.isFlagBit1Set(feedItemFlags)){
            if(feedModel.circleId == 0 || TextUtils.isEmpty(feedModel.circleName)){
                userWrapper.setVisibility(VISIBLE);
                userLayout.setVisibility(VISIBLE);
                circleWrapper.setVisibility(GONE);
                bindUserInfo();
            }else{
                userWrapper.setVisibility(GONE);
                userLayout.setVisibility(GONE);
                circleWrapper.setVisibility(VISIBLE);
                bindCircleInfo();
            }
        }else if(FeedTextUtils.isFlagBit1024Set(feedItemFlags)){
            userWrapper.setVisibility(GONE);
            userLayout.setVisibility(GONE);
            circleWrapper.setVisibility(GONE);
            bindUserInfo();
        }else if(FeedTextUtils.isFlagBit4Set(feedItemFlags)){
            userWrapper.setVisibility(VISIBLE);
            userLayout.setVisibility(VISIBLE);
            circleWrapper.setVisibility(GONE);
            bindUserInfo();
        }else if(FeedTextUtils.isFlagBit8Set(feedItemFlags)) {
            userWrapper.setVisibility(VISIBLE);
            userLayout.setVisibility(VISIBLE);
            circleWrapper.setVisibility(GONE);
            bindUserInfo();
        }
    }

    /**
     * Anime feeds always show a 16:9 cover from imageUrl with no body text. For example, a 1080 px
     * screen at density 3 gives a width of 1080 - 72 = 1008 and a height of 567.
     */
    private void bindAnimeFeed() {
        showMediaLayout();
        imgContentView.setVisibility(GONE);
        uploadProgressText.setVisibility(GONE);

        videoViewCountText.setVisibility(GONE);
        videoLayout.setVisibility(VISIBLE);
        featuredVideoIcon.setVisibility(getFeaturedShowFlag() == 2 ? VISIBLE : GONE);
        setFeedTitle(feedModel.episodeTitle);
        //设置正文
        setContentText("", 5, null);

        int videoWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 24);
        int videoHeight = (int) (videoWidth * 0.5625);
        FrescoUtils.resizeView(videoWidth, videoHeight, videoImage);
        FrescoUtils.setPlaceholderByRatio(videoImage, 0.5625);
        String cover = feedModel.imageUrl;
        if (!TextUtils.isEmpty(cover)) {
            FrescoUtils.loadImage(videoWidth, videoHeight, cover, null, videoImage);
        }
        // episodeDuration is scaled by 1000 before formatting, in the same way as the video
        // duration in bindVideoFeed.
        videoTimeText.setText(StringUtils.formatDuration(feedModel.episodeDuration* 1000));
        ViewGroup.LayoutParams lpVideoLayout = videoLayout.getLayoutParams();
        lpVideoLayout.width = videoWidth;
        lpVideoLayout.height = videoHeight;
        videoLayout.setLayoutParams(lpVideoLayout);
    }

    /**
     * Only contents of item type 2 count as images; when none exist, the whole media area is
     * hidden.
     */
    private void bindImageFeed() {
        videoLayout.setVisibility(GONE);
        setFeedTitle(feedModel.getTitle());
        String content = feedModel.getDescription();
        feedModel.getContentType();
        setContentText(content, 5, feedModel.getAtInfos());
        List<FeedContentsBean> imageList = getImageList();
        if (imageList.size() > 0) {
            showMediaLayout();
            imgContentView.setVisibility(VISIBLE);
            imgContentView.setContent(feedModel, imageList, getFeaturedShowFlag());
        } else {
            mediaLayout.setVisibility(GONE);
        }
    }

    /**
     * The comic grid always holds a single image, because getImageList builds it from imageUrl for
     * comic feeds.
     */
    private void bindComicFeed() {
        showMediaLayout();
        videoLayout.setVisibility(GONE);
        imgContentView.setVisibility(VISIBLE);
        imgContentView.setContent(feedModel, getImageList(), getFeaturedShowFlag());
        setFeedTitle(feedModel.episodeTitle);
        setContentText("", 5, null);
    }

    /**
     * The checks run in priority order, so a feed matching several types is drawn by the first
     * match. Comment feeds win over every media type, and short videos and feeds with video share
     * the same binder.
     */
    private void bindContent() {
        if (feedModel.isComment()) {
            bindCommentFeed();
        } else if (feedModel.isTypeAnime()) {
            bindAnimeFeed();
        } else if (feedModel.isTypeComic()) {
            bindComicFeed();
        } else if (feedModel.isShortVideo()) {
            bindVideoFeed();
        } else if (feedModel.hasVideo()) {
            bindVideoFeed();
        } else if (feedModel.hasImage()) {
            bindImageFeed();
        } else {
            mediaLayout.setVisibility(GONE);
            setFeedTitle(feedModel.getTitle());
            String content = feedModel.getDescription();
            feedModel.getContentType();
            setContentText(content, 5, feedModel.getAtInfos());
        }
    }

    /**
     * The works comment becomes the body text; no at-info list is passed, so it has no clickable
     * user spans.
     */
    private void bindCommentFeed() {
        mediaLayout.setVisibility(GONE);
        setFeedTitle(feedModel.episodeTitle);
        setContentText(feedModel.worksComment, 5, null);
    }

    /**
     * playMode 1 gets a full-width 16:9 frame; any other mode gets a fixed 240 x 320 dp frame,
     * whose 0.75 placeholder ratio is 240 / 320. When video info is missing, only the image view
     * is resized, and the duration, view count and frame size keep their previous values.
     */
    private void bindVideoFeed() {
        showMediaLayout();
        imgContentView.setVisibility(GONE);
        videoLayout.setVisibility(VISIBLE);
        featuredVideoIcon.setVisibility(getFeaturedShowFlag() == 2 ? VISIBLE : GONE);
        setFeedTitle(feedModel.getTitle());
        setContentText(feedModel.getDescription(), 5, feedModel.getAtInfos());
        videoInfo = feedModel.getVideoInfo();
        boolean isLandscape = videoInfo != null && videoInfo.getPlayMode() == 1;
        int videoWidth = 0;
        int videoHeight = 0;

        if (isLandscape) {
            videoWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 24);
            videoHeight = (int) (videoWidth * 0.5625);
            FrescoUtils.setPlaceholderByRatio(videoImage, 0.5625);
        } else {
            videoWidth = DensityUtils.dip2px(getContext(), 240);
            videoHeight = DensityUtils.dip2px(getContext(), 320);
            FrescoUtils.setPlaceholderByRatio(videoImage, 0.75);
        }
        FrescoUtils.resizeView(videoWidth, videoHeight, videoImage);

        if (videoInfo != null) {
            String portraitCover = videoInfo.getCoverPath();
            String landscapeCover = videoInfo.getFirstFrameCover();

            String cover = "";
            // Outside playMode 1, when both covers exist, the first-frame cover is chosen. In
            // every other case coverPath is preferred and the first-frame cover is the fallback.
            if (!isLandscape && !TextUtils.isEmpty(portraitCover) && !TextUtils.isEmpty(landscapeCover)) {
                cover = landscapeCover;
            }
            if (TextUtils.isEmpty(cover)) {
                cover = TextUtils.isEmpty(portraitCover) ? landscapeCover : portraitCover;
            }
            if (!TextUtils.isEmpty(cover)) {
                FrescoUtils.loadImage(videoWidth, videoHeight, cover, null, videoImage);
            }

            // The upload overlay is sized to the frame height so its mask covers the whole cover.
            uploadProgressText.setHeight(videoHeight);
            videoTimeText.setText(StringUtils.formatDuration(videoInfo.getDuration() * 1000L));
            videoViewCountText.setText(CountFormatUtils.formatCountRounded(feedModel.getViewCount()));
            videoViewCountText.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lpVideoLayout = videoLayout.getLayoutParams();
            lpVideoLayout.width = videoWidth;
            lpVideoLayout.height = videoHeight;
            videoLayout.setLayoutParams(lpVideoLayout);
        }
        updateUploadProgress();
    }

    /**
     * The 8 dp gap above the media area is dropped when both title and body are hidden. It reads
     * their current visibility, so it reflects whichever texts have already been set at the time
     * of the call.
     */
    private void showMediaLayout() {
        mediaLayout.setVisibility(VISIBLE);
        try {
            FrameLayout.MarginLayoutParams lp = (FrameLayout.MarginLayoutParams) mediaLayout.getLayoutParams();
            if(titleText.getVisibility() == GONE && contentText.getVisibility() == GONE) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = DensityUtils.dip2px(getContext(), 8);
            }
            mediaLayout.setLayoutParams(lp);
        } catch (Exception e) {
            AcgLog2.warn("FeedItemView", "FeedItemView showMediaLayout e=" + e);
        }
    }

    /**
     * The overlay and its mask are hidden for status 0 or 4. Status 2 shows the mask with empty
     * text; any other status shows executionTimeStr, or the default upload string when that is
     * empty.
     */
    private void updateUploadProgress() {
        if (feedModel == null) {
            return;
        }
        videoTimeText.setVisibility(VISIBLE);
        String progressText = TextUtils.isEmpty(feedModel.executionTimeStr) ? getResources().getString(R.string.feed_video_upload_progress)
                : feedModel.executionTimeStr;
        boolean gone = feedModel.feedStatu == 0 || feedModel.feedStatu == 4;
        uploadProgressText.setVisibility(gone ? GONE : VISIBLE);
        uploadProgressText.setText(feedModel.feedStatu == 2 ? "" : progressText);
        uploadProgressText.setBackgroundResource(gone ? 0 : R.drawable.bg_inactive_gray_mask);
    }

    /**
     * An empty picture or name leaves the previous value in place, while both counts are always
     * rewritten in compact form.
     */
    private void bindCircleInfo() {
        if (circleWrapper != null) {
            circleWrapper.setOnClickListener(this);
        }

        if (circleIcon != null && !TextUtils.isEmpty(feedModel.circlePic)) {
            circleIcon.setImageURI(feedModel.circlePic);
        }
        if(circleNameText != null && !TextUtils.isEmpty(feedModel.circleName)) {
            circleNameText.setText(feedModel.circleName);
        }
        if (circleJoinCountText != null) {
            circleJoinCountText.setText(getResources().getString(R.string.acg_community_circle_join_count,
                    CountFormatUtils.formatCountCompact(feedModel.circleFollowCount)));
        }
        if (circleFeedsCountText != null) {
            circleFeedsCountText.setText(getResources().getString(R.string.acg_community_circle_feeds_count,
                    CountFormatUtils.formatCountCompact(feedModel.circleOnlineFeedCount)));
        }
    }

    /**
     * Does nothing without a user. Product feeds show fatherTitle as the name and use the product
     * follow state. With hideAttention set, the state is passed as followed and the button is
     * hidden whatever the real state is.
     */
    private void bindUserInfo() {
        if (feedUser == null) {
            return;
        }
        userView.setAvatar(feedUser.getIcon());
        userView.setName(feedModel.isTypeProduct() ? feedModel.fatherTitle : feedUser.getNickName());
        userView.setLevel(feedUser.getLevel());
        userView.setMember(false);
        userView.setIconTalent(feedUser.getAuthType());
        userView.setIconFrame(feedUser.getIconFrameUrl());

        if(hideAttention) {
            userView.setAttention(feedModel.isTypeProduct(), true);
            userView.hideFollowButton();
        } else {
            userView.setAttention(feedModel.isTypeProduct(), feedModel.isTypeProduct() ? feedModel.isProductFollowed() : feedModel.isFollowed());
            if(feedModel.isTypeProduct()) {
                if(feedModel.isProductFollowed()) {
                    userView.hideFollowButton();
                }
            } else if(feedModel.isFollowed()){
                userView.hideFollowButton();
            }
        }

        // Flag 0x100 swaps the time line for the talent description, but only for talent users
        // with a non-empty description; every other case shows the time.
        if((feedItemFlags & 0x100) > 0 && feedModel.getUser() != null && feedModel.getUser().isTalentUser()
                && !TextUtils.isEmpty(feedModel.getUser().getTalentDesc())){
            userView.setSelfDesc(feedModel.getUser().getTalentDesc());
        } else {
            userView.setTime(feedItemFlags, feedModel);
        }
        userView.setFeedStatu(feedItemFlags, feedModel);
    }

    /**
     * The share card and the album card are exclusive: when share content exists, the album card
     * is given nulls, and otherwise the share card is cleared.
     */
    private void updateShareContent() {
        if (feedModel.getFeedShareContentBean() != null) {
            shareContentView.bind(feedModel.getFeedShareContentBean());
            albumContentView.setData(null, null);
        } else {
            shareContentView.bind(null);
            albumContentView.setData(feedModel.albumId, feedModel.albumTitle);
        }
    }

    /**
     * A provided associated work is used as it is. Comment feeds without one get a card built from
     * the feed's own fields. Any other feed clears the card.
     */
    private void bindRelationInfo() {
        if (feedModel != null && feedModel.associateWork != null) {
            relationInfoView.setFeedModel(feedModel);
            relationInfoView.setSendShowPingback(sendShowPingback);
            relationInfoView.setExtRpage(extRpage);
            relationInfoView.setFeedRelationInfoBean(feedModel.associateWork);
        } else if (feedModel != null && feedModel.isComment()) {
            FeedRelationInfoBean relationInfo = new FeedRelationInfoBean();
            relationInfo.type = feedModel.subType;
            relationInfo.workId = String.valueOf(feedModel.fatherId);
            relationInfo.cover = feedModel.imageUrl;
            relationInfo.title = feedModel.fatherTitle;
            StringBuilder desc = new StringBuilder();
            if (feedModel.isProductSerialized()) {
                desc.append("更新至");
            } else {
                desc.append("全");
            }
            // The description is prefix, then episode count, then unit label. For example, a
            // serialized feed with lastEpisodeOrder 12 and subType 1 yields the serialized prefix
            // followed by 12 and the unit for subType 1.
            relationInfo.desc = desc.append(feedModel.lastEpisodeOrder).append(getFeedTypeLabel(feedModel.subType)).toString();
            relationInfoView.setFeedModel(feedModel);
            relationInfoView.setExtRpage(extRpage);
            relationInfoView.setSendShowPingback(sendShowPingback);
            relationInfoView.setFeedRelationInfoBean(relationInfo);
        } else {
            relationInfoView.setFeedRelationInfoBean(null);
        }
    }

    public void setBabelPingbackListener(FeedPingbackSender listener) {
        babelPingbackListener = listener;
    }

    /**
     * The pingback seat depends on the feed type and is sent even when no listener is set or the
     * user id is empty.
     */
    @Override
    public void onUserClick() {
        if (interceptIfPublishing()) {
            return;
        }
        if (feedItemListener != null && !TextUtils.isEmpty(userIdText)) {
            feedItemListener.onFeedAuthorClick(userIdText, feedModel, false);
        }
        if (feedModel != null && feedModel.isTypeProduct()) {
            sendClickPingback("", "detail");
        } else {
            sendClickPingback("", "profile");
        }
    }

    /**
     * Product feeds report a collect action and return early, so sendFollowPingback below only
     * ever sends the follow seat. Other feeds send the babel pingback only when the listener call
     * is made.
     */
    @Override
    public void onFollowClick() {
        if (interceptIfPublishing()) {
            return;
        }
        if (feedModel != null && feedModel.isTypeProduct()) {
            if (feedItemListener != null) {
                feedItemListener.onProductCollectClick(feedModel, true);
            }
            sendClickPingback("follow", "subscribe");
            return;
        }
        if (feedItemListener != null && !TextUtils.isEmpty(userIdText)) {
            feedItemListener.onFeedFollowClick(userIdText, feedModel, feedModel.feedId+"");
            sendPingback("feedlist_follow");
        }
        sendFollowPingback();
    }

    @Override
    public void onEmptyClick() {
        if (interceptIfPublishing()) {
            return;
        }
        // performClick re-enters onClick with this view itself, which lands in the final branch
        // and opens the feed.
        performClick();
    }

    @Override
    public void onEmptyLongClick() {
        if (interceptIfPublishing()) {
            return;
        }
        handleLongClick();
    }

    @Override
    public void onClick(View v) {
        if (interceptIfPublishing()) {
            return;
        }
        if (v == relationInfoView) {
            relationInfoView.openRelationPage();
            if (feedItemListener != null) {
                feedItemListener.onRelationInfoClick(relationInfoView, feedModel);
            }
        } else if (v == likeLayout || v == likeText) {
            // A logged-out user is sent to the login flow and the like is not toggled.
            if (feedModel == null || feedItemListener == null) {
                return;
            }
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(getContext());
                return;
            }
            if (!feedItemListener.needsLogin()) {
                return;
            }
            // The pingback is sent before the toggle, so its seat reflects the state the user is
            // leaving; for example, tapping an already liked feed reports the unlike seat.
            sendLikePingback();
            feedModel.setLiked(!feedModel.isLiked());
            // The like is applied locally before any listener call. The count moves by one and
            // never drops below zero, so unliking at 0 stays at 0.
            feedModel.setLikeCount(feedModel.isLiked() ?
                    (feedModel.getLikeCount() + 1) :
                    Math.max(feedModel.getLikeCount() - 1, 0));
            updateLikeState(feedModel.getTopicId() + "",
                    feedModel.getLikeCount(),
                    feedModel.isLiked());
            if (feedModel.isLiked()) {
                playLikeAnimation();
            } else {
                resetLikeAnimation();
            }

            // Product, comment and short-video feeds get the new liked state. Other feeds get the
            // previous state, through the negation, and only when both ids are known.
            if (feedModel.isTypeProduct() || feedModel.isComment() || feedModel.isShortVideo()) {
                feedItemListener.onProductLikeClick(feedModel, feedModel.isLiked());
            } else {
                if (!TextUtils.isEmpty(feedIdText) && !TextUtils.isEmpty(userIdText)) {
                    feedItemListener.onFeedLikeClick(feedModel, userIdText, !feedModel.isLiked(), feedModel.contentType);
                }
            }
        } else if (v == commentText || v == commentIcon) {
            if (feedModel != null && feedItemListener != null) {
                if (feedModel.hasVideo()) {
                    // videoInfo is filled only by bindVideoFeed, so a video feed drawn by another
                    // binder ignores the comment tap apart from the pingback.
                    if (videoInfo != null) {
                        // 进入视频详情页，弹出评论框
                        feedItemListener.onVideoClick(feedModel.isShortVideo() ? 4 : 3, feedModel, false, true);
                    }
                } else if (!TextUtils.isEmpty(feedIdText)) {
                    feedItemListener.onFeedCommentClick(feedIdText, feedModel);
                }
            }
            sendCommentPingback();
        } else if (v == videoLayout) {
            if (feedModel != null) {
                // Anime feeds may open without video info because their cover comes from imageUrl.
                // Short videos use code 4 and others use code 2, which keeps this entry apart from
                // the comment and body entries.
                if ((videoInfo != null || feedModel.isTypeAnime()) && feedItemListener != null) {
                    recordFeedClick();
                    feedItemListener.onVideoClick(feedModel.isShortVideo() ? 4 : 2, feedModel, false, false);
                }
            }
            sendClickPingback("", "detail");
        } else if (v == forwardLayout) {
            // The share tap goes through only when the feed allows share platforms, and it sends
            // no pingback.
            if (feedItemListener != null && feedModel != null && feedModel.showSharePlatforms()) {
                feedItemListener.onForwardClick(feedModel);
            }
        } else if (v == circleWrapper) {
            if (feedModel != null && feedItemListener != null) {
                feedItemListener.onFeedCircleClick(feedModel.circleId, feedModel);
            }
            sendClickPingback("", "club");
        } else {
            // A span click sets suppressClick; the click that arrives afterwards on the title or
            // content clears it and goes no further.
            if ((v == contentText || v == titleText) && suppressClick) {
                suppressClick = false;
                return;
            }
            // The row, title and body open the video page with code 1, or 4 for short videos, or
            // the content page for other feeds. recordFeedClick then clears any product update
            // icon.
            if (feedModel != null) {
                if (feedModel.hasVideo()) {
                    if (feedItemListener != null) {
                        FeedItemListener listener = feedItemListener;
                        FeedModel model = feedModel;
                        listener.onVideoClick(model.isShortVideo() ? 4 : 1, model, false, false);
                    }
                } else if (!TextUtils.isEmpty(feedIdText)) {
                    if (feedItemListener != null) {
                        feedItemListener.onFeedContentClick(feedIdText, feedModel, false);
                    }
                }
                recordFeedClick();
            }
            sendClickPingback("", "detail");
        }
    }

    /**
     * Each branch sends the like block, with the unlike seat when the model is already liked. It
     * relies on onClick calling it before the toggle.
     */
    private void sendLikePingback() {
        if (feedModel == null) {
            return;
        }
        if (feedModel.isTypeProduct()) {
            sendClickPingback("like", feedModel.isLiked() ? "unlike" : "like");
        } else if (feedModel.isVideo()) {
            sendClickPingback("like", feedModel.isLiked() ? "unlike" : "like");
        } else if (feedModel.isImage()) {
            sendClickPingback("like", feedModel.isLiked() ? "unlike" : "like");
        } else if (feedModel.isMoodFeed()) {
            sendClickPingback("like", feedModel.isLiked() ? "unlike" : "like");
        } else {
            sendClickPingback("like", feedModel.isLiked() ? "unlike" : "like");
        }
    }

    /**
     * Product feeds report the subscribe seat and every other type reports follow.
     */
    private void sendFollowPingback() {
        if (feedModel == null) {
            return;
        }
        if (feedModel.isTypeProduct()) {
            sendClickPingback("follow", "subscribe");
        } else if (feedModel.isVideo()) {
            sendClickPingback("follow", "follow");
        } else if (feedModel.hasImage()) {
            sendClickPingback("follow", "follow");
        } else if (feedModel.isMoodFeed()) {
            sendClickPingback("follow", "follow");
        } else {
            sendClickPingback("follow", "follow");
        }
    }

    private void sendCommentPingback() {
        if (feedModel == null) {
            return;
        }
        if (feedModel.isVideo()) {
            sendClickPingback("comment", "comment");
        } else if (feedModel.isImage()) {
            sendClickPingback("comment", "comment");
        } else if (feedModel.isMoodFeed()) {
            sendClickPingback("comment", "comment");
        } else {
            sendClickPingback("comment", "comment");
        }
    }

    /**
     * A like material means the material's liked picture pops through the scale animator; without
     * one, the Lottie animation plays. Either way a running animation is not restarted.
     */
    private void playLikeAnimation() {
        if (likeAnimating) {
            return;
        }
        if (!likeMaterialMissing) {
            if (likeScaleAnimator != null && !likeScaleAnimator.isRunning()) {
                likeScaleAnimator.start();
            }
        } else if (likeProgressAnimator != null && !likeProgressAnimator.isRunning()) {
            likeProgressAnimator.start();
        }
    }

    /**
     * The animators are cancelled first because their cancel listeners make the liked icon
     * visible; the lines after that then leave the row in the unliked look with normal scale.
     */
    private void resetLikeAnimation() {
        if (likeProgressAnimator != null && likeProgressAnimator.isRunning()) {
            likeProgressAnimator.cancel();
        }
        if (likeScaleAnimator != null && likeScaleAnimator.isRunning()) {
            likeScaleAnimator.cancel();
        }

        likeIcon.setScaleX(1f);
        likeIcon.setScaleY(1f);
        likeIcon.setVisibility(INVISIBLE);
        dislikeIcon.setVisibility(VISIBLE);
    }

    /**
     * Only status 0 or 4 shows the live liked or unliked look; any other status shows greyed
     * drawables. A like material for the topic then overrides both images, and a zero count shows
     * no number.
     */
    private void updateLikeState(String topicId, long likeCount, boolean isLiked) {
        LikeMaterialBean material = CommunityProviderDelegate.getInstance(getContext()).getLikeMaterial(topicId);
        likeMaterialMissing = material == null;
        boolean isEnable = feedModel.feedStatu == 4 || feedModel.feedStatu == 0;
        if (isEnable) {
            if (isLiked) {
                likeIcon.setVisibility(View.VISIBLE);
                dislikeIcon.setVisibility(View.INVISIBLE);
                likeText.setTextColor(getResources().getColor(R.color.community_text_purple));
            } else {
                likeIcon.setVisibility(View.INVISIBLE);
                dislikeIcon.setVisibility(View.VISIBLE);
                dislikeIcon.setImageResource(R.drawable.cmun_ic_praise);
                likeText.setTextColor(getResources().getColor(R.color.color_66000000));
            }
        } else {
            likeIcon.setVisibility(View.INVISIBLE);
            dislikeIcon.setVisibility(View.VISIBLE);
            dislikeIcon.setImageResource(R.drawable.ic_praise_d);
            likeText.setTextColor(getResources().getColor(R.color.community_item_user_have_followed));
        }

        if (material != null) {
            likeIcon.setImageURI(material.getAfterPic());
            dislikeIcon.setImageURI(material.getGrayPic());
        }
        likeText.setText(likeCount > 0 ? CountFormatUtils.formatCountShort(likeCount) : "");
    }

    /**
     * Status 1, 2 or 3 greys out the comment icon and text; the count is hidden when it is zero.
     */
    private void setCommentCount(long commentCount) {
        boolean disabledComment = feedModel.feedStatu == 1 ||
                feedModel.feedStatu == 3 ||
                feedModel.feedStatu == 2;
        if(disabledComment) {
            commentIcon.setImageResource(R.drawable.ic_comment_d);
            commentText.setTextColor(getResources().getColor(R.color.community_item_user_have_followed));
        } else {
            commentIcon.setImageResource(R.drawable.cmun_ic_comment);
            commentText.setTextColor(getResources().getColor(R.color.color_66000000));
        }
        commentText.setText(commentCount > 0 ? CountFormatUtils.formatCountShort(commentCount) : "");
    }

    /**
     * Share looks enabled only when the status is not 1, 2 or 3 and the feed allows share
     * platforms, the same condition onClick checks for the share tap.
     */
    private void setForwardCount(long forwardCount) {
        boolean enabledShare = feedModel.feedStatu != 1 &&
                feedModel.feedStatu != 3 &&
                feedModel.feedStatu != 2 &&
                feedModel.showSharePlatforms();
        if(enabledShare) {
            forwardIcon.setImageResource(R.drawable.cmun_ic_share);
            forwardCountText.setTextColor(getResources().getColor(R.color.color_66000000));
        } else {
            forwardIcon.setImageResource(R.drawable.ic_share_d);
            forwardCountText.setTextColor(getResources().getColor(R.color.community_item_user_have_followed));
        }
        forwardCountText.setText(forwardCount > 0 ? CountFormatUtils.formatCountShort(forwardCount) : "");
    }

    /**
     * Icons are added in the order top, featured, product update, product type, and three spaces
     * separate them from the title. For example, top plus featured gives a builder of length 3
     * before the spaces, with icons on index 0 and index 2.
     */
    private void setFeedTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (getShowTopFlag() == 0) {
                appendIcon(ssb, R.drawable.comn_ic_feed_top);
            }
            if (getFeaturedShowFlag() == 0) {
                appendIcon(ssb, R.drawable.comn_ic_featured);
            }
            if (hasProductUpdate()) {
                appendIcon(ssb, R.drawable.ic_product_update);
            }
            if (isProductFeed()) {
                appendIcon(ssb, feedModel.isTypeAnime() ? R.drawable.ic_product_tag_anime : R.drawable.ic_product_tag_comic);
            }
            if (ssb.length() > 0) {
                ssb.append("   ");
            }
            ssb.append(title);
            if (TextUtils.isEmpty(highlightKeyword)) {
                titleText.setText(ssb);
            } else {
                titleText.setContent(ssb, highlightKeyword, contentColor);
            }
        }
    }

    public void setFeedTrendStatus(boolean isTrended) {
        trendText.setVisibility(isTrended ? View.VISIBLE : View.GONE);
    }

    public void setFeedTrendStatus2(boolean isTrended) {
        userView.setTrendLayout(isTrended);
    }

    /**
     * Status 1 or 3 shows the in-progress text, 4 shows a relative time of now against now, 2
     * shows a red retry prompt with the delete icon, and 0 shows a subtitle built from the flags.
     * Other values leave the time line untouched.
     */
    public void setFeedStatus(int status, int flag, FeedModel feedModel) {
        if (status == 1 || status == 3) {
            timeText.setTextColor(getResources().getColor(R.color.color_333333));
            timeText.setText("发布中...");
            deleteIcon.setVisibility(View.GONE);
        } else if (status == 4) {
            timeText.setTextColor(getResources().getColor(R.color.color_333333));
            timeText.setText(FeedTextUtils.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis()));
            deleteIcon.setVisibility(View.GONE);
        } else if (status == 2) {
            timeText.setTextColor(Color.parseColor("#FF5B5B"));
            timeText.setText("发布失败，点击重试");
            deleteIcon.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            timeText.setTextColor(getResources().getColor(R.color.color_333333));
            timeText.setText(FeedTextUtils.buildFeedSubtitle(flag, feedModel));
            deleteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteCacheFeed() {
        if (feedItemListener != null && feedModel != null) {
            PrePublishBean bean = new PrePublishBean();
            // If the id text does not parse, the bean keeps its default feed id and the delete
            // request is still sent.
            try {
                bean.feedId = Long.parseLong(feedIdText);
            } catch (Exception e)
            {}
            bean.setFeedStatus(feedModel.feedStatu);
            feedItemListener.deleteCacheFeed(bean);
        }
    }

    /**
     * Called after a follow change, and it needs a bound model. When the follow-animation flag is
     * set, the animated state image is shown (4 for products, 2 for users); otherwise the button
     * is hidden.
     */
    public void updateFollowState() {
        if (feedModel.isTypeProduct()) {
            if (feedModel.isProductFollowed()) {
                userView.setAttentionState(true, FeedTypeConstants.TYPE_PICTEXT);
                if (feedModel.isChaseAnim) {
                    userView.setFollowStateImage(4);
                } else {
                    userView.hideFollowButton();
                }
            } else {
                userView.setAttentionState(true, feedModel.getProductFollowState());
            }
        } else {
            if (feedModel.isFollowed()) {
                userView.setAttentionState(false, FeedTypeConstants.TYPE_PICTEXT);
                if (feedModel.isFollowAnim) {
                    userView.setFollowStateImage(2);
                } else {
                    userView.hideFollowButton();
                }
            } else {
                userView.setAttentionState(false, feedModel.getFollowState());
            }
        }
    }

    public void setDividerVisibility(boolean visibility, int mode) {
        if (dividerView != null) {
            dividerView.setVisibility(visibility ? VISIBLE : GONE);
            // The drawable divider is used only when the mode equals FeedTextUtils.modeFlag; every
            // other mode gets a flat colour.
            if (FeedTextUtils.modeFlag == mode) {
                dividerView.setBackgroundResource(R.drawable.con_dividingline);
            } else {
                dividerView.setBackgroundColor(Color.parseColor("#fafafa"));
            }
        }
    }

    /**
     * Takes effect on the next bind or refresh; the views already drawn are not rebuilt.
     */
    public void setFeedItemFlags(int feedItemFlags) {
        this.feedItemFlags = feedItemFlags;
    }

    @Override
    public void onImageClick(int position, List<SimpleDraweeView> views) {
        if (interceptIfPublishing()) {
            return;
        }
        if (feedItemListener != null) {
            feedItemListener.onFeedGuideClick(getImageList(), position, views, feedModel);
        }
        recordFeedClick();
        if (holderListener != null) {
            // The pingback index is one-based, so the first image reports 1. Product feeds report
            // the detail seat; others report the picture seat with the feed type and content type.
            PingbackManager2.PingbackBuilder builder;
            if (feedModel.isTypeProduct()) {
                builder = buildPingbackBuilder("detail");
                builder.setIndex(position + 1);
            } else {
                builder = buildPingbackBuilder("picture");
                builder.setIndex(position + 1);
                builder.addParam("ftype", getFeedType());
                builder.addParam("content_type", "ugc");
                builder.addParam("t_feed", "ugc_feed_card_click");
            }
            holderListener.onClick(builder, 0);
        }
    }

    /**
     * The forward card gets the same holder listener, so clicks inside a forwarded feed report
     * through the same pingback path.
     */
    public void setIFeedHolderListener(FeedItemActionListener listener) {
        holderListener = listener;
        if (forwardContentView != null) {
            forwardContentView.setIFeedHolderListener(listener);
        }
    }

    public FeedModel getFeedModel() {
        return feedModel;
    }

    /**
     * A forwarded original video plays inside the forward card's layout, a playable feed uses this
     * row's frame, and anything else returns null so no player is attached.
     */
    public ViewGroup getVideoLayout() {
        if (forwardContentView != null && feedModel != null && feedModel.isOriginVideo()) {
            return forwardContentView.getVideoLayout();
        }
        if (feedModel != null && feedModel.canPlay()) {
            return videoLayout;
        }
        return null;
    }

    public void setIsSelected(boolean isSelected) {
        selectMarkIcon.setSelected(isSelected);
    }

    public void setIsEditing(boolean isEditing) {
        selectMarkIcon.setVisibility(isEditing ? VISIBLE : GONE);
    }

    public void setOnSelectListener(OnClickListener listener) {
        if (selectMarkIcon != null) {
            selectMarkIcon.setOnClickListener(listener);
        }
    }

    /**
     * Passed on to the forward card so that actions inside a forwarded feed reach the same
     * listener.
     */
    public void setOnFeedItemListener(FeedItemListener feedItemListener) {
        this.feedItemListener = feedItemListener;
        if (forwardContentView != null) {
            forwardContentView.setOnFeedItemListener(feedItemListener);
        }
    }

    /**
     * Product feeds are identified by fatherId and other feeds by feedId; with no model the id is
     * empty.
     */
    private String getUniqueId() {
        if (feedModel != null) {
            if (feedModel.isTypeProduct()) {
                return feedModel.fatherId + "";
            } else {
                return feedModel.feedId + "";
            }
        }
        return "";
    }

    private void sendPingback(String block) {
        if (babelPingbackListener != null) {
            babelPingbackListener.sendBabelPingback(feedModel, buildCommunityPingback(block));
        }
    }

    /**
     * Every click pingback starts with position and sub-position 0 and the unique id, then adds
     * the feed id and any pingback parameters the model carries.
     */
    private PingbackManager2.PingbackBuilder buildPingbackBuilder(String rseat) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext());
        builder.setPosition("0");
        builder.setContentId(getUniqueId());
        builder.setSubPosition("0");
        builder.setRseat(rseat);
        if (feedModel != null) {
            builder.addParam("feedid", feedModel.getFeedid() + "");
            if (feedModel.pingback != null)
                builder.addParams(feedModel.pingback);
        }
        return builder;
    }

    private CommunityPingbackBean buildCommunityPingback(String rseat) {
        return new CommunityPingbackBean().setId(feedModel.feedId)
                .settFeed("ugc_feed_card_click")
                .setrSeat(rseat);
    }

    /**
     * The pingback is sent right away with type 36 and also returned; it is null when there is no
     * relation view or the view builds no pingback.
     */
    public PingbackManager2.PingbackBuilder getRelationPingback() {
        if (relationInfoView == null) {
            return null;
        }
        PingbackManager2.PingbackBuilder builder = relationInfoView.buildPingback();
        if (builder != null) {
            builder.setType("36");
            builder.send();
        }
        return builder;
    }

    public void e() {

    }

    public void setHideAttention(boolean hideAttention) {
        this.hideAttention = hideAttention;
    }

    public void setExtRpage(String rPage) {
        extRpage = rPage;
    }

    public void setSendShowPingback(boolean sendShowPingback) {
        this.sendShowPingback = sendShowPingback;
    }

    @Override
    public void onAlbumClick(String albumId) {
        if (interceptIfPublishing()) {
            return;
        }
        if (feedItemListener != null) {
            feedItemListener.onFeedAlbumClick(albumId);
        }
    }

    /**
     * subType 1 gets one episode unit and every other subType gets the other.
     */
    private String getFeedTypeLabel(int subType) {
        return subType == 1 ? "话" : "集";
    }

    /**
     * When the rank view reports a rank, hideAttention is forced true; nothing in this class sets
     * it back except setHideAttention, so it holds for later binds.
     */
    private void updateHeatRank() {
        if(heatRankView.updateRank(feedModel.rank, feedModel.functionHeatScoreStr)) {
            hideAttention = true;
        }
    }

    /**
     * contentType 8 is reported as the video feed type; every other type is reported as the
     * graphic type.
     */
    private String getFeedType() {
        if (feedModel != null) {
            if (feedModel.contentType == 8) {
                return "ugc_video";
            } else {
                return "ugc_gra";
            }
        }
        return "";
    }

    /**
     * Any status other than 0 or 4 blocks the interaction and returns true, and every caller stops
     * there. A toast appears when there is no network. Status 2 starts a retry through both the
     * publish component and the listener, while other statuses show a wait toast.
     */
    boolean interceptIfPublishing() {
        if (feedModel != null && feedModel.feedStatu != 0 &&
                feedModel.feedStatu != 4) {
            if (!NetUtils.isNetworkAvailable(getContext())) {
                ToastHelper.showToast(getContext(), "网络未连接，请检查网络设置");
            }
            if (feedModel.feedStatu == 2) {
                PrePublishBean publishBean = new PrePublishBean();
                publishBean.preFeedId = feedModel.feedId;
                retryCacheFeed(publishBean.preFeedId, feedModel.feedStatu);
                if (feedItemListener != null) {
                    feedItemListener.retryCacheFeed(feedModel.feedId + "");
                }
            } else {
                ToastHelper.showToast(getContext(), "发布中，还不能操作哦");
            }
            return true;
        }
        return false;
    }

    void retryCacheFeed(long feedId, int feedStatus) {
        March.newRequest("FeedPublishComponent", getContext(), "ACTION_RETRY_CACHE_FEED")
                .extra("FEED_ID", feedId)
                .extra("FEED_STATU", feedStatus).build().run();
    }

    /**
     * Without a holder listener no click pingback is built or sent.
     */
    private void sendClickPingback(String block, String rSeat) {
        if (holderListener != null) {
            PingbackManager2.PingbackBuilder builder = buildPingbackBuilder(rSeat);
            builder.setBlock(block);
            holderListener.onClick(builder, 0);
        }
    }

    /**
     * A new list is built on each call. Comic feeds get a single entry from imageUrl; others keep
     * non-null contents of item type 2 in their original order.
     */
    private List<FeedContentsBean> getImageList() {
        List<FeedContentsBean> imageList = new ArrayList<>();
        if (feedModel.isTypeComic()) {
            FeedContentsBean bean = new FeedContentsBean(feedModel.imageUrl);
            imageList.add(bean);
        } else {
            if (feedModel.getContents() != null && feedModel.getContents().size() > 0) {
                for (int i = 0; i < feedModel.getContents().size(); i++) {
                    FeedContentsBean bean = feedModel.getContents().get(i);
                    if (bean == null) {
                        continue;
                    }
                    if (bean.getItemType() == 2) {
                        imageList.add(bean);
                    }
                }
            }
        }
        return imageList;
    }
}
