package com.velreren.financesdk.forpay.smallchange.presenter;

import android.content.Context;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.pwdjump.PwdLauncher;
import com.velreren.financesdk.forpay.smallchange.contracts.ISmallChangePayContract;
import com.velreren.financesdk.forpay.smallchange.contracts.ISmallChangePayPresenter;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.model.SmallChangeSendSmsRespModel;
import com.velreren.financesdk.forpay.smallchangeplus.request.SmallChangeRequestFactory;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;

/**
 * Pays an order with small change: by the wallet password, or by an SMS code when no password is
 * set, and by both when the server's risk check asks for a code.
 */
public class SmallChangePayPresenter implements ISmallChangePayPresenter {
    private static final String TAG = "SmallChangePayPresenter";

    private final ISmallChangePayContract.IView view;

    public SmallChangePayPresenter(ISmallChangePayContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void sendSms(OrderInfoModel orderInfo) {
        SmallChangeRequestFactory.buildSendSmsRequest(orderInfo.getOrder_code(), orderInfo.getMobile())
                .sendRequest(new INetworkCallback<SmallChangeSendSmsRespModel>() {
                    @Override
                    public void onResponse(SmallChangeSendSmsRespModel response) {
                        view.dismissDefaultLoading();
                        if (response != null && "A00000".equals(response.code)) {
                            view.sendSmsSuc(response.sms_key);
                        } else {
                            view.sendSmsError();
                            view.showToast(response == null ? "" : response.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        LogFacade.logException(e);
                        view.dismissDefaultLoading();
                        view.sendSmsError();
                        view.showToast(R.string.p_network_error);
                    }
                });
    }

    @Override
    public void payWithSms(String action, OrderInfoModel orderInfo, String smsToken, String smsCode) {
        pay(action, orderInfo, "", smsToken, smsCode);
    }

    /**
     * The server's answer: A00000 paid, RISK00001 asks for an SMS code (its key comes with it),
     * RISK00002 refuses by the risk check, ERR00004 a wrong password, ACC00001 a locked password,
     * CARD00006/SMS00002 a wrong SMS code; anything else shows the server's message.
     */
    @Override
    public void pay(String action, OrderInfoModel orderInfo, final String password, String smsToken, String smsCode) {
        LogFacade.logDebug(TAG, "pay:" + action);
        SmallChangeRequestFactory.buildBankCardPayRequest(orderInfo.getCard_id(), password, orderInfo.getOrder_code(),
                smsToken, smsCode, "", "").sendRequest(new INetworkCallback<WBankCardPayModel>() {
            @Override
            public void onResponse(WBankCardPayModel model) {
                view.dismissDefaultLoading();
                if (model == null) {
                    view.showToast(R.string.p_network_error);
                } else if ("A00000".equals(model.code)) {
                    view.paySuc();
                } else if ("RISK00001".equals(model.code)) {
                    view.showVerifyRisk(model.sms_key, password);
                } else if ("RISK00002".equals(model.code)) {
                    view.riskInterceptPay(model.msg);
                } else if ("ERR00004".equals(model.code)) {
                    view.showToast(model.msg);
                    view.pwdError();
                } else if ("ACC00001".equals(model.code)) {
                    view.pwdLockError(model.msg);
                } else if ("CARD00006".equals(model.code) || "SMS00002".equals(model.code)) {
                    view.showToast(model.msg);
                    view.paySmsError();
                } else {
                    view.handlerOtherError(model);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                LogFacade.logException(e);
                view.dismissDefaultLoading();
                view.showToast(R.string.p_network_error);
            }
        });
    }

    @Override
    public void resetPwd(Context context) {
        PwdLauncher.launchPwdActivity(context, 1002);
    }
}
