/*
 * Shows one paged, pull-to-refresh list of cartoon and comic schedule items for a single date and
 * business type, configured from the fragment arguments read in onViewCreated. reload clears the
 * adapter and asks ChaseListPresenter for the first page; each response comes back through
 * onUpdateListData or onShowError, which append items, advance mCurrentLoadedPage and stop the
 * refresh indicator. Scrolling near the bottom or pulling up requests the next page until a
 * response marks the end. Item taps route to a video player or comic screen and send two click
 * pingbacks, and the remaining count is pushed to a BaseChaseFragment parent.
 */
package com.iqiyi.acg.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.chasecomponent.BaseChaseFragment;
import com.iqiyi.acg.chasecomponent.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.ChaseBean;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public class ChaseListFragment extends AcgBaseCompatMvpFragment<ChaseListPresenter> implements ChaseListAdapter.ItemClickListener,
        PtrAbstractLayout.OnRefreshListener {
    /**
     * Argument keys read once in onViewCreated; BUSINESS selects the content type and DATE_TIME is
     * sent to the presenter as the request timestamp.
     */
    public static final String BUSINESS = "business";
    public static final String DATE_TIME = "date_time";
    public static final String INDEX = "index";
    public static final String INDEX_BLOCK = "index_block";
    public static final String BLOCK_STRING = "block_string";

    /**
     * Business codes compared with ChaseItem.business and passed to the presenter, which maps
     * comic to "2", cartoon to "1" and any other value to "3" in the request.
     */
    public static final int BUSINESS_CARTOON = 1;
    public static final int BUSINESS_COMIC = 2;

    private CommonPtrRecyclerView mRecyclerView;

    private ChaseListAdapter mRecyclerAdapter;

    private CommonLoadingWeakView mLoadingMoreView;

    private LoadingView mLoadView;

    /**
     * Total reported by the last response; it stays -1 until a response arrives, so -1 means no
     * data yet.
     */
    private int mCountLeft = -1;

    private int mIndex;

    /**
     * Zero-based index of the last page added to the adapter; -1 means none, so the next request
     * asks for page mCurrentLoadedPage + 1.
     */
    private int mCurrentLoadedPage = -1;

    /**
     * Checked by reload and loadMore to skip a request; cleared in onUpdateListData and
     * onShowError.
     */
    private boolean mLoading = false;

    private String mDateTime = "";

    private int mIndexBlock;

    private String mBlock = "";
    private int mBusiness;

    private SkeletonScreen mSkeletonScreen;

    private LinearLayoutManager layoutManager;

    private String mPage, mSeat = "", mJumpSource;

    private int mSkeletonItemResID;

    public int getCountLeft() {
        return mCountLeft;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public void checkVisibility() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chase_cartoon_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Ignores null items and ids below 1. Cartoons open the video component, with vertical items
     * flagged by VIDEO_TYPE 1; comics open the detail page with an rseat of "cm" plus the
     * one-based position padded to two digits, so index 0 gives "cm01" and index 11 gives "cm12".
     * Both then send a PingbackManager2 event and a presenter click pingback; for any other
     * business value rseat stays null and only the pingbacks go out.
     */
    @Override
    public void onItemClick(ChaseBean.ChaseItem item, int index) {
        if (item == null || item.id < 1) {
            return;
        }
        String rseat = null;
        // Block name carries the tab's block index, e.g. index block 2 gives "follow-2".
        String pageRSeat = "follow-" + mIndexBlock;
        if (item.business == BUSINESS_CARTOON) {

            rseat = "follow-animation";

            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", item.id + "");
            bundle.putBoolean("LANDSCREEN", false);
            bundle.putString(RPageRegistry.rpageValue, rseat);
            bundle.putString(RPageRegistry.blockValue, pageRSeat);
            if (!TextUtils.isEmpty(mJumpSource)) {
                bundle.putString(RPageRegistry.readSource, mJumpSource);
            }
            bundle.putInt("VIDEO_TYPE", item.ext.videoVertical ? 1 : 0);
            March.request("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_PLAY")
                    .setParams(bundle).build().execute();
        } else if (item.business == BUSINESS_COMIC) {
            rseat = "follow-comic";

            March.request("Acg_Comic_Component", getContext(), "ACTION_START_DETAIL")
                    .extra("EXTRA_COMIC_ID", item.id + "")
                    .extra("extra_read_source", getRPageSource())
                    .extra(RPageRegistry.rseatValue, String.format("cm%02d", index + 1))
                    .extra(RPageRegistry.rpageValue, rseat)
                    .extra(RPageRegistry.blockValue, pageRSeat)
                    .build().execute();
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext())
                .setFlag("0")
                .setBlock(pageRSeat)
                .setMode("0")
                .setRseat(rseat).setPosition(index)
                .addParam("bd_others", mIndexBlock + "")
                .addParam("bstp", "103")
                .send("20");
        mPresenter.sendClickItemPingback(RPageRegistry.clickType,
                mPage, mBlock, mSeat,
                item.id + "", getRPageSource(), String.valueOf(index + 1));
    }

    /**
     * Same flow as onItemClick, except comics open the reader through toComicActivity instead of
     * the detail component, and the presenter pingback uses rseat "schcm_update" for comics and
     * mSeat otherwise.
     */
    @Override
    public void onItemCoverClick(ChaseBean.ChaseItem item, int index) {
        if (item == null || item.id < 1) {
            return;
        }
        String rseat = null;
        String rPage = "follow-" + mIndexBlock;

        if (item.business == BUSINESS_CARTOON) {
            rseat = "follow-animation";

            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", item.id + "");
            bundle.putBoolean("LANDSCREEN", false);
            if (!TextUtils.isEmpty(mJumpSource)) {
                bundle.putString(RPageRegistry.readSource, mJumpSource);
            }
            bundle.putString(RPageRegistry.rpageValue, rseat);
            bundle.putString(RPageRegistry.blockValue, rPage);
            bundle.putInt("VIDEO_TYPE", item.ext.videoVertical ? 1 : 0);
            March.request("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_PLAY")
                    .setParams(bundle).build().execute();
        } else if (item.business == BUSINESS_COMIC) {
            rseat = "follow-comic";

            toComicActivity(item, index, rseat, rPage);
        }
        String rSeat = item.business == BUSINESS_COMIC ? "schcm_update" : mSeat;
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext())
                .setFlag("0")
                .setBlock(rPage)
                .setMode("0")
                .setRseat(rseat).setPosition(index)
                .addParam("bd_others", mIndexBlock + "")
                .addParam("bstp", "103")
                .send("20");
        mPresenter.sendClickItemPingback(RPageRegistry.clickType,
                mPage, mBlock, rSeat,
                item.id + "", getRPageSource(), String.valueOf(index + 1));
    }

    /**
     * Called by the list's load-more callback and by preLoadData; once the adapter is marked all
     * loaded it only stops the footer animation, so no further page is requested.
     */
    @Override
    public void onLoadMore() {
        if (mRecyclerAdapter != null && mRecyclerAdapter.isAllLoaded()) {
            mRecyclerView.stop();
            return;
        }
        loadMore();
    }

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * Arguments must be read before initRecyclerView, since the adapter takes mIndex and
     * mIndexBlock and the skeleton uses mSkeletonItemResID; the first page is then requested by
     * reload.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mDateTime = getArguments().getString(DATE_TIME);
            mIndex = getArguments().getInt(INDEX);
            mIndexBlock = getArguments().getInt(INDEX_BLOCK);
            mBlock = getArguments().getString(BLOCK_STRING);
            mBusiness = getArguments().getInt(BUSINESS);
            // Page and seat names for the presenter pingbacks are fixed here rather than taken
            // from the arguments.
            mPage = "schedule_ani";
            mSeat = "schani_detail";
            mSkeletonItemResID = R.layout.skeleton_chase_comic_item;
        }
        initRecyclerView(view);
        initLoadView(view);
        reload();
    }

    public void scrollToFirst() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToFirstItem(false);
        }
    }

    public void setJumpSource(String jumpSource) {
        this.mJumpSource = jumpSource;
    }

    /**
     * Shown over the list when the final response leaves the adapter with no items.
     */
    public void showEmpty() {
        mLoadView.setVisibility(View.VISIBLE);
        mLoadView.setLoadType(3);

    }

    /**
     * Skips when detached; otherwise stops the refresh or footer animation, clears mLoading so a
     * retry can request again, and shows the load view, whose click handler in initLoadView
     * restarts from the first page.
     */
    public void onShowError() {
        if (isDetached()) {
            return;
        }
        mRecyclerView.stop();
        mLoading = false;
        mLoadView.setVisibility(View.VISIBLE);
        mLoadView.setLoadType(2);
        return;
    }

    @Override
    public ChaseListPresenter getPresenter() {
        return new ChaseListPresenter(getContext());
    }

    /**
     * Order matters: the skeleton is hidden only while the adapter is still empty, as after a
     * reset, then new items are appended and the page index advanced only when the list is
     * non-empty, so an empty page is requested again by the next load more. Example: after the
     * first page mCurrentLoadedPage goes from -1 to 0, and loadMore then asks for index 1.
     */
    public void onUpdateListData(ChaseBean beans) {
        if (isDetached()){
            return;
        }
        if (CollectionUtils.isEmpty(mRecyclerAdapter.mDataBeans)) {
            showContent();
        }
        if (beans.list != null && beans.list.size() > 0) {
            mRecyclerAdapter.addData(beans.list);
            mCurrentLoadedPage++;
        }
        // A final page that leaves zero items swaps to the empty view, and the footer stops
        // offering more.
        if (beans.isEnd) {
            mRecyclerAdapter.setAllLoaded(true);
            if (mRecyclerAdapter.getItemCount() == 0) {
                showEmpty();
            }
            mLoadingMoreView.setNoMore(true);
        }

        mRecyclerView.stop();
        mLoading = false;

        if (beans != null) {
            // Stores the total so the parent can read it through getCountLeft.
            mCountLeft = beans.total;
            updateLeftCount();
        }
    }

    public void updateLeftCount() {
        // Only a BaseChaseFragment parent is notified; otherwise the count is just stored.
        Fragment parent = getParentFragment();
        if (parent instanceof BaseChaseFragment) {
            BaseChaseFragment baseChaseFragment = (BaseChaseFragment) parent;
            baseChaseFragment.onListCountUpdated(this);
        }
    }

    /**
     * Requests page index mCurrentLoadedPage + 1; the presenter adds one more for the server, so
     * after a reset this is index 0 and pageNum "1".
     */
    private void loadMore() {
        if (mLoading) {
            return;
        }
        mPresenter.getChaseList(mBusiness, mDateTime, mCurrentLoadedPage + 1);
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.chase_list_recycler);

        layoutManager = new LinearLayoutManagerWorkaround(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerAdapter = new ChaseListAdapter(getActivity());
        mRecyclerAdapter.setIndexBlock(mIndexBlock);
        mRecyclerAdapter.setIndex(mIndex);
        mRecyclerAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        mRecyclerView.setLoadView(mLoadingMoreView);

        mRecyclerView.setRefreshView(new CommonHeadView(getContext()));
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPullLoadEnable(true);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setEnableScrollAfterDisabled(true);
        // Every scroll step runs preLoadData, so the next page is requested before the user
        // reaches the footer.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                preLoadData();
            }
        });
        mRecyclerView.getContentView().setVerticalScrollBarEnabled(false);
    }

    private void initLoadView(View view) {
        mLoadView = view.findViewById(R.id.loadView_comiclist);
        // Retry: the skeleton is shown only when the network is available, otherwise a toast
        // appears, but in both cases paging restarts at page -1, the adapter is cleared and the
        // first page is requested.
        mLoadView.setOnClickListener(v -> {
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                showSkeletonLoading();
            } else {
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
            mCurrentLoadedPage = -1;
            mLoadingMoreView.setNoMore(false);
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.reset();
            }
            loadMore();
        });
    }

    private void hideLoadView() {
        if (mLoadView != null) {
            mLoadView.setVisibility(View.GONE);
        }

    }

    /**
     * Triggers load more when the last visible position is within the last three items, e.g. with
     * 20 items at position 17 or later; it also requires the fragment to be resumed and the footer
     * to allow loading, and onLoadMore still checks isAllLoaded.
     */
    private void preLoadData() {
        if (mRecyclerView == null) {
            return;
        }
        int count = RecyclerViewUtils.getTotalItemCount((RecyclerView) mRecyclerView.getContentView());
        if (count > 0) {
            int lastVisible = mRecyclerView.getLastVisiblePosition();
            if (lastVisible >= count - 3) {
                if (isResumed() && mLoadingMoreView.canLoadMore()) {
                    onLoadMore();
                }
            }
        }
    }


    /**
     * Resets the adapter, page index and footer state, then requests the first page behind the
     * skeleton; used for the initial load and for pull-to-refresh.
     */
    private void reload() {
        if (mLoading) {
            return;
        }
        showSkeletonLoading();
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.reset();
        }
        mCurrentLoadedPage = -1;
        mLoadingMoreView.setNoMore(false);
        loadMore();
    }


    /**
     * The third argument goes in as the rpage value and the fourth as the block value; the caller
     * passes "follow-comic" and "follow-" plus the block index.
     */
    private void toComicActivity(ChaseBean.ChaseItem item, int index, String page, String rSeat) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", item.id + "");
        bundle.putString("extra_read_source", getRPageSource());
        // rseat is the one-based position padded to two digits, as in onItemClick.
        bundle.putString(RPageRegistry.rseatValue, String.format("cm%02d", index + 1));
        bundle.putString(RPageRegistry.rpageValue, page);
        bundle.putString(RPageRegistry.blockValue, rSeat);
        Router.route(getContext(), "comic_reader", bundle);
    }


    /**
     * The skeleton screen is built once on first use, bound to the recycler's content view with
     * six placeholder rows of the item skeleton layout and shimmer only on devices DeviceCompat
     * allows; later calls just show it again, and showContent hides it.
     */
    private void showSkeletonLoading() {
        hideLoadView();
        if (mSkeletonScreen == null) {
            mSkeletonScreen = Skeleton.bind(mRecyclerView.getContentView())
                    .adapter(mRecyclerAdapter)
                    .load(mSkeletonItemResID)
                    .shimmer(DeviceCompat.isAllowedDevice())
                    .angle(30)
                    .frozen(true)
                    .count(6)
                    .color(R.color.color_skeleton_shimmer)
                    .duration(1200)
                    .show();
        } else {
            mSkeletonScreen.show();
        }
    }

    /**
     * Hides both the skeleton and the load view so the real adapter rows appear.
     */
    private void showContent() {
        if (mSkeletonScreen != null) {
            mSkeletonScreen.hide();
        }
        hideLoadView();
    }

}
