/*
 * Builds and drives the end-of-chapter footer shown after each episode in the comic reader,
 * inflating a scroll-mode or pager-mode layout that decides which widgets exist. Host code
 * attaches it with attachToContainer, feeds it episode, collect, like and recommendation data
 * through the FootView methods, and detaches it with releaseAd. The comment block, the product
 * feeds header and the chapter ad manager are all obtained through March requests. User actions
 * and visibility changes flow back out through the FootViewCallback. In scroll mode it also times
 * how long each recommendation card stays on screen and reports a card once its visible time
 * passes a threshold.
 */
package com.iqiyi.acg.comic.creader.foot;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderConstants;
import com.iqiyi.acg.comic.creader.ReaderContext;
import com.iqiyi.acg.comic.creader.ReaderMode;
import com.iqiyi.acg.componentmodel.ad.AdController;
import com.iqiyi.acg.componentmodel.ad.ChapterAdManager;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.CommentConstants;
import com.iqiyi.acg.componentmodel.comment.IFlatCommentBlockView;
import com.iqiyi.acg.componentmodel.community.ProductFeedsComponent;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.app.ActivityRegistry;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.LottieUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.pingback.PingbackManager;
import com.iqiyi.commonwidget.RecommendCardItemView;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CReaderRecyclerFootView extends LinearLayout implements FootView, IFlatCommentBlockView.IFlatCommentCallback,
        ReaderContext.PresenterCallback {
    /**
     * Chosen once in the constructor; it picks the layout, and most scroll-only views and fields
     * stay null when it is false.
     */
    private boolean scrollMode;
    private ReaderContext presenter;
    /**
     * Pixel side margin (16dp) that addCardViews subtracts twice from the screen width when sizing
     * the two-column recommendation cards.
     */
    private int sideMargin;
    private int bottomPadding;
    /**
     * Mirrors the last state passed to setUpdateStatus; the collect click sends the opposite value
     * to the presenter, so this flips only when the presenter reports back.
     */
    protected boolean collected = false;

    private TextView updateStatusTv;
    private View likeStatusLayout;
    private TextView likeStatusTv;
    private ImageView likeStatusIv;
    private AcgLottieAnimationView likeAnimationView;
    //章末布局的顶部位置
    private int footerTop;

    private IFlatCommentBlockView commentView;
    protected ViewGroup commentContainer;
    private String productId;
    //评论数的高亮颜色
    private int highlightColor = Color.parseColor("#8A61FF");
    private ProductFeedsComponent productFeedsView;
    private ViewGroup productFeedsContainer;
    private ChapterAdManager chapterAdManager;
    private ViewGroup adContainer;
    private String episodeId;
    /**
     * Set by setEpisode or by the first attachToContainer so that reattaching the same footer does
     * not request the chapter ad again.
     */
    private boolean adRequested = false;
    /**
     * Set when the ad reports a close, so a later attach keeps the ad container hidden; setEpisode
     * clears it for the new episode.
     */
    private boolean adClosed = false;
    private View frontSwitcherView;
    private View nextSwitcherView;
    private FootView.FootViewCallback footViewCallback;
    private ImageSpan commentIconSpan;
    private View commentStatusContainer;
    private TextView commentStatusTv;
    private DecimalFormat countFormat;
    /**
     * Last count from commentCountChange; the pager comment click uses it to open the comment list
     * with the input box shown when there are no comments.
     */
    private long commentCount;



    private FlexboxLayout recommendCardContainer;

    private View commentRecommendSplit;
    private boolean liked = false;
    private boolean lastEpisode = false;
    /**
     * True while the recommendation container is visible and filled; onRecommendShow fires only
     * when this turns from false to true.
     */
    private boolean recommendShown = false;
    private List<ExposureItem> exposureItems;
    /**
     * Zero means no timing has started; otherwise it holds the elapsedRealtime of the first timed
     * measurement.
     */
    private long exposureStartTime = 0;

    public CReaderRecyclerFootView(Context context, ReaderContext presenter, boolean scrollMode) {
        this(context, null, presenter, scrollMode);
    }
    public CReaderRecyclerFootView(Context context, AttributeSet attrs, ReaderContext presenter, boolean scrollMode) {
        this(context, attrs, 0, presenter, scrollMode);
    }
    public CReaderRecyclerFootView(Context context, AttributeSet attrs, int defStyleAttr, ReaderContext presenter, boolean scrollMode) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.scrollMode = scrollMode;
        // Both layouts are inflated into this view itself (attachToRoot true), so the findViewById
        // calls in setupViews search this footer's own children.
        LayoutInflater.from(context).inflate(scrollMode ? R.layout.view_comic_reader_scroll_episode_end
                : R.layout.view_comic_reader_pager_episode_end, this, true);
        this.presenter = presenter;

        sideMargin = DensityUtils.dip2px(AppContextHolder.appContext, 16);
        bottomPadding = DensityUtils.dip2px(AppContextHolder.appContext, 100);

        if (scrollMode) {
            // Extra bottom padding (100dp) is added only in scroll mode, so the last row can
            // scroll clear of the screen bottom.
            setPadding(getPaddingLeft(), getTop(), getPaddingRight(),
                    getPaddingBottom() + bottomPadding);
        }

        setupViews(context);
        // Registering here makes the presenter deliver calls such as onGetCloudConfig to this
        // footer.
        this.presenter.registerCallback(this);
        // Read after setupViews, which is harmless because the click listeners read productId only
        // when clicked.
        productId = this.presenter.getComicId();
    }

    private void setupViews(final Context context) {
        setClipToPadding(false);
        setClipChildren(false);
        // Overrides draw to center the comment icon vertically on the text line instead of placing
        // it on the baseline.
        commentIconSpan = new ImageSpan(context, R.drawable.reader_end_morecomment) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable drawable = getDrawable();
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // (y + y + descent + ascent) / 2 is the midpoint between the text top (baseline
                // plus ascent) and bottom (baseline plus descent); subtracting half the drawable
                // height centers the icon on that midpoint. Example: y 100, ascent -30, descent 8,
                // drawable height 40 gives (200 - 22) / 2 - 20 = 69.
                int transY = ((y + y + fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2);
                canvas.save();
                // The 5px x shift leaves a small gap between the text and the icon.
                canvas.translate(x + 5, transY);
                drawable.draw(canvas);
                canvas.restore();
            }
        };
        updateStatusTv = findViewById(R.id.collect_status_tv);
        likeStatusLayout = findViewById(R.id.like_status_layout);
        likeStatusTv = findViewById(R.id.like_status_tv);
        likeStatusIv = findViewById(R.id.like_status_iv);
        likeAnimationView = findViewById(R.id.like_status_animation);

        LottieUtils.loadAnimation(getContext(), likeAnimationView, "feed_like_anim.json", false);
        // Shows the static like icon or the Lottie animation, one at a time: the icon hides while
        // the animation plays and returns when it ends or is cancelled.
        likeAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeStatusIv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeStatusIv.setVisibility(View.VISIBLE);
                likeAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeStatusIv.setVisibility(View.VISIBLE);
                likeAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Sends two pingbacks, then asks the presenter for the opposite collect state; the label
        // is not changed here but through setUpdateStatus.
        updateStatusTv.setOnClickListener(v -> {
            CReaderPingbacker.sendComicReaderBehaviorPingback(ActivityRegistry.COMIC_READER, "readermg", "nrcr02",
                    collected ? "rdcol_02" : "rdcol_01", productId);

            PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
            builder.setRPage("readermg");
            builder.setBlock("nrcr02");
            builder.setRSeat(collected ? "un_collect" : "collect");
            builder.setContext(getContext());
            builder.setBookId(productId);
            builder.setActionType("collect");
            builder.setSubType("20");
            builder.send();

            presenter.updateCollect(!collected);
        });
        likeStatusLayout.setOnClickListener(v -> {
            CReaderPingbacker.sendComicReaderBehaviorPingback(ActivityRegistry.COMIC_READER, "readermg", "nrcr02",
                    liked ? "like_c" : "like", productId);

            // The animation plays only if the callback accepts the like change and returns true;
            // with no callback, nothing animates.
            if (footViewCallback != null && footViewCallback.onLikeClick(episodeId, !liked)) {
                playLikeAnimation(!liked);
            }
            // Uses the value before the click, so the recommend request goes out only when the
            // user is liking, not unliking.
            if (!liked) {
                March.request("ComicHomeComponent", context, "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND")
                        .extra("book_id", productId)
                        .build().run();
            }
        });

        commentContainer = findViewById(R.id.top_comment_container);
        // Starts hidden; onGetCloudConfig decides in scroll mode whether the comment block becomes
        // visible.
        commentContainer.setVisibility(View.GONE);
        commentView = (IFlatCommentBlockView) March.request("COMIC_COMMENT_DETAIL", commentContainer.getContext(),
                "ACTION_GET_FLAT_COMMENT_VIEW").build().getResult();
        commentView.setInputHint(context.getString(R.string.comment_input_hint_episode));
        commentView.setPingbackParams(ActivityRegistry.READER_PAGE, "nrcr03");
        commentView.setIFaceCallback(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inserted at index 0 so the comment block sits above any children the layout already put
        // in the container.
        commentContainer.addView((View) commentView, 0, params);

        // "#.0" with RoundingMode.DOWN truncates to one decimal, so 2.59 formats as "2.5", never
        // rounding up to "2.6".
        countFormat = new DecimalFormat("#.0");
        countFormat.setRoundingMode(RoundingMode.DOWN);

        if (scrollMode) {
            productFeedsContainer = findViewById(R.id.creader_product_feeds_container);
            productFeedsView = (ProductFeedsComponent) March.request("COMMUNITY_COMPONENT", AppContextHolder.appContext,
                    "ACTION_GET_PRODUCT_FEEDS_HEADER_VIEW").build().getResult();
            productFeedsView.setRPage(ActivityRegistry.READER_PAGE);
            productFeedsView.attach(productFeedsContainer, 0, null);
            productFeedsView.setCallback(new ProductFeedsComponent.Callback() {

                @Override
                public void onTagSelected(String id, String name, int type) {
                    // Tag and circle selections in the feeds header are passed to the comment
                    // block; the null checks cover a missing comment view.
                    if (commentView != null)
                        commentView.setTagParams(type, 1, id);
                }

                @Override
                public void onCircleSelected(long circleId) {
                    if (commentView != null)
                        commentView.setCircleParams(circleId);
                }

                @Override
                public void onCircleUnselected(long circleId) {

                }
            });

            recommendCardContainer = findViewById(R.id.recommend_card_container);

            commentRecommendSplit = findViewById(R.id.creader_comment_recommend_split);
            commentRecommendSplit.setVisibility(VISIBLE);

            frontSwitcherView = findViewById(R.id.episode_switcher_front_ca);
            frontSwitcherView.setOnClickListener(v -> {
                if (footViewCallback != null) footViewCallback.onEpisodeSwitch(true);
            });
            nextSwitcherView = findViewById(R.id.episode_switcher_next_ca);
            nextSwitcherView.setOnClickListener(v -> {
                if (footViewCallback != null) footViewCallback.onEpisodeSwitch(false);
            });
            // Group A is the default ad container; selectAdContainer may swap it or clear it to
            // null according to the ad group.
            adContainer = findViewById(R.id.creader_ad_container_groupA);
            String group = ReaderMode.SCROLL_AD_GROUP;
            selectAdContainer(group);
        } else {
            commentStatusContainer = findViewById(R.id.comment_status_container);
            commentStatusTv = findViewById(R.id.comment_status_tv);
            // Opens the full comment list for this episode, asking for the input box only when
            // commentCount is zero or negative.
            commentStatusContainer.setOnClickListener(v -> {
                CReaderPingbacker.sendComicReaderBehaviorPingback(ActivityRegistry.COMIC_READER, "readermg", "nrcr03",
                        "comm_comm", productId, episodeId);

                March.request("COMIC_COMMENT_DETAIL", getContext(), "ACTION_COMIC_COMMENT_LIST")
                        .extra(CommentConstants.CommentListConstants.PARENT_ID, episodeId)
                        .extra(CommentConstants.CommentListConstants.SOURCE_ID, productId)
                        .extra(CommentConstants.CommentListConstants.SOURCE_PAGE, 2)
                        .extra(CommentConstants.CommentListConstants.SHOW_INPUT_VIEW, commentCount <= 0)
                        .build().run();
            });
        }

        if (scrollMode) {
            // Sent once per footer construction in scroll mode, not per click.
            sendYuepiaoPingback();
            RelativeLayout viewTicketLayout = findViewById(R.id.view_ticket_layout);
            // A logged-out user is sent to login and onTicketClick is skipped; with no callback
            // the click does nothing.
            viewTicketLayout.setOnClickListener(v -> {
                if (footViewCallback != null) {
                    if (!UserInfoModule.isLogin()) {
                        UserInfoModule.toLogin(v.getContext());
                        return;
                    }

                    footViewCallback.onTicketClick();
                }
            });
        }
    }

    @Override
    public void setFooterTop(int marginTop) {
        // Stored for the visibility checks, which add fixed row heights to this top to see whether
        // a row would fit on screen.
        this.footerTop = marginTop;
    }

    @Override
    public void setFootViewCallback(FootViewCallback callback) {
        this.footViewCallback = callback;
    }

    private void playLikeAnimation(boolean isLiked) {
        if (isLiked) {
            startLikeAnimation();
        } else {
            stopLikeAnimation();
        }
    }

    /**
     * Fills the cards at most once (fillRecommend skips a non-empty container), then re-evaluates
     * whether the show event should fire.
     */
    public void setRecommendList(List<RelatedRecommendBean> list) {
        fillRecommend(recommendCardContainer, list, footViewCallback);

        updateRecommendShown(recommendCardContainer);
    }

    private void sendYuepiaoPingback() {
        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
        builder.setRPage("readermg");
        builder.setBlock("bt_rm_yuepiao");
        builder.setRSeat("yuepiao_btn");
        builder.send();
    }

    /**
     * Builds the pager-mode status line: a fixed prompt when there are no comments, otherwise a
     * fixed prefix, the count highlighted, and a suffix. Both branches end with a space that the
     * icon span then replaces.
     */
    private SpannableStringBuilder buildCommentsText(long commentCount) {
        SpannableStringBuilder commentText = new SpannableStringBuilder();
        if (commentCount <= 0) {
            commentText.append("\u672c\u7ae0\u5b8c\uff0c\u5feb\u6765\u53d1\u5e03\u8bc4\u8bba\u5427 ");
        } else {
            String commentCountStr = formatCommentCount(commentCount);
            // formatCommentCount puts a label word and a space before the number; this strips that
            // prefix so only the number text remains, e.g. "1,234".
            commentCountStr = commentCountStr.replaceFirst("\u8bc4\u8bba\\s*", "");
            commentText.append("\u672c\u7ae0\u5b8c\uff0c\u5171 ").append(commentCountStr)
                    .append(" \u6761\u8bc4\u8bba ");
            // The prefix appended just before holds six characters, so the highlight starts at
            // index 6 and covers exactly the count text.
            commentText.setSpan(new ForegroundColorSpan(highlightColor),
                    6, 6 + commentCountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Spans only the trailing space, so the icon is drawn in its place at the end of either
        // message.
        commentText.setSpan(commentIconSpan, commentText.length() - 1,
                commentText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return commentText;
    }

    @Override
    public void attachToContainer(ViewGroup container) {
        // Creates the ad manager lazily, and only in scroll mode, so in pager mode
        // chapterAdManager stays null and the ad container is hidden.
        initChapterAd();

        // Turning off clipping on the host lets children of this footer draw outside its bounds.
        container.setClipToPadding(false);
        container.setClipChildren(false);

        ChapterAdManager manager = chapterAdManager;
        ViewGroup adContainer = this.adContainer;
        if (manager != null) {
            if (adContainer != null) {
                // Hidden if the manager has no ad yet or the user has closed it; otherwise shown.
                adContainer.setVisibility(!manager.hasAd() || adClosed ? View.GONE : View.VISIBLE);
                manager.attach(adContainer, 1);
                // Requests only when no request has been made yet for this footer; setEpisode also
                // marks a request as made.
                if (!adRequested) {
                    adRequested = true;
                    manager.requestAd(productId, episodeId);
                }
                manager.setOnChapterADCallback(new ChapterAdManager.OnChapterADCallback() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public boolean interceptClose() {
                        return false;
                    }

                    @Override
                    public void onAdClose() {
                        // Remembered so that later attaches keep the container hidden until
                        // setEpisode clears the flag.
                        adClosed = true;
                        if (CReaderRecyclerFootView.this.adContainer != null) {
                            CReaderRecyclerFootView.this.adContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdClick() {

                    }
                });
            }
        } else if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        // Added after the ad is set up; the following updateExposure(true) restarts the
        // recommendation exposure timing for this attach.
        container.addView(this, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateExposure(true);
    }

    private void initChapterAd() {
        if (!scrollMode) return;

        if (null == chapterAdManager) {
            chapterAdManager = (ChapterAdManager) March.request("ACG_AD", AppContextHolder.appContext,
                    "ACTION_GET_READER_CHAPTER_AD").build().getResult();
        }
    }

    @Override
    public void setUpdateStatus(boolean collected, boolean isFUp) {
        this.collected = collected;
        if (null != updateStatusTv) {
            // Updates the label text and selected state together, so the layout's selector
            // drawables match the collect state.
            updateStatusTv.setText(collected ? "\u5df2\u8ffd\u66f4" : "\u8ffd\u66f4");
            updateStatusTv.setSelected(collected);
        }
    }

    @Override
    public void commentCountChange(long count) {
        // The callback always receives the new count, even in layouts where there is no status
        // text to update.
        if (footViewCallback != null) footViewCallback.onCommentCountChange(episodeId, count);
        if (commentStatusTv == null) return;
        commentCount = count;
        // In pager mode the text depends on whether comment content display is enabled; if it is
        // not, only a fixed short message is shown.
        if (scrollMode) {
            commentStatusTv.setText(formatCommentCount(count));
        } else {
            if (commentView.isContentDisplayEnable()) {
                commentStatusTv.setText(buildCommentsText(count));
            } else {
                commentStatusTv.setText("\u672c\u7ae0\u5b8c");
            }
        }

    }

    /**
     * Clears the accumulated visible time of each card but keeps its reported flag, so a card is
     * never reported twice.
     */
    private void resetExposure(List<ExposureItem> exposureItems) {
        if (CollectionUtils.isEmpty(exposureItems)) return;
        for (int i = 0, len = exposureItems.size(); i < len; i++) {
            ExposureItem item = exposureItems.get(i);
            if (item != null) {
                item.resetDuration();
            }
        }
    }

    /**
     * Turns a count into a label word followed by a display string. Example: 0 gives the word
     * alone, 856 gives "856", 1234 gives "1,234", 25678 gives "2.5" plus a suffix, 20000 gives "2"
     * plus the suffix, 123456 gives "12" plus the suffix by integer division.
     */
    private String formatCommentCount(long count) {
        String result;
        if (count <= 0) {
            result = "\u8bc4\u8bba";
        } else if (count < 10000) {
            if (count < 1000) {
                result = "\u8bc4\u8bba " + count;
            } else {
                String orig = count + "";
                long head = count / 1000;
                // For 1000 to 9999 the thousands digit is the first character, so replaceFirst
                // inserts a comma after it: 1234 with head 1 becomes "1,234".
                result = "\u8bc4\u8bba " + orig.replaceFirst(head + "", head + ",");
            }
        } else if (count < 100000) {
            // count / 10000.0 is truncated to one decimal, then a trailing ".0" is removed: 20000
            // becomes "2.0" and then "2", while 25678 stays "2.5".
            result = "\u8bc4\u8bba " + countFormat.format(count / 10000.0).replaceAll("\\.0\\d*", "") + "\u4e07";
        } else {
            result = "\u8bc4\u8bba " + count / 10000 + "\u4e07";
        }
        return result;
    }


    @Override
    public void sendCommentSuccess(String tag, String commentText) {
        commentView.sendCommentSuccess(tag, commentText);
    }

    @Override
    public void setEpisode(EpisodeItem episodeItem) {
        String newEpisodeId = episodeItem.episodeId;
        if (TextUtils.equals(episodeId, newEpisodeId)) {
            return;
        }
        episodeId = newEpisodeId;

        if (productFeedsView != null) {
            productFeedsView.setRPage(ActivityRegistry.READER_PAGE);
            productFeedsView.setBelongType(2);
            productFeedsView.setProductId(productId);
            productFeedsView.setSourcePage(2);
            productFeedsView.loadData();
        }

        if (commentView != null) {
            commentView.setParentId(episodeId);
            commentView.setSourceId(productId, 2);
            commentView.setTitleStr("\u672c\u7ae0\u8bc4\u8bba");
            commentView.setDividerVisible(false);
            // The scroll-mode flag is passed so the comment block can load in the form that
            // matches the reader mode.
            commentView.requestData(scrollMode);
        }

        initChapterAd();
        ChapterAdManager manager = this.chapterAdManager;
        // A new episode always requests a fresh ad, marks it requested so attachToContainer will
        // not request it again, and reopens a container that was closed for the previous episode.
        if (manager != null) {
            manager.requestAd(productId, episodeId);
            adRequested = true;
            adClosed = false;
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Answers true in scroll mode when the top of the switcher row bottom still falls inside the
     * screen. Pixel heights are computed lazily from dp on first use. Example at 3x density:
     * footerTop 1500 plus 36 + 252 + 180 gives 1968, below a 2340 screen height, so true.
     */
    @Override
    public boolean getEpisodeSwitcherVisible() {
        if (!scrollMode) return false;

        if (topSpacing == 0) {
            topSpacing = DensityUtils.dip2px(AppContextHolder.appContext, 12);
        }
        if (actionRowHeight == 0) {
            actionRowHeight = DensityUtils.dip2px(AppContextHolder.appContext, 84);
        }
        if (switcherHeight == 0) {
            switcherHeight = DensityUtils.dip2px(AppContextHolder.appContext, 60);
        }

        int sum = footerTop + topSpacing + actionRowHeight + switcherHeight;
        if (sum < ReaderConstants.SCREEN_HEIGHT) {
            return true;
        }
        return false;
    }

    @Override
    public boolean getCollectAndLikeVisible() {
        // Like the switcher check but stops after the action row (12dp plus 84dp below footerTop);
        // always false outside scroll mode.
        if (!scrollMode) return false;

        if (topSpacing == 0) {
            topSpacing = DensityUtils.dip2px(AppContextHolder.appContext, 12);
        }
        if (actionRowHeight == 0) {
            actionRowHeight = DensityUtils.dip2px(AppContextHolder.appContext, 84);
        }

        int sum = footerTop + topSpacing + actionRowHeight;
        if (sum < ReaderConstants.SCREEN_HEIGHT) {
            return true;
        }
        return false;
    }

    @Override
    public boolean getCommentVisible() {
        if (!scrollMode) return false;

        if (topSpacing == 0) {
            topSpacing = DensityUtils.dip2px(AppContextHolder.appContext, 12);
        }
        if (switcherHeight == 0) {
            switcherHeight = DensityUtils.dip2px(AppContextHolder.appContext, 60);
        }
        if (actionRowHeight == 0) {
            actionRowHeight = DensityUtils.dip2px(AppContextHolder.appContext, 84);
        }
        if (commentHeight == 0) {
            commentHeight = DensityUtils.dip2px(AppContextHolder.appContext, 119);
        }
        // Stays 0 when comment display is disabled, so a hidden comment block adds no height to
        // the sum.
        int commentViewHeight = 0;
        if (commentView.isContentDisplayEnable()) {
            // A non-positive bottom means the real comment layout is not measured yet; the
            // fallback is two fixed 119dp comment heights.
            commentViewHeight = commentView.getCommentBottom(0, 0);
            if (commentViewHeight <= 0) {
                //没拿到实际的评论区域高度时，默认算两个评论的高度
                commentViewHeight = 2 * commentHeight;
            } else {
                // With a measured bottom, one more fixed comment height is added on top of it.
                commentViewHeight += commentHeight;
            }
        }

        int sum = footerTop + topSpacing + actionRowHeight + switcherHeight + commentViewHeight;
        // The 10px allowance lets a sum that overshoots the screen height by up to 9px still count
        // as visible.
        if (sum - 10 < ReaderConstants.SCREEN_HEIGHT) {
            return true;
        }
        return false;
    }

    @Override
    public void jump2CommentList() {
        if (commentView != null)
            commentView.jump2CommentList();
    }

    @Override
    public void jump2CommentInput() {
        if (commentView != null)
            commentView.jump2CommentInput();
    }

    @Override
    public void onDestroy() {
        if (productFeedsView != null) {
            productFeedsView.clear();
        }

        if (commentView != null) {
            // The callback is cleared before destroying the comment view so it cannot call back
            // into this footer during or after teardown.
            commentView.setIFaceCallback(null);
            commentView.onDestroy();
        }

        if (recommendCardContainer != null) {
            // Listeners are removed from every card before the cards are removed, since each
            // listener captures the callback and a bean.
            for (int i = 0; i < recommendCardContainer.getChildCount(); i++) {
                recommendCardContainer.getChildAt(i).setOnClickListener(null);
            }
            recommendCardContainer.removeAllViews();
        }
    }

    public void startLikeAnimation() {
    }

    public void resetLikeAnimation() {
    }

    public void stopLikeAnimation() {
        // Cancelling triggers the animator listener, which shows the static icon again and hides
        // the animation view.
        likeAnimationView.cancelAnimation();
        likeAnimationView.setVisibility(INVISIBLE);
    }

    @Override
    public void setLikeStatus(ComicReaderEpisodeLikeItem item) {
        // Items for another episode are ignored; a null item resets the like text and both views
        // to the unliked state.
        if (item == null || !TextUtils.equals(item.id, episodeId)) {
            if (item == null && likeStatusTv != null && likeStatusIv != null) {
                likeStatusTv.setText(scrollMode ? "\u8d5e" : "0");
                likeStatusTv.setSelected(false);
                likeStatusIv.setSelected(false);
            }
            return;
        }
        liked = item.isLike;
        if (likeStatusTv != null && likeStatusIv != null) {
            // Scroll mode shows a label with the formatted count appended only when likes is
            // positive; pager mode shows just the number, or "0".
            String commentText = scrollMode ? ("\u8d5e" + (item.likes <= 0 ? "" : formatLikes(item.likes)))
                    : (item.likes > 0 ? formatLikes(item.likes) : "0");
            likeStatusTv.setText(commentText);
            likeStatusTv.setSelected(item.isLike);
            likeStatusIv.setSelected(item.isLike);
        }
    }

    /**
     * Group "C" uses the group B container, group "B" clears it to null so no ad is attached or
     * shown, and any other group uses the group A container.
     */
    private void selectAdContainer(String newGroup) {
        if (TextUtils.equals("C", newGroup)) {
            adContainer = findViewById(R.id.creader_ad_container_groupB);
        } else if (TextUtils.equals("B", newGroup)) {
            adContainer = null;
        } else {
            adContainer = findViewById(R.id.creader_ad_container_groupA);
        }
    }

    @Override
    public void releaseAd(ViewGroup container) {
        // Only the AdController methods detach and setOnADCallback are needed here, so the manager
        // is held through that type.
        AdController manager = chapterAdManager;
        if (manager != null) {
            ViewGroup adContainer = this.adContainer;

            if (adContainer != null) manager.detach(adContainer);
            manager.setOnADCallback(null);
        }
        // Called with false, so the exposure timing measures the elapsed visible time and reports
        // qualifying cards before the footer leaves its host.
        updateExposure(false);
        container.removeView(this);
    }

    /**
     * Formats like counts: below 1000 plain, 1000 to 99999 with a comma after the thousands part
     * (45678 gives head 45, so "45,678"), and 100000 or more as a fixed capped string.
     */
    private String formatLikes(long likes) {
        String result;
        if (likes < 100000) {
            if (likes < 1000) {
                result = likes + "";
            } else {
                String orig = likes + "";
                long head = likes / 1000;
                result = orig.replaceFirst(head + "", head + ",");
            }
        } else {
            result = "99,999+";
        }
        return result;
    }

    @Override
    public void onGetCloudConfig(CloudConfigBean configBean) {
        boolean displayEnable = commentView != null && commentView.isContentDisplayEnable();
        // Input is enabled only when display is enabled and the config allows the input box; fake
        // write depends on the config alone.
        boolean inputEnable = displayEnable && configBean != null && configBean.isInputBoxEnable();
        boolean fakeEnable = configBean != null && configBean.isFakeWriteEnable();
        if (scrollMode) {//滚动模式，直接把评论区控件隐藏
            // INVISIBLE keeps the comment area's space in the layout, unlike GONE.
            commentContainer.setVisibility(displayEnable ? VISIBLE : INVISIBLE);
        } else {//翻页模式，改变显示的文字
            if (!displayEnable) {
                commentStatusTv.setText("\u672c\u7ae0\u5b8c");
            }
            // With display disabled the status row stops responding to clicks, so the comment list
            // cannot be opened from it.
            commentStatusContainer.setClickable(displayEnable);
        }
        if (footViewCallback != null) {
            footViewCallback.onCommentConfigChange(inputEnable, fakeEnable);
        }
    }

    private void updateRecommendShown(FlexboxLayout container) {
        // Counts as shown only when the container exists, has children and is VISIBLE; otherwise
        // the flag drops so a later show fires again.
        if (container != null && container.getChildCount() > 0 && container.getVisibility() == VISIBLE) {
            if (!recommendShown) {
                if (footViewCallback != null) footViewCallback.onRecommendShow();
            }
            recommendShown = true;
        } else {
            recommendShown = false;
        }
    }

    /**
     * 设置本话是否是该作品的末话
     * 会影响推荐位的显隐
     */
    public void setIsLastEpisode(boolean isLast) {
        // XOR is true only when the value changes, so repeated calls with the same value do
        // nothing. Because lastEpisode starts false, a first call with false leaves the container
        // untouched.
        boolean isDiff = lastEpisode ^ isLast;
        if (isDiff) {
            lastEpisode = isLast;
            setLayoutVisible(isLast, recommendCardContainer);

            updateRecommendShown(recommendCardContainer);
        }
    }


    /**
     * 功能：显示或隐藏
     * 参数 visible: 是否显示
     * 参数 linearLayout: 布局
     * 返回值：void
     */
    private void setLayoutVisible(boolean visible, FlexboxLayout linearLayout) {
        // Only scroll mode has a recommendation container to toggle; setting visibility only when
        // it differs avoids a needless layout pass.
        if (!scrollMode || linearLayout == null) return;
        int visibleInt = visible ? VISIBLE : GONE;
        if (linearLayout.getVisibility() != visibleInt) {
            linearLayout.setVisibility(visibleInt);
        }
    }

    private void fillRecommend(FlexboxLayout container, List<RelatedRecommendBean> list, FootViewCallback callback) {
        if (!scrollMode) return;

        // Fills only an empty container from a list of at least two beans, so cards are built once
        // per footer.
        if (container == null || container.getChildCount() > 0
                || CollectionUtils.isEmpty(list)
                || list.size() < 2)
            return;
        List<RecommendCardItemView> recommendCardItemViews = createCardViews(list, callback);
        // Exposure items are built from the same views that get added, so the tracked views match
        // the cards on screen.
        exposureItems = buildExposureItems(list, recommendCardItemViews);
        addCardViews(container, recommendCardItemViews);
    }

    private void addCardViews(FlexboxLayout container, List<RecommendCardItemView> views) {
        if (container == null || container.getChildCount() > 0
                || CollectionUtils.isEmpty(views))
            return;
        // smallMargin is the gap between the two columns, so two cards of this width plus the gap
        // fill the screen width minus the side margins.
        int smallMargin = DensityUtils.dip2px(AppContextHolder.appContext, 5);
        int bottomMargin = DensityUtils.dip2px(AppContextHolder.appContext, 18);
        int titleBottomMargin = DensityUtils.dip2px(AppContextHolder.appContext, 27);

        // Example: 1080px screen at 3x density gives sideMargin 48 and smallMargin 15, so (1080 -
        // 96 - 15) / 2 gives 484px per card.
        int width = (int) ((ScreenUtils.getScreenWidth() - sideMargin * 2 - smallMargin) / 2.f);

        int viewCount = views.size();
        for (int i = 0; i < viewCount; i++) {
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = bottomMargin;
            container.addView(views.get(i), params);
        }
        //标题
        View title = LayoutInflater.from(getContext()).inflate(R.layout.view_vertical_recommend_title,
                container, false);
        FlexboxLayout.LayoutParams titleParam = new FlexboxLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.bottomMargin = titleBottomMargin;
        titleParam.topMargin = titleBottomMargin / 3;
        titleParam.a(1);
        titleParam.c(0);
        container.addView(title, titleParam);
    }

    private List<ExposureItem> buildExposureItems(List<RelatedRecommendBean> list,
                                                  List<RecommendCardItemView> recommendCardItemViews) {
        if (CollectionUtils.isEmpty(recommendCardItemViews)) return new ArrayList<>();
        List<ExposureItem> result = new ArrayList<>(recommendCardItemViews.size());
        for (int i = 0; i < recommendCardItemViews.size(); i++) {
            // Indexes the bean list by the view position; createCardViews made at most list.size()
            // views, so every index exists in the list.
            result.add(new ExposureItem(list.get(i), recommendCardItemViews.get(i)));
        }
        return result;
    }

    private List<RecommendCardItemView> createCardViews(List<RelatedRecommendBean> list, FootViewCallback callback) {
        List<RecommendCardItemView> result = new ArrayList<>();
        // Keeps an even number of cards capped at 20 for the two-column grid: 7 beans give 6
        // cards, 25 beans give 20.
        int validSize = list.size() / 2 * 2;
        int viewSize = Math.min(validSize, 20);
        for (int i = 0; i < viewSize; i++) {
            RecommendCardItemView itemView = new RecommendCardItemView(getContext(), R.layout.view_vertical_recommend_item);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setCoverMode(true);
            RelatedRecommendBean bean = list.get(i);
            itemView.setData(bean);
            // The final copy of the index lets each click report the card's own position along
            // with its bean.
            final int position = i;
            itemView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onRecommendClick(position, bean);
                }
            });
            result.add(itemView);
        }
        return result;
    }

    public void onVisibilityChanged(boolean visible) {
        // The visible flag is passed as the destroyed argument, so becoming visible restarts the
        // timing and becoming hidden measures elapsed time and reports.
        updateExposure(visible);
    }

    /**
     * destroyed = true 时重置推荐卡片的曝光计时；
     * destroyed = false 时累计推荐卡片的可见时长
     */
    private void updateExposure(boolean destroyed) {
        // Timing applies only in scroll mode, and only while this is the last episode; otherwise
        // all timers are cleared.
        if (!scrollMode || recommendCardContainer == null) return;

        if (!lastEpisode) {
            exposureStartTime = 0;
            resetExposure(exposureItems);
            return;
        }
        if (destroyed) {
            exposureStartTime = 0;
            resetExposure(exposureItems);
        } else {
            long duration = 0;
            long currentTime = SystemClock.elapsedRealtime();
            // The first timed call just records the start time with zero duration; later calls
            // measure from that same start.
            if (exposureStartTime != 0) {
                duration = Math.max(currentTime - exposureStartTime, 0);
            } else {
                exposureStartTime = currentTime;
            }
            ViewParent parent = getParent();
            if (parent != null) {
                // Adds the parent's top, this footer's top and the container's top to place the
                // card container in the coordinates of the parent's own parent, so each item's
                // offset can be added to it.
                int top = ((View) parent).getTop() + getTop() + recommendCardContainer.getTop();
                dispatchScroll(exposureItems, top, duration);
            }
        }
        // Runs on every path that reaches here, so cards that crossed the threshold are reported
        // both on reset and on measurement.
        reportRecommendExposure(exposureItems, footViewCallback);
    }

    private void reportRecommendExposure(List<ExposureItem> list, FootViewCallback callback) {
        if (CollectionUtils.isEmpty(list) || callback == null) return;
        for (int i = 0; i < list.size(); i++) {
            ExposureItem item = list.get(i);
            // consumeExposure returns true at most once per card, so each card triggers
            // onRecommendExposure a single time.
            if (item != null && item.consumeExposure()) {
                callback.onRecommendExposure(i, item.getBean());
            }
        }
    }

    private void dispatchScroll(List<ExposureItem> exposureItems, int start, long duration) {
        if (CollectionUtils.isEmpty(exposureItems)) return;
        // Every item gets the same container top and duration; each adds its own offset inside the
        // container.
        for (int i = 0, size = exposureItems.size(); i < size; i++) {
            ExposureItem item = exposureItems.get(i);
            if (item != null) {
                item.trackExposure(start, duration);
            }
        }
    }

    private int topSpacing;
    private int actionRowHeight;
    private int switcherHeight;
    private int commentHeight;

    /**
     * Pairs one recommendation card view with its bean and tracks how long the card's center stays
     * on screen, until it has been reported once.
     */
    private static class ExposureItem {
        private View itemView;
        private RelatedRecommendBean bean;
        private int top;
        private int bottom;
        private int height;
        private boolean reported = false;

        private long visibleDuration = 0;
        private boolean exposed = false;

        public ExposureItem(RelatedRecommendBean bean, View view) {
            this.bean = bean;
            itemView = view;
        }

        public void trackExposure(int start, long duration) {
            // Once reported, a card stops tracking and keeps its exposed flag.
            if (reported) return;
            // Card bounds are read once and cached; a card whose real top is 0 has them read again
            // on each call.
            if (top == 0) {
                top = itemView.getTop();
                bottom = itemView.getBottom();
                height = bottom - top;
            }

            // Example: container top 1800, card top 0, height 400 gives center 2000, which counts
            // as on screen on a 2340px screen.
            int viewCenter = start + top + height / 2;
            if (viewCenter > 0 && viewCenter < ScreenUtils.getScreenHeight()) {
                visibleDuration += duration;
            } else {
                // Leaving the screen resets the accumulated time, so the threshold must be reached
                // within one continuous on-screen stretch.
                visibleDuration = 0;
            }

            // Durations are in milliseconds, and the item is flagged as soon as their sum passes
            // 200 ms.
            exposed = visibleDuration > 200;
        }

        public boolean consumeExposure() {
            if (reported) return false;

            // Marks the card reported on the first true result, so later calls return false.
            if (exposed) reported = true;

            return exposed;
        }

        public void resetDuration() {
            visibleDuration = 0l;
        }

        public RelatedRecommendBean getBean() {
            return bean;
        }
    }
}
