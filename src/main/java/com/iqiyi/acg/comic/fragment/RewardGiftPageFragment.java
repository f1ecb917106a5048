/*
 * Shows a comic's gift ranking list together with a card for the signed-in user's own rank and
 * contribution. refreshData asks the view model for the gift data, and giftAllLiveData feeds the
 * result back. On success the observer draws the list for the type from getGiftCount and updates
 * the user card. giftCountData switches between the type-0 list and the total list without a new
 * request. Data is re-requested on a retry click, on a user-info change while logged in, and on
 * resume when needRefresh is set. The login listener is added in onCreate and removed in onDestroy
 * under the same key.
 */
package com.iqiyi.acg.comic.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.GiftAllBean;
import org.velreren.basecore.uiutils.UIUtils;
import java.util.List;

public class RewardGiftPageFragment extends BaseTicketGiftFragment {
    /**
     * Refreshes only when the user is logged in after the change, so a logout fires no request
     * from here.
     */
    protected IUserInfoChangedListener userInfoChangedListener = new IUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged(boolean login, AcgUserInfo oldUserInfo, AcgUserInfo newUserinfo) {
            if (UserInfoModule.isLogin()) {
                refreshData();
            }
        }
    };

    /**
     * Stores the id and title under the literal keys "mComicId" and "comicTitle", so anything
     * reading these arguments must use the same strings.
     */
    public static RewardGiftPageFragment newInstance(String mComicId, String comicTitle) {
        Bundle args = new Bundle();
        args.putString("mComicId", mComicId);
        args.putString("comicTitle", comicTitle);

        RewardGiftPageFragment fragment = new RewardGiftPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The error state is clickable and retries the whole gift request.
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is the class's simple name, and onDestroy removes the listener with that same
        // key.
        UserInfoModule.addUserInfoChangedListener(RewardGiftPageFragment.class.getSimpleName(), userInfoChangedListener);
    }

    @Override
    protected void initViewModel() {
        // Bound to the view lifecycle, so updates stop once the fragment's view is destroyed.
        viewModel.giftAllLiveData.observe(getViewLifecycleOwner(), resource -> {
            if (resource.getStatus() == Status.SUCCESS) {
                showGiftList(viewModel.getGiftCount());
                if (UserInfoModule.isLogin() && viewModel.giftAll != null) {
                    updateUserRankInfo();
                }
                loadingView.hide();
            } else if (resource.getStatus() == Status.LOADING) {
                loadingView.setLoadType(0);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setLoadType(2);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
        // Each emitted value goes straight into showGiftList as the gift type, redrawing from the
        // data already loaded.
        viewModel.giftCountData.observe(getViewLifecycleOwner(), this::showGiftList);
    }

    /**
     * Type 0 selects giftList and any other value selects giftTotalList, while the adapter header
     * always gets giftDetail. The method returns without touching the adapter when no data has
     * loaded yet.
     */
    private void showGiftList(int giftType) {
        if (viewModel == null || viewModel.giftAll == null) {
            return;
        }
        GiftAllBean giftAllBean = viewModel.giftAll;
        FansGfitRankDetailInfo gfitRankDetailInfo = giftAllBean.giftDetail;
        List<FansTicketListInfo> data = null;
        if (giftType == 0) {
            data = giftAllBean.giftList;
        }else{
            data = giftAllBean.giftTotalList;
        }
        adapter.setData(gfitRankDetailInfo, data);
        updateUserRankInfo();
    }

    /**
     * Both callers reach this only after giftAll is non-null, which this method relies on. Type 0
     * reads giftDetail and other types read giftDetail2. A missing detail leaves the card as it
     * was.
     */
    protected void updateUserRankInfo() {
        if (!UserInfoModule.isLogin()) {
            showNotLoggedIn();
            return;
        }
        int giftType = viewModel.getGiftCount();
        FansGfitRankDetailInfo info = null;
        if (giftType == 0) {
            info = viewModel.giftAll.giftDetail;
        } else {
            info = viewModel.giftAll.giftDetail2;
        }
        if (info == null) {
            return;
        }

        String nameInfo;
        // Rank 0 and ranks above 100 share the fallback text. For example, rank 57 gives "排名NO.57"
        // and rank 150 gives the fallback.
        if (info.userRank == 0 || info.userRank > 100) {
            nameInfo = "排到月球了_(:з」∠)_";
        } else {
            nameInfo = "排名NO." + info.userRank;
        }

        String gfitInfo;
        // An empty tip or the string "0" counts as no contribution, and the message depends on
        // whether the type-0 or the total view is active.
        if (TextUtils.isEmpty(info.myComicTips) || TextUtils.equals("0", info.myComicTips)) { // 没有贡献记录
            gfitInfo = (giftType == 0) ? "您本月还未对该作品充能过哦" : "您还从未对该作品充能过哦";
        } else {
            gfitInfo = (giftType == 0) ? "本月为该作品贡献" + CountFormatUtils.formatCountString(info.myComicTips) +"粉丝值":
                                         "累计为该作品贡献" + CountFormatUtils.formatCountString(info.myComicTips) +"粉丝值";
        }

        avatarView.setIconFrame(UserInfoModule.getIconFrame());
        avatarView.setImageURIOld(UserInfoModule.getUserIcon(), UIUtils.dpToPx(getContext(), 5F));
        avatarView.setAuthIcon(UserInfoModule.getAuthIcon());
        nameView.setText(nameInfo);
        contentView.setText(gfitInfo);
    }

    /**
     * The request is always sent, but a logged-out user sees the not-logged-in card at once
     * instead of after the data returns.
     */
    private void refreshData() {
        viewModel.requestGiftAll(comicId);
        if (!UserInfoModule.isLogin()) {
            showNotLoggedIn();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoModule.removeUserInfoChangedListener(RewardGiftPageFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            refreshData();
            // Cleared after one refresh, so each setting of the flag triggers a single reload.
            needRefresh = false;
        }
    }
}
