/*
 * Shows a ranked list of paid comic sales in a vertical RecyclerView and opens a comic's detail
 * page when an entry is tapped. The fragment is the view for PayListPresenter. onViewCreated
 * builds the presenter, adapter and loading view, then asks the presenter to load. The presenter
 * answers through showSalesList on success or showLoadState on failure. Those two methods toggle
 * loadingView and recyclerView so only one of them is visible at a time.
 */
package com.iqiyi.acg.biz.cartoon.classify.pay;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.classify.ClassifyRecyclerViewAdapter;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.biz.cartoon.model.ComicSalesListBean;
import com.iqiyi.acg.biz.cartoon.thirdparty.overscroll.OverScrollHelper;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class PayListFragment extends BaseFragment implements ClassifyRecyclerViewAdapter.ItemClickListener, PayListView {
    RecyclerView recyclerView;
    LoadingView loadingView;
    private PayRecyclerViewAdapter salesAdapter;
    protected PayListPresenter presenter;

    /**
     * Tap callback from the adapter; the object is cast to ComicSale, so the adapter must only
     * report ComicSale items.
     */
    @Override
    public void onItemClick(Object object) {
        openComicDetail((ComicSalesListBean.ComicSale) object);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pay_comic_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.xlv_comiclist);

        loadingView = view.findViewById(R.id.loadView_comiclist);

        // The presenter must exist before the retry listener and the first loadData call below,
        // because both use it.
        presenter = new PayListPresenter(this);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);

        salesAdapter = new PayRecyclerViewAdapter(getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(salesAdapter);

        // Tapping the loading view retries the load. Load type 0 is set again only when a network
        // is present; otherwise the current type stays, but loadData still runs.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetUtils.isNetworkAvailable(view.getContext())) {
                    loadingView.setLoadType(0);
                }
                presenter.loadData();
            }
        });
        OverScrollHelper.attach(recyclerView, 0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        presenter.loadData();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void showSalesList(ComicSalesListBean salesListBean) {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The list replaces the loading view only once data arrives; salesListBean.getData() must
        // be non-null here.
        salesAdapter.setData(salesListBean.getData().getSalesRankList(), true);
    }

    @Override
    public void showLoadState() {
        loadingView.setVisibility(View.VISIBLE);
        // Load type 3 is used when a network is available and type 2 when it is not, so the
        // loading view differs between the two failure cases.
        if (NetUtils.isNetworkAvailable(getContext())) {
            loadingView.setLoadType(3);
        } else {
            loadingView.setLoadType(2);
        }

        recyclerView.setVisibility(View.GONE);
    }

    public void openComicDetail(ComicSalesListBean.ComicSale comicSale) {
        ComicNavigator.openComicDetail(getActivity(), comicSale.getComic().getComicId());
    }
}
