/*
 * Hosts the followed-users screen: a RecyclerView backed by FollowingUserAdapter with sticky
 * section headers, an index bar for jumping between sections, and a loading overlay with its own
 * search bar. onViewCreated wires the views, shows the overlay and builds the recycler. It then
 * seeds the adapter and asks the presenter for history selections and the following list. The
 * presenter answers through onFetchHisSelectedUser and onFetchFollowingUser, which feed the
 * adapter and hide the overlay. Clicks from views given the fragment as listener send a pingback
 * and go on to the IUserView host, and onDestroyView releases the adapter, index-bar bitmaps and
 * presenter.
 */
package com.iqiyi.acg.searchcomponent.user.following;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.user.IUserView;
import com.iqiyi.acg.searchcomponent.user.model.IndexHeader;
import com.iqiyi.acg.searchcomponent.user.model.UserListPage;
import com.iqiyi.acg.searchcomponent.user.view.UserIndexBar;
import com.iqiyi.acg.searchcomponent.user.view.UserSearchBar;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.util.List;

public class FollowingUserFragment extends AcgBaseCompatMvpFragment<FollowingUserPresenter> implements IFollowingUser, UserIndexBar.OnIndexChangedListener {
    private static final String TAG = FollowingUserFragment.class.getSimpleName();
    private View mLoadingContainer;
    private LoadingView mLoadingView;
    private UserSearchBar mLoadingSearchBar;

    private ViewGroup mRootContainer;
    private RecyclerView mContentRecycler;
    private UserIndexBar mIndexBar;
    private FollowingUserAdapter mContentAdapter;
    private IUserView mIUserView;
    private StickyRecyclerHeadersDecoration mHeadersDecor;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Returns null once onDestroyView has released the adapter.
     */
    public List<SearchUserItemModel> getOriginFollowingUsersData() {
        return mContentAdapter != null ? mContentAdapter.getOriginFollowingUsersData() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.following_user_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIUserView = null;
        if (mIndexBar != null) {
            mIndexBar.recycleBitmaps();
        }
        if (mContentAdapter != null) {
            mContentAdapter.clear();
            mContentAdapter = null;
        }
        if (mPresenter != null) {
            mPresenter.onRelease();
        }
    }

