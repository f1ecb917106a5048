/*
 * Asks for the payment password in the bank card flow. initView reads fromPage, wires the
 * forgot-password link and the title to the presenter's click listener, and hands the keypad
 * layout and password field to the presenter, which handles the input. The presenter can call
 * toVerifyBankCardNumPage to open the card-number page, which forwards order_code, fromPage and
 * contract from this page's own arguments.
 */
package org.velreren.android.video.pay.wallet.bankcard.states;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.base.WBankCardBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IVerifyPayPwdContract;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyBankCardNumPresenter;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyPwdPresenter;
import org.velreren.net.Request;

public class WVerifyPwdState extends WBankCardBaseFragment implements IVerifyPayPwdContract.IView {
    private IVerifyPayPwdContract.IPresenter iPresenter;
    /**
     * Set in initView, so getFromPage returns null before the view is built.
     */
    private String fromPage;

    /**
     * Set when this page opens the card-number page; if the view is built again after the user
     * returns, initPwdView focuses the password field.
     */
    private boolean isRequestFocus;

    @Override
    public void setPresenter(IVerifyPayPwdContract.IPresenter iPresenter) {
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            // With null, a WVerifyPwdPresenter for this view is built, so iPresenter is never left
            // null.
            this.iPresenter = new WVerifyPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void showDataError(String error) {
        dismissLoading();
        showErrorMsg(error);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    @Override
    public void onDoBack() {
        doback();
    }

    @Override
    public String getFromPage() {
        return fromPage;
    }

    @Override
    public void toVerifyBankCardNumPage() {
        isRequestFocus = true;
        WVerifyBankCardNumState verifyBankCardNumFragment = new WVerifyBankCardNumState();
        new WVerifyBankCardNumPresenter(getActivity(), verifyBankCardNumFragment);
        Bundle bundle = new Bundle();
        // These values are copied from this page's arguments, so whoever opens this page must
        // supply them for the next step to have them.
        bundle.putString("order_code", getArguments().getString("order_code"));
        bundle.putString("fromPage", getArguments().getString("fromPage"));
        bundle.putString("contract", getArguments().getString("contract"));
        verifyBankCardNumFragment.setArguments(bundle);

        replaceContainerFragmemt(verifyBankCardNumFragment, true, false);

    }

    @Override
    public void dismissLoad() {
        dismissLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_pay_pwd, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        fromPage = getArguments().getString("fromPage");
        TextView forgetPwdTv = (TextView) findViewById(R.id.p_w_pwd_forget_p3);
        forgetPwdTv.setOnClickListener(iPresenter.getClickListen());

        String title = getString(R.string.p_w_input_pwd);
        initTitleView(iPresenter, title);
        initPwdView();
    }

    private void initPwdView() {
        LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
        EditText pwdEdt = (EditText) findViewById(R.id.edt_pwdinput);
        iPresenter.setOnKeyboardClickLisenter(keyboardLayout, pwdEdt);
        // The field takes focus automatically only in the unbind flow or after a trip to the
        // card-number page.
        if ("from_unbind_bank_card".equals(fromPage) || isRequestFocus) {
            pwdEdt.requestFocus();
        }
    }

}
