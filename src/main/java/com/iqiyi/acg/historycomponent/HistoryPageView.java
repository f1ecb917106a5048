/*
 * Drives the history screen. It inflates the layout, hosts the tabbed ViewPager of
 * HistoryRecyclerFragments, and renders list state pushed from an activity-scoped
 * HistoryDataViewModel. createView must run before initView, because initView needs the stored
 * context to build the feed action handler; initView also starts observing the view model and
 * wires the pager and edit bar. List states go to applyHistoryState, which makes the fragment for
 * state.page current and hands it to the feed handler, while delete results go to onDeleteResult.
 * Edit mode, select-all and delete act on the pager's visible tab, and item clicks open the comic
 * reader or the video player.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.HisColOperationBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the callback for the adapter, the fragments' load-more, the pager and its own edit-bar
 * buttons, so one object coordinates all of them.
 */
class HistoryPageView implements AcgHistoryView, View.OnClickListener,
        HistoryRecyclerAdapter.ItemClickListener, HistoryRecyclerFragment.LoadMoreListener,
        ViewPager.OnPageChangeListener {
    private Context mContext;

    private MultiTouchViewPager viewPager;
    private HistoryPagerAdapter pagerAdapter;
    private View editBar;
    private TextView deleteTitle;
    private TextView selectTitle;
    private AbsAcgHistoryPresenter presenter;
    private LoadingView loadingView;
    /**
     * Set only in applyHistoryState from the state's page, so it can differ from the pager's
     * visible item. isManagePage, the follow callbacks and loadMore read this field, while the
     * edit and selection actions look the fragment up by viewPager.getCurrentItem().
     */
    private HistoryRecyclerFragment currentFragment;
    private int initialPage;
    private HistoryDataViewModel historyDataViewModel;
    private HistoryFeedActionHandler feedActionHandler;
    private HistoryFragment historyFragment;

    HistoryPageView(AcgBaseCompatMvpEditFragment historyFragment, AbsAcgHistoryPresenter presenter, int initialPage) {
        this.presenter = presenter;
        this.historyFragment = (HistoryFragment) historyFragment;
        // Clamps the starting tab into 0..4; e.g. -1 becomes 0 and 7 becomes 4.
        initialPage = Math.max(0, initialPage);
        this.initialPage = Math.min(4, initialPage);
    }

    @Override
    public void onGetHistories(List<ComicHistoryOperationDBean> data, boolean hasMore, boolean success, int type) {
        // Dispatches on type: 4 goes to the selector variant, 3 to the plain refresh, and any
        // other value to the three-argument overload.
        if (type == 4) {
            refreshHistoriesWithSelector(data, hasMore, success);
        } else if (type == 3) {
            refreshHistories(data, hasMore, success);
        } else {
            onGetHistories(data, hasMore, success);
        }
    }

    private void loginIfNeeded(Context context) {
        UserInfoModule.login(context);
    }

    @Override
    public void onGetHistories(List<ComicHistoryOperationDBean> data, boolean hasMore, boolean success) {
        loadingView.hideLoading();
        CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean> selector
                = bean -> !TextUtils.equals(bean.type, "2");
        // Asks the collection component to update and ignores its response; the refresh for the
        // current pager item follows without waiting for it.
        March.newRequest("AcgCollectionComponent", mContext, "ACTION_UPDATE").build()
                .call(marchResponse -> {
                    //不需要回调结果
                });
        if (presenter != null) {
            presenter.triggerRefresh(viewPager.getCurrentItem(), false);
        }
    }

    @Override
    @Deprecated
    public void onDeleteHistories(List<ComicHistoryOperationDBean> data) {
    }

    @Override
    public void onSyncHistoryFinish(boolean success) {
    }

    @Override
    public void onGetRecommends(List<HisColOperationBean> data) {
    }

    public void refreshHistories(List<ComicHistoryOperationDBean> data, boolean hasMore, boolean success) {
        // Same as the other variants, except that it sends no collection-update request.
        loadingView.hideLoading();
        if (presenter != null) {
            presenter.triggerRefresh(viewPager.getCurrentItem(), false);
        }
    }

    public void refreshHistoriesWithSelector(List<ComicHistoryOperationDBean> data, boolean hasMore, boolean success) {
        CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean> selector
                = bean -> !TextUtils.equals(bean.type, "2");
        loadingView.hideLoading();
        March.newRequest("AcgCollectionComponent", mContext, "ACTION_UPDATE").build()
                .call(marchResponse -> {
                    //不需要回调结果
                });
        if (presenter != null) {
            presenter.triggerRefresh(viewPager.getCurrentItem(), false);
        }
    }

    @Override
    public void onLikeSuccess(String feedId, long likes) {
    }

    @Override
    public void onLikeFailed(String feedId, Throwable throwable) {
    }

    @Override
    public void onFollowSuccess(String authorId) {
        // Follow results are only applied on the manage tab. The follow is broadcast on the
        // default EventBus before the toast and the fragment's state change to TYPE_PICTEXT.
        if (!isManagePage()) {
            return;
        }
        EventBus.getDefault().post(new ValueHolder(20, new NameHolder(authorId)));
        ToastHelper.showToastRes(currentFragment.getActivity(), R.string.community_feed_follow_success);
        currentFragment.followAuthor(authorId, FeedTypeConstants.TYPE_PICTEXT);
    }

    @Override
    public void onFollowFailed(String authorId, Throwable throwable) {
        if (!isManagePage()) {
            return;
        }
        // Resets the author to TYPE_NONE, replacing the TYPE_VIDEO mark that
        // HistoryFeedActionHandler set when the follow was tapped.
        currentFragment.followAuthor(authorId, FeedTypeConstants.TYPE_NONE);
        ToastHelper.showToastRes(currentFragment.getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onDeleteMineFeedSuccess(String feedId) {
    }

    @Override
    public void onDeleteMineFeedFailed(String feedId, Throwable throwable) {
    }

    @Override
    public void onDisLikeSuccess(String feedId, long likeCount) {

    }

    @Override
    public void onDisLikeFailed(String feedId, Throwable throwable) {

    }

    @Override
    public void onRefresh(int pageType, boolean isEmpty) {

    }

    private void applyHistoryState(HistorySyncState state) {
        loadingView.hideLoading();
        // The handler's fragment is updated before the null check, so a page with no fragment also
        // clears the handler's reference.
        currentFragment = pagerAdapter.findFragmentByTab(state.page);
        feedActionHandler.setFragment(currentFragment);
        if (currentFragment == null) {
            return;
        }
        if (!state.success) {
            // A failed load shows the error view only when total is 1 or less; e.g. total 0 or 1
            // shows the error, while total 2 keeps whatever the fragment already shows.
            if (state.total <= 1) {
                currentFragment.showLoadError();
            }
        } else {
            currentFragment.hideLoadingView();
        }
        List<ComicHistoryOperationDBean> list = historyDataViewModel.getHistoryListByType(state.page);
        List<ComicHistoryOperationDBean> originData = currentFragment.getOriginData();
        // Re-rendering is skipped only when the view model's list is non-empty and equal to the
        // fragment's current data.
        if (CollectionUtils.isEmpty(list) || !list.equals(originData)) {
            // If the fragment has no data and no new operations arrived, the view model's list is
            // shown without more pages. Otherwise non-empty operations win together with their
            // hasMore flag; e.g. empty origin data plus operations [a, b] with hasMore true gives
            // showHistoryList([a, b], true).
            if (CollectionUtils.isEmpty(originData) && CollectionUtils.isEmpty(state.operations)) {
                currentFragment.showHistoryList(list, false);
            } else {
                if (!CollectionUtils.isEmpty(state.operations)) {
                    currentFragment.showHistoryList(state.operations, state.hasMore);
                } else {
                    currentFragment.showHistoryList(list, false);
                }
            }
        }
        currentFragment.updateLoadState(historyDataViewModel.hasLoginHistory(state.page));

        // A changed state drops out of edit mode, so a selection cannot outlive the list it was
        // made on.
        if (state.changed) {
            setIsEditing(false);
        }
        historyFragment.updateActionBarStatus();
    }

    private void observeViewModel() {
        // The view model is bound to the activity, not the fragment, so state is shared across the
        // activity and outlives this view. Both observers follow the fragment's view lifecycle.
        historyDataViewModel = new ViewModelProvider(historyFragment.requireActivity()).get(HistoryDataViewModel.class);
        historyDataViewModel.listLiveData.observe(
                historyFragment.getViewLifecycleOwner(),
                this::applyHistoryState
        );
        historyDataViewModel.updateLiveData.observe(
                historyFragment.getViewLifecycleOwner(),
                this::onDeleteResult
        );
    }

    /**
     * Failed deletions are ignored without a message. The success toast appears even when no
     * fragment exists for the page, and then the fragment's data is replaced with the view model's
     * list for that page.
     */
    public void onDeleteResult(HistorySyncState state) {
        if (!state.success) return;
        HistoryRecyclerFragment fragment = pagerAdapter.findFragmentByTab(state.page);
        ToastHelper.showToast(mContext, "删除成功了！");
        if (fragment == null) {
            return;
        }
        List<ComicHistoryOperationDBean> data = historyDataViewModel.getHistoryListByType(state.page);
        fragment.setHistoryData(data);
    }

    @Override
    public View createView(Context ctx, ViewGroup container) {
        // Kept for later use by initView, toasts and routing, so createView has to run first.
        mContext = ctx;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View res = inflater.inflate(R.layout.fragment_history, container, false);
        return res;
    }

    @Override
    public void initView(View rootView, FragmentManager manager) {
        observeViewModel();
        feedActionHandler = new HistoryFeedActionHandler(presenter, mContext, this);
        editBar = rootView.findViewById(R.id.edit_bar);
        selectTitle = rootView.findViewById(R.id.select_title);
        deleteTitle = rootView.findViewById(R.id.delete_title);
        FrameLayout fla1 = rootView.findViewById(R.id.select);
        FrameLayout fla2 = rootView.findViewById(R.id.delete);
        fla1.setOnClickListener(this);
        fla2.setOnClickListener(this);

        viewPager = rootView.findViewById(R.id.vp_history);
        pagerAdapter = new HistoryPagerAdapter(manager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the visible one attached to the pager.
        viewPager.setOffscreenPageLimit(2);
        GreenEpisodeTabLayout tabLayout = rootView.findViewById(R.id.history_tab_layout);
        tabLayout.setUpWithViewPager(viewPager);
        loadingView = rootView.findViewById(R.id.loadingView_history_bookshelf);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        // Runs after the adapter is attached, so the clamped initialPage selects a real tab.
        viewPager.setCurrentItem(initialPage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select) {//全选
            // Select-all acts on the visible tab's fragment; the selection labels are updated
            // later through onSelectionChanged.
            HistoryRecyclerFragment fragment = pagerAdapter.findFragmentByTab(viewPager.getCurrentItem());
            if (fragment == null) {
                return;
            }
            fragment.triggerItemSelection();
        } else if (v.getId() == R.id.delete) {
            HistoryRecyclerFragment fragment = pagerAdapter.findFragmentByTab(viewPager.getCurrentItem());
            if (fragment == null) {
                return;
            }
            // The selected items and the tab position go to the view model, and edit mode ends
            // right away without waiting for any result.
            historyDataViewModel.saveHistoryList(fragment.getSelectedData(), fragment.position);
            setIsEditing(false);
        } else if (v.getId() == R.id.bookshelf_hint_bar_login) {//登录
            // Login is opened unconditionally, and a click pingback with tologin is sent for the
            // history page.
            loginIfNeeded(mContext);
            presenter.sendCustomizedPingback(RPageRegistry.clickType,
                    "", "",
                    "", "tologin", null,
                    null, RPageRegistry.bookshelfHistory);
        }
    }

    @Override
    public void setHintBarVisible(boolean visible) {
    }

    @Override
    public void setIsEditing(boolean isEdit) {
        // Works on the pager's visible tab and does nothing if that fragment cannot be found,
        // leaving the edit bar unchanged.
        HistoryRecyclerFragment fragment = pagerAdapter.findFragmentByTab(viewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        fragment.setEditingMode(isEdit);
        editBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        historyFragment.updateActionBarStatus();
    }

    @Override
    public void toggleEditStatus() {
        HistoryRecyclerFragment fragment = pagerAdapter.findFragmentByTab(viewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        // Only edit state 1 counts as editing; e.g. state 0 toggles into edit mode and state 1
        // toggles out of it.
        boolean isEditingStatus = fragment.getEditState() == 1;
        setIsEditing(!isEditingStatus);
    }

    @Override
    public void onItemLongClick(int position, ComicHistoryOperationDBean data) {
        setIsEditing(true);
    }

    @Override
    public void onItemSelectionToggled(int position, ComicHistoryOperationDBean item, boolean selected) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
    }

    @Override
    public void onSelectionChanged(Set<ComicHistoryOperationDBean> deletes) {
        HistoryRecyclerFragment fragment = pagerAdapter.findFragmentByTab(viewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        int size = deletes.size();
        int countSize = fragment.getOriginDataCount();
        // The select label flips to unselect-all only when every item of the fragment is selected;
        // e.g. 5 of 5 gives unselect-all, 4 of 5 gives select-all, and 0 also disables delete.
        if (size != countSize) {
            selectTitle.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
            selectTitle.setSelected(false);
        } else {
            selectTitle.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
            selectTitle.setSelected(true);
        }
        deleteTitle.setEnabled(size > 0);
    }

    @Override
    public void onItemClick(int position, ComicHistoryOperationDBean data, boolean isContinueBtClick) {
        // Any availableStatus other than 1 blocks opening the item and shows a toast.
        if (data.availableStatus != 1) {
            //下架不能点击
            ToastHelper.showToast(mContext, "该内容已下架");
            return;
        }
        String rpage = RPageRegistry.bookshelfHistory;
        String block = "";
        // The continue button reports 200302 with contiwatch. Other taps report 200303, with the
        // block chosen by type: "0" gives cmcontent, "1" gives anicontent, and other types keep an
        // empty block.
        String rseat = "200303";
        if (isContinueBtClick) {
            rseat = "200302";
            block = "contiwatch";
        } else {
            switch (data.type) {
                case "0":
                    block = "cmcontent";
                    break;
                case "1":
                    block = "anicontent";
                    break;
            }
        }

        presenter.sendBehaviorPingback(RPageRegistry.clickType, rpage, rseat, block, data.comicId);
        // Type "0" opens the reader and type "1" the player, each then setting the view model's
        // needRefresh flag; other types only send the pingback.
        if (TextUtils.equals("0", data.type)) {
            openComicReader(data, rseat, block);
            historyDataViewModel.needRefresh = true;
        } else if (TextUtils.equals("1", data.type)) {
            openVideoPlayer(data, isContinueBtClick);
            historyDataViewModel.needRefresh = true;
        }
    }

    public boolean isManagePage() {
        if (currentFragment == null) return false;
        // True only when a fragment has been made current and its position is 4, the highest tab
        // the constructor clamp allows; false before any state has arrived.
        return currentFragment.position == 4;
    }

    private void openComicReader(ComicHistoryOperationDBean data, String rseat, String block) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", data.comicId);
        bundle.putString("episodeId", data.currentChapterId);
        // readImageIndex serves as the page order for comics and as the seek value for videos.
        bundle.putInt("pageOrder", data.readImageIndex);
        bundle.putString(RPageRegistry.rpageValue, RPageRegistry.bookshelfHistory);
        bundle.putString(RPageRegistry.blockValue, block);
        bundle.putString(RPageRegistry.rseatValue, rseat);
        Router.route(mContext, "comic_reader", bundle);
    }

    private void openVideoPlayer(ComicHistoryOperationDBean data, boolean isContinue) {
        Bundle bdl = new Bundle();
        bdl.putString("QIPU_ID", data.comicId);
        bdl.putString("ENTITY_ID", data.currentChapterId);
        bdl.putInt("SEEK", data.readImageIndex);
        bdl.putBoolean("LANDSCREEN", isContinue);
        AcgHistoryPullBean.Ext ext = null;
        // If ext does not parse, the error is logged and VIDEO_TYPE falls back to 0; a parsed
        // video_vertical true gives 1.
        try {
            ext = JsonUtils.fromJson(data.ext, AcgHistoryPullBean.Ext.class);
        } catch (Exception e) {
            Log.e("history", "exception occurred in parse ext: " + e.getMessage());
        }
        bdl.putInt("VIDEO_TYPE", ext != null ? (ext.video_vertical ? 1 : 0) : 0);
        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                .extra("ext_origin", 2)
                .extra("key_origin_ext", "history")
                .setParams(bdl)
                .build().execute();
    }

    @Override
    public void onFeedItemClick(FeedModel feedModel, int position) {
        FeedUtils.handleFeed(this, feedModel, position);
    }

    @Override
    public void loadMore() {
        // Requests more history for the page of the last applied state, not the pager's visible
        // item, and does nothing before any state has arrived.
        if (currentFragment != null) {
            historyDataViewModel.requestHistory(currentFragment.position);
        }
    }

    @Override
    public int checkEditState() {
        HistoryRecyclerFragment fragment = pagerAdapter.findFragmentByTab(viewPager.getCurrentItem());
        if (fragment == null) {
            // -1 signals that no fragment exists for the visible tab; otherwise the fragment's own
            // edit state is returned.
            return -1;
        }
        return fragment.getEditState();
    }

    @Override
    public AbsAcgHistoryPresenter getPresenter() {
        return presenter;
    }

    public HistoryRecyclerFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Created in initView, so this returns null before initView has run.
     */
    public HistoryFeedActionHandler getFeedActionHandler() {
        return feedActionHandler;
    }
}
