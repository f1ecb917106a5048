/*
 * Fragment for the comic schedule list, backed by a FootWrapperPtrRecyclerView and
 * ChaseComicListAdapter. Data comes from a ChaseComicPresenter built with the "resource_id"
 * argument. onViewCreated sets up the views and calls onRefresh; the presenter answers through
 * showComics, appendComics, showLoadState or showLoadMoreError, each of which stops the list's
 * loading indicator. A block-show pingback with the "schedule_cm" tag is sent when the fragment
 * and its parent become visible together.
 */
package com.iqiyi.acg.biz.cartoon.bingewatch.comic;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.commonwidget.ptr.FootWrapperPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.acg.biz.cartoon.model.MoreComicBean;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * 追漫
 */
public class ChaseComicListFragment extends AcgBaseCompatMvpFragment implements View.OnClickListener, ChaseComicView, PtrAbstractLayout.OnRefreshListener {

    LoadingView loadingView;
    FootWrapperPtrRecyclerView recyclerView;
    public ChaseComicListAdapter adapter;
    // pingback
    private String mBlock;
    private String mResourceId;

    /**
     * Each call builds a new presenter from the current mResourceId.
     */
    public ChaseComicPresenter createPresenter() {
        return new ChaseComicPresenter(getContext(), mResourceId);
    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so mBlock and mResourceId are already set
        // while the base class's onCreate runs.
        if (getArguments() != null) {
            mBlock = getArguments().getString("block_string");
            mResourceId = getArguments().getString("resource_id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chase_comic_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setWeakLoading(true);

        initLoadingView();

        initRecyclerView();

        // Called after initRecyclerView so the adapter exists before any results arrive; nothing
        // is requested while mPresenter is null.
        onRefresh();
    }

    private void initLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setLoadType(0);
                onRefresh();
            }
        });
    }

    private void initRecyclerView() {
        adapter = new ChaseComicListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setOnRefreshListener(this);
        // With pull-to-refresh disabled, onRefresh runs only from this code and the retry click,
        // while onLoadMore is driven by the list's footer loading.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setLoadView(new CommonLoadingWeakView(getContext()));
    }

    @Override
    public void onRefresh() {
        if (mPresenter != null) {
            ((ChaseComicPresenter) mPresenter).refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (mPresenter != null) {
            ((ChaseComicPresenter) mPresenter).loadMore();
        }
    }

    @Override
    public void showComics(MoreComicBean moreComicBean) {
        // setComics ignores an empty page, so old items would remain; setNoMoreData uses isEnd to
        // stop further footer loads.
        loadingView.setLoadType(0);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setComics(moreComicBean.comics);
        recyclerView.stop();
        recyclerView.setNoMoreData(moreComicBean.isEnd);
    }

    @Override
    public void showLoadState(boolean isError) {
        loadingView.setVisibility(View.VISIBLE);
        // An error shows load type 2 and any other non-data state shows 3; the list is hidden in
        // both cases.
        loadingView.setLoadType(isError ? 2 : 3);
        recyclerView.setVisibility(View.GONE);
        recyclerView.stop();
    }

    @Override
    public void appendComics(MoreComicBean moreComicBean) {
        // New comics are appended after the existing ones, and isEnd again decides whether more
        // can load.
        adapter.appendComics(moreComicBean.comics);
        recyclerView.stop();
        recyclerView.setNoMoreData(moreComicBean.isEnd);
    }

    @Override
    public void showLoadMoreError(boolean isNetError) {
        // The same toast is shown whatever isNetError is, and the items already loaded stay
        // visible.
        ToastUtils2.defaultToast(getActivity(), "加载失败");
        recyclerView.stop();
    }


    @Override
    public void updateUserVisibility() {
        // Same visibility rule as the cartoon list: this fragment must be visible, not hidden and
        // resumed, and the parent's mUserVisible must be true.
        if (getParentFragment() != null && getParentFragment() instanceof AcgBaseCompatFragment) {
            /* 需要条件：
             *    1.本Fragment可见；
             *    2.父Fragment可见；
             */
            boolean newUserVisible = false;
            if (getUserVisibleHint() && !isHidden() && isResumed()
                    && ((AcgBaseCompatFragment) getParentFragment()).mUserVisible) {
                newUserVisible = true;
            }
            if (newUserVisible != mUserVisible) {
                mUserVisible = newUserVisible;
                sendPingback(mUserVisible);
            }
        }
    }

    @Override
    protected void sendPingback(boolean isUserVisible) {
        // Reports only on becoming visible, tagged "schedule_cm" with the block from the
        // arguments.
        if (isUserVisible) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.BLOCK_SHOW, "schedule_cm", mBlock, null, null);
        }
    }


}
