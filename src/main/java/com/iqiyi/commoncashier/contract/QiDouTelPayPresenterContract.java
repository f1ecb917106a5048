package com.iqiyi.commoncashier.contract;

import android.net.Uri;

import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;

/**
 * The phone-bill page's requests: its data, the SMS code for a number and amount, and the pay with
 * the code.
 */
public interface QiDouTelPayPresenterContract {
    void getData(Uri uri);

    void getMsgCode(QiDouTelPayCashierInfo info, String amount, String tel);

    void confirmPay(String payType, String partnerOrderNo, String tel, String msgCode);
}
