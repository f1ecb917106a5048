/*
 * Sends the two password steps of bank card binding to the server and routes each reply to the
 * view. setPassword checks one password against the server's rule request, and verifyPassword
 * submits both entries with an SMS key to set the password. A network failure shows the
 * network-error string, a null reply shows the get-data error string, and a code that does not
 * match shows the server's msg.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardPwdContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardPwdPresenter;
import com.velreren.financesdk.forpay.bankcard.models.FValidatePwdResponseModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WSetPwdModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

public class FBindBankCardPwdPresenter implements IBindBankCardPwdPresenter {

    IBindBankCardPwdContract$IView view;

    public FBindBankCardPwdPresenter(IBindBankCardPwdContract$IView view) {
        this.view = view;
    }

    @Override
    public void setPassword(String pwd) {
        WBankCardRequestBuilder.getPwdRuleRequest(
                pwd).sendRequest(new INetworkCallback<FValidatePwdResponseModel>() {
            @Override
            public void onErrorResponse(Exception exception) {
                view.dismissLoading();
                view.showDataError(view.getStringById(R.string.p_network_error));
            }

            @Override
            public void onResponse(FValidatePwdResponseModel response) {
                // Loading is dismissed before any branch, so every reply, including a null one,
                // ends the loading state.
                view.dismissLoading();
                if (response != null) {
                    if ("".equals(response.code)) {
                        view.validateSuccess();
                    } else {
                        // When the rule is rejected, the input is cleared before the server
                        // message appears, so the user types the password again from scratch.
                        view.clearInputContent();
                        view.showDataError(response.msg);
                    }
                } else {
                    view.showDataError(view.getStringById(R.string.p_getdata_error));
                }
            }
        });
    }

    @Override
    public void verifyPassword(String pwd1, String pwd2, String smsKey) {
        // Both entries and the sms key are passed through as they are; this presenter does not
        // compare pwd1 with pwd2 itself and leaves that to the server reply.
        WBankCardRequestBuilder.getSetPwdRequest(pwd1, pwd2, smsKey).sendRequest(new INetworkCallback<WSetPwdModel>() {
            @Override
            public void onErrorResponse(Exception exception) {
                view.dismissLoading();
                view.showDataError(view.getStringById(R.string.p_network_error));
            }

            @Override
            public void onResponse(WSetPwdModel response) {
                if (response != null) {
                    view.dismissLoading();
                    if ("".equals(response.code)) {
                        view.setPwdSuc();
                    } else {
                        view.showDataError(response.msg);
                    }
                } else {
                    view.showDataError(view.getStringById(R.string.p_getdata_error));
                }
            }
        });
    }

}
