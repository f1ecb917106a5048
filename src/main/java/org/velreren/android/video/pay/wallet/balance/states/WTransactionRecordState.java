/*
 * Shows a paged list of wallet entries in one of two modes, chosen by the "data" argument:
 * "transaction_record" or "balance_details". Every resume shows loading and asks the presenter for
 * data. The presenter answers through updateView with a WTransactionRecordModel or
 * WBalanceDetailsModel, or through showDataError. Rows from each page are appended to the shared
 * records list: the first page with rows builds the RecyclerView, its adapter and a scroll
 * listener whose load-more callback asks the presenter again, and later pages append to it and
 * refresh the adapter.
 */
package org.velreren.android.video.pay.wallet.balance.states;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.balance.adapters.WTransactionRecordAdapter;
import org.velreren.android.video.pay.wallet.balance.base.WBalanceBaseFragment;
import org.velreren.android.video.pay.wallet.balance.contracts.ITransactionRecordContract;
import org.velreren.android.video.pay.wallet.balance.listeners.WRecyclerViewOnScrollListener;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceDetailsModel;
import org.velreren.android.video.pay.wallet.balance.models.WTransactionRecordModel;
import org.velreren.android.video.pay.wallet.balance.presenters.WTransactionRecordPresenter;
import org.velreren.net.Request;

/**
 *这是钱包-余额界面-交易记录界面、收支明细
 */
public class WTransactionRecordState extends WBalanceBaseFragment implements ITransactionRecordContract.IView{

    /**
     * Read from the "data" argument in initTitleView, so it is null until initView has run;
     * isDetails, initRecyclerView and initEmptyView compare it with "balance_details".
     */
    private String flag;
    private ITransactionRecordContract.IPresenter iPresenter;
    private RecyclerView recyclerView;
    private WRecyclerViewOnScrollListener wRecyclerViewOnScrollListener;
    private WTransactionRecordAdapter wTransactionRecordAdapter;
    /**
     * Collects rows from every page; it is handed to the adapter when the list is built, and later
     * pages are appended before notifyDataSetChanged.
     */
    private ArrayList<PayBaseModel> records = new ArrayList<>();

    @Override
    public void setPresenter(ITransactionRecordContract.IPresenter presenter) {
        // A null presenter falls back to a new WTransactionRecordPresenter bound to the current
        // activity and this view.
        if (presenter != null) {
            iPresenter = presenter;
        } else {
            iPresenter = new WTransactionRecordPresenter(getActivity(), this);
        }
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    @Override
    public void showDataError(String error) {
        dismissLoading();
        showErrorMsg(error);
        // The retry handler hides the error view, shows loading and repeats getData, so a failed
        // load can be retried without leaving the screen.
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadDataExcepitonView();
                showDefaultLoading();
                iPresenter.getData();
            }
        });
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void updateView(PayBaseModel model) {
        // A null model counts as a failure and goes to showDataError with an empty message; a
        // model of any other type only dismisses loading and shows the content.
        if (model != null) {
            dismissLoading();
            showCurrentView(true);
            if (model instanceof WTransactionRecordModel) {
                initRecordView((WTransactionRecordModel)model);
            } else if (model instanceof WBalanceDetailsModel) {
                initDetailsView((WBalanceDetailsModel)model);
            }
        } else {
            showDataError("");
        }
    }

    @Override
    public boolean isDetails() {
        return "balance_details".equals(flag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_transaction_record, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is requested on every resume, with the content hidden behind the loading view until
        // updateView or showDataError runs.
        showCurrentView(false);
        showDefaultLoading();
        iPresenter.getData();
    }

    @Override
    protected void initView() {
        super.initView();

        // initTitleView also reads the mode flag, so it must run before the list or empty view is
        // built.
        initTitleView(iPresenter, "");
        recyclerView = (RecyclerView)findViewById(R.id.p_w_record_recyclerview);
    }

    @Override
    protected void initTitleView(IBasePresenter presenter, String title) {
        super.initTitleView(presenter, title);

        // Requires arguments to be set; a flag other than the two known values skips setTopTitle.
        flag = getArguments().getString("data");
        if ("transaction_record".equals(flag)) {
            setTopTitle(getString(R.string.p_w_transaction_record));
        } else if ("balance_details".equals(flag)) {
            setTopTitle(getString(R.string.p_w_balance_details));
        }
    }

    private void initRecyclerView () {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        wTransactionRecordAdapter = new WTransactionRecordAdapter(getActivity(), records);
        wTransactionRecordAdapter.setDetails("balance_details".equals(flag));
        recyclerView.setAdapter(wTransactionRecordAdapter);
        // The scroll listener gets the layout manager and adapter, and its load-more callback is a
        // ScrollListener that calls getData; loadComplete is called on it after each later page is
        // handled.
        wRecyclerViewOnScrollListener = new WRecyclerViewOnScrollListener(layoutManager, wTransactionRecordAdapter);
        ScrollListener scrollListener = new ScrollListener();
        wRecyclerViewOnScrollListener.setOnLoadMore(scrollListener);
        recyclerView.addOnScrollListener(wRecyclerViewOnScrollListener);
    }

    private void initEmptyView () {
        LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.p_w_have_no_record);
        // The list is hidden; for balance_details the notice icon and text are replaced, otherwise
        // the layout keeps its own content.
        recyclerView.setVisibility(View.GONE);
        if ("balance_details".equals(flag)) {
            ((ImageView)emptyLayout.findViewById(R.id.p_w_tr_notice_img)).setBackgroundResource(R.drawable.p_w_balance_details);
            ((TextView)emptyLayout.findViewById(R.id.p_w_tr_notice_tv)).setText(getString(R.string.p_w_have_no_details));
        }
        emptyLayout.setVisibility(View.VISIBLE);
    }

    class ScrollListener implements WRecyclerViewOnScrollListener.IOnLoadMore {

        @Override
        public void onLoadMore() {
            iPresenter.getData();
        }
    }

    private void initDetailsView(WBalanceDetailsModel model) {
        boolean hasRows = model.rows != null && model.rows.size() > 0;
        // Page 1 chooses between the list and the empty view. For a page 2 with 3 rows, the rows
        // are appended and the adapter is told to redraw, while an empty later page hands the
        // model back to resetPage. Later pages use the adapter and scroll listener built by the
        // page-1 path.
        if (1 == model.page) {
            if (hasRows) {
                records.addAll(model.rows);
                initRecyclerView();
            } else {
                initEmptyView();
            }
        } else {
            if (hasRows) {
                records.addAll(model.rows);
                wTransactionRecordAdapter.notifyDataSetChanged();
            } else {
                iPresenter.resetPage(model);
            }
            wRecyclerViewOnScrollListener.loadComplete();
        }
    }

    /**
     * Same page handling as initDetailsView, applied to transaction records.
     */
    private void initRecordView(WTransactionRecordModel model) {
        boolean hasRows = model.rows != null && model.rows.size() > 0;
        if (1 == model.page) {
            if (hasRows) {
                records.addAll(model.rows);
                initRecyclerView();
            } else {
                initEmptyView();
            }
        } else {
            if (hasRows) {
                records.addAll(model.rows);
                wTransactionRecordAdapter.notifyDataSetChanged();
            } else {
                iPresenter.resetPage(model);
            }
            wRecyclerViewOnScrollListener.loadComplete();
        }
    }
}
