package com.iqiyi.pay.fun.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * A FUN order's state (FunCheckOrderResultParser): orderStatus 1 is paid.
 */
public class FunCheckOrderResult extends PayBaseModel {
    public String code;
    public String msg;
    public int orderStatus;
    public String partnerOrderCode;
}
