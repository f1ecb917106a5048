/*
 * Shows a balance-payment screen. It copies the order subject and fee from the fragment arguments
 * into text views, then hands the password keyboard views and all click handling to a
 * BalancePayContract presenter. The presenter must be bound through setPresenter before initView
 * runs, because initView, back handling and keyboard binding all call it. Loading and error
 * display go through the base-class helpers.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.states;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.oldsmallchange.presenter.BalancePayPresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.contract.BalancePayContract;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;

/**
 * 余额支付界面
 */
public class WBalancePayState extends WalletBaseFragment implements BalancePayContract.View2{


    private BalancePayContract.Presenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((BalancePayContract.Presenter) presenter);
    }

    /**
     * Passing null builds a BalancePayPresenter from the current activity and this view. Any
     * non-null presenter is kept as given.
     */
    public void bindPresenter(BalancePayContract.Presenter presenter) {
        if (presenter != null){
            this.presenter = presenter;
        }else {
            this.presenter = new BalancePayPresenter(getActivity(),this);
        }
    }

    /**
     * Loading is dismissed first, so the error message is not left behind a spinner.
     */
    @Override
    public void showError(String reason) {
        hideLoading();
        showErrorMessage(reason);
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public String getPayData() {
        // Reads the "payData" argument. It is null if the caller did not put that key.
        return getArguments().getString("payData");
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public boolean interceptBackPressed() {
        // The presenter decides whether back is consumed. When it is, onBackIntercepted runs next.
        return presenter.shouldInterceptBack();
    }

    @Override
    public void onBackIntercepted() {
        // The base behaviour runs before the presenter reacts.
        super.onBackIntercepted();
        presenter.onBackIntercepted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_pay_by_balance,container,false);
    }

    @Override
    protected void initView() {
        super.initView();
        setupTitleBar(presenter,getString(R.string.p_w_balance_pay));
        fillSubject();
        fillFee();
        initKeyboard();
        // The title view is looked up in the activity's hierarchy, not in this fragment's layout.
        TextView titleTextView = (TextView) getActivity().findViewById(R.id.phoneTitle);
        titleTextView.setOnClickListener(presenter.getClickListener());
    }

    private void fillSubject() {
        TextView subjectText = (TextView) findViewById(R.id.p_w_order_pname);
        String subject = getArguments().getString("subject");
        // A missing or empty subject leaves the layout's default text.
        if (!TextUtils.isEmpty(subject)){
            subjectText.setText(subject);
        }
    }

    private void fillFee(){
        TextView feeText = (TextView) findViewById(R.id.p_w_order_pay);
        String fee = getArguments().getString("fee");
        if (!TextUtils.isEmpty(fee)){
            feeText.setText(fee);
        }
    }

    private void initKeyboard() {
        LinearLayout keyboardContainer = (LinearLayout) findViewById(R.id.w_keyb_layout);
        EditText keyboardEmit = (EditText) findViewById(R.id.edt_pwdinput);
        // The container and the password EditText are bound together, so the presenter can route
        // key taps into the input.
        presenter.bindKeyboard(keyboardContainer,keyboardEmit);
        TextView forgetPwd = (TextView) findViewById(R.id.p_w_order_pwdforget);
        // The forget-password link shares the presenter's single click listener with the title
        // view.
        forgetPwd.setOnClickListener(presenter.getClickListener());
    }
}
