/*
 * Screen that lists more recommended works for a book. Its intent supplies a title, a JSON card
 * whose items after the first are shown straight away, and the book id for the presenter. If
 * seeded items exist, it asks the presenter for a refresh, whose results are appended. Scrolling
 * to the footer asks for the next page, and the empty or error view retries after checking the
 * network.
 */
package com.iqiyi.acg.comichome.middlecontrol;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class MiddleControlMoreActivity extends AcgBaseCompatTitleBarActivity implements IMiddleControlMoreView, PtrAbstractLayout.OnRefreshListener {

    CommonPtrRecyclerView recyclerView;
    MiddleControlMorePresenter presenter;

    MiddleControlMoreAdapter adapter;

    LoadingView loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_middle_control_more);
        // The order is needed: initData uses both the adapter made in initView and the presenter
        // made here.
        initPresenter();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releasing the presenter cancels its pending request so no callback reaches this
        // destroyed activity.
        super.onDestroy();
        if (presenter != null) {
            presenter.onRelease();
            presenter = null;
        }
    }

    /**
     * Falls back to the default title when the "title" extra is missing or empty.
     */
    private void initData() {
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                setTitle(getIntent().getStringExtra("title"));
            } else {
                setTitle("更多作品");
            }
            String jsonString = getIntent().getStringExtra("json_string");
            if (!TextUtils.isEmpty(jsonString)) {
                CHCardBean.PageBodyBean.CardBodyBean card = JsonUtils.fromJson(jsonString, CHCardBean.PageBodyBean.CardBodyBean.class);
                // The first entry of the passed card is dropped before the rest is shown.
                card.bodyData.remove(0);
                adapter.setData(card.bodyData);
            }
        }
        // The presenter is only asked to load when the JSON supplied at least one item; otherwise
        // no request is made here.
        if (adapter.getItemCount() > 0) {
            loadingView.setLoadType(0);
            presenter.loadData(true);
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_container);
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(this));
        CommonLoadingWeakView footerLoadingView = new CommonLoadingWeakView(this);
        recyclerView.setLoadView(footerLoadingView);
        // Pull-to-refresh is turned off, so onRefresh has no work; only load-more from the footer
        // triggers paging.
        recyclerView.setPullRefreshEnable(false);
        adapter = new MiddleControlMoreAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnRefreshListener(this);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setEmptyListener(retryListener);
        loadingView.setErrorListener(retryListener);
    }

    /**
     * Shared by the empty and error states; it reloads in refresh mode only when a network is
     * available, and otherwise shows a toast.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                presenter.loadData(true);
            } else {
                ToastHelper.showToastRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    public void initPresenter() {
        // getPresenter builds a new presenter on each call, so it is called once here and the
        // result is kept.
        presenter = getPresenter();
        presenter.onInit(this);
    }

    @Override
    public String getOriginRpage() {
        return "first_page_i2i_list";
    }

    @Override
    public void refreshSuccess(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyDataBeans) {
        // Appends instead of replacing, so refreshed items follow the seeded ones from the intent.
        adapter.addData(bodyDataBeans);
        loadingView.hideLoading();
    }

    @Override
    public void refreshError() {
        // Shows the error state only when nothing is listed; with items already shown it just
        // hides the loading view.
        if (adapter == null || adapter.getItemCount() <= 0) {
            loadingView.setLoadType(2);
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    public void loadMoreSuccess(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyDataBeans) {
        adapter.addData(bodyDataBeans);
        // Stops the footer loading indicator after new items are appended.
        recyclerView.stop();
    }

    @Override
    public void loadMoreError() {
        // Stops the footer whether or not items are already shown.
        recyclerView.stop();
        if (adapter == null || adapter.getItemCount() <= 0) {

        } else {

        }
    }

    @Override
    public MiddleControlMorePresenter getPresenter() {
        return new MiddleControlMorePresenter(this, getIntent().getStringExtra("book_id"));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the next page in load-more mode; the presenter ignores the call while a request
        // is pending.
        presenter.loadData(false);
    }
}
