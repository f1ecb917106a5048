package com.velreren.financesdk.forpay.smallchange.contracts;

import android.content.Context;

import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;

public interface ISmallChangePayPresenter {

    void sendSms(OrderInfoModel orderInfo);

    void payWithSms(String action, OrderInfoModel orderInfo, String smsToken, String smsCode);

    void pay(String action, OrderInfoModel orderInfo, String password, String smsToken, String smsCode);

    void resetPwd(Context context);
}
