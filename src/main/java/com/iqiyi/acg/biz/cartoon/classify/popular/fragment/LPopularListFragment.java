/*
 * Shows a ranked list of LBook entries for one ranking type and opens a book's detail screen on
 * tap. onViewCreated reads the type, sets up the list inside a PageWrapper and asks
 * PopularListPresenter to load that ranking. The presenter answers through showRankList or
 * showLoadState, which swap between the list and the loading view. A failed load installs a retry
 * listener that requests the same type again.
 */
package com.iqiyi.acg.biz.cartoon.classify.popular.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.biz.cartoon.classify.ClassifyRecyclerViewAdapter;
import com.iqiyi.acg.biz.cartoon.classify.popular.PopularListPresenter;
import com.iqiyi.acg.biz.cartoon.classify.popular.PopularListView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.mvp.AcgPresenter;
import com.iqiyi.acg.mvp.BaseAcgViewFragment;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.lightning.model.LRankListBean;

public class LPopularListFragment extends BaseAcgViewFragment implements ClassifyRecyclerViewAdapter.ItemClickListener, PopularListView {

    RecyclerView recyclerView;
    PageWrapper pageWrapper;
    LPopularRecyclerViewAdapter adapter;
    LoadingView loadingView;
    public String mType;


    /**
     * Each call builds a new PopularListPresenter through createPresenter rather than returning a
     * stored one.
     */
    @Override
    public AcgPresenter getPresenter() {
        return createPresenter();
    }


    /**
     * The cast holds for taps coming from LPopularRecyclerViewAdapter, which reports LBook items.
     */
    @Override
    public void onItemClick(Object object) {
        openBookDetail((LBook)object);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_comic_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be non-null here; without a "type" key the ranking falls back to
        // "week".
        Bundle args = getArguments();
        if (args.containsKey("type")) {
            mType = args.getString("type");
        } else {
            mType = "week";
        }
        // The RecyclerView sits inside a CommonPtrRecyclerView and is taken from its content view,
        // so layout manager and adapter go on the inner list.
        recyclerView = ((CommonPtrRecyclerView) view.findViewById(R.id.xlv_comiclist)).getContentView();
        loadingView = view.findViewById(R.id.loadView_comiclist);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
        adapter = new LPopularRecyclerViewAdapter(getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The PageWrapper, not the adapter, is set on the list, but data is still given to adapter
        // and pageWrapper controls the paging state.
        pageWrapper = new PageWrapper(adapter);
        recyclerView.setAdapter(pageWrapper);
        ((PopularListPresenter)presenter).loadRankList(mType);
    }

    public PopularListPresenter createPresenter() {
        return new PopularListPresenter(getActivity());
    }

    @Override
    public void showRankList(LRankListBean rankListBeans) {
        adapter.setData(rankListBeans.data, true);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // setHasMore(false) tells the wrapper that no further page follows this one.
        pageWrapper.setHasMore(false);
    }

    @Override
    public void showLoadState() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(2);
        // The retry reuses mType, so it reloads the same ranking that failed.
        loadingView.setNetErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PopularListPresenter)presenter).loadRankList(mType);
            }
        });

        recyclerView.setVisibility(View.GONE);
    }


    public void openBookDetail(LBook book) {
        Bundle bundle = new Bundle();
        // The detail screen is reached through a March request named LightningDetail, with the
        // numeric bookId passed as a string under the key "bookId".
        bundle.putString("bookId", String.valueOf(book.bookId));
        March.createRequest("LightningDetail").withContext(getActivity()).withExtras(bundle).prepare().start();
    }
}
