/*
 * Runs the home recommendation feed: a pull-to-refresh list filled by a RecommendPagePresenter,
 * which is built from the "tab_index" argument, and drawn by a RecommendRecyclerViewAdapter.
 * Base-class hooks such as initViews, initAdapter, loadData and onFragmentShow/Hide drive the
 * presenter. The overrides onRefreshComplete and onDataLoaded take the loaded CHCardBean: they set
 * the footer text, and they may open label selection or clear the dialog interrupt flags. Follow
 * results go out on EventBus as AcgEvent types 22/23, and onMessageEvent applies types 20–23 to
 * like and follow state in the adapter. A floating view, once set, has its listener registered,
 * removed in onDestroyView, and shown or hidden with the page.
 */
package com.iqiyi.acg.comichome.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.comichome.AcgCHHostUtil;
import com.iqiyi.acg.comichome.presenter.HomePagePresenter;
import com.iqiyi.acg.comichome.presenter.RecommendPagePresenter;
import com.iqiyi.acg.comichome.adapter.RecommendRecyclerViewAdapter;
import com.iqiyi.acg.comichome.label.LabelSelectionActivity;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.utils.LabelGuideManager;
import com.iqiyi.acg.comichome.utils.LabelManager;
import com.iqiyi.acg.comichome.widgets.HomeRefreshCallback;
import com.iqiyi.acg.componentmodel.dialog.DialogInterruptState;
import com.iqiyi.acg.componentmodel.floatview.IFloatView;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;
import com.iqiyi.acg.runtime.event.AcgEvent;
import com.iqiyi.acg.runtime.monitor.PageMonitor;
import com.iqiyi.acg.runtime.popup.PopupController;
import com.iqiyi.acg.runtime.skin.util.SkinUtils;
import com.iqiyi.commonwidget.event.FeedLikeEvent;
import com.iqiyi.commonwidget.event.UserFollowEvent;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * 首页瀑布流fragment
 */

public class RecommendPageFragment extends BaseHomePageFragment implements RecommendPageCallback {
    /**
     * Created in initPtrCallback, which initViews calls. onRefreshComplete uses it without a null
     * check, so initViews must run before any refresh result is delivered.
     */
    private HomeRefreshCallback refreshCallback;
    /**
     * One-shot flag. The dialog interrupt state is cleared only on the first onDataLoaded that
     * reaches the popup branch, and later loads leave it alone.
     */
    private boolean needInterruptCheck = true;
    private IFloatView floatView;

