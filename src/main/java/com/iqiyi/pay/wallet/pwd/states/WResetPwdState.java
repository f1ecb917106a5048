/*
 * Shows the step where the user enters the current payment password on a keyboard that the
 * presenter sets up. This is the first of three schedule steps, followed by the phone check and
 * the new password. The presenter is either passed in through setPresenter or created here. It
 * must exist before initView, because the title bar, the keyboard and the forget-password link all
 * take their setup or listeners from it. When the presenter reports the old password as verified,
 * a phone-verification fragment is built with the old password in its arguments and pushed; when
 * bank card verification is required, a bank-card fragment is pushed instead.
 */
package com.iqiyi.pay.wallet.pwd.states;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.base.PayBasePresenter;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.utils.ActivityUtils;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;
import com.iqiyi.pay.wallet.pwd.presenter.BankCardVerifyPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.PhoneVerifyPresenter;
import com.iqiyi.pay.wallet.pwd.presenter.ResetPwdPresenterImpl;
import com.iqiyi.pay.wallet.pwd.contract.ResetPwdContract;

public class WResetPwdState extends WalletBaseFragment implements ResetPwdContract.ResetPwdView {

    /**
     * Assigned only by initPresenter; back-press handling and every view setup dereference it, so
     * it must be set before initView or interceptBackPressed runs.
     */
    private ResetPwdContract.ResetPwdPresenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        // A null argument passes the cast and makes initPresenter build a default presenter.
        initPresenter((ResetPwdContract.ResetPwdPresenter)presenter);
    }

    public void initPresenter(ResetPwdContract.ResetPwdPresenter p) {
        if (p != null) {
            this.presenter = p;
        } else {
            // The default presenter is bound to this view and to getActivity(), which is null if
            // the fragment is not yet attached.
            this.presenter = new ResetPwdPresenterImpl(getActivity(), this);
        }
    }

    @Override
    public void onOldPwdVerified(String oldPwd, int pwdFrom) {
        dismissLoading();
        WVerifyPhoneState verifyPhoneState = new WVerifyPhoneState();
        // The presenter is constructed with the new fragment and not kept here, so any link
        // between the two is made inside that constructor.
        new PhoneVerifyPresenter(getActivity(), verifyPhoneState);
        Bundle bundle = new Bundle();
        // Uses the same old_password key that WSetPwdState.getOldPassword reads from its
        // arguments.
        bundle.putString("old_password", oldPwd);
        bundle.putInt("PWD_FROM", pwdFrom);
        verifyPhoneState.setArguments(bundle);
        pushFragment(verifyPhoneState, true);
    }

    @Override
    public void onBankCardVerifyRequired() {
        dismissLoading();
        WVerifyBankCardState verifyBankCardState = new WVerifyBankCardState();
        new BankCardVerifyPresenter(getActivity(), verifyBankCardState);
        Bundle bundle = new Bundle();
        // Stored as the string "1", not a boolean, so a reader must use getString.
        bundle.putString("isSetPwd", "1");
        verifyBankCardState.setArguments(bundle);
        pushFragmentWithOptions(verifyBankCardState, true, false);
    }

    @Override
    public void onError(String msg) {
        dismissLoading();
        showErrorMessage(msg);
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public boolean interceptBackPressed() {
        // The decision is left to the presenter; if no presenter has been set, this throws.
        return presenter.interceptBackPressed();
    }

    @Override
    public void onBackIntercepted() {
        // Closes the hosting activity outright rather than popping back to an earlier fragment.
        ActivityUtils.finishActivity(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_original_pwd, container, false);
    }

    @Override
    protected void initView() {
        // The cast requires the contract presenter to also be a PayBasePresenter, otherwise
        // building the view throws ClassCastException.
        setupTitleBarWithCancel((PayBasePresenter)presenter);
        initScheduleViews();
        initKeyboard();
        initForgetPwdButton();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name verify_old_paycode is used for the resume pingback and for the
        // duration sent on stop, which uses the base fragment's visibleDuration.
        Pingback2.sendPingback("22", "verify_old_paycode", null, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        Pingback2.sendDuration("22", "verify_old_paycode", this.visibleDuration);
    }

    @Override
    protected void setupTitleBarWithCancel(final PayBasePresenter presenter) {
        setTopTitle(getString(R.string.p_w_modify_pay_pwd));
        // The back arrow is hidden, so in the title bar the only way out is the cancel text, which
        // runs the presenter's back listener.
        getBackButton().setVisibility(View.GONE);
        TextView rightButton = getRightTextView();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.p_cancel));
        rightButton.setOnClickListener(presenter.getBackClickListener());
    }

    @Override
    protected void initScheduleViews() {
        super.initScheduleViews();
        // Only the first of the three steps is marked, since this page is that step.
        markFirstScheduleSelected();
        firstNoticeText.setText(getString(R.string.p_w_verify_old_pwd));
        secondNoticeText.setText(getString(R.string.p_w_verify_tel1));
        thirdNoticeText.setText(getString(R.string.p_w_set_new_pwd));
    }

    private void initKeyboard() {
        LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
        EditText pwdInputField = (EditText) findViewById(R.id.edt_pwdinput);
        presenter.setupKeyboard(keyboardLayout, pwdInputField);
        // Focus is requested after the keyboard is bound to the field.
        pwdInputField.requestFocus();
    }

    private void initForgetPwdButton() {
        TextView forgetPwdButton = (TextView) findViewById(R.id.p_w_forget_pwd);
        forgetPwdButton.setOnClickListener(presenter.getBackClickListener());
    }

}
