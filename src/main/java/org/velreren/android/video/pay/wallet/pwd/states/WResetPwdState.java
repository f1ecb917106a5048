/*
 * Fragment for the first step of a three-step password flow. It shows a step header with step one
 * selected, a password field bound to an on-screen keyboard layout, a forget-password link and a
 * cancel text in the title bar. All input and clicks are handed to the contract presenter; this
 * class only draws the page, shows loading or errors, and swaps in the next fragment.
 * toVerifyPhonePage passes the old password and pwdFrom to a phone verification page, while
 * toNewForgetPwdPage opens bank card verification with isSetPwd. setPresenter has to run before
 * initView, because the init steps and isSupportKeyBack all use iPresenter.
 */
package org.velreren.android.video.pay.wallet.pwd.states;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.pwd.base.WPayPwdBaseFragment;
import org.velreren.android.video.pay.wallet.pwd.contracts.IResetPwdContract;
import org.velreren.android.video.pay.wallet.pwd.presenters.WResetPwdPresenter;
import org.velreren.android.video.pay.wallet.pwd.presenters.WVerifyBankCardPresenter;
import org.velreren.android.video.pay.wallet.pwd.presenters.WVerifyPhonePresenter;
import org.velreren.net.Request;

public class WResetPwdState extends WPayPwdBaseFragment implements IResetPwdContract.IView {
    /**
     * Read by initView, the click listeners and isSupportKeyBack; it is null until setPresenter
     * runs.
     */
    private IResetPwdContract.IPresenter iPresenter;
    @Override
    public void setPresenter(IResetPwdContract.IPresenter iPresenter) {
        // A null argument still leaves a presenter in place: a new WResetPwdPresenter bound to
        // this fragment is created instead.
        if(iPresenter != null){
            this.iPresenter = iPresenter;
        }else{
            this.iPresenter = new WResetPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    @Override
    public void toVerifyPhonePage(String old_pwd, int pwdFrom) {
        // Loading is cleared before the fragment swap, as in toNewForgetPwdPage and showDataError.
        dismissLoading();
        WVerifyPhoneState verifyPhoneState = new WVerifyPhoneState();
        // The new presenter is not stored here. Its only link to the next page is what its
        // constructor does with verifyPhoneState.
        new WVerifyPhonePresenter(getActivity(), verifyPhoneState);
        Bundle bundle = new Bundle();
        // The arguments bundle is the only data handed to the next page: the old password string
        // and the pwdFrom value, unchanged.
        bundle.putString("old_password", old_pwd);
        bundle.putInt("PWD_FROM", pwdFrom);
        verifyPhoneState.setArguments(bundle);
        replaceContainerFragmemt(verifyPhoneState, true);
    }

    @Override
    public void toNewForgetPwdPage() {
        dismissLoading();
        WVerifyBankCardState verifyBankCardState = new WVerifyBankCardState();
        new WVerifyBankCardPresenter(getActivity(), verifyBankCardState);
        Bundle bundle = new Bundle();
        // isSetPwd is stored as the string "1", not as a boolean or int, so whatever reads it must
        // fetch it with getString.
        bundle.putString("isSetPwd", "1");
        verifyBankCardState.setArguments(bundle);
        // Unlike toVerifyPhonePage, this swap passes a third argument, false, to
        // replaceContainerFragmemt.
        replaceContainerFragmemt(verifyBankCardState, true, false);
    }

    @Override
    public void showDataError(String msg) {
        dismissLoading();
        showErrorMsg(msg);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public boolean isSupportKeyBack() {
        // Whether the back key is handled is decided by the presenter; when it is,
        // onSupportKeyBack closes the whole activity instead of returning to an earlier fragment.
        return iPresenter.isSupportKeyBack();
    }

    @Override
    public void onSupportKeyBack() {
        closeActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_original_pwd, container, false);
    }

    @Override
    protected void initView() {
        initTitleView(iPresenter);
        initScheduleView();
        initInputPwdView();
        initForgetPwd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onStop send the same type and page key. onResume sends two nulls, while
        // onStop sends the inherited rtime value.
        PayPingbackHelper.sendPingback("22", "verify_old_paycode", null, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        PayPingbackHelper.sendPingback("22", "verify_old_paycode", rtime);
    }

    @Override
    protected void initTitleView(IBasePresenter iPresenter) {
        setTopTitle(getString(R.string.p_w_modify_pay_pwd));
        // The back arrow is hidden, so the title bar's only exit is the cancel text, whose click
        // goes to the presenter.
        getTitleLeftBack().setVisibility(View.GONE);

        TextView cancleTextView = getTitleRightView();
        cancleTextView.setVisibility(View.VISIBLE);
        cancleTextView.setText(getString(R.string.p_w_cancle));
        cancleTextView.setOnClickListener(iPresenter.getClickListen());
    }

    @Override
    protected void initScheduleView() {
        super.initScheduleView();
        // The first step is marked as current, and the three labels are filled in step order.
        setFirstSelected();
        firstInfoTv.setText(getString(R.string.p_w_verify_old_pwd));
        secondInfoTv.setText(getString(R.string.p_w_verify_tel1));
        thirdInfoTv.setText(getString(R.string.p_w_set_new_pwd));
    }

    private void initInputPwdView(){
        LinearLayout keyLayout = (LinearLayout)findViewById(R.id.w_keyb_layout);
        EditText inputPwdET = (EditText)findViewById(R.id.edt_pwdinput);
        // The presenter binds the keyboard layout to the field before focus is requested, so the
        // field is wired up when it becomes active.
        iPresenter.setOnKeyboardClickLisenter(keyLayout, inputPwdET);
        inputPwdET.requestFocus();
    }

    private void initForgetPwd(){
        TextView forgetPwdTV = (TextView) findViewById(R.id.p_w_forget_pwd);
        // Both this link and the cancel text take their listener from getClickListen, so the
        // presenter handles both clicks.
        forgetPwdTV.setOnClickListener(iPresenter.getClickListen());
    }
}