    @Override
    public void onFetchFollowingUser(UserListPage pageData, Throwable error) {
        // Tells an offline failure apart from a server failure before logging it.
        if (error != null) {
            if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                ToastHelper.showToastRes(AppGlobals.appContext, R.string.network_error_tip_connection_failed);
            } else {
                ToastHelper.showToastRes(AppGlobals.appContext, R.string.server_error_tip);
            }

            AcgLog2.logThrowable(TAG + "--onFetchFollowingUser error--", error);
        }
        // Content is applied only when both headers and items are non-empty; otherwise the list
        // keeps its current rows.
        if (pageData != null && !CollectionUtils.isEmpty(pageData.headers) && !CollectionUtils.isEmpty(pageData.items)) {
            //success
            mContentAdapter.setContentData(pageData.headers, pageData.items);
        }
        // Hidden on every outcome, including errors, so the user is never left on the overlay.
        mLoadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void onFetchHisSelectedUser(IndexHeader headerModel, List<SearchUserItemModel> hisRecData) {
        if (headerModel != null && !CollectionUtils.isEmpty(hisRecData)) {
            // Same count check the adapter makes; a mismatch leaves the overlay up until the
            // following-list callback hides it.
            if (headerModel.count != hisRecData.size()) {
                return;
            }
            mContentAdapter.insertHisData(headerModel, hisRecData);
            mLoadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIndexChanged(int index, String idx) {
        if (mContentRecycler != null && mContentAdapter != null && mLinearLayoutManager != null) {
            // The index bar reports a label position, which matches a header index because the
            // labels are built from mHeaderList in order; the row is scrolled to the top with no
            // offset.
            int poi = mContentAdapter.getItemPositionByHeaderIndex(index);
            mLinearLayoutManager.scrollToPositionWithOffset(poi, 0);
        }
    }

    @Override
    public void onSearchBarClick() {
        if (mPresenter != null) {
            mPresenter.sendClickPingback(getRPage(), "hdcu0102", "search4cue");
        }
        if (mIUserView != null) {
            mIUserView.onSearchBarClick();
        }
    }

    @Override
    public void onUserItemClick(int position, SearchUserItemModel item) {
        // The pingback is sent even when item is null.
        if (mPresenter != null) {
            mPresenter.sendClickPingback(getRPage(), "hdcu0103", "clickuser");
        }
        if (item != null) {
            if (mIUserView != null) {
                mIUserView.onUserSelected(item);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootContainer = (ViewGroup) view;

        mRootContainer.findViewById(R.id.actionBar_tv_action).setVisibility(View.GONE);
        ((TextView) mRootContainer.findViewById(R.id.tv_title_read_comment_horizontal)).setText("关注的人");
        View leftBack = mRootContainer.findViewById(R.id.iv_back_read_comment_horizontal);
        leftBack.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.sendClickPingback(getRPage(), "hdcu0101", "aicolor_back");
            }
            if (mIUserView != null) {
                mIUserView.onBackPress();
            }
        });

        mLoadingContainer = mRootContainer.findViewById(R.id.following_user_loading_container);

        mLoadingSearchBar = mRootContainer.findViewById(R.id.following_user_loading_search_bar);
        // Gives the overlay's search bar this fragment as listener so searching works while
        // loading.
        mLoadingSearchBar.setData(this);

        mLoadingView = mRootContainer.findViewById(R.id.following_user_loading_view);
        mLoadingView.setLoadType(0);
        mLoadingContainer.setVisibility(View.VISIBLE);

        mIndexBar = mRootContainer.findViewById(R.id.index_bar);
        mIndexBar.setOnIndexChangedListener(this);

        // Must come before initData, which uses the adapter created here.
        initRecycler();

        initData();
    }

    private void initData() {
        if (mContentAdapter != null) {
            // Seeded before either request so the search-bar row exists when results arrive; the
            // adapter's insert paths depend on that ordering.
            mContentAdapter.initData();
        }
        fetchHisSelectedUsers();
        requestFollowingUsers();

        sendFollowingUserPagePingback();
    }

    public void sendFollowingUserPagePingback(){
        if (mPresenter != null) {
            mPresenter.sendPagePingback(getRPage());
        }
    }

    private void fetchHisSelectedUsers() {
        if (mPresenter != null) {
            mPresenter.fetchHisSelectedUsers();
        }
    }

    private void initRecycler() {
        mContentRecycler = mRootContainer.findViewById(R.id.recycler_container);

        mContentAdapter = new FollowingUserAdapter(getActivity(), this);
        mLinearLayoutManager = new LinearLayoutManagerWorkaround(getActivity());
        mContentRecycler.setLayoutManager(mLinearLayoutManager);

        mContentRecycler.setAdapter(mContentAdapter);
        mHeadersDecor = new StickyRecyclerHeadersDecoration(mContentAdapter);
        mContentRecycler.addItemDecoration(mHeadersDecor);

        // Sticky headers are recomputed on each full data change; the adapter only calls
        // notifyDataSetChanged, so onChanged covers every update.
        mContentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mHeadersDecor.invalidateHeaders();
            }
        });

    }

    private void requestFollowingUsers() {
        if (mPresenter != null) {
            mPresenter.requestFollowData();
        }
    }

    public void setIUserView(IUserView view) {
        mIUserView = view;
    }

    @Override
    public void updateIndexBar(List<String> titles) {
        // An empty label list is ignored, so the bar keeps its previous labels.
        if (mIndexBar != null && !CollectionUtils.isEmpty(titles)) {
            mIndexBar.setIndexs(titles);
        }
    }

    @Override
    public FollowingUserPresenter getPresenter() {
        // Creates a fresh presenter bound to the activity on every call.
        return new FollowingUserPresenter(getActivity());
    }
}
