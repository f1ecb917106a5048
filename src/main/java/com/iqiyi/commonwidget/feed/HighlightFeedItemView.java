/*
 * Shows one community feed entry as a vertical LinearLayout. init inflates the layout, reads two
 * styled attributes, finds the child views, sets default visibility, wires the click handlers and
 * builds the two like animators, in that order. setFeed then binds a FeedModel: the user header,
 * the share, album and forward blocks, the counts, the like state, the title and the circle tag,
 * and then, by contentType, image contents, a video cover or plain description. Nearly every tap
 * or long press first passes through handlePendingStatus, which blocks actions on feeds that are
 * not yet published and retries failed ones; otherwise the event is forwarded to the
 * OnFeedItemListener. Description text is cut to a line limit with a highlighted "...全文" suffix,
 * and its @user and topic spans get their own click handlers.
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
import android.text.SpannableString;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.app.AppContextHolder;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.LottieUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.widget.rich.span.RichSpanHelper;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.common.CenterImageSpan;
import com.iqiyi.commonwidget.common.OptimizedHighlightTextView;
import com.iqiyi.commonwidget.community.TagTextView;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Feed item ui widget
 */
public class HighlightFeedItemView extends LinearLayout implements View.OnClickListener, OnFeedItemUserListener, FeedShareContentView.OnShareContentClickListener, FeedItemAlbumContentView.AlbumClickListener {

    /**
     * Stored by init and used to load resources, measure dp values, show toasts and build March
     * requests.
     */
    private Context context;

    /**
     * Passed to userView.setTime and userView.setFeedStatu inside setFeed, so setFeedFlags must
     * run before setFeed for a new value to show.
     */
    private int feedFlags;
    /**
     * Read from the isHideAttention attribute. When true, setFeed passes true to
     * userView.setAttention whatever the real follow state is.
     */
    private boolean hideAttention = false;
    /**
     * Read from the isOnlyShowTime attribute. initDefaultState uses it to show either the user
     * header or the time row, never both.
     */
    private boolean onlyShowTime = false;    // 只显示时间

    /**
     * The model bound by setFeed. It is null until then, and refreshLikeState and refreshAttention
     * read it directly, so they must only be called after setFeed has bound a model.
     */
    private FeedModel feedModel;
    private FeedUserBean feedUser;
    /**
     * Assigned only in bindVideo. The video click paths do nothing while it is null.
     */
    private VideoInfoBean videoInfo;
    /**
     * Both animators are built once in initLikeAnimators and reused for every bound feed.
     */
    private ValueAnimator progressAnimator, scaleAnimator;
    /**
     * likeAnimating is true from an animator's start until its end or cancel, and it blocks
     * playLikeAnimation from starting a second animation. ignoreClick is raised by span taps and
     * cleared by the next content click or a long press.
     */
    private volatile boolean likeAnimating = false, ignoreClick = false;
    /**
     * likeMaterialMissing starts true, so the default like animation is used before setLikeState has run.
     */
    private boolean likeMaterialMissing = true, lastLiked = false;
    /**
     * May be null. Each site that forwards an event checks it first.
     */
    private OnFeedItemListener listener;

    /**
     * 重要动作相关数据
     */
    private String feedIdStr;
    private String userIdStr;

    /**
     * Ui widgets.
     */
    private FeedItemUserView userView;
    private TextView commentCountView;          // 评论数
    private TextView likeCountView;             // 赞数
    private SimpleDraweeView likeIcon;                // 赞icon
    private SimpleDraweeView dislikeIcon;             // 未赞icon
    private ImageView commentIcon;              // 评论icon
    private ImageView featuredVideoIcon;              // 精品
    private AcgLottieAnimationView likeAnimationView;
    private View likeLayout;
    private OptimizedHighlightTextView titleView;
    private OptimizedHighlightTextView contentView;
    private TextView timeView;
    private LinearLayout timeWarpLayout;
    private ImageView deleteIcon;
    private View whiteLine;
    private FlexboxLayout circleLayout;
    private FrameLayout videoLayout;
    private SimpleDraweeView videoImage;
    private TextView videoDuration, videoViewCount;
    private FeedItemAlbumContentView albumContentView;
    private FeedShareContentView shareContentView;
    private FeedForwardContentView forwardContentView;
    private TextView forwardCountView;
    private FeedImgContentView imgContentView;
    private ImageView forwardIcon;
    private LinearLayout forwardLayout;

    /**
     * The topic passed to setFeed. Title and content views highlight it in highlightColor through
     * setContent.
     */
    private String topic;
    private int highlightColor;

    /**
     * Picks where the featured badge goes: -1 when there is no model or it is not a recommended
     * topic feed, 0 for the title, 1 for the description, 2 for the video icon of a contentType 8
     * feed, and 3 otherwise. For example, a recommended feed with an empty title and a non-empty
     * description gives 1, so setHighlightText prefixes two spaces and draws the badge on the
     * first one.
     */
    private int getFeaturedShowFlag() {
        if (feedModel == null || !feedModel.isTopicFeedRecommend()) {
            return -1;
        } else {
            if (!TextUtils.isEmpty(feedModel.getTitle())) {
                return 0;
            } else if (!TextUtils.isEmpty(feedModel.getDescription())) {
                return 1;
            } else {
                if (feedModel.contentType == 8) return 2;
                else return 3;
            }
        }
    }