    /**
     * Builds a new presenter on each call rather than returning a cached one, and each call reads
     * tab_index again.
     */
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised here, before any data load, because onDataLoaded later asks this manager
        // whether label selection should be shown.
        LabelGuideManager.getInstance().init();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes the presenter came from createPresenter. Without a presenter the
        // page-level setup call is skipped.
        if (presenter != null) {
            ((RecommendPagePresenter) presenter).onViewCreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is consumed here. A resume that sees it set triggers one auto-refresh
        // and clears it, so the next resume does not refresh again.
        if (AcgCHHostUtil.sIsShowNewCount) {
            ptrLayout.doAutoRefresh();
            AcgCHHostUtil.sIsShowNewCount = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super tears down the view, so the listener added in setFloatView
        // does not outlive this view.
        if (floatView != null) {
            floatView.unregisterListener(floatListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PageMonitor.onPageDestroyed(getClass().getSimpleName());
    }

    public RecommendPagePresenter createPresenter() {
        // With no arguments, tabIndex keeps whatever value it already had instead of being reset.
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("tab_index");
        }
        return new RecommendPagePresenter(getActivity(), tabIndex);
    }

    @Override
    protected void initPullLoad() {
        ptrLayout.setPullLoadEnable(true);
    }

    @Override
    void initViews() {
        super.initViews();
        initPtrLayout();
        ptrLayout.setLoadView(new CommonLoadingWeakView(getActivity()));
        // Lets the user pull to refresh even when the list is showing its empty view, so an empty
        // first load can be retried.
        ptrLayout.setCanPullDownAtEmptyView(true);
        ptrLayout.addOnScrollListener(new WrapScrollListener() {
            @Override
            public void onScroll(View view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                handleScroll((RecyclerView) view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(View view, int newState) {
                handleScrollStateChanged((RecyclerView) view, newState);
            }

            // Marks the page once the last visible position passes half the total, using integer
            // division. For example, with first=10 and visible=6, total 30 gives 16 > 15 and marks
            // it; total 32 gives 16 > 16, which is false.
            public void handleScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑过一半时标记
                if ((firstVisibleItem + visibleItemCount) > totalItemCount / 2) {
                    RecommendPageFragment.this.updateScrollState(true);
                }
            }

            // Scroll state changes are ignored; only position changes matter here.
            public void handleScrollStateChanged(RecyclerView recyclerView, int newState) {}
        });
        ptrLayout.getContentView().setVerticalScrollBarEnabled(true);
        initPtrCallback();
    }

    @Override
    void loadData() {
        // The static flag is set before the load starts and cleared again in onFragmentHide, so it
        // tracks whether this tab is the one showing.
        HomePagePresenter.isRecommendShowing = true;
        ((RecommendPagePresenter) presenter).loadData(getContext());
    }

    void initPtrCallback() {
        refreshCallback = new HomeRefreshCallback(getContext());
        ptrLayout.addPtrCallback(refreshCallback);
        // Tips are turned off from the start; onRefreshComplete then only calls onNoData/onHasData
        // on this callback.
        refreshCallback.setShowTip(false);
    }

    @Override
    void initAdapter() {
        adapter = new RecommendRecyclerViewAdapter(getContext(), this);
        ptrLayout.setAdapter(adapter);
    }

    /*
     *下拉刷新
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // Fresh content starts unscrolled, so the half-way marker is reset and handleScroll has to
        // set it again.
        updateScrollState(false);
    }

    /**
     * 隐藏fragment
     */
    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        if (presenter != null) {
            ((RecommendPagePresenter) presenter).onHide();
        }
        HomePagePresenter.isRecommendShowing = false;
    }

    /**
     * 展示fragment
     */
    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        if (presenter != null) {
            ((RecommendPagePresenter) presenter).onShow("2");
        }
        if (ptrLayout != null) {
            // Every time the fragment is shown again it auto-refreshes, as long as the layout
            // exists.
            ptrLayout.doAutoRefresh();
        }
    }

    /**
     * 上报可见item数据
     */
    @Override
    protected void reportVisibleItems(RecyclerView recyclerView) {
        if (layoutManager == null || adapter == null || presenter == null)
            return;
        // Only fully visible items are reported. Partly visible cards at the top and bottom edges
        // are left out of the range passed to getRange.
        int start = layoutManager.findFirstCompletelyVisibleItemPosition();
        int end = layoutManager.findLastCompletelyVisibleItemPosition();
        List<CHCardBean.PageBodyBean> pageBodyBeans = adapter.getRange(start, end);

        ((RecommendPagePresenter) presenter).reportVisibleItems(pageBodyBeans);
    }

    /**
     * 加载更多
     */
    @Override
    protected void checkLoadMore() {
        if (ptrLayout == null) return;

        // An empty list never triggers load-more; that case is left to refresh.
        int totalItemCount = RecyclerViewUtils.getTotalItemCount(ptrLayout.getContentView());
        if (totalItemCount <= 0) return;

        int lastVisiblePosition = ptrLayout.getLastVisiblePosition();
        // Loads more when the last visible item is within the final five. For example, with 20
        // items the trigger is lastVisiblePosition >= 15. The page must also be resumed and have
        // network.
        if (lastVisiblePosition >= totalItemCount - 1 - 4 && isResumed() && NetUtils.isNetworkAvailable(AppContextHolder.appContext)) {
            if (presenter == null) return;
            ((RecommendPagePresenter) presenter).loadMore(getContext());
        }
    }

    @Override
    void onRefreshComplete(CHCardBean cHCardBean) {
        // An empty pageBody gets one of two stop messages, chosen by network state. A non-empty
        // body shows its item count, formatted as a string into R.string.ne.
        if (CollectionUtils.isEmpty(cHCardBean.pageBody)) {
            refreshCallback.onNoData();
            if (NetUtils.isNetworkAvailable(getContext())) {
                ptrLayout.stop(getString(R.string.nd));
            } else {
                ptrLayout.stop(getString(R.string.nc));
            }
        } else {
            refreshCallback.onHasData();
            ptrLayout.stop(getString(R.string.ne, cHCardBean.pageBody.size() + ""));
        }
    }

    @Override
    protected void onVisibilityChanged(boolean show) {
        super.onVisibilityChanged(show);
        if (show) {
            // When the page becomes visible it reapplies the skin's status bar colour, since
            // another page may have changed it.
            ScreenUtils.setStatusBar(getActivity(), SkinUtils.getStatusBarColor(), true, 0);
        }

        if (floatView != null)
            floatView.setFloatViewVisibility(show);
    }

    @Override
    public void setFloatView(IFloatView view) {
        // A null view is ignored, and any earlier float view stays in place.
        if (view == null) return;
        floatView = view;
        floatView.registerListener(floatListener);
    }

    /**
     * 判断兴趣推荐选题是否展示，如果展示，进入兴趣选题页面
     */
    @Override
    public void onDataLoaded(CHCardBean cHCardBean) {
        LabelManager.getInstance().update();
        // Label selection takes priority over the popup branch. interestTags goes into the intent
        // only when it is non-empty, and the guide manager records the showing right after the
        // activity starts.
        if (getActivity() != null && LabelGuideManager.getInstance().shouldShowLabelSelection()) {
            Intent intent = new Intent(getActivity(), LabelSelectionActivity.class);
            if (cHCardBean.extra != null && !TextUtils.isEmpty(cHCardBean.extra.interestTags)) {
                intent.putExtra("label_list_string", cHCardBean.extra.interestTags);
            }
            getActivity().startActivity(intent);
            LabelGuideManager.getInstance().onLabelSelectionShown();
        } else if (PopupController.getInstance().canShow()) {
            if (needInterruptCheck) {
                AcgDialogManager.INSTANCE.setInterruptState(false);
                DialogInterruptState.isInterrupted = false;
                needInterruptCheck = false;
            }
        }
    }

    @Override
    public void onSubscribeUser(boolean perSubUser, String uid, long follow) {
        // The follow count is sent to the presenter as a decimal string.
        if (perSubUser)
            ((RecommendPagePresenter) presenter).subscribeUser(uid, follow + "");
        else
            ((RecommendPagePresenter) presenter).cancelSubscribeUser(uid, follow + "");
    }

    @Override
    public void notifyUserUnsubscribed(String uid, long follow) {
        // Type 23 (unfollow) and type 22 (follow) are the same types that onMessageEvent handles
        // to update adapter items by uid.
        EventBus.getDefault().post(new AcgEvent(23, new UserFollowEvent(uid, follow)));
    }

    @Override
    public void notifyUserSubscribed(String uid, long follow) {
        EventBus.getDefault().post(new AcgEvent(22, new UserFollowEvent(uid, follow)));
    }

    @Override
    public void onMessageEvent(AcgEvent event) {
        // Types 20/21 set a feed's like state to true/false, and types 22/23 set a user's follow
        // state to true/false. Events with null data or an empty id are ignored, and so are all
        // other types.
        switch (event.type) {
            case 20: {
                FeedLikeEvent items = (FeedLikeEvent) event.data;
                if (items != null && !TextUtils.isEmpty(items.getFeedId())) {
                    ((RecommendRecyclerViewAdapter) adapter).updateFeedLike(items.getFeedId(), true);
                }
            }
            break;
            case 21: {
                FeedLikeEvent items = (FeedLikeEvent) event.data;
                if (items != null && !TextUtils.isEmpty(items.getFeedId())) {
                    ((RecommendRecyclerViewAdapter) adapter).updateFeedLike(items.getFeedId(), false);
                }
            }
            break;
            case 22: {
                UserFollowEvent items = (UserFollowEvent) event.data;
                if (items != null && !TextUtils.isEmpty(items.getUid())) {
                    ((RecommendRecyclerViewAdapter) adapter).updateUserSubscribe(items.getUid(), true, items.getFollow());
                }
            }
            break;
            case 23: {
                UserFollowEvent items = (UserFollowEvent) event.data;
                if (items != null && !TextUtils.isEmpty(items.getUid())) {
                    ((RecommendRecyclerViewAdapter) adapter).updateUserSubscribe(items.getUid(), false, items.getFollow());
                }
            }
            break;
        }
    }

}
