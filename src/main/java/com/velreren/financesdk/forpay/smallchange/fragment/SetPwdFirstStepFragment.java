package com.velreren.financesdk.forpay.smallchange.fragment;

import android.os.Bundle;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.smallchangeplus.SmallChangeLauncher;
import com.velreren.financesdk.forpay.smallchange.contracts.IPlusPaySetPwdContract;
import com.velreren.financesdk.forpay.smallchange.contracts.IPlusPaySetPwdPresenter;
import com.velreren.financesdk.forpay.smallchange.presenter.PlusPaySetPwdPresenter;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * First step of setting the payment password (the small-change pay's page 2). Six digits go to
 * the presenter's rule check; an accepted entry opens the second step with it under "pwd".
 */
public class SetPwdFirstStepFragment extends BaseSetPwdFragment implements IPlusPaySetPwdContract.IView {

    private IPlusPaySetPwdPresenter presenter;

    @Override
    public void setPresenter(IPlusPaySetPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    void onBackClicked() {
        // Leaving the first step gives up setting the password: -199, as the pay page's close.
        callBackPayResult(-199, "");
    }

    @Override
    public void onStart() {
        super.onStart();
        // the base resets the top back to popping on each start; here it gives up the setting
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    @Override
    public boolean interceptsBack() {
        return true;
    }

    @Override
    public void onBackIntercepted() {
        onBackClicked();
    }

    @Override
    void checkPasswordMatch(String pwd) {
        presenter.validatePwd(pwd);
    }

    @Override
    String getDescription() {
        return getString(R.string.p_w_set_pay_pwd_notice);
    }

    @Override
    String getTitleText() {
        return getString(R.string.f_set_pwd_pay_title);
    }

    @Override
    void applyBackgroundColor() {
        rootLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
    }

    @Override
    public void validateSuccess(String pwd) {
        if (!isFragmentActive()) {
            return;
        }
        // the keyboard stays with the step that opened it: the second step opens its own
        WCustomKeyBoardUtils.dismissKeyBoard();
        SetPwdSecondStepFragment secondStep = new SetPwdSecondStepFragment();
        new PlusPaySetPwdPresenter(secondStep);
        Bundle bundle = new Bundle();
        bundle.putString("pwd", pwd);
        secondStep.setArguments(bundle);
        pushFragment(secondStep, true);
    }

    @Override
    public void pwdInvalide() {
        if (isFragmentActive()) {
            resetInputState();
        }
    }

    @Override
    public void setPwdSuc() {
    }

    @Override
    public void showToast(int ResourceId) {
        ToastUtils.showToast(getActivity(), getString(ResourceId));
    }

    private void callBackPayResult(int code, String msg) {
        LogFacade.logDebug("SetPwdFirstStepFragment", "callBackPayResult:" + code);
        if (SmallChangeLauncher.statusCallback != null) {
            SmallChangeLauncher.statusCallback.onStatus(code, msg);
        }
        WCustomKeyBoardUtils.dismissKeyBoard();
        if (isFragmentActive()) {
            getActivity().finish();
        }
    }
}
