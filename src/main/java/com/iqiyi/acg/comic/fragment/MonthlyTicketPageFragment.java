/*
 * Monthly ticket page built on the shared ticket and gift fragment, loading the comic's ticket
 * lists and the user's rank through the activity-wide view model. Three LiveData observers drive
 * the screen. The ticket-all result fills the list and drives the loading view. The user-rank
 * result refreshes the bottom bar. The ticket count value switches between the two lists. Data
 * loads in onResume whenever needRefresh is set. A user-info listener, registered in onCreate and
 * removed in onDestroy, re-requests the rank after account changes.
 */
package com.iqiyi.acg.comic.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.TicketAllBean;
import com.iqiyi.dataloader.beans.ticket.UserTicketRankDetailInfo;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.List;

public class MonthlyTicketPageFragment extends BaseTicketGiftFragment {


    /**
     * The argument keys must match the ones handleIntent reads: "mComicId" and "comicTitle".
     */
    public static MonthlyTicketPageFragment newInstance(String comicId, String comicTitle) {
        MonthlyTicketPageFragment fragment = new MonthlyTicketPageFragment();
        Bundle args = new Bundle();
        args.putString("mComicId", comicId);
        args.putString("comicTitle", comicTitle);
        fragment.setArguments(args);
        return fragment;
    }

    private void showTicketList(int data) {
        if (viewModel == null || viewModel.ticketAll == null) {
            return;
        }
        TicketAllBean bean = viewModel.ticketAll;
        FansTicketRankDetailInfo rankDetailInfo = bean.ticketDetail;
        // A value of 0 selects ticketList and any other value selects ticketTotalList;
        // updateRankInfo uses the same split to pick which rank to show.
        List<FansTicketListInfo> ticketInfoList = data == 0 ? bean.ticketList : bean.ticketTotalList;
        adapter.setData(rankDetailInfo, ticketInfoList);
        updateRankInfo();
    }

    protected void updateRankInfo() {
        if (!UserInfoModule.isLogin()) {
            showNotLoggedIn();
            return;
        }
        // The count follows the same 0 versus non-zero split as showTicketList, so the bottom bar
        // describes the list currently shown.
        int data = viewModel.getTicketCount();
        Resource<UserTicketRankDetailInfo> resource = viewModel.userRankLiveData.getValue();
        UserTicketRankDetailInfo rankDetailInfo = resource != null ? resource.getData() : null;
        // With no successful rank result yet, the bar keeps whatever it showed before.
        if (rankDetailInfo == null) {
            return;
        }
        String info = "排到月球了_(:з」∠)_";
        // A rank is shown only when it lies between 1 and 100: with data 0 and userRank 37 the
        // label becomes "排名NO.37", while a rank of 0 or 150 keeps the fallback text.
        if (data == 0 && rankDetailInfo.getUserRank() != 0 && rankDetailInfo.getUserRank() <= 100) {
            info = "排名NO." + rankDetailInfo.getUserRank();
        } else if (data != 0&& rankDetailInfo.getUserTotalRank() != 0 && rankDetailInfo.getUserTotalRank() <= 100) {
            info = "排名NO." + rankDetailInfo.getUserTotalRank();
        }
        // Non-zero data uses the per-comic cumulative ticket count, and 0 uses the monthly count.
        // A count of 0 in either case picks a no-votes-yet message instead of a number formatted
        // by formatCountTwoDecimals.
        String content = data != 0 ? (rankDetailInfo.getUserSendedMonthTicketForComicCount() == 0 ? "您还未投票过哦"
                : "累计为该作品贡献" + CountFormatUtils.formatCountTwoDecimals(rankDetailInfo.getUserSendedMonthTicketForComicCount()) + "票")
                : (rankDetailInfo.getUserSendedMonthTicketCount() == 0 ? "您本月还未投票哦" : "本月为该作品贡献"
                        + CountFormatUtils.formatCountTwoDecimals(rankDetailInfo.getUserSendedMonthTicketCount()) + "票");

        avatarView.setIconFrame(UserInfoModule.getIconFrameUrl());
        avatarView.setImageURIOld(UserInfoModule.getUserIcon(), DensityUtils.dipToPx(getContext(), 5.0F));
        avatarView.setAuthIcon(UserInfoModule.getAuthType());
        nameView.setText(info);
        contentView.setText(content);
    }

    private void loadData() {
        viewModel.requestTicketAll(comicId);
        if (UserInfoModule.isLogin()) {
            viewModel.requestUserRank(comicId);
        } else {
            showNotLoggedIn();
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The loading view's retry action reruns the full load, both the ticket lists and, when
        // logged in, the rank.
        loadingView.setErrorListener(v -> loadData());
    }

    @Override
    protected void initViewModel() {
        viewModel.ticketAllLiveData.observe(getViewLifecycleOwner(), resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                showTicketList(viewModel.getTicketCount());
                loadingView.hideLoading();
            } else if (resource.getStatus() == Status.LOADING) {
                // Load type 0 is set for the loading state and 2 for any status other than SUCCESS
                // or LOADING; both keep the loading view visible.
                loadingView.setLoadType(0);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setLoadType(2);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
        // Only successful rank results refresh the bar; loading and error states leave it
        // unchanged.
        viewModel.userRankLiveData.observe(getViewLifecycleOwner(), new Observer<Resource<UserTicketRankDetailInfo>>() {
            @Override
            public void onChanged(Resource<UserTicketRankDetailInfo> resource) {
                if (resource.getStatus() == Status.SUCCESS) {
                    updateRankInfo();
                }
            }
        });

        viewModel.ticketCountData.observe(getViewLifecycleOwner(), data -> {
            // The observed value is cast to int and re-renders both the list and, through
            // updateRankInfo, the bottom bar.
            showTicketList((int) data);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the class's simple name and removed under the same key in onDestroy,
        // tying the listener to this fragment's lifetime.
        UserInfoModule.addUserInfoListener(MonthlyTicketPageFragment.class.getSimpleName(), userInfoListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoModule.removeUserInfoListener(MonthlyTicketPageFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            loadData();
            // The flag is cleared after loadData has issued its requests, so later resumes skip
            // reloading until an event sets it again.
            needRefresh = false;
        }
    }
}
