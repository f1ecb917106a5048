package com.iqiyi.pay.fun.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The FUN membership order that the server made (FunGetOrderResultParser): code "A00000" with the
 * partner's order number, which the common cashier then pays.
 */
public class FunGetOrderResult extends PayBaseModel {
    public String code;
    public String msg;
    public String partnerOrderNo;
}
