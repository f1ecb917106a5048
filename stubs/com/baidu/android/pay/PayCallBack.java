/* Stand-in for the Du Xiaoman wallet pay SDK (a billing service, not rebuilt): the callback through which a pay's answer comes back. */
package com.baidu.android.pay;

public interface PayCallBack {

    /** statusCode: 0 paid, 1 pending, 2 cancelled, else a failure. */
    void onPayResult(int statusCode, String resultDesc);
}