    /**
     * Uses the title, falling back to the description and then to an empty string. When topicTitle
     * is set, it is wrapped in '#' and joined by a tab. For example, topic "cats", empty title and
     * description "hi" give "#cats#\thi". A fixed fallback sentence is used only when the result
     * is empty.
     */
    private String getShareTitle() {
        StringBuilder sb = new StringBuilder();
        if (feedModel != null) {
            String topic = feedModel.topicTitle;
            String content = TextUtils.isEmpty(feedModel.title) ? (feedModel.description == null ? "" : feedModel.description) : feedModel.title;
            if (!TextUtils.isEmpty(topic)) {
                sb.append("#").append(topic).append("#").append("\t").append(content);
            } else {
                sb.append(content);
            }
        }
        if (TextUtils.isEmpty(sb.toString())) {
            sb.append("我在示例应用发现了巨有趣的东东(≧∀≦)");
        }
        return sb.toString();
    }

    /**
     * All three constructors pass their arguments to init, so each inflation path gets the same
     * setup.
     */
    public HighlightFeedItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HighlightFeedItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HighlightFeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The order is required: findViews must run before initDefaultState, bindClickListeners and
     * initLikeAnimators, because all three use the found views directly.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        View.inflate(context, R.layout.hightlight_feed_item_layout, this);

        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.FeedItemView, defStyle, 0);
        // The TypedArray is recycled in finally, so it is released even if reading an attribute
        // throws.
        try {
            hideAttention = typedArray.getBoolean(R.styleable.FeedItemView_isHideAttention, false);
            onlyShowTime = typedArray.getBoolean(R.styleable.FeedItemView_isOnlyShowTime, false);
        } finally {
            typedArray.recycle();
        }
        // Highlight color for topic text in the title and the content. setHighlightText parses the
        // same color again for the suffix and the span colors.
        highlightColor = Color.parseColor("#8A61FF");
        findViews();
        initDefaultState();
        bindClickListeners();
        initLikeAnimators();
    }

    /**
     * The forward, image and video blocks start hidden. setFeed shows only the one that matches
     * the bound feed.
     */
    private void initDefaultState() {
        forwardContentView.setVisibility(GONE);
        // A long press on the forwarded content reaches the same onContentLongClick as a long
        // press on the item itself.
        forwardContentView.setOnForwardContentClickListener(this::onContentLongClick);
        userView.setOnFeedItemUserListener(this);
        if (onlyShowTime) {
            userView.setVisibility(GONE);
            timeWarpLayout.setVisibility(VISIBLE);
        } else {
            userView.setVisibility(VISIBLE);
            timeWarpLayout.setVisibility(GONE);
        }
        imgContentView.setVisibility(GONE);
        videoLayout.setVisibility(GONE);

    }

    /**
     * Returns at once while an animation runs. The isRunning checks also keep a started animator
     * from being restarted in the middle.
     */
    private void playLikeAnimation() {
        if (likeAnimating) return;
        // The scale pop runs when a like material was found by setLikeState. Otherwise the
        // default Lottie progress animation plays.
        if (!likeMaterialMissing) {
            if (scaleAnimator != null && !scaleAnimator.isRunning()) {
                scaleAnimator.start();
            }
        } else {
            if (progressAnimator != null && !progressAnimator.isRunning()) {
                progressAnimator.start();
            }
        }
    }

    private void bindClickListeners() {
        contentView.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(view -> deleteCacheFeed());
        // Root tap: a video feed opens the video with mode 1, but only when videoInfo is set, and
        // then returns. Any other feed opens its content with the current comment count.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handlePendingStatus()) {
                    return;
                }

                if (feedModel != null && listener != null) {
                    if (feedModel.isVideo()) {
                        if (videoInfo != null) {
                            listener.onVideoClick(1, feedModel, false);
                        }
                        return;
                    }

                    if (!TextUtils.isEmpty(feedIdStr)) {
                        listener.onFeedContentClick(feedIdStr, feedModel.getCommentCount(), false);
                    }
                }
            }
        });
        // The listener is kept in a field so bindSpanClicks can give the same handler to the text
        // view. It is assigned here, during init, so it is non-null before setFeed runs.
        // A consumed long press yields no click, so ignoreClick is cleared rather than set.
        setOnLongClickListener(longClickListener = view -> {
            ignoreClick = false;
            if (handlePendingStatus()) {
                return true;
            }
            onContentLongClick();
            return true;
        });
        // Forward icon, count and layout share one branch in onClick, so a tap on any of them
        // behaves the same.
        forwardIcon.setOnClickListener(this);
        forwardCountView.setOnClickListener(this);
        forwardLayout.setOnClickListener(this);
    }

    /**
     * Keeps only non-null contents whose itemType is 2. For example, the list [type 1, type 2,
     * null, type 2] yields two beans. The description is set in both branches. The image grid is
     * shown only when at least one bean was found, and it receives the featured flag.
     */
    private void bindContent() {
        List<FeedContentsBean> contentsBeans = new ArrayList<>();
        if (feedModel.getContents() != null && feedModel.getContents().size() > 0) {
            for (int i = 0; i < feedModel.getContents().size(); i++) {
                FeedContentsBean contentsBean = feedModel.getContents().get(i);
                if (contentsBean != null && contentsBean.getItemType() == 2) {
                    contentsBeans.add(contentsBean);
                }
            }
        }

        if (contentsBeans.size() <= 0) {
            imgContentView.setVisibility(GONE);
            setDescription(feedModel.getDescription(), 5, feedModel.getAtInfos());
        } else {
            setDescription(feedModel.getDescription(), 5, feedModel.getAtInfos());
            imgContentView.setVisibility(VISIBLE);
            imgContentView.setData(feedModel, contentsBeans, getFeaturedShowFlag());
        }
    }

    /**
     * playMode 1 is taken as landscape. A landscape video spans the screen width minus 32dp, with
     * height at 0.5625 of the width; on a 1080px screen at density 3 that is 984 by 553. Any other
     * video uses a fixed 240 by 320dp box.
     */
    private void bindVideo() {
        videoLayout.setVisibility(VISIBLE);

        videoInfo = feedModel.getVideoInfo();
        featuredVideoIcon.setVisibility(getFeaturedShowFlag() == 2 ? VISIBLE : GONE);
        setDescription(feedModel.getDescription(), 5, feedModel.getAtInfos());

        int width, height;
        boolean isLandScape = videoInfo != null && videoInfo.getPlayMode() == 1;
        if (!isLandScape) {
            width = DensityUtils.dip2px(getContext(), 240);
            height = DensityUtils.dip2px(getContext(), 320);
        } else {
            width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 32);
            height = (int) (width * 0.5625);
        }

        FrescoUtils.resize(width, height, videoImage);
        if (videoInfo != null) {
            // Virtual feeds show a local placeholder drawable chosen by whether the video upload
            // has finished, instead of a network cover.
            if (feedModel.isVirtual()) {
                if (feedModel.isVideoUploadFinish()) {
                    videoImage.setImageURI(UriUtil.getUriForResourceId(R.drawable.virtual_bg_def_feed_encode_complete));
                } else {
                    videoImage.setImageURI(UriUtil.getUriForResourceId(R.drawable.virtual_bg_def_feed_encode));
                }
            } else {
                String imgUrl = videoInfo.getImageUrl();
                String coverUrl = videoInfo.getFirstFrameCover();
                // A portrait video with both URLs set uses the first-frame cover. Otherwise the
                // image URL is used, or the first frame when the image URL is empty. A landscape
                // video with an image URL therefore always shows that image.
                String effectiveUrl = (isLandScape || TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(coverUrl)) ? "" : coverUrl;
                if (TextUtils.isEmpty(effectiveUrl)) {
                    effectiveUrl = TextUtils.isEmpty(imgUrl) ? coverUrl : imgUrl;
                }
                if (!TextUtils.isEmpty(effectiveUrl)) {
                    FrescoUtils.loadImage(width, height, effectiveUrl, null, videoImage);
                }
            }

            // The duration is multiplied by 1000 before formatting, so getDuration is treated as
            // seconds and the formatter receives milliseconds.
            videoDuration.setText(StringUtils.formatDuration(videoInfo.getDuration() * 1000L));

            videoViewCount.setText(CountFormatUtils.formatViewCount(feedModel.getViewCount()));
            // The view count text is filled in but the view is kept hidden.
            videoViewCount.setVisibility(GONE);
            // The video frame is resized only when videoInfo exists, so a video feed without info
            // keeps the layout size it had before.
            ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
            lp.width = width;
            lp.height = height;
            videoLayout.setLayoutParams(lp);
        }
    }

    /**
     * Clears old children first, so a reused view never piles up tags. The layout shows at most
     * one circle tag and hides itself when circleName is empty.
     */
    private void bindCircleTags() {
        circleLayout.setVisibility(VISIBLE);
        circleLayout.removeAllViews();
        if (!TextUtils.isEmpty(feedModel.circleName)) {
            TagTextView circleTag = createCircleTag(feedModel.circleName, feedModel.circleId);
            if (circleTag != null) {
                circleLayout.addView(circleTag);
            }
        } else {
            circleLayout.setVisibility(GONE);
        }
    }

    /**
     * Statuses 1, 2 and 3 show a dimmed icon and color. A count of zero or less shows empty text
     * instead of "0".
     */
    private void setCommentCount(long count) {
        int feedStatu = feedModel.feedStatu;
        if (feedStatu == 1 || feedStatu == 3 || feedStatu == 2) {
            commentIcon.setImageResource(R.drawable.ic_comment_d);
            commentCountView.setTextColor(getResources().getColor(R.color.community_item_user_have_followed));
        } else {
            commentIcon.setImageResource(R.drawable.ic_comment);
            commentCountView.setTextColor(getResources().getColor(R.color.community_item_user_normal_name));
        }
        commentCountView.setText(count > 0 ? CountFormatUtils.formatCount(count) : "");
    }

    /**
     * When the featured flag is 0, two spaces are prepended and the image span covers only the
     * first one, so the second space keeps a gap between the badge and the title.
     */
    private void setFeedTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            if (getFeaturedShowFlag() == 0) {
                SpannableString featuredTitle = new SpannableString("  " + title);
                CenterImageSpan imgSpan = new CenterImageSpan(context, R.drawable.comn_ic_featured, 2);
                featuredTitle.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setContent(featuredTitle, topic, highlightColor);
            } else {
                titleView.setContent(title, topic, highlightColor);
            }
        }
    }

    /**
     * Dimmed for statuses 1, 2 and 3, and also when the feed does not show share platforms. In the
     * second case onClick does not forward the tap either.
     */
    private void setForwardCount(long count) {
        int feedStatu = feedModel.feedStatu;
        if (feedStatu == 1 || feedStatu == 3 || feedStatu == 2 || !feedModel.showSharePlatforms()) {
            forwardIcon.setImageResource(R.drawable.ic_share_d);
            forwardCountView.setTextColor(getResources().getColor(R.color.community_item_user_have_followed));
        } else {
            forwardIcon.setImageResource(R.drawable.ic_share);
            forwardCountView.setTextColor(getResources().getColor(R.color.community_item_user_normal_name));
        }
        forwardCountView.setText(count > 0 ? CountFormatUtils.formatCount(count) : "");
    }

    @Override
    public void deleteCacheFeed() {
        if (listener != null && feedModel != null) {
            PrePublishBean prePublishBean = new PrePublishBean();
            try {
                prePublishBean.feedId = Long.parseLong(feedIdStr);
            } catch (Exception e) {

            }
            prePublishBean.setFeedStatu(feedModel.feedStatu);
            listener.deleteCacheFeed(prePublishBean);
        }
    }

    @Override
    public void onClick(View view) {
        if (handlePendingStatus()) {
            return;
        }

        if ((view == likeLayout) || (view == likeCountView)) {
            if (feedModel == null || listener == null) return;
            if (!TextUtils.isEmpty(feedIdStr) && !TextUtils.isEmpty(userIdStr)) {
                // Passes the current liked state to the listener and leaves the like views
                // unchanged. They are updated later through refreshLikeState.
                listener.onFeedLikeClick(feedIdStr, userIdStr, feedModel.isLiked());
            }

        } else if ((view == commentCountView) || (view == commentIcon)) {
            if (feedModel == null || listener == null) return;
            if (feedModel.isVideo()) {
                if (videoInfo != null) {
                    // For video feeds, comment taps open the video with mode 3 instead of the
                    // comment page.
                    listener.onVideoClick(3, feedModel, false);
                }
                return;
            }

            if (!TextUtils.isEmpty(feedIdStr)) {
                listener.onFeedCommentClick(feedIdStr, feedModel.getCommentCount());
            }
        } else if (view == videoLayout) {
            if (feedModel != null && videoInfo != null) {
                if (listener != null) {
                    listener.onVideoClick(2, feedModel, false);
                }
            }

        } else if (view == contentView) {
            // ignoreClick is consumed once. A span tap sets it so the follow-up
            // click on the text does not also open the feed.
            if (ignoreClick) {
                ignoreClick = false;
                return;
            }
            // performClick sends a plain content tap to the root click listener, so it behaves
            // like a tap on the item.
            performClick();
        } else if (view == forwardCountView || view == forwardIcon || view == forwardLayout) {
            if (listener != null && feedModel != null) {
                if (feedModel.showSharePlatforms()) {
                    listener.onForwardClick(feedModel);
                }
            }
        }
    }

    @Override
    public void onEmptyClick() {
        if (handlePendingStatus()) {
            return;
        }

        if (feedModel != null && listener != null) {
            if (feedModel.isVideo()) {
                if (videoInfo != null) {
                    listener.onVideoClick(1, feedModel, false);
                }
                return;
            }

            if (!TextUtils.isEmpty(feedIdStr)) {
                listener.onFeedContentClick(feedIdStr, feedModel.getCommentCount(), false);
            }
        }
    }

    @Override
    public void onEmptyLongClick() {
        if (handlePendingStatus()) {
            return;
        }
        onContentLongClick();
    }

    @Override
    public void onFollowClick() {
        if (handlePendingStatus()) {
            return;
        }

        if (listener != null && !TextUtils.isEmpty(userIdStr)) {
            listener.onFeedFollowClick(userIdStr);
        }
    }

    @Override
    public void onUserClick() {
        if (handlePendingStatus()) {
            return;
        }

        if (listener != null && !TextUtils.isEmpty(userIdStr)) {
            listener.onFeedAuthorClick(userIdStr, false);
        }
    }

    public void setDividerVisibility(boolean show) {
        if (show) {
            whiteLine.setVisibility(VISIBLE);
        } else {
            whiteLine.setVisibility(GONE);
        }
    }

    public void setFeedFlags(int flags) {
        this.feedFlags = flags;
    }

    /**
     * Status 1 or 3 shows the publishing text, 2 shows red failure text and the delete icon, 4
     * formats the current time against itself, and 0 formats createTime against now. Any other
     * status leaves the time view and delete icon as they were.
     */
    public void setFeedStatus(int feedStatu, long createTime) {
        if (feedStatu == 1 || feedStatu == 3) {
            timeView.setTextColor(Color.parseColor("#999999"));
            timeView.setText("发布中...");
            deleteIcon.setVisibility(GONE);

        } else if (feedStatu == 4) {
            timeView.setTextColor(Color.parseColor("#999999"));
            timeView.setText(FeedTimeUtils.formatTime(System.currentTimeMillis(), System.currentTimeMillis()));
            deleteIcon.setVisibility(GONE);

        } else if (feedStatu == 2) {
            timeView.setTextColor(Color.parseColor("#FF5B5B"));
            timeView.setText("发布失败，点击重试");
            deleteIcon.setVisibility(VISIBLE);

        } else if (feedStatu == 0) {
            timeView.setTextColor(Color.parseColor("#999999"));
            timeView.setText(FeedTimeUtils.formatTime(createTime, System.currentTimeMillis()));
            deleteIcon.setVisibility(GONE);
        }
    }


    /**
     * Also hands the listener to the forward and image child views, so their own events reach the
     * same receiver. A later call replaces the listener in all three places.
     */
    public void setOnFeedItemListener(OnFeedItemListener listener) {
        this.listener = listener;
        if (forwardContentView != null) {
            forwardContentView.setOnFeedItemListener(listener);
        }
        if (imgContentView != null) {
            imgContentView.setOnFeedItemListener(this.listener);
        }
    }

    /**
     * The shared typeface from TypeFaceHelper is applied to the count and duration texts only.
     */
    private void findViews() {
        Typeface typeface = TypeFaceHelper.getInstance().getTypeface();

        userView = (FeedItemUserView) findViewById(R.id.feed_item_user_view);
        commentCountView = (TextView) findViewById(R.id.feed_item_comment);
        commentCountView.setTypeface(typeface);

        likeCountView = (TextView) findViewById(R.id.feed_item_like);
        likeCountView.setTypeface(typeface);
        likeIcon = (SimpleDraweeView) findViewById(R.id.iv_feed_like_icon);
        dislikeIcon = (SimpleDraweeView) findViewById(R.id.iv_feed_dis_like_icon);

        commentIcon = (ImageView) findViewById(R.id.iv_feed_comment_icon);
        featuredVideoIcon = (ImageView) findViewById(R.id.feed_item_featured_video);
        likeAnimationView = (AcgLottieAnimationView) findViewById(R.id.lottie_feed_like);
        likeLayout = findViewById(R.id.feed_like_layout);
        titleView = (OptimizedHighlightTextView) findViewById(R.id.feed_item_title);
        contentView = (OptimizedHighlightTextView) findViewById(R.id.feed_item_content);
        timeView = (TextView) findViewById(R.id.tv_time);
        timeWarpLayout = (LinearLayout) findViewById(R.id.time_warp_layout);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete_feed);
        whiteLine = findViewById(R.id.feed_item_white_line);
        circleLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout_item);

        videoLayout = (FrameLayout) findViewById(R.id.feed_video_layout);
        videoImage = (SimpleDraweeView) findViewById(R.id.feed_video_img);
        videoDuration = (TextView) findViewById(R.id.tv_video_time);
        videoViewCount = (TextView) findViewById(R.id.tv_video_view_count);
        videoDuration.setTypeface(typeface);
        videoViewCount.setTypeface(typeface);

        shareContentView = (FeedShareContentView) findViewById(R.id.feed_share_content_view);
        shareContentView.setOnShareContentClcikListener(this);

        albumContentView = (FeedItemAlbumContentView) findViewById(R.id.feed_album_content_view);
        albumContentView.setIFeedItemAlbumContentListener(this);

        forwardContentView = (FeedForwardContentView) findViewById(R.id.feed_forward_content_view);

        forwardCountView = (TextView) findViewById(R.id.feed_forward_count);
        forwardCountView.setTypeface(typeface);
        forwardIcon = (ImageView) findViewById(R.id.iv_feed_forward_icon);
        forwardLayout = (LinearLayout) findViewById(R.id.forward_layout);
        imgContentView = (FeedImgContentView) findViewById(R.id.feed_img_content_view);
    }

    /**
     * Cancelling the progress animator runs its cancel callback, which shows the liked icon. The
     * visibility lines below must therefore come after the cancel calls, so the view ends in the
     * unliked state.
     */
    private void resetLikeView() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }

        likeIcon.setScaleX(1f);
        likeIcon.setScaleY(1f);
        likeIcon.setVisibility(INVISIBLE);
        dislikeIcon.setVisibility(VISIBLE);
    }

    private void onContentLongClick() {
        if (listener != null) {
            if (feedModel != null) {
                listener.onFeedContentLongClick(feedModel);
            }
        }
    }

    /**
     * The Lottie view starts hidden at progress 0. The scale animator takes the liked icon from 0
     * up to 1.4 and back to 1.0 over 400ms. The progress animator drives the Lottie progress from
     * 0 to 1 over 1000ms.
     */
    private void initLikeAnimators() {
        LottieUtils.loadAnimation(getContext(), likeAnimationView, "feed_like_anim.json", true);
        likeAnimationView.setVisibility(GONE);
        likeAnimationView.setProgress(0);
        scaleAnimator = ValueAnimator.ofFloat(0, 1.4f, 1.0f).setDuration(400);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(animation -> {
            Float scale = (Float) animation.getAnimatedValue();
            likeIcon.setScaleX(scale);
            likeIcon.setScaleY(scale);
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                likeAnimating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                likeIcon.setVisibility(VISIBLE);
                dislikeIcon.setVisibility(INVISIBLE);
                likeAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        progressAnimator.addUpdateListener(
                animation -> likeAnimationView.setProgress((Float) animation.getAnimatedValue())
        );
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                likeAnimating = false;
                likeAnimationView.setVisibility(GONE);
                likeIcon.setVisibility(VISIBLE);
                dislikeIcon.setVisibility(INVISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimating = false;
                likeAnimationView.setVisibility(GONE);
                likeIcon.setVisibility(VISIBLE);
                dislikeIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                likeAnimating = true;
                likeAnimationView.setVisibility(VISIBLE);
                likeIcon.setVisibility(INVISIBLE);
                dislikeIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void refreshLikeState() {
        // Only published statuses 4 and 0 react. When the model's liked state matches lastLiked,
        // nothing is redrawn. For example, with lastLiked false and the model now liked,
        // setLikeState shows the liked state and the like animation plays. The reverse change
        // resets the views to unliked.
        if (feedModel.feedStatu == 4 || feedModel.feedStatu == 0) {
            if (lastLiked == feedModel.isLiked()) {
                return;
            }
            setLikeState(feedModel.getTopicId() + "", feedModel.getLikeCount(), feedModel.isLiked());
            if (feedModel.isLiked()) {
                playLikeAnimation();
            } else {
                resetLikeView();
            }
        }
    }


    public void refreshAttention() {
        // Followed models show FOLLOWED. Otherwise the model's own follow state is shown as it is.
        if (feedModel.isFollowed()) {
            userView.setAttentionState(AttentionState.FOLLOWED);
        } else {
            userView.setAttentionState(feedModel.getFollowState());
        }
    }

    public void setFeed(FeedModel model, String topic) {
        // A null model leaves everything unchanged. feedModel is assigned before the user check,
        // so a model without a user becomes the current model while the views keep their previous
        // content.
        if (model == null) {
            return;
        }

        feedModel = model;
        if (feedModel.getUser() == null) {
            return;
        }

        feedUser = feedModel.getUser();

        if (feedUser == null) {
            return;
        }
        this.topic = topic;

        // Set on every bind, with whatever origin feed the model holds.
        forwardContentView.setData(feedModel.getOriginFeedBean());

        /**设置分享模块数据*/
        if (feedModel.getFeedShareContentBean() != null) {
            shareContentView.setData(feedModel.getFeedShareContentBean());
            albumContentView.setData(null, null);
        } else {
            shareContentView.setData(null);
            albumContentView.setData(feedModel.albumId, feedModel.albumTitle);
        }

        feedIdStr = String.valueOf(feedModel.feedId);
        userIdStr = String.valueOf(feedUser.uid);

        userView.setAvatar(feedUser.getIcon());
        userView.setName(feedUser.getNickName());
        userView.setLevel(feedUser.getLevel());
        userView.setMember(false);
        userView.setIconTalent(feedUser.getType());
        userView.setIconFrame(feedUser.getIconFrameUrl());

        // When hideAttention is true, the attention control gets true instead of the feed's follow
        // state.
        if (hideAttention) {
            userView.setAttention(true);
        } else {
            userView.setAttention(feedModel.isFollowed());
        }
        userView.setTime(feedFlags, feedModel);
        userView.setFeedStatu(feedFlags, feedModel);
        // setLikeState reads feedModel.feedStatu, so the model must be assigned before these
        // calls, as it is above.
        setForwardCount(feedModel.getForwardCount());
        setFeedStatus(feedModel.feedStatu, feedModel.getCreateTime());

        setCommentCount(feedModel.getCommentCount());
        setLikeState(feedModel.getTopicId() + "", feedModel.getLikeCount(), feedModel.isLiked());
        setFeedTitle(feedModel.getTitle());

        if (feedModel != null) {
            if (feedModel.getTag() != null) {
                // Sorts the model's tag list in place, so the caller's list is reordered too.
                Collections.sort(feedModel.getTag(), new TagTypeComparator());
            }
        }

        bindCircleTags();

        // contentType 1 and 9 use the text and image path, 8 uses the video path, and any other
        // value shows only the description. Each branch hides the block it does not use.
        switch (feedModel.contentType) {
            case 9:
            case 1: {
                videoLayout.setVisibility(GONE);
                bindContent();
                break;
            }
            case 8: {
                imgContentView.setVisibility(GONE);
                bindVideo();
                break;
            }
            default: {
                imgContentView.setVisibility(GONE);
                videoLayout.setVisibility(GONE);
                setDescription(feedModel.getDescription(), 5, feedModel.getAtInfos());
                break;
            }
        }
    }

    /**
     * Raw Comparator that casts both arguments to FeedTagBean. Tags with tagType below 2 compare
     * as equal; any other pair sorts by tagType in descending order. For example, compare(3, 5)
     * returns 2, so 5 comes first. Collections.sort is stable, so equal tags keep their relative
     * order.
     */
    private class TagTypeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            FeedTagBean t1 = (FeedTagBean) o1;
            FeedTagBean t2 = (FeedTagBean) o2;
            int tab1 = t1.getTagType();
            int tab2 = t2.getTagType();
            if (tab1 < 2 && tab2 < 2) {
                return 0;
            } else {
                return tab2 - tab1;
            }
        }
    }

    /**
     * Always returns a new tag. Its click is blocked by the pending check and otherwise reports
     * circleId to the listener.
     */
    private TagTextView createCircleTag(@NonNull final String circleName, final long circleId) {
        TagTextView textView;
        textView = new TagTextView(context, TagTextView.TYPE_CIRCLE);
        textView.setText(circleName);
        textView.setOnClickListener(view -> {
            if (handlePendingStatus()) {
                return;
            }

            if (listener != null) {
                listener.onFeedCircleClick(circleId);
            }
        });
        return textView;
    }

    /**
     * 设置文案（高亮某段文字）
     *
     * @param feedTextView textView
     * @param content      文案
     * @param maxLineCount 最大行数
     * @param atInfos      @用户信息
     */
    private void setHighlightText(OptimizedHighlightTextView feedTextView, String content,
                                  int maxLineCount, List<AtInfo> atInfos
    ) {
        // Measures the text with a StaticLayout at the screen width minus 32dp, using the view's
        // own paint. When the flag is 1, two spaces are prepended so the featured image span can
        // cover the first one.
        feedTextView.setMaxLines(maxLineCount);
        feedTextView.setEllipsize(TextUtils.TruncateAt.END);
        TextPaint paint = feedTextView.getPaint();
        int prefixLen = getFeaturedShowFlag() == 1 ? 2 : 0;
        String text = prefixLen == 2 ? "  " + content : content;
        int maxTextWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, 32);   //文案可用宽度
        StaticLayout staticLayout = new StaticLayout(text, paint, maxTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

        // Only text that runs past maxLineCount is cut. Shorter text keeps its full content and
        // gets only the badge and the span handlers.
        if (staticLayout.getLineCount() > maxLineCount) {
            int showCount = staticLayout.getLineStart(maxLineCount) - 1;
            String showText = text.substring(0, showCount);
            showText = showText + "...全文";
            StaticLayout layout = new StaticLayout(showText, paint, maxTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            // Re-measures with the suffix added, to see whether "...全文" pushes the text onto an
            // extra line.
            boolean lastLineIsNewLine = layout.getLineCount() > maxLineCount;   //添加全文 可能多占一行
            SpannableString spannableString;
            // The cut is kept when the text at the cut is a newline and either the character
            // before it is also a newline or the suffix still fits. In every other case four more
            // characters are removed to make room for the suffix.
            if (text.charAt(showCount) == '\n' && (text.charAt(showCount - 1) == '\n' || !lastLineIsNewLine)) {
                showText = text.substring(0, showCount) + "...全文";
            } else {
                showText = text.substring(0, showCount - 4) + "...全文";
            }
            spannableString = new SpannableString(showText);
            // The last five characters are exactly the "...全文" suffix, three dots and two
            // characters, so only the suffix is colored.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8A61FF")), showText.length() - 5, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (getFeaturedShowFlag() == 1) {
                CenterImageSpan imgSpan = new CenterImageSpan(context, R.drawable.comn_ic_featured, 2);
                spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Span click handlers are attached before setContent, in both branches.
            bindSpanClicks(feedTextView, atInfos, spannableString);
            feedTextView.setContent(spannableString, topic, highlightColor, "全文", Color.parseColor("#8A61FF"));

        } else {
            SpannableString spannableString = new SpannableString(text);
            if (getFeaturedShowFlag() == 1) {
                CenterImageSpan imgSpan = new CenterImageSpan(context, R.drawable.comn_ic_featured, 2);
                spannableString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            bindSpanClicks(feedTextView, atInfos, spannableString);
            feedTextView.setContent(spannableString, topic, highlightColor);
        }
    }

    /**
     * Set in bindClickListeners during init, so it is non-null by the time bindSpanClicks hands it
     * to a text view.
     */
    private View.OnLongClickListener longClickListener;

    private void bindSpanClicks(OptimizedHighlightTextView feedTextView, List<AtInfo> atInfos, SpannableString spannableString) {
        feedTextView.setOnLongClickListener(longClickListener);
        feedTextView.setSpanClickListeners(Color.parseColor("#8A61FF"), Color.parseColor("#8A61FF"), new RichSpanHelper.OnSpanClickListener() {
            @Override
            public void onClick(com.iqiyi.acg.widget.rich.model.RichSpanItem rtoi) {
                // Matches the tapped span text against the feed's at-infos. An unmatched name does
                // nothing.
                AtInfo atInfo = findAtInfo(rtoi.getText(), atInfos);
                if (atInfo != null) {
                    onAtUserClick(atInfo.uid);
                }
                return;
            }
        }, new RichSpanHelper.OnSpanClickListener() {
            @Override
            public void onClick(com.iqiyi.acg.widget.rich.model.RichSpanItem rtoi) {
                // Raised before the pending check, so the follow-up content click is swallowed
                // even when the pending path stops the topic action.
                ignoreClick = true;
                if (handlePendingStatus()) {
                    return;
                }

                if (rtoi != null && rtoi.getText() != null) {
                    String text = rtoi.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // Strips one leading '#' and one trailing space. For example, "#cats "
                        // becomes "cats".
                        if (text.startsWith("#")) {
                            text = text.substring(1);
                        }
                        if (text.endsWith(" ")) {
                            text = text.substring(0, text.length() - 1);
                        }

                        if (!TextUtils.isEmpty(text)) {
                            // Check whether the topic is a known tag; open its page, otherwise search for it
                            FeedCheckTagBean result = (FeedCheckTagBean) March.obtain(
                                    "AcgSearchComponent", AppContextHolder.appContext, "ACTION_CHECK_TAG")
                                    .extra("TAG_TITLE", text.toString())
                                    .build().execute().getMarchResult().getResult();
                            // A non-empty tag id opens the tag detail page with its id and type.
                            // Otherwise a common search runs at once for the text, with community
                            // results first.
                            if (result != null && !TextUtils.isEmpty(result.getTagId())) {
                                Bundle data = new Bundle();
                                data.putString("feed_tag_id", result.getTagId());
                                data.putInt("tag_type", result.getTagType());
                                March.obtain("COMMUNITY_COMPONENT", AppContextHolder.appContext, "show_feed_tag_detail_page")
                                        .setParams(data)
                                        .build()
                                        .run();
                            } else {
                                Bundle data = new Bundle();
                                data.putInt("search_type", 5);
                                data.putString("entrance_rpage", "");
                                data.putInt("hot_search_type", 4);
                                data.putBoolean("immediate_search", true);
                                data.putBoolean("mix_search_order_community_first", true);
                                data.putString("TAG_TITLE", text.toString());

                                March.obtain("AcgSearchComponent", AppContextHolder.appContext, "ACTION_SEARCH_COMMON").setParams(data).build().run();
                            }
                        }
                    }
                }

            }
        }, null);
        // Sends the @user names to the text view, taken from the same at-info list.
        feedTextView.setAtUserNames(CollectionUtils.map(atInfos, atInfo -> atInfo.userName));
    }


    /**
     * Returns the first non-null entry whose fullEquals matches the name. It returns null for a
     * null list or when nothing matches.
     */
    private AtInfo findAtInfo(CharSequence userName, List<AtInfo> atInfos) {
        if (atInfos == null) {
            return null;
        }
        for (int i = 0; i < atInfos.size(); i++) {
            AtInfo atInfo = atInfos.get(i);
            if (atInfo != null && atInfo.fullEquals(userName)) {
                return atInfo;
            }
        }

        return null;
    }

    /**
     * 设置文案
     *
     * @param content      文案
     * @param maxLineCount 最大行数
     * @param atInfos      @用户信息
     */
    private void setDescription(String content, int maxLineCount, List<AtInfo> atInfos) {
        // Empty or whitespace-only content hides the view. Any other content is shown with the
        // highlight and truncation rules.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            setHighlightText(contentView, content, maxLineCount, atInfos);
        }
    }

    private void setLikeState(String topicId, long likeCount, boolean isLiked) {
        // Stored first, so refreshLikeState compares against this call's value even when the views
        // below do not change.
        lastLiked = isLiked;
        LikeMaterialBean likeMaterial = CommunityProviderDelegate.getInstance(context).getLikeMaterial(topicId);
        // Looked up again on every call, so playLikeAnimation uses the scale pop or the Lottie
        // depending on this feed's topic material.
        likeMaterialMissing = (likeMaterial == null);

        int feedStatu = feedModel.feedStatu;
        // Published statuses 4 and 0 show the liked or unliked state with purple or plain text.
        // Any other status shows the dimmed unliked icon.
        if (feedStatu == 4 || feedStatu == 0) {
            if (isLiked) {
                likeIcon.setVisibility(VISIBLE);
                dislikeIcon.setVisibility(INVISIBLE);
                likeCountView.setTextColor(getResources().getColor(R.color.community_text_purple));
            } else {
                likeIcon.setVisibility(INVISIBLE);
                dislikeIcon.setVisibility(VISIBLE);
                dislikeIcon.setImageResource(R.drawable.ic_praise);
                likeCountView.setTextColor(getResources().getColor(R.color.community_item_feed_dislike));
            }

        } else {
            likeCountView.setTextColor(getResources().getColor(R.color.community_item_user_have_followed));
            likeIcon.setVisibility(INVISIBLE);
            dislikeIcon.setVisibility(VISIBLE);
            dislikeIcon.setImageResource(R.drawable.ic_praise_d);
        }
        // Material images replace the liked and gray icons after the branch above, so they also
        // replace the dimmed resource set for unpublished feeds.
        if (likeMaterial != null) {
            likeIcon.setImageURI(likeMaterial.getAfterPic());
            dislikeIcon.setImageURI(likeMaterial.getGrayPic());
        }
        // A count of zero or less shows empty text.
        likeCountView.setText(likeCount > 0 ? CountFormatUtils.formatCount(likeCount) : "");
    }

    // Returns true when the feed is not yet published (publishing or failed); failed feeds are retried
    boolean handlePendingStatus() {
        // A null model, or status 0 or 4, returns false and the caller continues. Any other status
        // returns true, which makes the caller stop.
        if (feedModel != null) {
            int feedStatu = feedModel.feedStatu;
            if (feedStatu != 0 && feedStatu != 4) {

                // The network toast is independent of the branch below, so a failed feed offline
                // still starts a retry.
                if (!NetUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, "网络未连接，请检查网络设置");
                }

                // Status 2 posts a retry event and also tells the listener. Every blocked
                // interaction on a failed feed therefore starts a retry. Statuses 1 and 3 only
                // show the publishing toast.
                if (feedModel.feedStatu == 2) {
                    PrePublishBean prePublishBean = new PrePublishBean();
                    prePublishBean.preFeedId = feedModel.feedId;
                    sendRetryCacheFeed(prePublishBean.preFeedId, feedModel.feedStatu);

                    if (listener != null) {

                        listener.retryCacheFeed(feedModel.feedId + "");
                    }
                } else {
                    ToastUtils.show(context, "发布中，还不能操作哦");
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Sends the feed id and status to the publish component with post, not with run.
     */
    void sendRetryCacheFeed(long feedId, int statu) {
        March.obtain("FeedPublishComponent", context,
                "ACTION_RETRY_CACHE_FEED")
                .extra("FEED_ID", feedId)
                .extra("FEED_STATU", statu)
                .build()
                .post();
    }

    private void onAtUserClick(String uid) {
        // Raised before the pending check, so the follow-up content click is swallowed whether or
        // not the listener is reached.
        ignoreClick = true;
        if (handlePendingStatus()) {
            return;
        }
        if (listener != null) {
            listener.onAtUserClick(uid);
        }
    }

    @Override
    public void onShareContentClick(ClickEventBean clickEventBean) {
        if (handlePendingStatus()) {
            return;
        }
        ActionManager.getInstance().execRouter(context, clickEventBean);
    }

    @Override
    public void onAlbumClick(String albumId) {
        if (handlePendingStatus()) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("album_id", albumId);
        March.obtain("COMMUNITY_COMPONENT", context, "show_album_detail_page")
                .setParams(params)
                .build()
                .run();
    }
}
