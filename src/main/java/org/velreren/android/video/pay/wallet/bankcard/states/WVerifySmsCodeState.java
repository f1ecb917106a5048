/*
 * Takes the SMS verification code in the bank card flow. Its arguments carry order_code,
 * trans_seq, sms_key, uid, fromPage, tel and cache_key, and the getters pass them to the
 * presenter. initView masks the phone number, connects the keypad to the code field, and gives the
 * timer view to the presenter. When the code is accepted, the presenter calls toSetPayPwdPage,
 * which opens WSetPwdState.
 */
package org.velreren.android.video.pay.wallet.bankcard.states;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.base.WBankCardBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IVerifySmsCodeContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WSetPwdPresenter;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifySmsCodePresenter;
import org.velreren.net.Request;

public class WVerifySmsCodeState extends WBankCardBaseFragment implements IVerifySmsCodeContract.IView {
    private IVerifySmsCodeContract.IPresenter iPresenter;

    @Override
    public void setPresenter(IVerifySmsCodeContract.IPresenter iPresenter) {
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            // With null, a WVerifySmsCodePresenter for this view is built, so iPresenter is never
            // left null.
            this.iPresenter = new WVerifySmsCodePresenter(getActivity(), this);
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
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getTransSeq() {
        return getArguments().getString("trans_seq");
    }

    @Override
    public String getSmsKey() {
        return getArguments().getString("sms_key");
    }

    @Override
    public String getUid() {
        return getArguments().getString("uid");
    }

    @Override
    public String getFromPage() {
        return getArguments().getString("fromPage");
    }

    @Override
    public void toSetPayPwdPage(WVerifySmsCodeModel verifySmsCodeModel) {
        WSetPwdState setPwdFragment = new WSetPwdState();
        new WSetPwdPresenter(getActivity(), setPwdFragment);
        Bundle bundle = new Bundle();
        // The order code comes from the SMS verification response, while fromPage is carried over
        // from this page's arguments.
        bundle.putString("order_code", verifySmsCodeModel.order_code);
        bundle.putString("fromPage", getArguments().getString("fromPage"));
        setPwdFragment.setArguments(bundle);
        replaceContainerFragmemt(setPwdFragment, true, false);

    }


    @Override
    public void onDoBack() {
        doback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_msg_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (iPresenter != null) {
            // The cache key is passed only if a presenter has been set; otherwise it is silently
            // skipped.
            iPresenter.setCacheKey(getArguments().getString("cache_key"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PayPingbackHelper.add("t", "22")
                .add("rpage", "input_smscode").send();
    }

    @Override
    protected void initView() {
        super.initView();

        String title = getString(R.string.p_w_verify_msg);
        initTitleView(iPresenter, title);

        initTelView();
        initPwdView();
        initTimerViews();
    }

    private void initTelView() {
        String tel = getArguments().getString("tel");
        TextView codeTelTv = (TextView) findViewById(R.id.p_w_verify_msg_code_tel);
        if (!TextUtils.isEmpty(tel)) {
            // The first three characters are kept, the next three are replaced by "***", and the
            // rest from index 6 is kept, so "12345678901" shows as "123***78901".
            String telString = getString(R.string.p_w_send_code_to) + tel.substring(0, 3) +
                    "***" + tel.substring(6, tel.length());
            codeTelTv.setText(telString);
            codeTelTv.setFocusable(false);
        } else {
            // A missing or empty phone number makes the page unusable, so a data-error toast is
            // shown and the page steps back.
            PayToast.showPayToast(getActivity(), getString(R.string.p_getdata_error));
            doback();
        }
    }

    private void initPwdView() {
        LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
        EditText pwdEdt = (EditText) findViewById(R.id.edt_pwdinput);
        if (pwdEdt != null) {
            // The keypad is wired only when both the layout and the presenter exist, but the field
            // takes focus either way.
            if (keyboardLayout != null && iPresenter != null) {
                iPresenter.setOnKeyboardClickLisenter(keyboardLayout, pwdEdt);
            }
            pwdEdt.requestFocus();
        }
    }

    private void initTimerViews() {
        TextView timerTv = (TextView) findViewById(R.id.p_w_verify_msg_timer_tv);
        // The timer view gets the presenter's click listener and is then handed to startTimer, so
        // the presenter drives both its clicks and its text.
        timerTv.setOnClickListener(iPresenter.getClickListen());
        iPresenter.startTimer(timerTv);
    }

}
