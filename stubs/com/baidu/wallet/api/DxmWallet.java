/* Stand-in for the Du Xiaoman wallet pay SDK (a billing service, not rebuilt): it lets the app's code run and answers that no payment was made (status 2, the payer cancelled). */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;

public class DxmWallet {

    static final int UNPAID_STATUS = 2;
    static final String UNPAID_DESC = "The wallet is not available here";

    public static void doPay(Context context, String orderInfo, PayCallBack callBack) {
        callBack.onPayResult(UNPAID_STATUS, UNPAID_DESC);
    }

    public static void doAuthPay(Context context, String orderInfo, PayCallBack callBack) {
        callBack.onPayResult(UNPAID_STATUS, UNPAID_DESC);
    }
}
