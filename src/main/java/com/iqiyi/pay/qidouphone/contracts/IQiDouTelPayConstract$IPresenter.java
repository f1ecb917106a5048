/*
 * Presenter side of the phone-billed recharge flow: it loads cashier info from a URI, checks a
 * phone number against a chosen amount, then pays with the SMS code the user entered.
 */
package com.iqiyi.pay.qidouphone.contracts;

import android.net.Uri;

import org.velreren.android.video.pay.base.IBasePresenter;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;

public interface IQiDouTelPayConstract$IPresenter extends IBasePresenter {

    void getQiDouCashierInfo(Uri uri);
    void verifyTelephoneNum(QiDouTelPayCashierInfo mQiDouTelPayCashierInfo, String skuAmount, String mTel);
    void doPay(String payType,String partnerOrderNo, String mTel, String msgCode);
}
