/*
 * Shows a comic's monthly-ticket fan ranking: a header with the comic's rank, ticket count and gap
 * to the next target, a row with the signed-in user's own contribution, and a list of top fans. On
 * each onStart the presenter is asked for the comic detail, the fan list and, only when a user is
 * logged in, that user's detail. It answers through the IMonthlyTicketView callbacks, which fill
 * the header, feed MonthlyTicketAdapter or set the user row. The comic id read from the launching
 * intent is the key for every request and for the vote screen. onStart and onStop send paired page
 * pingbacks, the second carrying the time spent between them.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.UserTicketRankDetailInfo;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class MonthlyTicketActivity extends AcgBaseCompatMvpActivity<MonthlyTicketPresenter>
        implements IMonthlyTicketView, PtrAbstractLayout.OnRefreshListener {
    /**
     * Page name shared by both pingbacks, the rule-page links and the "s2" extra handed to the
     * vote screen.
     */
    private static final String RPAGE = "fans_rank_list";
    private RecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private MonthlyTicketAdapter mAdapter;
    /**
     * Read once from the "mComicId" extra in onCreate and passed unchanged to every presenter
     * request, so it is null if the extra is missing.
     */
    private String mComicId;

    private SimpleDraweeView view_comic_bg;
    private SimpleDraweeView view_comic_cover;
    private ImageView view_ticket_vote;
    private SimpleDraweeView view_user_icon;
    private TextView view_num;
    private TextView view_disparity;
    private TextView view_title;
    private TextView view_rank_num;
    private TextView view_end_time;
    private TextView view_user_rank;
    private TextView view_user_detail;
    private ImageView view_specification;
    private ImageView view_back;
    private LinearLayout view_empty;
    private RelativeLayout view_rank_ui;

    private AcgLottieAnimationView view_lottie_fx;

    private ImageView view_bar_back;
    private TextView view_bar_title;
    private ImageView view_bar_rule;
    private AppBarLayout appbar;
    private RelativeLayout view_title_bar;

    /**
     * Latest comic detail; stays null until onComicDetailSuccess delivers a non-null one, and
     * voteTicketDialog reads the title from it.
     */
    private FansTicketRankDetailInfo mFansTicketRankDetailInfo;
    private SimpleDraweeView view_user_icon_frame;

    @Override
    public MonthlyTicketPresenter getPresenter() {
        return new MonthlyTicketPresenter(this);
    }

    /**
     * Set by startPingBack and read by endPingBack, so the reported duration covers one
     * onStart-to-onStop span.
     */
    private long mStartPingBackTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen with a transparent status bar, so the blurred header image draws behind the
        // status bar.
        ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
        builder.setFullScreen(true);
        builder.setLightMode(1);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.apply2();
        setContentView(R.layout.activity_monthly_ticket);

        // No data is requested here; the first requests go out in onStart, which runs after
        // onCreate, so the id is already set.
        mComicId = getIntent().getStringExtra("mComicId");
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.ticket_recyclerView);
        mLoadingView = (LoadingView) findViewById(R.id.ticket_loadingview);
        view_ticket_vote = findViewById(R.id.view_ticket_vote);
        view_comic_cover = findViewById(R.id.view_comic_cover);
        view_comic_bg = findViewById(R.id.view_comic_bg);
        view_title = findViewById(R.id.tv_title_ticket_vote_succ);
        view_num = findViewById(R.id.view_num);
        view_disparity = findViewById(R.id.view_disparity);
        view_rank_num = findViewById(R.id.view_rank_num);
        view_end_time = findViewById(R.id.view_end_time);
        view_user_rank = findViewById(R.id.view_user_rank);
        view_user_detail = findViewById(R.id.view_user_detail);
        view_user_icon = findViewById(R.id.view_user_icon);
        view_user_icon_frame = findViewById(R.id.view_user_icon_frame);
        view_lottie_fx = findViewById(R.id.view_lottie_fx);
        view_specification = findViewById(R.id.view_specification);
        view_back = findViewById(R.id.view_back);
        view_empty = findViewById(R.id.view_empty);
        view_rank_ui = findViewById(R.id.view_rank_ui);
        view_title_bar = findViewById(R.id.view_title_bar);
        view_bar_back = findViewById(R.id.view_bar_back);
        view_bar_title = findViewById(R.id.view_bar_title);
        view_bar_rule = findViewById(R.id.view_bar_rule);
        appbar = findViewById(R.id.appbar);
        initAppBar();
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MonthlyTicketAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        initClick();
        initLottie();
    }

    private void initAppBar() {
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed), so
                // percentage goes from 1 down to 0. Example: range 400 and offset -300 give 0.25,
                // below 0.8, so alpha = 1 - 0.25/0.8 ≈ 0.69. The compact bar fades in over the
                // last 80% of the collapse. If the range is 0, the quotient is NaN, the comparison
                // fails and the bar stays hidden.
                float percentage = (float) verticalOffset / appBarLayout.getTotalScrollRange() + 1;
                if (percentage < 0.8f) {
                    view_title_bar.setAlpha(1 - percentage / 0.8f);
                    view_title_bar.setVisibility(View.VISIBLE);
                } else {
                    view_title_bar.setAlpha(0);
                    view_title_bar.setVisibility(View.GONE);
                }

            }
        });


    }

    private void initClick() {
        view_ticket_vote.setOnClickListener(view -> {
            // When logged out, the login flow gets loginState as its callback, so after a login
            // the button and user row refresh, but the vote screen is not opened until the user
            // taps again.
            if (UserInfoModule.isLogin())
                voteTicketDialog();
            else UserInfoModule.loginWithCallback(this, null, this::loginState);
        });
        view_specification.setOnClickListener(view -> TicketTextHelper.openTicketPage(this, RPAGE));
        view_bar_rule.setOnClickListener(view -> TicketTextHelper.openTicketPage(this, RPAGE));
        view_back.setOnClickListener(view -> finish());
        view_bar_back.setOnClickListener(view -> finish());
        view_rank_ui.setOnClickListener(v ->
        {
            Bundle bundle = new Bundle();
            bundle.putString("action", "8");
            Router.route(this, "merge_rank", bundle);
        });
    }

    private void initLottie() {
        if (view_lottie_fx == null) return;
        view_lottie_fx.setImageAssetsFolder("images/");
        LottieLoader.loadAssetAnimation(this, view_lottie_fx, "ticket_call.json", true);
    }

    /**
     * A null result is ignored, so the header keeps whatever it showed before.
     */
    private void initData(FansTicketRankDetailInfo fansTicketRankDetailInfo) {
        if (fansTicketRankDetailInfo == null) return;
        mFansTicketRankDetailInfo = fansTicketRankDetailInfo;
        // The background is a blurred, resized variant of the cover URL, while the cover view
        // below loads the original URL.
        ImageUtils.showBlurImage(view_comic_bg, ImageUtils.getSizedImageUrl(fansTicketRankDetailInfo.getComicPic(), "_1080_608"),
                2, 20);
        view_comic_cover.setImageURI(fansTicketRankDetailInfo.getComicPic());
        view_title.setText(fansTicketRankDetailInfo.getTitle());
        view_num.setText("本月月票票数：" + fansTicketRankDetailInfo.getComicMonthTicketCount() + "票");
        view_disparity.setText(getRankcCount(fansTicketRankDetailInfo));
        Typeface typeFace = TypeFaceHelper.getInstance().getConcertOneTypeface();
        view_rank_num.setTypeface(typeFace);
        // Only ranks 1 to 100 are shown as a number in the large size; 0 or anything above 100
        // shows the unranked text in a smaller size.
        if (fansTicketRankDetailInfo.getComicRank() == 0 || fansTicketRankDetailInfo.getComicRank() > 100) {
            view_rank_num.setText("未上榜");
            view_rank_num.setTextSize(18);
        } else {
            view_rank_num.setText(fansTicketRankDetailInfo.getComicRank() + "");
            view_rank_num.setTextSize(37);
        }
        view_end_time.setText(fansTicketRankDetailInfo.getEndDay() + "天" + fansTicketRankDetailInfo.getEndHour() + "小时");
        view_user_icon.setImageURI(UserInfoModule.getIcon());
        view_bar_title.setText(fansTicketRankDetailInfo.getTitle());
    }

    /**
     * Runs on every onStart and again as the login callback, so the button image and user row
     * always follow the current login state.
     */
    private void loginState() {
        if (UserInfoModule.isLogin()) {
            view_ticket_vote.setBackgroundResource(R.drawable.rank_vote_btn);
            mPresenter.getUserComicMonthTicketRankDetail(mComicId);
            view_user_icon.setImageURI(UserInfoModule.getIcon());
            view_user_icon_frame.setImageURI(UserInfoModule.getIconFrameUrl());
        } else view_ticket_vote.setBackgroundResource(R.drawable.rank_lg_btn);
    }

    /**
     * Builds the gap line under the ticket count. Example: the last listed comic has 500 and this
     * one has 300, so the first branch gives 500 - 300 + 1 = 201 more to get listed. With 300 ≥
     * 500 false, it never reaches the other cases.
     */
    private String getRankcCount(FansTicketRankDetailInfo fansTicketRankDetailInfo) {
        //前一名月票
        int maxTicket = fansTicketRankDetailInfo.getPreviewComicMonthTicketCount();
        //当前月票
        int currentTicket = fansTicketRankDetailInfo.getComicMonthTicketCount();
        //最后名月票
        int finalTicket = fansTicketRankDetailInfo.getLastComicMonthTicketCount();
        //第一名月票
        int firstTicket = fansTicketRankDetailInfo.getFirstComicMonthTicketCount();
        if (finalTicket > currentTicket) {
            return "还差" + CountFormatUtils.formatCountBoxed(finalTicket - currentTicket + 1) + "票上榜";
        } else if (currentTicket >= maxTicket && firstTicket >= currentTicket) {
            return "恭喜排名第一啦！";
        } else {
            return "还差" + CountFormatUtils.formatCountBoxed(maxTicket - currentTicket + 1) + "票超越前一名";
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onFansListSuccess(List<FansTicketListInfo> dataList) {
        // A null or empty list hides the list and shows the empty view instead of calling the
        // adapter. The loading view is hidden in both branches.
        if (dataList == null || dataList.isEmpty()) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            view_empty.setVisibility(View.VISIBLE);
        } else {
            view_empty.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.refreshData(dataList);
        }
        if (mLoadingView != null)
            mLoadingView.hideLoading();
    }

    @Override
    public void onFansListFailed(String msg) {
        // The list is hidden and the loading view switches to another load type, but it is not
        // hidden as on success.
        if (mRecyclerView != null && mLoadingView != null) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mLoadingView.setLoadType(2);
        }
    }

    @Override
    public void onLoadMore() {
        // Re-requests the same fan list for the current comic; no page or offset is passed.
        if (mPresenter == null) return;
        mPresenter.getComicFansMonthTicketRankList(mComicId);

    }

    @Override
    public void onComicDetailSuccess(FansTicketRankDetailInfo fansTicketRankDetailInfo) {
        initData(fansTicketRankDetailInfo);
    }

    @Override
    public void onComicDetailFailed(String msg) {

    }

    @Override
    public void onUserDetailSuccess(UserTicketRankDetailInfo fansTicketRankDetailInfo) {
        // Also skips when the views were not found, so a late result cannot touch missing views.
        if (fansTicketRankDetailInfo == null || view_user_rank == null || view_user_detail == null)
            return;
        String text = "排到月球了";
        if (fansTicketRankDetailInfo.getUserRank() != 0 && fansTicketRankDetailInfo.getUserRank() <= 100)
            text = "排名NO." + fansTicketRankDetailInfo.getUserRank();
        // The zero-vote check runs last, so a user with no tickets for this comic sees the
        // not-voted text even if a rank 1–100 was returned.
        if (fansTicketRankDetailInfo.getUserSendedMonthTicketCount() == 0) text = "您本月还未投票哦";
        view_user_rank.setText(text);
        view_user_detail.setText("本月累计贡献"
                + CountFormatUtils.formatCountBoxed(fansTicketRankDetailInfo.getUserTolalSendedMonthTicketCount())
                + "票，本作品" + CountFormatUtils.formatCountBoxed(fansTicketRankDetailInfo.getUserSendedMonthTicketCount()) + "票");
    }

    @Override
    public void onUserDetailFailed(String msg) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so all three sections are fetched again each time the screen
        // becomes visible, not only on first launch.
        getBasicDataByNet();
        startPingBack();
    }


    @Override
    protected void onStop() {
        super.onStop();
        endPingBack();
    }

    private void startPingBack() {
        mStartPingBackTime = System.currentTimeMillis();
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(RPAGE);
        builder.setModule("acn_cminfo");
        builder.setType("22");
        builder.send();
    }

    private void endPingBack() {
        // The time since the matching startPingBack, in milliseconds, sent as a string.
        long duration = System.currentTimeMillis() - mStartPingBackTime;
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(RPAGE);
        builder.setModule("acn_cminfo");
        builder.setDuration(duration + "");
        builder.setType("30");
        builder.send();
    }

    /**
     * A missing presenter skips every request. Otherwise the comic detail and the fan list are
     * always requested, and loginState adds the user request only when logged in.
     */
    private void getBasicDataByNet() {
        if (mPresenter == null) return;
        mPresenter.getComicMonthTicketRankDetail(mComicId);
        mPresenter.getComicFansMonthTicketRankList(mComicId);
        loginState();
    }

    /**
     * Opens the vote screen for this comic. The title falls back to an empty string when the comic
     * detail has not arrived yet.
     */
    public void voteTicketDialog() {
        Intent intent = new Intent(this, TicketVoteDialogActivity.class);
        intent.putExtra("comicId", mComicId);
        intent.putExtra("comicTitle", (mFansTicketRankDetailInfo != null ? mFansTicketRankDetailInfo.getTitle() : ""));
        intent.putExtra("s2", RPAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
