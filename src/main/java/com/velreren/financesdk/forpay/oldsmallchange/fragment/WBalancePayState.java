/*
 * A fragment for the balance-payment password screen. It shows the order subject and amount from
 * its arguments, hosts a key layout and a password field, and hands both to the presenter. Back
 * presses, the title bar, the forgot-password link and the phone title all go through the
 * presenter, and presenter.start runs on every resume. Loading and error display is delegated to
 * the base fragment's helpers.
 */
package com.velreren.financesdk.forpay.oldsmallchange.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.oldsmallchange.contract.WBalanceContract;
import com.velreren.financesdk.forpay.oldsmallchange.presenter.WBalancePresenter;

public class WBalancePayState extends WalletBaseFragment implements WBalanceContract.View{

    private WBalanceContract.Presenter presenter;

    public WBalancePayState() {
    }


    @Override
    public void setPresenter(Object presenter) {
        initPresenter((WBalanceContract.Presenter) presenter);
    }

    /**
     * A null presenter is replaced by a new WBalancePresenter built from the host activity, so the
     * methods below have a presenter to call.
     */
    public void initPresenter(WBalanceContract.Presenter presenter) {
        if (presenter != null){
            this.presenter = presenter;
        }else {
            this.presenter = new WBalancePresenter(getActivity(),this);
        }
    }

    @Override
    public void showError(String mag) {
        // Loading is dismissed before the toast so the spinner does not stay up behind the
        // message.
        hideLoading();
        showToast(mag);
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public String getPayData() {
        return getArguments().getString("payData");
    }


    @Override
    public void hideLoading() {
        dismissLoading();
    }


    @Override
    public boolean handleBackPress() {
        return presenter.handleBackPress();
    }

    @Override
    public void onStateResume() {
        // start runs on each resume, not just the first, so it also runs after the user returns
        // from another screen.
        super.onStateResume();
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_pay_by_balance_for_pay, container,false);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar(presenter,getString(R.string.p_w_balance_pay));
        fillSubject();
        fillFee();
        // phoneTitle is looked up in the activity, not in this fragment's layout, and it shares
        // the presenter's click listener with the forgot-password link.
        setupKeyboard();
        ((TextView)getActivity().findViewById(R.id.phoneTitle)).setOnClickListener(presenter.getClickListener());
    }


    private void fillSubject(){
        TextView textView = (TextView) findViewById(R.id.p_w_order_pname);
        String subject = getArguments().getString("subject");
        // An empty subject leaves the layout's default text in place, and fillFee does the same
        // for the fee.
        if (!TextUtils.isEmpty(subject)){
            textView.setText(subject);
        }
    }

    private void fillFee(){
        TextView textView = (TextView) findViewById(R.id.p_w_order_pay);
        String fee = getArguments().getString("fee");
        if (!TextUtils.isEmpty(fee)){
            textView.setText(fee);
        }
    }

    private void setupKeyboard(){
        LinearLayout keyLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
        EditText passwordView = (EditText) findViewById(R.id.edt_pwdinput);
        presenter.bindKeyboard(keyLayout,passwordView);
        ((TextView)findViewById(R.id.p_w_order_pwdforget)).setOnClickListener(presenter.getClickListener());
    }
}
