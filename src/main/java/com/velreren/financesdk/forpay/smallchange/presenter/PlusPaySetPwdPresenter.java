package com.velreren.financesdk.forpay.smallchange.presenter;

import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.finance.smallchange.plus.model.WPlusSetPwdModel;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.smallchange.contracts.IPlusPaySetPwdContract;
import com.velreren.financesdk.forpay.smallchange.contracts.IPlusPaySetPwdPresenter;
import com.velreren.financesdk.forpay.smallchange.model.CommonResponseModel;
import com.velreren.financesdk.forpay.smallchangeplus.request.SmallChangeRequestFactory;
import com.velreren.net.adapter.INetworkCallback;

/**
 * The small-change pay's set-password steps: the first entry goes to the password rule check,
 * the confirmed one to the wallet's set-password request. SUC00000 is a success; anything else
 * asks for the entry again.
 */
public class PlusPaySetPwdPresenter implements IPlusPaySetPwdPresenter {

    private final IPlusPaySetPwdContract.IView view;

    public PlusPaySetPwdPresenter(IPlusPaySetPwdContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void validatePwd(final String pwd) {
        SmallChangeRequestFactory.buildPasswordRuleRequest(pwd)
                .sendRequest(new INetworkCallback<CommonResponseModel>() {
                    @Override
                    public void onResponse(CommonResponseModel response) {
                        if (response != null && "SUC00000".equals(response.code)) {
                            view.validateSuccess(pwd);
                        } else {
                            view.pwdInvalide();
                            view.showToast(R.string.p_getdata_error);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        LogFacade.logException(e);
                        view.pwdInvalide();
                        view.showToast(R.string.p_network_error);
                    }
                });
    }

    @Override
    public void setPwd(String pwd) {
        HomeApi.setPwd(pwd).sendRequest(new Listener<WPlusSetPwdModel>() {
            @Override
            public void onResponse(WPlusSetPwdModel response) {
                if (response != null && "SUC00000".equals(response.code)) {
                    view.setPwdSuc();
                } else {
                    view.pwdInvalide();
                    view.showToast(R.string.p_getdata_error);
                }
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                LogFacade.logException(e);
                view.pwdInvalide();
                view.showToast(R.string.p_network_error);
            }
        });
    }
}
