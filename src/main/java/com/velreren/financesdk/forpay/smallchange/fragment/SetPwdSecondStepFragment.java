/*
 * Second step of setting the payment password: the fragment receives the first-step entry through
 * its "pwd" argument and compares each new entry against it. A match is handed to the presenter's
 * setPwd; a mismatch clears the input, resets its state and shows a "not the same" toast. The
 * presenter then calls back pwdInvalide to reset input, or setPwdSuc, which reports code 1 through
 * SmallChangeLauncher.statusCallback, hides the custom keyboard and finishes the host activity.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.smallchangeplus.SmallChangeLauncher;
import com.velreren.financesdk.forpay.smallchange.contracts.IPlusPaySetPwdContract;
import com.velreren.financesdk.forpay.smallchange.contracts.IPlusPaySetPwdPresenter;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class SetPwdSecondStepFragment extends BaseSetPwdFragment implements IPlusPaySetPwdContract.IView {

    private IPlusPaySetPwdPresenter presenter;
    /**
     * Password from the first step, read in onCreate; it stays "" when the fragment has no
     * arguments.
     */
    private String password = "";

    @Override
    public void setPresenter(IPlusPaySetPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    void onBackClicked() {
        doback();
    }

    @Override
    void checkPasswordMatch(String pwd) {
        // The match is exact string equality; only a match reaches the presenter, so setPwd never
        // sees an unconfirmed value.
        if (password.equals(pwd)) {
            presenter.setPwd(pwd);
        } else {
            // Clearing and resetting before the toast lets the user re-enter the confirmation from
            // empty.
            clearInputContent();
            resetInputState();
            ToastUtils.showToast(getContext(), getString(R.string.p_w_pwd_not_same));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            password = getArguments().getString("pwd");
        }
    }

    @Override
    String getDescription() {
        return getString(R.string.f_set_pwd_desc_steptwo);
    }

    @Override
    public void pwdInvalide() {
        // The reset is skipped once the fragment is no longer active.
        if(isFragmentActive()) {
            resetInputState();
        }
    }

    @Override
    public void setPwdSuc() {
        // Code 1 is the success value sent to the status callback; the message is empty.
        callBackPayResult(1, "");
    }

    @Override
    public void showToast(int ResourceId) {
        ToastUtils.showToast(getActivity(), getString(ResourceId));
    }

    @Override
    public void validateSuccess(String pwd) {

    }

    @Override
    String getTitleText() {
        return getString(R.string.f_set_pwd_pay_title);
    }

    @Override
    void applyBackgroundColor() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
    }

    /**
     * 支付页面返回结果
     */
    private void callBackPayResult(int code, String msg) {
        LogFacade.logDebug("SetPwdFirstStepFragment", "callBackPayResult:" + code);
        if (SmallChangeLauncher.statusCallback != null) {
            LogFacade.logDebug("SetPwdFirstStepFragment", "resultCode:" + code);
            SmallChangeLauncher.statusCallback.onStatus(code, msg);
        }
        // The keyboard is dismissed on every call, and the activity is finished only while the
        // fragment is still active.
        WCustomKeyBoardUtils.dismissKeyBoard();
        if(isFragmentActive())
            getActivity().finish();
    }
}
