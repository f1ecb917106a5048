/*
 * Shows the top of a comic detail page: the synopsis with a fold arrow, favorite, popularity and
 * comment counts, a membership benefit banner, serialization status and the latest episode entry.
 * setDetailData stores the ComicModel, and refreshViews then redraws everything from it.
 * setCommentsCount and setMonthlyBenefit update their own parts at once and also store their
 * values in the fields that refreshViews reads later. Whether the synopsis can fold is decided by
 * a character-count estimate against the display width, not by measuring the laid-out text.
 * Catalog and latest-episode taps go to a ComicDetailCallback, which is dropped when the view
 * leaves the window.
 */
package com.iqiyi.acg.biz.cartoon.detail.widget;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.StatusFormatter;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.model.ComicModel;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.acg.biz.cartoon.utils.CartoonUiUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.runtime.user.UserInfoManager;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
public class ComicDetailBriefView extends LinearLayout{
    TextView briefText;
    ImageView foldArrow;
    TextView favoritesText;
    TextView popularityText;
    TextView commentsCountText;

    View benefitContainer;
    ImageView benefitIcon;
    TextView benefitText;
    TextView benefitMore;
    View benefitMoreLayout;
    ImageView benefitArrow;

    TextView serializeStatus;
    TextView lastEpisodeStatus;

    //封面和标题
    SimpleDraweeView lastEpisodeCover;
    TextView lastEpisodeTitle;

    //目录按钮 & 最新一话
    View catalogButton;
    View lastEpisodeContainer;

    /**
     * Set once the fold arrow has been made visible and never cleared, so later refreshes skip
     * making it visible again.
     */
    private boolean arrowShown = false;
    private ComicModel comicModel;
    /**
     * Cached width in pixels available to the synopsis. 0 means not yet computed or unavailable,
     * and initMaxWidth tries again while it is 0.
     */
    private int maxTextWidth = 0;
    /**
     * Assumed width of one character in pixels for the overflow estimate: 14sp converted with the
     * display scale, e.g. 42 px at scale 3.
     */
    private int textSize = DensityUtils.sp2px(getContext(), 14.0F);
    /**
     * Horizontal space subtracted from the display width: 20dp, e.g. 60 px at density 3.
     */
    private int paddingWidth = DensityUtils.dip2px(getContext(), 20.0F);
    private ComicPriceLimitTimeBean.MontlyMemberBenefit monthlyBenefit;
    /**
     * -1 means no count has arrived yet; refreshViews writes the count text only when this is 0 or
     * more.
     */
    private int commentsCount = -1;
    private ComicDetailCallback detailCallback;

