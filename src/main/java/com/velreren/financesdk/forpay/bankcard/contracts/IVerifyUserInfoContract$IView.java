package com.velreren.financesdk.forpay.bankcard.contracts;

import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyUserInfoModel;

/**
 * The card binding's holder details step (name, ID, phone, CVV2, validity) as its presenter drives
 * it.
 */
public interface IVerifyUserInfoContract$IView {
    void setPresenter(IVerifyUserInfoPresenter presenter);

    void onDoBack();

    void showDataError(String errMsg);

    void showLoading();

    String getBlockStr();

    String getUid();

    String getBankCardNum();

    String getUserName();

    String getIdCard();

    String getSecurityCode();

    String getValidity();

    String getTelNum();

    String getOrderCode();

    String getCardType();

    String getProtocolName();

    String getProtocolUrl();

    String getAdditionProtocolName();

    String getAdditionProtocolUrl();

    void toVerifyMsgCodePage(WVerifyUserInfoModel info);
}
