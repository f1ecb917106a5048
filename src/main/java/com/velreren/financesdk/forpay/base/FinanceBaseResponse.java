package com.velreren.financesdk.forpay.base;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

/**
 * A finance server's answer: its code ("SUC00000" when it went through), its message and its
 * data, read into the type that the request names.
 */
public class FinanceBaseResponse<T> extends FinanceBaseModel {
    public String code = "";
    public String msg = "";
    public T data;
}