    public ComicDetailBriefView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public ComicDetailBriefView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ComicDetailBriefView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * All three constructors end here, so every child view reference is bound right after the
     * layout is inflated into this view.
     */
    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_new_comic_detail_brief_all, this);

        briefText = (TextView)findViewById(R.id.comicDetailBrief);
        foldArrow = (ImageView)findViewById(R.id.comicDetailBriefFoldArrow);
        favoritesText = (TextView)findViewById(R.id.comicFavorites);
        popularityText = (TextView)findViewById(R.id.comicPopularity);
        commentsCountText = (TextView)findViewById(R.id.comicCommentsCount);
        benefitContainer = findViewById(R.id.comic_detail_brief_benefit_container);
        benefitText = (TextView)findViewById(R.id.comic_detail_brief_benefit_text);
        benefitMore = (TextView)findViewById(R.id.comic_detail_brief_benefit_more);
        benefitMoreLayout = findViewById(R.id.comic_detail_catalog_benefit_more_ll);
        benefitIcon = (ImageView)findViewById(R.id.comic_detail_brief_benefit_icon);
        benefitArrow = (ImageView)findViewById(R.id.comic_detail_brief_benefit_arrow);
        serializeStatus = (TextView)findViewById(R.id.comicSerializeStatus);
        lastEpisodeStatus = (TextView)findViewById(R.id.comicLastEpisodeStatus);
        lastEpisodeCover = (SimpleDraweeView)findViewById(R.id.comicLastEpisodeCover);
        lastEpisodeTitle = (TextView)findViewById(R.id.comicLastEpisodeTitle);
        catalogButton = findViewById(R.id.showCatalogBtn);
        lastEpisodeContainer = findViewById(R.id.comicLastEpisodeContainer);
    }

    public void setComicDetailCallback(ComicDetailCallback callback) {
        detailCallback = callback;
    }

    public void setDetailData(ComicModel comic) {
        comicModel = comic;
        refreshViews();
    }

    /**
     * A null benefit is ignored, so an earlier benefit stays in place and the banner is not
     * redrawn.
     */
    public void setMonthlyBenefit(ComicPriceLimitTimeBean.MontlyMemberBenefit benefit) {
        if (benefit == null) return;
        monthlyBenefit = benefit;
        updateBenefit();
    }

    /**
     * Writes the text at once, even before detail data has arrived, and keeps the value so a later
     * refreshViews shows it again.
     */
    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
        commentsCountText.setText(getContext().getString(R.string.comic_detail_brief_comments,
                CountFormatUtils.formatCount(this.commentsCount)));
    }

    /**
     * Does nothing until setDetailData has supplied a model. Negative favorite or popularity
     * values leave the earlier text in place.
     */
    private void refreshViews() {
        if (comicModel != null) {
            briefText.setText(comicModel.mBrief);
            if (comicModel.mFavorites >= 0) {
                favoritesText.setText(getContext().getString(R.string.comic_detail_brief_favorite,
                        CountFormatUtils.formatLongCount(comicModel.mFavorites)));
            }

            if (comicModel.mPopularity >= 0) {
                popularityText.setText(getContext().getString(R.string.comic_detail_brief_popularity,
                        CountFormatUtils.formatLongCount(comicModel.mPopularity)));
            }

            if (commentsCount >= 0) {
                commentsCountText.setText(getContext().getString(R.string.comic_detail_brief_comments,
                        CountFormatUtils.formatCount(commentsCount)));
            }

            updateBenefit();

            // Concatenating with an empty string turns a null brief into the four-character text
            // null, so the check never receives null.
            if(isTextOverflowing(briefText, "" + comicModel.mBrief)){
                if(!arrowShown){
                    foldArrow.setVisibility(View.VISIBLE);
                    arrowShown = true;
                }
                // A tap on the synopsis starts the expand and collapse cycle. A synopsis that does
                // not overflow gets no listener here.
                briefText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandBrief();
                    }
                });
            }else{
                foldArrow.setVisibility(View.GONE);
            }

            // The listeners check detailCallback at tap time, because it may be set after this
            // runs or cleared on detach.
            catalogButton.setOnClickListener(view -> {
                if (detailCallback != null) detailCallback.onCatalogClick();
            });
            lastEpisodeContainer.setOnClickListener(view -> {
                if (detailCallback != null) detailCallback.onLastEpisodeClick();
            });

            //设置最新一话的封面图
            loadLastEpisodeCover(comicModel.mLastEpisodeCover);
            // Computed for every status but shown only for status 1 and 2. For -1 and any other
            // value, the episode status line keeps its previous text.
            String statusTips = StatusFormatter.getUpdateStatusText(comicModel.mSerializeStatus, comicModel.mLastUpdateTime,
                    comicModel.mLastUpdateEpisodeOrder);
            switch (comicModel.mSerializeStatus) {
                case 1:
                    serializeStatus.setText("已完结");
                    lastEpisodeStatus.setText(statusTips);
                    break;
                case 2:
                    serializeStatus.setText("连载中");
                    lastEpisodeStatus.setText(statusTips);
                    break;
                case -1:
                    serializeStatus.setText("未知状态");
                    break;
                default:
                    serializeStatus.setText("状态获取失败");
                    break;
            }
            lastEpisodeTitle.setText(comicModel.mLatestEpisodeTitle);
        }
    }

    /**
     * An empty URL leaves the current image untouched. Passing the old controller lets Fresco
     * reuse it rather than start from scratch on each refresh.
     */
    private void loadLastEpisodeCover(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(imgUrl).setTapToRetryEnabled(false)
                    .setOldController(lastEpisodeCover.getController())
                    .build();
            lastEpisodeCover.setController(draweeController);
        }
    }

    /**
     * Picks one of two banners. A comic with mHasGeneralAuth 1 shown to a new user gets style
     * level 2 and a view link; otherwise the monthly benefit decides, with level 1. The text is
     * built in sb and written only at the end; each early return hides the whole banner and skips
     * that write. The click handlers read comicModel when tapped, not when they are set.
     */
    private void updateBenefit(){
        StringBuffer sb = new StringBuffer();
        if (comicModel != null && comicModel.mHasGeneralAuth == 1 && UserInfoManager.isNewUser()) {
            setLabelStyle(2);
            sb.append("正享新用户免费看权益");
            benefitMore.setText("查看");
            benefitMore.setOnClickListener(view -> {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_COMIC_DETAIL,
                        PingbackConstants.PAGE_COMIC_DETAIL_RPAGE,
                        "nrci03",
                        "comicfree1",
                        comicModel.mComicId);
                CartoonUiUtils.toNewUserBenefitPage(getContext());
            });
            benefitText.setTextColor(Color.parseColor("#FF9823"));
            benefitMore.setTextColor(Color.parseColor("#FF9823"));
            benefitMoreLayout.setVisibility(VISIBLE);
        } else {
            // With no monthly benefit there is nothing to show, even if an earlier call had filled
            // the banner.
            if (monthlyBenefit == null) {
                benefitContainer.setVisibility(GONE);
                return;
            }
            setLabelStyle(1);
            benefitText.setTextColor(Color.parseColor("#FF6F6F"));
            benefitMore.setTextColor(Color.parseColor("#FF6F6F"));
            // Members get a status phrase and no action link. Everyone else gets a different
            // phrase and a link that sends a pingback and starts the purchase flow.
            if (UserUtils.isFunVip()) {
                sb.append("正在享受会员");
                benefitMoreLayout.setVisibility(GONE);
            }else{
                sb.append("会员可享受");
                benefitMore.setText("开通");
                benefitMore.setOnClickListener(view -> {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_COMIC_DETAIL,
                            PingbackConstants.PAGE_COMIC_DETAIL_RPAGE,
                            "nrci03",
                            "ifn2syt",
                            comicModel.mComicId);
                    UserUtils.chargeByFun(getContext());
                });
                benefitMoreLayout.setVisibility(VISIBLE);
            }
            // Appends the benefit name to the phrase chosen above; an unknown type hides the
            // banner and returns.
            switch (monthlyBenefit.monthlyMemberBenefitType){
                case 1:
                    if (UserUtils.isFunVip()) {
                        // For members, the status phrase ends in a two-character word; dropping it
                        // lets the free-reading name follow directly.
                        sb.delete(sb.length() - 2, sb.length());
                    }
                    sb.append("免费阅读特权");
                    break;
                case 2:
                    // The discount is a fraction turned into a tenths figure, e.g. 0.8 times 10 is
                    // 8. The int cast drops any remainder, so 0.85 also shows 8.
                    sb.append((int)(monthlyBenefit.monthlyMemberDiscount * 10)).append("折特权");
                    break;
                case 3:
                    sb.append("抢先看特权");
                    break;
                default:
                    benefitContainer.setVisibility(GONE);
                    return;
            }
        }
        benefitContainer.setVisibility(VISIBLE);
        benefitText.setText(sb.toString());
    }

    /**
     * Passes one level to both backgrounds and both icons; the drawables the layout supplies
     * decide what each level looks like.
     */
    private void setLabelStyle(int level){
        benefitContainer.getBackground().setLevel(level);
        benefitMoreLayout.getBackground().setLevel(level);
        benefitIcon.setImageLevel(level);
        benefitArrow.setImageLevel(level);
    }

    /**
     * Shows up to 30 lines and swaps the tap listener to collapseBrief, so each tap alternates
     * between the two states.
     */
    public void expandBrief(){
        foldArrow.setVisibility(View.GONE);
        briefText.setMaxLines(30);
        briefText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseBrief();
            }
        });
    }

    /**
     * Goes back to 4 lines, the same limit isTextOverflowing tests against, and shows the arrow
     * again.
     */
    public void collapseBrief(){
        briefText.setMaxLines(4);
        foldArrow.setVisibility(View.VISIBLE);
        briefText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandBrief();
            }
        });
    }

    /**
     * Estimates line count without layout. Each character is assumed to be textSize wide, so
     * perLineSize characters fit on one line. Each newline adds one line, and each segment adds
     * its length divided by perLineSize. Example: a width of 1020 px and textSize 42 give 24
     * characters per line, so two 30-character paragraphs count 1 + 1 + 1 = 3 and do not overflow.
     * Empty text or an unknown width returns false.
     */
    private boolean isTextOverflowing(TextView textView, String text){
        if(TextUtils.isEmpty(text)){
            return false;
        }
        initMaxWidth(textView.getContext());

        if(maxTextWidth == 0){
            return false;
        }

        int perLineSize = maxTextWidth / textSize;
        int line = 0;

        // split drops trailing empty strings, so newlines at the end add no lines.
        String[] lineStr = text.split("\n");
        line += lineStr.length - 1;

        for(String childLine : lineStr){
            if(TextUtils.isEmpty(childLine)){
                continue;
            }
            line += (childLine.length() / perLineSize);
        }

        if(line > 4){
            return true;
        }
        // The count leaves out the last segment's final partial row. At exactly 4, a non-zero
        // remainder there means the text reaches a fifth row: with 24 per line, 97 characters
        // overflow but 96 do not.
        if(line == 4 && lineStr[lineStr.length -1].length() % perLineSize > 0){
            return true;
        }

        return false;
    }

    /**
     * Uses the full display width minus paddingWidth, not this view's own width, and clamps the
     * result at 0. The value is cached once it is non-zero.
     */
    private void initMaxWidth(Context context) {
        if(maxTextWidth == 0){
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if(manager == null){
                maxTextWidth = 0;
            }else{
                maxTextWidth = manager.getDefaultDisplay().getWidth() -
                        paddingWidth;
            }
            if (maxTextWidth < 0) {
                maxTextWidth = 0;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detailCallback = null;
    }

    /**
     * Implemented by the host page to open the catalog or the latest episode.
     */
    public interface ComicDetailCallback {
        void onCatalogClick();

        void onLastEpisodeClick();
    }
}
