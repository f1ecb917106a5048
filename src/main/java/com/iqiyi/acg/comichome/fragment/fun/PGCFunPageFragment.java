/*
 * Fragment for a card page that builds a FunPagePresenter from its arguments and shows cards in a
 * CommonRecyclerViewAdapter. It reloads the page when user info changes and reacts to EventBus
 * ValueHolder events. Depending on the event, it reloads, shows a toast, or marks a member ticket
 * card as received on the adapter's FunInfo. A waterfall tab gets a spaced decoration with no item
 * animator. The user-info listener is registered in onViewCreated and removed in onDestroy under
 * the same key.
 */
package com.iqiyi.acg.comichome.fragment.fun;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.adapter.CommonRecyclerViewAdapter;
import com.iqiyi.acg.comichome.fragment.CardPageFragment;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.presenter.CardPagePresenter;
import com.iqiyi.acg.comichome.presenter.FunPagePresenter;
import com.iqiyi.acg.comichome.widgets.PGCFunWaterItemDecoration;
import com.iqiyi.acg.comichome.widgets.PGCWaterItemDecoration;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PGCFunPageFragment extends CardPageFragment {
    /**
     * Both callbacks do the same thing: reload and redraw, but only when the adapter already holds
     * items. An empty or missing list is left alone.
     */
    private IUserInfoUpdateListenerListener userInfoListener = new IUserInfoUpdateListenerListener() {
        @Override
        public void onError(Throwable throwable) {
            if (mCardAdapter != null && mCardAdapter.getItemCount() != 0) {
                onRefresh();
                mCardAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onUserInfoChanged(boolean loginStateNameChanged, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
            if (mCardAdapter != null && mCardAdapter.getItemCount() != 0) {
                onRefresh();
                mCardAdapter.notifyDataSetChanged();
            }
        }
    };

    public PGCFunPageFragment() {
        this(null);
    }

    public PGCFunPageFragment(HomeDataSource homeDataSource) {
        super(homeDataSource);
    }

    @Override
    public CardPagePresenter getPresenter() {
        // The tab fields are overwritten only when the arguments hold "card_bean". Otherwise the
        // existing mTabItem and mTabIndex are passed to the presenter.
        if (getArguments() != null && getArguments().containsKey("card_bean")) {
            mTabIndex = getArguments().getInt("tab_index");
            mTabItem = (HomeOperationBean.TabItem) getArguments().getSerializable("card_bean");
        }

        // For channel type 13, records the current login state in isLastLogin at the time the
        // presenter is built.
        if (mTabItem != null && mTabItem.channelType == 13) {
            isLastLogin = UserInfoModule.isLogin();
        }

        return new FunPagePresenter(getActivity(), mTabItem, mTabIndex, mOhCallBack);
    }

    @Override
    public void setRecyclerViewAdapter() {
        mCardAdapter = new CommonRecyclerViewAdapter(getActivity(), this, this);
        // The block context is set before the adapter is attached to the list.
        mCardAdapter.setBlockContext(reigisterBlockEvent());
        mPtrSimpleRecyclerView.setAdapter(mCardAdapter);
        mCommonHeadView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Relies on mCardAdapter being the CommonRecyclerViewAdapter created in
     * setRecyclerViewAdapter. It only sets the flag on the FunInfo, so callers must notify the
     * adapter to redraw.
     */
    private void markTicketReceived(int payloadType) {
        CHCardBean.PageBodyBean.FunInfo funInfo = ((CommonRecyclerViewAdapter) mCardAdapter).getFunInfo(payloadType);
        if (funInfo != null) {
            funInfo.receiveMemberTicketCard = true;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder valueholder) {
        if (valueholder == null) {
            return;
        }
        // Code 62 reloads the page, and code 63 marks the FunInfo for payload type 1. Code 81
        // shows a String payload as a toast, and code 80 marks payload type 0. Other codes are
        // ignored.
        if (valueholder.code == 62) {
            onRefresh();
            mCardAdapter.notifyDataSetChanged();
        } else if (valueholder.code == 63) {
            ToastHelper.showToastWithDuration(getContext(), "领取成功", 500);
            markTicketReceived(1);
            mCardAdapter.notifyDataSetChanged();
        } else if (valueholder.code == 81) {
            String message = null;
            if (valueholder.payload instanceof String) {
                message = (String) valueholder.payload;
            }
            if (!TextUtils.isEmpty(message)) {
                // A payload that is not a String, or an empty one, shows nothing.
                ToastHelper.showToastWithDuration(getContext(), (String) valueholder.payload, 500);
            }
        } else if (valueholder.code == 80) {
            if (valueholder.payload == null) {
                return;
            }
            // The payload must be a CompleteTaskResult, or the cast throws.
            CompleteTaskResult taskResult = (CompleteTaskResult) valueholder.payload;
            // The card is marked and the toast shown only for status 0 with this exact channel
            // code.
            if (taskResult.getStatus() == 0 && TextUtils.equals(taskResult.getChannelCode(), "CM_l6x0h")) {
                ToastHelper.showToastWithDuration(getContext(), "领取成功", 500);
                markTicketReceived(0);
                mCardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // mTabItem must be non-null here.
        if(mTabItem.isWaterfall()){
            // Animations are turned off for the waterfall list, and the first row gets no top gap.
            mPtrSimpleRecyclerView.setItemAnimator(null);
            mPtrSimpleRecyclerView.setBackgroundColor(Color.parseColor("#F6F4FA"));
            PGCWaterItemDecoration pgcWaterItemDecoration = new PGCFunWaterItemDecoration(getContext());
            pgcWaterItemDecoration.setFirstRowTopGap(0);
            return pgcWaterItemDecoration;
        }
        return super.createItemDecoration();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getPresenter() builds a new FunPagePresenter on each call, and the task list is
        // requested through that new instance only when UserGrowController has no point task yet.
        if (UserGrowController.getInstance().getUserPointTask() == null) {
            ((FunPagePresenter) getPresenter()).requestUserTaskList();
        }
        // The class's simple name is the registration key, and onDestroy removes the listener with
        // the same key.
        UserInfoModule.addUserInfoListener(PGCFunPageFragment.class.getSimpleName(), (IUserInfoChangedListener) userInfoListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoModule.removeUserInfoListener(PGCFunPageFragment.class.getSimpleName());
    }

    @Override
    public void onEndRefresh() {
        // An empty adapter shows the error view instead of stopping the list. A null adapter takes
        // the else branch.
        if (mCardAdapter != null && mCardAdapter.getItemCount() == 0) {
            showError();
        } else {
            if(mPtrSimpleRecyclerView != null){
                // The data is pre-cached before the refresh indicator stops, and the page pingback
                // is sent after.
                preCacheData((RecyclerView) mPtrSimpleRecyclerView.getContentView());
                mPtrSimpleRecyclerView.stop();
            }
            if (mPresenter != null) {
                ((CardPagePresenter) mPresenter).onPageVBabelPingback(getRPage(), null, null);
            }
        }
    }

    @Override
    public String getOriginRpage() {
        return "FUNchannel";
    }

    @Override
    public void onPingbackCard(CardPingBackBean cardPingBackBean) {
        // Cards of type "1041" are relabelled with the block name before the superclass sends the
        // pingback.
        if (TextUtils.equals(cardPingBackBean.getCardType(), "1041")) {
            cardPingBackBean.setBlock("FUN_banner");
        }

        super.onPingbackCard(cardPingBackBean);
    }
}
