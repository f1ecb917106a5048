/*
 * Base fragment for recommendation feed pages. It handles paging, preloading and like or follow
 * state on top of BaseHomePageFragment. initRecyclerView sets up a loading footer that controls
 * load-more, a scroll callback for the menu refresh state, and a refresh-complete tip placed below
 * the action bar. preLoadData asks the presenter for the next page when the list nears its end.
 * Like and unlike results are posted as EventBus ValueHolder events, and onMessageEvent applies
 * events with codes 20 to 23 back onto the adapter's like and follow state.
 */
package com.iqiyi.acg.comichome.fragment.recommend;

import android.text.TextUtils;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.BaseRecommendRecyclerViewAdapter;
import com.iqiyi.acg.comichome.fragment.BaseHomePageFragment;
import com.iqiyi.acg.comichome.presenter.Recommend.BaseRecommendPagePresenter;
import com.iqiyi.acg.comichome.widgets.RefreshCompleteTip;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public abstract class BaseRecommendPageFragment<T extends BaseRecommendPagePresenter> extends BaseHomePageFragment<T> implements IRecommendPageView<T> {
    private static final int PRE_LOAD_OFFSET_STAGGERED = 5;
    /**
     * Number of items from the end at which preloading starts, for both staggered and other layout
     * managers.
     */
    private static final int PRE_LOAD_OFFSET = 5;
    /**
     * The footer view. Its canLoadMore() gates preLoadData, and canLoadMore(boolean) sets its
     * no-more state.
     */
    public CommonLoadingWeakView mLoadingWeakView;
    private RefreshCompleteTip mHomeHeaderTopTips;

    // 判断是否需要预加载数据
    private boolean isPreLoadOffset(int itemCount) {
        if (mPtrSimpleRecyclerView.getContentView() == null) {
            return false;
        } else if (((RecyclerView) mPtrSimpleRecyclerView.getContentView()).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // Both layouts use the same test. For example, with itemCount 20, preloading starts
            // once the last visible position reaches 15.
            return mPtrSimpleRecyclerView.getLastVisiblePosition() >= itemCount - PRE_LOAD_OFFSET;
        } else {
            return mPtrSimpleRecyclerView.getLastVisiblePosition() >= itemCount - PRE_LOAD_OFFSET;
        }
    }

    @Override
    public void addPadding() {
        super.addPadding();
        if (mHomeHeaderTopTips != null) {
            // The tip sits below the action bar, plus the status bar when ScreenUtils reports
            // support. For example, 144 px plus 72 px gives an offset of 216.
            int paddingTopSize = (int) getResources().getDimension(R.dimen.home_action_bar_height);
            if (ScreenUtils.isSupported()) {
                paddingTopSize = paddingTopSize + ScreenUtils.getStatusBarHeight(getActivity());
            }
            mHomeHeaderTopTips.setTopOffset(paddingTopSize);
        }
    }

    /**
     * Adds the tip as a refresh callback on the list, so it can react to refresh progress.
     */
    void addTopTis() {
        mHomeHeaderTopTips = new RefreshCompleteTip(getContext());
        mPtrSimpleRecyclerView.addPtrCallback(mHomeHeaderTopTips);
        mHomeHeaderTopTips.setDoNotShowInComplete(false);
    }

    /**
     * The parameter is inverted: true marks the footer as having no more items and turns
     * pull-to-load off, while scrolling stays enabled. Nothing happens until the footer and the
     * list both exist.
     */
    void canLoadMore(boolean cannotLoadMore) {
        if (mLoadingWeakView != null && mPtrSimpleRecyclerView != null) {
            mLoadingWeakView.setNoMore(cannotLoadMore);
            mPtrSimpleRecyclerView.setPullLoadEnable(!cannotLoadMore);
            mPtrSimpleRecyclerView.setEnableScrollAfterDisabled(true);
        }
    }

    /**
     * The first load goes through the presenter's refresh path with the argument 2.
     */
    @Override
    public void initData() {
        ((BaseRecommendPagePresenter) mPresenter).onRefresh(2);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // This runs before addTopTis, so on first setup the tip does not exist yet and only the
        // superclass padding is applied here.
        addPadding();
        mLoadingWeakView = new CommonLoadingWeakView(getActivity());

        mPtrSimpleRecyclerView.setLoadView(mLoadingWeakView);
        mPtrSimpleRecyclerView.setCanPullDownAtEmptyView(true);

        mPtrSimpleRecyclerView.addScrollCallback(new WrapScrollListener<RecyclerView>() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerViewwithHeadFoot, int newState) {

            }

            @Override
            public void onRecyclerViewScroll(RecyclerView recyclerViewwithHeadFoot, int dx, int dy) {

            }

            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScroll(RecyclerView recyclerViewwithHeadFoot, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Switches the menu to its refresh state once the visible range passes half the
                // list. For example, first 8 plus 5 visible is 13, which is over 24 / 2 = 12.
                if (firstVisibleItem + visibleItemCount > totalItemCount / 2) {
                    changeMenuRefreshStatus(true);
                }
            }
        });
        ((RecyclerView) mPtrSimpleRecyclerView.getContentView()).setVerticalScrollBarEnabled(true);
        addTopTis();
    }

    @Override
    protected void preLoadData() {
        // Stops when the footer reports no more items, so the end of the feed triggers no further
        // requests.
        if (mPtrSimpleRecyclerView == null || !mLoadingWeakView.canLoadMore()) {
            return;
        }
        int itemCount = RecyclerViewUtils.getTotalItemCount((RecyclerView) mPtrSimpleRecyclerView.getContentView());
        // The request is made only with a non-empty list near its end, a resumed fragment, a
        // network connection and a presenter. Each of these is checked in turn.
        if (itemCount > 0 && isPreLoadOffset(itemCount)) {
            if (!isResumed()) {
                return;
            }
            if (!NetUtils.isConnected(AppGlobals.appContext)) {
                return;
            }
            if (mPresenter != null) {
                ((BaseRecommendPagePresenter) mPresenter).onLoadMore();
            }
        }
    }

    @Override
    public void moveTop() {
        // After scrolling to the top, sends a pingback with "2" and starts an automatic refresh.
        super.moveTop();
        if (mPresenter != null) {
            ((BaseRecommendPagePresenter) mPresenter).sendRefreshIconPingback("2");
        }
        if (mPtrSimpleRecyclerView != null) {
            mPtrSimpleRecyclerView.doAutoRefresh();
        }
    }

    @Override
    public void onDisLikeSuccess(String showId, long lastActionTimeStampToServer) {
        // Posts code 23 with the show id and timestamp. onMessageEvent turns that code back into
        // an unliked state, so every subscriber updates the same way.
        EventBus.getDefault().post(new ValueHolder(23, new DurationItem(showId, lastActionTimeStampToServer)));
    }

    @Override
    public void onEndRefresh() {
        super.onEndRefresh();
    }

    @Override
    public void onFeedLikeActionRequest(boolean isLiked, String showId, String lastActionTimeStampToServer) {
        // isLiked is the current state, so a liked item is unliked and an unliked item is liked.
        if (isLiked) {
            ((BaseRecommendPagePresenter) mPresenter).disLikeFeed(showId, lastActionTimeStampToServer + "");
        } else {
            ((BaseRecommendPagePresenter) mPresenter).likeFeed(showId, lastActionTimeStampToServer + "");
        }
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if (visible) {
            //恢复状态栏颜色
            ScreenUtils.applyStatusBarStyleLegacy(getActivity(), SkinViewUtils2.getThemeFlag(), true, 0);
        }
    }

    @Override
    public void onLikeSuccess(String showId, long lastActionTimeStampToServer) {
        // Posts code 22, which onMessageEvent applies as liked.
        EventBus.getDefault().post(new ValueHolder(22, new DurationItem(showId, lastActionTimeStampToServer)));
    }

    @Override
    public void onMessageEvent(ValueHolder valueholder) {
        // Only a BaseRecommendRecyclerViewAdapter carries like and follow state. With any other
        // adapter, every event is ignored.
        if (!(mCardAdapter instanceof BaseRecommendRecyclerViewAdapter)) {
            return;
        }
        // 22 and 23 set liked true or false with the item's duration. 20 and 21 set follow true or
        // false by name. A null payload or empty text does nothing, and other codes are ignored.
        switch (valueholder.code) {
            case 23:
                DurationItem durationItem = (DurationItem) valueholder.payload;
                if (durationItem != null && !TextUtils.isEmpty(durationItem.getText())) {
                    ((BaseRecommendRecyclerViewAdapter) mCardAdapter).updateLikeState(durationItem.getText(), false, durationItem.getDuration());
                }
                break;
            case 22:
                DurationItem t = (DurationItem) valueholder.payload;
                if (t != null && !TextUtils.isEmpty(t.getText())) {
                    ((BaseRecommendRecyclerViewAdapter) mCardAdapter).updateLikeState(t.getText(), true, t.getDuration());
                }
                break;
            case 20:

                NameHolder nameHolder = (NameHolder) valueholder.payload;
                if (nameHolder != null && !TextUtils.isEmpty(nameHolder.getName())) {
                    ((BaseRecommendRecyclerViewAdapter) mCardAdapter).updateFollowState(nameHolder.getName(), true);

                }
                break;
            case 21:
                // This case reuses the variable declared in case 20, since all cases share one
                // scope.
                nameHolder = (NameHolder) valueholder.payload;
                if (nameHolder != null && !TextUtils.isEmpty(nameHolder.getName())) {
                    ((BaseRecommendRecyclerViewAdapter) mCardAdapter).updateFollowState(nameHolder.getName(), false);
                }
                break;
        }
    }

    @Override
    public void removePadding() {
        super.removePadding();
        if (mHomeHeaderTopTips != null) {
            mHomeHeaderTopTips.setTopOffset(0);
        }
    }

    @Override
    protected void setFooterStatus() {
        // Pull-to-load is switched on whenever the footer is refreshed. canLoadMore is what turns
        // it off.
        mPtrSimpleRecyclerView.setPullLoadEnable(true);
    }

    @Override
    public void stopRefreshAnim(CHCardBean dataBean) {
        // dataBean must be non-null. An empty page body stops the refresh with a no-data message
        // when the network is connected, or a network-error message when it is not. A non-empty
        // body stops with an empty message.
        if (CollectionUtils.isNullOrEmpty(dataBean.pageBody)) {
            if (NetUtils.isConnected(getContext())) {
                mPtrSimpleRecyclerView.stop(getString(R.string.home_header_top_tips_no_data));
            } else {
                mPtrSimpleRecyclerView.stop(getString(R.string.home_header_top_tips_net_error));
            }
        } else {
            mPtrSimpleRecyclerView.stop("");
        }
    }
}
