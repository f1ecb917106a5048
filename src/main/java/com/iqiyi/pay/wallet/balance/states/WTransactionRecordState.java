/*
 * Fragment that lists wallet records in one of two modes chosen by the "data" argument,
 * "transaction_record" or "balance_details". Every onResume hides the content and asks the
 * presenter for data. Results arrive through onRecordsLoaded, which appends each page's rows to
 * one records list. A first page builds the RecyclerView adapter and scroll listener, or shows the
 * empty view. Later pages refresh the adapter and reset the listener's loading state, so scrolling
 * to the end can request again; which page is asked for is left to the presenter.
 */
package com.iqiyi.pay.wallet.balance.states;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.loading.PayLoadingHelper;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.base.IBasePresenter;
import com.iqiyi.pay.wallet.balance.contracts.TransactionRecordContract;
import com.iqiyi.pay.wallet.balance.presenters.TransactionRecordPresenter;
import com.iqiyi.pay.wallet.balance.adapters.WTransactionRecordAdapter;
import com.iqiyi.pay.wallet.balance.listeners.WRecyclerViewOnScrollListener;
import com.iqiyi.pay.wallet.balance.models.WBalanceDetailsModel;
import com.iqiyi.pay.wallet.balance.models.WTransactionRecordModel;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

import java.util.ArrayList;

import org.velreren.android.video.pay.R;

public class WTransactionRecordState extends WalletBaseFragment implements TransactionRecordContract.View2 {
    private TransactionRecordContract.Presenter presenter;
    private RecyclerView recordList;
    /**
     * Grows page by page and is never cleared in this class; it is handed to the adapter in
     * setupAdapter, and notifyDataSetChanged follows each later append.
     */
    private ArrayList<PayBaseModel> records = new ArrayList<>();
    /**
     * Read from the arguments in initTitle; any value other than the two known ones leaves an
     * empty title, a non-detail adapter and the default empty view.
     */
    private String recordType;
    private WTransactionRecordAdapter adapter;
    private WRecyclerViewOnScrollListener scrollListener;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((TransactionRecordContract.Presenter) presenter);
    }

    /**
     * A null argument makes a TransactionRecordPresenter bound to this fragment and its activity.
     */
    public void attachPresenter(TransactionRecordContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new TransactionRecordPresenter(getActivity(), this);
        }
    }

    /**
     * Unlike a plain reload, the message is shown; retry hides the reload view, shows the loader
     * and requests again without hiding the content.
     */
    @Override
    public void showError(String msg) {
        dismissLoading();
        showErrorMsg(msg);

        showReloadView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReloadView();
                PayLoadingHelper.getInstance().showLoading(getContext());
                presenter.requestData();
            }
        });
    }

    @Override
    public void showLoading() {
        PayLoadingHelper.getInstance().showLoading(getContext());
    }

    /**
     * A null model counts as an error. Any other PayBaseModel subclass dismisses the loader and
     * shows the content but appends nothing.
     */
    @Override
    public void onRecordsLoaded(PayBaseModel payModel) {
        if (payModel != null) {
            dismissLoading();
            setContentVisible(true);

            if (payModel instanceof WTransactionRecordModel) {
                appendRecords((WTransactionRecordModel) payModel);
            } else if (payModel instanceof WBalanceDetailsModel) {
                appendBalanceDetails((WBalanceDetailsModel) payModel);
            }
        } else {
            showError("");
        }
    }

    @Override
    public boolean isBalanceDetails() {
        // True only for "balance_details"; a null recordType gives false.
        return "balance_details".equals(recordType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_transaction_record, container, false);
    }

    /**
     * Reloads on every resume, not only the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        setContentVisible(false);
        PayLoadingHelper.getInstance().showLoading(getContext());
        presenter.requestData();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(presenter, "");
        recordList = (RecyclerView) findViewById(R.id.p_w_record_recyclerview);
    }

    /**
     * initView passes an empty title; this override then reads the record type from the arguments
     * and replaces the title for the two known types.
     */
    @Override
    protected void initTitle(IBasePresenter presenter, String title) {
        super.initTitle(presenter, title);

        recordType = getArguments().getString("data");
        if ("transaction_record".equals(recordType)) {
            setTopTitle(getString(R.string.p_w_transaction_record));
        } else if ("balance_details".equals(recordType)) {
            setTopTitle(getString(R.string.p_w_balance_details));
        }
    }

    /**
     * Runs only for a first page that has rows. Detail mode is on for balance details, and the
     * scroll listener uses the layout manager and adapter to trigger LoadMoreListener.
     */
    private void setupAdapter() {
        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
        recordList.setLayoutManager(layoutManager);

        adapter = new WTransactionRecordAdapter(getActivity(), records);
        adapter.setDetailMode("balance_details".equals(recordType));
        recordList.setAdapter(adapter);

        scrollListener = new WRecyclerViewOnScrollListener(layoutManager, adapter);
        scrollListener.setOnLoadMoreListener(new LoadMoreListener());
        recordList.addOnScrollListener(scrollListener);
    }

    /**
     * Hides the list and shows the placeholder; only balance details swaps its icon and text,
     * while other types keep the layout's defaults.
     */
    private void showEmptyView() {
        LinearLayout emptyRecord = (LinearLayout) findViewById(R.id.p_w_have_no_record);
        recordList.setVisibility(View.GONE);

        if ("balance_details".equals(recordType)) {
            ImageView tr_notice_img = (ImageView)emptyRecord.findViewById(R.id.p_w_tr_notice_img);
            tr_notice_img.setBackgroundResource(R.drawable.p_w_balance_details);
            TextView tr_notice_tv = (TextView)emptyRecord.findViewById(R.id.p_w_tr_notice_tv);
            tr_notice_tv.setText(getString(R.string.p_w_have_no_details));
        }

        emptyRecord.setVisibility(View.VISIBLE);
    }

    /**
     * Load-more simply asks the presenter again.
     */
    class LoadMoreListener implements WRecyclerViewOnScrollListener.OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            presenter.requestData();
        }
    }

    /**
     * A page number of 1 starts the list or shows the empty view. Any other page appends and
     * refreshes, or hands an empty page to presenter.handleEmptyPage. resetLoading runs for every
     * later page, with or without rows.
     */
    private void appendBalanceDetails(WBalanceDetailsModel recordModel) {
        boolean hasRecords = recordModel.rows != null && recordModel.rows.size() > 0;
        if (1 == recordModel.page) {
            if (hasRecords) {
                records.addAll(recordModel.rows);
                setupAdapter();
            } else {
                showEmptyView();
            }
        } else {
            if (hasRecords) {
                records.addAll(recordModel.rows);
                adapter.notifyDataSetChanged();
            } else {
                presenter.handleEmptyPage(recordModel);
            }

            scrollListener.resetLoading();
        }
    }

    /**
     * Same flow as appendBalanceDetails, for the transaction record model.
     */
    private void appendRecords(WTransactionRecordModel recordModel) {
        boolean hasRecords = recordModel.rows != null && recordModel.rows.size() > 0;
        if (1 == recordModel.page) {
            if (hasRecords) {
                records.addAll(recordModel.rows);
                setupAdapter();
            } else {
                showEmptyView();
            }
        } else {
            if (hasRecords) {
                records.addAll(recordModel.rows);
                adapter.notifyDataSetChanged();
            } else {
                presenter.handleEmptyPage(recordModel);
            }

            scrollListener.resetLoading();
        }
    }
}
