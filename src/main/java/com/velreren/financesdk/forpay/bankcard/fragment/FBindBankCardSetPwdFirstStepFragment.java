/*
 * Runs the first step of setting a payment password during card binding. The typed password is
 * remembered and handed to the presenter. When the presenter reports validateSuccess, a
 * second-step fragment is built with the same order code, source page and password, then pushed.
 * Back presses leave through step 9 rather than popping.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.finance.commonforpay.viewbean.PasswordViewBean;
import com.iqiyi.finance.fingerprintpay.utils.SpanUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.bankcard.presenters.FBindBankCardPwdPresenter;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;

public class FBindBankCardSetPwdFirstStepFragment extends FBindBankCardBaseSetPwdFragment {
    /**
     * Password from the last completed input, read by validateSuccess to pass to the second step.
     */
    private String password;

    @Override
    public void initPasswordView() {
        // No back arrow is shown; leaving goes through the skip text or the intercepted back
        // press.
        getTopLeftImage().setVisibility(View.GONE);
        PasswordViewBean passwordViewBean = new PasswordViewBean();
        passwordViewBean.title = getString(R.string.p_w_set_pwd);
        passwordViewBean.tipContent = SpanUtils.highlight(this.getString(R.string.f_p_bindbanck_set_pwd_tips), R.color.f_title_color);
        setPasswordData(passwordViewBean);
    }

    @Override
    public boolean interceptsBack() {
        return true;
    }

    @Override
    public void onBackIntercepted() {
        goToStep(9, null);
    }

    @Override
    protected void onInputComplete(String s) {
        //埋点
        PayPingbackHelper.sendPingback("20", "paypassword", "input", "first");
        PingbackSender.sendPingbackWithTwoValues("pay_paypassword", "input", "first");
        // Stored before the presenter is called because validateSuccess reads it later;
        // showLoading switches to the loading state until the presenter answers.
        this.password = s;
        showLoading();
        presenter.setPassword(s);
    }

    @Override
    public void validateSuccess() {
        FBindBankCardSetPwdSecondStepFragment mFBindBankCardSetPwdSecondStepFragment = new FBindBankCardSetPwdSecondStepFragment();
        // The second step gets its own presenter bound to it, because the base class receives one
        // only through setPresenter.
        mFBindBankCardSetPwdSecondStepFragment.setPresenter(new FBindBankCardPwdPresenter(mFBindBankCardSetPwdSecondStepFragment));
        Bundle bundle = new Bundle();
        bundle.putString("order_code", orderCode);
        bundle.putString("fromPage", fromPage);
        bundle.putString("pwd",password);
        mFBindBankCardSetPwdSecondStepFragment.setArguments(bundle);
        pushFragmentAnimated(mFBindBankCardSetPwdSecondStepFragment, true, true);
    }

}
