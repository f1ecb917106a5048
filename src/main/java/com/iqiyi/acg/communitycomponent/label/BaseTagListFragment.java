/*
 * Shows a paged four-column grid of tags for one label, or for all tags when no label id is given,
 * and opens a tag's detail page on tap. After the views are set up in onViewCreated, a skeleton
 * screen covers the first load while the presenter fetches page one. Pull-to-refresh calls getData
 * again, and scrolling to the bottom calls loadMoreData. The presenter's callbacks hide the
 * skeleton, stop the refresh or load animation, then either fill the adapter and set the footer's
 * no-more state, or switch the LoadingView to an empty or error state with a tap-to-retry
 * listener.
 */
package com.iqiyi.acg.communitycomponent.label;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.BaseTagListAdapter;
import com.iqiyi.acg.communitycomponent.widget.GridSpaceDecoration;
import com.iqiyi.acg.communitycomponent.widget.tag.OnTagClickListener;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class BaseTagListFragment extends AcgBaseCompatMvpFragment<BaseTagListPresenter>
        implements IBaseTagListFragmentView, OnTagClickListener, PtrAbstractLayout.OnRefreshListener{

    /**
     * An empty or absent id makes the presenter's TextUtils.isEmpty check pick the all-tags
     * request. When there are no arguments this stays null, which takes the same path.
     */
    private String labelId;

    private Context mContext;

    private CommonPtrRecyclerView mCommonPtrRecyclerView;
    private CommonLoadingWeakView mLoadingMoreView;
    private BaseTagListAdapter mBaseTagListAdapter;

    private FrameLayout mSkeletonParent;
    private SkeletonScreen mSkeletonScreen;

    private LoadingView mLoadingView;

    /**
     * The id is stored under "labelId", the same key onCreate reads back, so the fragment can be
     * recreated from its arguments alone.
     */
    public static BaseTagListFragment newInstance(String labelId){
        BaseTagListFragment fragment = new BaseTagListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("labelId", labelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Defaults to "" when the key is missing, which again selects the all-tags request.
            labelId = getArguments().getString("labelId", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_tag_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCommonPtrRecyclerView = view.findViewById(R.id.ptr_recycle_view);
        mLoadingView = view.findViewById(R.id.base_tag_list_loading_view);
        mSkeletonParent = view.findViewById(R.id.skeleton_parent);

        // Order matters here. initRefreshLayout creates mLoadingMoreView, which setFooterStatus
        // dereferences. initSkeletonScreen must run before setLoading and the first result,
        // because the hide path does not null-check mSkeletonScreen.
        initRefreshLayout();
        initRecycleView();
        initLoadingView();
        initSkeletonScreen();

        setLoading();
        // The first request always starts at page one, since getData resets the presenter's
        // paging.
        mPresenter.getData(labelId);
    }

    private void initLoadingView() {
        mLoadingView.setBackground(R.color.white);
        mLoadingView.setWeakLoading(true);
    }

    /**
     * Stops the pull or load animation, then marks the footer as having no more pages when isEnd
     * is true, or clears that mark when it is false.
     */
    public void setFooterStatus(boolean isEnd) {
        if(mCommonPtrRecyclerView != null) {
            mCommonPtrRecyclerView.stop();
            mLoadingMoreView.setNoMore(isEnd);
        }
    }

    private void initSkeletonScreen() {
        // The skeleton uses the skeleton_tag_list layout inside mSkeletonParent. Shimmer runs only
        // where DeviceCompat allows it, at a 30-degree angle over a 1200 ms cycle, and the
        // builder's show() displays the skeleton at once.
        ViewSkeletonScreen.Builder skeletonBuilder = Skeleton.bind(mSkeletonParent);
        skeletonBuilder.load(R.layout.skeleton_tag_list);
        skeletonBuilder.shimmer(DeviceCompat.isAllowedDevice());
        skeletonBuilder.angle(30);
        skeletonBuilder.color(R.color.community_personalcenter_skeleton_shimmer_color);
        skeletonBuilder.duration(1200);
        mSkeletonScreen = skeletonBuilder.show();
    }

    private void initRecycleView() {
        // Four columns per row. The decoration gets 16dp and 7dp converted to pixels for the
        // current density, and 0 for its last two arguments.
        mCommonPtrRecyclerView.setLayoutManager(new GridLayoutManagerWorkaround(mContext, 4));
        mCommonPtrRecyclerView.addItemDecoration(new GridSpaceDecoration(DisplayUtils.dpToPxSafe(mContext, 16.0F),
                                        DisplayUtils.dpToPxSafe(mContext, 7.0F), 0, 0));
        mBaseTagListAdapter = new BaseTagListAdapter(mContext);
        mCommonPtrRecyclerView.setAdapter(mBaseTagListAdapter);
        // Taps on a tag come back to onTagClick with the bean and its adapter position.
        mBaseTagListAdapter.setOnTagItemClickListener(this);
    }

    private void initRefreshLayout(){
        mCommonPtrRecyclerView.setOnRefreshListener(this);
        CommonHeadView headView = new CommonHeadView(getContext());
        mCommonPtrRecyclerView.setRefreshView(headView);

        mLoadingMoreView = new CommonLoadingWeakView(getContext());
        mCommonPtrRecyclerView.setLoadView(mLoadingMoreView);
    }

    /**
     * Hides the LoadingView overlay so that only the skeleton acts as the loading indicator, for
     * both the first load and retries.
     */
    public void setLoading(){
        mLoadingView.hideLoading();
        showSkeletonView();
    }

    private void showSkeletonView(){
        if (mSkeletonScreen != null) {
            mSkeletonScreen.show();
        }
    }

    /**
     * No null check here, so this relies on initSkeletonScreen having run in onViewCreated.
     */
    private void hideSkeletonView() {
        mSkeletonScreen.hide();
    }

    @Override
    public void onRefresh() {
        // A refresh reuses the first-load request, which resets the presenter to page one, so the
        // result arrives through onGetTagListSuccess and goes to setData.
        mPresenter.getData(labelId);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreData(labelId);
    }

    @Override
    public void onGetTagListFailed(Throwable error) {
        mLoadingView.hideLoading();
        hideSkeletonView();
        mCommonPtrRecyclerView.stop();
        // An ApiException with code "A00003" only marks the list as ended, with no error view. Any
        // other failure shows the error view only when the adapter is empty, so items already
        // loaded stay visible after a failed refresh.
        if(error instanceof ApiException)
            if("A00003".equals(((ApiException)error).getErrorCode())){
                setFooterStatus(true);
                return;
            }
        if(mBaseTagListAdapter.getItemCount() <= 0)
            showGetDataError();
    }

    @Override
    public void onGetTagListSuccess(List<FeedTagBean> tagInfos, boolean isEnd) {
        mLoadingView.hideLoading();
        hideSkeletonView();
        mCommonPtrRecyclerView.stop();
        // A non-empty page replaces the adapter data. A null or empty page marks the footer as
        // ended and shows the empty state.
        if(tagInfos != null && tagInfos.size() > 0) {
            mBaseTagListAdapter.setData(tagInfos);
            setFooterStatus(isEnd);
        }else{
            setFooterStatus(true);
            showGetDataEmpty();
        }
        // Decides the empty state from what the adapter holds after the update, not only from the
        // response list.
        if(mBaseTagListAdapter.getItemCount() <= 0){
            setFooterStatus(true);
            showGetDataEmpty();
        }
    }

    private void showGetDataEmpty(){
        // Load type 3 with the general empty image. Tapping it retries the first load only when
        // the network is available; otherwise it shows a toast and leaves the state as is.
        mLoadingView.setLoadType(3);
        mLoadingView.setEmptyImg(R.drawable.common_general_empty_image);
        mLoadingView.setEmptyListener(v -> {
            if(getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                setLoading();
                mPresenter.getData(labelId);
            }else if(getContext() != null){
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    private void showGetDataError(){
        // Load type 2 uses the same retry rule as the empty state: reload with the skeleton when
        // online, or a toast when offline.
        mLoadingView.setLoadType(2);
        mLoadingView.setErrorListener(v -> {
            if(getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                setLoading();
                mPresenter.getData(labelId);
            }else if(getContext() != null){
                ToastHelper.showToastRes(getContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    @Override
    public void onLoadMoreTagListFailed(Throwable error) {
        // During load-more, the "A00003" code ends paging. Any other error resets the footer with
        // no-more set to false, so a later scroll can try the same page again, because the
        // presenter only advances the page on success.
        if(error instanceof ApiException)
            if("A00003".equals(((ApiException)error).getErrorCode())){
                setFooterStatus(true);
                return;
            }
        setFooterStatus(false);
    }

    @Override
    public void onLoadMoreTagListSuccess(List<FeedTagBean> tagInfos, boolean isEnd) {
        // The footer is updated first, and an empty page appends nothing, so an empty last page
        // just marks the end.
        setFooterStatus(isEnd);
        if(tagInfos != null && tagInfos.size() > 0) {
            mBaseTagListAdapter.appendData(tagInfos);
        }
    }

    @Override
    public void onTagClick(FeedTagBean feedTagBean, int position) {
        // Opens the detail page, then sends a click pingback with block "hdlp0102" and a seat
        // built from the position. For example, position 3 gives "label3" with the tag id as the
        // item id.
        mPresenter.toFeedTagDetailPage(feedTagBean.getTagId(), feedTagBean.getTagType());
        mPresenter.sendClickPingbackWithItemId(getRPage(), "hdlp0102",
                "label" + position, feedTagBean.getTagId());
    }

    @Override
    public BaseTagListPresenter getPresenter() {
        // Creates the presenter bound to this fragment's context.
        return new BaseTagListPresenter(getContext());
    }
}
